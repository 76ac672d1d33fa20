package com.zenvevio.universaledu;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.zenvevio.universaledu";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "3.3";
}
