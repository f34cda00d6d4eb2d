/*
 * Holds this build's release version name and numeric version code.
 */
package com.tencent.gcloud.gpm;

public final class GPMBuildConfig {
    /**
     * Build Release Version
     */
    public static final String VERSION_NAME = "7.0.1.20200311";
    public static final int VERSION_CODE = 701;
}
