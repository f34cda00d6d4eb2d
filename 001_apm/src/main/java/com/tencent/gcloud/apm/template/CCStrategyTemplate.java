/*
 * Defines the configuration keys a module can be asked about and an abstract strategy that decides
 * whether the module may start and whether a named feature is on. Subclasses answer those two
 * questions, typically by comparing the name against the key constants below. The typed getters
 * are final, so every strategy reads configuration the same way: each call goes straight to the
 * native helper with a key and a fallback. No state is kept on the Java side, so repeated calls
 * hit the native layer each time.
 */
package com.tencent.gcloud.apm.template;

import com.tencent.gcloud.apm.jni.TApmNativeHelper;

/**
 * Concrete strategies supply only checkModuleEnabled and isFeatureEnabled; they cannot change how
 * values are fetched, because the getters are final.
 */
public abstract class CCStrategyTemplate {
    /**
     *  配置项
     */
    //是否允许初始化
    public static final String FEATURE_INIT = "INIT";
    //是否允许调试模式
    public static final String FEATURE_ENABLED_DEBUG_MODE = "ENABLED_DEBUG_MODE";
    //是否允许设置ServerInfo
    public static final String FEATURE_SET_SERVERINFO = "SET_SERVERINFO";
    //是否允许标记场景加载时间开始
    public static final String FEATURE_MARK_LEVEL_LOAD = "MARK_LEVEL_LOAD";
    //是否允许标记场景加载结束时间
    public static final String FEATURE_MARK_LEVEL_LOAD_COMPLETED = "MARK_LEVEL_LOAD_COMPLETED";
    //是否允许标记场景结束时间
    public static final String FEATURE_MARK_LEVEL_FIN = "MARK_LEVEL_FIN";
    //是否允许设置OpenId
    public static final String FEATURE_SET_OPENID = "SET_OPENID";
    //是否允许设置画质信息
    public static final String FEATURE_SET_QUALITY = "SET_QUALITY";
    //是否允许添加事件
    public static final String FEATURE_POST_EVENT = "POST_EVENT";
    //是否允许添加步骤事件
    public static final String FEATURE_POST_STEP_EVENT = "POST_STEP_EVENT";
    //是否允许检测卡顿
    public static final String FEATURE_DETECT_IN_TIMEOUT = "DETECH_IN_TIMEOUT";
    //是否允许上报PostValue系列数值
    public static final String FEATURE_POST_VALUE_XX = "POST_VALUE_XX";
    //是否允许记录网络延迟
    public static final String FEATURE_POST_NETWORK_LATENCY = "POST_NETWORK_LATENCY";
    //是否允许上传每一帧的耗时
    public static final String FEATURE_POST_FRAME = "POST_FRAME";
    //是否允许上传跟踪状态
    public static final String FEATURE_POST_TRACK_STATE = "POST_TRACK_STATE";
    //是否允许通过QCC获取声明式
    public static final String FEATURE_CHECK_DECLS_BY_QCC = "CHECK_DECLS_BY_QCC";
    //是否允许通过QCC同步获取声明式
    public static final String FEATURE_CHECK_DECLS_BY_QCC_SYNC = "CHECK_DECLS_BY_QCC_SYNC";
    //是否允许添加自定义声明式
    public static final String FEATURE_DEF_DCLS = "DEF_DCLS";
    //是否允许添加Tag
    public static final String FEATURE_TAG_FUNC = "TAG_FUNC";
    //是否允许添加自定义Tag
    public static final String FEATURE_EXT_TAG_FUNC = "EXT_TAG_FUNC";
    //是否允许设置版本标识
    public static final String FEATURE_SET_VERSION_IDEN = "SET_VERSION_IDEN";
    public static final String FEATURE_EXTERNAL_FLASH = "EXTERNAL_FLASH";
    //生命周期中回调的消息 配置项
    public static final String FEATURE_LIFECYCLE = "LIFECYCLE";
    //广播消息 配置项
    public static final String FEATURE_BOARDCAST_RECEIVER = "BOARDCAST_RECEIVER";
    //启动过程中的消息 配置项
    public static final String FEATURE_LAUNCHMSG = "LAUNCH_MSG";
    //帧率收集上传 配置项
    public static final String FEATURE_SAVE_FPS = "SAVE_FPS";
    //是否先在本地结算
    public static final String FEATURE_LOCAL_SETTLE = "LOCAL_SETTLE";
    //是否开启X86性能数据采集
    public static final String FEATURE_X86_OPEN_COLLECT = "X86_OPEN_COLLECT";
    //是否开启内存数据采集
    public static final String FEATURE_MEM_STATE = "MEM_STATE";

    /**
     *  是否允许本模块的启动
     */
    public abstract boolean checkModuleEnabled();

    /**
     *  功能开关
     */
    public abstract boolean isFeatureEnabled(String name);

    /**
     *  从CC服务读取配置值，取不到时返回默认值
     */
    public final int getInt(String name, int value) {
        // The second argument is returned by the native side when the name is absent, so callers
        // choose the default at each call site.
        return TApmNativeHelper.getIntByCCService(name, value);
    }

    /**
     * Same lookup and fallback rule as getInt, for long values.
     */
    public final long getLong(String name, long value) {
        return TApmNativeHelper.getLongByCCService(name, value);
    }

    /**
     * Same lookup and fallback rule as getInt, for double values.
     */
    public final double getDouble(String name, double value) {
        return TApmNativeHelper.getDoubleByCCService(name, value);
    }

    /**
     * Same lookup and fallback rule as getInt, for boolean values.
     */
    public final boolean getBool(String name, boolean value) {
        return TApmNativeHelper.getBoolByCCService(name, value);
    }

    public final  String getString(String name, String key, String value) {
        // The lookup goes through the native helper with the name and the fallback value.
        return TApmNativeHelper.getStringByCCService(name, value);
    }
}
