/*
 * Listener that gathers probe results for statistics. Each onGetDelay records the delay, with a
 * failure replaced by the timeout, in an all-results list and sum. Only values below the timeout
 * also go to a separate delay list and sum. Updates hold the write lock; package code can use the
 * read lock to read.
 */
package com.tencent.gcloud.gpm.gem.core.speed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Speed Test Statistics Helper.
 *
 */
class SpeedTestStatHelper implements IOnGetDelayListener
{
    private final ReentrantReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    final ReentrantReadWriteLock.ReadLock mReadLock = mReadWriteLock.readLock();
    final ReentrantReadWriteLock.WriteLock mWriteLock = mReadWriteLock.writeLock();

    /**
     * Test timeout.
     */
    private int mTimeout;

    /**
     * Speed test result list.
     */
    List<Short> mSpeedTestResultList = Collections.emptyList();

    /**
     * Delay list.
     */
    List<Short> mDelayList = Collections.emptyList();

    /**
     * Speed test result sum.
     */
    long mSpeedTestResultSum = 0;

    /**
     * Delay sum.
     */
    long mDelaySum = 0;

    /**
     * Constructor.
     */
    SpeedTestStatHelper(final int timeout)
    {
        mTimeout = timeout;
    }

    @Override
    public void onGetDelay(short delay)
    {
        if (ISpeedTester.GET_DELAY_FAILED == delay)
        {
            // With timeout 1000, a failed probe counts as 1000 in the result list and sum. Being
            // not below the timeout, it stays out of the delay list.
            delay = (short) mTimeout;
        }

        final Short delayWrapper = delay;

        try
        {
            // lock.
            mWriteLock.lock();

            // The empty list rejects add, so it is swapped for an ArrayList on first use. The
            // identity check works because Collections.emptyList returns one shared instance.
            if (mSpeedTestResultList == Collections.<Short>emptyList())
            {
                mSpeedTestResultList = new ArrayList<>();
            }
            mSpeedTestResultList.add(delayWrapper);
            mSpeedTestResultSum+=delay;

            if ((delay != ISpeedTester.GET_DELAY_FAILED) && (delay < mTimeout))
            {
                if (mDelayList == Collections.<Short>emptyList())
                {
                    mDelayList = new ArrayList<>();
                }
                mDelayList.add(delayWrapper);
                mDelaySum+=delay;
            }
        }
        finally
        {
            // unlock.
            mWriteLock.unlock();
        }
    }
}
