/*
 * Stand-in for vivo's push SDK (the phone's push service): the app's receiver for broadcast
 * com.vivo.pushclient.action.RECEIVE. The extra "method" names the callback: onReceiveRegId
 * (extra "regId") or onNotificationMessageClicked (extras "title", "content", "skipContent").
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        if ("onReceiveRegId".equals(method)) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        } else if ("onNotificationMessageClicked".equals(method)) {
            onNotificationMessageClicked(context, new UPSNotificationMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("skipContent")));
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
