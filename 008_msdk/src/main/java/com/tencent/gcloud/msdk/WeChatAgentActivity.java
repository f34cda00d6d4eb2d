/*
 * Receives the intents that WeChat sends back to the game, decodes them through the shared IWXAPI,
 * and routes the results. onCreate and onNewIntent first check for a GameStick launch transaction.
 * If there is none, handleIntent calls back onReq or onResp on this activity. Requests go to every
 * handler in the static queue, and then the game's main activity is brought back with wake-up
 * extras. Responses go only to the handler stored under their kind constant, and then the activity
 * finishes. initialWXEnv must create mWXApi before registerApp and handleIntent are used.
 */
package com.tencent.gcloud.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.common.WeChatConst;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.gcloud.msdk.tools.NDKHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.CreateChatroom;
import com.tencent.mm.opensdk.modelbiz.JoinChatroom;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;

/**
 * 微信代理 Activity
 */
public class WeChatAgentActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * 微信登录分享回调处理队列
	 */
	public static SparseArray<IWXAPIEventHandler> mWeChatMessagesQueue = new SparseArray<IWXAPIEventHandler>();
	/**
	 * 配置中微信 AppID 的 key
	 */
	public static final String WECHAT_APP_ID = "WECHAT_APP_ID";
	/**
	 *  IWXApi 实例
	 */
	public static IWXAPI mWXApi;
	/**
	 * 微信回调标志：微信群
	 */
	public static final int WECHAT_GROUP_CALLBACK = 1;
	/**
	 * 微信回调标志：微信好友
	 */
	public static final int WECHAT_FRIEND_CALLBACK = 2;
	/**
	 * 微信回调标志：微信登录
	 */
	public static final int WECHAT_LOGIN_CALLBACK = 3;

	/**
	 * Every queued handler sees the request, in the SparseArray's key order. The game is then
	 * brought to the front with the intent rewritten by getWakeupIntent, even when the queue is
	 * empty.
	 */
	@Override
	public void onReq(BaseReq baseReq) {
		MSDKLog.d("onReq mWeChatMessagesQueue.size : " + mWeChatMessagesQueue.size());
		for (int i = 0; i < mWeChatMessagesQueue.size(); i++) {
			IWXAPIEventHandler msgs = mWeChatMessagesQueue.valueAt(i);
			if (msgs != null) {
				msgs.onReq(baseReq);
			}
		}

		Intent curIntent = getWakeupIntent(baseReq);
		IT.goBackToMainActivity(this, curIntent);
	}

	@Override
	public void onResp(BaseResp baseResp) {
		MSDKLog.d("onResp mWeChatMessagesQueue.size : " + mWeChatMessagesQueue.size());
		MSDKPlatform.setActivityCur(null);
		// Each response goes only to the pending handler of its own kind.
		int kind = WECHAT_FRIEND_CALLBACK;
		// For example, a SendAuth.Resp is looked up under key 3 and a JoinChatroom.Resp under key
		// 1. Any other response falls to key 2. If no handler is stored at that key, the response
		// is dropped.
		if (baseResp instanceof SendAuth.Resp) {
			kind = WECHAT_LOGIN_CALLBACK;
		} else if (baseResp instanceof CreateChatroom.Resp || baseResp instanceof JoinChatroom.Resp) {
			kind = WECHAT_GROUP_CALLBACK;
		}
		IWXAPIEventHandler msgs = mWeChatMessagesQueue.get(kind);
		if (msgs != null) {
			msgs.onResp(baseResp);
		}

		// onCreate may already have called finish after a failed registerApp and still reached
		// handleIntent, which leads here; the guard keeps finish from running a second time.
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle inst) {
		MSDKLog.d("onCreate start");
		super.onCreate(inst);

		// This activity is recorded as current here, and the record is cleared again in onResp and
		// onDestroy.
		MSDKPlatform.setActivityCur(this);
		NDKHelper.loadSO();//加载native库
		/**
		 * Start GameStick
		 */
		if (handlegameStickIntent(getIntent())) {
			// The GameStick hand-off has already finished this activity, so WeChat setup is
			// skipped.
			return;
		}

		/**
		 * initialize WeChat
		 */
		initialWXEnv(this);
		if (mWXApi == null) {
			// No WeChat app id is configured: nothing can be handled, so the game takes over.
			MSDKLog.e("WeChat API is not initialised, check " + WECHAT_APP_ID);
			// The openid and platform extras are stripped so the game does not read wake-up data
			// that did not come from WeChat.
			removeWakeupExtras(getIntent());
			IT.goBackToMainActivity(this, getIntent());
			return;
		}
		String curAppId = IT.getConfig(WECHAT_APP_ID, "");
		// A failed registration finishes the activity but does not return, so handleIntent below
		// still runs on the same intent.
		if (!mWXApi.registerApp(curAppId)) {
			if (!isFinishing()) {
				MSDKLog.e("register WeChat error , current app id is " + curAppId);
				finish();
			}
		}

		// When handleIntent returns false, neither onReq nor onResp runs, so the game is resumed
		// here with the cleaned intent instead.
		if (!mWXApi.handleIntent(getIntent(), this)) {
			Intent curIntent = getIntent();
			removeWakeupExtras(curIntent);
			IT.goBackToMainActivity(this, curIntent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		MSDKLog.d("onNewIntent start");
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new intent, which getWakeupIntent reads if onReq
		// fires during handleIntent.
		setIntent(intent);

		/**
		 * Start GameStick
		 */
		if (handlegameStickIntent(getIntent())) {
			return;
		}

		// There is no initialWXEnv call on this path, so mWXApi must already have been created,
		// normally by an earlier onCreate.
		if (!mWXApi.handleIntent(intent, this)) {
			removeWakeupExtras(intent);
			IT.goBackToMainActivity(this, intent);
		}
	}

	/**
	 * Removes the two keys that getWakeupIntent adds and WeChatLifeCycleObserver reads, so an
	 * intent carries wake-up data only from the current request.
	 */
	private static void removeWakeupExtras(Intent intent) {
		if (intent != null) {
			intent.removeExtra("openid");
			intent.removeExtra("platform");
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MSDKLog.d("onConfigurationChanged");
	}

	/**
	 * A null activity falls back to MSDKPlatform.getActivity. mWXApi is created once; later calls
	 * do nothing while it is set. With an empty WECHAT_APP_ID it stays null, so the next call
	 * tries again, and the plugin report is sent on each such attempt.
	 */
	public static void initialWXEnv(Activity activity) {
		MSDKLog.d("initialWXEnv start");
		Activity curActivity = activity;
		if (curActivity == null) {
			curActivity = MSDKPlatform.getActivity();
		}

		if (curActivity != null) {
			if (mWXApi == null) {
				Context ctx = curActivity.getApplicationContext();
				String appId = IT.getConfig(WECHAT_APP_ID, "");
				if (IT.isNonEmpty(appId)) {
					mWXApi = WXAPIFactory.createWXAPI(ctx, appId);
					MSDKLog.d("WeChat initialize success with sdk version : android 5.5.8");
				} else {
					MSDKLog.e("make sure '" + WECHAT_APP_ID + "' have included in assets/MSDKConfig.ini");
				}

				IT.reportPlugin("5.9.000.2018", WeChatConst.MSDK_WECHAT_CHANNEL, "android 5.5.8", null, null);
			}
		} else {
			MSDKLog.e("Must execute MSDKPlatform.initialize() first !!!");
		}
	}

	/**
	 * 获取唤醒 Intent
	 * 
	 * @param baseReq 微信请求
	 * @return 带有唤醒信息的当前 Intent
	 */
	private Intent getWakeupIntent(BaseReq baseReq) {
		MSDKLog.d("getWakeupIntent start");

		// The activity's own intent is changed in place, so the returned object is getIntent()
		// itself.
		Intent ret = getIntent();
		removeWakeupExtras(ret);
		String openId = "";
		if (baseReq instanceof ShowMessageFromWX.Req) {
			ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
			openId = req.openId;
		}else if (baseReq instanceof LaunchFromWX.Req) {
			LaunchFromWX.Req req = (LaunchFromWX.Req) baseReq;
			openId = req.openId;
		}
		// For example, a LaunchFromWX.Req with openId "abc" gives THIRD_REQ_RESULT 0 plus the
		// openid and platform "WeChat". Any other request type, or an empty openId, gives -1 and
		// no openid or platform extras.
		int resultCode = -1;
		if(IT.isNonEmpty(openId)) {
			resultCode = 0;
			ret.putExtra("openid", openId);
			ret.putExtra("platform", WeChatConst.MSDK_WECHAT_CHANNEL);
		}
		ret.putExtra("THIRD_REQ_RESULT", resultCode);
		return ret;
	}

	@Override
	protected void onDestroy() {
		MSDKLog.d("onDestroy start");
		super.onDestroy();
		// Cleared here as well, in case the activity is destroyed without a response arriving.
		MSDKPlatform.setActivityCur(null);
	}

	/**
	 *  To see if need to handle GameStick
	 * @param intent  current intent
	 * @return Whether need to handle GameStick
	 */
	private boolean handlegameStickIntent(Intent intent) {
		MSDKLog.d("handlegameStickIntent start");
		try {
			if (intent == null) {
				MSDKLog.d("intent is null");
				return false;
			}

			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				MSDKLog.d("intent is null");
				return false;
			}

			// Only a WeChat response transaction starting with "gamestick_launch" qualifies.
			// Anything else returns false, so normal WeChat handling goes on.
			String transaction = bundle.getString("_wxapi_baseresp_transaction");
			MSDKLog.d("WXEntryActivity _wxapi_baseresp_transaction:" + transaction);
			if (transaction == null || !transaction.startsWith("gamestick_launch")) {
				MSDKLog.d("transaction error");
				return false;
			}

			/**
			 * get the installed GameStick package info with its signatures
			 */
			PackageInfo siginfo = getPackageManager().getPackageInfo("com.tencent.gamestick",
					PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
			// A missing package has already thrown NameNotFoundException, which the catch turns
			// into false. Only the first signature is checked.
			if (siginfo == null || siginfo.signatures.length <= 0) {
				return false;
			}

			/**
			 * get GameStick signatures(KEY) && MD5 the signatures
			 */
			StringBuilder strBuf = new StringBuilder();
			MessageDigest msgDigest = MessageDigest.getInstance("MD5");
			msgDigest.reset();
			msgDigest.update(siginfo.signatures[0].toByteArray());
			byte[] certBytes = msgDigest.digest();
			// Each digest byte becomes two lowercase hex digits, zero-padded, so byte 0x0A gives
			// "0a" and 16 bytes give 32 characters. The comparison below ignores case.
			for (byte iterByte : certBytes) {
				if (Integer.toHexString(0xFF & iterByte).length() == 1) {
					strBuf.append("0").append(Integer.toHexString(0xFF & iterByte));
				} else {
					strBuf.append(Integer.toHexString(0xFF & iterByte));
				}
			}
			String certMd5 = strBuf.toString();
			MSDKLog.d("certMd5 : " + certMd5);

			/**
			 * If current MD5 signature matches one of the known GameStick signatures then start GameStick
			 */
			if (!"7CC749CFC0FB5677E6ABA342EDBDBA5A".equalsIgnoreCase(certMd5) && !"00B1208638DE0FCD3E920886D658DAF6".equalsIgnoreCase(certMd5)) {
				return false;
			}
			MSDKLog.d("certMd5 is match");

			// The package is reached by action and package name, not by component. After starting
			// it, the activity finishes and the method returns true, so callers skip WeChat
			// handling.
			Intent gameStickIntent = new Intent();
			gameStickIntent.setComponent(null);
			gameStickIntent.setAction("com.tencent.gamestick.wxtransactionac");
			gameStickIntent.putExtra("AuthPackageName", getPackageName());
			gameStickIntent.setPackage("com.tencent.gamestick");
			startActivityForResult(gameStickIntent, 1);

			finish();
		} catch (Exception e) {
			MSDKLog.e(e.getMessage());
			return false;
		}

		return true;
	}
}
