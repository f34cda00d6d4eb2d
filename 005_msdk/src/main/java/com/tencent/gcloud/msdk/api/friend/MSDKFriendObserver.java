package com.tencent.gcloud.msdk.api.friend;

import com.tencent.gcloud.msdk.api.MSDKRet;

/**
 * Friend and share results, implemented by the game.
 */
public interface MSDKFriendObserver {

    /**
     * @param friendRet friend query result
     */
    void onFriendRetNotify(MSDKFriendRet friendRet);

    /**
     * @param baseRet share, send message and add friend result
     */
    void onDeliverMessageNotify(MSDKRet baseRet);
}
