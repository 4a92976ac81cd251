/*
 * Stand-in for vivo's push SDK (the phone's push service): a notification message.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
    private final String title;
    private final String content;
    private final String skipContent;

    public UPSNotificationMessage(String title, String content, String skipContent) {
        this.title = title;
        this.content = content;
        this.skipContent = skipContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSkipContent() {
        return skipContent;
    }
}
