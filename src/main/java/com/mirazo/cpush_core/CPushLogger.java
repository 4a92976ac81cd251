/*
 * Plain messages go out at info level and messages with a throwable at error level, under the
 * caller's tag.
 */
package com.mirazo.cpush_core;

import android.util.Log;

/**
 * The push library's log, written to android.util.Log.
 */
public class CPushLogger {

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void log(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
