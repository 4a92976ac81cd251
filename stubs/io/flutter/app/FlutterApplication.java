// Stand-in for the Flutter embedding's Application base class.
package io.flutter.app;

import android.app.Application;

/**
 * Has no onCreate, unlike Flutter's, which starts the FlutterLoader's initialization.
 */
public class FlutterApplication extends Application {
}
