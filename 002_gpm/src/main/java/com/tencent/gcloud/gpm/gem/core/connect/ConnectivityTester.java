package com.tencent.gcloud.gpm.gem.core.connect;

import com.tencent.gcloud.gpm.gem.base.report.GemReportHelper;
import com.tencent.gcloud.gpm.gem.base.utils.CollectionCompat;
import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

/**
 * Probes six configured host/port pairs and sends one "gsdk_report_con" event keyed d1 to d6.
 * Nothing is probed unless the "domain" switch is true.
 */
public final class ConnectivityTester {

    private final CCStrategyTemplate mCCStrategyTemplate;
    private final GemReportHelper mGemReportHelper;

    public ConnectivityTester(CCStrategyTemplate ccStrategyTemplate, GemReportHelper gemReportHelper) {
        this.mCCStrategyTemplate = ccStrategyTemplate;
        this.mGemReportHelper = gemReportHelper;
    }

    public void testConnectivity() {
        if (null == mCCStrategyTemplate || null == mGemReportHelper) {
            GPMLogger.w("[ConnectivityTester] testConnectivity: null == mCCStrategyTemplate || null == mGemReportHelper");
            return;
        }

        final boolean domainSwitch = mCCStrategyTemplate.getBool("domain", false);
        if (!domainSwitch) return;

        // Sized for the six entries added below.
        Map<String, String> extraInfo = CollectionCompat.createMap(6);
        extraInfo.put("d1", getSocketConnectivity("domain1", "port1"));
        extraInfo.put("d2", getSocketConnectivity("domain2", "port2"));
        extraInfo.put("d3", getSocketConnectivity("domain3", "port3"));
        extraInfo.put("d4", getSocketConnectivity("domain4", "port4"));
        extraInfo.put("d5", getSocketConnectivity("domain5", "port5"));
        extraInfo.put("d6", getSocketConnectivity("domain6", "port6"));

        mGemReportHelper.reportEvent("gsdk_report_con", extraInfo);
    }

    /**
     * 获取域名情况下的联通性信息
     */
    private String getSocketConnectivity(String domainKey, String portKey) {
        final String domain = mCCStrategyTemplate.getString(domainKey, "0.0.0.0", "0.0.0.0");
        final int port = mCCStrategyTemplate.getInt(portKey, 0);

        return getSocketConnectivity(domain, port);
    }

    /**
     * 根据domain+port检查当前情况下的联通性信息，如果domain为null或者空字符串，直接返回连接失败的信息
     */
    private static String getSocketConnectivity(String domain, int port) {
        boolean connect = false;
        long dnsCost = -1L;
        String lip = "-1";
        if (domain == null || domain.length() == 0) {
            // Same six-field layout as the normal result, with every field -1 except the port. A
            // port of 0 is also written as -1, so port 0 gives "-1_-1_-1_-1_-1_-1".
            return "-1_-1_-1_-1_" + (port == 0 ? -1 : port) + "_-1";
        }
        Socket socket = new Socket();
        String hips = getHttpDns(domain);
        try {
            long start = System.currentTimeMillis();
            InetAddress name = InetAddress.getByName(domain);
            lip = name.getHostAddress();
            dnsCost = System.currentTimeMillis() - start;
            // The connect goes to the host name, not to the address just resolved, so dnsCost
            // covers only getByName. The connect gives up after 3000 ms.
            socket.connect(new InetSocketAddress(domain, port), 3000);
            if (!socket.isClosed() && socket.isConnected()) {
                connect = true;
            }
            socket.close();
        } catch (Exception e) {
            GPMLogger.w("getSocketConnectivity error:" + e.getMessage());
        } finally {
            // Closing a socket that is already closed has no effect, so the repeat close after
            // success does nothing.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    GPMLogger.w("getSocketConnectivity close socket error:" + e.getMessage());
                }
            }
        }
        // Fields in order: host, DNS lookup time in ms (-1 if the lookup failed), resolved address
        // ("-1" if unresolved), HTTP DNS value, port, connected flag. For example
        // "host_12_<addr>_-1_443_true".
        return domain + "_" + dnsCost + "_" + lip + "_" + hips + "_" + port + "_" + connect;
    }

    /**
     * Always returns "-1", so the fourth field of every result is "-1".
     */
    private static String getHttpDns(String domain) {
        return "-1";
    }


}
