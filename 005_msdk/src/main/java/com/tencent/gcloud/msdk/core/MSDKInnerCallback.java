/*
 * Abstract result callback that carries an invocation sequence id, which stays empty unless it is
 * passed to the constructor. Delivery of a typed T result is left to subclasses through onNotify,
 * while the interface it implements stays typed to MSDKRet.
 */
package com.tencent.gcloud.msdk.core;

import com.tencent.gcloud.msdk.api.MSDKResultCallback;
import com.tencent.gcloud.msdk.api.MSDKRet;

public abstract class MSDKInnerCallback<T> implements MSDKResultCallback<MSDKRet> {
    protected String mInvokeSeqId = "";

    public String getInvokeSeqId() {
        return mInvokeSeqId;
    }

    public MSDKInnerCallback() {
    }

    public MSDKInnerCallback(String seqId) {
        mInvokeSeqId = seqId;
    }

    public abstract void onNotify(T ret);
}
