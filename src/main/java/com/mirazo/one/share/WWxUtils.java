/*
 * Shares links and text through IWWAPI using one static instance. init must run before any share.
 * It records the package and display name, creates the API and registers the scheme. Every message
 * then carries those names together with the app and agent IDs. Share methods return an empty
 * string on success or a non-empty message on failure.
 */
package com.mirazo.one.share;

import android.text.TextUtils;

import com.mirazo.one.App;
import com.mirazo.one.BitmapUtils;
import com.mirazo.one.R;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaText;

import java.io.File;

public class WWxUtils {
    public static WWxUtils instance = new WWxUtils();
    /**
     * APP_ID and AGENT_ID are copied into every outgoing message. SCHEME is used only for
     * registration in init.
     */
    private final String APP_ID = "YOUR_WEWORK_APP_ID";
    private final String AGENT_ID = "YOUR_WEWORK_AGENT_ID";
    private final String SCHEME = "YOUR_WEWORK_SCHEME";
    private IWWAPI api;
    private String pckName;
    private String appName;

    public void init() {
        pckName = App.instance.getPackageName();
        appName = App.instance.getString(R.string.app_name);
        api = WWAPIFactory.createWWAPI(App.instance);
        api.registerApp(SCHEME);
    }

    /**
     * Installation is checked before API support, so a missing app is reported first.
     */
    private String checkCanShare() {
        if (!api.isWWAppInstalled()) {
            return "企业微信未安装";
        } else if (!api.isWWAppSupportAPI()) {
            return "企业微信版本过低";
        } else {
            return "";
        }
    }

    public static String shareLink(String webpageUrl,
                                 String title,
                                 String description,
                                 String thumbUrl) {
        String error = instance.checkCanShare();
        if (!TextUtils.isEmpty(error)) {
            return error;
        }
        WWMediaLink webPageObject = new WWMediaLink();
        // When no thumbnail URL is given, the message gets this empty array rather than null.
        byte[] thumbData = new byte[0];
        if (!TextUtils.isEmpty(thumbUrl)) {
            thumbData = BitmapUtils.getWxThumb(thumbUrl);
            if (thumbData == null) {
                return "获取缩略图失败";
            }
        }
        webPageObject.thumbData = thumbData;
        webPageObject.webpageUrl = webpageUrl;
        webPageObject.title = title;
        webPageObject.description = description;
        webPageObject.appPkg = instance.pckName;
        webPageObject.appName = instance.appName;
        webPageObject.appId = instance.APP_ID;
        webPageObject.agentId = instance.AGENT_ID;
        // Success is returned as soon as sendMessage is called, and the outcome in the other app
        // is not observed.
        instance.api.sendMessage(webPageObject);
        return "";
    }

    public static String shareTxt(String mText) {
        String error = instance.checkCanShare();
        if (!TextUtils.isEmpty(error)) {
            return error;
        }
        WWMediaText msg = new WWMediaText(mText);
        msg.appPkg = instance.pckName;
        msg.appName = instance.appName;
        msg.appId = instance.APP_ID;
        msg.agentId = instance.AGENT_ID;
        instance.api.sendMessage(msg);
        return "";
    }

    /**
     * Shares a local file as an image, passing its name and path rather than its bytes.
     */
    private String shareImage(File file) {
        String error = checkCanShare();
        if (!TextUtils.isEmpty(error)) {
            return error;
        }
        WWMediaImage msg = new WWMediaImage();
        msg.fileName = file.getName();
        msg.filePath = file.getPath();
        msg.appPkg = pckName;
        msg.appName = appName;
        msg.appId = APP_ID;
        msg.agentId = AGENT_ID;

        api.sendMessage(msg);
        return "";
    }
}
