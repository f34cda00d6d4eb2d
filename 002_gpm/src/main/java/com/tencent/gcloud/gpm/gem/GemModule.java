/*
 * Runs a monitoring module that, once initContext succeeds, starts one background handler thread
 * and sends most of its work there: login step records, speed tests, per-level game collection and
 * frame-rate summaries. initContext must come first: it rejects a repeat call, reports an init
 * event, starts device listeners, then reads remote-config values to set up login reporting, call
 * recording, speed tests and a connectivity check. Level tracking pairs markLevelLoad with
 * markLevelFin, where load first ends any earlier level and fin summarizes the frame-rate list
 * before queuing the collector's end. The collector field and report helper are written on one
 * thread and read on another, and a preferences file keeps the open id and the first-run time.
 */
package com.tencent.gcloud.gpm.gem;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.gcloud.gpm.apm.Routine;
import com.tencent.gcloud.gpm.gem.base.lifecycle.ActivityLifecycleDetector;
import com.tencent.gcloud.gpm.gem.base.report.GemReportHelper;
import com.tencent.gcloud.gpm.gem.base.sys.BatteryListener;
import com.tencent.gcloud.gpm.gem.base.sys.DevicesInfo;
import com.tencent.gcloud.gpm.gem.base.sys.Hardware;
import com.tencent.gcloud.gpm.gem.base.sys.NetworkUtils;
import com.tencent.gcloud.gpm.gem.base.sys.SystemInfo;
import com.tencent.gcloud.gpm.gem.base.utils.CollectionCompat;
import com.tencent.gcloud.gpm.gem.core.call.CallRecorder;
import com.tencent.gcloud.gpm.gem.core.connect.ConnectivityTester;
import com.tencent.gcloud.gpm.gem.core.game.ControllerInfo;
import com.tencent.gcloud.gpm.gem.core.game.GameCollector;
import com.tencent.gcloud.gpm.gem.core.login.LoginEventRecorder;
import com.tencent.gcloud.gpm.gem.core.speed.SpeedTestManager;
import com.tencent.gcloud.apm.portal.SessionState;
import com.tencent.gcloud.apm.reporter.TDMReportExecStatusHelper;
import com.tencent.gcloud.gpm.constants.GPMConstant;
import com.tencent.gcloud.gpm.constants.GemConstant;
import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.template.GPMModuleTemplate;
import com.tencent.gcloud.gpm.utils.DeviceInfoHelper;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class GemModule extends GPMModuleTemplate {

    /**
     * Set once in initContext and never cleared, so every later call returns DUPLICATE_INIT, even
     * when the first attempt threw partway.
     */
    private AtomicBoolean mIsInitialized;
    /**
     * Null until initContext has run; while null, postSafeInWorkHandler drops tasks, and
     * postStepEvent and detectInTimeout return early with a -1 dispatch.
     */
    private Handler mWorkHandler;
    private GemReportHelper mGemReportHelper;
    private String mOpenId;
    private String mZoneId; // 大区
    private String mRoomIp;

    /**
     * Defaults to true and is replaced by the remote-config value in init4Biz; when false,
     * postStepEvent ignores every step event.
     */
    private boolean mLoginSwitch;
    private CallRecorder mCallRecorder;
    private AtomicBoolean mIsTimeOutDetecting;
    /**
     * Volatile because it is assigned on the work thread but read on the caller's thread in
     * markLevelFin and saveFps.
     */
    private volatile GameCollector mGameCollector;

    public GemModule(String moduleName, String appId, CCStrategyTemplate ccStrategy, TDMReportExecStatusHelper tdmReporter, SessionState sessionState, DeviceInfoHelper deviceInfoHelper) {
        super(moduleName, appId, ccStrategy, tdmReporter, sessionState, deviceInfoHelper);

        mIsInitialized = new AtomicBoolean(false);
        mWorkHandler = null;
        mGemReportHelper = null;
        mOpenId = null;
        mZoneId = null;
        mRoomIp = null;

        mLoginSwitch = true;
        mCallRecorder = null;
        mIsTimeOutDetecting = new AtomicBoolean(false);
        mGameCollector = null;
    }

    @Override
    public int initContext(final String region, String version, final boolean useproject) {
        // Order matters: the report helper must exist before the init event, and the work thread
        // must be running before init4Biz posts tasks and passes the handler to CallRecorder.
        try {
            if (null == mContext) {
                return GPMConstant.CONTEXT_IS_NULL;
            }

            if (mIsInitialized.get()) {
                return GPMConstant.DUPLICATE_INIT;
            }
            mIsInitialized.set(true);

            mGemReportHelper = new GemReportHelper(useproject, this);

            // The create time comes from preferences, so it stays the same across launches after
            // the first.
            mGemReportHelper.reportInitEvent(getCreateTimeSec(), useproject);

            HandlerThread workThread = new HandlerThread(GemConstant.WORK_THREAD_NAME);
            workThread.start();
            mWorkHandler = new Handler(workThread.getLooper());

            init4SysInfo();

            ActivityLifecycleDetector.install(mContext);

            init4Biz();

            return 0;
        } catch (Exception ignore) {
            return GPMConstant.EXCEPTION_OCCUR;
        }
    }

    @Override
    public void enableDebugMode() {
        GPMLogger.enableDebugMode();
        GPMLogger.setLogObserver(mLogActionObserver);
    }


    @Override
    public String getErrorMsg(int retCode) {
        // Codes other than these three, EXCEPTION_OCCUR included, fall to the default text, e.g. 5
        // gives "unknown: 5".
        switch (retCode) {
            case GPMConstant.DUPLICATE_INIT:
                return "duplicate init";
            case GPMConstant.CONTEXT_IS_NULL:
                return "context is null";
            case GPMConstant.DISABLED_BY_CC:
                return "disabled by cc";
            default:
                return "unknown: " + retCode;
        }
    }

    @Override
    public void postEvent(String eventName, Map<String, String> extraInfo) {
        if (null == mContext || null == mGemReportHelper) {
            GPMLogger.w("[GemModule] setOpenId: null == mContext || null == mGemReportHelper");
            GPMLogger.dispatch(-1, "ReportEvent");
            return;
        }

        // A null map is replaced by a new one; otherwise the caller's own map is changed, and the
        // network-name and DNS entries overwrite any caller values under the same keys.
        if (null == extraInfo) {
            extraInfo = CollectionCompat.createMap(2);
        }
        extraInfo.put("xg", DevicesInfo.getNetworkName(mContext));
        extraInfo.put(GemConstant.CUSTOM_EVENT_LOCAL_DNS_SERVERS_KEY, NetworkUtils.getLocalDnsServers(mContext));
        mGemReportHelper.reportEvent(eventName, extraInfo);
    }

    @Override
    public void postEvent(String eventName, String extraInfo) {
        // Each top-level JSON value becomes text through String.valueOf, so {"a":1,"b":true}
        // yields a="1" and b="true"; a parse failure drops the event with only a warning.
        try {
            JSONObject obj = new JSONObject(extraInfo);
            Map<String, String> eventParams = new HashMap<>();
            Iterator<String> keyIterator = obj.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                eventParams.put(key, String.valueOf(obj.get(key)));
            }
            postEvent(eventName, eventParams);

        } catch (Throwable tr) {
            GPMLogger.w("[GemModule] postEvent parse json failed");
        }
    }

    @Override
    public void postStepEvent(String module, final int step, final int reason, int extNum, final String extMsg, String extraInfo, final boolean eventSwitch, final boolean isSuccess) {
        // Dispatch codes tell callers why an event was dropped: -1 when not initialized or the
        // module is null, 0 when the login switch is off, 2 when the category is not the login
        // one.
        if (null == mWorkHandler || null == module) {
            GPMLogger.w("[GemModule] postStepEvent: null == mWorkHandler || null == eventCategory");
            GPMLogger.dispatch(-1, "SetEvent");
            return;
        }

        if (!mLoginSwitch) {
            GPMLogger.d("[GemModule] postStepEvent: mLoginSwitch == false");
            GPMLogger.dispatch(0, "SetEvent");
            return;
        }

        if (GemConstant.LOGIN_EVENT_CATEGORY.equalsIgnoreCase(module)) {
            postSafeInWorkHandler(new Runnable() {
                @Override
                public void run() {
                    // A reason of 0 is passed on as true, and any other reason as false.
                    LoginEventRecorder.record(step, 0 == reason, isSuccess, extMsg, eventSwitch);
                }
            });
        } else {
            GPMLogger.dispatch(2, "SetEvent");
        }
    }

    @Override
    public void detectInTimeout() {
        // Only one timeout test runs at a time; a second request while one is pending gets a -1
        // dispatch.
        if (mIsTimeOutDetecting.get()) {
            GPMLogger.dispatch(-1, "DetectInTimeout");
            GPMLogger.w("[GemModule] detectInTimeout: mIsTimeOutDetecting == true");
            return;
        }

        if (null == mWorkHandler) {
            GPMLogger.dispatch(-1, "DetectInTimeout");
            return;
        }
        // The flag is cleared when the posted task ends, even if the test throws.
        mIsTimeOutDetecting.set(true);
        postSafeInWorkHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    SpeedTestManager.testTcpSpeed();
                    GPMLogger.dispatch(0, "DetectInTimeout");
                } finally {
                    mIsTimeOutDetecting.set(false);
                }
            }
        });
    }

    @Override
    public void setServerInfo(String zoneId, String roomIp) {
        mZoneId = zoneId;
        mRoomIp = roomIp;
    }

    @Override
    public void setOpenId(String openid) {
        // The field is updated even without a context; saving to preferences lets getOpenId find
        // the value in a later run.
        mOpenId = openid;
        if (null == mContext) {
            GPMLogger.w("[GemModule] setOpenId: null == mContext");
            return;
        }

        SharedPreferences sp = mContext.getSharedPreferences("tri_cfg", Context.MODE_PRIVATE);
        sp.edit().putString(GemConstant.OPEN_ID_KEY, openid).apply();
    }

    @Override
    public void setQulaity(int quality) {
    }

    @Override
    public void markLevelLoad(final String name) {
        // Ending the previous level first saves its frame summary and queues its end task ahead of
        // the new creation task, and the handler's first-in, first-out queue keeps that order.
        markLevelFin();
        if (null == mContext || null == mGemReportHelper) {
            GPMLogger.dispatch(-1, "Start");
            GPMLogger.w("[GemModule] markLevelLoad: null == mContext || null == mGemReportHelper");
            return;
        }

        postSafeInWorkHandler(new Runnable() {
            @Override
            public void run() {
                // The collector is created on the work thread; the end task that markLevelFin
                // queues after this one still ends it.
                mGameCollector = new GameCollector(mContext, mCCStrategyTemplate, mDeviceInfoHelper,
                        mGemReportHelper, name, mZoneId, mRoomIp);
                mGameCollector.startCollect(mFpsActionObserver);
            }
        });
    }

    @Override
    public void markLevelFin() {
        // Read once: the work thread may clear the field at any time.
        final GameCollector collector = mGameCollector;
        if (null == collector) {
            // A level whose collector is still being created on the work thread is ended by the
            // task queued below.
            GPMLogger.dispatch(-1, "End");
            GPMLogger.w("[GemModule] markLevelFin: null == mGameCollector");
        }
        // The summary is built only when a collector was seen; without one, only the end task
        // below is queued.
        if(collector!=null){
            ControllerInfo ci=collector.getControllerInfo();
            List<Float> fpsList=Routine.getFpsList();
            // An empty frame list or missing controller info skips the summary, but the collector
            // is still ended.
            if(fpsList.size()==0||ci==null){
                GPMLogger.w("frames buffer is zero");
            }else{
                // fpsMin starts very large so that the first frame always replaces it.
                float avgFps=0,fpsMax=0,fpsMin=10000000;
                // Jitter compares each frame with the one before it: a drop of more than 10 is
                // severe, and a change from -10 up to but not including -4 is lite, e.g. 60 then
                // 48 gives -12 (severe) and 60 then 54 gives -6 (lite).
                int severeJitterTimes=0,liteJitterTimes=0,custJitterTimes=0,severeJitterThrsd=-10,liteJitterThrsdLeft=-10,liteJitterThrsdRight=-4,
                        underFpsThrsd1Times=0,underFpsThrsd2Times=0,underFpsThrsd3Times=0;
                float freamDelta=-1;
                StringBuilder sb=new StringBuilder();
                for (float item:fpsList) { // 逐帧
                avgFps+=item;
                if(fpsMin>item){
                    fpsMin=item;
                }
                if(fpsMax<item){
                    fpsMax=item;
                }
                // Each frame is counted in at most one low-rate bucket: the first of lfps1, lfps2
                // and lfps3 that it falls below.
                if(item<ci.lfps1){ // 低帧率
                    underFpsThrsd1Times++;
                }else if(item<ci.lfps2){
                    underFpsThrsd2Times++;
                }else if(item<ci.lfps3){
                    underFpsThrsd3Times++;
                }
                // Every value is followed by a comma, so frames 60.0 and 58.5 give "60.0,58.5,".
                sb.append(""+item+",");
                // freamDelta starts at -1, so the first frame has no previous value to compare
                // with, and neither does a frame after one at 0 or below.
                if(freamDelta>0){//帧率突变
                    float de=item-freamDelta;
                    if(de<severeJitterThrsd){
                        severeJitterTimes++;
                    }else if(de>=liteJitterThrsdLeft&&de<liteJitterThrsdRight){
                        liteJitterTimes++;
                    }
                    // The custom count is independent of the severe and lite branches, so one
                    // change can be counted twice.
                    if(de<=ci.fcntx0){
                        custJitterTimes++;
                    }
                }
                freamDelta=item;
                }
                // Division is safe here because the empty-list case was excluded above.
                avgFps=avgFps/fpsList.size();
                // Max and min are cut to int, e.g. 59.9 becomes 59.
                saveFps(avgFps,(int)fpsMax,(int)fpsMin,fpsList.size(),severeJitterTimes,liteJitterTimes,custJitterTimes,underFpsThrsd1Times,underFpsThrsd2Times,underFpsThrsd3Times,sb.toString());
            }
        }
        // This task is queued even when no collector was seen, so it also ends a collector whose
        // creation task was still pending when this method ran.
        postSafeInWorkHandler(new Runnable() {
            @Override
            public void run() {
                if (null != mGameCollector) {
                    mGameCollector.endCollect();
                    mGameCollector = null;
                }
            }
        });
    }

    @Override
    public void saveFps(final float avgFps,final  int fpsMax,final  int fpsMin,final  int totalFpsTimes,final  int severeJitterTimes,final  int liteJitterTimes,final  int custJitterTimes,final  int underFpsThrsd1Times,final  int underFpsThrsd2Times,final  int underFpsThrsd3Times,final  String freamDetails) {
        // The collector is checked here on the caller's thread and again inside the task, because
        // the work thread may clear it in between.
        if (null == mGameCollector) {
            GPMLogger.dispatch(-1, "saveFps");
            GPMLogger.w("[GemModule] saveFps: null == mGameCollector");
            return;
        }

        postSafeInWorkHandler(new Runnable() {
            @Override
            public void run() {
                if (null != mGameCollector) {
                    mGameCollector.saveGSDKFps(avgFps, fpsMax, fpsMin, totalFpsTimes, severeJitterTimes, liteJitterTimes, custJitterTimes, underFpsThrsd1Times, underFpsThrsd2Times, underFpsThrsd3Times, freamDetails);
                }
            }
        });
    }

    /**
     * A value of -1, whether stored or the default, means no time is recorded yet: the current
     * epoch time in whole seconds is saved and returned, so later launches reuse the first value.
     */
    private int getCreateTimeSec() {
        int result;
        SharedPreferences sp = mContext.getSharedPreferences("tri_cfg", Context.MODE_PRIVATE);
        result = sp.getInt(GemConstant.APP_CREATE_TIME_SEC_KEY, GemConstant.APP_CREATE_TIME_SEC_DEFAULT_VALUE);

        if (-1 == result) {
            result = (int)TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            sp.edit().putInt(GemConstant.APP_CREATE_TIME_SEC_KEY, result).apply();
        }

        return result;
    }

    /**
     * Starts the device signal and battery listeners and sets up hardware info before any business
     * setup reads from them.
     */
    private void init4SysInfo() {
        DevicesInfo.startMobileSignalListener(mContext);

        BatteryListener.startBatteryListener(mContext);

        Hardware.init(mContext, mDeviceInfoHelper);
    }

    /**
     * All steps share one try block, so an exception stops every step after it and is only logged.
     */
    private void init4Biz() {
        try {
            mLoginSwitch = mCCStrategyTemplate.getBool(GemConstant.LoginConfig.LOGIN_SWITCH_NAME, GemConstant.LoginConfig.LOGIN_SWITCH_DEFAULT_VALUE);
            postSafeInWorkHandler(new Runnable() {
                @Override
                public void run() {
                    LoginEventRecorder.init(new LoginEventRecorder.ReportHints() {
                        @Override
                        public void needReport(Map<String, String> loginEvent) {

                            // Room is sized for the 12 fixed keys plus the login entries; since
                            // putAll runs first, the fixed keys overwrite any login entries with
                            // the same names.
                            Map<String, String> detail = CollectionCompat.createMap(12 + loginEvent.size());
                            detail.putAll(loginEvent);
                            detail.put("version", "7.0.1.20200311");
                            detail.put("devices", "-1");
                            detail.put("wifi_num", String.valueOf(DevicesInfo.getWifiSignal(mContext)));
                            detail.put("wifi_rssi", String.valueOf(DevicesInfo.getWifiRssi(mContext)));
                            detail.put("gate_delay", "-1");
                            detail.put("wifi_speed", String.valueOf(DevicesInfo.getWifiLinkSpeed(mContext)));
                            detail.put("free_storage", String.valueOf(SystemInfo.getFreeExternalStorage(mContext)));
                            detail.put("total_storage", String.valueOf(SystemInfo.getTotalExternalStorage(mContext)));
                            detail.put("signal_level", String.valueOf(DevicesInfo.getSignalLevel()));
                            detail.put("xg", DevicesInfo.getNetworkName(mContext));
                            detail.put("totalmem", String.valueOf(SystemInfo.getTotalMemory(mContext)));
                            detail.put(GemConstant.CUSTOM_EVENT_LOCAL_DNS_SERVERS_KEY, NetworkUtils.getLocalDnsServers(mContext));

                            // The helper is checked again because this callback may run outside
                            // initContext's flow.
                            if(mGemReportHelper!=null){
                                mGemReportHelper.reportEvent("gsdk_report_login", detail);
                            }
                        }
                    });
                }
            });


            // The 60-second interval given here is replaced at once by the configured value in
            // seconds, e.g. 30 becomes 30000 ms.
            mCallRecorder = new CallRecorder(mWorkHandler, mGemReportHelper, 60 * 1000L);
            int freq = mCCStrategyTemplate.getInt(GemConstant.LoginConfig.CALL_REPORT_INTERVAL_SEC_NAME, GemConstant.LoginConfig.CALL_REPORT_INTERVAL_SEC_DEFAULT_VALUE);
            mCallRecorder.setCallReportIntervalMills(freq * 1000L);

            // 测试
            String tcpTestHosts = mCCStrategyTemplate.getString(GemConstant.LoginConfig.TCP_DETECT_TARGETS_NAME, GemConstant.LoginConfig.TCP_DETECT_TARGETS_DEFAULT_VALUE, GemConstant.LoginConfig.TCP_DETECT_TARGETS_DEFAULT_VALUE);
            String udpTestHosts = mCCStrategyTemplate.getString(GemConstant.LoginConfig.UDP_DETECT_TARGETS_NAME, GemConstant.LoginConfig.UDP_DETECT_TARGETS_DEFAULT_VALUE, GemConstant.LoginConfig.UDP_DETECT_TARGETS_DEFAULT_VALUE);
            // Runs on the calling thread before startTest is posted, so the posted test always
            // finds the manager set up.
            SpeedTestManager.init(mContext, mGemReportHelper, tcpTestHosts, udpTestHosts);

            postSafeInWorkHandler(new Runnable() {
                @Override
                public void run() {
                    String str = mCCStrategyTemplate.getString(GemConstant.LoginConfig.START_DETECT_CHANNEL_NAME, GemConstant.LoginConfig.START_DETECT_CHANNEL_DEFAULT_VALUE, GemConstant.LoginConfig.START_DETECT_CHANNEL_DEFAULT_VALUE);
                    SpeedTestManager.startTest(str);
                }
            });

            // The connectivity check is started directly from initContext's thread, not posted to
            // the work handler.
            ConnectivityTester cd=new ConnectivityTester(mCCStrategyTemplate, mGemReportHelper);
            cd.testConnectivity();
        } catch (Exception e) {
            GPMLogger.e("[GemModule] init4Biz: exception:" + e);
        }

    }

    /**
     * Resolves the id lazily from the field, then from preferences, then the default, and caches
     * the result so later calls skip the preferences read.
     */
    public String getOpenId() {
        if (null == mOpenId) {
            if (null == mContext) {
                mOpenId = GemConstant.OPEN_ID_DEFAULT_VALUE;
            } else {
                SharedPreferences sp = mContext.getSharedPreferences("tri_cfg", Context.MODE_PRIVATE);
                mOpenId = sp.getString(GemConstant.OPEN_ID_KEY, GemConstant.OPEN_ID_DEFAULT_VALUE);
            }
        }

        return mOpenId;
    }

    /**
     * Each task is wrapped so that a Throwable is logged instead of ending the work thread's
     * looper; before init the task is silently dropped.
     */
    public void postSafeInWorkHandler(final Runnable runnable) {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Throwable tr) {
                        GPMLogger.e("[GemModule] postSafeInWorkHandler: exception:" + tr);
                    }
                }
            });
        }
    }

}
