/*
 * Gets the registered platform, or null when no platform supports the device.
 */
package com.mirazo.cpush_core;

public interface GetRegisterIdCallback {
    void callback(CPushPlatform cPushPlatform);
}
