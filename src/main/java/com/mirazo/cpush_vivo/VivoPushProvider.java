/*
 * Adapts the vivo push SDK through its PushClient instance. register only initializes it,
 * isSupport asks it, and getRegisterId posts its current token to CPushClient.registerDeviceId
 * under vivo.
 */
package com.mirazo.cpush_vivo;

import android.content.Context;
import android.text.TextUtils;

import com.mirazo.cpush_core.BaseCPushProvider;
import com.mirazo.cpush_core.CPushClient;
import com.mirazo.cpush_core.GetRegisterIdCallback;
import com.mirazo.cpush_core.RegisterType;
import com.vivo.push.PushClient;

/**
 * Provider for vivo push. The reg id reaches PushMessageReceiverImpl, which registers it under
 * "vivo".
 */
public class VivoPushProvider extends BaseCPushProvider {
    public static final String VIVO = "vivo";

    @Override
    public void register(Context context, RegisterType type) {
        // No key or secret is passed here; initialize is the whole registration step.
        PushClient.getInstance(context).initialize();
    }

    @Override
    public void unRegister(Context context) {
    }

    @Override
    public void getRegisterId(Context context, GetRegisterIdCallback callback) {
        String regId = PushClient.getInstance(context).getRegId();
        // An empty or null token skips the post, so the callback is never called.
        if (!TextUtils.isEmpty(regId)) {
            // 执行注册操作
            CPushClient.getInstance().registerDeviceId(regId, VIVO, callback);
        }
    }

    @Override
    public boolean isSupport(Context context) {
        return PushClient.getInstance(context).isSupport();
    }

    @Override
    public String getPlatformName() {
        return VIVO;
    }
}
