/*
 * Holds the IWXAPI client in one static instance and builds link, text and image messages for it.
 * init must run before anything else: it creates and registers the API and adds a broadcast
 * receiver that registers the app again when the refresh action arrives. The public static share
 * methods check installation, build a WXMediaMessage and pass it to send. send wraps the message
 * in a request with a scene and a transaction ID. They return an empty string on success or a
 * message on failure.
 */
package com.mirazo.one.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mirazo.one.App;
import com.mirazo.one.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxUtils {
    public static final WxUtils instance = new WxUtils();
    private IWXAPI api;
    private final String appId;

    public WxUtils() {
        appId = "YOUR_WECHAT_APP_ID";
    }

    /**
     * Replaces any existing api. It is called from init, and from the refresh receiver when api is
     * null.
     */
    private void createApi() {
        api = WXAPIFactory.createWXAPI(App.instance, appId, true);
    }

    public void init() {
        createApi();
        api.registerApp(appId);
        // The receiver is registered on the application object, so it is tied to the app rather
        // than to an activity.
        App.instance.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (api == null) {
                    createApi();
                }
                api.registerApp(appId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Passes an incoming intent to the SDK so that handler receives the response. init must have
     * run first.
     */
    public void handlerIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Only installation is checked here, not API support as in the other helpers.
     */
    public String checkCanShare() {
        if (!isInstalled()) {
            return "微信未安装";
        } else {
            return "";
        }
    }

    public static String shareLink(int scene,
                                 String webpageUrl,
                                 String title,
                                 String description,
                                 String thumbUrl) {
        String error = instance.checkCanShare();
        if (!TextUtils.isEmpty(error)) {
            return error;
        }
        byte[] thumbData = new byte[0];
        if (!TextUtils.isEmpty(thumbUrl)) {
            thumbData = BitmapUtils.getWxThumb(thumbUrl);
            if (thumbData == null) {
                return "获取缩略图失败";
            }
        }
        // Delegates to the private overload. That overload always sets thumbData here, because
        // this array is never null.
        instance.shareLink(webpageUrl, title, description, thumbData, scene);
        return "";
    }

    public static String shareTxt(int scene, String mText) {
        String error = instance.checkCanShare();
        if (!TextUtils.isEmpty(error)) {
            return error;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = mText;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = mText;
        instance.send(msg, scene);
        return "";
    }

    private void shareImg(Bitmap bitmap, byte[] thumbData, int scene) {
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        msg.thumbData = thumbData;

        send(msg, scene);
    }

    private void shareLink(String webpageUrl,
                                   String title,
                                   String description,
                                   byte[] thumbData,
                                   int scene) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        // This guards callers that pass null, while an empty array is still assigned.
        if (thumbData != null) {
            msg.thumbData = thumbData;
        }
        send(msg, scene);
    }

    private void send(WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene;
        // The current time in milliseconds becomes the transaction ID. For example, a send at 1234
        // ms gets the transaction "1234".
        req.transaction = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }
}
