/*
 * Answers cloud-control questions for the APM module from boolean flags and three interval counts
 * held on the instance. The constructor first passes the instance to native code through
 * GPMNativeHelper, then optionally dumps every declared field and always logs the intervals.
 * checkModuleEnabled reports the module flag, isFeatureEnabled maps each feature name to one flag
 * or a fixed answer, and the getters return the intervals; no Java method here assigns a field
 * after its initializer.
 */
package com.tencent.gcloud.gpm.cloudcontrol;

import com.tencent.gcloud.gpm.jni.GPMNativeHelper;
import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.lang.reflect.Field;

public class APMCCStrategy extends CCStrategyTemplate {

    /**
     * All flags start false; checkModuleEnabled reads mEnabledModule, isFeatureEnabled reads each
     * of the others, and the debug dump reads every one by reflection.
     */
    private boolean mEnabledModule = false;

    private boolean mEnabledInitFunc = false;

    private boolean mEnabledLevelFunc = false;

    private  boolean mEnabledDCLSFunc = false;

    private boolean mEnabledDyeingEventFunc = false;

    private boolean mEnabledStepEventFunc = false;

    private boolean mEnabledPostValueXXFunc = false;

    private boolean mEnabledTagFunc = false;

    private boolean mEnabledPostFrameFunc = false;

    private boolean mEnabledDebugModeFunc = false;

    private boolean mEnabledExternalFlashFunc = false;

    private boolean mEnabledLifeCycle = false;

    private boolean mEnabledBroadcastReceiver = false;

    private boolean mEnabledLaunchMsg = false;

    private boolean mEnableLocalSettle = false;

    /**
     * Interval counts default to 8, 2 and 1; the getters below return them unchanged and the
     * constructor logs them.
     */
    private int mPssIntervals = 8;
    private int mBatteryIntervals = 2;
    private int mNetTrafficIntervals = 1;

    public APMCCStrategy(boolean debug) {
        // Runs before the dump and the interval log, so both report the field values as they stand
        // once the native call returns.
        GPMNativeHelper.initNativeCCStrategy(this);
        if (debug == true) {
            Class claz = APMCCStrategy.class;
            Field[] fields = claz.getDeclaredFields();
            if (fields != null){
                // getDeclaredFields lists only this class's own fields, so inherited ones are not
                // dumped; field.get boxes each primitive, so toString is never called on null.
                for (Field field : fields){
                    try {
                        String name = field.getName();
                        String value = field.get(this).toString();
                        GPMLogger.d("CC VLAUE: " + name + "  " + value);
                    }catch (IllegalAccessException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        GPMLogger.i("intervals: " + this.mPssIntervals + " " + this.mBatteryIntervals + " " + this.mNetTrafficIntervals);
    }

    @Override
    public boolean checkModuleEnabled(){

        return mEnabledModule;
    }

    @Override
    public boolean isFeatureEnabled(String feature){
        // Three switches are tried in turn, and a name none of them matches reaches the final
        // default, which logs it and returns false. A null feature throws NullPointerException at
        // the first switch. For example, FEATURE_MARK_LEVEL_FIN returns mEnabledLevelFunc, which
        // is false by default.
        switch (feature) {
            case FEATURE_INIT:
                return mEnabledInitFunc;

            case FEATURE_MARK_LEVEL_LOAD:
            case FEATURE_MARK_LEVEL_LOAD_COMPLETED:
            case FEATURE_MARK_LEVEL_FIN:
                return mEnabledLevelFunc;

            case FEATURE_CHECK_DECLS_BY_QCC:
            case FEATURE_CHECK_DECLS_BY_QCC_SYNC:
                return mEnabledDCLSFunc;

            case FEATURE_TAG_FUNC:
                return mEnabledTagFunc;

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

            // These six features always return true, whatever the flags hold.
            case FEATURE_POST_TRACK_STATE:
            case FEATURE_DEF_DCLS:
            case FEATURE_SET_OPENID:
            case FEATURE_SET_QUALITY:
            case FEATURE_POST_NETWORK_LATENCY:
            case FEATURE_SET_VERSION_IDEN:
                return true;

            default:
                break;
        }

        switch (feature) {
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

            default:
                break;

        }

        // Timeout detection and server info always return false here, without the error log that
        // unknown names get.
        switch (feature){
            case FEATURE_DETECT_IN_TIMEOUT:
            case FEATURE_SET_SERVERINFO:
                return false;
            default:
                GPMLogger.e("cannot find target rule: " + feature);
                return false;

        }
    }

    public int getPssIntervals(){
        return mPssIntervals;
    }

    public int getBatteryIntervals(){
        return mBatteryIntervals;
    }

    public int getNetTrafficIntervals(){
        return mNetTrafficIntervals;
    }


}
