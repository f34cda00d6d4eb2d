package com.tencent.msdk.dns.core.config;

/**
 * Stand-in for the HttpDNS SDK's remote-config source (not served).
 */
public interface IRemoteConfigProvider {
    int getInt(String key, int defaultVal);

    long getLong(String key, long defaultVal);

    double getDouble(String key, double defaultVal);

    boolean getBool(String key, boolean defaultVal);

    String getString(String key, String defaultVal);
}
