/*
 * Gathers shared constants for the APM module: error sentinels, a timeout, base URLs and
 * preference or file names for the quality-control config, keys for GPU and app-version config
 * entries, and numeric codes for activity lifecycle states, battery info types, a server endpoint
 * and a reporting source id. Of these, the shown code only uses strError, which
 * VersionUpdateChecker treats as the marker for a value that was never stored.
 */
package com.tencent.gcloud.gpm.apm;

public class Constant {

    /*------------------------------------------------------------------------------*/
    /*--               常量定义                                               ---*/
    /*------------------------------------------------------------------------------*/

    public static final String strError = "N/A";
    public static final int intError = -1;
    public static final int HTTP_TIMEOUT = 10000;
    public static final String CONTROL_CDN_URL = "https://cdn.vendor.example/cube/com/apmcc/";
    public static final String QCC_CDN_URL = "https://cdn.vendor.example/cube/com/apmcc/";
    /**
     * Same base as QCC_CDN_URL with PRE_PUB_ appended, so one file name appended to each of the
     * two constants gives two paths that differ only by that prefix.
     */
    public static final String QCC_PREPUB_CDN_URL = "https://cdn.vendor.example/cube/com/apmcc/PRE_PUB_";
    public static final String QCC_PRE_PUB = "QCC_PRE_PUB";

    public static final String QUALITY_CONTROL_PREFIX = "QCC_";
    public static String QCC_CACHE_FILE_SP = "apm_qcc_cache_sp";
    public static String QCC_CACHE_VERSION_KEY = "apm_qcc_cache_version";
    public static final String APM_QCC_WORKING = "apm_qcc";
    public static final String APM_QCC_FINAL_FALLBACK = "apm_qcc_finally";
    public static final String  APM_QCC_FILENAME_PRE_DOWNLOAD="apm_qcc_preonce";
    public static final String  APM_QCC_FILENAME_PRE_DOWNLOAD_CACHE="apm_qcc_preonce_cache";
    public static final String CFG_NAME = "apm_cc";

    public static final String APM_USER_NAME_KEY = "apm_user_name";
    public static final String APM_QCC_GRAY_KEY = "qcc_gray";
    public static final String APM_USERNAME_DEFAULT_VALUE = "APM_HN";
    public static final String APM_T_MODE = "__apmtmode";
    public static final String APM_INITIAL_LAUNCH = "apm_initial_launch";
    /**
     * Absolute paths under /data/local/tmp rather than names resolved through a Context, so they
     * point to the same location whichever process reads them.
     */
    public static final String APM_AL_FILE = "/data/local/tmp/__apm_cc";

    public static final String APM_GPU_FILE = "/data/local/tmp/__apm_gpu";
    public static final String APM_CFG_GPU_VENDOR = "gpuvendor";
    public static final String APM_CFG_GPU_RENDERER = "gpurender";
    public static final String APM_CFG_GPU_VERSION = "gpuversion";
    public static final String APM_CFG_VERSION_CODE = "versioncode";
    public static final String APM_CFG_VERSION_NAME = "versionname";
    public static final String APM_CFG_GPU_NA = "NA";

    //用户自定义标签最大层级
    public static final int MAX_NESTED_TAG = 8;

    //引擎类型
    public static final int ENGINE_TYPE_UNITY = 0;
    public static final int ENGINE_TYPE_UE = 0;

    /*-----------------------------
     * 定义Activity的生命周期状态
     * —_———————————————————————
     */
    public static final int ACTIVITY_CREATED = 1;
    /**
     * The lifecycle codes run from 1 to 6 but not in lifecycle order, since STOPPED is 6 and comes
     * after DESTROYED at 5, so comparing them by size does not follow the lifecycle sequence.
     */
    public static final int ACTIVITY_START = 2;
    public static final int ACTIVITY_RESUMED = 3;
    public static final int ACTIVITY_PAUSED = 4;
    public static final int ACTIVITY_DESTROYED = 5;
    public static final int ACTIVITY_STOPPED = 6;


    /*-----------------------------
     * 定义电池信息的类型
     * _——————————————————————
     */
    public static final int BATTERY_INFO_TYPE_NOTIFICATION = 1;
    public static final int BATTERY_INFO_TYPE_MANUAL = 2;

    /*-----------------------------
     * 定义服务器地址
     * _———————
     */
    public static final String STEPEVENT_DOMAIN = "apm.vendor.example";
    /**
     * Paired with STEPEVENT_DOMAIN to give the host and port of one server endpoint.
     */
    public static final int STEPEVENT_PORT = 7890;

    /*-----------------------------
     * 定义TDM上报的标识
     * _———————
     */
    public static final int TDM_SRC_ID = 10008;
}
