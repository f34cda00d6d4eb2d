/*
 * Runs one background daemon thread that samples metrics and hands them to the native core. The
 * constructor reads each metric's interval from the cloud strategy, and start launches the thread
 * only if some interval is non-zero. The thread waits on a semaphore while no level is marked or
 * the app is in the background; markLevel, foreground and onDestroy release it. The round counter
 * is local to run and keeps counting across pauses, so a metric fires whenever that counter is a
 * multiple of its interval.
 */
package com.tencent.gcloud.apm.apm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Process;

import com.tencent.gcloud.apm.cloudcontrol.APMCCStrategy;
import com.tencent.gcloud.apm.jni.TApmNativeHelper;
import com.tencent.gcloud.apm.utils.DeviceInfoHelper;
import com.tencent.gcloud.apm.utils.Pair;
import com.tencent.gcloud.apm.utils.TApmLogger;

import java.util.concurrent.Semaphore;

/**
 * The sampler thread: once a second while a level is marked and the app is in front, it posts at
 * the strategy's intervals the PSS, the battery, the app's network traffic, the CPU frequencies and
 * the top command's CPU and memory. It stops when the app is destroyed.
 */
public class Routine implements Runnable, ActivityStatusChangedInterface {
    private final Context mContext;
    private final int mPssIntervals;
    private final int mBatteryIntervals;
    private final int mNetTrafficIntervals;
    private final int mCpuFreqsIntervals;
    private final int mTopIntervals;
    /**
     * Starts with no permits, and each release lets a waiting run loop recheck its flags. Extra
     * permits from repeated releases only cause harmless extra wake-ups, because the loop re-tests
     * before it samples.
     */
    private final Semaphore mWake = new Semaphore(0);
    private volatile boolean mIsBackground;
    private volatile boolean mIsLevelEnabled;
    private volatile boolean mStopped;
    private volatile int mMaxPss;
    private Thread mThread;

    public Routine(Context context, APMCCStrategy cc) {
        mContext = context;
        mPssIntervals = cc.getPssIntervals();
        mBatteryIntervals = cc.getBatteryIntervals();
        mNetTrafficIntervals = cc.getNetTrafficIntervals();
        mCpuFreqsIntervals = cc.getCpuCurFreqsIntervals();
        mTopIntervals = cc.getTopCommandIntervals();
        // Passes the top-command manager whether the top interval is non-zero.
        TopCommandMgr.getInstance().init(mTopIntervals != 0);
    }

    private boolean hasWork() {
        return mPssIntervals != 0 || mBatteryIntervals != 0 || mNetTrafficIntervals != 0
                || mCpuFreqsIntervals != 0 || mTopIntervals != 0;
    }

    public void start() {
        // Returns without doing anything when every interval is zero or a thread already exists,
        // so a second call does not start a second sampler.
        if (!hasWork() || mThread != null) {
            return;
        }
        mThread = new Thread(this, "APM-Routine");
        mThread.setDaemon(true);
        mThread.start();
    }

    private static boolean due(int intervals, int counter) {
        // A zero or negative interval disables a metric. For example, with interval 5 the counters
        // 0, 5 and 10 fire. Counter 0 fires for every enabled metric, so the first round samples
        // all of them.
        return intervals > 0 && counter % intervals == 0;
    }

    /** One round of sampling, the counter-th second of the level. */
    void sample(int counter) {
        if (due(mPssIntervals, counter)) {
            int pss = PssFetcher.getPssMemorySize(mContext);
            mMaxPss = Math.max(mMaxPss, pss);
            TApmNativeHelper.postPssValue(pss, mMaxPss);
        }
        if (due(mBatteryIntervals, counter)) {
            Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                TApmNativeHelper.postBatteryInfo(Constant.BATTERY_INFO_TYPE_MANUAL,
                        battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0), battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 0),
                        battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0), battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0),
                        battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0), battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0),
                        battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
            }
        }
        if (due(mNetTrafficIntervals, counter)) {
            int uid = Process.myUid();
            TApmNativeHelper.postNetTraffic(TrafficStats.getUidRxBytes(uid), TrafficStats.getUidTxBytes(uid),
                    TrafficStats.getUidRxPackets(uid), TrafficStats.getUidTxPackets(uid));
        }
        if (due(mCpuFreqsIntervals, counter)) {
            TApmNativeHelper.postCpuCurFreqs(DeviceInfoHelper.getCpuCurFreqs());
        }
        if (due(mTopIntervals, counter)) {
            Pair<String, String> top = TopCommandMgr.getInstance().GetInfoByTopCmd();
            if (top != null) {
                TApmNativeHelper.postCpuAndRes(top.getLeft(), top.getRight());
            }
        }
    }

    @Override
    public void run() {
        int counter = 0;
        while (!mStopped) {
            // The condition is rechecked after every wake-up, because a permit may come from a
            // release whose condition has already changed back.
            while (!mStopped && (!mIsLevelEnabled || mIsBackground)) {
                try {
                    mWake.acquire();
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (mStopped) {
                return;
            }
            try {
                // A runtime failure in one round is logged, and the loop goes on to the next
                // round.
                sample(counter++);
            } catch (RuntimeException e) {
                TApmLogger.e("routine sample failed: " + e.getMessage());
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void markLevel() {
        mIsLevelEnabled = true;
        mWake.release();
    }

    public void markLevelFin() {
        // This does not release the semaphore. The thread sees the flag at its next check, after
        // the current round and its one-second sleep, and then waits.
        mIsLevelEnabled = false;
    }

    @Override
    public void background() {
        // Like markLevelFin, this takes effect only at the thread's next check.
        mIsBackground = true;
    }

    @Override
    public void foreground() {
        mIsBackground = false;
        mWake.release();
    }

    @Override
    public void onDestroy() {
        // The flag is set before the release, so the woken thread sees it and returns. The thread
        // is not interrupted, so a sleeping thread ends after its current second.
        mStopped = true;
        mWake.release();
    }
}
