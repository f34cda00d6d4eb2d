/*
 * Probes TCP reachability of six configured host and port pairs and reports the results as one
 * event. testConnectivity checks a switch in the strategy template. For each key pair, the
 * instance overload of getSocketConnectivity reads the domain and port. The static overload then
 * times a DNS lookup, tries a three-second connect and encodes the outcome as one
 * underscore-joined string, stored under keys d1 to d6.
 */
package com.tencent.gcloud.gpm.gem.core.connect;

import com.tencent.gcloud.gpm.constants.GemConstant;
import com.tencent.gcloud.gpm.gem.base.report.GemReportHelper;
import com.tencent.gcloud.gpm.gem.base.utils.CollectionCompat;
import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

public final class ConnectivityTester {

    private final CCStrategyTemplate mCCStrategyTemplate;
    private final GemReportHelper mGemReportHelper;

    public ConnectivityTester(CCStrategyTemplate ccStrategyTemplate, GemReportHelper gemReportHelper) {
        this.mCCStrategyTemplate = ccStrategyTemplate;
        this.mGemReportHelper = gemReportHelper;
    }

    public void testConnectivity() {
        // Either collaborator may be null; the test is then skipped with a warning and nothing is
        // reported.
        if (null == mCCStrategyTemplate || null == mGemReportHelper) {
            GPMLogger.w("[ConnectivityTester] testConnectivity: null == mCCStrategyTemplate || null == mGemReportHelper");
            return;
        }

        final boolean domainSwitch = mCCStrategyTemplate.getBool(GemConstant.LoginConfig.DOMAIN_SWITCH_NAME, GemConstant.LoginConfig.DOMAIN_SWITCH_DEFAULT_VALUE);
        // With the switch off, no lookups or connections happen.
        if (!domainSwitch) return;

        Map<String, String> extraInfo = CollectionCompat.createMap(6);
        extraInfo.put("d1", getSocketConnectivity(GemConstant.LoginConfig.DOMAIN_1_NAME, GemConstant.LoginConfig.PORT_1_NAME));
        extraInfo.put("d2", getSocketConnectivity(GemConstant.LoginConfig.DOMAIN_2_NAME, GemConstant.LoginConfig.PORT_2_NAME));
        extraInfo.put("d3", getSocketConnectivity(GemConstant.LoginConfig.DOMAIN_3_NAME, GemConstant.LoginConfig.PORT_3_NAME));
        extraInfo.put("d4", getSocketConnectivity(GemConstant.LoginConfig.DOMAIN_4_NAME, GemConstant.LoginConfig.PORT_4_NAME));
        extraInfo.put("d5", getSocketConnectivity(GemConstant.LoginConfig.DOMAIN_5_NAME, GemConstant.LoginConfig.PORT_5_NAME));
        extraInfo.put("d6", getSocketConnectivity(GemConstant.LoginConfig.DOMAIN_6_NAME, GemConstant.LoginConfig.PORT_6_NAME));

        mGemReportHelper.reportEvent(GemConstant.CONNECTIVITY_TEST_EVENT_NAME, extraInfo);
    }

    /**
     * 获取域名情况下的联通性信息
     */
    private String getSocketConnectivity(String domainKey, String portKey) {
        final String domain = mCCStrategyTemplate.getString(domainKey, GemConstant.LoginConfig.DOMAIN_DEFAULT_VALUE, GemConstant.LoginConfig.DOMAIN_DEFAULT_VALUE);
        final int port = mCCStrategyTemplate.getInt(portKey, GemConstant.LoginConfig.PORT_DEFAULT_VALUE);

        return getSocketConnectivity(domain, port);
    }

    /**
     * 根据domain+port检查当前情况下的联通性信息，如果domain为null或者空字符串，直接返回连接失败的信息
     */
    private static String getSocketConnectivity(String domain, int port) {
        // If the DNS lookup throws, dnsCost and lip keep these -1 values; if only the connect
        // fails, they are filled and connect stays false.
        boolean connect = false;
        long dnsCost = -1L;
        String lip = "-1";
        if (domain == null || domain.length() == 0) {
            // Fields are domain, DNS time in ms, resolved address, HTTP DNS result, port and
            // connect flag. An empty domain gives -1 for all but the port, which becomes -1 only
            // when it is 0, e.g. port 8080 gives "-1_-1_-1_-1_8080_-1".
            return "-1_-1_-1_-1_" + (port == 0 ? -1 : port) + "_-1";
        }
        Socket socket = new Socket();
        String hips = getHttpDns(domain);
        try {
            long start = System.currentTimeMillis();
            InetAddress name = InetAddress.getByName(domain);
            lip = name.getHostAddress();
            dnsCost = System.currentTimeMillis() - start;
            // Waits at most 3000 ms; a timeout or refusal throws and is logged, leaving connect
            // false.
            socket.connect(new InetSocketAddress(domain, port), 3000);
            if (!socket.isClosed() && socket.isConnected()) {
                connect = true;
            }
            socket.close();
        } catch (Exception e) {
            GPMLogger.w("getSocketConnectivity error:" + e.getMessage());
        } finally {
            if (socket != null) {
                try {
                    // Covers the exception path; closing an already closed socket has no effect.
                    socket.close();
                } catch (IOException e) {
                    GPMLogger.w("getSocketConnectivity close socket error:" + e.getMessage());
                }
            }
        }
        // E.g. a domain resolving in 12 ms to address A and connecting on port 443 gives
        // "domain_12_A_-1_443_true".
        return domain + "_" + dnsCost + "_" + lip + "_" + hips + "_" + port + "_" + connect;
    }

    private static String getHttpDns(String domain) {
        // Always "-1", so the fourth field of each result is -1.
        return "-1";
    }


}
