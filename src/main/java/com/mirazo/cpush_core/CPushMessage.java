/*
 * Mutable holder that platform receivers fill through the setters. It has no getters, so toString
 * is its only readout; it prints all four fields and shows unset ones as null.
 */
package com.mirazo.cpush_core;

/**
 * A notification message of any platform.
 */
public class CPushMessage {
    private String platform;
    private String title;
    private String description;
    private String payload;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "CPushMessage{platform='" + platform + "', title='" + title
                + "', description='" + description + "', payload='" + payload + "'}";
    }
}
