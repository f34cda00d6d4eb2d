package com.tencent.gcloud.apm.cloudcontrol;

import com.tencent.gcloud.apm.jni.TApmNativeHelper;
import com.tencent.gcloud.apm.template.CCStrategyTemplate;
import com.tencent.gcloud.apm.utils.TApmLogger;

import java.lang.reflect.Field;

/**
 * Cloud-controlled switches and sampling intervals. Every feature starts off, and there are no
 * Java setters, so only the native fill in the constructor changes them.
 */
public class APMCCStrategy extends CCStrategyTemplate
{
	/**
	 * Field initializers have already run when this body starts. The native fill therefore
	 * overwrites the defaults below instead of being reset by them.
	 */
	public APMCCStrategy(boolean debug)
	{
		// native side fills in the fields below from the cloud control config
		TApmNativeHelper.initNativeCCStrategy(this);

		if (debug)
		{
			Class claz = APMCCStrategy.class;
			// getDeclaredFields lists only this class's own fields, private ones included. Reading
			// them from inside this class needs no setAccessible.
			Field[] fields = claz.getDeclaredFields();
			if (null != fields)
			{
				for (Field field : fields)
				{
					try
					{
						String name = field.getName();
						// All declared fields are primitives, so the boxed value is never null. A
						// reference field left null would throw NullPointerException, which this
						// catch does not handle.
						String value = field.get(this).toString();
						TApmLogger.d("CC VLAUE: " + name + "  " + value);
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		// This is logged after the native fill, so it shows the values in effect.
		TApmLogger.i(String.format("intervals:  %d %d %d %d %d", mPssIntervals, mBatteryIntervals, mNetTrafficIntervals, mCpuCurFreqsIntervals, mTopCommandIntervals));
	}

	@Override
	public boolean checkModuleEnabled()
	{
		return mEnabledModule;
	}

	@Override
	public boolean isFeatureEnabled(String featureName)
	{
		// A String switch calls hashCode, so a null featureName throws NullPointerException.
		// Unknown names are logged and treated as disabled.
		switch (featureName)
		{
			case "INIT":
				return mEnabledInitFunc;
			case "MARK_LEVEL_LOAD":
			case "MARK_LEVEL_LOAD_COMPLETED":
			case "MARK_LEVEL_FIN":
				return mEnabledLevelFunc;

			case "CHECK_DECLS_BY_QCC":
			case "CHECK_DECLS_BY_QCC_SYNC":
				return mEnabledDCLSFunc;
			case "TAG_FUNC":
				return mEnabledTagFunc;
			case "EXT_TAG_FUNC":
				return mEnabledExtTagFunc;
			case "POST_EVENT":
				return mEnabledDyeingEventFunc;
			case "POST_STEP_EVENT":
				return mEnabledStepEventFunc;
			case "POST_VALUE_XX":
				return mEnabledPostValueXXFunc;
			case "POST_FRAME":
				return mEnabledPostFrameFunc;
			case "ENABLED_DEBUG_MODE":
				return mEnabledDebugModeFunc;

			// These are always on, whatever cloud control says.
			case "POST_TRACK_STATE":
			case "DEF_DCLS":
			case "SET_OPENID":
			case "SET_QUALITY":
			case "POST_NETWORK_LATENCY":
			case "SET_VERSION_IDEN":
				return true;

			// These are always off, whatever cloud control says.
			case "DETECH_IN_TIMEOUT":
			case "SET_SERVERINFO":
				return false;

			case "EXTERNAL_FLASH":
				return mEnabledExternalFlashFunc;

			case "LIFECYCLE":
				return mEnabledLifeCycle;
			case "BOARDCAST_RECEIVER":
				return mEnabledBroadcastReceiver;
			case "LAUNCH_MSG":
				return mEnabledLaunchMsg;
			case "LOCAL_SETTLE":
				return mEnableLocalSettle;
			case "X86_OPEN_COLLECT":
				return mExnableArchx86;
			case "MEM_STATE":
				return mEnabledMemState;
			default:
				TApmLogger.e("cannot find target rule: " + featureName);
				return false;
		}
	}

	public int getPssIntervals()
	{
		return mPssIntervals;
	}

	public int getBatteryIntervals() {
		return mBatteryIntervals;
	}

	public int getNetTrafficIntervals() {
		return mNetTrafficIntervals;
	}

	public int getCpuCurFreqsIntervals() {
		return mCpuCurFreqsIntervals;
	}

	public int getTopCommandIntervals() {
		return mTopCommandIntervals;
	}

	private boolean mEnabledModule = false;

	private boolean mEnabledInitFunc = false;
	private boolean mEnabledLevelFunc = false;
	private boolean mEnabledDCLSFunc = false;
	private boolean mEnabledDyeingEventFunc = false;
	private boolean mEnabledStepEventFunc = false;
	private boolean mEnabledPostValueXXFunc = false;
	private boolean mEnabledTagFunc = false;
	private boolean mEnabledExtTagFunc = false;
	private boolean mEnabledPostFrameFunc = false;
	private boolean mEnabledDebugModeFunc = false;

	private boolean mEnabledExternalFlashFunc = false;

	// 广播LifeCycle
	private boolean mEnabledLifeCycle = false;
	private boolean mEnabledBroadcastReceiver = false;
	private boolean mEnabledLaunchMsg = false;
	private boolean mEnableLocalSettle = false;
	// 模拟器采集ARCHX86
	private boolean mExnableArchx86 = false;
	private boolean mEnabledMemState = false;

	/**
	 * These fallback intervals are kept if the native fill leaves them unchanged.
	 */
	private int mPssIntervals = 8;
	private int mBatteryIntervals = 2;
	private int mNetTrafficIntervals = 1;
	private int mCpuCurFreqsIntervals = 5;
	private int mTopCommandIntervals = 5;

}
