/*
 * Stand-in for Xiaomi's push SDK (the phone's push service): the app's receiver. Broadcast
 * com.xiaomi.mipush.MESSAGE_ARRIVED is a notification that arrived; com.xiaomi.mipush.RECEIVE_MESSAGE
 * is a command result when it has the extra "command" (a "register" result also goes to
 * onReceiveRegisterResult), else a notification that was clicked. Messages carry the extras
 * "title", "description" and "content".
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction())) {
            onNotificationMessageArrived(context, new MiPushMessage(intent));
        } else if (intent.hasExtra("command")) {
            MiPushCommandMessage message = new MiPushCommandMessage(intent);
            if ("register".equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        } else {
            onNotificationMessageClicked(context, new MiPushMessage(intent));
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * Nothing in this stub calls it; Xiaomi's SDK calls it when the app lacks permissions that
     * push needs.
     */
    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
