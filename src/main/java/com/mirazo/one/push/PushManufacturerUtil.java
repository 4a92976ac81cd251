/*
 * Asks the push client for the registration ID and platform name asynchronously and passes them to
 * an OnPushInfoResult.
 */
package com.mirazo.one.push;

import android.content.Context;

import com.mirazo.cpush_core.CPushClient;
import com.mirazo.cpush_core.CPushPlatform;
import com.mirazo.cpush_core.GetRegisterIdCallback;

public class PushManufacturerUtil {
    public static void getPushInfo(Context context, final OnPushInfoResult result) {
        try {
            CPushClient.getInstance().getRegisterId(context, new GetRegisterIdCallback() {
                @Override
                public void callback(CPushPlatform cPushPlatform) {
                    // When the platform is null, result is never called, so callers must not wait
                    // on it.
                    if (cPushPlatform!=null){
                        String name=cPushPlatform.getPlatformName();
                        setResult(cPushPlatform.getRegId(),name,result);
                    }
                }
            });
        } catch (Exception e) {
            // Only a synchronous failure of getRegisterId reaches this point, and the caller then
            // gets two empty strings.
            setResult("", "", result);
        }
    }

    private static void setResult(String pushId, String manufacturer, final OnPushInfoResult result) {
        result.onSuccess(pushId, manufacturer);
    }
}
