package com.belvemex.choi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvemex.choi";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10094;
  public static final String VERSION_NAME = "1.0.0.94";
}
