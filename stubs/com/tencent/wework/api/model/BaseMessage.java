/*
 * Stand-in for the WeCom SDK's common message (the WeCom app on the phone): the fields every message
 * carries, written into the intent extras that hand it to WeCom.
 */
package com.tencent.wework.api.model;

import android.os.Bundle;

public abstract class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;

    public void toBundle(Bundle b) {
        b.putString("type", getClass().getSimpleName());
        b.putString("appPkg", appPkg);
        b.putString("appName", appName);
        b.putString("appId", appId);
        b.putString("agentId", agentId);
    }
}
