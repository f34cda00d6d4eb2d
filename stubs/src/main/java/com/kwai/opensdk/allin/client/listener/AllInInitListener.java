package com.kwai.opensdk.allin.client.listener;

/**
 * Stand-in for the Kwai all-in SDK's init listener (sign-in service, not served).
 */
public interface AllInInitListener {
    void onSuccess(String result);

    void onError(int errorCode, String errorMsg);
}
