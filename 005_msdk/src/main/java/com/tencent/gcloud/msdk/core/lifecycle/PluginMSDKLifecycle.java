/*
 * Entry points that a host Activity calls from its own lifecycle. onCreate(Activity, Bundle)
 * records the activity, installs login and account observers, then initializes MSDKPlatform.
 * Activity-result, permission and new-intent calls are forwarded to MSDKPlatform, and the other
 * lifecycle methods do nothing. Login results are serialized to JSON and sent to Unity's
 * UnitySendMessage by reflection.
 */
package com.tencent.gcloud.msdk.core.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.account.MSDKAccount;
import com.tencent.gcloud.msdk.api.account.MSDKAccountObserver;
import com.tencent.gcloud.msdk.api.account.MSDKAccountRet;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginObserver;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import java.lang.reflect.Method;

import org.json.JSONException;

public class PluginMSDKLifecycle {
    private static final String TAG = "PluginMSDK";
    /**
     * Looked up by name at run time, so this class needs no compile-time link to Unity; if the
     * class is absent, Class.forName throws and the message is only stack-traced.
     */
    private static final String UNITY_PLAYER = "com.unity3d.player.UnityPlayer";

    public PluginMSDKLifecycle() {
    }

    /**
     * Turns a result into JSON text: null gives the empty string, and a JSONException yields the
     * exception's message in place of JSON.
     */
    public static String formatString(JsonSerializable ret) {
        try {
            if (ret == null) {
                return "";
            }
            return ret.toJSONString();
        } catch (JSONException e) {
            return e.getMessage();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "onCreate, activity=" + activity);
        // Stored first, so the current activity is set before observers are installed and before
        // MSDKPlatform.initialize runs with the same activity.
        MSDKPlatform.setActivityCur(activity);
        // Set before initialize, so that a wake-up login found in the launch intent reaches them.
        MSDKLogin.setLoginObserver(new LoginObserver());
        MSDKAccount.setAccountObserver(new AccountObserver());
        MSDKPlatform.initialize(activity);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        MSDKPlatform.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 权限回调,这个回调会在用户允许或者拒绝权限的时候调用
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult");
        MSDKPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
        MSDKPlatform.onNewIntent(intent);
    }


    /**
     * Inner class that only logs account notifications to the Android log.
     */
    private class AccountObserver implements MSDKAccountObserver {

        @Override
        public void onAccountNotify(MSDKAccountRet baseRet) {
            Log.i(TAG, "AccountObserver onBaseRetNotify : " + baseRet);
        }
    }

    /**
     * Static nested class, so it holds no reference to the lifecycle object; both login callbacks
     * go to one handler.
     */
    private static class LoginObserver implements MSDKLoginObserver {

        @Override
        public void onBaseRetNotify(MSDKRet baseRet) {
            handleLoginResult(baseRet);
        }

        @Override
        public void onLoginRetNotify(MSDKLoginRet loginRet) {
            handleLoginResult(loginRet);
        }

        private void handleLoginResult(MSDKRet baseRet) {
            MSDKLog.d("mLoginObserver onBaseRetNotify, result = " + PluginMSDKLifecycle.formatString(baseRet));
            try {
                Class<?> cls = Class.forName(UNITY_PLAYER);
                if (cls != null) {
                    Method sendMsg = cls.getMethod("UnitySendMessage", new Class[]{String.class, String.class, String.class});
                    // Calls the Unity object MSDKMessageCenter, method OnWakeLogin, with one
                    // string: the result's methodNameID, the separator @&@, then its JSON, e.g.
                    // "<id>@&@{...}".
                    sendMsg.invoke(null, new Object[]{"MSDKMessageCenter", "OnWakeLogin", baseRet.methodNameID + "@&@" + PluginMSDKLifecycle.formatString(baseRet)});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
