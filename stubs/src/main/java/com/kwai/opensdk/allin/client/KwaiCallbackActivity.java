package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kwai.allin.share.ShareKwai;

/**
 * Stand-in for the Kwai all-in SDK's callback activity (sign-in service, not served): the Kwai
 * app, or the SDK's phone-login page, answers here; the answer is handed to the waiting login or
 * share listener, and the activity finishes.
 */
public class KwaiCallbackActivity extends Activity {
    public static final int REQUEST_AUTH = 0x6b77;
    public static final String EXTRA_SHARE = "share";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = getIntent();
        if (answer != null && answer.hasExtra(AllInSDKClient.EXTRA_ERROR_CODE)) {
            if (answer.getBooleanExtra(EXTRA_SHARE, false)) {
                ShareKwai.onShareResult(answer);
            } else {
                AllInSDKClient.onAuthResult(answer);
            }
        }
        finish();
    }
}
