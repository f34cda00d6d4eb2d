package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat open SDK's response base (sign-in and share service, not served).
 */
public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    /**
     * errCode, errStr and openId go under keys of this class's own; the WeChat SDK stores all four
     * under _wxapi_baseresp_ keys.
     */
    public void toBundle(Bundle b) {
        b.putInt("wx_errcode", errCode);
        b.putString("wx_errstr", errStr);
        b.putString("_wxapi_baseresp_transaction", transaction);
        b.putString("wx_openid", openId);
    }

    public void fromBundle(Bundle b) {
        errCode = b.getInt("wx_errcode");
        errStr = b.getString("wx_errstr");
        transaction = b.getString("_wxapi_baseresp_transaction");
        openId = b.getString("wx_openid");
    }
}
