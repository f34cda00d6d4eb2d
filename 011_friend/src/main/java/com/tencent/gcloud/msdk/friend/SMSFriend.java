/*
 * Implements the friend interface for SMS. Only sendMessage does real work: it turns a request of
 * type 10000 into an Android SMS compose intent whose body is reqInfo.desc. share,
 * sendToGameCenter, addFriend and queryFriends answer NO_SUPPORT at once. sendMessage checks the
 * request and the platform activity, then hands off to SMSSendText, which launches the SMS app and
 * reports back through IT.onPluginRetCallback under the caller's observer ID. Both probe methods
 * return false, so no backend call or openid conversion is involved.
 */
package com.tencent.gcloud.msdk.friend;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.friend.IFriend;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

public class SMSFriend implements IFriend
{

	/**
	 * Tag passed to IT.reportLog so that sendMessage statistics are filed under this channel.
	 */
	private final String SMS_FRIEND_REPORT_TYPE = "SMSFriend";

	// 短信分享
	private static final String SMS_URI = "smsto:";
	// 短信分享 内容
	private static final String BODY_KEY = "sms_body";

	public SMSFriend(String seqID)
	{
		MSDKLog.d("[ " + seqID + " ] SMSFriend initialize");
	}

	// 探测接口,没有后台逻辑
	@Override
	public boolean isBackendSupported(int methodID, int type, String seqID)
	{
		boolean ret = false;

		MSDKLog.d("[ " + seqID + " ] SMSFriend isBackendSupported returns " + ret);

		return ret;
	}

	// 探测接口,没有后台逻辑
	@Override
	public boolean needOpenid2Uid(int methodID, MSDKFriendReqInfo reqInfo, String seqID)
	{
		boolean ret = false;

		MSDKLog.d("[ " + seqID + " ] SMSFriend needOpenid2Uid returns " + ret);

		return ret;
	}

	/**
	 * Checks run in a fixed order: null request, then missing activity, then type. Each of the
	 * first two failures sends one callback and returns before the report at the end. Only type
	 * 10000 is dispatched.
	 */
	@Override
	public void sendMessage(MSDKFriendReqInfo reqInfo, String seqID, int observerID)
	{
		if (reqInfo == null)
		{
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.INVALID_ARGUMENT, 1, "execute MSDKPlatform.initialize() first"), seqID);
			MSDKLog.e("[ " + seqID + " ] SMS sendMessage failed, reqInfo is null");
			return;
		}

		MSDKLog.d("[ " + seqID + " ] SMS sendMessage with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);

		// 判断activity是否初始化
		if (MSDKPlatform.getActivity() == null)
		{
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NEED_CONFIG, 1,
					"execute MSDKPlatform.initialize() first"), seqID);
			MSDKLog.e("[ " + seqID + " ] SMS sendMessage failed, execute MSDKPlatform.initialize() first");
			return;
		}

		// Both the supported case and the default case break out to the report below, so reportLog
		// runs for every request that passes the two earlier checks, including unsupported types.
		switch (reqInfo.type)
		{
		case 10000:
			SMSSendText(reqInfo, observerID, seqID);
			break;
		default:
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NO_SUPPORT, -1,
					"sendMessage type is not support"), seqID);
			MSDKLog.e("[ " + seqID + " ] SMS send type = " + reqInfo.type + " is not support ");
			break;
		}

		// 数据上报，不加附加信息
		IT.reportLog(SMS_FRIEND_REPORT_TYPE, seqID, "{\"method\":\"sendMessage\"}");
	}

	// 发送文本短信
	public void SMSSendText(MSDKFriendReqInfo reqInfo, int observerID, String seqID)
	{
		MSDKLog.d("[ " + seqID + " ] SMSSendText with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);

		// The smsto: scheme with no number opens the compose screen with no recipient, so the user
		// picks one. The sms_body extra pre-fills the message with reqInfo.desc.
		Uri uri = Uri.parse(SMS_URI);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		// NEW_TASK makes the SMS app start in its own task rather than being stacked onto the
		// caller's task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(BODY_KEY, reqInfo.desc);

		Activity activity = MSDKPlatform.getActivity();
		if (activity != null)
		{
			// startActivity throws ActivityNotFoundException when no installed app handles SENDTO
			// for smsto:. That case is reported as NEED_PLUGIN and returns without the success
			// callback.
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				MSDKLog.e("[ " + seqID + " ] SMSSendText failed, no SMS app");
				IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NEED_PLUGIN, 1, "no SMS app"), seqID);
				return;
			}
			MSDKLog.d("[ " + seqID + " ] SMSSendText success ");
			// SUCCESS here only means the SMS app was started. startActivity returns before the
			// user sends or cancels.
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.SUCCESS, 1), seqID);
		}
		else
		{
			MSDKLog.e("[ " + seqID + " ] SMSSendText failed, execute MSDKPlatform.initialize() first!");
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NEED_CONFIG, 1), seqID);
		}
	}

	@Override
	public void share(MSDKFriendReqInfo reqInfo, String seqID, int observerID)
	{
		MSDKLog.d("[ " + seqID + " ] SMS share is not support");
		IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.NO_SUPPORT), seqID);
	}

	@Override
	public void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqID, int observerID)
	{
		MSDKLog.d("[ " + seqID + " ] SMS sendToGameCenter is not support");
		IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_TO_GAME_CENTER, MSDKErrorCode.NO_SUPPORT), seqID);
	}

	@Override
	public void addFriend(MSDKFriendReqInfo reqInfo, String seqID, int observerID)
	{
		MSDKLog.d("[ " + seqID + " ] SMS addFriend is not support");
		IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, MSDKErrorCode.NO_SUPPORT), seqID);
	}

	/**
	 * There is no observerID parameter, so the NO_SUPPORT reply goes to the fixed query-friend
	 * observer.
	 */
	@Override
	public void queryFriends(String subChannel, int page, int count, boolean isInGame, String seqID, String extra)
	{

		MSDKLog.d("[ " + seqID + " ] SMS queryFriends is not support");
		IT.onPluginRetCallback(MSDKObserverID.MSDK_FRIEND_OBSERVER_QUERY_FRIEND, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_QUERY_FRIEND, MSDKErrorCode.NO_SUPPORT), seqID);
	}

}
