/*
 * Stand-in for the WeCom SDK's image message (the WeCom app on the phone).
 */
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaImage extends BaseMessage {
    public String fileName;
    public String filePath;

    @Override
    public void toBundle(Bundle b) {
        super.toBundle(b);
        b.putString("fileName", fileName);
        b.putString("filePath", filePath);
    }
}
