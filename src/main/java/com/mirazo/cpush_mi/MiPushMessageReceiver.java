/*
 * Xiaomi push receiver that bridges SDK events into CPush. Clicked and arrived notifications
 * become a CPushMessage with platform "mi", the title, the description and the content as payload,
 * then go to the push receiver's matching method. A successful "register" result sends its first
 * argument as the token to registerDeviceId, and success is reported to the receiver. Permission
 * requests are logged after the SDK's default handling.
 */
package com.mirazo.cpush_mi;

import android.content.Context;

import com.mirazo.cpush_core.CPushClient;
import com.mirazo.cpush_core.CPushHandler;
import com.mirazo.cpush_core.CPushMessage;
import com.mirazo.cpush_core.CPushPlatform;
import com.mirazo.cpush_core.GetRegisterIdCallback;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Arrays;
import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

    CPushHandler handler;

    public MiPushMessageReceiver() {
        // Taken once when the SDK instantiates the receiver, so CPushClient must already hold a
        // handler.
        handler = CPushClient.getInstance().getHandler();
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // 填充 MiPushMessage 的信息到 CPushMessage
        CPushMessage cPushMessage = new CPushMessage();
        // Uses the same "mi" tag that the registration below passes to the backend.
        cPushMessage.setPlatform("mi");
        cPushMessage.setTitle(message.getTitle());
        cPushMessage.setDescription(message.getDescription());
        cPushMessage.setPayload(message.getContent());

        handler.getPushReceiver().onNotificationMessageClicked(context, cPushMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // 填充 MiPushMessage 的信息到 CPushMessage
        CPushMessage cPushMessage = new CPushMessage();
        cPushMessage.setPlatform("mi");
        cPushMessage.setTitle(message.getTitle());
        cPushMessage.setDescription(message.getDescription());
        cPushMessage.setPayload(message.getContent());

        handler.getPushReceiver().onNotificationMessageArrived(context, cPushMessage);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists give null instead of throwing; for example, ["abc"]
        // yields cmdArg1 "abc" and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
    }

    @Override
    public void onReceiveRegisterResult(final Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Only a register command with result code 0 is acted on; any other command or code is
        // ignored silently.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // cmdArg1 holds the token and is null if the SDK supplied no arguments.
                CPushClient.getInstance().registerDeviceId(cmdArg1, "mi", new GetRegisterIdCallback() {
                    @Override
                    public void callback(CPushPlatform cPushPlatform) {
                        handler.getPushReceiver().onRegisterSucceed(context, cPushPlatform);
                    }
                });
            }
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // The superclass runs first, then the missing permission names are logged, e.g.
        // "[android.permission.READ_PHONE_STATE]".
        super.onRequirePermissions(context, permissions);
        handler.getLogger().log("mi", "onRequirePermissions 缺少权限: " + Arrays.toString(permissions));
    }
}
