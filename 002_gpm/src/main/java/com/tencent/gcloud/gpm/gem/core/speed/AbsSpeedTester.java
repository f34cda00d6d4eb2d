/*
 * Template for delay probes: getDelay runs the subclass's getDelayInternal, and then gives the
 * result to the listener, if one is set, before returning it.
 */
package com.tencent.gcloud.gpm.gem.core.speed;

import java.net.InetAddress;

/**
 * Speed tester.
 *
 */
abstract class AbsSpeedTester
        implements ISpeedTester
{
    private IOnGetDelayListener mOnGetDelayListener;

    protected abstract short getDelayInternal(final InetAddress ip, final int port, final int timeout);

    @Override
    public void setOnDelayListener(final IOnGetDelayListener onGetDelayListener)
    {
        mOnGetDelayListener = onGetDelayListener;
    }

    @Override
    public short getDelay(final InetAddress ip, final int port, final int timeout)
    {
        final short delay = getDelayInternal(ip, port, timeout);

        // The listener sees every result, including failure values.
        if (mOnGetDelayListener != null)
        {
            mOnGetDelayListener.onGetDelay(delay);
        }

        return delay;
    }
}
