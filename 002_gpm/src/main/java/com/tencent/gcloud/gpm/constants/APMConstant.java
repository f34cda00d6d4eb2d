/*
 * Key names for the APM settings store and its application-version entry.
 */
package com.tencent.gcloud.gpm.constants;

public class APMConstant {
    // 存放cc数据
    public static final String APM_CFG_NAME = "apm_cfg";
    public static final String APM_CFG_APPVERSION = "APP_VERSION";
}
