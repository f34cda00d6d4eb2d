/*
 * Shared string keys, the native library name, result codes and the engine type enum for the
 * monitoring SDK.
 */
package com.tencent.gcloud.apm.constants;

public class TApmConstant {
	public static final String BUGLY_KEY = "YOUR_BUGLY_APP_ID";

	public static final String BUGLY_SDK_INFO = "BuglySdkInfos";

	/**
	 * TApm_SO_NAME，TApm的动态库名称
	 */
	public static final String TApm_SO_NAME = "apm";

	public static final String TRI_UUID_LOW = "tri_uuid_low";

	public static final String TRI_UUID_HIGH = "tri_uuid_high";

	/**
	 * TRI_UUID_STR string 类型的 UUID
	 */
	public static final String TRI_UUID_STR = "tri_uuid_str";

	public static final String TRI_UUID = "tri_uuid";

	public static final String TRI_UUID_LINKED = "tri_linked_uuid";

	public static final String TRI_GEM_CONTROL_LOCAL_SP_NAME = "tri_gem_control_sp";

	/**
	 * TRI_CFG_NAME 本地配置参数
	 */
	public static final String TRI_CFG_NAME = "tri_cfg";

	/**
	 * Four distinct result codes, 10001 through 10004, for a duplicate init, a null context, being
	 * disabled by cloud control and an exception.
	 */
	public static final int DUPLICATE_INIT = 10001;
	public static final int CONTEXT_IS_NULL = 10002;
	public static final int DISABLED_BY_CC = 10003;
	public static final int EXCEPTION_OCCUR = 10004;

    /**
     * EngineType类型，根据当前引擎情况决定，0 none, 1: Unity 2: Unreal 3: Cocos2dx
     */
    public enum EngineType {
        /**
         * Declaration order fixes each ordinal: none is 0, Unity 1, UnReal 2 and Cocos2dx 3,
         * matching the comment above. Inserting or reordering constants would shift these numbers.
         */
        none,
        Unity,
        UnReal,
        Cocos2dx
    }
}
