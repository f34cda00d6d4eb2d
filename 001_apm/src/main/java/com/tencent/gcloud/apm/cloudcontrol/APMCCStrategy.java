/*
 * Holds cloud-control switches and sampling intervals for the monitoring module. The constructor
 * passes the object to the native initNativeCCStrategy, which fills the private fields. Field
 * initializers run before the constructor body, so the defaults below apply to any field the
 * native code leaves alone. Afterwards the constructor can dump every declared field and always
 * logs the five intervals. checkModuleEnabled reports the module switch, and isFeatureEnabled maps
 * each feature name to one of the flags or to a fixed answer.
 */
package com.tencent.gcloud.apm.cloudcontrol;

import com.tencent.gcloud.apm.jni.TApmNativeHelper;
import com.tencent.gcloud.apm.template.CCStrategyTemplate;
import com.tencent.gcloud.apm.utils.TApmLogger;

import java.lang.reflect.Field;

public class APMCCStrategy extends CCStrategyTemplate
{
	public APMCCStrategy(boolean debug)
	{
		// native side fills in the fields below from the cloud control config
		TApmNativeHelper.initNativeCCStrategy(this);

		if (debug)
		{
			// Only fields declared in this class are listed, not inherited ones. Because the
			// caller is the same class, field.get may read the private ones, and boxed booleans
			// and ints print as their text form.
			Class claz = APMCCStrategy.class;
			Field[] fields = claz.getDeclaredFields();
			if (null != fields)
			{
				for (Field field : fields)
				{
					try
					{
						String name = field.getName();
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

		// Logged after the native fill, so it shows the values actually in force, for example 8 2
		// 1 5 5 when nothing was overwritten.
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
		// Switching on a String throws NullPointerException for a null name.
		switch (featureName)
		{
			case FEATURE_INIT:
				return mEnabledInitFunc;
			// All three level-marking features share the single level switch.
			case FEATURE_MARK_LEVEL_LOAD:
			case FEATURE_MARK_LEVEL_LOAD_COMPLETED:
			case FEATURE_MARK_LEVEL_FIN:
				return mEnabledLevelFunc;

			case FEATURE_CHECK_DECLS_BY_QCC:
			case FEATURE_CHECK_DECLS_BY_QCC_SYNC:
				return mEnabledDCLSFunc;
			case FEATURE_TAG_FUNC:
				return mEnabledTagFunc;
			case FEATURE_EXT_TAG_FUNC:
				return mEnabledExtTagFunc;
			case FEATURE_POST_EVENT:
				return mEnabledDyeingEventFunc;
			case FEATURE_POST_STEP_EVENT:
				return mEnabledStepEventFunc;
			case FEATURE_POST_VALUE_XX:
				return mEnabledPostValueXXFunc;
			case FEATURE_POST_FRAME:
				return mEnabledPostFrameFunc;
			case FEATURE_ENABLED_DEBUG_MODE:
				return mEnabledDebugModeFunc;

			// These features stay on whatever the cloud config says.
			case FEATURE_POST_TRACK_STATE:
			case FEATURE_DEF_DCLS:
			case FEATURE_SET_OPENID:
			case FEATURE_SET_QUALITY:
			case FEATURE_POST_NETWORK_LATENCY:
			case FEATURE_SET_VERSION_IDEN:
				return true;

			// These features stay off whatever the cloud config says.
			case FEATURE_DETECT_IN_TIMEOUT:
			case FEATURE_SET_SERVERINFO:
				return false;

			case FEATURE_EXTERNAL_FLASH:
				return mEnabledExternalFlashFunc;

			case FEATURE_LIFECYCLE:
				return mEnabledLifeCycle;
			case FEATURE_BOARDCAST_RECEIVER:
				return mEnabledBroadcastReceiver;
			case FEATURE_LAUNCHMSG:
				return mEnabledLaunchMsg;
			case FEATURE_LOCAL_SETTLE:
				return mEnableLocalSettle;
			case FEATURE_X86_OPEN_COLLECT:
				return mEnableArchx86;
			case FEATURE_MEM_STATE:
				return mEnabledMemState;
			// Unrecognised names are logged as errors and treated as disabled.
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

	/**
	 * Every switch defaults to false, so a feature is off unless native code sets it.
	 */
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
	private boolean mEnableArchx86 = false;
	private boolean mEnabledMemState = false;

	private int mPssIntervals = 8;
	private int mBatteryIntervals = 2;
	private int mNetTrafficIntervals = 1;
	private int mCpuCurFreqsIntervals = 5;
	private int mTopCommandIntervals = 5;

}
