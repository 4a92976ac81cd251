/*
 * Adds the one plugin, HwAsrPlugin, to the engine. Any exception from making or adding it is
 * logged and swallowed, so the engine still starts without the plugin.
 */
package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plugins with the engine; FlutterActivity.configureFlutterEngine calls it.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.mirazo.hw_asr.HwAsrPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin hw_asr, com.mirazo.hw_asr.HwAsrPlugin", e);
        }
    }
}
