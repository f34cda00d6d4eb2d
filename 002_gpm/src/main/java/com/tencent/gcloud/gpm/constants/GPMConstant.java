/*
 * Shared GPM constants: the native library name, configuration and identifier keys, result codes
 * and an engine enumeration.
 */
package com.tencent.gcloud.gpm.constants;

public class GPMConstant {
    public static final String GPM_SO_NAME = "GPM";
    public static final String BUGLY_KEY = "YOUR_BUGLY_APP_ID";
    public static final String BUGLY_SDK_INFO = "BuglySdkInfos";
    public static final String TRI_UUID = "tri_uuid";
    public static final String TRI_UUID_HIGH = "tri_uuid_high";
    public static final String TRI_UUID_LOW = "tri_uuid_low";
    public static final String TRI_UUID_STR = "tri_uuid_str";
    public static final String TRI_UUID_LINKED = "tri_linked_uuid";
    public static final String TRI_CFG_NAME = "tri_cfg";

    /**
     * Four codes numbered consecutively from 10001; GemConstant continues the series with 10005.
     */
    public static final int DUPLICATE_INIT = 10001;
    public static final int CONTEXT_IS_NULL = 10002;
    public static final int DISABLED_BY_CC = 10003;
    public static final int EXCEPTION_OCCUR = 10004;

    /**
     * Ordinals run from 0 to 3 in declaration order, so reordering the constants changes any value
     * derived from ordinal().
     */
    public enum EngineType
    {
        none,
        Unity,
        UnReal,
        Cocos2dx
    }
}
