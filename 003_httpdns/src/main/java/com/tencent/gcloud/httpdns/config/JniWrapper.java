/*
 * Wraps each native config read so that any Throwable, including a missing native library, yields
 * the caller's default instead of propagating. All five getters follow the same try-and-fall-back
 * shape.
 */
package com.tencent.gcloud.httpdns.config;

public class JniWrapper {
    public static int getInt(String key, int defaultVal) {
        try {
            return Jni.getInt(key, defaultVal);
        } catch (Throwable e) {
            return defaultVal;
        }
    }

    public static long getLong(String key, long defaultVal) {
        try {
            return Jni.getLong(key, defaultVal);
        } catch (Throwable e) {
            return defaultVal;
        }
    }

    public static double getDouble(String key, double defaultVal) {
        try {
            return Jni.getDouble(key, defaultVal);
        } catch (Throwable e) {
            return defaultVal;
        }
    }

    public static boolean getBool(String key, boolean defaultVal) {
        try {
            return Jni.getBool(key, defaultVal);
        } catch (Throwable e) {
            return defaultVal;
        }
    }

    public static String getString(String key, String defaultVal) {
        try {
            return Jni.getString(key, defaultVal);
        } catch (Throwable e) {
            return defaultVal;
        }
    }
}
