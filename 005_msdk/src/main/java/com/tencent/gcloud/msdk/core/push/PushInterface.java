/*
 * Contract for a channel's push plugin: register and unregister, bind and remove accounts and
 * tags, and add and clear local notifications. Each call takes the request's seqID.
 */
package com.tencent.gcloud.msdk.core.push;

import com.tencent.gcloud.msdk.api.push.MSDKLocalNotification;

/**
 * A channel's push plugin; results go back through IT.onPluginRetCallback.
 */
public interface PushInterface {
    void registerPush(String account, String seqID);

    void unregisterPush(String seqID);

    void setAccount(String account, String seqID);

    void deleteAccount(String account, String seqID);

    void setTag(String tag, String seqID);

    void deleteTag(String tag, String seqID);

    void addLocalNotification(MSDKLocalNotification localNotification, String seqID);

    void clearLocalNotifications(String seqID);
}
