package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Bugly crash SDK (not served). A posted exception runs the registered
 * crash-handle callback, as the real SDK does before it uploads, and the report it would upload
 * (type, name, message, user id, user values and the callback's attachments) is recorded and
 * printed.
 */
public class CrashReport {
    /** Every report built, in order. */
    public static final List<Report> REPORTS = new ArrayList<Report>();
    private static UserStrategy sStrategy;
    private static String sAppId;
    private static String sUserId = "";
    private static final Map<String, String> USER_DATA = new HashMap<String, String>();

    public static class Report {
        public int type;
        public String name;
        public String message;
        public String stack;
        public String userId;
        public Map<String, String> userData;
        public Map<String, String> extraMessage;
        public byte[] extraData;
    }

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        CrashHandleCallback callback;
        String appVersion;
        String appChannel;
        long reportDelay;

        public UserStrategy(Context context) {
        }

        public void setAppReportDelay(long delay) {
            reportDelay = delay;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }

        public void setAppVersion(String version) {
            appVersion = version;
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }
    }

    /**
     * This stub only stores the app id and strategy and ignores debug, while the real call also
     * starts catching crashes, so here postException is the only way a report is built.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        sAppId = appId;
        sStrategy = strategy;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getBuglyVersion(Context context) {
        // This stub gives fixed text, while the real call gives the SDK's version.
        return "stand-in";
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void putUserData(Context context, String key, String value) {
        USER_DATA.put(key, value);
    }

    public static void postException(int type, String name, String message, String stack, Map<String, String> extInfo) {
        Report report = new Report();
        report.type = type;
        report.name = name;
        report.message = message;
        report.stack = stack;
        report.userId = sUserId;
        report.userData = new HashMap<String, String>(USER_DATA);
        if (extInfo != null) {
            report.userData.putAll(extInfo);
        }
        if (sStrategy != null && sStrategy.callback != null) {
            report.extraMessage = sStrategy.callback.onCrashHandleStart(type, name, message, stack);
            report.extraData = sStrategy.callback.onCrashHandleStart2GetExtraDatas(type, name, message, stack);
        }
        REPORTS.add(report);
        System.out.println("Bugly report: type=" + type + " name=" + name + " user=" + report.userId
                + " data=" + report.userData + " extra=" + report.extraMessage);
    }
}
