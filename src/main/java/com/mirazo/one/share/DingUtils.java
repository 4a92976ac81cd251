/*
 * Shares web links and plain text through IDDShareApi, held in one static instance. startShare
 * must run first to create the API object, because checkCanShare and both share methods
 * dereference it. Each share method returns an empty string on success. It returns a non-empty
 * message when the app is missing or does not support the API, or when the thumbnail cannot be
 * fetched.
 */
package com.mirazo.one.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.mirazo.one.BitmapUtils;

public class DingUtils {
    public static DingUtils instance=new DingUtils();
    private IDDShareApi iddShareApi;
    public static void startShare(Context context){
        // The API is created only once, and later calls reuse it even when they pass a different
        // context.
        if (instance.iddShareApi == null) {
            instance.iddShareApi = DDShareApiFactory.createDDShareApi(context,"YOUR_DINGTALK_APP_ID",true);
        }
    }

    /**
     * Returns the message for the first check that fails, or an empty string when sharing can go
     * ahead.
     */
    private String checkCanShare(){
        if (!instance.iddShareApi.isDDAppInstalled()) {
            return "钉钉未安装";
        } else if (!instance.iddShareApi.isDDSupportAPI()) {
            return "当前版本不支持分享";
        }else {
            return "";
        }
    }

    public static String shareLink(String mUrl,
                                 String mTitle,
                                 String mContent,
                                 String thumbUrl){
        String error=instance.checkCanShare();
        if (!TextUtils.isEmpty(error)){
            return error;
        }
        DDWebpageMessage webPageObject = new DDWebpageMessage();
        webPageObject.mUrl = mUrl;

        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webPageObject;

        mediaMessage.mTitle = mTitle;
        mediaMessage.mContent = mContent;
        // With no thumbnail URL, this empty array fails to decode and BitmapFactory returns null,
        // so setThumbImage receives null.
        byte[] thumbData = new byte[0];
        if (!TextUtils.isEmpty(thumbUrl)) {
            thumbData = BitmapUtils.getWxThumb(thumbUrl);
            if (thumbData == null) {
                return "获取缩略图失败";
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
        mediaMessage.setThumbImage(bitmap);

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        // The request is handed off without waiting for a response, so an empty return only means
        // the request was sent.
        instance.iddShareApi.sendReq(req);
        return "";
    }

    public static String shareTxt(String mText){
        String error=instance.checkCanShare();
        if (!TextUtils.isEmpty(error)){
            return error;
        }
        DDTextMessage textObject = new DDTextMessage();
        textObject.mText = mText;

        DDMediaMessage textMessage = new DDMediaMessage();
        textMessage.mMediaObject = textObject;


        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = textMessage;
        instance.iddShareApi.sendReq(req);
        return "";
    }
}
