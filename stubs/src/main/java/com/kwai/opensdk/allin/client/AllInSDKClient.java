package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.content.Intent;

import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.listener.AllinLoggerWrapper;
import com.kwai.opensdk.allin.client.listener.AllinLogoutListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.internal.manager.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kwai all-in SDK (sign-in service, not served). Login starts the Kwai app's
 * authorisation (or, with phone login on, the SDK's own page, KwaiCallbackActivity) for result;
 * the answer comes back through KwaiCallbackActivity with the extras below and reaches the
 * listener. The signed-in account is kept for autoLogin until logout.
 */
public class AllInSDKClient {
    public static final String KWAI_PACKAGE = "com.smile.gifmaker";
    public static final String ACTION_AUTH = "com.kwai.opensdk.AUTH";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MSG = "error_msg";
    public static final String EXTRA_ACCOUNT_TYPE = "account_type";
    public static final String EXTRA_GAME_ID = "game_id";
    public static final String EXTRA_GAME_TOKEN = "game_token";
    public static final String EXTRA_UNION_ID = "union_id";
    /** Error code for an autoLogin with no saved account. */
    public static final int ERROR_NOT_LOGGED_IN = 1001;
    /** Error code when neither the Kwai app nor phone login can sign in. */
    public static final int ERROR_NO_LOGIN_WAY = 1002;

    static Activity sActivity;
    static AllInUserListener sPendingLogin;
    private static AllinLoggerWrapper sLogger;
    private static List<String> sScopes = new ArrayList<String>();
    private static boolean sMobileLogin;
    private static AccountModel sAccount;

    /**
     * Gives a fixed string in this stub, where the real SDK reports its own version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void initMainActivity(Activity activity, AllInInitListener listener) {
        sActivity = activity;
        listener.onSuccess("init");
    }

    public static void setUpLogger(AllinLoggerWrapper logger) {
        sLogger = logger;
    }

    public static void setupConfig(Config config) {
        ConfigManager.sConfig = config;
    }

    public static void setScopes(List<String> scopes) {
        sScopes = scopes;
    }

    public static void setMobileLogin(boolean mobileLogin) {
        sMobileLogin = mobileLogin;
    }

    public static void login(AllInUserListener listener) {
        Intent auth = new Intent(ACTION_AUTH).putExtra(EXTRA_APP_ID, ConfigManager.sConfig.getAppId())
                .putStringArrayListExtra(EXTRA_SCOPES, new ArrayList<String>(sScopes));
        if (auth.setPackage(KWAI_PACKAGE).resolveActivity(sActivity.getPackageManager()) == null) {
            if (!ConfigManager.sConfig.isMobileLogin() || sMobileLogin) {
                listener.onError(ERROR_NO_LOGIN_WAY, "Kwai app not installed and phone login off");
                return;
            }
            auth.setPackage(null);
            auth.setClass(sActivity, KwaiCallbackActivity.class);
        }
        sPendingLogin = listener;
        log("login with scopes " + sScopes);
        sActivity.startActivityForResult(auth, KwaiCallbackActivity.REQUEST_AUTH);
    }

    /** Hands the authorisation answer to the waiting login listener. */
    static void onAuthResult(Intent data) {
        AllInUserListener listener = sPendingLogin;
        sPendingLogin = null;
        if (listener == null) {
            return;
        }
        int code = data == null ? -1 : data.getIntExtra(EXTRA_ERROR_CODE, -1);
        if (code != 0) {
            listener.onError(code, data == null ? "cancel" : data.getStringExtra(EXTRA_ERROR_MSG));
            return;
        }
        sAccount = new AccountModel(data.getStringExtra(EXTRA_ACCOUNT_TYPE), data.getStringExtra(EXTRA_GAME_ID),
                data.getStringExtra(EXTRA_GAME_TOKEN), data.getStringExtra(EXTRA_UNION_ID));
        listener.onSuccess(sAccount);
    }

    public static void autoLogin(AllInUserListener listener) {
        if (sAccount == null) {
            listener.onError(ERROR_NOT_LOGGED_IN, "no saved account");
        } else {
            listener.onSuccess(sAccount);
        }
    }

    public static void logout(AllinLogoutListener listener) {
        if (sAccount == null) {
            listener.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        sAccount = null;
        listener.onSuccess();
    }

    private static void log(String msg) {
        if (sLogger != null) {
            sLogger.logCallBak(com.kwai.opensdk.allin.client.enums.LogLevel.INFO, msg);
        }
    }
}
