/*
 * Stand-in for Xiaomi's push SDK (the phone's push service): push is supported when the device's
 * manufacturer is Xiaomi (any case). registerPush gives the app a reg id derived from its package
 * name and app id, keeps it (getRegId), and delivers it as the "register" command result (code 0)
 * by broadcast com.xiaomi.mipush.RECEIVE_MESSAGE to the app's own receiver.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {
    private static final String PREFS = "mipush";

    public static boolean shouldUseMIUIPush(Context context) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * appKey is ignored and the reg id is made locally at once; Xiaomi's SDK registers both keys
     * with its servers and reports the id later.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        String seed = "mi/" + context.getPackageName() + "/" + appId;
        String regId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("regId", regId).apply();
        ArrayList<String> arguments = new ArrayList<>();
        arguments.add(regId);
        context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .setPackage(context.getPackageName())
                .putExtra("command", "register")
                .putExtra("resultCode", 0L)
                .putStringArrayListExtra("arguments", arguments));
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", null);
    }
}
