/*
 * Flutter plugin that exposes a RasrManager over a method channel and pushes results back over an
 * event channel. Dart calls "init" first to create the manager from credentials, region and
 * project id. "start", "stop", "isRecoding" and "release" then act on the manager from the last
 * init and have none to use before it. Recognition text, decibel levels and log lines all travel
 * as maps with an "event" name and a "data" map. They go through one static EventSink, are posted
 * to the main thread, and are dropped while no Dart listener is attached.
 */
package com.mirazo.hw_asr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

public class HwAsrPlugin implements FlutterPlugin, MethodCallHandler {
    private static final String TAG = "HwAsrPlugin";
    private static final String METHOD_CHANNEL = "com.mirazo.hw_asr/methodChannel";
    private static final String EVENT_CHANNEL = "com.mirazo.hw_asr/eventChannel";
    private MethodChannel channel;
    /**
     * Static, so printLog and every instance share it. It is set when Dart starts listening and
     * cleared on cancel.
     */
    public static EventChannel.EventSink eventSink;
    /**
     * Null until "init", and replaced by each later "init".
     */
    private RasrManager rasrManager;
    private Context applicationContext;

    // 初始化插件
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        applicationContext = flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), METHOD_CHANNEL);
        channel.setMethodCallHandler(this);
        EventChannel eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), EVENT_CHANNEL);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            public void onListen(Object arguments, EventChannel.EventSink sink) {
                eventSink = sink;
            }

            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });
    }

    // 处理方法调用
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // Every incoming call name is echoed back to Dart as a printLog event.
        printLog(TAG, call.method);
        switch (call.method) {
            case "init": {
                // A missing argument comes back as null and is passed to init as is.
                String accessKeyId = call.argument("ak");
                String accessKeySecret = call.argument("sk");
                String region = call.argument("region");
                String projectID = call.argument("projectId");
                rasrManager = new RasrManager();
                rasrManager.init(accessKeyId, accessKeySecret, region, projectID);
                result.success(null);
                break;
            }
            case "start": {
                // These callbacks may arrive off the main thread. EventSink must be used on the
                // main thread, so each event is posted there. Dart hears whether recognition started;
                // recording starts either way.
                boolean started = rasrManager.start((String msg, boolean isFinal) -> {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Map<String, Object> event = new HashMap<>();
                        event.put("event", "rasrResponse");
                        Map<String, Object> data = new HashMap<>();
                        data.put("text", msg);
                        data.put("isFinal", isFinal);
                        event.put("data", data);
                        if (eventSink != null) {
                            eventSink.success(event);
                        }
                    });
                }, (double db) -> {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Map<String, Object> event = new HashMap<>();
                        event.put("event", "decibelChange");
                        Map<String, Object> data = new HashMap<>();
                        data.put("decibel", db);
                        event.put("data", data);
                        if (eventSink != null) {
                            eventSink.success(event);
                        }
                    });
                });
                result.success(started);
                break;
            }
            case "stop": {
                // The output file lives in the app's private files directory, and the current time
                // in milliseconds keeps each name distinct.
                String outFilePath = applicationContext.getFilesDir().getPath() + "/" + System.currentTimeMillis() + ".wav";
                int duration = rasrManager.stop(outFilePath);
                Map<String, Object> response = new HashMap<>();
                // Dart receives the duration from stop together with the path chosen here.
                response.put("duration", duration);
                response.put("path", outFilePath);
                result.success(response);
                break;
            }
            // The method name is matched exactly as spelled, so the Dart side must send
            // "isRecoding".
            case "isRecoding": {
                result.success(rasrManager.isRecording());
                break;
            }
            case "release": {
                rasrManager.release();
                result.success(null);
                // Returning here ends the call the same way break does in the other cases.
                return;
            }
            default: {
                // Unknown method names get a notImplemented reply.
                result.notImplemented();
            }
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        // The manager is released only if "init" ever created one.
        if (rasrManager != null) {
            rasrManager.release();
        }
    }

    /**
     * Static so any class can send a log line to Dart from any thread. The event is built and sent
     * on the main looper, because that is the thread the EventSink is used on.
     */
    public static void printLog(String tag, String content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, Object> event = new HashMap<>();
            event.put("event", "printLog");
            Map<String, Object> data = new HashMap<>();
            data.put("log", tag + ": " + content);
            event.put("data", data);
            if (eventSink != null) {
                eventSink.success(event);
            }
        });
    }
}
