/*
 * Application that starts Flutter's loader when the process starts, keeps itself in a static field
 * for code without a Context, and sets up crash reporting.
 */
package com.mirazo.one;

import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.FlutterInjector;
import io.flutter.app.FlutterApplication;

public class App extends FlutterApplication {

  public static App instance;

  @Override
  public void onCreate() {
    super.onCreate();
    FlutterInjector.instance().flutterLoader().startInitialization(this);
    instance = this;
    // 初始化全局异常捕获
    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
  }
}
