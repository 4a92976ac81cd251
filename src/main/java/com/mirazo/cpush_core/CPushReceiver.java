/*
 * Subclasses must handle registration success and message clicks; arrival is optional, since
 * onNotificationMessageArrived does nothing unless overridden.
 */
package com.mirazo.cpush_core;

import android.content.Context;

/**
 * The app's side of the push library: registration results and notification messages of every
 * platform arrive here.
 */
public abstract class CPushReceiver {

    public abstract void onRegisterSucceed(Context context, CPushPlatform cPushPlatform);

    public abstract void onNotificationMessageClicked(Context context, CPushMessage pushMessage);

    public void onNotificationMessageArrived(Context context, CPushMessage pushMessage) {
    }
}
