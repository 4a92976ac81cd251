/*
 * Stand-in for the WeCom SDK's text message (the WeCom app on the phone).
 */
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaText extends BaseMessage {
    public String text;

    public WWMediaText(String text) {
        this.text = text;
    }

    @Override
    public void toBundle(Bundle b) {
        super.toBundle(b);
        b.putString("text", text);
    }
}
