/*
 * Callback receiving a push registration ID and the push platform's name.
 */
package com.mirazo.one.push;

public interface OnPushInfoResult {
    void onSuccess(String pushId,String manufacturer);
}
