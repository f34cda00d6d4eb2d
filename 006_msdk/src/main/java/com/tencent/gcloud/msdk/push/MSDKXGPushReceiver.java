/*
 * Receives results and messages from the XG push service and forwards them to the MSDK observer
 * layer through IT.onPluginRetCallback. Tag and unregister results go through handleBaseRet. It
 * looks up the seqID that XGPush stored in the shared mSeqIDSparseArray under the same method ID,
 * so XGPush must store it before the result arrives. Text messages, shown notifications and
 * clicked notifications go through handleNotificationRet, which needs no stored ID and always
 * reports success. Registration results are only logged here.
 */
package com.tencent.gcloud.msdk.push;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.push.MSDKPushRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.gcloud.msdk.tools.NDKHelper;

import org.json.JSONObject;

/**
 * 接收信鸽返回的消息，并通过通知中心回调出去
 */
public class MSDKXGPushReceiver extends XGPushBaseReceiver {
    // load so
    static {
        // Runs once when the class is first loaded, before any handler below can run.
        NDKHelper.loadSO();
    }

    /**
     * 基础回调
     *
     * @param errorCode
     */
    private void handleBaseRet(int errorCode, String errMsg, String errLog, int methodID) {

        // The array holds one seqID per method ID, and this lookup does not remove it. If none was
        // stored, the result is dropped with only an error log.
        String seqID = XGPush.mSeqIDSparseArray.get(methodID);
        int observerID = MSDKObserverID.MSDK_PUSH_OBSERVER_DELIVER_MESSAGE;

        if (null != seqID) {
            MSDKRet ret;
            // Zero maps to SUCCESS. Any other code becomes THIRD_ERROR, with the XG code and
            // errMsg passed along.
            if (errorCode == 0) {
                ret = new MSDKRet(MSDKErrorCode.SUCCESS, errorCode, errMsg);
            } else {
                ret = new MSDKRet(MSDKErrorCode.THIRD_ERROR, errorCode, errMsg);
            }
            // errLog is attached as extraJson only when non-empty. The callers in this class pass
            // an empty string, so extraJson stays unset for them.
            if (!IT.isEmpty(errLog)){
                ret.extraJson = errLog;
            }
            MSDKLog.d(" [ " + seqID + " ] callback to user");
            //填入 method 字段
            ret.methodNameID = methodID;
            IT.onPluginRetCallback(observerID, ret, seqID);
        } else {
            MSDKLog.e("cant find seqID for methodID : " + methodID);
        }
    }

    /**
     * Unlike handleBaseRet, this looks up no stored seqID. A new one comes from
     * IT.createSequenceId(), and the result always reports SUCCESS with type -1. data becomes the
     * notification text, and errLog becomes extraJson when it is non-empty.
     */
    private void handleNotificationRet(String data, String errLog, int methodID) {
        MSDKLog.d("handleNotificationRet content : " + data + ", extra : " + errLog);
        int observerID = MSDKObserverID.MSDK_PUSH_OBSERVER_NOTIFICATION;
        MSDKPushRet pushRet = new MSDKPushRet(MSDKErrorCode.SUCCESS);
        pushRet.methodNameID = methodID;
        pushRet.notification = data;
        pushRet.type = -1;
        if (!IT.isEmpty(errLog)){
            pushRet.extraJson = errLog;
        }
        IT.onPluginRetCallback(observerID, pushRet, IT.createSequenceId());
    }


    /**
     * 注册结果
     *
     * @param context
     * @param errorCode       错误码
     * @param xgPushRegisterResult
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {
        // Registration results are only logged here. The caller of registerPush gets its result
        // through the callback object that XGPush passes to XGPushManager.registerPush.
        String payload = "";
        if (xgPushRegisterResult != null) {
            payload = xgPushRegisterResult.toJson().toString();
        }
        MSDKLog.d("errorCode : " + errorCode + ", registerResult : " + payload);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        MSDKLog.d("onUnregisterResult errorCode : " + errorCode);
        handleBaseRet(errorCode, "", "", MSDKMethodNameID.MSDK_PUSH_UNREGISTER_PUSH);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        MSDKLog.d("onSetTagResult errorCode : " + errorCode + ", tagName : " + tagName);
        // The tag name rides in the message slot of the MSDKRet, so the result names the tag it
        // refers to.
        handleBaseRet(errorCode, tagName, "", MSDKMethodNameID.MSDK_PUSH_SET_TAG);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        MSDKLog.d("onDeleteTagResult errorCode : " + errorCode + ", tagName : " + tagName);
        handleBaseRet(errorCode, tagName, "", MSDKMethodNameID.MSDK_PUSH_DELETE_TAG);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {

        // The notification field gets the custom content. The plain content only reaches the
        // caller inside the JSON built below as extraJson.
        String notification = "";
        if (xgPushTextMessage != null){
            notification = xgPushTextMessage.getCustomContent();
        }
        MSDKLog.d("xgPushTextMessage : " + (xgPushTextMessage != null ?  xgPushTextMessage.toString() : "NULL"));
        String errLog = "";
        // A failure while building the JSON is logged and leaves errLog empty, so the message is
        // still forwarded without extraJson. A null message likewise gives an empty notification
        // and an empty errLog.
        try {
            JSONObject errJson = new JSONObject();
            if (xgPushTextMessage != null) {
                errJson.put("content", xgPushTextMessage.getContent());
                errJson.put("customContent", xgPushTextMessage.getCustomContent());
                errLog = errJson.toString();
            }
        } catch (Exception e) {
            MSDKLog.d("json exception, message : " + e.getMessage());
        }
        handleNotificationRet(notification, errLog, MSDKMethodNameID.MSDK_PUSH_TEXT_MESSAGE);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        String notification = "";
        if (xgPushClickedResult != null){
            notification = xgPushClickedResult.getCustomContent();
        }
        MSDKLog.d("xgPushClickedResult : " + (xgPushClickedResult != null ? xgPushClickedResult.toString() : "NULL") );
        String errLog = "";
        try {
            JSONObject errJson = new JSONObject();
            if (xgPushClickedResult != null) {
                errJson.put("content", xgPushClickedResult.getContent());
                errJson.put("customContent", xgPushClickedResult.getCustomContent());
                errLog = errJson.toString();
            }
        } catch (Exception e) {
            MSDKLog.d("json exception, message : " + e.getMessage());
        }
        handleNotificationRet(notification, errLog,  MSDKMethodNameID.MSDK_PUSH_NOTIFICATION_CLICK);
        // After the click is forwarded, every notification of the app is cleared unless the
        // keep-notifications key is true. This is the same rule XGLifeCycleObserver applies on
        // resume.
        boolean keepNotification = IT.getConfig(XGConst.Config.KEEP_NOTIFICATIONS_IN_CENTER, false);
        if (!keepNotification) {
            XGPushUtils.cancelAllNotifaction(context);
        }
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult)  {
        String notification = "";
        if (xgPushShowedResult != null){
            // Unlike the text and click handlers, the notification field here takes the content
            // rather than the custom content, and the JSON also adds the title.
            notification = xgPushShowedResult.getContent();
        }

        MSDKLog.d("xgPushShowedResult : " + (xgPushShowedResult != null ? xgPushShowedResult.toString() : "NULL"));
        String errLog = "";
        try {
            JSONObject errJson = new JSONObject();
            if (xgPushShowedResult != null) {
                errJson.put("title", xgPushShowedResult.getTitle());
                errJson.put("content", xgPushShowedResult.getContent());
                errJson.put("customContent", xgPushShowedResult.getCustomContent());
                errLog = errJson.toString();
            }
        } catch (Exception e) {
            MSDKLog.d("json exception, message : " + e.getMessage());
        }
        handleNotificationRet(notification, errLog, MSDKMethodNameID.MSDK_PUSH_NOTIFICATION_SHOW);
    }


}
