/*
 * Performance-monitoring module that checks each public call against cloud-control feature flags
 * and passes the data to native code through GPMNativeHelper. initContext must run first: it
 * builds the QccAgent, resolves the APMCCStrategy, registers lifecycle listeners, and starts
 * Routine and native monitoring. Only after all of that does it set the init flag that validCheck
 * requires. Scenes follow a load, load-completed, finish sequence keyed by a per-scene index, with
 * a bounded tag stack nested inside the open scene. The open id is saved in the "apm_cfg"
 * preferences, so a later session can reuse it when none is supplied.
 */
package com.tencent.gcloud.gpm.apm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.gcloud.gpm.GPMBuildConfig;
import com.tencent.gcloud.gpm.cloudcontrol.APMCCStrategy;
import com.tencent.gcloud.gpm.jni.GPMNativeHelper;
import com.tencent.gcloud.apm.apm.NetworkUtil;
import com.tencent.gcloud.apm.portal.SessionState;
import com.tencent.gcloud.apm.qcc.QccAgent;
import com.tencent.gcloud.gpm.receiver.ReceiverMgr;
import com.tencent.gcloud.apm.reporter.TDMReportExecStatusHelper;
import com.tencent.gcloud.apm.stepevent.StepEventPortal;
import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.template.GPMModuleTemplate;
import com.tencent.gcloud.gpm.utils.DeviceInfoHelper;
import com.tencent.gcloud.apm.utils.FileUtil;
import com.tencent.gcloud.gpm.constants.GPMConstant;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

@SuppressLint("NewApi")
public class ApmModule extends GPMModuleTemplate {

    /**
     * Last open id passed to setOpenId; while it is null, initContext falls back to the value
     * stored in preferences.
     */
    private String mOpenId = null;
    /**
     * Set in initContext only when the injected strategy is an APMCCStrategy; validCheck and the
     * DCLS checks refuse to proceed while it is null.
     */
    private APMCCStrategy mAPMCCStrategy = null;
    /**
     * Scene index counter: markLevelLoad copies it into sBackwardStartIdx and then increments it,
     * so the first scene uses 30000, the second 30001, and so on.
     */
    private int sForwardStartIdx = 30000;
    /**
     * Index of the current scene, passed as the first argument of every levelControl call for
     * load, completion, finish and tags.
     */
    private int sBackwardStartIdx = sForwardStartIdx;

    /**
     * Name of the open scene; null means no scene is open, which makes markLevelFin,
     * markLevelLoadCompleted and beginTag refuse.
     */
    private String mCurrentSceneName = null;
    /**
     * True once markLevelLoadCompleted has run for the current scene, so a second completion call
     * is rejected until the next load.
     */
    private boolean mIsLevelLoaded = false;
    private boolean mIsLevelFin = false;
    /**
     * Last value given to setQulaity, sent as the third levelControl argument when a scene loads.
     */
    private int mFusionQuality = 0;
    private QccAgent mQccAgent = null;

    /**
     * Result of the cached GPU info check in initContext; when true, markLevelLoad never looks up
     * GPU info itself.
     */
    private boolean mIsInitGpuInfoValid = false;
    /**
     * Set after markLevelLoad pushes GPU info to native, so that lookup runs at most once per
     * instance.
     */
    private boolean mIsGpuInfoNativeSet = false;
    /**
     * Tag names opened by beginTag in the current scene, at most 8 deep; cleared on every
     * markLevelLoad.
     */
    private Stack<String> mTagStack = new Stack<>();
    private Routine mRoutine = null;
    private ReceiverMgr mReceiverMgr = null;
    private StepEventPortal mStepPortal = null;

    /**
     * Set only at the very end of a successful initContext; validCheck rejects every gated call
     * until then.
     */
    private boolean mApmModelInit = false;
    /**
     * Set at the start of initContext, before any check, so any second call returns -1 even if the
     * first was refused by cloud control.
     */
    private boolean mApmModelDuplicateInit = false;

    public ApmModule(String moduleName, String appId, CCStrategyTemplate cc, TDMReportExecStatusHelper reporter, SessionState sessionState, DeviceInfoHelper helper) {
        super(moduleName, appId, cc, reporter, sessionState, helper);
    }

    /**
     * Creates an empty private file named tri_init, truncating it if it exists; on
     * FileNotFoundException it returns early, but the finally block still runs with a null stream
     * and skips the close.
     */
    private void preCreateFile() {
        FileOutputStream fis = null;
        try {
            fis = mContext.openFileOutput("tri_init", Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            return;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wall-clock time when the current scene was loaded; the start point for mSceneLoadTime.
     */
    private long mSceneLoadTimestamp = 0;
    /**
     * Milliseconds from markLevelLoad to markLevelLoadCompleted, reset to 0 at each load.
     */
    private int mSceneLoadTime = 0;

    /**
     * Shared gate for feature calls, checked in order: strategy present, init finished, then the
     * feature flag tagName enabled; the first failure is logged with funcName and returns false.
     */
    private boolean validCheck(String funcName, String tagName) {
        if (mAPMCCStrategy == null) {
            GPMLogger.e("funcname: " + funcName + " cc is null");
            return false;
        } else if (!mApmModelInit) {
            GPMLogger.e("APM module inited failed");
            return false;
        } else if (!mAPMCCStrategy.isFeatureEnabled(tagName)) {
            GPMLogger.e("funcname: " + funcName + " disabled by qcc");
            return false;
        }

        return true;
    }

    /**
     * Passes a dyeing event to native; blank text or the literal "NA" is turned into null, so
     * native receives no info string.
     */
    @Override
    public void postDyeingEvent(int key, String info) {
        if (!validCheck("postDyeingEvent", CCStrategyTemplate.FEATURE_POST_EVENT)) {
            return;
        }
        if (info != null) {
            if (info.trim().length() == 0 || info.equals("NA")) {
                info = null;
            }
        }

        GPMNativeHelper.postEvent(key, info);
    }

    /**
     * Called from initContext: a known open id is written to preferences; otherwise the stored
     * one, or "APM_HN" when nothing was saved, is sent to native.
     */
    private void initCachedOpenId() {
        if (mOpenId != null) {
            SharedPreferences settings = mContext.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE);
            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                if (editor != null) {
                    editor.putString("apm_user_name", mOpenId);
                    editor.commit();
                }
            }
        }

        if (mOpenId == null) {
            SharedPreferences settings = mContext.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE);
            if (settings != null) {
                String defaultUserId = settings.getString("apm_user_name", "APM_HN");
                GPMLogger.d("retrive last login name : " + defaultUserId);
                if (defaultUserId != null) {
                    GPMNativeHelper.setOpenId(defaultUserId);
                }
            }
        }

    }

    /**
     * Switches both the Java logger and the native side into debug and verbose logging.
     */
    private static void manualOpenVerboseMode() {
        GPMLogger.w("Verbose mode");
        GPMLogger.enableDebugMode();
        GPMLogger.enableVerboseMode();
        GPMNativeHelper.enableDebugMode();
        GPMNativeHelper.enableVerboseMode();
    }

    /**
     * Fallback check for a marker file in the device's shared temp directory.
     */
    private static void checkVerboseMode() {
        File file = new File("/data/local/tmp/__apmtmode");
        if (file != null && file.exists()) {
            manualOpenVerboseMode();
        }
    }

    /**
     * The marker in the app's own files directory is checked first; the shared temp path is tried
     * only when that marker is absent.
     */
    private void doCheckVerboseMode(Context context) {
        File transparentModeFile = context.getFileStreamPath("__apmtmode");
        if (transparentModeFile != null && transparentModeFile.exists()) {
            manualOpenVerboseMode();
        } else {
            checkVerboseMode();
        }
    }

    /**
     * Runs once per instance and returns 0 on success, -1 on a repeat call, or DISABLED_BY_CC when
     * the module or the init feature is turned off. The init flag is set last, so an early return
     * leaves every gated method inert.
     */
    @Override
    public int initContext(String appId, String engine, boolean debug) {
        if (mApmModelDuplicateInit) {
            return -1;
        }

        mApmModelDuplicateInit = true;

        // 初始化QCC模块
        if (mQccAgent == null) {
            // Built before the enable checks, so the DCLS methods, which skip validCheck, can use
            // it even when initContext returns DISABLED_BY_CC.
            mQccAgent = new QccAgent(mContext, appId, mDeviceInfoHelper);
        }
        doCheckVerboseMode(mContext);

        if (debug) {
            enableDebugMode();
        }

        preCreateFile();
        GpuInfoHandler.GpuInfo gpuInfo = GpuInfoHandler.readGpuInfoByCache(mContext);

        // Remembered so that markLevelLoad can skip its own GPU lookup when the cache already held
        // valid data.
        if (gpuInfo.isValid()) {
            mIsInitGpuInfoValid = true;
        } else {
            mIsInitGpuInfoValid = false;
        }

        // Only an APMCCStrategy is used here; the rest of init and every gated call go through
        // mAPMCCStrategy.
        if (mCCStrategyTemplate instanceof APMCCStrategy) {
            mAPMCCStrategy = (APMCCStrategy) mCCStrategyTemplate;
        }

        // The startup message is sent on its own thread before the enable checks, so it goes out
        // even when init is then refused; any exception inside it is only logged.
        if (mAPMCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_LAUNCHMSG)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // 常规启动消息发送
                        Random mRandomGen = new Random();
                        GPMNativeHelper.packetAndSendByTDM("apm_startup", 0, 0, 0, "NA",
                                NetworkUtil.getNetworkState(mContext), System.currentTimeMillis(), 0, mRandomGen.nextInt(),
                                mSessionState.getSessionId(), mSessionState.getUniversalSessionId(), mSessionState.getLinkedSessionId(), "NA");
                    } catch (Exception e) {
                        GPMLogger.e("SendbootMsg error: " + e.getMessage());
                    }
                }
            };
            Thread bootThread = new Thread(runnable);
            bootThread.start();
        }
        // Both refusals return the same value to the caller but pass different fourth arguments to
        // postFunctionStatus, so native can tell them apart.
        if (!mAPMCCStrategy.checkModuleEnabled()) {
            GPMLogger.e("disabled by CC Strategy, init failed");
            GPMNativeHelper.postFunctionStatus("InitContext", "", 1, 1, "DisabledByCC", 0);
            return GPMConstant.DISABLED_BY_CC;
        } else if (!mAPMCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_INIT)) {
            GPMLogger.e("init disabled by CC Strategy, init failed");
            GPMNativeHelper.postFunctionStatus("InitContext", "", 1, 2, "DisabledByCC", 0);
            return GPMConstant.DISABLED_BY_CC;
        }


        GPMLogger.w("APM SDK VERSION: " + GPMBuildConfig.VERSION_CODE);

        FileUtil.cleanSpace(mContext);

        initCachedOpenId();

        // Created only once; mReceiverMgr is also one of the lifecycle listeners registered below.
        if (mReceiverMgr == null) {
            mReceiverMgr = new ReceiverMgr();
            mReceiverMgr.registerStatusReceiver(mContext);
        }

        if (mRoutine == null) {
            mRoutine = new Routine(mContext, mAPMCCStrategy);
        }

        // Routine and ReceiverMgr receive the background and foreground callbacks.
        List<ActivityStatusChangedInterface> notificationList = new ArrayList<>();
        notificationList.add(mRoutine);
        notificationList.add(mReceiverMgr);

        // Both listeners must exist before this registration, which is why they are created first.
        LifeCycleMgr.registerLifeCycle(mContext, notificationList);

        mRoutine.start();

        GPMNativeHelper.startNativeMonitoring();

        GPMLogger.i("APM INIT SUCCESSED");

        // Last step: from here on, validCheck lets gated calls through.
        mApmModelInit = true;

        return 0;
    }

    @Override
    public void enableDebugMode() {
        GPMLogger.enableDebugMode();
        GPMNativeHelper.enableDebugMode();
    }

    /**
     * No-op: the zone and room ids are ignored.
     */
    @Override
    public void setServerInfo(String zoneId, String roomId) {

    }

    /**
     * Opens a scene. An unfinished scene of the same name is filtered out, and any other open
     * scene is first closed with markLevelFin. Example: calling markLevelLoad("") twice stores
     * "A_DEF_NULL_" the first time; on the second call "" no longer equals the stored name, so the
     * scene is auto-finished and reopened.
     */
    @Override
    public void markLevelLoad(String sceneName) {
        if (!validCheck("markLevelLoad", CCStrategyTemplate.FEATURE_MARK_LEVEL_LOAD)) {
            return;
        }

        // Tags never carry over from a previous scene.
        if (mTagStack != null) {
            mTagStack.clear();
        }

        // GPU info is sent to native once, and only when the cache was invalid at init. The cache
        // is read first, then GLES is queried, and a valid GLES result is cached. Native receives
        // the result even if it is still invalid.
        if (!mIsGpuInfoNativeSet && !mIsInitGpuInfoValid) {
            GpuInfoHandler.GpuInfo gpuInfo = GpuInfoHandler.readGpuInfoByCache(mContext);

            if (!gpuInfo.isValid()) {
                GPMLogger.d("read gpu by cache, invalid, read by gles");
                gpuInfo = GpuInfoHandler.getGpuInfoByGLES();
                if (gpuInfo.isValid()) {
                    GPMLogger.d("read by gles valid, write in cache");
                    GpuInfoHandler.writeGpuInfoInCache(mContext, gpuInfo);
                } else {
                    GPMLogger.d("Gpu info not valid by gles");
                }
            } else {
                GPMLogger.w("Gpu info valid");
            }

            GPMLogger.w("InitGpuInfo is not valid, Start Set Native");
            GPMNativeHelper.setGfxInfo(gpuInfo.getVendor(), gpuInfo.getRender(), gpuInfo.getVersion());
            mIsGpuInfoNativeSet = true;
        }

        if (mCurrentSceneName != null && sceneName.equals(mCurrentSceneName) && !mIsLevelFin) {
            GPMLogger.e("MarkLevelLoad: scene name is the same, sceneName : " + mCurrentSceneName);
            GPMLogger.dispatch(-1, "markLevelLoad repeated: " + sceneName + ", filtered");
            return;
        }

        // markLevelFin clears mCurrentSceneName, so a non-null name here means the previous scene
        // was never finished.
        if (mCurrentSceneName != null) {
            markLevelFin();
            GPMLogger.dispatch(0, "markLevelLoad without markLevelFin: " + sceneName + " , auto markLevelFin");
        }

        mIsLevelFin = false;
        mIsLevelLoaded = false;

        if (sceneName.length() == 0) {
            sceneName = "A_DEF_NULL_";
        }

        mCurrentSceneName = sceneName;


        // Every later levelControl call for this scene reuses sBackwardStartIdx until the next
        // load advances it.
        sBackwardStartIdx = sForwardStartIdx;
        sForwardStartIdx++;

        int networkType = NetworkUtil.getNetworkState(mContext);
        GPMNativeHelper.setNativeNetworkType(networkType);

        GPMNativeHelper.levelControl(sBackwardStartIdx, 1, mFusionQuality, sceneName);
        GPMNativeHelper.beginScene();

        GPMLogger.i("MarkLevelLoad, Level : " + sceneName);

        if (mRoutine != null) {
            mRoutine.markLevel();
        }

        // Starts the load timer that markLevelLoadCompleted reads.
        mSceneLoadTimestamp = System.currentTimeMillis();
        mSceneLoadTime = 0;

        GPMLogger.dispatch(0, "markLevelLoad: " + sceneName);
    }

    /**
     * Closes the open scene: native receives the finish with the current network type, then the
     * name is cleared so the next load starts fresh. The tag stack is cleared by the next load,
     * not here.
     */
    @Override
    public void markLevelFin() {
        if (!validCheck("markLevelFin", CCStrategyTemplate.FEATURE_MARK_LEVEL_FIN)) {
            return;
        }

        if (mCurrentSceneName == null) {
            GPMLogger.e("markLevelFin, no scene marked");
            GPMLogger.dispatch(-1, "markLevelFin, no scene marked");
            return;
        }

        mIsLevelFin = true;
        mIsLevelLoaded = false;

        int networkType = NetworkUtil.getNetworkState(mContext);
        GPMNativeHelper.levelControl(sBackwardStartIdx, 3, networkType, mCurrentSceneName);
        GPMLogger.i("markLevelFin, Level : " + mCurrentSceneName + " " + networkType);
        GPMNativeHelper.endScene();

        // The name is kept only for the final log message, because the field is nulled first.
        String tempName = mCurrentSceneName;
        mCurrentSceneName = null;

        if (mRoutine != null) {
            mRoutine.markLevelFin();
        }

        GPMLogger.dispatch(0, "markLevelFin, sceneName: " + tempName);
    }

    /**
     * A null id is ignored. Otherwise the id is kept in memory, saved under the same preference
     * key that initCachedOpenId reads (when a context exists), and sent to native. It skips
     * validCheck, so it also works before initContext.
     */
    @Override
    public void setOpenId(String openId) {
        if (openId == null) {
            return;
        }

        mOpenId = openId;

        if (mContext != null) {
            SharedPreferences settings = mContext.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE);
            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                if (editor != null) {
                    editor.putString("apm_user_name", mOpenId);
                    editor.commit();
                }
            }
        }

        GPMNativeHelper.setOpenId(openId);

        if (GPMLogger.isDebugMode()) {
            GPMLogger.dispatch(0, "setOpenId: " + openId);
        }
    }

    /**
     * Not gated; the stored quality is used by the next markLevelLoad.
     */
    @Override
    public void setQulaity(int quality) {
        mFusionQuality = quality;
        GPMNativeHelper.setQuality(quality);
    }

    /**
     * No-op: named events with parameters are dropped.
     */
    @Override
    public void postEvent(String eventName, Map<String, String> eventParams) {
    }

    /**
     * Step events go through a StepEventPortal that is created on first use and shared with
     * linkStepEventSession.
     */
    @Override
    public void postStepEvent(String eventCategory, int stepId, int status, int code, String msg, String extraKey, boolean authorize, boolean finish) {
        if (!validCheck("postStepEvent", CCStrategyTemplate.FEATURE_POST_STEP_EVENT)) {
            return;
        }
        if (mStepPortal == null) {
            mStepPortal = new StepEventPortal(mContext, mSessionState);
        }
        mStepPortal.postStepEvent(eventCategory, stepId, status, code, msg, extraKey);
    }

    /**
     * Shares the step-event feature flag and the lazily created portal with postStepEvent.
     */
    @Override
    public void linkStepEventSession(String category) {
        if (!validCheck("linkStepEventSession", CCStrategyTemplate.FEATURE_POST_STEP_EVENT)) {
            return;
        }

        if (mStepPortal == null) {
            mStepPortal = new StepEventPortal(mContext, mSessionState);
        }

        if (mStepPortal != null) {
            mStepPortal.linkSession(category);
        } else {
            GPMLogger.e("linkStepEventSession error, portal is null");
        }
    }

    /**
     * Records load completion once per scene. Example: markLevelLoad at 1000 ms and this call at
     * 3500 ms give mSceneLoadTime 2500; a second call before the next load is rejected through
     * mIsLevelLoaded.
     */
    @Override
    public void markLevelLoadCompleted() {
        if (!validCheck("markLevelLoadCompleted", CCStrategyTemplate.FEATURE_MARK_LEVEL_LOAD_COMPLETED)) {
            return;
        }
        if (mCurrentSceneName == null) {
            GPMLogger.e("MarkLevelloadCompleted:  no current scene marked");
            if (GPMLogger.isDebugMode()) {
                GPMLogger.dispatch(-1, "MarkLevelloadCompleted:  no current scene marked");
            }
            return;
        } else if (mIsLevelLoaded) {
            GPMLogger.e("MarkLevelloadCompleted:  the current level is loaded, " + mCurrentSceneName);
            if (GPMLogger.isDebugMode()) {
                GPMLogger.dispatch(-1, "MarkLevelloadCompleted:  the current level is loaded, " + mCurrentSceneName);
            }
            return;
        }

        mIsLevelLoaded = true;
        GPMNativeHelper.levelControl(sBackwardStartIdx, 2, 0, mCurrentSceneName);
        mSceneLoadTime = (int) (System.currentTimeMillis() - mSceneLoadTimestamp);

        if (GPMLogger.isDebugMode()) {
            GPMLogger.dispatch(0, "MarkLevelloadCompleted:  " + mCurrentSceneName);
        }
    }

    /**
     * Passes one position and rotation sample to native when the track-state feature is on.
     */
    @Override
    public void postTrackState(float x, float y, float z, float pitch, float yaw, float roll) {
        if (!validCheck("postTrackState", CCStrategyTemplate.FEATURE_POST_TRACK_STATE)) {
            return;
        }
        GPMNativeHelper.postTrackState(x, y, z, pitch, yaw, roll);
    }

    /**
     * Unlike validCheck, this does not need a finished init. It returns -1 only when there is no
     * strategy, the DCLS feature is off, or no agent exists; otherwise it returns the agent's
     * result.
     */
    @Override
    public int checkDCLSByQcc(String configName, String vendor, String renderer) {
        if (mAPMCCStrategy == null) {
            GPMLogger.e("checkDCLSByQcc: cc is null");
            return -1;
        }

        if (!mAPMCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_DEF_DCLS)) {
            GPMLogger.e("checkDCLSByQcc: disabled by qcc");
            return -1;
        }

        if (mQccAgent == null) {
            return -1;
        }

        return mQccAgent.checkDCLSByQcc(configName, vendor, renderer);
    }

    /**
     * Same gating as checkDCLSByQcc, but calls the agent's synchronous variant.
     */
    @Override
    public int checkDCLSByQccSync(String configName, String vendor, String renderer) {
        if (mAPMCCStrategy == null) {
            GPMLogger.e("checkDCLSByQcc: cc is null");
            return -1;
        }

        if (!mAPMCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_DEF_DCLS)) {
            GPMLogger.e("checkDCLSByQcc: disabled by qcc");
            return -1;
        }

        if (mQccAgent == null) {
            return -1;
        }

        return mQccAgent.checkDCLSByQccSync(configName, vendor, renderer);
    }

    /**
     * Not gated: frames go to native even before, or without, a successful init.
     */
    @Override
    public void postFrame(float deltaTime) {
        GPMNativeHelper.postFrame(deltaTime);
    }

    /**
     * Also ungated; the debug dispatch happens only in debug mode.
     */
    @Override
    public void postNetLatency(int latency) {
        GPMNativeHelper.postNTL(latency);
        if (GPMLogger.isDebugMode()) {
            GPMLogger.dispatch(0, "Post NetworkLatency " + latency);
        }
    }

    /**
     * The postValue overloads pick the native call by type and argument count, and all of them
     * check the same post-value feature flag.
     */
    @Override
    public void postValueF(String category, String key, float a) {
        if (!validCheck("postValueF", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        GPMNativeHelper.postValue1F(category, key, a);
    }

    @Override
    public void postValueF(String category, String key, float a, float b) {
        if (!validCheck("postValueF", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        GPMNativeHelper.postValue2F(category, key, a, b);
    }

    @Override
    public void postValueF(String category, String key, float a, float b, float c) {
        if (!validCheck("postValueF", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        GPMNativeHelper.postValue3F(category, key, a, b, c);
    }

    @Override
    public void postValueI(String category, String key, int a) {
        if (!validCheck("postValueI", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        GPMNativeHelper.postValue1I(category, key, a);
    }

    @Override
    public void postValueI(String category, String key, int a, int b) {
        if (!validCheck("postValueI", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        GPMNativeHelper.postValue2I(category, key, a, b);
    }

    @Override
    public void postValueI(String category, String key, int a, int b, int c) {
        if (!validCheck("postValueI", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        GPMNativeHelper.postValue3I(category, key, a, b, c);
    }

    @Override
    public void postValueS(String category, String key, String value) {
        if (!validCheck("postValueI", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        GPMNativeHelper.postValueS(category, key, value);
    }

    /**
     * Tuple wrapping uses the same post-value flag as the value posts; begin and end are passed to
     * native separately, with no pairing check here.
     */
    @Override
    public void beginTupleWrap(String category) {
        if (!validCheck("postValueI", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        GPMNativeHelper.beginTupleWrap(category);

        if (GPMLogger.isDebugMode()) {
            GPMLogger.dispatch(0, "beginTupleWrap");
        }
    }

    @Override
    public void endTupleWrap() {
        if (!validCheck("postValueI", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        GPMNativeHelper.endTupleWrap();

        if (GPMLogger.isDebugMode()) {
            GPMLogger.dispatch(0, "endTupleWrap");
        }
    }

    /**
     * Not gated; the device class goes straight to native.
     */
    @Override
    public void setDefinedDeviceClass(int deviceClass) {
        GPMNativeHelper.setDeviceClass(deviceClass);
    }

    /**
     * Pushes a tag inside the open scene. It is rejected when no scene is open, the name is null,
     * 8 tags are already open, or the name equals the top tag. Nesting different names such as A
     * then B is allowed; A then A is not.
     */
    @Override
    public void beginTag(String tagName) {
        if (!validCheck("beginTag", CCStrategyTemplate.FEATURE_TAG_FUNC)) {
            return;
        }

        if (mCurrentSceneName == null) {
            GPMLogger.e("AddTag ERROR, no current scene marked");
            if (GPMLogger.isDebugMode()) {
                GPMLogger.dispatch(-1, "beginTagError, no scene marked");
            }
            return;
        }

        if (tagName == null) {
            GPMLogger.e("AddTag ERROR, TagName is null");
            return;
        } else if (mTagStack.size() >= 8) {
            GPMLogger.e("AddTag ERROR, reaches max limit 8, return");
            if (GPMLogger.isDebugMode()) {
                GPMLogger.dispatch(-1, "AddTag ERROR, reaches max limit 8");
            }
            return;
        } else if (mTagStack.size() != 0 && mTagStack.peek().equals(tagName)) {
            GPMLogger.e("AddTag ERROR, equals the last TagName : " + tagName);
            if (GPMLogger.isDebugMode()) {
                GPMLogger.dispatch(-1, "AddTag ERROR, equals the last TagName : " + tagName);
            }
            return;
        }

        mTagStack.push(tagName);
        GPMNativeHelper.levelControl(sBackwardStartIdx, 11, 0, tagName);
        GPMLogger.i("BeginTag: " + tagName + " in Level " + mCurrentSceneName);

        if (GPMLogger.isDebugMode()) {
            GPMLogger.dispatch(0, "BeginTag: " + tagName);
        }
    }

    /**
     * Pops the most recent tag and reports it to native with the same scene index; unlike
     * beginTag, it needs only a non-empty stack, not an open scene.
     */
    @Override
    public void endTag() {
        if (!validCheck("endTag", CCStrategyTemplate.FEATURE_TAG_FUNC)) {
            return;
        }

        if (mTagStack.size() == 0) {
            GPMLogger.e("EndTag ERROR, there's no tag marked");
            if (GPMLogger.isDebugMode()) {
                GPMLogger.dispatch(-1, "EndTag ERROR, there's no tag marked");
            }
            return;
        }

        String lastTag = mTagStack.pop();
        GPMNativeHelper.levelControl(sBackwardStartIdx, 13, 0, lastTag);

        if (GPMLogger.isDebugMode()) {
            GPMLogger.dispatch(0, "endTag");
        }
    }

    /**
     * A null or empty name is logged but still passed to native.
     */
    @Override
    public void setVersionIden(String versionName) {
        if (versionName == null || versionName.isEmpty()) {
            GPMLogger.e("VersionName is NULL or is empty");
        }
        GPMNativeHelper.setRevisedVersion(versionName);
    }

    /**
     * Exclusion begin and end are passed to native without any gating.
     */
    @Override
    public void beignExclude() {
        GPMNativeHelper.beignExclude();
    }

    @Override
    public void endExclude() {
        GPMNativeHelper.endExclude();
    }


    /**
     * Maps a numeric error code to text: 0 gives an empty string, and an unmapped code gives
     * "unknown error: " plus the code, so 999 gives "unknown error: 999".
     */
    @Override
    public String getErrorMsg(int errorCode) {
        switch (errorCode) {
            case 0:
                return "";
            case 100:
                return "MarkLevelLoad, AppId is null";
            case 101:
                return "MarkLevelLoad, context is null";
            case 102:
                return "MarkLevelLoad, SceneName is null";
            case 103:
                return "MarkLevelLoad, CC disabled";
            case 104:
                return "MarkLevelLoad, Same scene name";
            case 110:
                return "MarkLevelLoadCompleted, AppId is null";
            case 111:
                return "MarkLevelLoadCompleted, apm disabled";
            case 112:
                return "MarkLevelloadCompleted, no scene set";
            case 113:
                return "MarkLevelloadCompleted, current level is loaded";
            case 120:
                return "MarkLevelFin, appid is null";
            case 121:
                return "MarkLevelFin, apm disabled";
            case 122:
                return "MarkLevelFin, no scene set";
            case 123:
                return "MarkLevelFin, context is null";
            case 130:
                return "InitContext, init more than once";
            case 131:
                return "InitContext, context is null";
            case 132:
                return "InitContext, CC disabled";
            case 133:
                return "InitContext, exception occurred";
        }

        return "unknown error: " + errorCode;
    }
}
