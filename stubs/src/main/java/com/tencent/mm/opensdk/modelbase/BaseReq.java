package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat open SDK's request base (sign-in and share service, not served).
 */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public boolean checkArgs() {
        return true;
    }

    public void toBundle(Bundle b) {
        b.putString("wx_transaction", transaction);
        b.putString("wx_openid", openId);
    }

    public void fromBundle(Bundle b) {
        transaction = b.getString("wx_transaction");
        openId = b.getString("wx_openid");
    }
}
