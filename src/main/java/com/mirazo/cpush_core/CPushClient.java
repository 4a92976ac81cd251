/*
 * Picks one push platform for the device and drives it. register and getRegisterId ask each
 * provider, in PROVIDERS order, whether it supports the device, and hand the call to the first
 * that does. Providers report back by calling registerDeviceId, which posts the token and platform
 * name to the backend and, on success, gives the caller a CPushPlatform. A single instance owns
 * the handler that providers and receivers share. The provider list is built once, on first need.
 */
package com.mirazo.cpush_core;

import android.content.Context;

import com.mirazo.cpush_core.network.NetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the push library. The platform providers live in the cpush_* packages, which
 * depend on this one, so they are found by class name; those not on the class path are skipped.
 */
public class CPushClient {
    private static final String TAG = "CPushClient";

    // 按顺序查找，第一个支持当前设备的平台生效
    private static final String[] PROVIDERS = {
            "com.mirazo.cpush_huawei.HuaweiPushProvider",
            "com.mirazo.cpush_honor.HonorPushProvider",
            "com.mirazo.cpush_mi.MiPushProvider",
            "com.mirazo.cpush_oppo.OppoPushProvider",
            "com.mirazo.cpush_vivo.VivoPushProvider",
    };

    /**
     * Chooses the backend host in NetworkRequest; set by register.
     */
    public static boolean debug;

    /**
     * Created on the first getInstance call; the lock on that method keeps two threads from making
     * two clients.
     */
    private static CPushClient instance;

    private final CPushHandler handler = new CPushHandler();
    private List<BaseCPushProvider> providers;

    private CPushClient() {
    }

    public static synchronized CPushClient getInstance() {
        if (instance == null) {
            instance = new CPushClient();
        }
        return instance;
    }

    public CPushHandler getHandler() {
        return handler;
    }

    public void setPushReceiver(CPushReceiver pushReceiver) {
        handler.setPushReceiver(pushReceiver);
    }

    public void register(Context context, boolean debug) {
        CPushClient.debug = debug;
        // The device check runs afresh on every call. A device accepted by both the Huawei and the
        // Mi provider uses Huawei, because the list keeps the PROVIDERS order.
        BaseCPushProvider provider = getSupportProvider(context);
        if (provider == null) {
            handler.getLogger().log(TAG, "no push platform supports this device");
            return;
        }
        provider.register(context, RegisterType.DEFAULT);
    }

    /**
     * With no supported platform the callback gets null.
     */
    public void getRegisterId(Context context, GetRegisterIdCallback callback) {
        BaseCPushProvider provider = getSupportProvider(context);
        if (provider == null) {
            // Answered at once on the caller's thread, so callers must accept a null platform.
            callback.callback(null);
            return;
        }
        // From here the callback depends on the provider. The providers shown call it only once
        // they hold a non-empty token and the backend accepts it, so it may never come.
        provider.getRegisterId(context, callback);
    }

    /**
     * Registers the token with the push backend; the callback is called only on success, on the
     * main thread.
     */
    public void registerDeviceId(String regId, String platformName, GetRegisterIdCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("regId", regId);
        params.put("platform", platformName);
        // Failures are only logged: the callback is not called, so a caller waiting on it gets
        // nothing.
        NetworkRequest.post("/devices", params, new NetworkRequest.NetworkCallback() {
            @Override
            public void onSuccess(String result) {
                callback.callback(new CPushPlatform(platformName, regId));
            }

            @Override
            public void onError(String message) {
                handler.getLogger().log(TAG, "registerDeviceId " + platformName + " failed: " + message);
            }
        });
    }

    private BaseCPushProvider getSupportProvider(Context context) {
        for (BaseCPushProvider provider : getProviders()) {
            if (provider.isSupport(context)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Made on first use, not in the constructor: HuaweiPushProvider asks for this client's handler.
     */
    private synchronized List<BaseCPushProvider> getProviders() {
        // Built only once, so a provider whose class is missing or cannot be made stays out for
        // the life of the client.
        if (providers == null) {
            providers = new ArrayList<>();
            for (String className : PROVIDERS) {
                try {
                    // Each class needs a no-argument constructor. A provider whose constructor
                    // throws lands in the second catch below, is logged and is left out.
                    providers.add((BaseCPushProvider) Class.forName(className).getDeclaredConstructor().newInstance());
                } catch (ClassNotFoundException e) {
                    // 未集成该平台
                } catch (ReflectiveOperationException e) {
                    handler.getLogger().log(TAG, "create " + className + " failed", e);
                }
            }
        }
        return providers;
    }
}
