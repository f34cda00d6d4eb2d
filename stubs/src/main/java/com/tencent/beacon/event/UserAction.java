package com.tencent.beacon.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Beacon report SDK (not served): keeps its settings and records the events it is
 * given, with the user and app key in force, and prints them.
 */
public class UserAction {
    /** Every event recorded, as "appKey|userId|name|params|realtime". */
    public static final List<String> EVENTS = new ArrayList<String>();
    private static String sUserId;
    private static String sAppKey;
    private static String sChannelId;
    private static boolean sInitialized;

    public static void setLogAble(boolean log, boolean detail) {
    }

    public static void setChannelID(String channelId) {
        sChannelId = channelId;
    }

    public static String getChannelID() {
        return sChannelId;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void setUserID(String userId) {
        sUserId = userId;
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static void initUserAction(Context context, boolean autoCrash) {
        sInitialized = context != null;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /** Records the event; false before initUserAction or without a name. */
    public static boolean onUserAction(String eventName, boolean isSucceed, long elapse, long size,
                                       Map<String, String> params, boolean isRealTime) {
        if (!sInitialized || eventName == null || eventName.isEmpty()) {
            return false;
        }
        String line = sAppKey + "|" + sUserId + "|" + eventName + "|" + params + "|" + isRealTime;
        EVENTS.add(line);
        System.out.println("Beacon event: " + line);
        return true;
    }
}
