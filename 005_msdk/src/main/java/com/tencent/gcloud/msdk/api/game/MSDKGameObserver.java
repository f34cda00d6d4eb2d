package com.tencent.gcloud.msdk.api.game;

import com.tencent.gcloud.msdk.api.MSDKRet;

/**
 * Game centre results, implemented by the game.
 */
public interface MSDKGameObserver {

    void onBaseRetNotify(MSDKRet baseRet);
}
