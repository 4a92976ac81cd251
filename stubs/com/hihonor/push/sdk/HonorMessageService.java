/*
 * Stand-in for Honor's push SDK (the phone's push service): the app's service that the platform
 * starts with action com.hihonor.push.action.MESSAGING_EVENT; the extra "token" is handed to
 * onNewToken, the extra "data" to onMessageReceived.
 */
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class HonorMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("token")) {
            onNewToken(intent.getStringExtra("token"));
        }
        if (intent != null && intent.hasExtra("data")) {
            onMessageReceived(new HonorPushDataMsg(intent.getStringExtra("data")));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(HonorPushDataMsg message) {
    }
}
