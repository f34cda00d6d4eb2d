package com.tencent.gcloud.msdk.qq;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.gcloud.msdk.qq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1271;
  public static final String VERSION_NAME = "5.8.000.1271";
}
