/*
 * Receives the push SDK's result callbacks for the "oppo" channel. Push-status and
 * notification-status results are only logged through the shared CPushHandler's logger. A
 * successful registration hands the id to CPushClient, and CPushClient's callback then tells the
 * app-level push receiver. Unregister, error and push-time results are left without action.
 */
package com.mirazo.cpush_oppo;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.mirazo.cpush_core.CPushClient;
import com.mirazo.cpush_core.CPushHandler;
import com.mirazo.cpush_core.CPushPlatform;
import com.mirazo.cpush_core.GetRegisterIdCallback;

class MyCallBackResultService implements ICallBackResultService {
    /**
     * Read once, when this object is built, so the logging calls use whatever handler CPushClient
     * held at that moment. The registration callback reads the handler again when it fires.
     */
    CPushHandler handler = CPushClient.getInstance().getHandler();
    /**
     * Kept only to pass to the push receiver when registration succeeds.
     */
    Context context;

    public MyCallBackResultService(Context context) {
        this.context = context;
    }

    @Override
    public void onRegister(int responseCode, String registerID) {
        handler.getLogger().log("oppo", "onRegister responseCode = " + responseCode + ", registerID = " + registerID);
        // Code 0 is success; any other code leaves nothing to register. The id is registered with
        // CPushClient under the "oppo" tag. The receiver hears of success only from this callback,
        // using the context kept at construction.
        if (responseCode != 0) {
            return;
        }
        CPushClient.getInstance().registerDeviceId(registerID, "oppo", new GetRegisterIdCallback() {
            @Override
            public void callback(CPushPlatform cPushPlatform) {
                CPushClient.getInstance().getHandler().getPushReceiver().onRegisterSucceed(context, cPushPlatform);
            }
        });
    }

    @Override
    public void onUnRegister(int responseCode) {

    }

    /**
     * Status results are only written to the log under the "oppo" tag; nothing else reacts to
     * them.
     */
    @Override
    public void onGetPushStatus(int responseCode, int status) {
        handler.getLogger().log("oppo", "onGetPushStatus responseCode = " + responseCode + ", status = " + status);
    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {
        handler.getLogger().log("oppo", "onGetNotificationStatus responseCode = " + responseCode + ", status = " + status);
    }

    @Override
    public void onError(int errorCode, String message) {

    }

    @Override
    public void onSetPushTime(int responseCode, String s) {

    }
}
