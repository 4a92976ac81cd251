/*
 * Stand-in for vivo's push SDK (the phone's push service): push is supported when the device's
 * manufacturer is vivo (any case). initialize gives the app a reg id derived from its package
 * name, keeps it (getRegId) and delivers it by broadcast com.vivo.pushclient.action.RECEIVE
 * (extra "method" onReceiveRegId, extra "regId") to the app's own receiver.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushClient {
    private static final String PREFS = "vivopush";
    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call makes a new client, whereas vivo's SDK returns one shared instance; the reg id
     * outlives it in shared preferences.
     */
    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize() {
        String seed = "vivo/" + context.getPackageName();
        String regId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("regId", regId).apply();
        context.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE")
                .setPackage(context.getPackageName())
                .putExtra("method", "onReceiveRegId")
                .putExtra("regId", regId));
    }

    public String getRegId() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", null);
    }
}
