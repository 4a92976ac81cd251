/*
 * Honor implementation of BaseCPushProvider. It checks support through the Honor SDK, fetches the
 * push token, and registers it with the backend under "honor". register and getRegisterId both go
 * through syncGetToken; register adds a callback that reports success to the push receiver.
 */
package com.mirazo.cpush_honor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.mirazo.cpush_core.BaseCPushProvider;
import com.mirazo.cpush_core.CPushClient;
import com.mirazo.cpush_core.CPushPlatform;
import com.mirazo.cpush_core.GetRegisterIdCallback;
import com.mirazo.cpush_core.RegisterType;

public class HonorPushProvider extends BaseCPushProvider {
    public final static String HONOR = "honor";

    @Override
    public void register(Context context, RegisterType type) {
        syncGetToken(context, new GetRegisterIdCallback() {
            @Override
            public void callback(CPushPlatform cPushPlatform) {
                // The handler is looked up when the callback fires rather than stored on the
                // provider.
                CPushClient.getInstance().getHandler().getPushReceiver().onRegisterSucceed(context, cPushPlatform);
            }
        });
    }

    @Override
    public void unRegister(Context context) {
    }

    @Override
    public void getRegisterId(Context context, GetRegisterIdCallback callback) {
        syncGetToken(context, callback);
    }

    @Override
    public boolean isSupport(Context context) {
        return HonorPushClient.getInstance().checkSupportHonorPush(context);
    }

    /**
     * The token request is asynchronous despite the name. The callback is reached only through
     * registerDeviceId after a non-empty token arrives, so an empty token or an SDK failure never
     * invokes it.
     */
    private void syncGetToken(Context context, GetRegisterIdCallback callback) {
        HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
            @Override
            public void onSuccess(String regId) {
                if (!TextUtils.isEmpty(regId)) {
                    Log.e("regId", regId);
                    // 执行注册操作
                    CPushClient.getInstance().registerDeviceId(regId, HONOR, callback);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorString) {
            }
        });
    }

    @Override
    public String getPlatformName() {
        return HONOR;
    }


}
