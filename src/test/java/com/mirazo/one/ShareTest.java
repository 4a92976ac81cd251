/*
 * Robolectric tests of the share method on qmp_one_channel for WeChat, WeCom and DingTalk.
 * Packages are installed before launch through Start.install and agreePrivate is called. Each test
 * then checks the reply and the next started intent: an empty string means the share was sent, and
 * any other string says what went wrong. The last test runs the other way, feeding a WeChat
 * response intent back through WxUtils.handlerIntent.
 */
package com.mirazo.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.DDShareApiV2;
import com.mirazo.one.share.DingUtils;
import com.mirazo.one.share.WxUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String CHANNEL = "qmp_one_channel";
    private static final String URL = "https://example.com/a";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void forgetDingTalkApi() {
        // DingUtils keeps its first api for good: each test starts with the real SDK on its own activity.
        ReflectionHelpers.setField(DingUtils.instance, "iddShareApi", null);
    }

    /**
     * Installs before launch so the app sees the packages from the start; agreePrivate is sent
     * with no wait, ahead of any share.
     */
    private Start agreed(String... packages) {
        for (String pkg : packages) {
            Start.install(pkg);
        }
        Start dart = Start.launch(null);
        dart.call(CHANNEL, "agreePrivate", null, 0);
        return dart;
    }

    /**
     * The arguments go as one list: the platform (1, 2 or 3 in these tests), a type number, then
     * the content. The type is 30 with a text, and 20 with a URL, a title, a description and an
     * image path.
     */
    private Object share(Start dart, Object... args) {
        return dart.call(CHANNEL, "share", Arrays.asList(args));
    }

    /**
     * Returns and consumes the next started activity, or null when none was started.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A 400 × 300 photo-like PNG: noise, so its thumbnail needs BitmapUtils' compression. */
    private String image() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Seed 1 makes the image the same on every run.
        Random random = new Random(1);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        File file = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void assertThumbnail(byte[] thumb) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        // The limit is 32 × 1024 = 32768 bytes, and 200 × 150 is the 400 × 300 source halved with
        // its shape kept.
        assertTrue(thumb.length <= 32 * 1024);
        assertEquals(200, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
    }

    @Test
    public void weChatReceivesTextAndLinkShares() throws Exception {
        Start dart = agreed("com.tencent.mm");
        assertEquals("", share(dart, 1, 30, "hello"));
        Intent text = started();
        // The text share goes as an explicit intent to WeChat, and its extras rebuild into the
        // SDK's request.
        assertEquals("com.tencent.mm", text.getComponent().getPackageName());
        assertEquals("hello", ((WXTextObject) new SendMessageToWX.Req(text.getExtras()).message.mediaObject).text);

        assertEquals("", share(dart, 1, 20, URL, "Title", "About it", image()));
        WXMediaMessage link = new SendMessageToWX.Req(started().getExtras()).message;
        assertEquals(URL, ((WXWebpageObject) link.mediaObject).webpageUrl);
        assertEquals("Title", link.title);
        assertEquals("About it", link.description);
        assertThumbnail(link.thumbData);
    }

    @Test
    public void weComReceivesTextAndLinkShares() throws Exception {
        // WeCom is installed with versionCode 10000.
        Start dart = agreed("com.tencent.wework:10000");
        assertEquals("", share(dart, 2, 30, "hello"));
        Intent text = started();
        assertEquals("com.tencent.wework", text.getPackage());
        assertEquals("hello", text.getStringExtra("text"));
        // The intent names this app's package as the sender.
        assertEquals("com.mirazo.one", text.getStringExtra("appPkg"));

        assertEquals("", share(dart, 2, 20, URL, "Title", "About it", image()));
        Bundle link = started().getExtras();
        assertEquals(URL, link.getString("webpageUrl"));
        assertEquals("Title", link.getString("title"));
        assertEquals("About it", link.getString("description"));
        assertThumbnail(link.getByteArray("thumbData"));
    }

    @Test
    public void dingTalkReceivesTheShareWhenItsCertificateCheckPasses() {
        Start.install("com.alibaba.android.rimet");
        Start dart = Start.launch(null);
        // DingTalk's own signing certificate can't be had here: only that check is replaced.
        ReflectionHelpers.setField(DingUtils.instance, "iddShareApi",
                new DDShareApiV2(dart.activity, "YOUR_DINGTALK_APP_ID", true) {
                    @Override
                    protected boolean checkSumConsistent(Context context, String pkg) {
                        return true;
                    }
                });
        assertEquals("", share(dart, 3, 30, "hello"));
        Intent sent = started();
        assertEquals("dingtalk", sent.getData().getScheme());
        assertEquals("hello", sent.getStringExtra("android.intent.ding.EXTRA_TEXT_OBJECT_TEXT"));
    }

    @Test
    public void absentAppsAnswerTheirOwnMessage() {
        Start dart = agreed();
        // With nothing installed, each platform answers its own message and nothing is started,
        // even for a link share with an empty image path.
        assertEquals("微信未安装", share(dart, 1, 30, "hello"));
        assertEquals("企业微信未安装", share(dart, 2, 20, URL, "Title", "About it", ""));
        assertEquals("钉钉未安装", share(dart, 3, 30, "hello"));
        assertEquals(null, started());
    }

    @Test
    public void badArgumentsAnswerTheirMessage() {
        Start dart = agreed("com.tencent.mm");
        // A plain string instead of a list, too few items, an unknown platform code and an
        // unreadable image each get their own reply.
        assertEquals("参数错误", dart.call(CHANNEL, "share", "1,30,hello"));
        assertEquals("参数缺失", share(dart, 1, 30));
        assertEquals("未知平台", share(dart, 4, 30, "hello"));
        // The image path does not exist, so the thumbnail step fails before anything is sent.
        assertEquals("获取缩略图失败", share(dart, 1, 20, URL, "Title", "About it", "/no/such.png"));
        assertEquals(null, started());
    }

    @Test
    public void handlerIntentHandsWeChatsAnswerToTheHandler() {
        Context app = RuntimeEnvironment.getApplication();
        agreed("com.tencent.mm");
        // Builds a response for the app to handle: a user-cancelled answer with transaction t1.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = "t1";
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.launchMode = 0;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // Sent through the SDK's MMessageActV2, which starts an activity in this app; started()
        // then takes that intent and hands it to handlerIntent.
        MMessageActV2.send(app, args);

        List<BaseResp> received = new ArrayList<>();
        WxUtils.instance.handlerIntent(started(), new IWXAPIEventHandler() {
            @Override
            public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                received.add(baseResp);
            }
        });
        // handlerIntent decoded the bundle and passed the response to onResp with its fields
        // intact.
        assertEquals("t1", received.get(0).transaction);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, received.get(0).errCode);
    }
}
