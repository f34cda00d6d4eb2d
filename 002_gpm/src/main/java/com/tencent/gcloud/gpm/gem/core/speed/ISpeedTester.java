package com.tencent.gcloud.gpm.gem.core.speed;

import java.net.InetAddress;

/**
 * Speed tester.
 *
 */
interface ISpeedTester
{
    /**
     * Get delay failed.
     */
    final short GET_DELAY_FAILED = -1;

    /**
     * Set on delay listener.
     * @param onGetDelayListener on delay listener.
     */
    void setOnDelayListener(final IOnGetDelayListener onGetDelayListener);

    /**
     * Get delay.
     *
     * @param ip ip address.
     * @param port port.
     * @param timeout timeout.
     * @return the measured delay in ms.
     */
    short getDelay(final InetAddress ip, final int port, final int timeout);
}
