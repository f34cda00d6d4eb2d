/*
 * Contract for HTTP DNS: init by app key or by app id with token and encryption, an open-id
 * setter, and host lookup.
 */
package com.tencent.gcloud.httpdns;

import android.content.Context;

public interface IHttpDnsService {
    void init(Context context, String appkey, boolean isLogEnable, int timeoutMills);
    void init(Context context, String appid, String token, String encryptType, boolean aesEncryptEnable, int timeoutMills);
    boolean setOpenId(String openid);
    String getAddrByName(String host);
}
