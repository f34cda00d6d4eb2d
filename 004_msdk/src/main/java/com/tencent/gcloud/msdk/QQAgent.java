/*
 * Wraps calls into the QQ SDK and turns its callbacks into MSDK results. getQQAppId reads the app
 * id from MSDK config, and the two install checks delegate to the SDK instance passed in.
 * QQListener receives the SDK's completion, error and cancel events. Failures and cancels become
 * result objects through the createResult overloads, which pick the result class from the
 * listener's label, and are posted through IT.onPluginRetCallback to the listener's observer with
 * its sequence id. A JSON response is handed to the subclass's doReceiveData instead.
 */
package com.tencent.gcloud.msdk;

import android.app.Activity;
import android.content.Context;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ代理类
 * 封装对QQ SDK相关接口的调用以及事件的处理
 */
public class QQAgent {
    public final static String MSDK_QQ_APP_ID = "QQ_APP_ID"; /* QQ AppId配置项 */
    public static final int MSDK_QQ_CHANNEL_ID = 2; /* QQ渠道ID */
    public final static String MSDK_QQ_CHANNEL = "QQ"; /* QQ渠道字符串描述 */

    /**
     * These labels decide the result class in createResult: both map to a login result, and any
     * other value yields an invalid-argument result.
     */
    public final static int LABEL_QQ_LOGIN = 1; /* QQ登录操作 */
    public final static int LABEL_QQ_FRIEND = 2; /* QQ社交操作 */

    /**
     * 读取QQ AppId
     * @return QQ AppId
     */
    public static String getQQAppId(Context context) {
        // Falls back to an empty string when the key is absent, so callers get "" rather than null
        // and must test for emptiness themselves.
        String qqAppId = IT.getConfig(MSDK_QQ_APP_ID, "");

        MSDKLog.d("QQ appId = " + qqAppId);
        if (IT.isEmpty(qqAppId)) {
            MSDKLog.d("make sure 'QQ_APP_ID' have included in assets/MSDKConfig.ini");
        }

        return qqAppId;
    }

    /**
     * 是否安装QQ或TIM
     */
    public static boolean isQQorTimInstalled(Activity activity, Tencent mTencent) {
        // Uses the SDK's SSO-login support check rather than an install check, unlike
        // isQQInstalled below.
        return mTencent.isSupportSSOLogin(activity);
    }

    /**
     * 是否安装QQ
     */
    public static boolean isQQInstalled(Activity activity, Tencent mTencent) {
        return mTencent.isQQInstalled(activity);
    }

    /**
     * 创建操作结果
     */
    private static MSDKRet createResult(int methodId, int label, int retCode, int thirdErrCode) {
        // Shortest overload: adds an empty third-party message, then goes through the
        // five-argument form.
        return createResult(methodId, label, retCode, thirdErrCode, "");
    }

    /**
     * 创建操作结果
     */
    private static MSDKRet createResult(int methodId, int label, int retCode, int thirdErrCode, String thirdErrMsg) {
        // Adds an empty MSDK message; onCancel reaches the six-argument form through this
        // overload.
        return createResult(methodId, label, retCode, "", thirdErrCode, thirdErrMsg);
    }

    /**
     * 创建操作结果
     */
    private static MSDKRet createResult(int methodId, int action, int msdkErrCode, String msdkErrMsg,
            int thirdErrCode, String thirdErrMsg) {
        MSDKRet msdkRet = null;

        // For example, label 1 with USER_CANCEL and third code -1 gives an MSDKLoginRet carrying
        // those codes. Label 0 ignores every error argument and reports INVALID_ARGUMENT with
        // third code -1.
        switch (action) {
            case LABEL_QQ_LOGIN:
            case LABEL_QQ_FRIEND:
                msdkRet = new MSDKLoginRet(methodId, msdkErrCode, msdkErrMsg, thirdErrCode, thirdErrMsg);
                break;
            default:
                msdkRet = new MSDKRet(methodId, MSDKErrorCode.INVALID_ARGUMENT, -1,
                        "action is error, neither login nor friend");
                break;
        }

        return msdkRet;
    }

    /**
     * QQ回调监听
     */
    public static abstract class QQListener implements IUiListener {
        int labelType = 0;
        protected String seqID;
        protected int methodID;
        protected int observerID;

        public QQListener(int labelType, String seqID, int methodID, int observerID) {
            this.labelType = labelType;
            this.seqID = seqID;
            this.methodID = methodID;
            this.observerID = observerID;
        }

        /**
         * Only a non-null JSONObject reaches doReceiveData, which must post any success result
         * itself. A null response or any other type posts THIRD_ERROR with third code 11.
         */
        public void onComplete(Object response) {
            MSDKLog.d("[ " + seqID + " ] QQListener onComplete, response : " + response +
                    ", observerId :" + observerID);
            if(null != response){
                JSONObject jsonResponse = response instanceof JSONObject ? (JSONObject) response : null;
                if(null != jsonResponse){
                    this.doReceiveData(jsonResponse);
                } else {
                    MSDKLog.e("[ " + seqID + " ] QQ return response is not JSONObject type in onComplete");
                    IT.onPluginRetCallback(observerID, createResult(methodID, labelType,
                            MSDKErrorCode.THIRD_ERROR, 11, "QQ return response is not JSONObject type in onComplete"), seqID);
                }
            } else {
                MSDKLog.e("[ " + seqID + " ] QQ return response null in onComplete");
                IT.onPluginRetCallback(observerID, createResult(methodID, labelType,
                        MSDKErrorCode.THIRD_ERROR, 11, "QQ return response null in onComplete"), seqID);
            }
        }

        public void onError(UiError uiError) {
            MSDKLog.e("[ " + seqID + " ] onError, code : " + uiError.errorCode + ", msg : "
                    + uiError.errorMessage + ", detail : " + uiError.errorDetail);
            // Reports THIRD_ERROR with a fixed MSDK message and third code -1, keeping the SDK's
            // own message in the third-party text.
            IT.onPluginRetCallback(observerID, createResult(methodID, labelType,
                    MSDKErrorCode.THIRD_ERROR, "QQ error occur", -1, "onError msg : " + uiError.errorMessage), seqID);
        }

        public void onCancel() {
            MSDKLog.d("[ " + seqID + " ] onCancel");
            // Cancellation is reported as USER_CANCEL, not as THIRD_ERROR, so observers can tell
            // it apart from a failure.
            IT.onPluginRetCallback(observerID,
                    createResult(methodID, labelType, MSDKErrorCode.USER_CANCEL, -1, "onCancel"),
                    seqID);
        }

        protected abstract void doReceiveData(JSONObject response);
    }
}
