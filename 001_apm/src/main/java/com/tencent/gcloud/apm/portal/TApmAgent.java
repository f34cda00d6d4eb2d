/*
 * Acts as the single entry point of the performance-monitoring SDK: it creates an ApmModule during
 * initContext and passes every later call on to the modules it holds. Each forwarding method
 * checks one feature flag twice. First it asks the agent-level cloud-control strategy, and if that
 * allows the feature, it asks each module's own strategy before calling the module. The module
 * list, the application Context, the session state and the device helper are shared instance state
 * that only initContext fills in. Calls made before a successful initContext walk an empty list
 * and do nothing, apart from those that return a default value. The native library is loaded when
 * the class is first initialized, before any of this runs.
 */
package com.tencent.gcloud.apm.portal;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.gcloud.apm.apm.ApmModule;
import com.tencent.gcloud.apm.apm.EngineMetaInfoHandler;
import com.tencent.gcloud.apm.cloudcontrol.APMCCStrategy;
import com.tencent.gcloud.apm.cloudcontrol.TApmCCStrategy;
import com.tencent.gcloud.apm.constants.TApmConstant;
import com.tencent.gcloud.apm.jni.TApmNativeHelper;
import com.tencent.gcloud.apm.messageobserver.GeneralObserver;
import com.tencent.gcloud.apm.reporter.TDMReportExecStatusHelper;
import com.tencent.gcloud.apm.template.CCStrategyTemplate;
import com.tencent.gcloud.apm.template.TApmModuleTemplate;
import com.tencent.gcloud.apm.utils.DeviceInfoHelper;
import com.tencent.gcloud.apm.utils.TApmLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TApmAgent {

    static {
        // Runs once, when the class is initialized, before getInstance or any static method can
        // run. If the "apm" native library cannot be found, the class fails to initialize with
        // UnsatisfiedLinkError.
        System.loadLibrary("apm");
    }
    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a reference whose construction it cannot yet see.
     */
    private static volatile TApmAgent sInstance = null;
    /**
     * Holds the application Context stored by initContext, or null before then.
     * initBuglyShareReport checks it for null before using it.
     */
    private Context mContext;
    /**
     * Built once in initContext with the fixed version argument "1.0". Its bundle id and app
     * versions feed the session state, and the object itself is passed to the module.
     */
    private DeviceInfoHelper mDeviceInfoHelper;
    /**
     * Agent-level cloud-control strategy, consulted first by every gated method. It is separate
     * from the APMCCStrategy each module carries, and a feature runs only when both allow it.
     */
    private CCStrategyTemplate mCCStrategy;

    /**
     * Becomes true at the first initContext call that gets past the cloud-control and null-context
     * checks, and nothing here ever resets it. Every later call is therefore refused as a
     * duplicate, even if module initialization failed.
     */
    private boolean mIsInitContext;
    /**
     * Obtained from TDMReportExecStatusHelper.getInstance() in the constructor and handed
     * unchanged to the module built in initContext.
     */
    private TDMReportExecStatusHelper mTdmReporterExecStatusHelper;
    /**
     * Stays null until initContext or disableDomCDNDomain fetches it through
     * SessionState.getInstance().
     */
    private SessionState mSessionState = null;
    /**
     * Plain ArrayList of target modules. It is appended to only inside initContext, so before that
     * call every forwarding loop here runs zero times.
     */
    private List<TApmModuleTemplate> mSDKKitList = new ArrayList<>();


    /**
     * Static and ungated: it goes straight to ApmModule without the agent, its module list or any
     * cloud-control check, so it works whether or not initContext has run.
     */
    public static void startUpFinish() {
        ApmModule.startUpFinish();
    }

    /**
     * Sets the agent-level strategy and reporter helper but does no Context work. All
     * Context-dependent setup is deferred to initContext.
     */
    public TApmAgent() {
        mCCStrategy = new TApmCCStrategy();
        mTdmReporterExecStatusHelper = TDMReportExecStatusHelper.getInstance();
        mIsInitContext = false;
    }

    /**
     * Double-checked locking: the first null check skips the lock once the instance exists, and
     * the second one, inside the lock, stops two racing threads from both constructing it. The
     * constructor is public, so instances made with new bypass this single shared instance.
     */
    public static TApmAgent getInstance(){
        if(sInstance == null) {
            synchronized (TApmAgent.class) {
                if(sInstance == null) {
                    sInstance = new TApmAgent();
                }
            }
        }

        return sInstance;
    }

    /**
     * Records the SDK version in a private SharedPreferences file under a fixed key, writing only
     * when the key is absent or holds a different value. It relies on mContext, so it must run
     * after initContext assigns it, and it logs and returns if mContext is null.
     */
    private void initBuglyShareReport(){
        if(mContext == null) {
            TApmLogger.e("Init Bugly failed");
            return;
        }

        // bugly免初始化，Apm注册信息
        SharedPreferences buglysettings = mContext.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
        // Fixed opaque key in the preferences file, used as given.
        String iden = "b563002ef4";
        if (buglysettings != null) {
            // "N/A" is the default returned when the key is absent, so it marks "never written"
            // and sends control to the else branch below.
            String value = buglysettings.getString(iden, "N/A");
            if (value != null && !value.equals("N/A")) {
                // 有数据,检查版本
                if (!(value.equals("8.0.2.20210407"))) {
                    SharedPreferences.Editor editor = buglysettings.edit();
                    editor.putString(iden, "8.0.2.20210407");
                    // commit() writes synchronously on the calling thread and its boolean result
                    // is not checked.
                    editor.commit();
                }
            } else {
                // 未写入
                SharedPreferences.Editor editor = buglysettings.edit();
                editor.putString(iden, "8.0.2.20210407");
                editor.commit();
            }
        }
    }

    /**
     * Returns the same fixed version string that initBuglyShareReport writes to preferences.
     */
    public String getSDKVersion() {
        TApmLogger.v("GetSDKVersion");
        return "8.0.2.20210407";
    }

    /**
     * Has no cloud-control gate at either level: each module in the list receives the time.
     */
    public void syncServerTime(long nowTime){
        TApmLogger.d("syncServerTime");
        for(TApmModuleTemplate module: mSDKKitList) {
            module.syncServerTime(nowTime);
        }
    }

    /**
     * Can run before initContext because it gets SessionState through the same getInstance() call
     * that initContext uses later. The setting is made on that object, not on the agent.
     */
    public void disableDomCDNDomain() {
        mSessionState = SessionState.getInstance();
        mSessionState.disableDomCDNURL();
        TApmLogger.v("Overseas URL");
    }
    /**
     * Return codes: 10003 when cloud control rejects x86 collection or INIT, 10002 for a null
     * context, and 10001 on any call after the first one that got past those checks. Otherwise it
     * returns the result of the last module whose INIT is enabled, or 10003 for a module whose INIT
     * cloud control turned off.
     */
    public int initContext(Context context,String appId, String channelId, boolean isDebug)  {
        // 设置SDK日志接口
        TApmLogger.setLogObserver(new GeneralObserver("TApmOnLog", false));

        // The log observer above is installed before any check, so even rejected or duplicate
        // calls log through it. Because the cloud-control checks come before the duplicate check,
        // a repeat call can return the cloud-control code instead of the duplicate code.
        if(DeviceInfoHelper.isArch86() && !mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_X86_OPEN_COLLECT)) {
            TApmLogger.e("x86 collection disabled by cc");
            return TApmConstant.DISABLED_BY_CC;
        }

        // cc
        if (!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_INIT)) {
            TApmLogger.e("ignored by cc");
            return TApmConstant.DISABLED_BY_CC;
        }

        // 是否初始化了上下文

        if (mIsInitContext) {
            TApmLogger.e("InitContext has benn invoked");
            return TApmConstant.DUPLICATE_INIT;
        }

        // 上下文参数是否合法
        if (context == null) {
            TApmLogger.e("Context is null");
            return TApmConstant.CONTEXT_IS_NULL;
        }

        int retValue = 0;
        // The flag is set before any module work, so an exception or failure further down still
        // blocks a second attempt.
        mIsInitContext = true;
        // Keeps the application Context instead of the caller's, so the long-lived singleton does
        // not hold on to a shorter-lived Context such as an Activity.
        mContext = context.getApplicationContext();

        // Must follow the mContext assignment, because initBuglyShareReport returns early when
        // mContext is null.
        initBuglyShareReport();

        // 初始化deviceHelper
        mDeviceInfoHelper = new DeviceInfoHelper(mContext, "1.0");

        // 初始化sessionstate
        mSessionState = SessionState.getInstance();
        // Depends on mDeviceInfoHelper being built on the line above: its bundle id and app
        // distribution and build versions are passed in here together with the caller's appId and
        // channelId.
        mSessionState.initSessionState(mContext, appId, mDeviceInfoHelper.mBundleId,
                mDeviceInfoHelper.mAppDistVersion, mDeviceInfoHelper.mAppBuildVersion, channelId);

        if (isDebug) {
            // Native debug mode is switched on before the module is constructed and initialized,
            // so the native side is already in debug mode during that setup.
            TApmNativeHelper.enableDebugMode();
        }

        // The module gets its own APMCCStrategy, built from isDebug, plus the shared reporter
        // helper, session state and device helper. These are the objects its feature checks and
        // reports use.
        TApmModuleTemplate tapmProxy = new ApmModule("APM",
                appId, new APMCCStrategy(isDebug), mTdmReporterExecStatusHelper, mSessionState,
                mDeviceInfoHelper);

        mSDKKitList.add(tapmProxy);

        // retValue is overwritten for each module, so the last module decides the result. With the
        // single module added above, if its INIT flag is on, the method returns whatever
        // module.initContext returns. Otherwise it returns the cloud-control code, and setContext
        // is never called on that module.
        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_INIT)) {
                module.setContext(mContext);
                retValue = module.initContext(appId, channelId, isDebug);
            } else {
                TApmLogger.e("initContext ignored by " + module.getModuleName());
                retValue = TApmConstant.DISABLED_BY_CC;
            }
        }
        TApmLogger.w("TApm init finished");
        return retValue;
    }

    public void enableDebugMode() {
        // Gated twice, like the other forwarders, but a module that refuses debug mode is skipped
        // without a log line.
        if (!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_ENABLED_DEBUG_MODE)) {
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_ENABLED_DEBUG_MODE)) {
                module.enableDebugMode();
            }
            // NO Need print IGNORE debug, 这个可以忽略掉
        }
    }

    /**
     * Forwards the two server identifiers unchanged to each module whose SET_SERVERINFO flag is
     * on, and logs an error for each module that refuses.
     */
    public void setServerInfo(String microId, String serialId) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_SET_SERVERINFO)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if(module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_SET_SERVERINFO)) {
                module.setServerInfo(microId, serialId);
            }else{
                TApmLogger.e(("setServerInfo ignored by " + module.getModuleName()));
            }
        }
    }

    /**
     * 标记进入某个场景
     *
     * @param subEventName 场景名称
     */
    public void markLevelLoad(String subEventName) {
        // Unlike most gated methods here, a refusal at the agent level is logged as an error
        // rather than skipped silently.
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_LOAD)){
            TApmLogger.e("MarkLevelLoad disabled by cc");
            return;
        }

        TApmLogger.w("MarkLevelLoad: "+subEventName);
        for (TApmModuleTemplate module : mSDKKitList) {
            if(module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_LOAD)) {
                module.markLevelLoad(subEventName);
            }else{
                TApmLogger.e(("MarkLevelLoad ignored by " + module.getModuleName()));
            }
        }
    }

    /**
     * 结束标记进入场景
     */
    public void markLevelFin() {
        // Ends the scene started by markLevelLoad. It returns silently when the agent-level flag
        // is off, but logs for each module that refuses.
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_FIN)){
            return;
        }
        TApmLogger.w("MarkLevelFin: ");
        for (TApmModuleTemplate module : mSDKKitList) {
            if(module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_FIN)) {
                module.markLevelFin();
            }else{
                TApmLogger.e(("markLevelFin ignored by " + module.getModuleName()));
            }
        }
    }

    /**
     * @param avg 场景平均fps值
     * @param fpsdots fps曲线
     */
    public void saveFps(float avg,
                        int max,
                        int min,
                        int ttimes,
                        int htimes,
                        int ltimes,
                        int custimes,
                        int numOfLfps1,
                        int numOfLfps2,
                        int numOfLfps3,
                        String fpsdots) {
        // All eleven arguments go to each enabled module unchanged and in the same order, and only
        // fpsdots is logged.
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_SAVE_FPS)){
            return;
        }

        TApmLogger.w("SaveFps: " + fpsdots);

        for (TApmModuleTemplate module : mSDKKitList) {
            if(module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_SAVE_FPS)) {
                module.saveFps(avg, max, min, ttimes, htimes, ltimes, custimes, numOfLfps1,
                        numOfLfps2, numOfLfps3, fpsdots);
            }else{
                TApmLogger.w("saveFps ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * 存储gpu型号
     * @param gpu_model
     */
    public void saveGpuInfo(String gpu_model) {
        // Gated on the MARK_LEVEL_LOAD feature flag at both levels, so turning off scene marking
        // through cloud control also stops GPU model forwarding.
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_LOAD)){
            return;
        }
        TApmLogger.i("SaveGpuInfo: "+gpu_model);

        for (TApmModuleTemplate module : mSDKKitList) {
            if(module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_LOAD)) {
                module.saveGpuInfo(gpu_model);
            }else{
                TApmLogger.i("saveFps ignored by " + module.getModuleName());
            }
        }

    }

    /**
     * 设置用戶openId
     * @param openId
     */
    public void setOpenId(String openId) {
        // A module that refuses the openId is skipped without a log line.
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_SET_OPENID)){
            return;
        }

        for(TApmModuleTemplate module: mSDKKitList) {
            if(module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_SET_OPENID)) {
                module.setOpenId(openId);
            }
        }
    }

    /**
     * 游戏画质设置
     * @param quality
     */
    public void setQulaity(int quality) {
        // Passes the quality value through unchanged. Its range is left to the module.
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_SET_QUALITY)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if(module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_SET_QUALITY)) {
                module.setQulaity(quality);
            }else{
                TApmLogger.d("setQulaity ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * Map overload of postEvent. All three postEvent overloads share the POST_EVENT flag, so one
     * cloud-control switch turns them all on or off.
     */
    public void postEvent(String eventName, Map<String, String> params) {
         if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_EVENT)){
             return;
         }

        for (TApmModuleTemplate module : mSDKKitList) {
            if(module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_EVENT)) {
                module.postEvent(eventName, params);
            }else{
                TApmLogger.d("postEvent map ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * String-parameter overload: the event name and parameter string go to the module's postEvent
     * unchanged.
     */
    public void postEvent(String eventName, String params) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_EVENT)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_EVENT)) {
                module.postEvent(eventName, params);
            } else {
                TApmLogger.d("postEvent ss ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * This int-key overload shares the POST_EVENT flag but calls the module's postDyeingEvent, not
     * postEvent.
     */
    public void postEvent(int key,String value) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_EVENT)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_EVENT)) {
                module.postDyeingEvent(key, value);
            } else {
                TApmLogger.d("postEvent is ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * The STEP_EVENT flag gates this method, both addCustomParamsInStepEvent overloads and
     * linkStepEventSession, so one cloud-control switch covers the whole step-event group.
     */
    public void postStepEvent(String eventName, int step, int orderId, int result, String params,
                              String logInfo, boolean isSuccess, boolean isAddUpon) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_STEP_EVENT)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_STEP_EVENT)) {
                module.postStepEvent(eventName, step, orderId, result, params, logInfo, isSuccess,
                        isAddUpon);
            } else {
                TApmLogger.d("postStepEvent ignored by " + module.getModuleName());
            }
        }
    }

    public void detectInTimeout() {
        // Refusals are silent at both the agent and module level.
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_DETECT_IN_TIMEOUT)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_DETECT_IN_TIMEOUT)) {
                module.detectInTimeout();
            }
        }
    }

    public void markLevelLoadCompleted() {
        // Has its own flag, separate from MARK_LEVEL_LOAD and MARK_LEVEL_FIN, so completion can be
        // switched off on its own.
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_LOAD_COMPLETED)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_LOAD_COMPLETED)) {
                module.markLevelLoadCompleted();
            } else {
                TApmLogger.e("markLevelLoadCompleted ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * Both addCustomParamsInGame overloads are gated on the MARK_LEVEL_FIN flag, so they follow
     * the same cloud-control switch as markLevelFin.
     */
    public void addCustomParamsInGame(Map<String,String> params) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_FIN)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_FIN)) {
                module.addCustomParamsInGame(params);
            } else {
                TApmLogger.e("addCustomParamsInGame ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * String overload: same gate and forwarding as the map overload above.
     */
    public void addCustomParamsInGame(String s) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_FIN)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_FIN)) {
                module.addCustomParamsInGame(s);
            } else {
                TApmLogger.e("addCustomParamsInGame ignored by " + module.getModuleName());
            }
        }
    }

    public void addCustomParamsInStepEvent(String event_name, Map<String,String> params) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_STEP_EVENT)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_STEP_EVENT)) {
                module.addCustomParamsInStepEvent(event_name, params);
            } else {
                TApmLogger.e("addCustomParamsInStepEvent ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * String overload of the step-event custom parameters, gated the same way as the map overload
     * above.
     */
    public void addCustomParamsInStepEvent(String event_name, String s) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_STEP_EVENT)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_STEP_EVENT)) {
                module.addCustomParamsInStepEvent(event_name, s);
            } else {
                TApmLogger.e("addCustomParamsInStepEvent ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * Gated by the POST_TRACK_STATE flag. Position and the three rotation angles go through
     * unchanged.
     */
    public void postCoordinates(float x, float y, float z, float pitch, float yaw, float roll) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_TRACK_STATE)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_TRACK_STATE)) {
                module.postCoordinates(x, y, z, pitch, yaw, roll);
            } else {
                TApmLogger.d("postCoordinates ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * Returns -1 when the agent-level flag is off, when the list is empty, or when no module
     * allows the feature. Otherwise only the first module that allows it answers, because of the
     * break. For example, with modules [A refuses, B allows, C allows], A is logged, B's result is
     * returned and C is never asked.
     */
    public int checkDCLSByQcc(String default_cfg, String bp_cfg_ver, String conn_mc_enabled) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_CHECK_DECLS_BY_QCC)){
            return -1;
        }

        int devCls = -1;

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_CHECK_DECLS_BY_QCC)) {
                devCls = module.checkDCLSByQcc(default_cfg, bp_cfg_ver, conn_mc_enabled);
                break;
            } else {
                TApmLogger.d("checkDCLSByQcc ignored by " + module.getModuleName());
            }
        }
        return devCls;
    }

    /**
     * 设备分级接口（同步）
     *
     * @return 未启用或无模块处理时返回-1
     */
    public int checkDCLSByQccSync(String default_cfg, String bp_cfg_ver, String conn_mc_enable) {
        // Same first-enabled-module rule as checkDCLSByQcc, but under its own SYNC flag, so the
        // two lookups can be switched independently.
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_CHECK_DECLS_BY_QCC_SYNC)){
            return -1;
        }

        int devCls = -1;

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_CHECK_DECLS_BY_QCC_SYNC)) {
                devCls = module.checkDCLSByQccSync(default_cfg, bp_cfg_ver, conn_mc_enable);
                break;

            } else {
                TApmLogger.d("checkDCLSByQccSync ignored by " + module.getModuleName());
            }
        }
        return devCls;
    }

    /**
     * 上报帧率接口
     *
     * @param fps
     */
    public void postFrame(float fps) {
        // Module-level refusals are not logged, which keeps a per-frame call from writing a log
        // line every frame.
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_FRAME)){
            return;
        }

        for(TApmModuleTemplate module: mSDKKitList) {
            if(module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_FRAME)) {
                module.postFrame(fps);
            }
        }
    }

    /**
     * Gated by the POST_NETWORK_LATENCY flag. The latency value is passed through unchanged.
     */
    public void postNetLatency(int uwnLatency) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_NETWORK_LATENCY)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_NETWORK_LATENCY)) {
                module.postNetLatency(uwnLatency);
            }else{
                TApmLogger.d("postNetLatency ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * tupple 通用上报接口
     */
    public void beginTupleWrap(String category) {
        // The tuple begin and end calls and every postValue overload share the single
        // POST_VALUE_XX flag. As long as the flag does not change between them, a begin and its
        // end are either both forwarded or both dropped.
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
                module.beginTupleWrap(category);
            } else {
                TApmLogger.d("beginTupleWrap ignored by " + module.getModuleName());
            }
        }
    }

    public void endTupleWrap() {
        // Closes the group opened by beginTupleWrap, under the same flag, so the two stay paired.
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
                module.endTupleWrap();
            } else {
                TApmLogger.d("endTupleWrap ignored by " + module.getModuleName());
            }
        }

    }

    /**
     * The three postValueF overloads differ only in carrying one, two or three float values for
     * the same category and key.
     */
    public void postValueF(String category, String key, float a) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
                module.postValueF(category, key, a);
            } else {
                TApmLogger.d("postValueF ignored by " + module.getModuleName());
            }
        }
    }

    public void postValueF(String category, String key, float a, float b) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
                module.postValueF(category, key, a, b);
            } else {
                TApmLogger.d("postValueF ignored by " + module.getModuleName());
            }
        }
    }

    public void postValueF(String category, String key, float a, float b, float c) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
                module.postValueF(category, key, a, b, c);
            } else {
                TApmLogger.d("postValueF ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * The three postValueI overloads mirror postValueF with int values, under the same flag.
     */
    public void postValueI(String category, String key, int a) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
                module.postValueI(category, key, a);
            } else {
                TApmLogger.d("postValueI ignored by " + module.getModuleName());
            }
        }
    }

    public void postValueI(String category, String key, int a, int b) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
                module.postValueI(category, key, a, b);
            } else {
                TApmLogger.d("postValueI ignored by " + module.getModuleName());
            }
        }
    }

    public void postValueI(String category, String key, int a, int b, int c) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)){
           return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
                module.postValueI(category, key, a, b, c);
            } else {
                TApmLogger.d("postValueI ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * String-valued variant of the tuple value calls, under the same flag.
     */
    public void postValueS(String category, String key, String value) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
                module.postValueS(category, key, value);
            } else {
                TApmLogger.d("postValueS ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * A module that refuses the caller-defined device class is skipped without a log line.
     */
    public void setDefinedDeviceClass(int dcls) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_DEF_DCLS)){
            return;
        }

        for(TApmModuleTemplate module: mSDKKitList) {
            if(module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_DEF_DCLS)) {
                module.setDefinedDeviceClass(dcls);
            }
        }
    }

    /**
     * The only forwarder with no cloud-control gate: each module in the list receives the target
     * frame rate.
     */
    public void setTargetFramerate(int fps) {
        for(TApmModuleTemplate module: mSDKKitList) {
            module.setTargetFramerate(fps);
        }
    }

    /**
     * beginExtTag and endExtTag share the EXT_TAG_FUNC flag and both take the tag name, so each
     * end names the tag it closes.
     */
    public void beginExtTag(String tag_name) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_EXT_TAG_FUNC)){
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_EXT_TAG_FUNC)) {
                module.beginExtTag(tag_name);
            } else {
                TApmLogger.d("beginExtTag ignored by " + module.getModuleName());
            }
        }
    }

    public void endExtTag(String tag_name) {
        if (!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_EXT_TAG_FUNC)) {
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_EXT_TAG_FUNC)) {
                module.endExtTag(tag_name);
            } else {
                TApmLogger.d("endExtTag ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * Uses the TAG_FUNC flag, separate from the ext-tag pair. Its matching endTag takes no name.
     */
    public void beginTag(String tag_name) {
        if (!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_TAG_FUNC)) {
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_TAG_FUNC)) {
                module.beginTag(tag_name);
            } else {
                TApmLogger.d("beginTag ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * Takes no tag name. What it closes is left to the module.
     */
    public void endTag() {
        if (!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_TAG_FUNC)) {
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_TAG_FUNC)) {
                module.endTag();
            } else {
                TApmLogger.d("endTag ignored by " + module.getModuleName());
            }
        }
    }

    /**
     * Module refusals are silent here, as they are in beignExclude and endExclude.
     */
    public void setVersionIden(String vers) {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_SET_VERSION_IDEN)){
            return;
        }

        for(TApmModuleTemplate module: mSDKKitList) {
            if(module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_SET_VERSION_IDEN)) {
                module.setVersionIden(vers);
            }
        }
    }

    /**
     * beignExclude and endExclude are gated on the SET_VERSION_IDEN flag, the same switch as
     * setVersionIden, so all three turn on or off together.
     */
    public void beignExclude() {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_SET_VERSION_IDEN)){
            return;
        }

        for(TApmModuleTemplate module: mSDKKitList) {
            if(module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_SET_VERSION_IDEN)) {
                module.beignExclude();
            }
        }
    }

    public void endExclude() {
        if(!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_SET_VERSION_IDEN)){
            return;
        }

        for(TApmModuleTemplate module: mSDKKitList) {
            if(module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_SET_VERSION_IDEN)) {
                module.endExclude();
            }
        }
    }

    public void InitStepEventContext() {

    }

    /**
     * Passes the session id on to each module whose POST_STEP_EVENT flag is on.
     */
    public void linkStepEventSession(String session_id) {
        if (!mCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_STEP_EVENT)) {
            return;
        }

        for (TApmModuleTemplate module : mSDKKitList) {
            if (module.getCCStrategy().isFeatureEnabled(CCStrategyTemplate.FEATURE_POST_STEP_EVENT)) {
                module.linkStepEventSession(session_id);
            } else {
                TApmLogger.d("linkStepEventSession ignored by " + module.getModuleName());
            }
        }
    }

    public void ReleaseStepEventContext() {

    }

    /**
     * Ungated. The loop body returns on its first pass, so the first module alone answers. The
     * fallback string is reached only when the list is empty, for example before initContext:
     * errorCode 5 then yields "unknow error: 5".
     */
    public String getErrorMsg(int errorCode) {
        for (Iterator<TApmModuleTemplate> iterator = mSDKKitList.iterator(); iterator.hasNext(); ) {
            TApmModuleTemplate module = iterator.next();
            return module.getErrorMsg(errorCode);
        }

        return "unknow error: " + errorCode;
    }

    public void setEngineMetaInfo(int engineType,String engineVersion,int graphicsApi,String gpuName,String gpuInfoVendor,
                                  String gpuInfoVersion,int gpuInfoMemorySize,int maximumTexture2D,int supportRendertargetCount,int openGLESVersion) {
        // Maps the integer engine code: 1 becomes Unity, 2 becomes Unreal, and any other value,
        // such as 0 or 3, stays UnKnow. The method uses only static handler calls, with no
        // cloud-control check and no need for initContext.
        EngineMetaInfoHandler.EngineType engineTypeEnum = EngineMetaInfoHandler.EngineType.UnKnow;
        switch (engineType){
            case 1:
                engineTypeEnum = EngineMetaInfoHandler.EngineType.Unity;
                break;
            case 2:
                engineTypeEnum = EngineMetaInfoHandler.EngineType.Unreal;
                break;
            default:
                break;
        }
        EngineMetaInfoHandler.getEngineMetaInfo();
        // The handler takes 0/1 flags: multi-threaded rendering when a texture size is given, and
        // OpenGL ES when a GLES version is.
        EngineMetaInfoHandler.setEngineMetaInfo(engineTypeEnum,engineVersion,graphicsApi,gpuName,gpuInfoVendor,
                gpuInfoVersion, gpuInfoMemorySize, maximumTexture2D > 0 ? 1 : 0, supportRendertargetCount,
                openGLESVersion > 0 ? 1 : 0);
    }
}
