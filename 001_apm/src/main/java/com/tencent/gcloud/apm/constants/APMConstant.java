/*
 * Names the local config store and the key under which the app version is stored.
 */
package com.tencent.gcloud.apm.constants;

public class APMConstant {

    /**
     * apm CC 本地配置参数
     */
    public static final String APM_CFG_NAME = "apm_cfg";

    /**
     * APP_VERSION 存储的key值
     */
    public static final String APM_CFG_APPVERSION  = "APP_VERSION";
}
