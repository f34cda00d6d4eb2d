/*
 * Declares native typed config reads, each taking a key and a fallback; calls throw
 * UnsatisfiedLinkError until the native library is loaded.
 */
package com.tencent.gcloud.httpdns.config;

public final class Jni {
    public static native int getInt(String key, int defaultVal);

    public static native long getLong(String key, long defaultVal);

    public static native double getDouble(String key, double defaultVal);

    public static native boolean getBool(String key, boolean defaultVal);

    public static native String getString(String key, String defaultVal);
}
