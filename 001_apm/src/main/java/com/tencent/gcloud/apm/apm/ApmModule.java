/*
 * Forwards a game's performance-monitoring calls to native code in TApmNativeHelper, and most
 * calls first pass through a cloud-control feature switch. initContext must run first. It sets up
 * the QCC agent, verbose mode and GPU info, takes the strategy, and may send a startup packet on a
 * background thread. It then registers Routine, ReceiverMgr and TrimMemMgr for lifecycle changes,
 * starts native monitoring, and releases mInitSem. markLevelLoad, markLevelLoadCompleted and
 * markLevelFin share the current scene name, the level flags and sBackwardStartIdx, which tag
 * calls reuse as their scene id. The static startUpFinish posts start-up time only after a
 * successful initContext.
 */
package com.tencent.gcloud.apm.apm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.gcloud.apm.cloudcontrol.APMCCStrategy;
import com.tencent.gcloud.apm.constants.TApmConstant;
import com.tencent.gcloud.apm.jni.TApmNativeHelper;
import com.tencent.gcloud.apm.portal.SessionState;
import com.tencent.gcloud.apm.qcc.QccAgent;
import com.tencent.gcloud.apm.receiver.ReceiverMgr;
import com.tencent.gcloud.apm.reporter.TDMReportExecStatusHelper;
import com.tencent.gcloud.apm.stepevent.StepEventPortal;
import com.tencent.gcloud.apm.template.CCStrategyTemplate;
import com.tencent.gcloud.apm.template.TApmModuleTemplate;
import com.tencent.gcloud.apm.utils.DeviceInfoHelper;
import com.tencent.gcloud.apm.utils.FileUtil;
import com.tencent.gcloud.apm.utils.TApmLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.Semaphore;

@SuppressLint("NewApi")
public class ApmModule extends TApmModuleTemplate {

    /**
     * Set only by setOpenId; initCachedOpenId either persists it or, while it is null, restores
     * the previously stored name.
     */
    private String mOpenId = null;
    /**
     * Assigned in initContext when the injected strategy is an APMCCStrategy; validCheck and the
     * QCC checks refuse to work while it is null.
     */
    private APMCCStrategy mAPMCCStrategy = null;

    /**
     * Scene id counter starting at 30000. Each accepted markLevelLoad copies it into
     * sBackwardStartIdx and then increments it, so the first scene uses id 30000 and the next uses
     * 30001.
     */
    private int sForwardStartIdx = 30000;
    /**
     * Id of the current scene. Every levelControl call for load, completion, finish and tags
     * passes it, so they all refer to the same native scene.
     */
    private int sBackwardStartIdx = sForwardStartIdx;
    /**
     * Non-null only between an accepted markLevelLoad and the following markLevelFin; tags, load
     * completion and latency posts require it.
     */
    private String mCurrentSceneName = null;
    /**
     * Set by markLevelLoadCompleted so completion is reported once per scene; cleared on load and
     * finish.
     */
    private boolean mIsLevelLoaded = false;
    /**
     * True after markLevelFin. It decides whether a repeated scene name counts as a duplicate
     * load.
     */
    private boolean mIsLevelFin = false;
    /**
     * Last value given to setQulaity, sent as the extra field of the level-load levelControl call.
     */
    private int mFusionQuality = 0;

    private QccAgent mQccAgent = null;
    /**
     * Lets markLevelLoad push GPU info (queried with the false flag) only on the first scene.
     */
    private boolean mIsGpuInfoNativeSet = false;
    /**
     * Nested tag names for the current scene, at most eight deep; markLevelLoad empties it.
     */
    private Stack<String> mTagStack = new Stack<>();

    private Routine mRoutine = null;
    private ReceiverMgr mReceiverMgr = null;
    private TrimMemMgr mTrimMemMgr = null;
    private StepEventPortal mStepPortal = null;

    /**
     * Set only at the end of a fully successful initContext, and validCheck requires it. The
     * duplicate flag below is set near the start of initContext, so even a failed first call
     * blocks later attempts.
     */
    private boolean mApmModelInit = false;
    private boolean mApmModelDuplicateInit = false;

    private boolean mBuglySet = false;

    /**
     * Last server time given to syncServerTime, with the local epoch time in seconds taken at that
     * moment.
     */
    private long mSyncServerTime = 0;
    private long mSyncLocalTime = 0;
    /**
     * Elapsed-realtime at startUpFinish. mInitSem starts with zero permits and gains one per
     * successful initContext, which the start-up thread waits for.
     */
    private static long mStartUpTIme = 0;
    private static Semaphore mInitSem = new Semaphore(0);

    public ApmModule(String modelName, String appId, CCStrategyTemplate cc, TDMReportExecStatusHelper queue,
              SessionState sessionState, DeviceInfoHelper deviceInfoHelper) {
        super(modelName, appId, cc, queue, sessionState, deviceInfoHelper);
    }

    /**
     * Opens the private file tri_init and closes it at once, so it exists and is empty afterwards.
     * A failure to create it is ignored.
     */
    private void preCreateFile() {
        FileOutputStream fis = null;
        try {
            fis = mContext.openFileOutput("tri_init", Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            // the file could not be created, nothing to close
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

    // statistics for load
    private long mSceneLoadTimestamp = 0;
    /**
     * Milliseconds from markLevelLoad to markLevelLoadCompleted, reset to 0 on each load.
     */
    private int mSceneLoadTime = 0;

    /**
     * Gate for feature calls. It needs a strategy, then a successful init, then the named feature
     * switch, and logs which check failed. Missing strategy and failed init are errors, while a
     * disabled feature is only a verbose message.
     */
    private boolean validCheck(String funcName, String tagName) {
        if (mAPMCCStrategy == null) {
            TApmLogger.e("funcname: " + funcName + " cc is null");
            return false;
        }
        if (!mApmModelInit) {
            TApmLogger.e("APM module inited failed");
            return false;
        }
        if (!mAPMCCStrategy.isFeatureEnabled(tagName)) {
            TApmLogger.v("funcname: " + funcName + " disabled by qcc");
            return false;
        }
        return true;
    }

    @Override
    public void postDyeingEvent(int eventId, String extBytes) {
        if (!validCheck("postDyeingEvent", CCStrategyTemplate.FEATURE_POST_EVENT)) {
            return;
        }
        // Blank or "NA" payloads become null before the native post. For example "   " and "NA"
        // are both sent as null, while "x" is kept.
        if (extBytes != null && ((extBytes.trim().length() == 0) || (extBytes.equals("NA")))) {
            extBytes = null;
        }

        TApmNativeHelper.postEvent(eventId, extBytes);
    }

    /**
     * Writes a fixed value under a fixed key in a named shared-preferences file, but only when the
     * stored value differs. A missing entry reads as "N/A", so it is written. mBuglySet is set
     * only after a write.
     */
    private void buglyShare() {
        if (mContext == null) {
            return;
        }

        if (!mBuglySet) {
            SharedPreferences buglysettings = mContext.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);

            if (buglysettings != null) {
                String buglyIden = buglysettings.getString("b563002ef4", "N/A");

                if (buglyIden == null || buglyIden.equals("N/A") ||
                        !buglyIden.equals("8.0.2.20210407")) {
                    SharedPreferences.Editor editor = buglysettings.edit();
                    editor.putString("b563002ef4", "8.0.2.20210407");
                    editor.commit();
                    mBuglySet = true;
                }
            }
        }
    }

    /**
     * Runs during initContext after the cloud-control checks. A known open id is saved under
     * apm_user_name. Otherwise the saved name, or "APM_HN" when none was saved, is passed to
     * native code.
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
                TApmLogger.d("retrive last login name : " + defaultUserId);
                if (defaultUserId != null) {
                    // When mOpenId is set, setOpenId has already passed it to native code, so only
                    // the restored name is sent here.
                    TApmNativeHelper.setOpenId(defaultUserId);
                }
            }
        }
    }

    /**
     * Turns on both debug and verbose logging, in the Java logger and in native code alike.
     */
    private static void manualOpenVerboseMode() {
        TApmLogger.w("Verbose mode");
        TApmLogger.enableDebugMode();
        TApmLogger.enableVerboseMode();
        TApmNativeHelper.enableDebugMode();
        TApmNativeHelper.enableVerboseMode();
    }

    /**
     * Looks for a marker file at a fixed path under /data/local/tmp.
     */
    private static void checkVerboseMode() {
        File file = new File("/data/local/tmp/__apmtmode");
        if (file != null && file.exists()) {
            manualOpenVerboseMode();
        }
    }

    /**
     * The app-private marker file is checked first. The tmp path is checked only when that file is
     * absent, and either one enables verbose mode.
     */
    private void doCheckVerboseMode(Context context) {
        File transparentModeFile = context.getFileStreamPath("__apmtmode");
        if (transparentModeFile != null && transparentModeFile.exists()) {
            manualOpenVerboseMode();
        } else {
            checkVerboseMode();
        }
    }

    @Override
    public void syncServerTime(long serverTime) {
        mSyncServerTime = serverTime;
        // Local time is stored in whole seconds (milliseconds / 1000) and passed to native code
        // with the server time unchanged.
        mSyncLocalTime = System.currentTimeMillis() / 1000;

        TApmNativeHelper.syncServerTime(serverTime, mSyncLocalTime);
    }

    @Override
    public int initContext(String debugInfo, String serviceId, boolean devMode) {
        // A second call returns -1 whether or not the first call succeeded, because the flag is
        // set before any check.
        if (mApmModelDuplicateInit) {
            return -1;
        }

        buglyShare();
        mApmModelDuplicateInit = true;
        //QCC Init
        if (mQccAgent == null) {
            // The agent is created before the cloud-control checks, so checkDCLSByQcc can still
            // work when init later returns DISABLED_BY_CC.
            mQccAgent = new QccAgent(mContext, debugInfo, mDeviceInfoHelper);
        }

        doCheckVerboseMode(mContext);

        if (devMode) {
            this.enableDebugMode();
        }

        preCreateFile();
        // GPU info is queried with the true flag. Exceptions from the native setter are logged so
        // that init continues.
        EngineMetaInfoHandler.GpuInfo gpuInfo = EngineMetaInfoHandler.getGpuInfo(mContext, true);
        try {
            TApmNativeHelper.nativeSetGfxInfo(gpuInfo.getVendor(),
                    gpuInfo.getRender(),
                    gpuInfo.getVersion()
            );
        } catch (Exception ex) {
            TApmLogger.e("NativeSetGfxInfo Error");
        }

        if (mCCStrategyTemplate instanceof APMCCStrategy) {
            mAPMCCStrategy = (APMCCStrategy) mCCStrategyTemplate;
        }

        // The startup packet is sent on its own named thread and before the module-enabled checks.
        // It therefore goes out even when init then returns DISABLED_BY_CC. It carries the network
        // state, current time, a random int and the three session ids.
        if (mAPMCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_LAUNCHMSG)) {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        Random randomGen = new Random();

                        TApmNativeHelper.packetAndSendByTDM("apm_startup", 0, 0, 0, "NA",
                                NetworkUtil.getNetworkState(mContext), System.currentTimeMillis(), 0, randomGen.nextInt(),
                                mSessionState.getSessionId(),
                                mSessionState.getUniversalSessionId(),
                                mSessionState.getLinkedSessionId(),
                                "NA");
                    } catch (Exception ex) {
                        TApmLogger.e("SendbootMsg error: " + ex.getMessage());
                    }

                }
            };

            Thread bootThread = new Thread(runnable);
            bootThread.setName("APM-startupThread");
            bootThread.start();
        }

        // Both disabled paths post a function status, with reason 1 for module and 2 for init, and
        // return DISABLED_BY_CC. mApmModelInit stays false, so every validCheck-gated call then
        // does nothing.
        if (!mAPMCCStrategy.checkModuleEnabled()) {
            TApmLogger.e("disabled by CC Strategy, init failed");
            TApmNativeHelper.postFunctionStatus("InitContext",
                    "",
                    1,
                    1, //disabled
                    "DisabledByCC", 0);

            return TApmConstant.DISABLED_BY_CC;
        }

        if (!mAPMCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_INIT)) {
            TApmLogger.e("init disabled by CC Strategy, init failed");

            TApmNativeHelper.postFunctionStatus("InitContext",
                    "",
                    1,
                    2, //init disabled
                    "DisabledByCC", 0);
            return TApmConstant.DISABLED_BY_CC;
        }

        TApmLogger.w("APM SDK VERSION: 802");

        // Storage cleanup and the open-id restore happen only once cloud control allows init.
        FileUtil.cleanSpace(mContext);

        initCachedOpenId();

        // Each helper is created once and kept, which the lifecycle registration below depends on.
        if (mReceiverMgr == null) {
            mReceiverMgr = new ReceiverMgr();
            mReceiverMgr.registerStatusReceiver(mContext);
        }

        if (mRoutine == null) {
            mRoutine = new Routine(mContext, mAPMCCStrategy);
        }

        if (mTrimMemMgr == null) {
            mTrimMemMgr = new TrimMemMgr(mContext, mAPMCCStrategy);
        }

        // All three helpers are notified of activity status changes. The last argument passes the
        // lifecycle feature switch to LifeCycleMgr.
        List<ActivityStatusChangedInterface> notificationList = new ArrayList<>();

        notificationList.add(mRoutine);
        notificationList.add(mReceiverMgr);
        notificationList.add(mTrimMemMgr);

        LifeCycleMgr.registerLifeCycle(mContext, notificationList, mAPMCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_LIFECYCLE));

        // The routine and native monitoring start only after the listeners are registered.
        mRoutine.start();
        TApmNativeHelper.startNativeMonitoring();

        TApmLogger.i("APM INIT SUCCESSED");
        mApmModelInit = true;
        // Releasing one permit wakes the thread started by startUpFinish, whether that call came
        // before or after init.
        mInitSem.release();
        return 0;

    }

    @Override
    public void enableDebugMode() {
        TApmLogger.enableDebugMode();
        TApmNativeHelper.enableDebugMode();
    }

    /**
     * Accepts zone and room ids and does nothing with them.
     */
    @Override
    public void setServerInfo(String zoneId, String roomId) {

    }

    /**
     * Opens a scene. Repeats of the open scene are filtered, a different open scene is finished
     * first, and then a new id is taken and the native scene begins.
     */
    @Override
    public void markLevelLoad(String sceneName) {
        if (!validCheck("markLevelLoad", CCStrategyTemplate.FEATURE_MARK_LEVEL_LOAD)) {
            return;
        }

        // Tags still open from the previous scene are dropped without end calls being sent.
        if (mTagStack != null) {
            mTagStack.clear();
        }

        //guard mandatory native calls
        if (!mIsGpuInfoNativeSet) {
            EngineMetaInfoHandler.GpuInfo gpuInfo = EngineMetaInfoHandler.getGpuInfo(mContext, false);

            TApmNativeHelper.nativeSetGfxInfo(gpuInfo.getVendor(),
                    gpuInfo.getRender(),
                    gpuInfo.getVersion()
            );

            TApmLogger.d(gpuInfo.getVendor() + " " + gpuInfo.getRender() + "  " + gpuInfo.getVersion());
            mIsGpuInfoNativeSet = true;
        }

        // Filters repeats. load("A") followed by load("A") drops the second call. load("A"),
        // markLevelFin and load("A") is accepted, because the finish clears the name.
        if (mCurrentSceneName != null && sceneName.equals(mCurrentSceneName) && !mIsLevelFin) {
            TApmLogger.e("MarkLevelLoad: scene name is the same, sceneName : " + mCurrentSceneName);
            TApmLogger.dispatch(-1, "markLevelLoad repeated: " + sceneName + ", filtered");
            return;
        }

        // Loading a different scene while one is open finishes the old one first, still under its
        // old id. That finish passes through its own feature switch, so if that switch is off the
        // old scene is not ended natively.
        if (mCurrentSceneName != null) {
            this.markLevelFin();
            TApmLogger.dispatch(0, "markLevelLoad without markLevelFin: " + sceneName + " , auto markLevelFin");
        }

        mIsLevelFin = false;
        mIsLevelLoaded = false;

        // An empty name is replaced by a placeholder so that mCurrentSceneName stays non-empty.
        if (sceneName.length() == 0) {
            sceneName = "A_DEF_NULL_";
        }

        mCurrentSceneName = sceneName;
        mReceiverMgr.setCurrentSceneName(sceneName);

        // Takes the new scene id. If the counter is 30001, the scene uses 30001 and the counter
        // moves to 30002.
        sBackwardStartIdx = sForwardStartIdx;

        sForwardStartIdx++;

        // The network type is sent before levelControl code 1, which carries the stored quality.
        int networkType = NetworkUtil.getNetworkState(mContext);
        TApmNativeHelper.setNativeNetworkType(networkType);
        TApmNativeHelper.levelControl(sBackwardStartIdx,
                1,
                mFusionQuality,
                sceneName);

        TApmNativeHelper.beginScene();
        // Native scene tracking starts before the Java timestamp is taken.
        TApmNativeHelper.readMmap();

        // statistics
        TApmLogger.i("MarkLevelLoad, Level : " + sceneName);

        if (mRoutine != null) {
            mRoutine.markLevel();
        }

        // Start point for mSceneLoadTime, used by markLevelLoadCompleted.
        mSceneLoadTimestamp = System.currentTimeMillis();
        mSceneLoadTime = 0;
        TApmLogger.dispatch(0, "markLevelLoad: " + sceneName);
    }

    /**
     * Closes the open scene. A call with no scene is only logged and dispatched.
     */
    @Override
    public void markLevelFin() {
        if (!validCheck("markLevelFin", CCStrategyTemplate.FEATURE_MARK_LEVEL_FIN)) {
            return;
        }

        if (mCurrentSceneName == null) {
            TApmLogger.e("markLevelFin, no scene marked");
            TApmLogger.dispatch(-1, "markLevelFin, no scene marked");
            return;
        }

        mIsLevelFin = true;
        mIsLevelLoaded = false;

        int networkType = NetworkUtil.getNetworkState(mContext);

        // Code 3 closes the scene under the same id that code 1 opened it with.
        TApmNativeHelper.levelControl(sBackwardStartIdx,
                3,
                networkType, //附加字段, 网络状态
                mCurrentSceneName);

        TApmLogger.i("markLevelFin, Level : " + mCurrentSceneName + " " + networkType); //打印格式不要修改
        TApmNativeHelper.endScene();

        // The name is kept so the dispatch can report it after the scene state has been cleared.
        String tempName = mCurrentSceneName;
        mCurrentSceneName = null;
        mReceiverMgr.setCurrentSceneName(null);

        // The routine is told after ReceiverMgr has been given the null scene.
        if (mRoutine != null) {
            mRoutine.markLevelFin();
        }

        TApmLogger.dispatch(0, "markLevelFin, sceneName: " + tempName);
    }

    /**
     * A null id is ignored. Otherwise the id is kept, saved under apm_user_name and passed to
     * native code. initCachedOpenId reads that saved name when a later init has no id.
     */
    @Override
    public void setOpenId(String openId) {
        if (openId == null) {
            return;
        }

        mOpenId = openId;

        SharedPreferences settings;
        if (mContext != null) {
            settings = mContext.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE);
            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();

                if (editor != null) {
                    editor.putString("apm_user_name", mOpenId);
                    editor.commit();
                }

            }
        }

        TApmNativeHelper.setOpenId(openId);

        if (TApmLogger.isDebugMode()) {
            TApmLogger.dispatch(0, "setOpenId: " + openId);
        }
    }

    /**
     * The stored value is used by the next markLevelLoad. Native code is updated right away.
     */
    @Override
    public void setQulaity(int quality) {
        mFusionQuality = quality;
        TApmNativeHelper.setQuality(quality);
    }

    /**
     * Ignores its arguments.
     */
    @Override
    public void postEvent(String eventName, Map<String, String> eventParams) {
        return;
    }

    @Override
    public void postStepEvent(String category, int step, int status, int code, String msg, String extInfo,
                              boolean authorize, boolean finish) {
        if (!validCheck("postStepEvent", CCStrategyTemplate.FEATURE_POST_STEP_EVENT)) {
            return;
        }

        // The step portal is created on first use and shared with linkStepEventSession. Only the
        // category through extInfo are passed on.
        if (mStepPortal == null) {
            mStepPortal = new StepEventPortal(mContext, mSessionState);
        }

        mStepPortal.postStepEvent(category, step, status, code, msg, extInfo);
    }

    @Override
    public void linkStepEventSession(String CId) {
        // Uses the same feature switch and shared portal as postStepEvent.
        if (!validCheck("linkStepEventSession", CCStrategyTemplate.FEATURE_POST_STEP_EVENT)) {
            return;
        }
        if (mStepPortal == null) {
            mStepPortal = new StepEventPortal(mContext, mSessionState);
        }
        if (mStepPortal != null) {
            mStepPortal.linkSession(CId);
        } else {
            TApmLogger.e("linkStepEventSession error, portal is null");
        }
    }

    /**
     * Reports load completion once per open scene with levelControl code 2.
     */
    @Override
    public void markLevelLoadCompleted() {
        if (!validCheck("markLevelLoadCompleted", CCStrategyTemplate.FEATURE_MARK_LEVEL_LOAD_COMPLETED)) {
            return;
        }
        if (mCurrentSceneName == null) {
            TApmLogger.e("MarkLevelloadCompleted:  no current scene marked");

            if (TApmLogger.isDebugMode()) {
                TApmLogger.dispatch(-1, "MarkLevelloadCompleted:  no current scene marked");
            }
            return;
        }

        if (mIsLevelLoaded) {
            TApmLogger.e("MarkLevelloadCompleted:  the current level is loaded, " + mCurrentSceneName);

            if (TApmLogger.isDebugMode()) {
                TApmLogger.dispatch(-1, "MarkLevelloadCompleted:  the current level is loaded, " + mCurrentSceneName);
            }
            return;
        }

        mIsLevelLoaded = true;

        TApmNativeHelper.levelControl(sBackwardStartIdx,
                2,
                0,
                mCurrentSceneName);

        // For example, a load marked at time 1000 ms and completed at 3500 ms gives 2500. The
        // difference is narrowed to int.
        mSceneLoadTime = (int) (System.currentTimeMillis() - mSceneLoadTimestamp);

        if (TApmLogger.isDebugMode()) {
            TApmLogger.dispatch(0, "MarkLevelloadCompleted:  " + mCurrentSceneName);
        }
    }

    @Override
    public void postCoordinates(float x, float y, float z, float pitch, float yaw, float roll) {
        // Gated by the track-state feature switch. The six values go to native code unchanged.
        if (!validCheck("postCoordinates", CCStrategyTemplate.FEATURE_POST_TRACK_STATE)) {
            return;
        }

        TApmNativeHelper.postCoordinates(x, y, z, pitch, yaw, roll);
    }

    /**
     * Returns -1 when there is no strategy, when the DCLS feature is off or when there is no
     * agent; otherwise it returns the agent's result. It does not require a successful init.
     */
    @Override
    public int checkDCLSByQcc(String configName, String defaultConfig, String level) {
        if (mAPMCCStrategy == null) {
            TApmLogger.e("checkDCLSByQcc: cc is null");
            return -1;
        }

        if (!mAPMCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_DEF_DCLS)) {
            TApmLogger.e("checkDCLSByQcc: disabled by qcc");
            return -1;
        }

        if (mQccAgent == null) {
            return -1;
        }

        return mQccAgent.checkDCLSByQcc(configName, defaultConfig, level);
    }

    /**
     * The same gates as checkDCLSByQcc, but the synchronous agent call is used.
     */
    @Override
    public int checkDCLSByQccSync(String configName, String defaultConfig, String level) {
        if (mAPMCCStrategy == null) {
            TApmLogger.e("checkDCLSByQcc: cc is null");
            return -1;
        }

        if (!mAPMCCStrategy.isFeatureEnabled(CCStrategyTemplate.FEATURE_DEF_DCLS)) {
            TApmLogger.e("checkDCLSByQcc: disabled by qcc");
            return -1;
        }

        if (mQccAgent == null) {
            return -1;
        }

        return mQccAgent.checkDCLSByQccSync(configName, defaultConfig, level);
    }

    /**
     * Not gated; frames go to native code even before init.
     */
    @Override
    public void postFrame(float fps) {
        TApmNativeHelper.postFrame(fps);
    }

    /**
     * Not gated by validCheck. Latency is dropped, with a debug log, while no scene is open.
     */
    @Override
    public void postNetLatency(int latency) {
        if (mCurrentSceneName == null) {
            TApmLogger.d("postNetLatency, no scene marked");
            return;
        }

        TApmNativeHelper.postNTL(latency);

        if (TApmLogger.isDebugMode()) {
            TApmLogger.dispatch(0, "Post NetworkLatency " + latency);
        }
    }

    /*
     * The actual gate of postvalue: calls are filtered by the feature switch before being passed on,
     * so a wrongly used function can be disabled if needed
     */
    public void postValueF(String cat, String key, float a) {
        if (!validCheck("postValueF", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        TApmNativeHelper.postValue1F(cat, key, a);
    }

    /**
     * The overloads differ only in arity and type. Each routes to the native setter for one, two
     * or three values under the shared post-value switch.
     */
    public void postValueF(String cat, String key, float a, float b) {
        if (!validCheck("postValueF", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        TApmNativeHelper.postValue2F(cat, key, a, b);
    }

    public void postValueF(String cat, String key, float a, float b, float c) {
        if (!validCheck("postValueF", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        TApmNativeHelper.postValue3F(cat, key, a, b, c);
    }

    /**
     * The integer forms mirror the float forms.
     */
    public void postValueI(String cat, String key, int a) {
        if (!validCheck("postValueI", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        TApmNativeHelper.postValue1I(cat, key, a);
    }

    public void postValueI(String cat, String key, int a, int b) {
        if (!validCheck("postValueI", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        TApmNativeHelper.postValue2I(cat, key, a, b);
    }

    public void postValueI(String cat, String key, int a, int b, int c) {
        if (!validCheck("postValueI", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        TApmNativeHelper.postValue3I(cat, key, a, b, c);
    }

    /**
     * String values use the same post-value feature switch.
     */
    public void postValueS(String cat, String key, String value) {
        if (!validCheck("postValueI", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        TApmNativeHelper.postValueS(cat, key, value);
    }

    // Posts the game engine meta info
    @Override
    public void setEngineMetaInfo(int engineType, String eVid, int graphicsAPI,
                                  String vendorName, String renderName, String driver, int gpuMem,
                                  int graphicsMT, int multiTarget, int lodBias) {
        //from int to enum type
        EngineMetaInfoHandler.EngineType eType = EngineMetaInfoHandler.EngineType.UnKnow;
        // Maps 1 to Unity and 2 to Unreal. Any other value, such as 0 or 3, stays UnKnow. This
        // call is not gated.
        switch (engineType) {
            case 1:
                eType = EngineMetaInfoHandler.EngineType.Unity;
                break;
            case 2:
                eType = EngineMetaInfoHandler.EngineType.Unreal;
                break;
            default:
                break;
        }
        EngineMetaInfoHandler.setEngineMetaInfo(eType, eVid, graphicsAPI,
                vendorName, renderName, driver, gpuMem,
                graphicsMT, multiTarget, lodBias);
    }

    /**
     * Tuple wrapping shares the post-value feature switch, so a disabled switch blocks both the
     * wrap and the values.
     */
    @Override
    public void beginTupleWrap(String wrapType) {
        if (!validCheck("postValueI", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        TApmNativeHelper.beginTupleWrap(wrapType);

        if (TApmLogger.isDebugMode()) {
            TApmLogger.dispatch(0, "beginTupleWrap");
        }
    }

    @Override
    public void endTupleWrap() {
        if (!validCheck("postValueI", CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            return;
        }

        TApmNativeHelper.endTupleWrap();

        if (TApmLogger.isDebugMode()) {
            TApmLogger.dispatch(0, "endTupleWrap");
        }
    }

    //specify the setTargetFramerate,  eg. 30FPS, 60FPS
    @Override
    public void setTargetFramerate(int fpsValue) {
        // Not gated; forwarded straight to native code.
        TApmNativeHelper.setTargetFramerate(fpsValue);
    }

    //specify the defined device class
    @Override
    public void setDefinedDeviceClass(int deviceClass) {
        // Not gated; forwarded straight to native code.
        TApmNativeHelper.setDeviceClass(deviceClass);
    }

    /**
     * Extended tags use levelControl codes 15 and 16 and do not touch mTagStack, so they have no
     * depth limit and no duplicate check. Beginning one requires an open scene.
     */
    @Override
    public void beginExtTag(String cutomizedTag) {
        if (!validCheck("beginExtTag", CCStrategyTemplate.FEATURE_EXT_TAG_FUNC)) {
            return;
        }
        if (mCurrentSceneName == null) {
            TApmLogger.e("beginExtTag error, there's no scene been marked");
            return;
        }
        if (cutomizedTag == null) {
            TApmLogger.e("AddTag ERROR, TagName is null");
            return;
        }
        TApmNativeHelper.levelControl(sBackwardStartIdx,
                15,
                0,
                cutomizedTag);
        TApmLogger.i("beginExtTag: " + cutomizedTag + " in Level " + mCurrentSceneName);
    }

    @Override
    public void endExtTag(String cutomizedTag) {
        if (!validCheck("endExtTag", CCStrategyTemplate.FEATURE_EXT_TAG_FUNC)) {
            return;
        }

        if (cutomizedTag == null) {
            TApmLogger.e("endExtTag ERROR, TagName is null");
            return;
        }

        // endExtTag does not check for a scene, so after markLevelFin it still sends the last
        // scene id.
        TApmNativeHelper.levelControl(sBackwardStartIdx,
                16,
                0,
                cutomizedTag);

        if (TApmLogger.isDebugMode()) {
            TApmLogger.dispatch(0, "endTag");
        }
    }

    /**
     * Pushes a nested tag for the open scene. A null name is rejected, more than eight tags are
     * refused, and a name equal to the one on top is refused.
     */
    @Override
    public void beginTag(String tagName) {
        if (!validCheck("beginTag", CCStrategyTemplate.FEATURE_TAG_FUNC)) {
            return;
        }

        if (mCurrentSceneName == null) {
            TApmLogger.e("AddTag ERROR, no current scene marked");
            if (TApmLogger.isDebugMode()) {
                TApmLogger.dispatch(-1, "beginTagError, no scene marked");
            }
            return;
        }

        if (tagName == null) {
            TApmLogger.e("AddTag ERROR, TagName is null");
            return;
        }

        if (mTagStack.size() >= 8) {
            TApmLogger.e("AddTag ERROR, reaches max limit 8, return");
            if (TApmLogger.isDebugMode()) {
                TApmLogger.dispatch(-1, "AddTag ERROR, reaches max limit 8");
            }
            return;
        }
        // Only the top entry is compared. From stack [A], beginTag("A") is refused, while
        // beginTag("B") followed by beginTag("A") gives [A, B, A].
        if ((mTagStack.size() != 0) && mTagStack.peek().equals(tagName)) {
            TApmLogger.e("AddTag ERROR, equals the last TagName : " + tagName);
            if (TApmLogger.isDebugMode()) {
                TApmLogger.dispatch(-1, "AddTag ERROR, equals the last TagName : " + tagName);
            }
            return;
        }

        // The push happens before levelControl code 11, so the stack matches what native code was
        // told.
        mTagStack.push(tagName);
        TApmNativeHelper.levelControl(sBackwardStartIdx,
                11,
                0,
                tagName);

        TApmLogger.i("BeginTag: " + tagName + " in Level " + mCurrentSceneName);

        if (TApmLogger.isDebugMode()) {
            TApmLogger.dispatch(0, "BeginTag: " + tagName);
        }
    }

    /**
     * Closes the most recently opened tag with code 13. The name is taken from the stack, not from
     * the caller.
     */
    @Override
    public void endTag() {
        if (!validCheck("endTag", CCStrategyTemplate.FEATURE_TAG_FUNC)) {
            return;
        }

        //skip while mTagStack.size() == 0
        if (mTagStack.size() == 0) {
            TApmLogger.e("EndTag ERROR, there's no tag marked");
            if (TApmLogger.isDebugMode()) {
                TApmLogger.dispatch(-1, "EndTag ERROR, there's no tag marked");
            }
            return;
        }

        String lastTag = mTagStack.pop();
        TApmNativeHelper.levelControl(sBackwardStartIdx,
                13,
                0,
                lastTag);

        if (TApmLogger.isDebugMode()) {
            TApmLogger.dispatch(0, "endTag");
        }
    }

    @Override
    public void setVersionIden(String versionIden) {
        // A null or empty value is logged and still passed to native code.
        if (versionIden == null || versionIden.isEmpty()) {
            TApmLogger.e("VersionName is NULL or is empty");
        }

        TApmNativeHelper.setRevisedVersion(versionIden);
    }

    @Override
    public void beignExclude() {
        // Exclusion markers are forwarded without gating.
        TApmNativeHelper.beignExclude();
    }

    @Override
    public void endExclude() {
        TApmNativeHelper.endExclude();
    }

    /**
     * Records the finish time on the calling thread, then posts it from a new thread together with
     * the process start time. That thread blocks until a successful initContext releases a permit.
     */
    public static void startUpFinish() {
        mStartUpTIme = SystemClock.elapsedRealtime();
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    long StartElapsedRealtime = 0;
                    // The process start time exists from API level N; below it 0 is posted with the
                    // finish time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        StartElapsedRealtime = android.os.Process.getStartElapsedRealtime();
                    }
                    // wait until initContext has finished
                    mInitSem.acquire();
                    TApmNativeHelper.postStartUpTime(mStartUpTIme, StartElapsedRealtime);
                } catch (Exception ex) {
                    TApmLogger.e("post startUpTime error: " + ex.getMessage());
                }
            }
        };

        Thread bootThread = new Thread(runnable);
        bootThread.setName("APM-startUpFinishThread");
        bootThread.start();
    }

    @Override
    public String getErrorMsg(int retValue) {
        // Codes are grouped by tens: 100s for level load, 110s for load completion, 120s for
        // finish and 130s for init. Zero maps to an empty string, and any other code, such as 999,
        // gives "unknown error: 999".
        switch (retValue) {
            case 100: {
                return "MarkLevelLoad, AppId is null";
            }
            case 101: {
                return "MarkLevelLoad, context is null";
            }
            case 102: {
                return "MarkLevelLoad, SceneName is null";
            }
            case 103: {
                return "MarkLevelLoad, CC disabled";
            }
            case 104: {
                return "MarkLevelLoad, Same scene name";
            }
            case 110: {
                return "MarkLevelLoadCompleted, AppId is null";
            }
            case 111: {
                return "MarkLevelLoadCompleted, apm disabled";
            }
            case 112: {
                return "MarkLevelloadCompleted, no scene set";
            }
            case 113: {
                return "MarkLevelloadCompleted, current level is loaded";
            }
            case 120: {
                return "MarkLevelFin, appid is null";
            }
            case 121: {
                return "MarkLevelFin, apm disabled";
            }
            case 122: {
                return "MarkLevelFin, no scene set";
            }
            case 123: {
                return "MarkLevelFin, context is null";
            }
            case 130: {
                return "InitContext, init more than once";
            }
            case 131: {
                return "InitContext, context is null";
            }
            case 132: {
                return "InitContext, CC disabled";
            }
            case 133: {
                return "InitContext, exception occurred";
            }
            case 0: {
                return "";
            }
            default: {
                return "unknown error: " + retValue;
            }
        }
    }
}
