package com.tencent.gcloud.msdk.api.notice;

/**
 * Notice results, implemented by the game.
 */
public interface MSDKNoticeObserver {

    void onLoadNoticeData(MSDKNoticeRet noticeRet);
}
