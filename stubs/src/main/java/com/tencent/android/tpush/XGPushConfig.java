package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the XG push SDK's settings (push service, not served): keeps what it is given.
 */
public class XGPushConfig {
    static final Map<String, Object> SETTINGS = new HashMap<String, Object>();

    public static Object get(String name) {
        return SETTINGS.get(name);
    }

    /**
     * This stub only records the flag in the map; the real call switches the SDK's own debug
     * logging on or off.
     */
    public static void enableDebug(Context context, boolean debug) {
        SETTINGS.put("debug", debug);
    }

    public static void enableFcmPush(Context context, boolean enable) {
        SETTINGS.put("fcm", enable);
    }

    public static void setHuaweiDebug(boolean debug) {
        SETTINGS.put("huaweiDebug", debug);
    }

    public static void setMiPushAppId(Context context, String appId) {
        SETTINGS.put("miAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        SETTINGS.put("miAppKey", appKey);
    }

    public static void setMzPushAppId(Context context, String appId) {
        SETTINGS.put("mzAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        SETTINGS.put("mzAppKey", appKey);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        SETTINGS.put("otherPush", enable);
    }

    public static void setAccessId(Context context, long accessId) {
        SETTINGS.put("accessId", accessId);
    }

    public static void setAccessKey(Context context, String accessKey) {
        SETTINGS.put("accessKey", accessKey);
    }
}
