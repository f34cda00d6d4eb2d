/*
 * A process-wide singleton that fronts the modules. initContext, called once, prepares the session
 * and device info from the application context, adds the APM module and then the GEM module to
 * mModules, and initializes each one whose cloud-control strategy enables it. Every other call
 * asks enabled for the modules whose strategy enables that call's feature, then forwards the
 * arguments unchanged in list order. Before initContext the list is empty, so the forwarders do
 * nothing, the two QCC checks return -1 and getErrorMsg gives its fallback text.
 */
package com.tencent.gcloud.gpm.portal;

import android.content.Context;

import com.tencent.gcloud.apm.portal.SessionState;
import com.tencent.gcloud.apm.reporter.TDMReportExecStatusHelper;
import com.tencent.gcloud.gpm.apm.ApmModule;
import com.tencent.gcloud.gpm.cloudcontrol.APMCCStrategy;
import com.tencent.gcloud.gpm.cloudcontrol.GemCCStrategy;
import com.tencent.gcloud.gpm.constants.GPMConstant;
import com.tencent.gcloud.gpm.gem.GemModule;
import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.template.GPMModuleTemplate;
import com.tencent.gcloud.gpm.utils.DeviceInfoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The engine's entry to GPM: builds the shared helpers and the APM and GEM modules, and hands
 * each call to every module whose cloud-control strategy enables it.
 */
public class GPMAgent {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final GPMAgent INSTANCE = new GPMAgent();
    /**
     * Filled only by initContext; its order, APM before GEM, sets the order of forwarded calls and
     * decides which module answers the first-module queries.
     */
    private final List<GPMModuleTemplate> mModules = new ArrayList<GPMModuleTemplate>();
    /**
     * Set before any module is built, so any second call gets DUPLICATE_INIT even when the first
     * one returned a module error.
     */
    private boolean mIsInitContext;

    public static GPMAgent getInstance() {
        return INSTANCE;
    }

    /** 0, or 10001 repeat call, 10002 null context, else the first module error. */
    public synchronized int initContext(Context context, String appId, String engine, boolean debug) {
        // The repeat check comes first, so a null context after a completed init returns
        // DUPLICATE_INIT, not CONTEXT_IS_NULL.
        if (mIsInitContext) {
            return GPMConstant.DUPLICATE_INIT;
        }
        if (context == null) {
            return GPMConstant.CONTEXT_IS_NULL;
        }
        mIsInitContext = true;
        // Only the application context is passed on, never the caller's.
        Context app = context.getApplicationContext();
        DeviceInfoHelper deviceInfo = new DeviceInfoHelper(app);
        SessionState session = SessionState.getInstance();
        // The session gets the bundle id and versions that DeviceInfoHelper read, before the
        // modules that receive the session are built.
        session.initSessionState(app, appId, deviceInfo.mBundleId, deviceInfo.mAppDistVersion,
                deviceInfo.mAppBuildVersion, engine);
        TDMReportExecStatusHelper reporter = TDMReportExecStatusHelper.getInstance();
        // Only the APM strategy takes the debug flag.
        mModules.add(new ApmModule("APM", appId, new APMCCStrategy(debug), reporter, session, deviceInfo));
        mModules.add(new GemModule("GEM", appId, new GemCCStrategy(), reporter, session, deviceInfo));
        int result = 0;
        for (GPMModuleTemplate module : mModules) {
            // Every module gets the context, even one that its strategy disables.
            module.setContext(app);
            CCStrategyTemplate cc = module.getCCStrategy();
            // A disabled module is not removed: it yields DISABLED_BY_CC here and stays in
            // mModules, where enabled checks only the feature, not checkModuleEnabled.
            int ret = cc.checkModuleEnabled() && cc.isFeatureEnabled(CCStrategyTemplate.FEATURE_INIT)
                    ? module.initContext(appId, engine, debug) : GPMConstant.DISABLED_BY_CC;
            // The first nonzero code wins: APM 0 then GEM DISABLED_BY_CC returns DISABLED_BY_CC,
            // while an APM error followed by GEM 0 returns the APM error.
            if (result == 0) {
                result = ret;
            }
        }
        return result;
    }

    /**
     * Rebuilt on each call, so a changed answer from a strategy takes effect on the next call.
     */
    private List<GPMModuleTemplate> enabled(String feature) {
        List<GPMModuleTemplate> found = new ArrayList<GPMModuleTemplate>();
        for (GPMModuleTemplate module : mModules) {
            if (module.getCCStrategy().isFeatureEnabled(feature)) {
                found.add(module);
            }
        }
        return found;
    }

    public void enableDebugMode() {
        // The forwarders below share this shape: one feature gate, then the same call with the
        // same arguments on each enabled module.
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_ENABLED_DEBUG_MODE)) {
            m.enableDebugMode();
        }
    }

    public void markLevelLoad(String name) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_LOAD)) {
            m.markLevelLoad(name);
        }
    }

    public void markLevelLoadCompleted() {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_LOAD_COMPLETED)) {
            m.markLevelLoadCompleted();
        }
    }

    public void markLevelFin() {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_MARK_LEVEL_FIN)) {
            m.markLevelFin();
        }
    }

    public void beginTag(String tag) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_TAG_FUNC)) {
            m.beginTag(tag);
        }
    }

    /**
     * Gated by the same feature as beginTag, so begin and end reach the same modules while the
     * strategy's answer holds.
     */
    public void endTag() {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_TAG_FUNC)) {
            m.endTag();
        }
    }

    public void setOpenId(String openId) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_SET_OPENID)) {
            m.setOpenId(openId);
        }
    }

    public void setQulaity(int quality) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_SET_QUALITY)) {
            m.setQulaity(quality);
        }
    }

    public void setServerInfo(String zoneId, String roomIp) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_SET_SERVERINFO)) {
            m.setServerInfo(zoneId, roomIp);
        }
    }

    public void postEvent(int key, String info) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_EVENT)) {
            // The int-keyed event goes to postDyeingEvent, not to postEvent.
            m.postDyeingEvent(key, info);
        }
    }

    public void postEvent(String name, Map<String, String> params) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_EVENT)) {
            m.postEvent(name, params);
        }
    }

    public void postEvent(String name, String params) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_EVENT)) {
            m.postEvent(name, params);
        }
    }

    public void postStepEvent(String category, int step, int status, int code, String msg, String extra,
                              boolean authorize, boolean finish) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_STEP_EVENT)) {
            // All eight step arguments pass through unchanged; authorize and finish are not read
            // here.
            m.postStepEvent(category, step, status, code, msg, extra, authorize, finish);
        }
    }

    public void linkStepEventSession(String category) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_STEP_EVENT)) {
            // Linking shares the step-event feature, so it reaches exactly the modules that
            // receive step events.
            m.linkStepEventSession(category);
        }
    }

    public void detectInTimeout() {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_DETECT_IN_TIMEOUT)) {
            m.detectInTimeout();
        }
    }

    public void saveFps(float avgFps, int fpsMax, int fpsMin, int totalTimes, int severe, int lite, int cust,
                        int under1, int under2, int under3, String details) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_SAVE_FPS)) {
            // The frame-rate summary is forwarded as given; no value is checked here.
            m.saveFps(avgFps, fpsMax, fpsMin, totalTimes, severe, lite, cust, under1, under2, under3, details);
        }
    }

    public void postFrame(float frameTime) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_FRAME)) {
            m.postFrame(frameTime);
        }
    }

    public void postNetLatency(int latency) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_NETWORK_LATENCY)) {
            m.postNetLatency(latency);
        }
    }

    public void postTrackState(float x, float y, float z, float pitch, float yaw, float roll) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_TRACK_STATE)) {
            m.postTrackState(x, y, z, pitch, yaw, roll);
        }
    }

    public void beginTupleWrap(String category) {
        // The tuple brackets share FEATURE_POST_VALUE_XX with every postValue call, so values and
        // their bracket reach the same modules.
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            m.beginTupleWrap(category);
        }
    }

    public void endTupleWrap() {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            m.endTupleWrap();
        }
    }

    public void postValueF(String category, String key, float a) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            m.postValueF(category, key, a);
        }
    }

    public void postValueF(String category, String key, float a, float b) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            m.postValueF(category, key, a, b);
        }
    }

    public void postValueF(String category, String key, float a, float b, float c) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            m.postValueF(category, key, a, b, c);
        }
    }

    public void postValueI(String category, String key, int a) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            m.postValueI(category, key, a);
        }
    }

    public void postValueI(String category, String key, int a, int b) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            m.postValueI(category, key, a, b);
        }
    }

    public void postValueI(String category, String key, int a, int b, int c) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            m.postValueI(category, key, a, b, c);
        }
    }

    public void postValueS(String category, String key, String value) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_POST_VALUE_XX)) {
            m.postValueS(category, key, value);
        }
    }

    public void setDefinedDeviceClass(int deviceClass) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_DEF_DCLS)) {
            m.setDefinedDeviceClass(deviceClass);
        }
    }

    /** The first enabled module's answer, -1 when none serves it. */
    public int checkDCLSByQcc(String configName, String vendor, String renderer) {
        List<GPMModuleTemplate> modules = enabled(CCStrategyTemplate.FEATURE_CHECK_DECLS_BY_QCC);
        // Only the first enabled module in list order is asked; the others are not called.
        return modules.isEmpty() ? -1 : modules.get(0).checkDCLSByQcc(configName, vendor, renderer);
    }

    public int checkDCLSByQccSync(String configName, String vendor, String renderer) {
        List<GPMModuleTemplate> modules = enabled(CCStrategyTemplate.FEATURE_CHECK_DECLS_BY_QCC_SYNC);
        // Same rule, under its own sync feature.
        return modules.isEmpty() ? -1 : modules.get(0).checkDCLSByQccSync(configName, vendor, renderer);
    }

    public void setVersionIden(String version) {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_SET_VERSION_IDEN)) {
            m.setVersionIden(version);
        }
    }

    public void beignExclude() {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_SET_VERSION_IDEN)) {
            m.beignExclude();
        }
    }

    public void endExclude() {
        for (GPMModuleTemplate m : enabled(CCStrategyTemplate.FEATURE_SET_VERSION_IDEN)) {
            m.endExclude();
        }
    }

    /** The first module's text for the code. */
    public String getErrorMsg(int errorCode) {
        // Once initialized, this is the APM module, asked whatever its strategy says; before that,
        // the text is e.g. "unknown error: 10002".
        return mModules.isEmpty() ? "unknown error: " + errorCode : mModules.get(0).getErrorMsg(errorCode);
    }
}
