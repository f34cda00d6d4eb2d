/*
 * Forwards activity events and wake-up intents from the QQ client into MSDK. The static
 * mQQMessageQueue is shared by all instances, and onActivityResult and onDestroy broadcast to
 * every non-null handler in it. Each handler must decide for itself whether a request code is its
 * own. notifyReceiveIntent turns an intent whose extras say platform "qq_m" into a login wake-up
 * result and posts it to the platform wake-up observer. The other lifecycle hooks do nothing.
 */
package com.tencent.gcloud.msdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.gcloud.msdk.core.interfaces.IWakeup;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ SDK生命周期管理器
 * 将Activity的生命周期事件同步给QQ SDK
 */
public class QQLifeCycleObserver implements ILifeCycle, IWakeup {
    /* ActivityResult消息队列 */
    public static SparseArray<IActivityEventHandler> mQQMessageQueue = new SparseArray<>();

    /* QQ调起MSDK时的参数 */
    public static final int QQ_LOGIN_CALLBACK = 1; /* QQ登录 */
    public static final int QQ_FRIEND_CALLBACK = 2; /* QQ好友 */
    public static final String PARAMS = "params"; /* 唤醒参数 */

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MSDKLog.d("onActivityResult requestCode : " + requestCode + ", resultCode : "
                + resultCode + ", mQQMessageQueue.size() : " + mQQMessageQueue.size());

        // Walks the array by index with valueAt, so keys are ignored and requestCode never selects
        // a handler; every handler sees every result.
        for (int i = 0; i < mQQMessageQueue.size(); i++) {
            IActivityEventHandler handler = mQQMessageQueue.valueAt(i);

            if (handler != null) {
                handler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        MSDKLog.d("onDestroy, mQQMessageQueue.size() : " + mQQMessageQueue.size());
        for (int i = 0; i < mQQMessageQueue.size(); i++) {
            IActivityEventHandler handler = mQQMessageQueue.valueAt(i);

            if (null != handler) {
                handler.onDestroy();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void notifyReceiveIntent(Intent intent) {
        MSDKLog.d("QQlifeCycle notifyReceiveIntent" + " start");
        if (intent == null) {
            return;
        }
        try {
            // The extras become a JSON string that is parsed for lookups and also kept whole for
            // the PARAMS entry below.
            String intentStrFromQQ = IT.bundleToJson(intent.getExtras());
            JSONObject jsonIntentData = new JSONObject(intentStrFromQQ);
            // get throws JSONException when a key is missing, here and for openid, atoken, ptoken
            // and gamedata below. The catch then only logs, so no wake-up result is posted.
            if (!jsonIntentData.get("platform").equals("qq_m")) {
                return;
            }
            MSDKLoginPluginInfo loginWakeupRet = new MSDKLoginPluginInfo();
            // A fresh sequence id is created because no request started this flow; the same id is
            // passed with the callback.
            loginWakeupRet.seqID = IT.createSequenceId();
            loginWakeupRet.channelID = QQAgent.MSDK_QQ_CHANNEL_ID;
            loginWakeupRet.channel = QQAgent.MSDK_QQ_CHANNEL;
            loginWakeupRet.channelOpenID = jsonIntentData.getString("openid");

            JSONObject ptvJsonData = new JSONObject();
            // Renames the QQ keys to the names stored in pluginData: atoken becomes access_token
            // and ptoken becomes pay_token.
            ptvJsonData.put("openid", jsonIntentData.get("openid"));
            ptvJsonData.put("access_token", jsonIntentData.get("atoken"));
            ptvJsonData.put("pay_token", jsonIntentData.get("ptoken"));
            loginWakeupRet.pluginData = ptvJsonData.toString();

            JSONObject extJsonData = new JSONObject();
            // The full extras string is stored under PARAMS, so observers can read fields that are
            // not copied out here.
            extJsonData.put(PARAMS, intentStrFromQQ);
            extJsonData.put("game_data", jsonIntentData.get("gamedata"));
            loginWakeupRet.extraJson = extJsonData.toString();

            IT.onPluginRetCallback(MSDKObserverID.MSDK_PLATFORM_WAKE_UP, loginWakeupRet, loginWakeupRet.seqID);
        } catch (JSONException e) {
            MSDKLog.e("QQ makeLoginWakeupRet json op error : " + e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

}
