package com.tencent.gcloud.msdk.api.tools;

/**
 * Tools results, implemented by the game.
 */
public interface MSDKToolsObserver {

    void onToolsRetNotify(MSDKToolsRet toolsRet);
}
