package com.tencent.gcloud.gpm.gem.core.speed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A repeating delay probe: each run measures one delay with its tester, and the statistics
 * (every result, the successful delays, their average) are read under the helper's lock.
 */
public class SpeedTestStatTask implements Runnable {
    /** No probe started yet. */
    public static final SpeedTestStatTask HAVE_NOT_STARTED = new SpeedTestStatTask(null, null, 0, 0);
    /** A probe that could not be set up. */
    public static final SpeedTestStatTask FAILED = new SpeedTestStatTask(null, null, 0, 0);

    private final ISpeedTester mTester;
    private final InetAddress mIp;
    private final int mPort;
    private final int mTimeout;
    private final SpeedTestStatHelper mStat;

    public SpeedTestStatTask(ISpeedTester tester, InetAddress ip, int port, int timeout) {
        mTester = tester;
        mIp = ip;
        mPort = port;
        mTimeout = timeout;
        mStat = new SpeedTestStatHelper(timeout);
        if (tester != null) {
            tester.setOnDelayListener(mStat);
        }
    }

    public static boolean isTaskValid(SpeedTestStatTask task) {
        return task != null && task != HAVE_NOT_STARTED && task != FAILED && task.mTester != null;
    }

    @Override
    public void run() {
        if (mTester != null) {
            mTester.getDelay(mIp, mPort, mTimeout);
        }
    }

    public List<Short> getDelayList() {
        mStat.mReadLock.lock();
        try {
            return new ArrayList<Short>(mStat.mDelayList);
        } finally {
            mStat.mReadLock.unlock();
        }
    }

    public List<Short> getSpeedTestResultList() {
        mStat.mReadLock.lock();
        try {
            return new ArrayList<Short>(mStat.mSpeedTestResultList);
        } finally {
            mStat.mReadLock.unlock();
        }
    }

    /** Average of the successful delays in ms, -1 when there is none yet. */
    public long getCurAvgDelay() {
        mStat.mReadLock.lock();
        try {
            return mStat.mDelayList.isEmpty() ? -1 : mStat.mDelaySum / mStat.mDelayList.size();
        } finally {
            mStat.mReadLock.unlock();
        }
    }
}
