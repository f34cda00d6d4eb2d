package com.tencent.gcloud.msdk.crash;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.gcloud.msdk.crash";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1255;
  public static final String VERSION_NAME = "5.8.000.1255";
}
