package com.tencent.gcloud.msdk.report;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.gcloud.msdk.report";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5012;
  public static final String VERSION_NAME = "5.4.000.5012";
}
