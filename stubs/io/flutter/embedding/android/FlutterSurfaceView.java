// Stand-in for the Flutter embedding's surface: a plain SurfaceView that no engine renders into.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {
    public FlutterSurfaceView(Context context) {
        super(context);
    }
}
