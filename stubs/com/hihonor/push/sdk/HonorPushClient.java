/*
 * Stand-in for Honor's push SDK (the phone's push service): push is supported when the device's
 * manufacturer is HONOR (any case); getPushToken answers on the main looper with the token of the
 * app last checked (derived from its package name), or fails with code 8001 before any check.
 */
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HonorPushClient {
    private static final HonorPushClient instance = new HonorPushClient();
    private Context context;

    public static HonorPushClient getInstance() {
        return instance;
    }

    public boolean checkSupportHonorPush(Context context) {
        this.context = context.getApplicationContext();
        return "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        Context app = context;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (app == null) {
                callback.onFailure(8001, "push client not initialized");
            } else {
                String seed = "honor/" + app.getPackageName();
                callback.onSuccess(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
            }
        });
    }
}
