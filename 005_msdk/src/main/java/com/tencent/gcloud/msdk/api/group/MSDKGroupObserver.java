package com.tencent.gcloud.msdk.api.group;

/**
 * Group results, implemented by the game.
 */
public interface MSDKGroupObserver {

    void onGroupRetNotify(MSDKGroupRet groupRet);
}
