// Stand-in for the Flutter engine's messenger. It plays Dart's end of the channels in memory, with no codec:
// Dart's side calls a method on a channel and gets the reply (invokeFromDart), listens on an event channel
// (listen), and hears every call that Java invokes and every event Java sends (setDartListener). What Java sends
// before Dart listens is kept until it does, as Dart's channel buffers keep it.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    /** Dart's side: a MethodCall for each call Java invokes, or the event Java sends on an event channel. */
    public interface DartListener {
        void onMessage(String channel, Object message);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private final List<Object[]> pending = new ArrayList<>();
    private DartListener dartListener;

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    void sendToDart(String channel, Object message) {
        if (dartListener != null) {
            dartListener.onMessage(channel, message);
        } else {
            pending.add(new Object[]{channel, message});
        }
    }

    public void setDartListener(DartListener dartListener) {
        this.dartListener = dartListener;
        for (Object[] message : pending) {
            dartListener.onMessage((String) message[0], message[1]);
        }
        pending.clear();
    }

    /** A call from Dart: with no handler on the channel, Dart gets notImplemented. */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /** Dart starts listening on an event channel; the events reach the Dart listener. */
    public void listen(String channel) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onListen(null, event -> sendToDart(channel, event));
        }
    }
}
