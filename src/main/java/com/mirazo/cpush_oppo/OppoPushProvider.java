/*
 * Adapts the HeyTap push SDK. register hands the app key, the secret and a MyCallBackResultService
 * built on the context to HeytapPushManager. getRegisterId posts the SDK's current token to
 * CPushClient.registerDeviceId under oppo.
 */
package com.mirazo.cpush_oppo;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.mirazo.cpush_core.BaseCPushProvider;
import com.mirazo.cpush_core.CPushClient;
import com.mirazo.cpush_core.GetRegisterIdCallback;
import com.mirazo.cpush_core.RegisterType;

/**
 * Provider for OPPO (HeyTap) push. The registration result reaches MyCallBackResultService, which
 * registers the id under "oppo".
 */
public class OppoPushProvider extends BaseCPushProvider {
    public static final String OPPO = "oppo";
    private static final String APP_KEY = "YOUR_OPPO_APP_KEY";
    private static final String APP_SECRET = "YOUR_OPPO_APP_SECRET";

    @Override
    public void register(Context context, RegisterType type) {
        HeytapPushManager.register(context, APP_KEY, APP_SECRET, new MyCallBackResultService(context));
    }

    @Override
    public void unRegister(Context context) {
    }

    @Override
    public void getRegisterId(Context context, GetRegisterIdCallback callback) {
        // Read from the SDK's own state; unlike the other calls it takes no context.
        String regId = HeytapPushManager.getRegisterID();
        // With no token yet, nothing is posted and the callback is never called.
        if (!TextUtils.isEmpty(regId)) {
            // 执行注册操作
            CPushClient.getInstance().registerDeviceId(regId, OPPO, callback);
        }
    }

    @Override
    public boolean isSupport(Context context) {
        return HeytapPushManager.isSupportPush(context);
    }

    @Override
    public String getPlatformName() {
        return OPPO;
    }
}
