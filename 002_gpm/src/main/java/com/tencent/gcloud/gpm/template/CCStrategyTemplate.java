/*
 * Abstract base for a module's configuration strategy. Subclasses decide whether the module as a
 * whole is on and whether each named feature is on. The final typed getters pass a config id and a
 * caller-chosen default straight to GPMNativeHelper's CC-service lookups. Callers test a feature
 * with one of the FEATURE_ keys and then read tuning values through the getters. Because each
 * getter is final, every subclass reads configuration the same way and can only change the on/off
 * decisions.
 */
package com.tencent.gcloud.gpm.template;

import com.tencent.gcloud.gpm.jni.GPMNativeHelper;

public abstract class CCStrategyTemplate {
	
	/**
	 * These are the keys handed to isFeatureEnabled, and a subclass matches on the string value,
	 * not the constant's name. Names and values do not always match: FEATURE_LAUNCHMSG holds
	 * LAUNCH_MSG, and FEATURE_DETECT_IN_TIMEOUT holds its own spelling.
	 */
	public static final String FEATURE_INIT                          = "INIT";
	public static final String FEATURE_ENABLED_DEBUG_MODE            = "ENABLED_DEBUG_MODE";
	public static final String FEATURE_SET_SERVERINFO                = "SET_SERVERINFO";
	public static final String FEATURE_MARK_LEVEL_LOAD               = "MARK_LEVEL_LOAD";
	public static final String FEATURE_MARK_LEVEL_LOAD_COMPLETED     = "MARK_LEVEL_LOAD_COMPLETED";
	public static final String FEATURE_MARK_LEVEL_FIN                = "MARK_LEVEL_FIN";
	public static final String FEATURE_SET_OPENID                    = "SET_OPENID";
	public static final String FEATURE_SET_QUALITY                   = "SET_QUALITY";
	public static final String FEATURE_POST_EVENT                    = "POST_EVENT";
	public static final String FEATURE_POST_STEP_EVENT               = "POST_STEP_EVENT";
	public static final String FEATURE_DETECT_IN_TIMEOUT             = "DETECH_IN_TIMEOUT";
	public static final String FEATURE_POST_VALUE_XX                 = "POST_VALUE_XX";
	public static final String FEATURE_POST_NETWORK_LATENCY          = "POST_NETWORK_LATENCY";
	public static final String FEATURE_POST_FRAME                    = "POST_FRAME";
	public static final String FEATURE_POST_TRACK_STATE              = "POST_TRACK_STATE";
	public static final String FEATURE_CHECK_DECLS_BY_QCC            = "CHECK_DECLS_BY_QCC";
	public static final String FEATURE_CHECK_DECLS_BY_QCC_SYNC       = "CHECK_DECLS_BY_QCC_SYNC";
	public static final String FEATURE_DEF_DCLS                      = "DEF_DCLS";
	public static final String FEATURE_TAG_FUNC                      = "TAG_FUNC";
	public static final String FEATURE_SET_VERSION_IDEN              = "SET_VERSION_IDEN";
	public static final String FEATURE_EXTERNAL_FLASH                = "EXTERNAL_FLASH";
	public static final String FEATURE_LIFECYCLE                     = "LIFECYCLE";
	public static final String FEATURE_BOARDCAST_RECEIVER            = "BOARDCAST_RECEIVER";
	public static final String FEATURE_LAUNCHMSG                     = "LAUNCH_MSG";
	public static final String FEATURE_SAVE_FPS                      = "SAVE_FPS";
	public static final String FEATURE_LOCAL_SETTLE                  = "LOCAL_SETTLE";
	
	/**
	 * checkModuleEnabled answers for the whole module, and isFeatureEnabled answers for one of the
	 * keys above.
	 */
	public abstract boolean checkModuleEnabled();
	public abstract boolean isFeatureEnabled(String featureName);
	
	/**
	 * Each typed getter forwards id and defVal unchanged to the matching native call, so the
	 * fallback is set per call site rather than stored here.
	 */
	public final int getInt(String id, int defVal){
		return GPMNativeHelper.getIntByCCService(id, defVal);
	}
	
	public final long getLong(String id, long defVal){
		return GPMNativeHelper.getLongByCCService(id, defVal);
	}
	
	public final double getDouble(String id, double defVal){
		return GPMNativeHelper.getDoubleByCCService(id, defVal);
	}

	public final boolean getBool(String id, boolean defVal){
		return GPMNativeHelper.getBoolByCCService(id, defVal);
	}

	public final String getString(String id, String charset, String defVal){
		return GPMNativeHelper.getStringByCCService(id, defVal);
	}
}
