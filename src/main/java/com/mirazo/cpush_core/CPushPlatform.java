/*
 * Immutable pair of a platform name and its token, built by CPushClient.registerDeviceId after the
 * backend accepts the token.
 */
package com.mirazo.cpush_core;

/**
 * A platform and the token it gave this device.
 */
public class CPushPlatform {
    private final String platformName;
    private final String regId;

    public CPushPlatform(String platformName, String regId) {
        this.platformName = platformName;
        this.regId = regId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getRegId() {
        return regId;
    }
}
