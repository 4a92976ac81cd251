/*
 * Sends GET and JSON POST requests to the push backend and delivers each outcome on the Android
 * main thread. The base address is chosen on every request by getBaseUrl. get and post build an
 * OkHttp Request and hand it to executeRequest, which queues it on the single shared client.
 * OkHttp reports back on a background thread, so notifySuccess and notifyError re-post the result
 * through the main-looper Handler. A request produces at most one onSuccess or onError call.
 */
package com.mirazo.cpush_core.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.mirazo.cpush_core.CPushClient;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkRequest {


    private static final String TAG = "NetworkRequest";

    // 构建环境
    private final static String releaseBaseUrl = "https://push.cpush.example";
    // 测试环境
    private final static String debugBaseUrl = "https://pushdev.cpush.example";

    /**
     * Evaluated per request, so changing the property or CPushClient.debug affects later calls.
     * The property wins over the debug flag, and the debug flag wins over the release host. The
     * path is appended with no separator, so callers pass it with a leading slash, e.g.
     * "/register".
     */
    private static String getBaseUrl() {
        // 可用系统属性 cpush.baseUrl 指向其他后端（如本机的替身服务）
        String baseUrl = System.getProperty("cpush.baseUrl");
        if (baseUrl != null) {
            return baseUrl;
        }
        if (CPushClient.debug) {
            return debugBaseUrl;
        }
        return releaseBaseUrl;
    }

    // 创建一个 JSON 常量对象
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // 创建 OkHttpClient 实例
    private static final OkHttpClient client = new OkHttpClient();

    // 主线程 Handler
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 回调接口
    public interface NetworkCallback {
        /**
         * Receives the raw response body text, read in full.
         */
        void onSuccess(String result);

        /**
         * Receives either "Exception: " plus the IOException message, or "Error: " plus the HTTP
         * status code.
         */
        void onError(String message);
    }

    // 执行 GET 请求并在主线程回调
    public static void get(String path, NetworkCallback callback) {
        Request request = new Request.Builder()
                .url(getBaseUrl() + path)
                .get()
                .build();
        executeRequest(request, callback);
    }

    // 执行 POST 请求并在主线程回调
    public static void post(String path, Map<String, String> params, NetworkCallback callback) {
        // 将 params 转换为 JSON 字符串
        Gson gson = new Gson();
        // Serializes the map as a flat JSON object of string fields, e.g. {"token":"abc"}.
        String json = gson.toJson(params);

        // 创建 RequestBody
        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(getBaseUrl() + path)
                .post(body)
                .build();
        executeRequest(request, callback);
    }

    // 执行请求的通用方法
    private static void executeRequest(Request request, NetworkCallback callback) {
        // enqueue returns at once, and the callback methods below run on an OkHttp dispatcher
        // thread, not the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Request failed: ", e);
                notifyError(callback, "Exception: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx status with a body counts as success; string() reads the whole body
                // on this background thread and closes it.
                if (response.isSuccessful() && response.body() != null) {
                    String content = response.body().string();
                    notifySuccess(callback, content);
                } else {
                    // A 404, for example, is reported as "Error: 404"; the response is closed here
                    // because its body is never read.
                    notifyError(callback, "Error: " + response.code());
                    response.close();
                }
            }
        });
    }

    // 通知成功回调
    private static void notifySuccess(final NetworkCallback callback, final String result) {
        // Hands delivery to the UI thread; a null callback is allowed, and the result is then
        // dropped.
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    // 通知错误回调
    private static void notifyError(final NetworkCallback callback, final String errorMessage) {
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onError(errorMessage);
            }
        });
    }
}
