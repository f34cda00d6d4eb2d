/*
 * Samples device, network and frame-rate metrics for one game scene between startCollect and
 * endCollect, then sends them through GemReportHelper as one summary event plus optional
 * per-sample list events. startCollect checks its preconditions and records start baselines: time,
 * traffic, battery level and network counters. It then schedules sampling tasks on a single-thread
 * executor, whose runs append to the shared list fields and write the wifi fields. saveGSDKFps
 * stores frame-rate figures pushed in from outside during a session. endCollect stops the
 * executor, turns the lists into counts, averages and extremes in one map, reports it, emits
 * chunked list events for switches set to 2, and then clears the per-session state. The
 * ControllerInfo built once from the strategy template decides which parts run.
 */
package com.tencent.gcloud.gpm.gem.core.game;

import android.content.Context;
import android.os.Build;

import com.tencent.gcloud.gpm.gem.base.report.GemReportHelper;
import com.tencent.gcloud.gpm.gem.base.sys.BatteryListener;
import com.tencent.gcloud.gpm.gem.base.sys.DevicesInfo;
import com.tencent.gcloud.gpm.gem.base.sys.Hardware;
import com.tencent.gcloud.gpm.gem.base.sys.NetStatHelper;
import com.tencent.gcloud.gpm.gem.base.sys.NetworkUtils;
import com.tencent.gcloud.gpm.gem.base.sys.SystemInfo;
import com.tencent.gcloud.gpm.gem.base.utils.AtomicFloat;
import com.tencent.gcloud.gpm.gem.core.speed.SpeedTestManager;
import com.tencent.gcloud.gpm.gem.core.speed.SpeedTestStatTask;
import com.tencent.gcloud.apm.messageobserver.IMessageObserver;
import com.tencent.gcloud.gpm.constants.GemConstant;
import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.utils.DeviceInfoHelper;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 游戏指标采集器
 */
public final class GameCollector {

    
    // 采集状态
    private boolean mIsCollecting = false;
    
    /**
     * Each field below is set once in the constructor. startCollect and endCollect both return
     * early, after dispatching -2, when mContext or mGemReportHelper is null.
     */
    private final Context mContext;
    private final String mSceneName;
    private final String mZoneId;
    private final String mRoomIp;
    private final GemReportHelper mGemReportHelper;
    private final DeviceInfoHelper mDeviceInfoHelper;
    private final ControllerInfo mControllerInfo;
    /**
     * Created anew by each successful startCollect and set back to null by helpGC. It has one
     * worker thread, so the sampling tasks never overlap each other, though they run beside the
     * caller's thread.
     */
    private ScheduledExecutorService mScheduledExecutor = null;
    
    // 以下1组 private 成员, 只用在游戏采集期间, 随着采集开始分配内存, 采集结束 GC 
    private SpeedTestStatTask mSpeedTestStatTask = SpeedTestStatTask.HAVE_NOT_STARTED;
    /**
     * Non-null only while a session with battery enabled runs; endCollect reads its running
     * maximum and then drops it.
     */
    private MaxBatteryTemperatureGetter mMaxBatteryTemperatureGetter;
    /**
     * Protocol-stack counters read at the end of startCollect; endCollect compares them with a
     * fresh reading so the report covers only this session.
     */
    private NetStatHelper.DevNetStat mPreNetStat;
    
    // 以下1组 private 成员, 只用在游戏采集期间, 随着采集开始扩充内存, 采集结束 GC
    private int startBatteryLevel;
    /**
     * mDevices and mWifiNum are set once in startCollect, and only when wifi is enabled and the
     * network state is 4. mWifiRssi is overwritten by each signal sample, so the report carries
     * the last one.
     */
    private int mDevices;
    private int mWifiNum;
    private int mWifiRssi;
    /**
     * Written in endCollect from gateDelayList, and only when that list has entries.
     */
    private int mGateDelay;
    /**
     * Wall-clock milliseconds at start; endCollect derives the session length in whole seconds
     * from it.
     */
    private long startTime;

    /**
     * Baseline from SystemInfo.getTraffic, read only when netflow is enabled; endCollect reports
     * the difference divided by 1024.
     */
    private long traffic;

    private List<Long> socketSuccList;
    private List<Long> socketLostList;
    private List<Long> socketList;
    private List<Long> cpuTempList;
    private List<Long> gpuTempList;
    private List<Long> mGPUusageList;
    /**
     * Gets at most one entry, from the gateway ping in startCollect, so its average is that single
     * reading, or -1 after a failed ping.
     */
    private List<Long> gateDelayList;
    private List<Long> mobileSignalList;
    
    // cpu相关
    private List<Long> processCpuRateList;
    /**
     * Both CPU rate lists hold only the non-negative samples from MyCPUTimer and are averaged
     * separately, so they can differ in length.
     */
    private List<Long> totalCpuRateList;
    
    // 内存相关
    private List<Long> processMemList;
    /**
     * Appended in step with processMemList by MyCPUTimer; endCollect divides its sum by
     * processMemList's size.
     */
    private List<Long> availMemList;

    private List<Long> signalList;//信号强度列表
    private List<Long> wifiLinkSpeedList;//wifi连接速度

    // gsdk的帧率相关
    private float mAvg;
    /**
     * startCollect resets the frame-rate fields to -1 and mFpsdots to an empty string, so a report
     * shows -1 for each value that saveGSDKFps did not set during the session.
     */
    private int mMax;
    private int mMin;
    private int mTtimes;
    private int mHtimes;
    private int mLtimes;
    private int mCustimes;
    private int mNumOfLfps1;
    private int mNumOfLfps2;
    private int mNumOfLfps3;
    /**
     * Comma-separated frame samples; reportGsdkList splits this string to build the fps list
     * event.
     */
    private String mFpsdots;
    
    /**
     * Nothing starts here. One instance can run several sessions in turn, each one a startCollect
     * followed by an endCollect.
     */
    public GameCollector(Context context, CCStrategyTemplate ccStrategyTemplate, DeviceInfoHelper deviceInfoHelper, GemReportHelper gemReportHelper, String sceneName, String zoneId, String roomIp) {
        this.mContext = context;
        this.mDeviceInfoHelper = deviceInfoHelper;
        this.mGemReportHelper = gemReportHelper;
        // The switches and cycle lengths are fixed for this instance's life, and a non-zero
        // errCode in them makes every startCollect fail.
        this.mControllerInfo = ControllerInfo.get(ccStrategyTemplate);
        this.mSceneName = sceneName;
        this.mZoneId = zoneId;
        this.mRoomIp = roomIp;
    }
    
    /**
     * Returns the ControllerInfo built in the constructor, whose switches gate this collector's
     * sampling.
     */
    public ControllerInfo getControllerInfo() {
        return mControllerInfo;
    }
    
    /**
     * Begins a session and returns right away; sampling then runs on the executor thread until
     * endCollect. Each failed precondition dispatches its own code with the tag Start and changes
     * no state: -2 for a missing context or report helper, -3 when a session already runs,
     * otherwise the controller's errCode. mFpsActionObserver must be non-null, because it is
     * called with the fps configuration string.
     */
    public void startCollect(IMessageObserver mFpsActionObserver) {
        
        if(null == mContext || null ==  mGemReportHelper) {
            GPMLogger.dispatch(-2, "Start");
            GPMLogger.w("[GameCollector] startCollect: null == mContext || null == mGemReportHelper");
            return;
        }
        // A second start without an end is refused instead of restarting the timers, so the
        // running session's lists and baselines stay intact.
        if(mIsCollecting) {
            GPMLogger.dispatch(-3, "Start");
            GPMLogger.w("[GameCollector] startCollect: mIsCollecting == true");
            return;
        }
        if(0 != mControllerInfo.errCode){
            GPMLogger.dispatch(mControllerInfo.errCode, "Start");
            GPMLogger.w("[GameCollector] startCollect fail: errCode == " + mControllerInfo.errCode);
            return;
        }

        GPMLogger.dispatch(0, "Start");
        mIsCollecting = true;
        // Frame values from an earlier session are wiped here, and endCollect does not reset them,
        // so only a saveGSDKFps call made during this session reaches the report.
        mAvg = -1;
        mMax = -1;
        mMin = -1;
        mTtimes = -1;
        mHtimes = -1;
        mLtimes = -1;
        mCustimes = -1;
        mNumOfLfps1 = -1;
        mNumOfLfps2 = -1;
        mNumOfLfps3 = -1;
        mFpsdots = "";
        
        // A new executor is needed for each session, because endCollect shuts the previous one
        // down and a shut-down executor takes no more tasks. The counter only names the threads,
        // as gem-scheduled-0, gem-scheduled-1 and so on.
        mScheduledExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            private AtomicInteger mSeq = new AtomicInteger(0);
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "gem-scheduled-" + mSeq.getAndIncrement());
            }
        });
        startTime = System.currentTimeMillis();

        // The lists must exist before any task is scheduled, because MyCPUTimer adds memory
        // samples without a null check.
        initDataContainers();

        if (mControllerInfo.netflow > 0) {
            traffic = SystemInfo.getTraffic();
        }

        // errCode was checked above, so errno is always 0 at this point.
        int fps = mControllerInfo.fps;
        int errno = mControllerInfo.errCode;
        int fcntx0 = mControllerInfo.fcntx0;
        int lfps1 = mControllerInfo.lfps1;
        int lfps2 = mControllerInfo.lfps2;
        int lfps3 = mControllerInfo.lfps3;
        int fps_cycle = mControllerInfo.fps_cycle;
        final String errmsg = mControllerInfo.errMsg;

        // Seven fields are joined by '|'. With fps enabled and, say, fcntx0 25, lfps1 20, lfps2
        // 15, lfps3 10 and fps_cycle 1000, the observer gets 0|errMsg|25|20|15|10|1000, with
        // errMsg's text in its slot. With fps off, the last five fields are all 0.
        String fpsString = "";
        if(fps > 0) {
            fpsString = (fpsString + errno + "|" + errmsg + "|" + fcntx0 + "|" + lfps1 + "|" + lfps2 + "|" + lfps3 + "|" + fps_cycle);
        } else {
            fpsString = fpsString + errno + "|" + errmsg + "|" + 0 + "|" + 0 + "|" + 0 + "|" + 0 + "|" + 0;
        }
        mFpsActionObserver.onMessage(fpsString);

        // 电量与电池最高温度采集
        if (mControllerInfo.battery > 0) {
            // Start level for the consumption figure; endCollect treats -1 from the listener as
            // unknown.
            startBatteryLevel = BatteryListener.getBatteryListenerLevel();
            mMaxBatteryTemperatureGetter = new MaxBatteryTemperatureGetter(mContext);
            // Starts at once and repeats every mBatteryCycle milliseconds. scheduleAtFixedRate
            // rejects a period of zero or less, so this value must be positive whenever battery is
            // on.
            mScheduledExecutor.scheduleAtFixedRate(mMaxBatteryTemperatureGetter, 0L, mControllerInfo.mBatteryCycle, TimeUnit.MILLISECONDS);
        }

        //SpeedTest 延时,丢包,抖动 采集任务
        long ping_cycle = mControllerInfo.frequency;
        // Needs both a positive frequency and the ping switch. The returned task is kept even when
        // it is not valid, and statSpeedTest checks validity again before reading it.
        if (ping_cycle > 0 && mControllerInfo.ping > 0) {
            mSpeedTestStatTask = SpeedTestManager.getUdpSpeedTestStatTask(mControllerInfo.sip, mControllerInfo.sport);
            if(SpeedTestStatTask.isTaskValid(mSpeedTestStatTask)) {
                mScheduledExecutor.scheduleAtFixedRate(mSpeedTestStatTask, 0L, ping_cycle, TimeUnit.MILLISECONDS);
            }
        }

        //cpu 内存采集
        long cpu_cycle = mControllerInfo.cpu_cycle;
        if(cpu_cycle > 0){
            // One MyCPUTimer covers both memory and CPU sampling, and each run checks the mem and
            // cpu switches itself. With cpu_cycle at 0, neither is sampled even if those switches
            // are on.
            mScheduledExecutor.scheduleAtFixedRate(new MyCPUTimer(mControllerInfo), 0L, cpu_cycle, TimeUnit.MILLISECONDS);
        }

        //记录网络 状态
        int state = DevicesInfo.getNetworkState(mContext);
        // State 4 is handled as wifi, here and in MySignalTimer. The gateway ping runs once, on
        // the calling thread, and any exception becomes a delay of -1.
        if(mControllerInfo.wifi > 0 && state == 4 ){
            mDevices = -1;
            mWifiNum = DevicesInfo.getWifiSignal(mContext);
            long mDelay = -1;
            try {
                mDelay = NetworkUtils.pingGateway(mContext);
            } catch (Exception e) {
                mDelay = -1;
            }
            if(gateDelayList != null) {
                gateDelayList.add(mDelay);
            }
        }
        
        //记录 信号数据
        final long signal_cycle = mControllerInfo.signal_cycle;
        if(signal_cycle > 0){
            // Uses a fixed delay rather than a fixed rate, so a slow signal read pushes the next
            // one back instead of queuing runs. Every run branches on the state read above, not on
            // the current network.
            mScheduledExecutor.scheduleWithFixedDelay(new MySignalTimer(mControllerInfo, state), 0L, signal_cycle, TimeUnit.MILLISECONDS);
        }

        // Taken last, after the tasks are scheduled, as the baseline for the network counters in
        // the end report.
        mPreNetStat = NetStatHelper.getNetStat();
    }

    /**
     * 从 GSDK 获取 fps
     * @param avg   平均帧率
     * @param max   最大帧率
     * @param min   最小帧率
     * @param ttimes    总帧数
     * @param htimes    重度卡顿
     * @param ltimes    轻度卡顿
     * @param custimes  用户自定义情况出现次数
     * @param numOfLfps1    低帧率1
     * @param numOfLfps2    低帧率2
     * @param numOfLfps3    低帧率3
     * @param fpsdots   帧数据点
     */
    public void saveGSDKFps(float avg, int max, int min, int ttimes, int htimes, int ltimes, int custimes, int numOfLfps1, int numOfLfps2, int numOfLfps3, final String fpsdots) {
        // Only stores and logs the values; endCollect reads them later. They are reported only if
        // set after startCollect, which resets them, and before endCollect. Each call overwrites
        // all eleven fields.
        mAvg = avg;
        mMax = max;
        mMin = min;
        mTtimes = ttimes;
        mHtimes = htimes;
        mLtimes = ltimes;
        mCustimes = custimes;
        mNumOfLfps1 = numOfLfps1;
        mNumOfLfps2 = numOfLfps2;
        mNumOfLfps3 = numOfLfps3;
        mFpsdots = fpsdots;
        GPMLogger.d("avg: " + mAvg);
        GPMLogger.d("max: " + mMax);
        GPMLogger.d("min: " + mMin);
        GPMLogger.d("total: " + mTtimes);
        GPMLogger.d("severeTimes: " + mHtimes);
        GPMLogger.d("liteTimes: " + mLtimes);
        GPMLogger.d("definedTimes: " + mCustimes);
        GPMLogger.d("lowFps1: " + mNumOfLfps1);
        GPMLogger.d("lowFps2: " + mNumOfLfps2);
        GPMLogger.d("lowFps3: " + mNumOfLfps3);
        GPMLogger.d("dots: " + mFpsdots);
    }

    /**
     * Ends a session. It validates like startCollect, but with the tag End and -3 when no session
     * runs. It then stops sampling, builds the summary map, sends it as gsdk_report_1, sends the
     * list events and clears the session state. Most summary fields that are disabled or have no
     * data are written as -1.
     */
    public void endCollect() {
        if(null == mContext || null ==  mGemReportHelper) {
            GPMLogger.dispatch(-2, "End");
            GPMLogger.w("[GameCollector] endCollect: null == mContext || null == mGemReportHelper");
            return;
        }
        
        if(!mIsCollecting) {
            GPMLogger.dispatch(-3, "End");
            GPMLogger.w("[GameCollector] endCollect: mIsCollecting == false");
            return;
        }
        
        GPMLogger.dispatch(0, "End");
        // This stops the timers before the lists are read below, and waits for a run that is
        // already in progress, so no sampling adds to them while the report is built.
        mScheduledExecutor.shutdownNow();
        try {
            // Waits up to 10 seconds. If the wait is interrupted, the interrupt flag is set again
            // and the report is still built from whatever the lists hold.
            mScheduledExecutor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        NetStatHelper.DevNetStat curNetStat = NetStatHelper.getNetStat();
        // Compared with the baseline taken in startCollect; every wlan and rmnet field below comes
        // from this result.
        NetStatHelper.DevNetStat diffNetStat = NetStatHelper.getNetStatDiff(curNetStat, mPreNetStat);

        long endTime = System.currentTimeMillis();
        // Number of memory samples. It divides both the process and the available memory sums
        // below, because MyCPUTimer appends to both lists in the same run.
        int total = 0;
        if(null != processMemList) {
            total = processMemList.size();
        }
        String tag = mSceneName;

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("version", "7.0.1.20200311"); //版本号
        map.put("zoneid", mZoneId);
        
        // 网络协议栈统计
        // wlan
        map.put("wsndpkt", String.valueOf(diffNetStat.wlan_snd_packets)); // 网卡发包数
        map.put("wrcvpkt", String.valueOf(diffNetStat.wlan_rcv_packets)); // 网卡接收包数
        map.put("wsnddrop", String.valueOf(diffNetStat.wlan_snd_drops)); // 网卡发包丢包数
        map.put("wrcvdrop", String.valueOf(diffNetStat.wlan_rcv_drops)); // 网卡收包丢包数
        map.put("wsnderr", String.valueOf(diffNetStat.wlan_snd_errs)); // 网卡发包错包数
        map.put("wrcverr", String.valueOf(diffNetStat.wlan_rcv_errs)); // 网卡收包错包数
        // rmnet
        map.put("msndpkt", String.valueOf(diffNetStat.rmnet_snd_packets)); // 网卡发包数
        map.put("mrcvpkt", String.valueOf(diffNetStat.rmnet_rcv_packets)); // 网卡接收包数
        map.put("msnddrop", String.valueOf(diffNetStat.rmnet_snd_drops)); // 网卡发包丢包数
        map.put("mrcvdrop", String.valueOf(diffNetStat.rmnet_rcv_drops)); // 网卡收包丢包数
        map.put("msnderr", String.valueOf(diffNetStat.rmnet_snd_errs)); // 网卡发包错包数
        map.put("mrcverr", String.valueOf(diffNetStat.rmnet_rcv_errs)); // 网卡收包错包数
        
        // gsdk帧率相关
        map.put("fmin", String.valueOf(mMin));                  //最低帧率
        map.put("fmax", String.valueOf(mMax));                  //最高帧率
        map.put("favg", String.valueOf(mAvg));                  //平均帧率
        map.put("fheavy", String.valueOf(mHtimes));             //重度卡顿
        map.put("flight", String.valueOf(mLtimes));             //轻度卡顿
        map.put("ftotal",String.valueOf(mTtimes));              //总帧数
        map.put("fcntx0",String.valueOf(mCustimes));            //用户自定义情况出现次数
        map.put("lfps1", String.valueOf(mNumOfLfps1));
        map.put("lfps2", String.valueOf(mNumOfLfps2));
        map.put("lfps3", String.valueOf(mNumOfLfps3));
    
        map.put("tag", tag);
        // Both values are truncated to whole seconds. A start at 1,000,500 ms and an end at
        // 1,062,400 ms give time 61 and etime 1062.
        String etime = String.valueOf(endTime / 1000); // 以秒为单位
        long diff = (endTime - startTime) / 1000;         // 以秒为单位
        String time  = String.valueOf(diff); 
        map.put("etime", etime);
        map.put("time", time);

        // Fills the p* ping fields, writing -1 for each when ping is off or no valid task was
        // kept.
        statSpeedTest(mControllerInfo, map);

        // 内存监控
        if (mControllerInfo.mem > 0) {
            double temp = 0;
            double availTemp = 0;
            // max_mem starts at -1, so an empty list reports -1 for max, start and end, and 0 for
            // both averages because total is 0. Samples 100, 200, 300 give max 300, start 100, end
            // 300 and mem round(600 / 3) = 200.
            long max_mem = -1;
            long start_mem = -1;
            long end_mem = -1;
            if (null != processMemList) {
                for (long i : processMemList) {
                    if(i > max_mem) {
                        max_mem = i;
                    }
                }
                if(processMemList.size() >= 1) {
                    start_mem = processMemList.get(0);
                    end_mem = processMemList.get(processMemList.size() - 1);
                }
                for (int i = 0; i < processMemList.size(); i++) {
                    temp += processMemList.get(i);
                }
            }

            if (null != availMemList) {
                for (int i = 0; i < availMemList.size(); i++) {
                    availTemp += availMemList.get(i);
                }
            }

            long mem = 0, availmem = 0, totalmem = 0;
            if (total != 0) {
                mem = Math.round(temp / total);
                availmem = Math.round(availTemp / total);
            }
            map.put("mem", String.valueOf(mem));//app平均内存
            map.put("availmem", String.valueOf(availmem));//手机平均剩余内存
            map.put("max_mem", String.valueOf(max_mem));//最大内存
            map.put("start_mem", String.valueOf(start_mem));//开始内存
            map.put("end_mem", String.valueOf(end_mem));//结束内存
        } else {
            map.put("mem", "-1");
            map.put("availmem","-1");
            map.put("max_mem", "-1");
            map.put("start_mem", "-1");
            map.put("end_mem", "-1");
        }
        
        if (mControllerInfo.cpu > 0) {
            double cpu = 0;
            double totcpu = 0;
            if (null != processCpuRateList) {
                for (int i = 0; i < processCpuRateList.size(); i++) {
                    cpu += processCpuRateList.get(i);
                }
            }

            if (null != totalCpuRateList) {
                for (int i = 0; i < totalCpuRateList.size(); i++) {
                    totcpu += totalCpuRateList.get(i);
                }
            }

            // An empty rate list leaves its value at 0 rather than -1. Samples 1200, 1500, 1800
            // give round(4500 / 3) = 1500.
            long cpuAppRate = 0;
            long CpuTotalRate = 0;
            // Each CPU average is over its own samples.
            if (null != processCpuRateList && processCpuRateList.size() != 0) {
                cpuAppRate = Math.round(cpu / processCpuRateList.size());
            }
            if (null != totalCpuRateList && totalCpuRateList.size() != 0) {
                CpuTotalRate = Math.round(totcpu / totalCpuRateList.size());
            }

            // cpu温度, 最大和平均
            long max_cpu_temp = -1;
            long avg_cpu_temp = -1;
            long sum_cpu_temp = 0;
            // The maximum starts from the first sample, so negative readings count as they are.
            // The average uses integer division: 40, 42, 45 gives max 45 and avg 127 / 3 = 42. An
            // empty list reports -1 for both.
            if (null != cpuTempList && cpuTempList.size() != 0) {
                max_cpu_temp = cpuTempList.get(0);
                for (long i : cpuTempList) {
                    if(i > max_cpu_temp) {
                        max_cpu_temp = i;
                    }
                    sum_cpu_temp = sum_cpu_temp + i;
                }
                avg_cpu_temp = sum_cpu_temp / cpuTempList.size();
            }

            // gpu温度, 最大和平均
            long max_gpu_temp = -1;
            long avg_gpu_temp = -1;
            long sum_gpu_temp = 0;
            if (null != gpuTempList && gpuTempList.size() != 0) {
                max_gpu_temp = gpuTempList.get(0);
                for(long i : gpuTempList) {
                    if(i > max_gpu_temp) {
                        max_gpu_temp = i;
                    }
                    sum_gpu_temp = sum_gpu_temp + i;
                }
                avg_gpu_temp = sum_gpu_temp / gpuTempList.size();
            }

            // gpu使用率, 平均
            long avg_gpu_usage = -1;
            // Integer average of the usage samples; -1 when none were taken.
            if (null != mGPUusageList && mGPUusageList.size() != 0) {
                long sum_gpu_usage = 0;
                for (long i : mGPUusageList) {
                    sum_gpu_usage = sum_gpu_usage + i;
                }
                avg_gpu_usage = sum_gpu_usage / mGPUusageList.size();
            }

            // correctCpuValue clamps the rate into 0..10000, so 12345 becomes 10000 and -5 becomes
            // 0.
            map.put("cpu", String.valueOf(correctCpuValue(cpuAppRate)));//CPU应用的使用率 最小值0 最大值10000
            map.put("totcpu", String.valueOf(correctCpuValue(CpuTotalRate)));//总的CPU使用率 最小值0 最大值10000
            map.put("cpu_temp_max", String.valueOf(max_cpu_temp)); //最大cpu温度
            map.put("cpu_temp_avg", String.valueOf(avg_cpu_temp)); //平均cpu温度

            map.put("gpu_temp_avg", String.valueOf(avg_gpu_temp));//平均gpu温度
            map.put("gpu_temp_max", String.valueOf(max_gpu_temp));//最大gpu温度

            map.put("gpu", String.valueOf(avg_gpu_usage));//gpu使用率
        } else{
            map.put("cpu", "-1");//CPU应用的使用率
            map.put("totcpu", "-1");//总的CPU使用率
            map.put("cpu_temp_max", "-1");//最大cpu温度
            map.put("cpu_temp_avg", "-1");//平均cpu温度

            map.put("gpu_temp_avg", "-1");//平均gpu温度
            map.put("gpu_temp_max", "-1");//最大gpu温度

            map.put("gpu", "-1");//gpu使用率
        }

        // 电量
        if (mControllerInfo.battery > 0) {
            int battery = -1;
            int endBatteryLevel = BatteryListener.getBatteryListenerLevel();
            // Consumption is start minus end, computed only when both levels are known. A start of
            // 80 and a current 72 give 8; -1 on either side leaves -1.
            if (startBatteryLevel != -1 && endBatteryLevel != -1) {
                battery = startBatteryLevel - endBatteryLevel;
            }

            //上报字段
            map.put("battery", String.valueOf(battery)); //电池电量消耗
            map.put("start_battery", String.valueOf(startBatteryLevel)); //开始电量
            map.put("end_battery", String.valueOf(endBatteryLevel)); //结束电量
            map.put("bt", String.valueOf(SystemInfo.getBatteryTemperature(mContext)));//电池温度
            map.put("bs", String.valueOf(BatteryListener.getBatteryListenerStatus()));//电池状态

            // 电池最高温度
            if(null != mMaxBatteryTemperatureGetter) {
                // Holds -Float.MAX_VALUE if no temperature run completed. The getter is dropped
                // only after its value is read, and the executor has already stopped by then.
                map.put("max_battery_temp", String.valueOf(mMaxBatteryTemperatureGetter.mMaxBatteryTemperature.get())); //最高电池温度
                mMaxBatteryTemperatureGetter = null;
            } else {
                map.put("max_battery_temp", "-1");
            }
        } else {
            map.put("battery", "-1");
            map.put("start_battery", "-1");
            map.put("end_battery", "-1");
            map.put("bt", "-1");
            map.put("bs", "-1");

            map.put("max_battery_temp", "-1");
        }

        //流量监控
        if (mControllerInfo.netflow > 0) {
            // Uses the baseline from startCollect. 10,240,000 at start and 12,288,000 now give
            // 2,048,000 / 1024 = 2000.
            long currentTraffic = (SystemInfo.getTraffic() - traffic) / 1024;//总流量
            map.put("netflow", String.valueOf(currentTraffic));
        } else {
            map.put("netflow", "-1");
        }


        // WIFI 相关数据
        if (mControllerInfo.wifi > 0) {
            if(gateDelayList != null && gateDelayList.size() != 0) {
                int totalDelay = 0;
                // Adds in int, casting after each step. With the single entry from startCollect
                // the average is that ping: 35 stays 35, and a failed ping gives -1.
                for(int i = 0; i < gateDelayList.size(); i++) {
                    totalDelay = (int) (totalDelay + gateDelayList.get(i));
                }
                mGateDelay = totalDelay / gateDelayList.size();
            }
            map.put("devices", String.valueOf(mDevices));
            map.put("wifi_num", String.valueOf(mWifiNum));
            map.put("wifi_rssi", String.valueOf(mWifiRssi));

            // Integer average of the link speeds; 72, 72, 65 give 209 / 3 = 69.
            if(wifiLinkSpeedList != null && wifiLinkSpeedList.size() !=0 ) {
                long totalSpeed = 0;
                long avgSpeed = 0;
                for(int i = 0; i < wifiLinkSpeedList.size(); i++) {
                    totalSpeed = totalSpeed + wifiLinkSpeedList.get(i);
                }
                avgSpeed = totalSpeed/wifiLinkSpeedList.size();
                map.put("wifi_speed", String.valueOf(avgSpeed));
            } else {
                map.put("wifi_speed", "-1");
            }

            map.put("gate_delay", String.valueOf(mGateDelay));
        } else {
            map.put("devices", "-1");
            map.put("wifi_num", "-1");
            map.put("wifi_rssi", "-1");
            map.put("wifi_speed", "-1");
            map.put("gate_delay", "-1");
        }

        // 移动网络相关
        if(mobileSignalList != null && mobileSignalList.size() != 0) {
            // MySignalTimer adds mobile samples only when not on wifi and connected. The level is
            // a truncated average, so 3, 4, 4 give 11 / 3 = 3.
            int totalLevel = 0;
            for(int i = 0; i < mobileSignalList.size(); i++) {
                totalLevel = (int)(totalLevel + mobileSignalList.get(i));
            }
            int mbilieSignalLevel = totalLevel / mobileSignalList.size(); // 平均网络等级
            map.put("signal_level", String.valueOf(mbilieSignalLevel));
        } else {
            map.put("signal_level", "-1");
        }

        // 网络类型
        map.put("xg", DevicesInfo.getNetworkName(mContext));

        // A null room address is sent as -1.
        String roomip = mRoomIp;
        if (roomip != null) {
            map.put("roomip", roomip);
        } else {
            map.put("roomip", "-1");
        }

        map.put("speedip", mControllerInfo.sip);

        map.put("gpu_model", Hardware.sGpuModel);
        map.put("cpu_model", Hardware.sCpuModel);
        map.put("cpu_core", Hardware.sCpuCoreNum);
        map.put("cpu_freq", Hardware.sMaxCpuFreq);
        map.put("manufacturer", Build.MANUFACTURER); //手机厂商
        // Brand and model come from the helper when one was passed in, and from Build otherwise.
        if(null != mDeviceInfoHelper) {
            map.put("brand", mDeviceInfoHelper.mBrand);
        } else {
            map.put("brand", Build.BRAND);
        }
        if(null != mDeviceInfoHelper) {
            map.put("model", mDeviceInfoHelper.mModel);
        } else {
            map.put("model", Build.MODEL);
        }
        map.put("resolution", Hardware.sScreenResolution);
        long mFreeExternalStorage = SystemInfo.getFreeExternalStorage(mContext);
        map.put("total_storage", Hardware.sTotalStorage);
        map.put("free_storage", String.valueOf(mFreeExternalStorage)); //存储卡可用容量
        map.put("totalmem", Hardware.sTotalMem);//内存总大小

        String  ldns = NetworkUtils.getLocalDnsServers(mContext);
        map.put("ldns", ldns); //DNS

        //report
        reportEvent("gsdk_report_1", map);

        // 连续报告
        reportGsdkList(mControllerInfo, tag, time, etime);

        // helpGC must come after both reports, because it empties the lists they read. The flag is
        // cleared last, so startCollect accepts a new session only once the cleanup is done.
        helpGC();
        mIsCollecting = false;
    }

    /**
     * Allocates fresh lists for each session. helpGC later empties them but keeps the objects, so
     * between sessions they are empty rather than null.
     */
    private void initDataContainers() {
        socketSuccList = new ArrayList<Long>();
        socketLostList = new ArrayList<Long>();
        socketList = new ArrayList<Long>();
        availMemList = new ArrayList<Long>();
        processMemList = new ArrayList<Long>();
        totalCpuRateList = new ArrayList<Long>();
        processCpuRateList = new ArrayList<Long>();
        cpuTempList = new ArrayList<Long>();
        gpuTempList = new ArrayList<Long>();
        mGPUusageList = new ArrayList<Long>();
        gateDelayList = new ArrayList<Long>();
        mobileSignalList = new ArrayList<Long>();
        signalList = new ArrayList<Long>();
        wifiLinkSpeedList = new ArrayList<Long>();
    }

    /**
     * SpeedTest 统计
     */
    private void statSpeedTest(ControllerInfo ci, HashMap<String, String> map) {

        // Needs the ping switch and a task that SpeedTestStatTask.isTaskValid accepts; otherwise
        // all seven p* fields are -1.
        if (ci.ping > 0 && SpeedTestStatTask.isTaskValid(mSpeedTestStatTask)) {
            long max_socket = 0;
            long min_socket = 0;

            long heavyTimes = 0;
            long pcntx00Times = 0;

            List<Short> delayList = mSpeedTestStatTask.getDelayList();

            //抖动
            for (int i = 0; i < delayList.size() - 1; i++) {
                // Jitter is the rise from one delay sample to the next, so a drop gives a negative
                // value and counts toward neither total. For delays 30, 150, 60, 200 the steps are
                // 120, -90, 140, giving pheavy 2. pcntx00 counts the steps at or above the
                // controller's pcntx00.
                long jitter = 0;
                jitter = delayList.get(i + 1) - delayList.get(i);
                if (jitter >= 100) {
                    heavyTimes = heavyTimes + 1;
                }
                if(jitter >= ci.pcntx00) {
                    pcntx00Times = pcntx00Times + 1;
                }
            }
            //延时极值
            if (delayList.isEmpty()) {
                map.put("pmin", "-1");
                map.put("pmax", "-1");
            } else {
                // Collections.min and max throw on an empty collection, which is why the isEmpty
                // check comes first.
                min_socket = Collections.min(delayList);
                max_socket = Collections.max(delayList);
                map.put("pmin", String.valueOf(min_socket));
                map.put("pmax", String.valueOf(max_socket));
            }
            map.put("pavg", String.valueOf(mSpeedTestStatTask.getCurAvgDelay()));
            map.put("pheavy", String.valueOf(heavyTimes));
            // Lost probes are result entries with no matching delay: 50 results and 47 delays give
            // plost 3 and ptotal 50.
            map.put("plost", String.valueOf(mSpeedTestStatTask.getSpeedTestResultList().size()
                    - mSpeedTestStatTask.getDelayList().size()));
            map.put("ptotal", String.valueOf(mSpeedTestStatTask.getSpeedTestResultList().size()));
            map.put("pcntx00", String.valueOf(pcntx00Times));
        } else {
            map.put("pmin", "-1");
            map.put("pmax", "-1");
            map.put("pavg", "-1");
            map.put("pheavy", "-1");
            map.put("plost", "-1");
            map.put("ptotal", "-1");
            map.put("pcntx00", "-1");
        }
    }

    /**
     * Clamps a CPU rate into 0..10000 and narrows it to int; after the clamp, the narrowing cannot
     * overflow.
     */
    private int correctCpuValue(final long originValue) {
        long newValue = originValue;
        if(originValue < 0) {
            newValue = 0;
        } else if(originValue > 10000){
            newValue = 10000;
        }
        return (int)newValue;
    }

    /**
     * Single send point for every event this class emits.
     */
    private void reportEvent(String eventId, Map<String, String> params) {
        mGemReportHelper.reportEvent(eventId, params);
    }

    /**
     * Sends one list event per series whose switch equals 2. cpu covers the cpu, cpu temperature,
     * gpu temperature and gpu usage lists; mem covers memory; fps covers frames; ping covers the
     * udp, signal and wifi link speed lists. Each event repeats tag, time and etime so it can be
     * matched with the summary. Any exception stops the remaining events and is only logged;
     * events already sent stay sent.
     */
    private void reportGsdkList(ControllerInfo ci, String tag, String time, String etime) {
        try {
            // cpu列表 创建map
            if(ci.cpu == 2) {
                HashMap<String, String> cpuMap = new HashMap<String, String>();
                cpuMap.put("tag", tag);
                cpuMap.put("time", time);
                cpuMap.put("etime", etime);
                String cpuList = "";

                // Values are joined as v1,v2,..., with a trailing comma, and split across fields
                // list0, list1 and so on, each kept near 1024 characters. The same pattern repeats
                // for every series below. An empty series is sent as one empty field named list,
                // not list0.
                if(null != processCpuRateList && processCpuRateList.size() !=0) {
                    int i = 0;
                    for(long l : processCpuRateList) {
                        int length = cpuList.length() + String.valueOf(l).length();
                        // The check counts the new value's digits but not its comma, so a chunk
                        // can reach 1025 characters: a 1020-character chunk plus 1234 gives 1024,
                        // so it is appended and becomes 1025 long. Once the limit is passed, the
                        // finished chunk is stored and the value starts a new one.
                        if(length > 1024) {
                            cpuMap.put("list" + i, cpuList);
                            cpuList = String.valueOf(l) + ",";
                            i++;
                        } else {
                            cpuList = cpuList + String.valueOf(l) + ",";
                        }
                        // 检测字段数上限(超出直接丢弃)
                        if(i > 45) {
                            // At i = 46 the loop stops and drops the chunk just started; the check
                            // after the loop skips it too. So at most 46 fields, list0 to list45,
                            // are sent, and later samples are not sent at all.
                            break;
                        }
                    }
                    // 检查最后1个节点
                    if(cpuList.length() > 0 && i <= 45) {
                        // Stores the last, partly filled chunk.
                        cpuMap.put("list" + i, cpuList);
                    }
                } else {
                    cpuMap.put("list", cpuList);
                }

                // Names the series so the shared list event type can be told apart. xg records the
                // network type at report time, not at sampling time.
                cpuMap.put(GemConstant.LIST_EVENT_LIST_NAME_KEY, "cpu_list");
                cpuMap.put("xg", DevicesInfo.getNetworkName(mContext));
                reportEvent(GemConstant.LIST_EVENT_NAME, cpuMap);

                // cpu温度
                HashMap<String, String> cpuTempMap = new HashMap<String, String>();
                cpuTempMap.put("tag", tag);
                cpuTempMap.put("time", time);
                cpuTempMap.put("etime", etime);
                String tempList = "";
                if(null != cpuTempList && cpuTempList.size() != 0) {
                    int i = 0;
                    for(long l : cpuTempList) {
                        int length = tempList.length() + String.valueOf(l).length();
                        if(length > 1024) {
                            cpuTempMap.put("list" + i, tempList);
                            tempList = String.valueOf(l) + ",";
                            i++;
                        } else {
                            tempList = tempList + String.valueOf(l) + ",";
                        }
                        // 检测字段数上限(超出直接丢弃)
                        if(i > 45) {
                            break;
                        }
                    }
                    // 检查最后1个节点
                    if(tempList.length() > 0 && i <= 45) {
                        cpuTempMap.put("list" + i, tempList);
                    }
                } else {
                    cpuTempMap.put("list", tempList);
                }

                cpuTempMap.put(GemConstant.LIST_EVENT_LIST_NAME_KEY, "cpu_temp_list");
                cpuTempMap.put("xg", DevicesInfo.getNetworkName(mContext));
                reportEvent(GemConstant.LIST_EVENT_NAME, cpuTempMap);

                // gpu 温度
                HashMap<String, String> gpuTempMap = new HashMap<String, String>();
                gpuTempMap.put("tag", tag);
                gpuTempMap.put("time", time);
                gpuTempMap.put("etime", etime);
                String gtList = "";
                if(null != gpuTempList && gpuTempList.size() != 0) {
                    int i = 0;
                    for(long l : gpuTempList) {
                        int length = gtList.length() + String.valueOf(l).length();
                        if(length > 1024) {
                            gpuTempMap.put("list" + i, gtList);
                            gtList = String.valueOf(l) + ",";
                            i++;
                        } else {
                            gtList = gtList + String.valueOf(l) + ",";
                        }
                        // 检测字段数上限(超出直接丢弃)
                        if(i > 45) {
                            break;
                        }
                    }
                    // 检查最后1个节点
                    if(gtList.length() > 0 && i <= 45) {
                        gpuTempMap.put("list" + i, gtList);
                    }
                } else {
                    gpuTempMap.put("list", gtList);
                }

                gpuTempMap.put(GemConstant.LIST_EVENT_LIST_NAME_KEY, "gpu_temp_list");
                gpuTempMap.put("xg", DevicesInfo.getNetworkName(mContext));
                reportEvent(GemConstant.LIST_EVENT_NAME, gpuTempMap);

                // gpu 使用率
                HashMap<String, String> gpuUsageMap = new HashMap<String, String>();
                gpuUsageMap.put("tag", tag);
                gpuUsageMap.put("time", time);
                gpuUsageMap.put("etime", etime);
                String guList = "";
                if(null != mGPUusageList && mGPUusageList.size() != 0) {
                    int i = 0;
                    for(long l : mGPUusageList) {
                        int length = guList.length() + String.valueOf(l).length();
                        if(length > 1024) {
                            gpuUsageMap.put("list" + i, guList);
                            guList = String.valueOf(l) + ",";
                            i++;
                        } else {
                            guList = guList + String.valueOf(l) + ",";
                        }
                        // 检测字段数上限(超出直接丢弃)
                        if(i > 45) {
                            break;
                        }
                    }
                    // 检查最后1个节点
                    if(guList.length() > 0 && i <= 45) {
                        gpuUsageMap.put("list" + i, guList);
                    }
                } else {
                    gpuUsageMap.put("list", guList);
                }

                gpuUsageMap.put(GemConstant.LIST_EVENT_LIST_NAME_KEY, "gpu_usage_list");
                gpuUsageMap.put("xg", DevicesInfo.getNetworkName(mContext));
                reportEvent(GemConstant.LIST_EVENT_NAME, gpuUsageMap);
            }

            // mem 列表
            if(ci.mem == 2) {
                HashMap<String, String> memMap = new HashMap<String, String>();
                memMap.put("tag", tag);
                memMap.put("time", time);
                memMap.put("etime", etime);
                String memList = "";

                if(null != processMemList && processMemList.size() !=0) {
                    int i = 0;
                    for(long l : processMemList) {
                        int length = memList.length() + String.valueOf(l).length();
                        if(length > 1024) {
                            memMap.put("list" + i, memList);
                            memList = String.valueOf(l) + ",";
                            i++;
                        } else {
                            memList = memList + String.valueOf(l) + ",";
                        }
                        // 检测字段数上限(超出直接丢弃)
                        if(i > 45) {
                            break;
                        }
                    }
                    // 检查最后1个节点
                    if(memList.length() > 0 && i <= 45) {
                        memMap.put("list" + i, memList);
                    }
                } else {
                    memMap.put("list", memList);
                }

                memMap.put(GemConstant.LIST_EVENT_LIST_NAME_KEY, "mem_list");
                memMap.put("xg", DevicesInfo.getNetworkName(mContext));
                reportEvent(GemConstant.LIST_EVENT_NAME, memMap);
            }

            // fps 列表
            if(ci.fps == 2) {
                HashMap<String, String> fpsMap = new HashMap<String, String>();
                fpsMap.put("tag", tag);
                fpsMap.put("time", time);
                fpsMap.put("etime", etime);
                String[] fpsArray = null;
                final StringBuilder fpsList = new StringBuilder();
                // Only a string that contains a comma is split, so a dots string holding one value
                // and no comma is sent as an empty list field.
                if(null != mFpsdots && mFpsdots.contains(",")) {
                    fpsArray = mFpsdots.split(",");
                }

                if(fpsArray != null && fpsArray.length != 0) {
                    int i = 0;
                    for(String l : fpsArray) {
                        // Same chunking as the other series, using a StringBuilder that is emptied
                        // after each stored chunk.
                        int length = fpsList.length() + l.length();
                        if(length > 1024) {
                            fpsMap.put("list" + i, fpsList.toString());
                            fpsList.setLength(0);
                            fpsList.append(l).append(",");
                            i++;
                        } else {
                            fpsList.append(l).append(",");
                        }
                        // 检测字段数上限(超出直接丢弃)
                        if(i > 45) {
                            break;
                        }
                    }
                    // 检查最后1个节点
                    if(fpsList.length() > 0 && i <= 45) {
                        fpsMap.put("list" + i, fpsList.toString());
                    }
                } else {
                    fpsMap.put("list", fpsList.toString());
                }

                fpsMap.put(GemConstant.LIST_EVENT_LIST_NAME_KEY, "fps_list");
                // Unlike the other list events, this one carries no xg field.
                reportEvent(GemConstant.LIST_EVENT_NAME, fpsMap);
            }

            // 网络数据 列表
            if(ci.ping == 2) {
                HashMap<String, String> udpMap = new HashMap<String, String>();
                udpMap.put("tag", tag);
                udpMap.put("time", time);
                udpMap.put("etime", etime);
                String udpList = "";
                // Read from the task kept by startCollect. When ping is 2 but no task was started,
                // this call is made on SpeedTestStatTask.HAVE_NOT_STARTED, and any exception it
                // raises ends in the catch below.
                List<Short> mSpeedTestResultList = mSpeedTestStatTask.getSpeedTestResultList();

                if(null != mSpeedTestResultList && mSpeedTestResultList.size() != 0) {
                    int i = 0;
                    for (short l : mSpeedTestResultList) {
                        int length = udpList.length() + String.valueOf(l).length();
                        if(length > 1024) {
                            udpMap.put("list" + i, udpList);
                            udpList = String.valueOf(l) + ",";
                            i++;
                        } else {
                            udpList = udpList + String.valueOf(l) + ",";
                        }
                        // 检测字段数上限(超出直接丢弃)
                        if(i > 45) {
                            break;
                        }
                    }
                    // 检查最后1个节点
                    if(udpList.length() > 0 && i <= 45) {
                        udpMap.put("list" + i, udpList);
                    }
                } else {
                    udpMap.put("list", udpList);
                }

                udpMap.put(GemConstant.LIST_EVENT_LIST_NAME_KEY, "udp_list");
                udpMap.put("xg", DevicesInfo.getNetworkName(mContext));
                reportEvent(GemConstant.LIST_EVENT_NAME, udpMap);

                // 信号强度 列表(wifi信号强度与移动网络信号强度归为同一个数据记录)
                HashMap<String, String> signalMap = new HashMap<String, String>();
                signalMap.put("tag", tag);
                signalMap.put("time", time);
                signalMap.put("etime", etime);
                String mSignalList = "";
                if(null != signalList && signalList.size() != 0) {
                    int i = 0;
                    for(long l : signalList) {
                        int length = mSignalList.length() + String.valueOf(l).length();
                        if(length > 1024) {
                            signalMap.put("list" + i, mSignalList);
                            mSignalList = String.valueOf(l) + ",";
                            i++;
                        } else {
                            mSignalList = mSignalList + String.valueOf(l) + ",";
                        }
                        // 检测字段数上限(超出直接丢弃)
                        if(i > 45) {
                            break;
                        }
                    }
                    // 检查最后1个节点
                    if(mSignalList.length() > 0 && i <= 45) {
                        signalMap.put("list" + i, mSignalList);
                    }
                } else {
                    signalMap.put("list", mSignalList);
                }

                signalMap.put(GemConstant.LIST_EVENT_LIST_NAME_KEY, "signal_list");
                signalMap.put("xg", DevicesInfo.getNetworkName(mContext));
                reportEvent(GemConstant.LIST_EVENT_NAME, signalMap);

                // wifi连接速度 列表
                HashMap<String, String> linkSpeedMap = new HashMap<String, String>();
                linkSpeedMap.put("tag", tag);
                linkSpeedMap.put("time", time);
                linkSpeedMap.put("etime", etime);
                String mLinkSpeedList = "";
                if(null != wifiLinkSpeedList && wifiLinkSpeedList.size() != 0) {
                    int i = 0;
                    for(long l : wifiLinkSpeedList) {
                        int length = mLinkSpeedList.length() + String.valueOf(l).length();
                        if(length > 1024) {
                            linkSpeedMap.put("list" + i, mLinkSpeedList);
                            mLinkSpeedList = String.valueOf(l) + ",";
                            i++;
                        } else {
                            mLinkSpeedList = mLinkSpeedList + String.valueOf(l) + ",";
                        }
                        // 检测字段数上限(超出直接丢弃)
                        if(i > 45) {
                            break;
                        }
                    }
                    // 检查最后1个节点
                    if(mLinkSpeedList.length() > 0 && i <= 45) {
                        linkSpeedMap.put("list" + i, mLinkSpeedList);
                    }
                } else {
                    linkSpeedMap.put("list", mLinkSpeedList);
                }

                linkSpeedMap.put(GemConstant.LIST_EVENT_LIST_NAME_KEY, "link_speed_list");
                linkSpeedMap.put("xg", DevicesInfo.getNetworkName(mContext));
                reportEvent(GemConstant.LIST_EVENT_NAME, linkSpeedMap);
            }
        } catch (Exception e) {
            GPMLogger.e("reportGsdkList error:" + e.getMessage());
        }
    }

    /**
     * Runs at the end of every completed session, after both reports. The lists are emptied rather
     * than set to null, and the next startCollect replaces them. Resetting the speed test task
     * makes statSpeedTest write -1s until a new valid task is kept.
     */
    private void helpGC() {
        if(null != mScheduledExecutor) {
            mScheduledExecutor.shutdownNow();
            mScheduledExecutor = null;
        }
        if(null != mMaxBatteryTemperatureGetter) {
            mMaxBatteryTemperatureGetter = null;
        }
        if(SpeedTestStatTask.HAVE_NOT_STARTED != mSpeedTestStatTask) {
            mSpeedTestStatTask = SpeedTestStatTask.HAVE_NOT_STARTED;
        }
        if(null != socketSuccList) {
            socketSuccList.clear();
        }
        if(null != socketLostList) {
            socketLostList.clear();
        }
        if(null != socketList) {
            socketList.clear();
        }
        if(null != availMemList) {
            availMemList.clear();
        }
        if(null != processMemList) {
            processMemList.clear();
        }
        if(null != totalCpuRateList) {
            totalCpuRateList.clear();
        }
        if(null != processCpuRateList) {
            processCpuRateList.clear();
        }
        if(null != cpuTempList) {
            cpuTempList.clear();
        }
        if(null != gpuTempList) {
            gpuTempList.clear();
        }
        if(null != mGPUusageList) {
            mGPUusageList.clear();
        }
        if(null != gateDelayList) {
            gateDelayList.clear();
        }
        if(null != mobileSignalList) {
            mobileSignalList.clear();
        }
        if(null != signalList) {
            signalList.clear();
        }
        if(null != wifiLinkSpeedList) {
            wifiLinkSpeedList.clear();
        }
    }
    
    
    /**
     * Samples signal strength on the executor thread, using the wifi switch and network state
     * captured at construction. On wifi with the switch on, it records RSSI into signalList and
     * the link speed into wifiLinkSpeedList. On a connected non-wifi network, it records the
     * mobile level into both mobileSignalList and signalList.
     */
    private class MySignalTimer implements Runnable {

        private int wifi;
        private int state;

        public MySignalTimer(ControllerInfo info, int state) {
            this.wifi = info.wifi;
            this.state = state;
        }

        @Override
        public void run() {

            // 网络状态 4 表示 wifi
            if(this.wifi > 0 && this.state == 4){
                // mWifiRssi keeps only the latest value for the summary, while signalList keeps
                // the whole series.
                mWifiRssi = DevicesInfo.getWifiRssi(mContext); //wifi强度
                if(signalList != null) {
                    signalList.add((long)mWifiRssi);
                }
                if(wifiLinkSpeedList != null) {
                    long speed = DevicesInfo.getWifiLinkSpeed(mContext); // WIFI连接速度
                    wifiLinkSpeedList.add(speed);
                }
            } else if (!DevicesInfo.isNetworkConnected(mContext) || this.state == 4) {
                // Skips when there is no connection, and also on wifi when the wifi switch is off,
                // so such sessions add no signal samples.
                return;
            } else {
                final long signal_level = DevicesInfo.getSignalLevel(); //移动网络信号强度
                if(mobileSignalList != null) {
                    mobileSignalList.add(signal_level);
                }
                if(signalList != null) {
                    signalList.add(signal_level);
                }
            }
        }
    }
    
    /**
     * The memory and CPU switches are copied once at construction. Each check is > 0, so a value
     * of 2 also counts as on here.
     */
    private class MyCPUTimer implements Runnable {

        private int mem;
        private int cpu;

        public MyCPUTimer(ControllerInfo info) {
            this.mem = info.mem;
            this.cpu = info.cpu;
        }

        @Override
        public void run() {
            if (this.mem > 0) {
                //获取手机剩余内存
                long available_mem = SystemInfo.getAvailableMemory(mContext);
                // These lists are created before this task is scheduled, and helpGC only empties
                // them, so they are not null here.
                availMemList.add(available_mem);

                //获取此app使用的内存
                long process_mem = SystemInfo.getProcessMemory(mContext);
                processMemList.add(process_mem);
            }

            if (this.cpu > 0) {
                // 整机的CPU使用率
                // A failed or interrupted reading is negative and is left out of the average.
                if(null != totalCpuRateList) {
                    long tCpuRate = (long)SystemInfo.getTotalCPURate();
                    if (tCpuRate >= 0) {
                        totalCpuRateList.add(tCpuRate);
                    }
                }

                if(null != processCpuRateList) {
                    long pCpuRate = (long)SystemInfo.getProcessCPURate();
                    if (pCpuRate >= 0) {
                        processCpuRateList.add(pCpuRate);
                    }
                }

                // cpu 温度
                if(null != cpuTempList) {
                    // Temperature and GPU readings are added unfiltered, so whatever a failed read
                    // returns enters the maximum and average in endCollect.
                    final long temp = SystemInfo.getCPUTemperature();
                    cpuTempList.add(temp);
                }

                // gpu 温度
                if(null != gpuTempList) {
                    final long temp = SystemInfo.getGPUTemperature();
                    gpuTempList.add(temp);
                }
                // gpu 使用率
                if(null != mGPUusageList) {
                    final long usage = SystemInfo.getGPUUsage();
                    mGPUusageList.add(usage);
                }
            }
        }
    }

    /**
     * 最大电池温度计算
     */
    private static class MaxBatteryTemperatureGetter implements Runnable {
        /**
         * Upper bound on compareAndSet attempts per run.
         */
        private final static int MAX_RETRY_TIMES = 10;
        private Context mContext;
        /**
         * Starts at -Float.MAX_VALUE so the first reading becomes the maximum; endCollect reports
         * this value as it stands if no run completed.
         */
        private AtomicFloat mMaxBatteryTemperature = new AtomicFloat(-Float.MAX_VALUE);

        public MaxBatteryTemperatureGetter(Context context) {
            this.mContext = context;
        }

        @Override
        public void run() {
            float preMaxBatteryTemperature = mMaxBatteryTemperature.get();
            float curBatteryTemperature = SystemInfo.getBatteryTemperature(mContext);
            // A previous maximum of 36.5 with a reading of 38.0 stores 38.0, while a reading of
            // 35.0 keeps 36.5.
            float maxBatteryTemperature = Math.max(curBatteryTemperature, preMaxBatteryTemperature);
            int retryTimes = 0;
            // Each attempt passes the value read at the start of this run and the new maximum. The
            // loop ends at the first success or after MAX_RETRY_TIMES attempts. Only the single
            // executor thread runs this task, and it is the only writer of the value; endCollect
            // only reads it.
            while (retryTimes ++ < MAX_RETRY_TIMES) {
                if (mMaxBatteryTemperature.compareAndSet(preMaxBatteryTemperature, maxBatteryTemperature)) {
                    break;
                }
            }
        }
    }
}
