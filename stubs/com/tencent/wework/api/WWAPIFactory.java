/*
 * Stand-in for the WeCom SDK (the WeCom app on the phone): see IWWAPI for the rule. Installed means
 * package com.tencent.wework is installed; API support means its versionCode is at least
 * MIN_SUPPORTED_VERSION_CODE; sendMessage starts the WeCom app with the message's fields as extras.
 */
package com.tencent.wework.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.wework.api.model.BaseMessage;

public class WWAPIFactory {
    public static final String WEWORK_PACKAGE = "com.tencent.wework";
    public static final String ACTION_SEND_MESSAGE = "com.tencent.wework.api.SEND_MESSAGE";
    public static final int MIN_SUPPORTED_VERSION_CODE = 10000;

    public static IWWAPI createWWAPI(Context context) {
        return new WWAPI(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static class WWAPI implements IWWAPI {
        private final Context context;
        private String schema;

        WWAPI(Context context) {
            this.context = context;
        }

        private PackageInfo weCom() {
            try {
                return context.getPackageManager().getPackageInfo(WEWORK_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        @Override
        public boolean registerApp(String schema) {
            this.schema = schema;
            return true;
        }

        @Override
        public boolean isWWAppInstalled() {
            return weCom() != null;
        }

        @Override
        public boolean isWWAppSupportAPI() {
            PackageInfo info = weCom();
            return info != null && info.getLongVersionCode() >= MIN_SUPPORTED_VERSION_CODE;
        }

        @Override
        public boolean sendMessage(BaseMessage message) {
            if (!isWWAppSupportAPI()) {
                return false;
            }
            Bundle extras = new Bundle();
            message.toBundle(extras);
            extras.putString("schema", schema);
            Intent intent = new Intent(ACTION_SEND_MESSAGE);
            intent.setPackage(WEWORK_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(extras);
            context.startActivity(intent);
            return true;
        }
    }
}
