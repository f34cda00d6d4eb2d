package com.tencent.gcloud.msdk.api.extend;

import com.tencent.gcloud.msdk.api.MSDKRet;

/**
 * Extension results, implemented by the game.
 */
public interface MSDKExtendObserver {

    void onExtendNotify(MSDKRet extendRet);
}
