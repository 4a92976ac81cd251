/*
 * Stand-in for Xiaomi's push SDK (the phone's push service): a notification message, read from
 * the broadcast's extras "title", "description" and "content".
 */
package com.xiaomi.mipush.sdk;

import android.content.Intent;

public class MiPushMessage {
    private final String title;
    private final String description;
    private final String content;

    MiPushMessage(Intent intent) {
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        content = intent.getStringExtra("content");
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }
}
