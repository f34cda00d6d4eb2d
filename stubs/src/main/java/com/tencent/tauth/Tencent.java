package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK (sign-in service, not served). Login starts the QQ app's
 * authorisation activity for result 11101, as the real SDK does; the QQ app answers with
 * KEY_RESPONSE (the JSON ticket) or KEY_ERROR_CODE / KEY_ERROR_MSG in the result intent, or
 * cancels, and onActivityResultData turns that answer into the listener's callback.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String AUTH_ACTIVITY = "com.tencent.open.agent.AgentActivity";
    public static final String KEY_APP_ID = "key_app_id";
    public static final String KEY_SCOPE = "key_scope";
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";

    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;

    private Tencent(String appId) {
        mAppId = appId;
    }

    /** null without an app id, as there is nothing to sign in to. */
    public static Tencent createInstance(String appId, Context context) {
        return appId == null || appId.isEmpty() ? null : new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return isQQInstalled(activity);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent().setClassName(QQ_PACKAGE, AUTH_ACTIVITY)
                .putExtra(KEY_APP_ID, mAppId).putExtra(KEY_SCOPE, scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (RuntimeException e) {
            // Fails with an error when QQ cannot be started, whereas the QQ SDK falls back to
            // signing in through a web page.
            listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
            return -1;
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra(KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, -1), data.getStringExtra(KEY_ERROR_MSG), null));
        } else {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
            } catch (JSONException | NullPointerException e) {
                listener.onError(new UiError(-4, "bad response", e.getMessage()));
            }
        }
        return true;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    /**
     * expiresIn is ignored here; the QQ SDK keeps it to work out when the token expires.
     */
    public void setAccessToken(String token, String expiresIn) {
        mAccessToken = token;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void logout(Context context) {
        mOpenId = null;
        mAccessToken = null;
    }

    public void releaseResource() {
    }
}
