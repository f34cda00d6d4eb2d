/*
 * Measures one UDP round trip for AbsSpeedTester: it sends PROBE, waits for any datagram back, and
 * returns the elapsed ms or GET_DELAY_FAILED.
 */
package com.tencent.gcloud.gpm.gem.core.speed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * UDP round trip: sends a small probe and waits for the server to send it back.
 */
final class UdpSpeedTester extends AbsSpeedTester {
    private static final byte[] PROBE = "GPM_PING".getBytes();

    @Override
    protected short getDelayInternal(final InetAddress ip, final int port, final int timeout) {
        try (DatagramSocket socket = new DatagramSocket()) {
            // With this set, a silent server makes receive throw a timeout, which is an
            // IOException and is caught below, instead of blocking forever.
            socket.setSoTimeout(timeout);
            byte[] answer = new byte[PROBE.length];
            final long start = System.currentTimeMillis();
            socket.send(new DatagramPacket(PROBE, PROBE.length, ip, port));
            socket.receive(new DatagramPacket(answer, answer.length));
            // Capped at timeout, e.g. 1003 ms elapsed with a timeout of 1000 reports 1000.
            return (short) Math.min(timeout, System.currentTimeMillis() - start);
        } catch (IOException | IllegalArgumentException e) {
            return GET_DELAY_FAILED;
        }
    }
}
