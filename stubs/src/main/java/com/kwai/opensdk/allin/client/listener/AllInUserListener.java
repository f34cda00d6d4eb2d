package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.client.model.AccountModel;

/**
 * Stand-in for the Kwai all-in SDK's login listener (sign-in service, not served).
 */
public interface AllInUserListener {
    void onSuccess(AccountModel accountModel);

    void onError(int errorCode, String errorMsg);
}
