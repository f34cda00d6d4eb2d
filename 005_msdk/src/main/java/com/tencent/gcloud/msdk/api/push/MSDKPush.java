/*
 * Exposes push features as static native methods: an observer setter, registration and
 * unregistration, tag and account binding and removal, and adding or clearing local notifications.
 * Every call except setPushObserver takes a callbackID string as its first argument.
 */
package com.tencent.gcloud.msdk.api.push;

/**
 * 推送能力接口类
 *
 */

public class MSDKPush {

    public static native void setPushObserver(MSDKPushObserver observer);

    /**
     * The second argument is an opaque string handed on to native code unchanged.
     */
    public static native void registerPush(
            String callbackID,
            String param);

    public static native void unregisterPush(String callbackID);

    public static native void setTag(
            String callbackID,
            String tag);

    public static native void deleteTag(
            String callbackID,
            String tag);

    public static native void setAccount(
            String callbackID,
            String account);

    public static native void deleteAccount(
            String callbackID,
            String account);

    /**
     * The notification is passed as the MSDKLocalNotification object itself, not as a JSON string.
     */
    public static native void addLocalNotification(
            String callbackID,
            MSDKLocalNotification notificationInfo);

    public static native void clearLocalNotifications(String callbackID);
}
