// Stand-in for the Flutter embedding's activity. As the real one does, onCreate makes the activity's FlutterEngine,
// calls configureFlutterEngine (which registers the app's plugins through GeneratedPluginRegistrant), and, when
// getTransparencyMode() is opaque, shows a FlutterSurfaceView and calls onFlutterSurfaceViewCreated.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        FrameLayout flutterView = new FrameLayout(this);
        setContentView(flutterView);
        if (getTransparencyMode() == TransparencyMode.opaque) {
            FlutterSurfaceView surfaceView = new FlutterSurfaceView(this);
            flutterView.addView(surfaceView);
            onFlutterSurfaceViewCreated(surfaceView);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (ReflectiveOperationException e) {
            android.util.Log.w("FlutterActivity", "No plugins registered: " + e);
        }
    }

    public void onFlutterSurfaceViewCreated(FlutterSurfaceView flutterSurfaceView) {
    }

    /**
     * Defaults to transparent here, so no surface is shown unless a subclass overrides this;
     * Flutter's own activity defaults to opaque.
     */
    public TransparencyMode getTransparencyMode() {
        return TransparencyMode.transparent;
    }
}
