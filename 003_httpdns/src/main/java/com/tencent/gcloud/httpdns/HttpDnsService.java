/*
 * Wraps the MSDKDnsResolver singleton behind IHttpDnsService. Construction installs a
 * message-channel config that names the JNI class and a callback game object, and attaches a log
 * publisher. Both init overloads forward their arguments, then give the resolver the shared static
 * config provider. setOpenId passes straight through. getAddrByName times each lookup and reports
 * a monitor event before it returns the raw result.
 */
package com.tencent.gcloud.httpdns;

import android.content.Context;

import com.tencent.gcloud.httpdns.config.GCloudCoreRemoteConfigProvider;
import com.tencent.gcloud.httpdns.platform.IMessageChannelConfig;
import com.tencent.gcloud.httpdns.platform.Platform;
import com.tencent.gcloud.httpdns.report.GCloudCoreReporter;
import com.tencent.gcloud.httpdns.test.JniWrapper;
import com.tencent.gcloud.httpdns.test.TestLogPublisher;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.msdk.dns.core.config.IRemoteConfigProvider;

import java.util.HashMap;
import java.util.Map;

public final class HttpDnsService implements IHttpDnsService {

    /**
     * Static, so every instance gives the resolver the same provider, which reads its values
     * through native config calls.
     */
    private static IRemoteConfigProvider sRemoteConfigProvider = new GCloudCoreRemoteConfigProvider();

    /**
     * Each construction calls Platform.install again and adds one more TestLogPublisher to the
     * resolver singleton.
     */
    public HttpDnsService() {
        Platform.install(new IMessageChannelConfig() {
            @Override
            public Class<?> getJniClass() {
                return JniWrapper.class;
            }

            @Override
            public String getUnityGameObjectName() {
                return "HTTPDNSCallbackGameObj";
            }
        });
        MSDKDnsResolver.getInstance().addLogNode(new TestLogPublisher());
    }

    @Override
    public void init(Context context, String appkey, boolean isLogEnable, int timeoutMills) {
        MSDKDnsResolver.getInstance().init(context, appkey, isLogEnable, timeoutMills);
        MSDKDnsResolver.getInstance().setRemoteConfigProvider(sRemoteConfigProvider);
    }

    @Override
    public void init(Context context, String appid, String token, String encryptType, boolean aesEncryptEnable, int timeoutMills) {
        MSDKDnsResolver.getInstance().init(context, appid, token, encryptType, aesEncryptEnable, timeoutMills);
        MSDKDnsResolver.getInstance().setRemoteConfigProvider(sRemoteConfigProvider);
    }

    @Override
    public boolean setOpenId(String openid) {
        return MSDKDnsResolver.getInstance().WGSetDnsOpenId(openid);
    }

    @Override
    public String getAddrByName(String host) {
        // Duration is wall-clock milliseconds around the lookup alone, not the reporting.
        long start = System.currentTimeMillis();
        String dnsResult = MSDKDnsResolver.getInstance().getAddrByName(host);
        long end = System.currentTimeMillis();

        Map<String, String> infos = new HashMap<>();
        infos.put("componentName", "HTTPDNS");
        infos.put("componentVersion", "1.0.01.52");
        infos.put("methodName", "getAddrByName");
        infos.put("methodParams", host);
        // resultCode "0" is success. "0;0" (no address on either side) and null are failures, "1".
        if (dnsResult == null || "0;0".equals(dnsResult)) {
            infos.put("resultCode", "1");
        } else {
            infos.put("resultCode", "0");
        }
        // HashMap accepts a null value, so a lookup that returns null is still reported, with
        // resultData null.
        infos.put("resultData", dnsResult);
        infos.put("methodType", "1");
        // For example, a lookup that starts at 1000 ms and ends at 1042 ms reports duration "42".
        infos.put("duration", String.valueOf(end - start));

        GCloudCoreReporter.reportEvent(3, "monitor", infos);

        // The raw string comes back unchanged, so on failure callers get null or "0;0" themselves.
        return dnsResult;
    }

}
