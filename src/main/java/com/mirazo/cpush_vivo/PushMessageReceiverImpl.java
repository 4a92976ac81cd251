/*
 * Bridges the push SDK's receiver callbacks into cpush_core under the "vivo" tag. A clicked
 * notification is copied into a CPushMessage and handed to the shared push receiver. A received
 * registration id is registered with CPushClient, which reports success to the same receiver.
 */
package com.mirazo.cpush_vivo;

import android.content.Context;

import com.mirazo.cpush_core.CPushClient;
import com.mirazo.cpush_core.CPushHandler;
import com.mirazo.cpush_core.CPushMessage;
import com.mirazo.cpush_core.CPushPlatform;
import com.mirazo.cpush_core.GetRegisterIdCallback;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    /**
     * Read once, when the receiver instance is created, and reused for every click callback.
     */
    CPushHandler handler = CPushClient.getInstance().getHandler();

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {

        CPushMessage cPushMessage = new CPushMessage();
        cPushMessage.setPlatform("vivo");
        cPushMessage.setTitle(msg.getTitle());
        cPushMessage.setDescription(msg.getContent());
        // The notification's skip content becomes the payload, so the app reads any click target
        // from the payload.
        cPushMessage.setPayload(msg.getSkipContent());
        handler.getPushReceiver().onNotificationMessageClicked(context, cPushMessage);
    }


    @Override
    public void onReceiveRegId(final Context context, String regId) {
        CPushClient.getInstance().registerDeviceId(regId, "vivo", new GetRegisterIdCallback() {
            @Override
            public void callback(CPushPlatform cPushPlatform) {
                CPushClient.getInstance().getHandler().getPushReceiver().onRegisterSucceed(context, cPushPlatform);
            }
        });
    }
}
