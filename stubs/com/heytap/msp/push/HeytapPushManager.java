/*
 * Stand-in for OPPO's HeyTap push SDK (the phone's push service): push is supported when the
 * device's manufacturer is OPPO (any case). register gives the app a register id derived from its
 * package name and app key, keeps it (getRegisterID) and hands it to the callback service with
 * code 0, posted on the main looper.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {
    private static String registerID;

    public static boolean isSupportPush(Context context) {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Ignores appSecret and always answers code 0; OPPO's SDK asks the phone's push service, which
     * can answer an error.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String seed = "oppo/" + context.getPackageName() + "/" + appKey;
        registerID = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        String id = registerID;
        post(() -> callback.onRegister(0, id));
    }

    public static String getRegisterID() {
        return registerID;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
