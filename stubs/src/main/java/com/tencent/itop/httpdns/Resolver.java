package com.tencent.itop.httpdns;

import android.content.Context;
import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the HttpDNS resolver SDK (not served): looks names up through the system resolver
 * and answers in the SDK's "ipv4;ipv6" form, with "0" for a missing side.
 */
public class Resolver {
    private static final Resolver INSTANCE = new Resolver();
    private String mOpenId;
    private boolean mInitialized;

    public static Resolver getInstance() {
        return INSTANCE;
    }

    public void initWithTDM(Context context, String appId, int timeoutMs, boolean debug, int channel) {
        mInitialized = true;
        Log.i("Resolver", "initWithTDM appId=" + appId + " timeout=" + timeoutMs + " channel=" + channel);
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAddrByName(String host) {
        return lookup(host);
    }

    /**
     * The first IPv4 and first IPv6 address of the host, "ipv4;ipv6", "0" for a missing side.
     */
    public static String lookup(String host) {
        String v4 = "0";
        String v6 = "0";
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address && "0".equals(v4)) {
                    v4 = address.getHostAddress();
                } else if (address instanceof Inet6Address && "0".equals(v6)) {
                    v6 = address.getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            Log.i("Resolver", "no address for " + host);
        }
        return v4 + ";" + v6;
    }
}
