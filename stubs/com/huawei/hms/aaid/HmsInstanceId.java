/*
 * Stand-in for HMS Core's push token service (the phone's push service): getToken fails with
 * ApiException for an empty app id, otherwise gives the token of this app, derived from its
 * package name, the app id and the scope (the same app gets the same token).
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * Answers at once from a local hash; HMS Core's getToken is a blocking call to its service.
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(907135000, "app id is empty");
        }
        String seed = context.getPackageName() + "/" + appId + "/" + scope;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
