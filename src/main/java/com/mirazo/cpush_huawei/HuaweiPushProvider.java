package com.mirazo.cpush_huawei;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.mirazo.cpush_core.BaseCPushProvider;
import com.mirazo.cpush_core.CPushClient;
import com.mirazo.cpush_core.CPushHandler;
import com.mirazo.cpush_core.CPushPlatform;
import com.mirazo.cpush_core.GetRegisterIdCallback;
import com.mirazo.cpush_core.RegisterType;

/**
 * Huawei HMS implementation of BaseCPushProvider. isSupport requires Android 4.2 or later, the
 * "huawei" manufacturer and HMS status 0. syncGetToken fetches the HCM token on a new thread,
 * stores it in regId, and registers it with the backend under "huawei". register wraps that path
 * with a callback that reports success to the push receiver.
 */
public class HuaweiPushProvider extends BaseCPushProvider {
    public static final String HUAWEI = "huawei";
    /**
     * Static, so the value is shared by every instance and holds the last token fetched. If
     * getToken throws, the earlier value remains and is still registered by the check in
     * syncGetToken.
     */
    public static String regId;
    CPushHandler handler;

    public HuaweiPushProvider() {
        // Captured at construction, so CPushClient's handler must be set before the provider is
        // created.
        handler = CPushClient.getInstance().getHandler();
    }

    @Override
    public void register(Context context, RegisterType type) {
        syncGetToken(context, new GetRegisterIdCallback() {
            @Override
            public void callback(CPushPlatform cPushPlatform) {
                handler.getPushReceiver().onRegisterSucceed(context, cPushPlatform);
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
        // 0.判断华为手机
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 手机系统低于Android 4.2
            return false;
        }
        // The comparison is exact after lowercasing, so "HUAWEI" or "Huawei" passes while any
        // other brand string fails.
        if (!Build.MANUFACTURER.toLowerCase().equals(HUAWEI)) {
            return false;
        }
        // 1.确保华为移动服务可用
        int status = HuaweiMobileServicesUtil.isHuaweiMobileServicesAvailable(context);
        // 华为可用 StatusCode = 0
        if (status != 0) {
            // A nonzero status is logged before refusing support.
            handler.getLogger().log("HuaweiPushProvider", "华为推送不可用 ErrorCode = " + status);
            return false;
        }
        return true;
    }

    /**
     * 在线程中获取注册的id<br/>
     * <a href='https://developer.huawei.com/consumer/cn/doc/development/HMSCore-References-V5/error-code-0000001050255690-V5'>错误码</a>
     */
    private void syncGetToken(Context context, GetRegisterIdCallback callback) {
        // getToken blocks, so it runs off the caller's thread; each call starts a fresh thread,
        // with no check for a fetch already in progress.
        new Thread() {
            @Override
            public void run() {

                try {
                    // The app id comes from the AGConnect configuration bundled with the app.
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String tokenScope = "HCM";
                    regId = HmsInstanceId.getInstance(context).getToken(appId, tokenScope);
                    Log.e("HuaweiPushProvider", "get token:" + regId);
                } catch (ApiException e) {
                    handler.getLogger().log("HuaweiPushProvider", "hms get token failed " + e + " https://developer.huawei.com/consumer/cn/doc/development/HMSCore-References-V5/error-code-0000001050255690-V5", e);
                    e.printStackTrace();
                }

                // Registration happens only for a non-empty token; otherwise the callback is never
                // invoked.
                if (!TextUtils.isEmpty(regId)) {
                    Log.e("regId", regId);
                    // 执行注册操作
                    CPushClient.getInstance().registerDeviceId(regId, HUAWEI, callback);
                }
            }
        }.start();
    }

    @Override
    public String getPlatformName() {
        return HUAWEI;
    }


}
