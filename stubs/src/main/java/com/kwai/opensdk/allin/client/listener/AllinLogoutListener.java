package com.kwai.opensdk.allin.client.listener;

/**
 * Stand-in for the Kwai all-in SDK's logout listener (sign-in service, not served).
 */
public interface AllinLogoutListener {
    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
