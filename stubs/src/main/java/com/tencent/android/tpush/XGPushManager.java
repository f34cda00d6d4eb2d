package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the XG push SDK's manager (push service, not served). Register makes the device
 * token from the access id and key and the app, and answers the callback; account calls answer
 * their callback; unregister and tag calls answer through the receiver's broadcast, as the push
 * service does. Local notifications are posted through the NotificationManager.
 */
public class XGPushManager {
    private static final String CHANNEL = "xg_local";
    private static String sToken;
    private static final Set<String> ACCOUNTS = new HashSet<String>();
    private static final Set<String> TAGS = new HashSet<String>();
    private static final List<Integer> LOCAL_IDS = new ArrayList<Integer>();
    private static int sNextId = 1;

    public static String getToken() {
        return sToken;
    }

    public static Set<String> getTags() {
        return TAGS;
    }

    private static void feedback(Context context, String type, int error, String tag) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, type).putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, error)
                .putExtra(XGPushBaseReceiver.EXTRA_TAG, tag).putExtra(XGPushBaseReceiver.EXTRA_TOKEN, sToken));
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        Object accessId = XGPushConfig.get("accessId");
        Object accessKey = XGPushConfig.get("accessKey");
        if (accessId == null || (Long) accessId <= 0 || accessKey == null || ((String) accessKey).isEmpty()) {
            callback.onFail(null, -502, "access id or access key not set");
            return;
        }
        try {
            // The real SDK gets its token from the push service, while this stub hashes the access
            // id, key and package name locally, so the same inputs always give the same token and
            // no network is used.
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha.digest((accessId + ":" + accessKey + ":" + context.getPackageName()).getBytes("UTF-8"));
            StringBuilder token = new StringBuilder();
            for (byte b : digest) {
                token.append(String.format("%02x", b));
            }
            sToken = token.toString();
        } catch (Exception e) {
            callback.onFail(null, -1, e.getMessage());
            return;
        }
        if (account != null && !account.isEmpty()) {
            ACCOUNTS.add(account);
        }
        callback.onSuccess(sToken, 0);
        feedback(context, XGPushBaseReceiver.TYPE_REGISTER, 0, null);
    }

    public static void unregisterPush(Context context) {
        int error = sToken == null ? 2 : 0;
        sToken = null;
        feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER, error, null);
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        if (sToken == null) {
            callback.onFail(account, 2, "not registered");
        } else {
            ACCOUNTS.add(account);
            callback.onSuccess(account, 0);
        }
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        if (!ACCOUNTS.remove(account)) {
            callback.onFail(account, 3, "account not bound");
        } else {
            callback.onSuccess(account, 0);
        }
    }

    public static void setTag(Context context, String tag) {
        boolean ok = sToken != null && tag != null && !tag.isEmpty();
        if (ok) {
            TAGS.add(tag);
        }
        feedback(context, XGPushBaseReceiver.TYPE_SET_TAG, ok ? 0 : 1, tag);
    }

    public static void deleteTag(Context context, String tag) {
        feedback(context, XGPushBaseReceiver.TYPE_DELETE_TAG, TAGS.remove(tag) ? 0 : 1, tag);
    }

    public static long addLocalNotification(Context context, XGLocalMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        // This stub posts the notification at once and ignores the message's date, hour and
        // minute, whereas the real SDK schedules it for that time.
        int id = sNextId++;
        nm.notify(id, new Notification.Builder(context, CHANNEL).setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.title).setContentText(message.content).build());
        LOCAL_IDS.add(id);
        return id;
    }

    public static void clearLocalNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : LOCAL_IDS) {
            nm.cancel(id);
        }
        LOCAL_IDS.clear();
    }
}
