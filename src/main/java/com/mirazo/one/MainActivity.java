/*
 * Hosts the Flutter UI and links it to native features over the qmp_one_channel method channel.
 * configureFlutterEngine dispatches Dart calls for moving to the background, picking images,
 * opening notification settings, sharing, push registration and the setup that follows consent.
 * Notification taps go back to Dart as onNotifyClick on the static channel made in onCreate. On
 * pause, a PixelCopy snapshot of the Flutter surface covers the content; on resume it is removed
 * after a delay, unless another pause happened in the meantime, which the screenshotTask counter
 * tracks.
 */
package com.mirazo.one;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.mirazo.cpush_core.CPushClient;
import com.mirazo.one.push.MyPushReceiver;
import com.mirazo.one.push.PushManufacturerUtil;
import com.mirazo.one.share.DingUtils;
import com.mirazo.one.share.ShareUtils;
import com.mirazo.one.share.WWxUtils;
import com.mirazo.one.share.WxUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FlutterActivity {

    private static final String TAG = "notifiClick-FlutterActivity";
    private static final String CHANNEL = "qmp_one_channel";//用于dart调用android
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    /**
     * Pending reply for choose_img, answered in onActivityResult; a second pick started before the
     * first returns replaces it.
     */
    private MethodChannel.Result result;
    /**
     * Static so that getMethodChannel can reach it from other classes; each onCreate assigns it
     * again.
     */
    private static MethodChannel channel;

    // 暂停时覆盖 Flutter 内容的截图 view
    private ImageView screenshotView;
    /**
     * Counts pauses: onResume records the count and hides the snapshot only if it has not changed
     * when the delay ends.
     */
    private int screenshotTask = 0;
    private FlutterSurfaceView flutterSurfaceView;
    Bitmap screenBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets up the engine and runs configureFlutterEngine, so getFlutterEngine
        // works below. The channel object made next sets no handler, which leaves the handler
        // registered there in place, and it is used only to call into Dart.
        super.onCreate(savedInstanceState);
        //配置methodChannel
        channel = new MethodChannel(
                getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                CHANNEL
        );

        /**
         * 初始化截屏view
         */
        // 初始化全屏的 ImageView 并默认隐藏
        screenshotView = new ImageView(this);
        screenshotView.setVisibility(View.GONE);
        // 设置布局参数为全屏
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Added on top of the Flutter content, so when visible it covers the whole screen.
        addContentView(screenshotView, layoutParams);

        //通知栏点击
        handleOpenClick(channel, getIntent());
        // 清除系统通知栏
        clearAllNotifications(this);
    }

    /**
     * 点击通知触发事件
     */
    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        //通知栏点击
        handleOpenClick(channel, intent);
        // 清除系统通知栏
        clearAllNotifications(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停时，使用 Image 盖住 Flutter 的内容以达到暂停时显示图片
        screenshotView.setVisibility(View.VISIBLE);

        // flutterSurfaceView stays null until onFlutterSurfaceViewCreated runs; in that case the
        // overlay is shown without a new image.
        if (screenshotView != null && flutterSurfaceView != null) {
            screenshotTask++;

            screenBitmap = Bitmap.createBitmap(
                    flutterSurfaceView.getWidth(),
                    flutterSurfaceView.getHeight(),
                    Bitmap.Config.ARGB_8888);

            try {
                // The copy runs asynchronously, and the listener puts the bitmap on the overlay
                // through the Handler whatever copyResult is.
                PixelCopy.request(flutterSurfaceView, screenBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int copyResult) {
                        screenshotView.setImageBitmap(screenBitmap);
                    }
                }, new Handler());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // If onPause runs again within the 500 ms delay, the counter changes and the newer
        // snapshot is left in place.
        int uiTask = this.screenshotTask;

        new Handler().postDelayed(
                () -> {
                    if (uiTask == this.screenshotTask) {
                        // 期间没有再次截屏时才移除截图并回收
                        screenshotView.setImageDrawable(null);
                        screenshotView.setVisibility(View.GONE);
                        // The bitmap is recycled only after the drawable is cleared, so the view
                        // no longer draws it.
                        if (screenBitmap != null && !screenBitmap.isRecycled()) {
                            screenBitmap.recycle();
                            screenBitmap = null;
                        }
                    }
                },
                500
        );
    }

    @Override
    public void onFlutterSurfaceViewCreated(@NonNull FlutterSurfaceView flutterSurfaceView) {
        super.onFlutterSurfaceViewCreated(flutterSurfaceView);
        this.flutterSurfaceView = flutterSurfaceView;
    }

    @NonNull
    @Override
    public TransparencyMode getTransparencyMode() {
        // Use opaque mode instead of the default transparent mode (Activity.getTransparencyMode)
        return TransparencyMode.opaque;
    }

    /**
     * 点击通知后处理方法
     */
    private void handleOpenClick(MethodChannel channel,Intent intent){
        // The intent's data URI takes priority, and the CMessageExtra string extra is read only
        // when there is no data. A launch with neither sends nothing to Dart.
        String path=null;
        if(intent.getData()!=null){
            path=intent.getData().toString();
        }
        if(TextUtils.isEmpty(path) &&intent.getExtras()!=null){
            //获取到自定义消息内容
            path=intent.getExtras().getString("CMessageExtra");
        }
        Log.v(TAG,"handleOpenClick："+path);
        if(TextUtils.isEmpty(path)){
            return;
        }

        channel.invokeMethod("onNotifyClick",path);
    }

    //注册供dart调用的方法
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        Log.w("devlog","parse notification error");
        super.configureFlutterEngine(flutterEngine);
        // Method names not handled in the switch fall through without any reply being sent.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL)
                .setMethodCallHandler(
                        (call, result)->{
                            switch (call.method){
                                case "moveTaskToBack":{
                                    moveTaskToBack(true);
                                    result.success(null);
                                    break;
                                }
                                case "choose_img":
                                    {
                                        // The reply is stored and answered later in
                                        // onActivityResult under request code 1000, with a list of
                                        // content URI strings.
                                        MainActivity.this.result = result;
                                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                                        //多选：
                                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                        startActivityForResult(intent, 1000);
                                        break;
                                    }
                                case "notificationSetting":{
                                    try {
                                        startActivity(new Intent(Settings.ACTION_ALL_APPS_NOTIFICATION_SETTINGS));
                                        result.success(true);
                                    }catch (Exception ex){
                                        result.success(false);
                                    }
                                    break;
                                }
                                case "share":{
                                    DingUtils.startShare(this);
                                    // DingUtils.startShare is called with this activity first;
                                    // Dart then receives the value that ShareUtils.share returns
                                    // for the raw call arguments.
                                    result.success(ShareUtils.share(call.arguments));
                                    break;
                                }
                                case "initPush":{
                                    try {
                                      CPushClient.getInstance().setPushReceiver(new MyPushReceiver());
                                      // Any exception from setting the receiver or registering is
                                      // reported to Dart as false instead of being thrown.
                                      CPushClient.getInstance().register(App.instance,false);
                                      result.success(true);
                                    }catch (Exception ex) {
                                      Log.e(TAG, "error: " + ex);
                                      result.success(false);
                                    }
                                    break;
                                }
                                case "getRegisterId":{
                                    // A reply is sent only when the callback gets a non-null
                                    // token; otherwise this call never gets one.
                                    PushManufacturerUtil.getPushInfo(this,(token,brand)->{
                                        Log.d(TAG, "token:"+token+" brand:"+brand);
                                        if(token!=null) {
                                            result.success(token);
                                        }
                                    });
                                    break;
                                }

                                case "agreePrivate":{
                                    // Both helpers are initialised only when Dart makes this call,
                                    // not at startup.
                                    agreePrivate();
                                    result.success(null);
                                    break;
                                }
                            }
                        }
                );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {

            List<String> pathList = new ArrayList<>();
            // A cancelled or failed pick still gets a reply with an empty list, so the waiting
            // Dart call completes.
            if (resultCode == Activity.RESULT_OK) {
                // A multi-select pick returns its items in ClipData, while a single pick may come
                // only through getData, so ClipData is checked first.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; ++i) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        pathList.add(imageUri.toString());
                    }
                }
                else if (data.getData() != null) {
                    String imagePath = data.getData().toString();
                    if (imagePath != null) pathList.add(imagePath);
                }
            }
            // Uses the reply that choose_img stored, once for each pick.
            result.success(pathList);
        }
    }

    public void agreePrivate() {
        WxUtils.instance.init();
        WWxUtils.instance.init();
    }

    public static MethodChannel getMethodChannel() {
        return channel;
    }

    /**
     * Cancels the notifications this app has posted; it runs on every launch and every new intent,
     * and any failure is ignored.
     */
    private void clearAllNotifications(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll(); 
            }
        } catch (Exception e) {
        }
    }
}
