/*
 * Declares static native methods for registering a notice observer and requesting notice data;
 * their bodies are implemented in native code.
 */
package com.tencent.gcloud.msdk.api.notice;

/**
 * 运营公告管理器
 *
 */
public class MSDKNotice {

    public native static void setNoticeObserver(MSDKNoticeObserver noticeObserver);

    public native static void loadNoticeData(
            String appId,
            String partitionId,
            int reqType,
            String reqLang,
            String userId);


}
