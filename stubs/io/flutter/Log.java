// Stand-in for the Flutter embedding's log helper: passes through to Android's log.
package io.flutter;

public final class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
