package com.tencent.gcloud.msdk.lbs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.gcloud.msdk.lbs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 940;
  public static final String VERSION_NAME = "5.7.001.940";
}
