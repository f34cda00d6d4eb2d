/*
 * Turns a wake-up intent whose extras name the WeChat platform into a login-plugin result and
 * reports it through IT.onPluginRetCallback under MSDK_PLATFORM_WAKE_UP. All the lifecycle
 * callbacks are empty, and only notifyReceiveIntent does any work. It reads the openid and
 * platform extras that WeChatAgentActivity.getWakeupIntent writes into the intent.
 */
package com.tencent.gcloud.msdk;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.common.WeChatConst;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.gcloud.msdk.core.interfaces.IWakeup;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信唤醒场景用到的生命周期观察者
 */
public class WeChatLifeCycleObserver implements ILifeCycle, IWakeup {
	/**
	 * 从微信唤醒拉起游戏的传递信息所需的key
	 */
	public static final String MSDK_WAKEUP_PLATFORM = "platform";
	public static final String MSDK_WAKEUP_OPENID = "openid";
	public static final String MSDK_WAKEUP_GAME_DATA = "game_data";
	public static final String PARAMS = "params";
	
	@Override
	public void onCreate(Bundle inBundle) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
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
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void notifyReceiveIntent(Intent intent) {
		MSDKLog.d("wechat LifeCycle notifyReceiveIntent start");
		try {
			String paramsJson = IT.bundleToJson(intent.getExtras());
			JSONObject paramsObj = new JSONObject(paramsJson);
			// get and getString throw JSONException when a key is absent. A missing platform,
			// openid or "_wxobject_message_ext" therefore ends in the catch, and no callback is
			// sent.
			Object checkWXData = paramsObj.get(MSDK_WAKEUP_PLATFORM);
			if (checkWXData.equals(WeChatConst.MSDK_WECHAT_CHANNEL)) {
				MSDKLoginPluginInfo ret = new MSDKLoginPluginInfo();
				ret.seqID = IT.createSequenceId();
				ret.channel = WeChatConst.MSDK_WECHAT_CHANNEL;
				ret.channelID = WeChatConst.MSDK_WECHAT_CHANNEL_ID;
				ret.pluginData = "";
				ret.channelOpenID = paramsObj.getString(MSDK_WAKEUP_OPENID);
				JSONObject ext3rdInfo = new JSONObject();
				// extraJson holds the whole extras JSON as a string under "params" and the raw
				// WeChat message ext under "game_data", for example
				// {"params":"{...}","game_data":"..."}.
				ext3rdInfo.put(PARAMS, paramsJson);
				ext3rdInfo.put(MSDK_WAKEUP_GAME_DATA, paramsObj.get("_wxobject_message_ext"));
				ret.extraJson = ext3rdInfo.toString();
				// 107: 登录唤醒回调标志
				IT.onPluginRetCallback(MSDKObserverID.MSDK_PLATFORM_WAKE_UP, ret, ret.seqID);
			}
		} catch (JSONException e) {
			MSDKLog.e(e.getMessage());
		}
	}
}
