/*
 * Receives Honor push SDK events and forwards them to the app's push receiver. A new token is
 * registered with the backend under "honor", and success is reported with this service as context.
 * Each data message becomes a CPushMessage that carries only the platform and payload.
 */
package com.mirazo.cpush_honor;

import android.util.Log;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.mirazo.cpush_core.CPushClient;
import com.mirazo.cpush_core.CPushHandler;
import com.mirazo.cpush_core.CPushMessage;
import com.mirazo.cpush_core.CPushPlatform;
import com.mirazo.cpush_core.GetRegisterIdCallback;

public class DefaultHonorMsgService extends HonorMessageService {

    CPushHandler handler;
    public DefaultHonorMsgService() {
        // The handler is captured once at construction, so CPushClient must already have one
        // configured when the SDK creates this service.
        handler = CPushClient.getInstance().getHandler();
    }

    @Override
    public void onNewToken(String token) {
        // 执行注册操作
        CPushClient.getInstance().registerDeviceId(token, HonorPushProvider.HONOR, new GetRegisterIdCallback() {
            @Override
            public void callback(CPushPlatform cPushPlatform) {
                handler.getPushReceiver().onRegisterSucceed(DefaultHonorMsgService.this, cPushPlatform);
            }
        });
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg message) {
        Log.d("DefaultHonorMsgService", "onMessageReceived: " + message.toString());

        CPushMessage cPushMessage = new CPushMessage();
        cPushMessage.setPlatform(HonorPushProvider.HONOR);
        // The Honor data string is passed through unparsed as the payload.
        cPushMessage.setPayload(message.getData());
        handler.getPushReceiver().onNotificationMessageArrived(this, cPushMessage);
    }

}
