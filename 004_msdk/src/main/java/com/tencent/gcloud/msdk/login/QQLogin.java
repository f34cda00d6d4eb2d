/*
 * Drives QQ sign-in for the MSDK login layer through the Tencent SDK object that the constructor
 * creates from the application context. login checks its preconditions, registers an
 * activity-result handler in QQLifeCycleObserver's shared queue, clears any old openid and token,
 * and starts the SDK login with a QQLoginListener. When the result activity returns with request
 * code 11101, the handler unregisters itself and hands the data to that listener. The listener's
 * doReceiveData stores the token and openid on the SDK object and passes them to
 * fillParamsWithAccessToken, which delivers a JSON ticket on the plugin login observer. Failures
 * at any step are reported through IT.onPluginRetCallback rather than thrown.
 */
package com.tencent.gcloud.msdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.gcloud.msdk.QQAgent;
import com.tencent.gcloud.msdk.QQLifeCycleObserver;
import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.tencent.gcloud.msdk.core.login.LoginInterface;
import com.tencent.gcloud.msdk.qq.BuildConfig;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin implements LoginInterface {

    private final String MSDK_QQ_LOGIN_REPORT_TYPE = "QQLogin";
    /**
     * Application context set once in the constructor; logout hands this same context to the SDK.
     */
    private Context mCurCtx = null;
    /**
     * Stays null when the constructor ran before an activity was available, and then every later
     * login fails fast with NEED_CONFIG.
     */
    private Tencent mTencent = null;
    private List<String> mQQPermissionList = new ArrayList<String>();
    /**
     * Replaced on each login. The registered result handler reads this field when the result
     * arrives rather than capturing it at registration, so it forwards to the newest listener.
     */
    private QQLoginListener mQQLoginListener = null;

    /**
     * seqID only tags log lines and the plugin report; the SDK object is created only if
     * MSDKPlatform already has an activity.
     */
    public QQLogin(String seqID) {
        MSDKLog.d("[ " + seqID + " ]  QQ Login initialize start ");
        if (MSDKPlatform.getActivity() != null) {
            mCurCtx = MSDKPlatform.getActivity().getApplicationContext();
            if (mTencent == null) {
                mTencent = Tencent.createInstance(QQAgent.getQQAppId(mCurCtx), mCurCtx);
            }
        } else {
            MSDKLog.e("[ " + seqID + "] must execute MSDKPlatform.initialize() first !!!");
        }
        IT.reportPlugin(BuildConfig.VERSION_NAME, QQAgent.MSDK_QQ_CHANNEL, "3.3.7", seqID, null);
    }

    @Override
    public void login(MSDKLoginParams loginParams) {

        MSDKLog.d("[ " + loginParams.seqID + " ] methodID : " + loginParams.methodID + ", login with permissions : "
                + loginParams.permissions + ", extra : " + loginParams.extraJson);

        if (mTencent == null) {
            MSDKLog.e("[ " + loginParams.seqID + " ] mTencent is null, initialize failed");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, new MSDKLoginRet(
                            loginParams.methodID,
                            MSDKErrorCode.NEED_CONFIG,
                            13,
                            "make sure QQ_APP_ID in 'assets/MSDKConfig.ini'"),
                    loginParams.seqID);
            return;
        }

        // The SDK login needs a live activity to launch from, so a missing one is reported as a
        // config error instead of starting the login.
        Activity curActivity = MSDKPlatform.getActivity();
        if (curActivity == null) {
            MSDKLog.e("[ " + loginParams.seqID + "] must execute MSDKPlatform.initialize() first !!!");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, new MSDKLoginRet(
                            loginParams.methodID,
                            MSDKErrorCode.NEED_CONFIG,
                            17,
                            "current activity is null"),
                    loginParams.seqID);
            return;
        }

        String qqPermissions = loginParams.permissions;
        // An empty or missing permission string falls back to the basic user-info scope.
        if (IT.isEmpty(qqPermissions)) {
            qqPermissions = "get_simple_userinfo";
        }
        MSDKLog.d("[ " + loginParams.seqID + " ] QQLogin with QQ permissions : " + qqPermissions);


        // 回调
        setQQLoginCallback(loginParams.seqID);

        mQQLoginListener = new QQLoginListener(QQAgent.LABEL_QQ_LOGIN, loginParams.seqID, loginParams.methodID,
                MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET);
        // Blanking the openid and the token (with expiry "0") keeps a token from an earlier
        // session out of this attempt.
        mTencent.setOpenId("");
        mTencent.setAccessToken("", "0");
        MSDKLog.d("[ " + loginParams.seqID + " ] Tencent qq login is start ");
        mTencent.login(curActivity, qqPermissions, mQQLoginListener);

        // 上报登录前操作信息
        IT.reportLog(MSDK_QQ_LOGIN_REPORT_TYPE, loginParams.seqID, /*登录前操作信息*/"{\"method\":\"login\"}");
    }

    @Override
    public void logout(MSDKBaseParams logoutParams) {
        // Logout reports SUCCESS even when no SDK object exists to log out from.
        if (mTencent != null) {
            mTencent.logout(mCurCtx);
        }
        MSDKLog.d("[ " + logoutParams.seqID + " ] logout success");
        IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGOUT_PLUGIN, new MSDKRet(MSDKMethodNameID.MSDK_METHOD_LOGOUT, MSDKErrorCode.SUCCESS),
                logoutParams.seqID);

        // 上报退出前操作信息
        IT.reportLog(MSDK_QQ_LOGIN_REPORT_TYPE, logoutParams.seqID, /*退出前操作信息*/"{\"method\":\"logout\"}");
    }

    /**
     * Builds the channel-tagged plugin result. The openid becomes channelOpenID, and the openid,
     * access token and pay token go into a JSON string in pluginData. The result is sent on the
     * LOGIN_PLUGIN observer, not on the LOGIN_RET observer used for failures.
     */
    private void fillParamsWithAccessToken(int methodID, String seqID, String accessToken, String openid,
                                           String payToken) {
        MSDKLoginPluginInfo pluginResult = new MSDKLoginPluginInfo(methodID);
        pluginResult.channel = QQAgent.MSDK_QQ_CHANNEL;
        pluginResult.channelID = QQAgent.MSDK_QQ_CHANNEL_ID;
        pluginResult.channelOpenID = openid;

        JSONObject jsonTicket = new JSONObject();
        try {
            jsonTicket.put("openid", openid);
            jsonTicket.put("access_token", accessToken);
            jsonTicket.put("pay_token", payToken);

            pluginResult.pluginData = jsonTicket.toString();

        } catch (JSONException e) {
            // When building the JSON fails, pluginData is not set here, and the result is still
            // delivered below.
            MSDKLog.e("[ " + seqID + " ] QQ login json op error : " + e.getMessage());
        }
        MSDKLog.d("[ " + seqID + " ] QQ login, methodID : " + methodID + ", pluginResult : " + pluginResult.toString());
        IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_PLUGIN, pluginResult, seqID);
    }

    private void setQQLoginCallback(final String seqID) {
        MSDKLog.d("[ " + seqID + " ] setQQLoginCallback is start");
        QQLifeCycleObserver.mQQMessageQueue.put(QQLifeCycleObserver.QQ_LOGIN_CALLBACK, new IActivityEventHandler() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                MSDKLog.d("[ " + seqID + " ] setQQLoginCallback onActivityResult, requestCode : " + requestCode +
                        ", resultCode : " + resultCode);

                // 11101: QQ login request code
                if (requestCode == 11101) {
                    // Removing the entry before forwarding makes this handler one-shot. It also
                    // stops onDestroy from releasing SDK resources after the result has arrived.
                    QQLifeCycleObserver.mQQMessageQueue.delete(QQLifeCycleObserver.QQ_LOGIN_CALLBACK);
                    // Passes the result intent and the current listener to the SDK's static result
                    // handler.
                    Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);

                }
            }

            @Override
            public void onDestroy() {
                MSDKLog.d("[ " + seqID + " ] setQQLoginCallback onDestroy");

                // Resources are released only while a login is still waiting for its result.
                if (mTencent != null && QQLifeCycleObserver.mQQMessageQueue.get(QQLifeCycleObserver.QQ_LOGIN_CALLBACK) != null) {
                    mTencent.releaseResource();
                }
            }
        });
    }

    /**
     * The seqID, methodID and observerID used below are inherited from QQAgent.QQListener; login
     * passes QQAgent.LABEL_QQ_LOGIN as the type.
     */
    private class QQLoginListener extends QQAgent.QQListener {
        private QQLoginListener(int type, String seqID, int methodID, int observerID) {
            super(type, seqID, methodID, observerID);
        }

        @Override
        protected void doReceiveData(JSONObject jsonData) {
            MSDKLog.d("[ " + seqID + " ] doReceiveData, jsonData keys : " + jsonData.names());
            try {
                String expires = jsonData.getString("expires_in");
                String accessToken = jsonData.getString("access_token");
                String openid = jsonData.getString("openid");
                String paytoken = jsonData.getString("pay_token");
                // pay_token is not part of this check, and fillParamsWithAccessToken is called
                // even when the check fails, so empty values still reach the plugin result.
                if (IT.isNonEmpty(accessToken) && IT.isNonEmpty(expires) && IT.isNonEmpty(openid)) {
                    mTencent.setAccessToken(accessToken, expires);
                    mTencent.setOpenId(openid);
                }
                MSDKLog.d("[ " + seqID + " ] token length : " + accessToken.length() + ", expires : " + expires + ", openid : " + openid);

                // 设置QQ参数
                fillParamsWithAccessToken(methodID, seqID, accessToken, openid, paytoken);
            } catch (Exception e) {
                MSDKLog.e("[ " + seqID + " ] get key from json error, message : " + e.getMessage());
                IT.onPluginRetCallback(observerID, new MSDKLoginRet(methodID, MSDKErrorCode.THIRD_ERROR,
                                "QQ login error when get key from doReceiveData jsonData",
                                11, e.getMessage()),
                        seqID);
            }
        }
    }
}
