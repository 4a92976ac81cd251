// Stand-in for the Flutter engine's loader: there is no native engine or Dart snapshot to load.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public final class FlutterLoader {
    public void startInitialization(Context context) {
    }
}
