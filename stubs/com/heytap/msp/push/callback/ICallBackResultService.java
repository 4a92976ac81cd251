/*
 * Stand-in for OPPO's HeyTap push SDK (the phone's push service): the app's callback for the
 * results of HeytapPushManager's requests.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onError(int errorCode, String message);

    void onSetPushTime(int responseCode, String s);
}
