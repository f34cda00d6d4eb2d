/*
 * Holds a process-wide set of TCP and UDP probe targets, runs delay tests against them and reports
 * each run as an analytics event. init must succeed first: it keeps the application context and
 * report helper and parses ';'-separated "host:port" strings into IpAddress entries. Without it
 * the lists stay empty and reportEvent drops the event. A test run loops over one list and probes
 * each target through a shared tester, with UDP averaged over three tries. It keys results "d1",
 * "d2", ... and passes them to reportEvent, which adds device fields. getUdpSpeedTestStatTask
 * instead wraps a single target in a SpeedTestStatTask.
 */
package com.tencent.gcloud.gpm.gem.core.speed;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gcloud.gpm.gem.base.report.GemReportHelper;
import com.tencent.gcloud.gpm.gem.base.sys.DevicesInfo;
import com.tencent.gcloud.gpm.gem.base.sys.NetworkUtils;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Device Speed Manager.
 *
 */
public final class SpeedTestManager
{
    private static final String TCP_TEST_EVENT_NAME = "gsdk_report_tcpdelay";
    private static final String UDP_TEST_EVENT_NAME = "gsdk_report_udpdelay";

    /**
     * Report key for how a run began: "tcp" or "udp" when started through startTest, "down" for
     * the public test methods.
     */
    private static final String START_DETECT_CHANNEL_NAME = "up_protocol";

    /**
     * Milliseconds passed to each probe; for TCP it is the socket connect timeout and the cap on
     * the reported delay.
     */
    private static final int DEFAULT_TIMEOUT = 1000;

    private static final int UDP_TEST_REPEAT_TIMES = 3;

    /**
     * Set only by a successful init; reportEvent sends nothing while either is null.
     */
    private static Context sAppContext = null;
    private static GemReportHelper sGemReportHelper = null;

    /**
     * Tcp test server list.
     */
    private static List<IpAddress> sTcpTestIpAddrList = Collections.emptyList();
    /**
     * Udp test server list.
     */
    private static List<IpAddress> sUdpTestIpAddrList = Collections.emptyList();

    /**
     * Single tester instances shared by every list-based test run.
     */
    private static ISpeedTester sTcpSpeedTester = new TcpSpeedTester();
    private static ISpeedTester sUdpSpeedTester = new UdpSpeedTester();

    /**
     * Init the speed test manager.
     *
     * @param context app context.
     * @param gemReportHelper report helper.
     * @param tcpTestIpAddrsStr TCP test address list.
     * @param udpTestIpAddrsStr UDP test address list.
     */
    public static void init(final Context context,
                            final GemReportHelper gemReportHelper,
                            final String tcpTestIpAddrsStr,
                            final String udpTestIpAddrsStr)
    {
        // Returning early leaves any context, helper and lists from an earlier call in place.
        if ((null == context) || (null == gemReportHelper))
        {
            GPMLogger.w("[SpeedTestManager] init: null == context || null == gemReportHelper");
            return;
        }

        // Storing the application context means a passed Activity is not held by this static field
        // for the life of the process.
        sAppContext = context.getApplicationContext();
        sGemReportHelper = gemReportHelper;

        GPMLogger.d("tcpTestIpAddrsStr: " + tcpTestIpAddrsStr + ", udpTestIpAddrsStr: " + udpTestIpAddrsStr);

        // init tcp test address list.
        initTcp(tcpTestIpAddrsStr);

        // init udp test address list.
        initUdp(udpTestIpAddrsStr);
    }

    /**
     * Replaces the TCP list only for a non-empty string; otherwise the previous list is kept. Bad
     * entries are skipped silently: "a:80;b;c:70000;d:81" keeps a:80 and d:81, because "b" has no
     * port and 70000 is out of range.
     */
    private static void initTcp(final String tcpTestIpAddrsStr)
    {
        if (TextUtils.isEmpty(tcpTestIpAddrsStr))
        {
            return;
        }

        // addresses are separated by ';', each as "host:port"
        final String[] tcpTestIpAddrsArr = tcpTestIpAddrsStr.split(";");
        // A string such as ";;;" splits to an empty array because split drops trailing empty
        // strings, so the old list is kept.
        if (0 == tcpTestIpAddrsArr.length)
        {
            return;
        }

        // A fresh list replaces the old one, so a second init overwrites rather than appends.
        // Hosts are not resolved here; that waits for IpAddress.getIp.
        sTcpTestIpAddrList = new ArrayList<>(tcpTestIpAddrsArr.length);

        for (final String ipAddrStr : tcpTestIpAddrsArr)
        {
            try
            {
                sTcpTestIpAddrList.add(new IpAddress(ipAddrStr));
            }
            catch (final Exception e)
            {
                // ignore.
            }
        }
    }

    /**
     * Same parsing as initTcp, for the UDP list.
     */
    private static void initUdp(final String udpTestIpAddrsStr)
    {
        if (TextUtils.isEmpty(udpTestIpAddrsStr))
        {
            return;
        }

        // addresses are separated by ';', each as "host:port"
        final String[] udpTestIpAddrsArr = udpTestIpAddrsStr.split(";");
        if (0 == udpTestIpAddrsArr.length)
        {
            return;
        }

        sUdpTestIpAddrList = new ArrayList<>(udpTestIpAddrsArr.length);

        for (final String ipAddrStr : udpTestIpAddrsArr)
        {
            try
            {
                sUdpTestIpAddrList.add(new IpAddress(ipAddrStr));
            }
            catch (final Exception e)
            {
                // ignore.
            }
        }
    }

    /**
     * Start test delay with tcp or udp.
     * @param detectChannel the detect channel.
     */
    public static void startTest(final String detectChannel)
    {
        // Case is ignored; any other value, null included, runs no test and sends no event.
        if ("tcp".equalsIgnoreCase(detectChannel))
        {
            testTcpSpeed(true);
        }
        else if ("udp".equalsIgnoreCase(detectChannel))
        {
            testUdpSpeed(true);
        }
    }

    /**
     * Test tcp speed.
     */
    public static void testTcpSpeed()
    {
        testTcpSpeed(false);
    }

    /**
     * Test tcp speed.
     *
     * @param startDetected true if the test was started through startTest.
     */
    private static void testTcpSpeed(final boolean startDetected)
    {
        // Targets are probed one after another on the calling thread; each can wait up to
        // DEFAULT_TIMEOUT, plus any name lookup in getIp.
        final Map<String, String> reportParamsMap = new HashMap<>();
        for (int i = 0;i<sTcpTestIpAddrList.size();i++)
        {
            try
            {
                final IpAddress ipAddress = sTcpTestIpAddrList.get(i);
                final short delay = sTcpSpeedTester.getDelay(ipAddress.getIp(), ipAddress.port, DEFAULT_TIMEOUT);
                GPMLogger.d("testTcpSpeed "+ipAddress.host+":"+ipAddress.port+", delay:"+delay);

                // The key comes from the list index, so a target whose lookup throws leaves a gap:
                // with three targets and the second unresolvable, only d1 and d3 are sent.
                final String key = "d"+(i+1);
                // The TCP value carries the host without the port. A failed connect comes back
                // from TcpSpeedTester as 1000, giving for example "srv_1000".
                final String value =  ipAddress.host + "_" + delay;
                reportParamsMap.put(key, value);
            }
            catch (final Exception e)
            {
                // ignore.
            }
        }

        // Added even when the list is empty, so the event is still sent with this key and the
        // device fields.
        reportParamsMap.put(START_DETECT_CHANNEL_NAME, startDetected ? "tcp" : "down");
        reportEvent(TCP_TEST_EVENT_NAME, reportParamsMap);

    }

    /**
     * Just test udp speed.
     * @return JSON object mapping "d1", "d2", ... to "host:port_delay".
     *         The delay is the average over UDP_TEST_REPEAT_TIMES tests, in ms.
     */
    public static String testUdpSpeed()
    {
        // Besides returning the JSON string, this run also sends the UDP report event.
        return testUdpSpeed(false);
    }

    /**
     * Test udp speed.
     *
     * @param startDetected true if the test was started through startTest.
     *
     * @return JSON object mapping "d1", "d2", ... to "host:port_delay".
     */
    private static String testUdpSpeed(final boolean startDetected)
    {

        // Receives the same d-keys as the report map, but not up_protocol or the device fields,
        // which go only into the map.
        final JSONObject result = new JSONObject();

        final Map<String, String> reportParamsMap = new HashMap<>();
        for (int i = 0;i < sUdpTestIpAddrList.size();i++)
        {
            try
            {
                final IpAddress ipAddress = sUdpTestIpAddrList.get(i);
                // The average is at most three timeouts' worth of waiting; when all three probes
                // fail it is -1, giving a value such as "h:9000_-1".
                final int delay = (int) getUdpDelayWithRetry(ipAddress.getIp(), ipAddress.port, DEFAULT_TIMEOUT, UDP_TEST_REPEAT_TIMES);
                GPMLogger.d("testUdpSpeed "+ipAddress.host+":"+ipAddress.port+", delay:"+delay);

                final String key = "d"+(i+1);
                final String value = ipAddress.host+":"+ipAddress.port+"_"+delay ;
                reportParamsMap.put(key,value);
                result.put(key, value);
            }
            catch (final Exception e)
            {
                // ignore.
            }
        }

        reportParamsMap.put(START_DETECT_CHANNEL_NAME, startDetected ? "udp" : "down");
        reportEvent(UDP_TEST_EVENT_NAME, reportParamsMap);

        // With no UDP targets the result is "{}".
        return result.toString();
    }

    /**
     * Ports outside 0..65535 give the shared FAILED task. Each valid call gets its own
     * UdpSpeedTester, not sUdpSpeedTester, and does not need init.
     */
    public static SpeedTestStatTask getUdpSpeedTestStatTask(final InetAddress ip, final int port, final int timeout)
    {
        if (!isPortValid(port))
        {
            return SpeedTestStatTask.FAILED;
        }

        return new SpeedTestStatTask(new UdpSpeedTester(), ip, port, timeout);
    }

    public static SpeedTestStatTask getUdpSpeedTestStatTask(final InetAddress ip, final int port)
    {
        return getUdpSpeedTestStatTask(ip, port, DEFAULT_TIMEOUT);
    }

    /**
     * getByName may block on a DNS lookup for a host name; an unresolvable name gives FAILED.
     */
    public static SpeedTestStatTask getUdpSpeedTestStatTask(final String ip, final int port)
    {
        try
        {
            final InetAddress ipAddr = InetAddress.getByName(ip);
            return getUdpSpeedTestStatTask(ipAddr, port);
        }
        catch (final UnknownHostException e)
        {
            return SpeedTestStatTask.FAILED;
        }
    }

    //=================================================================================//
    /**
     * Get repeat test delay, and return the average time.
     */
    private static long getUdpDelayWithRetry(final InetAddress ip, final int port, final int timeout, final int times)
    {
        // The sum is a long, so adding short delays cannot overflow. A times value of zero also
        // ends with GET_DELAY_FAILED.
        long delaySum = 0;
        int answered = 0;
        for (int i = 0;i<times;i++)
        {
            // Only answered probes count; a failed one is left out of the average.
            final short delay = sUdpSpeedTester.getDelay(ip, port, timeout);
            if (delay != ISpeedTester.GET_DELAY_FAILED)
            {
                delaySum += delay;
                answered++;
            }
        }

        // Integer division truncates: 30, 40 and 52 ms give 122 / 3 = 40. With no answer at all
        // the delay is GET_DELAY_FAILED.
        return answered == 0 ? ISpeedTester.GET_DELAY_FAILED : delaySum/answered;
    }

    //=================================================================================//
    /**
     * Check whether port is valid.
     */
    private static boolean isPortValid(final int port)
    {
        // Port 0 is accepted along with 1..65535.
        return (port >= 0 && port <= 65535);
    }
    /**
     * Adds the device fields to the caller's map in place, overwriting any keys of the same name,
     * then hands the map to the helper.
     */
    private static void reportEvent(final String eventName, final Map<String, String> eventParamsMap)
    {
        if ((null == sAppContext) || (null == sGemReportHelper))
        {
            GPMLogger.w("[SpeedTestManager] reportEvent: null == sAppContext || null == sGemReportHelper");
            return;
        }

        eventParamsMap.put("signalLevel", String.valueOf(DevicesInfo.getSignalLevel()));
        eventParamsMap.put("xg", DevicesInfo.getNetworkName(sAppContext));
        // The gateway value is fetched again on every report.
        eventParamsMap.put("gateway", String.valueOf(NetworkUtils.pingGateway(sAppContext)));

        sGemReportHelper.reportEvent(eventName, eventParamsMap);
    }

    /**
     * A parsed "host:port" target. The host string is kept and only resolved on the first getIp.
     */
    private static final class IpAddress
    {

        /**
         * Ip address.
         */
        private InetAddress ip = null;
        /**
         * Host.
         */
        public String host;
        /**
         * Port.
         */
        public int port;

        /**
         * The split must give exactly two parts, so "host", "host:" and IPv6 literals with colons
         * throw. A non-numeric port throws NumberFormatException; init catches both.
         */
        public IpAddress(final String ipAddrStr)
        {
            // check.
            final String[] ipAddrArr = ipAddrStr.split(":");
            if (ipAddrArr.length != 2)
            {
                throw new IllegalArgumentException();
            }

            this.host = ipAddrArr[0];
            this.port = Integer.parseInt(ipAddrArr[1]);
            if (!isPortValid(port))
            {
                throw new IllegalArgumentException();
            }
        }

        /**
         * A successful lookup is cached for the life of the object, so later DNS changes are not
         * seen. A failed lookup leaves ip null and is retried on the next call.
         */
        public InetAddress getIp() throws UnknownHostException
        {
            if (ip == null)
            {
                ip = InetAddress.getByName(this.host);
            }

            return ip;
        }
    }
}
