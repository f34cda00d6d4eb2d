package com.tencent.gcloud.msdk.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.gcloud.msdk.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2037;
  public static final String VERSION_NAME = "5.9.001.2037";
}
