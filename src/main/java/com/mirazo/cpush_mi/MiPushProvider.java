/*
 * Adapts the Xiaomi push SDK. isSupport and register call straight into MiPushClient.
 * getRegisterId reads the token the SDK already holds and hands it to CPushClient.registerDeviceId
 * under the name mi.
 */
package com.mirazo.cpush_mi;

import android.content.Context;
import android.text.TextUtils;

import com.mirazo.cpush_core.BaseCPushProvider;
import com.mirazo.cpush_core.CPushClient;
import com.mirazo.cpush_core.GetRegisterIdCallback;
import com.mirazo.cpush_core.RegisterType;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Provider for Xiaomi push. The registration result reaches MiPushMessageReceiver, which
 * registers the id under "mi".
 */
public class MiPushProvider extends BaseCPushProvider {
    public static final String MI = "mi";
    private static final String APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";

    @Override
    public void register(Context context, RegisterType type) {
        MiPushClient.registerPush(context, APP_ID, APP_KEY);
    }

    @Override
    public void unRegister(Context context) {
    }

    @Override
    public void getRegisterId(Context context, GetRegisterIdCallback callback) {
        String regId = MiPushClient.getRegId(context);
        // A null or empty token means there is nothing to post, so the backend is not contacted
        // and the callback is never called.
        if (!TextUtils.isEmpty(regId)) {
            // 执行注册操作
            CPushClient.getInstance().registerDeviceId(regId, MI, callback);
        }
    }

    @Override
    public boolean isSupport(Context context) {
        // The SDK alone decides whether this device takes Xiaomi push.
        return MiPushClient.shouldUseMIUIPush(context);
    }

    @Override
    public String getPlatformName() {
        return MI;
    }
}
