/*
 * Measures TCP delay as the time a socket connect takes, capped at the timeout. Any failure,
 * whether a timeout, a refusal or another error, leaves the result at 1000 rather than
 * ISpeedTester.GET_DELAY_FAILED.
 */
package com.tencent.gcloud.gpm.gem.core.speed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP Speed Tester.
 *
 */
final class TcpSpeedTester extends AbsSpeedTester
{
    private static final short GET_DELAY_FAILED = 1000;

    @Override
    public short getDelayInternal(final InetAddress ip, final int port, final int timeout)
    {
        short delay = GET_DELAY_FAILED;

        Socket socket = null;

        try
        {
            socket = new Socket();

            final long startTime = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(ip, port), timeout);
            // connect 成功
            delay = (short) Math.min(timeout, (System.currentTimeMillis() - startTime));
        }
        catch (final Throwable e)
        {
            // ignore.
        }
        finally
        {
            // The socket is closed whether or not the connect succeeded.
            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (final IOException e)
                {
                    // ignore.
                }
            }
        }
        return delay;
    }
}
