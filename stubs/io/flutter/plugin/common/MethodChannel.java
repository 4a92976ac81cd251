// Stand-in for the Flutter embedding's MethodChannel: a named channel on the engine's messenger.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public interface Result {
        void success(Object result);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    /**
     * Flutter encodes calls with a codec; this stub hands the MethodCall over unencoded.
     */
    public void invokeMethod(String method, Object arguments) {
        messenger.sendToDart(name, new MethodCall(method, arguments));
    }
}
