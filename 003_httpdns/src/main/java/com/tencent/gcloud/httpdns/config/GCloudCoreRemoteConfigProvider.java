/*
 * Supplies the resolver's remote configuration by passing each typed key lookup to the native
 * config bridge in this package. That bridge returns the caller's default whenever the native call
 * throws, so none of these getters raises an error.
 */
package com.tencent.gcloud.httpdns.config;

import com.tencent.msdk.dns.core.config.IRemoteConfigProvider;

public final class GCloudCoreRemoteConfigProvider implements IRemoteConfigProvider {

    @Override
    public int getInt(String key, int defaultVal) {
        return JniWrapper.getInt(key, defaultVal);
    }

    @Override
    public long getLong(String key, long defaultVal) {
        return JniWrapper.getLong(key, defaultVal);
    }

    @Override
    public double getDouble(String key, double defaultVal) {
        return JniWrapper.getDouble(key, defaultVal);
    }

    @Override
    public boolean getBool(String key, boolean defaultVal) {
        return JniWrapper.getBool(key, defaultVal);
    }

    @Override
    public String getString(String key, String defaultVal) {
        return JniWrapper.getString(key, defaultVal);
    }

}
