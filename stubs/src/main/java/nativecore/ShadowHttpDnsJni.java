package nativecore;

import com.tencent.gcloud.httpdns.config.Jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the HttpDNS config natives (GCloud core, not rebuilt): answers from the config
 * store (assets/MSDKConfig.ini), else the default given.
 */
@Implements(Jni.class)
public class ShadowHttpDnsJni {

    @Implementation
    protected static int getInt(String key, int defaultVal) {
        String value = NativeCore.config(key, null);
        return value == null ? defaultVal : Integer.parseInt(value.trim());
    }

    @Implementation
    protected static long getLong(String key, long defaultVal) {
        String value = NativeCore.config(key, null);
        return value == null ? defaultVal : Long.parseLong(value.trim());
    }

    @Implementation
    protected static double getDouble(String key, double defaultVal) {
        String value = NativeCore.config(key, null);
        return value == null ? defaultVal : Double.parseDouble(value.trim());
    }

    @Implementation
    protected static boolean getBool(String key, boolean defaultVal) {
        String value = NativeCore.config(key, null);
        return value == null ? defaultVal : "1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim());
    }

    @Implementation
    protected static String getString(String key, String defaultVal) {
        return NativeCore.config(key, defaultVal);
    }
}
