/*
 * Compile-time version name and numeric version code for this build.
 */
package com.tencent.gcloud.apm;

public final class TApmBuildConfig {

	public static final String VERSION_NAME = "8.0.2.20210407";

	public static final int VERSION_CODE = 802;
}
