// Stand-in for the Flutter engine: no Dart VM runs; its DartExecutor's messenger is where Dart's side of the
// channels is played (see BinaryMessenger), and its plugin registry attaches plugins to that messenger.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(context.getApplicationContext(), dartExecutor.getBinaryMessenger());
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
