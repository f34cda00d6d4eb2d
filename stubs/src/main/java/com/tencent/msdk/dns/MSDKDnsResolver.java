package com.tencent.msdk.dns;

import android.content.Context;
import android.util.Log;

import com.tencent.itop.httpdns.Resolver;
import com.tencent.msdk.dns.core.config.IRemoteConfigProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HttpDNS SDK's resolver (not served): looks names up through the system
 * resolver, answers "ipv4;ipv6" with "0" for a missing side, takes its timeout from the remote
 * config when one is set, and logs each lookup to its log nodes.
 */
public class MSDKDnsResolver {
    public static final String KEY_TIMEOUT = "HTTPDNS_TIMEOUT";
    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    private final List<ILogNode> mLogNodes = new ArrayList<ILogNode>();
    private IRemoteConfigProvider mConfig;
    private String mAppId;
    private String mOpenId;
    private int mTimeoutMills;

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appkey, boolean isLogEnable, int timeoutMills) {
        mAppId = appkey;
        mTimeoutMills = timeoutMills;
        log("init with app key " + appkey);
    }

    public void init(Context context, String appid, String token, String encryptType, boolean aesEncryptEnable, int timeoutMills) {
        mAppId = appid;
        mTimeoutMills = timeoutMills;
        log("init with app id " + appid + ", encrypt " + encryptType);
    }

    public void setRemoteConfigProvider(IRemoteConfigProvider provider) {
        mConfig = provider;
    }

    /** The lookup timeout: the remote config's when set, else the one given at init. */
    public int getTimeoutMills() {
        return mConfig == null ? mTimeoutMills : mConfig.getInt(KEY_TIMEOUT, mTimeoutMills);
    }

    public String getAppId() {
        return mAppId;
    }

    public void addLogNode(ILogNode node) {
        mLogNodes.add(node);
    }

    public boolean WGSetDnsOpenId(String openId) {
        mOpenId = openId;
        return openId != null && !openId.isEmpty();
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAddrByName(String host) {
        String result = Resolver.lookup(host);
        log("lookup " + host + " -> " + result + " (timeout " + getTimeoutMills() + " ms)");
        return result;
    }

    private void log(String msg) {
        for (ILogNode node : mLogNodes) {
            node.println(Log.INFO, "MSDKDnsResolver", msg);
        }
    }
}
