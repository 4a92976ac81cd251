/*
 * Receives push-client callbacks. On successful registration it forwards the registration ID to
 * Flutter as an updateRegisterId call on MainActivity's method channel. Notification clicks are
 * only logged.
 */
package com.mirazo.one.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mirazo.cpush_core.CPushMessage;
import com.mirazo.cpush_core.CPushPlatform;
import com.mirazo.cpush_core.CPushReceiver;
import com.mirazo.one.MainActivity;

import io.flutter.Log;
import io.flutter.plugin.common.MethodChannel;

/**
 * 第三方推送消息通知回调类
 */
public class MyPushReceiver extends CPushReceiver {

    @Override
    public void onRegisterSucceed(Context context, CPushPlatform cPushPlatform) {
        try {
            MethodChannel methodChannel= MainActivity.getMethodChannel();
            if (methodChannel!=null&&cPushPlatform!=null){
                final String regId=cPushPlatform.getRegId();
                Log.d("MyPushReceiver", "success: "+regId);
                // Flutter method channels must be invoked on the platform main thread, so the call
                // is posted to the main looper. With no channel yet or a null platform, the ID is
                // dropped.
                new Handler(Looper.getMainLooper())
                        .post(() -> methodChannel.invokeMethod("updateRegisterId",
                                regId));
            }
        } catch (Exception e){
            Log.d("MyPushReceiver", "error: "+e);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, CPushMessage pushMessage) {
        Log.d("MyPushReceiver","onNotificationMessageClicked: "+pushMessage.toString());
    }
}
