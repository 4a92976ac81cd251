/*
 * Stand-in for the WeCom SDK's link message (the WeCom app on the phone).
 */
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaLink extends BaseMessage {
    public byte[] thumbData;
    public String webpageUrl;
    public String title;
    public String description;

    @Override
    public void toBundle(Bundle b) {
        super.toBundle(b);
        b.putByteArray("thumbData", thumbData);
        b.putString("webpageUrl", webpageUrl);
        b.putString("title", title);
        b.putString("description", description);
    }
}
