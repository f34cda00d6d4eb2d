/*
 * Runs a once-per-second background sampler whose PSS, battery and network-traffic periods, in
 * seconds, and whose local FPS settlement flag come from the cloud-control strategy given to the
 * constructor. start() launches a thread named Routine only when at least one period is nonzero.
 * Each pass of its loop samples FPS, blocks until markLevel has been called and while the app is
 * in background, then posts each metric whose period divides the loop counter. The markLevel,
 * markLevelFin, foreground and background methods flip volatile flags from other threads and
 * release semaphores to wake the loop.
 */
package com.tencent.gcloud.gpm.apm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;

import com.tencent.gcloud.apm.apm.PssFetcher;
import com.tencent.gcloud.gpm.cloudcontrol.APMCCStrategy;
import com.tencent.gcloud.gpm.jni.GPMNativeHelper;
import com.tencent.gcloud.gpm.receiver.BatteryMgr;
import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class Routine implements Runnable, ActivityStatusChangedInterface {
    private boolean mEnableLocalSettle = false;
    // PSS采集上报周期，单位秒
    private int mPssIntervals = 0;
    // 电池信息上报周期，单位秒
    private int mBatteryIntervals = 0;
    // 网络数据采集上报周期，单位秒
    private int mNetTrafficIntervals = 0;
    private Context mContext;
    private Semaphore mFbSem, mLevelMarkSem;
    private volatile boolean mIsBackground;
    //Level是否开始计时了
    private volatile boolean mIsLevelEnabled;
    private volatile int maxPSS;
    /**
     * Static, so the FPS samples and the previous frame count and timestamp are shared by every
     * Routine instance; mFpsList also serves as the lock between the sampler and getFpsList.
     */
    private static List<Float> mFpsList = new ArrayList<>();
    private static int mPreFrames = 0;
    private static long mPretimestamp = 0;

    //本地结算需要将上一次的帧数和时间戳缓存到本地，计算Fps使用这两个参数。


    private int mUid = -1;

    public Routine(Context context, APMCCStrategy cc) {
        mPssIntervals = cc.getPssIntervals();
        mBatteryIntervals = cc.getBatteryIntervals();
        mNetTrafficIntervals = cc.getNetTrafficIntervals();
        // The context and semaphores are set even when every interval is 0 and start() launches
        // nothing, because markLevel and foreground still release them.
        mIsBackground = false;
        mContext = context;
        mIsLevelEnabled = false;
        maxPSS = 0;
        mFbSem = new Semaphore(0);
        mLevelMarkSem = new Semaphore(0);

        mEnableLocalSettle = cc.isFeatureEnabled(CCStrategyTemplate.FEATURE_LOCAL_SETTLE);

        if (mEnableLocalSettle) {
            GPMLogger.w("local settlement enabled");
        } else {
            GPMLogger.w("local settlement disabled");
        }

        //get UID
        PackageManager pm = context.getPackageManager();
        // mUid stays -1 when the PackageManager is null or the package lookup fails, and that
        // turns off traffic reporting in run().
        if (pm != null) {
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                mUid = pi.applicationInfo.uid;
            } catch (PackageManager.NameNotFoundException e) {
                GPMLogger.e("failed to get Uid");
            }
        }

    }

    public void start() {
        //enable routines for the following situations:
        // 1. PSS
        // 2. Battery
        // 3. Net Traffic
        if (mPssIntervals == 0 && mBatteryIntervals == 0 && mNetTrafficIntervals == 0) {
            //no need to enable routine
            return;
        }

        Thread thread = new Thread(this);
        thread.setName("Routine");
        thread.start();
    }


    //取出并清空已采集的Fps数据
    public static List<Float> getFpsList() {
        // Copying and clearing under the same lock the sampler uses means no sample is lost or
        // returned twice between the two steps; the result is empty when local settlement is off
        // or nothing was sampled.
        List<Float> cloneList = new ArrayList<>();
        synchronized (mFpsList) {
            cloneList.addAll(mFpsList);
            mFpsList.clear();
        }


        return cloneList;
    }


    @Override
    public void run() {
        int counter = 0;
        maxPSS = 0;
        while (true) {
            //async append a new Fps Data
            if (mEnableLocalSettle) {
                int currentFrames = GPMNativeHelper.getNativeFrames();
                long currentTimestamp = System.currentTimeMillis();
                //过滤相邻帧数2次上报都是0
                if (0 != mPreFrames
                        && currentFrames > mPreFrames
                        && 0 != mPretimestamp
                        && currentTimestamp > mPretimestamp) {
                    // Example: frame counts 1000 then 1060 with timestamps 1000 ms apart give 60 /
                    // 1.0 = 60 fps; if the loop was blocked in between, the span covers the whole
                    // wait, so 60 frames over 1500 ms give 40.
                    float fps = (currentFrames - mPreFrames) / ((currentTimestamp - mPretimestamp) / 1000f);
                    synchronized (mFpsList) {
                        mFpsList.add(fps);
                    }
                }

                // Updated even when the sample was skipped, so after a frame count that did not
                // increase, the next sample is measured from the new value.
                mPreFrames = currentFrames;
                mPretimestamp = currentTimestamp;
            }

            // The flag is rechecked after each wake, so a spare permit left by repeated markLevel
            // calls only causes one extra check; an interrupt is logged and the wait resumes.
            while (!mIsLevelEnabled) {
                try {
                    GPMLogger.i("level is not mark, wait");
                    mLevelMarkSem.acquire();
                    GPMLogger.i("level is marked, wakeup");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            while (mIsBackground) {
                try {
                    GPMLogger.i("Routine current state is background, wait");
                    mFbSem.acquire();
                    GPMLogger.i("Routine current state wakwup");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The counter starts at 0, so every enabled metric is posted on the first pass; with a
            // period of 5, PSS is posted at counter 0, 5 and 10. Time spent blocked does not
            // advance the counter, and sleep plus work makes each period at least that many
            // seconds.
            if (mPssIntervals != 0 && (counter % mPssIntervals == 0)) {
                int pssSz = PssFetcher.getPssMemorySize(mContext);
                GPMNativeHelper.postPssValue(pssSz);
                if (pssSz > maxPSS) {
                    maxPSS = pssSz;
                }
                GPMLogger.d("PSS SZ: " + pssSz);
            }
            if (mBatteryIntervals != 0 && (counter % mBatteryIntervals == 0)) {
                BatteryMgr.postBatteryInfoManual(mContext);
            }
            // 上报网络流量信息
            if (mNetTrafficIntervals != 0 && (counter % mNetTrafficIntervals == 0) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && mUid != -1) {
                // TrafficStats per-uid values are cumulative totals, not per-period deltas; this
                // branch runs only on API 28 and above with a resolved uid.
                long txBytes = TrafficStats.getUidTxBytes(mUid);
                long txPackets = TrafficStats.getUidTxPackets(mUid);
                long rxBytes = TrafficStats.getUidRxBytes(mUid);
                long rxPackets = TrafficStats.getUidRxPackets(mUid);
                GPMNativeHelper.postNetTraffic(txBytes, txPackets, rxBytes, rxPackets);
            }
            try {
                counter++;
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
    }


    public void markLevel() {
        mIsLevelEnabled = true;
        mLevelMarkSem.release();
    }

    public void markLevelFin() {
        mIsLevelEnabled = false;
    }

    @Override
    public void background() {
        mIsBackground = true;

    }

    /**
     * Releases only on a background-to-foreground change, so each transition adds at most one
     * permit; background() needs no release because the loop blocks on its own when it sees the
     * flag.
     */
    @Override
    public void foreground() {
        if (mIsBackground) {
            mIsBackground = false;
            mFbSem.release();
        }
    }

    /**
     * Highest PSS seen since run() started; markLevel and markLevelFin do not reset it.
     */
    public int getSceneMaxPss() {
        return maxPSS;
    }

}
