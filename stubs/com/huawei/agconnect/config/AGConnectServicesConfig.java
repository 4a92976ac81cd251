/*
 * Stand-in for Huawei AppGallery Connect's config reader: getString("a/b") reads key b of object a
 * in the app's assets/agconnect-services.json; null when the file or the key is missing.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    private final Context context;

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    public String getString(String path) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            String[] keys = path.split("/");
            for (int i = 0; i < keys.length - 1; i++) {
                json = json.getJSONObject(keys[i]);
            }
            return json.getString(keys[keys.length - 1]);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
