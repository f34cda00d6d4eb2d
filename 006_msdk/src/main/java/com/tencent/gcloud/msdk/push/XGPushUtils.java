/*
 * Clears every notification the app has in the status bar through the system NotificationManager.
 */
package com.tencent.gcloud.msdk.push;

import android.app.NotificationManager;
import android.content.Context;

import com.tencent.gcloud.msdk.tools.MSDKLog;

/**
 * 一个工具类，用于处理推送相关的逻辑，目前提供清除所有通知栏中的通知功能
 */
public class XGPushUtils {


    /**
     * 清除本应用在通知栏中的所有通知
     */
    public static void cancelAllNotifaction(Context context) {

        // Any failure, including a null context, is logged at debug level and swallowed, so
        // callers never see an error.
        try{
            MSDKLog.d("XGPushUtilscancelAllNotifaction invoked");
            NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        } catch (Exception e) {
            MSDKLog.d("cancelAllNotifaction error : " + e.getMessage());
        }
    }
}
