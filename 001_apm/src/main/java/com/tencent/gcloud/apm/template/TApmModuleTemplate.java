/*
 * Abstract base for an APM module that holds its shared collaborators and exposes the full
 * reporting API as overridable hooks. The constructor stores the module name, app id, CC strategy,
 * reporter status helper, session state and device info helper, and creates four message
 * observers. setContext must run before addLifeCycleCallbacks, because that method resolves the
 * Application from the stored context. A handful of methods are abstract: init, debug mode, level
 * marking, open id and error text. Most others are empty defaults, so a subclass implements only
 * what it supports.
 */
package com.tencent.gcloud.apm.template;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import com.tencent.gcloud.apm.messageobserver.GeneralObserver;
import com.tencent.gcloud.apm.messageobserver.IMessageObserver;
import com.tencent.gcloud.apm.portal.SessionState;
import com.tencent.gcloud.apm.reporter.TDMReportExecStatusHelper;
import com.tencent.gcloud.apm.utils.ApplicationProvider;
import com.tencent.gcloud.apm.utils.DeviceInfoHelper;

import java.util.Map;

/**
 * Fields are protected so subclasses work with the same strategy, session state and observers that
 * the constructor set up.
 */
public abstract class TApmModuleTemplate {
    /**
     *  模块名称
     */
    protected String mModuleName;

    /**
     *  业务Id
     */
    protected String mAppId;

    /**
     *  模块的Context
     */
    protected Context mContext;

    /**
     *  模块的CC策略
     */
    protected CCStrategyTemplate mCCStrategyTemplate;

    /**
     * The reporter status
     */
    protected TDMReportExecStatusHelper mTdmReporterExecStatusHelper;

    /**
     *  The sessionState
     */
    protected SessionState mSessionState;

    /**
     *  场景观察者
     */
    protected IMessageObserver mMarkLevelActionObserver;

    /**
     *  画质设置观察者
     */
    protected IMessageObserver mSetQualityActionObserver;

    /**
     *  日志观察者
     */
    protected IMessageObserver mLogActionObserver;

    /**
     *  帧率观察者
     */
    protected IMessageObserver mFpsActionObserver;

    /**
     *  设备信息帮助类
     */
    protected DeviceInfoHelper mDeviceInfoHelper;

    /**
     * All six collaborators are stored as given, with no null checks. The four observers are built
     * here, so each module instance gets its own set.
     */
    public TApmModuleTemplate(String moduleName,
                              String appId,
                              CCStrategyTemplate strategy,
                              TDMReportExecStatusHelper tdmReporterExecStatusHelper,
                              SessionState sessionState,
                              DeviceInfoHelper deviceInfoHelper) {
        mModuleName = moduleName;
        mAppId = appId;
        mCCStrategyTemplate = strategy;
        mTdmReporterExecStatusHelper = tdmReporterExecStatusHelper;
        mSessionState = sessionState;
        mDeviceInfoHelper = deviceInfoHelper;

        // Each observer is created with a distinct message name that identifies which notification
        // it handles.
        mMarkLevelActionObserver = new GeneralObserver("TApmOnMarkLevelLoad", true);
        mSetQualityActionObserver = new GeneralObserver("TApmOnSetQuality", true);
        mLogActionObserver = new GeneralObserver("TApmOnLog", true);
        mFpsActionObserver = new GeneralObserver("TApmOnFpsNotify", true);
    }

    public void setContext(Context context) {
        // Only the application context is kept, so the module does not hold on to an Activity
        // passed in. A null context throws here.
        mContext = context.getApplicationContext();
    }

    public String getModuleName() {
        return mModuleName;
    }

    public abstract int initContext(String appId, String appKey, boolean enableLog);

    public abstract void enableDebugMode();

    /**
     *  context 生命周期相关接口 for android 4.0 and above
     */
    @TargetApi(14)
    public void addLifeCycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Depends on setContext having been called first. If no Application is resolved,
        // registration is skipped without any signal, and the callback will never fire.
        Application app = ApplicationProvider.get(mContext);
        if (null != app) {
            app.registerActivityLifecycleCallbacks(callback);
        }
    }

    public CCStrategyTemplate getCCStrategy() {
        return mCCStrategyTemplate;
    }

    public abstract void markLevelLoad(String sceneName);

    public abstract void markLevelFin();

    public abstract void setOpenId(String openId);

    public void setServerInfo(String zoneId, String roomId){}

    public void setQulaity(int quality){}

    public void markLevelLoadCompleted(){}

    public abstract String getErrorMsg(int error);

    public void saveFps(float averageFps, int maxFps, int minFps, int totalTimes, int highTimes, int lowTimes, int customTimes, int numOfLfps1, int numOfLfps2, int numOfLfps3, String lowerFpsDots){}

    public void saveGpuInfo(String modelName){};

    public void postEvent(String eventName, String eventParams){}

    public void postEvent(String eventName, Map<String, String> eventParams){}

    public void postDyeingEvent(int extraId, String extraMsg){}

    public void addCustomParamsInStepEvent(String stepName, Map<String, String> paramsMap) {}

    public void addCustomParamsInStepEvent(String stepName, String params) {}

    public void addCustomParamsInGame(Map<String, String> params){}

    public void addCustomParamsInGame(String params){}

    public void postStepEvent(String stepName, int step, int action, int result, String reason, String extra, boolean auth, boolean forceReportData){}

    public void linkStepEventSession(String stepName){}

    public void detectInTimeout(){}

    public void postCoordinates(float cameraX, float cameraY, float cameraZ, float cameraDirX, float cameraDirY, float cameraDirZ){}

    /**
     * The base version does no check and returns 0. A module that does not override this gives 0
     * for every declaration.
     */
    public int checkDCLSByQcc(String declName, String deviceVendor, String gpuVendor){
        return 0;
    }

    /**
     * Like checkDCLSByQcc, this returns 0 unless a subclass overrides it.
     */
    public int checkDCLSByQccSync(String declName, String deviceVendor, String gpuVendor){
        return 0;
    }

    public void postFrame(float deltaTime){}

    public void postNetLatency(int latency){}

    /**
     * beginTupleWrap and endTupleWrap are a pair of no-ops here, so unbalanced calls have no
     * effect unless a subclass tracks them.
     */
    public void beginTupleWrap(String name){}

    public void endTupleWrap(){}

    public void postValueF(String name, String key, float value){}

    public void postValueF(String name, String key, float a, float b){}

    public void postValueF(String name, String key, float a, float b, float c){}

    public void postValueI(String name, String key, int value){}

    public void postValueI(String name, String key, int a, int b){}

    public void postValueI(String name, String key, int a, int b, int c){}

    public void postValueS(String name, String key, String value){}

    public void setDefinedDeviceClass(int level){}

    /**
     * beginTag and endTag default to no-ops. Unlike endExtTag, endTag takes no code, so any
     * nesting would have to be tracked by a subclass.
     */
    public void beginTag(String code){}

    public void endTag(){}

    public void setVersionIden(String clientIden){}

    /**
     * beignExclude and endExclude are paired hooks with empty bodies, so neither call changes
     * state in the base class.
     */
    public void beignExclude(){}

    public void endExclude(){}

    public void setEngineMetaInfo(int engineType, String version, int rdType, String gpuType, String firmwareVersion, String gpuVersion, int totalMem,
                                  int coreNum, int deviceRating, int eglMode){}

    /**
     * endExtTag receives the same code as beginExtTag, so an overriding module can match ends to
     * starts by code.
     */
    public void beginExtTag(String code){}

    public void endExtTag(String code){}

    /**
     * 设置与后台同步的服务器时间
     */
    public void syncServerTime(long serverTime){}

    /**
     *  设置当前的目标帧率
     */
    public void setTargetFramerate(int frameRate){}
}
