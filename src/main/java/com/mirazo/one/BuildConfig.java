package com.mirazo.one;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.mirazo.one";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2025121114;
  public static final String VERSION_NAME = "3.0.0";
}
