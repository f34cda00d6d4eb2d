/*
 * Implements the friend interface for the Android system share sheet. share accepts type 10000,
 * plain text taken from reqInfo.desc, and type 10002, an image taken from reqInfo.imagePath; the
 * other operations answer NO_SUPPORT. When the image path matches a web URL, dealNetImg first
 * fetches it through IT.queryBitmap and saves it as a PNG cache file. It then hands the file to
 * systemShareLocalImg, the same method used for local paths. systemShareLocalImg builds a content
 * URI through FileProvider on Android 6.0 and later, or a file URI before that, and opens a
 * chooser. Every outcome reaches the caller through IT.onPluginRetCallback.
 */
package com.tencent.gcloud.msdk.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Patterns;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKInnerCallback;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.friend.IFriend;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemFriend implements IFriend
{

	private final String SYSTEM_FRIEND_REPORT_TYPE = "SystemFriend";

	/**
	 * Suffix appended to the application package name to form the FileProvider authority. A
	 * provider with exactly that authority must be declared for getUriForFile to work.
	 */
	private static final String MSDK_SYSTEM_FILE_PROVIDER = ".system.provider";
	/**
	 * The file name is fixed, so each downloaded image overwrites the one saved by the previous
	 * network share.
	 */
	private static final String MSDKSystemShareFileName = "MSDKSystmShareTemp.png";

	public SystemFriend(String seqID)
	{
		MSDKLog.d("[ " + seqID + " ] SystemFriend initialize");
	}

	/**
	 * Checks run in order: null request, missing activity, then the field each type needs (desc
	 * for 10000, imagePath for 10002). The switch is reached only after that field passes
	 * IT.isEmpty, so the share helpers can rely on it being present.
	 */
	@Override
	public void share(final MSDKFriendReqInfo reqInfo, final String seqID, final int observerID)
	{
		if (reqInfo == null)
		{
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.INVALID_ARGUMENT, -1, "execute MSDKPlatform.initialize() first"), seqID);
			MSDKLog.e("[ " + seqID + " ] System share failed, reqInfo is null");
			return;
		}

		MSDKLog.d("[ " + seqID + " ] System share with args reqInfo : " + reqInfo.toString() + ", observerId : "
				+ observerID);

		// 判断activity是否初始化
		if (MSDKPlatform.getActivity() == null)
		{
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.NEED_CONFIG, -1,
					"execute MSDKPlatform.initialize() first"), seqID);
			MSDKLog.e("[ " + seqID + " ] System share failed, execute MSDKPlatform.initialize() first");
			return;
		}

		if (10000 == reqInfo.type && IT.isEmpty(reqInfo.desc))
		{
			IT.onPluginRetCallback(
					observerID,
					new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.INVALID_ARGUMENT, -1,
							"System share text failed, reqInfo.desc is null"), seqID);
			MSDKLog.e("[ " + seqID + " ] System share text failed, reqInfo.desc is null");
			return;
		}

		if (10002 == reqInfo.type && IT.isEmpty(reqInfo.imagePath))
		{
			IT.onPluginRetCallback(observerID,
					new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.INVALID_ARGUMENT, -1,
							"System share image failed, reqInfo.imagePath is null"), seqID);
			MSDKLog.e("[ " + seqID + " ] System share image failed, reqInfo.imagePath is null");
			return;
		}

		// Every branch, including an unsupported type, breaks out to the report below, so
		// reportLog runs for every request that passes the checks above.
		switch (reqInfo.type)
		{
		case 10000:
			systemShareText(reqInfo, observerID, seqID);
			break;
		case 10002:
			// 判断是否是网络图片
			Pattern pattern = Patterns.WEB_URL;
			// matches() requires the whole string to be a URL, so only a full web address goes to
			// download. Anything else is treated as a file path, which systemShareLocalImg then
			// checks for existence.
			if (pattern.matcher(reqInfo.imagePath).matches())
			{
				dealNetImg(reqInfo, observerID, seqID);
			}
			else
			// 本地图片分享
			{
				systemShareLocalImg(reqInfo, observerID, seqID);
			}
			break;
		default:
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.NO_SUPPORT, -1,
					"share type is not support"), seqID);
			MSDKLog.e("[ " + seqID + " ] System share type = " + reqInfo.type + " is not support ");
			break;
		}

		// 数据上报，不加附加信息
		IT.reportLog(SYSTEM_FRIEND_REPORT_TYPE, seqID, "{\"method\":\"share\"}");
	}

	@Override
	public void sendMessage(MSDKFriendReqInfo reqInfo, String seqID, int observerID)
	{
		MSDKLog.d("[ " + seqID + " ] System sendMessage is not support");
		IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NO_SUPPORT), seqID);
	}

	@Override
	public void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqID, int observerID)
	{
		MSDKLog.d("[ " + seqID + " ] System sendToGameCenter is not support");
		IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_TO_GAME_CENTER, MSDKErrorCode.NO_SUPPORT), seqID);
	}

	@Override
	public void addFriend(MSDKFriendReqInfo reqInfo, String seqID, int observerID)
	{
		MSDKLog.d("[ " + seqID + " ] System addFriend is not support");
		IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, MSDKErrorCode.NO_SUPPORT), seqID);
	}

	/**
	 * There is no observerID parameter, so the result goes to the fixed query-friend observer. The
	 * MSDKFriendRet is built from an empty JSONObject, and its code, message and method ID are
	 * filled in afterwards.
	 */
	@Override
	public void queryFriends(String subChannel, int page, int count, boolean isInGame, String seqID, String extra)
	{
		MSDKLog.d("[ " + seqID + " ] System queryFriends is not support");
		JSONObject body = null;
		MSDKFriendRet ret = null;
		try
		{
			body = new JSONObject();
			ret = new MSDKFriendRet(body);
			ret.retCode = MSDKErrorCode.NO_SUPPORT;
			ret.retMsg = IT.getRetMsg(ret.retCode);
			ret.methodNameID = MSDKMethodNameID.MSDK_FRIEND_QUERY_FRIEND;
		}
		catch (JSONException e)
		{
			MSDKLog.e("[ " + seqID + " ] queryFriends json exception:" + e.getMessage());
		}

		IT.onPluginRetCallback(MSDKObserverID.MSDK_FRIEND_OBSERVER_QUERY_FRIEND, ret, seqID);
	}

	// 探测接口,没有后台逻辑
	@Override
	public boolean isBackendSupported(int methodID, int type, String seqID)
	{
		boolean ret = false;

		MSDKLog.d("[ " + seqID + " ] SystemFriend isBackendSupported returns " + ret);

		return ret;
	}

	// 探测接口,没有后台逻辑
	@Override
	public boolean needOpenid2Uid(int methodID, MSDKFriendReqInfo reqInfo, String seqID)
	{
		boolean ret = false;

		MSDKLog.d("[ " + seqID + " ] SystemFriend needOpenid2Uid returns " + ret);

		return ret;
	}

	// 执行分享
	public void systemShareText(MSDKFriendReqInfo reqInfo, int observerID, String seqID)
	{
		MSDKLog.d("[ " + seqID + " ] systemShareText with args reqInfo : " + reqInfo.toString() + ", observerId : "
				+ observerID);

		// ACTION_SEND with text/plain and EXTRA_TEXT targets any app that accepts shared text.
		// createChooser makes the picker always appear, titled with reqInfo.title or an empty
		// string when the title is null.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, reqInfo.desc);

		Activity activity = MSDKPlatform.getActivity();
		if (activity != null)
		{
			activity.startActivity(Intent.createChooser(intent, reqInfo.title == null ? "" : reqInfo.title));
			MSDKLog.d("[ " + seqID + " ] systemShareText success ");
			// SUCCESS is reported as soon as the chooser starts. It does not mean the user picked
			// a target or finished the share.
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.SUCCESS, -1), seqID);
		}
		else
		{
			MSDKLog.e("[ " + seqID + " ] systemShareText failed, execute MSDKPlatform.initialize() first!");
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.NEED_CONFIG, -1),
					seqID);
		}
	}

	// 处理网络图片
	public void dealNetImg(final MSDKFriendReqInfo reqInfo, final int observerID, final String seqID)
	{
		MSDKLog.d("[ " + seqID + " ] dealNetImg with args reqInfo : " + reqInfo.toString() + ", observerId : "
				+ observerID);

		// 判断activity是否初始化
		if (MSDKPlatform.getActivity() == null)
		{
			MSDKLog.d("[ " + seqID + " ] dealNetImg failed, execute MSDKPlatform.initialize() first!");
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.NEED_CONFIG, -1),
					seqID);
			return;
		}

		// 拉取网络图片
		MSDKInnerCallback<HashMap<String, Bitmap>> callbackInner = new MSDKInnerCallback<HashMap<String, Bitmap>>()
		{
			// Any MSDKRet arriving here is relabelled as a share result before being forwarded to
			// the caller's observer.
			@Override
			public void onResult(MSDKRet result)
			{
				MSDKLog.d("[ " + seqID + " ] queryBitmap onResult : " + result.toString());

				result.methodNameID = MSDKMethodNameID.MSDK_FRIEND_SHARE;

				IT.onPluginRetCallback(observerID, result, seqID);
			}

			@Override
			public void onNotify(HashMap<String, Bitmap> result)
			{
				// The map is looked up by the same URL string that was requested. A null or empty
				// map, or a map with no bitmap for that URL, ends in the "failed to deal image"
				// callback.
				if (!IT.isEmpty(result) && result.get(reqInfo.imagePath) != null)
				{
					FileOutputStream outputStream = null;
					try
					{
						// 得到bitmap对象
						Bitmap bitmap = result.get(reqInfo.imagePath);
						// 存在本地
						File cacheDir = IT.getStoragePath(MSDKPlatform.getActivity(), "system-share");
						// A null directory from IT.getStoragePath means there is nowhere to save,
						// and the caller gets "failed to save image".
						if (cacheDir != null)
						{
							File cacheFile = new File(cacheDir, MSDKSystemShareFileName);
							// 删除软件分享图片
							if (cacheFile.exists())
							{
								// Deleting the previous share's file first keeps a single cached
								// image on disk.
								cacheFile.delete();
							}
							// 保存分享的图片
							outputStream = new FileOutputStream(cacheFile);
							// PNG is lossless, so the quality value 100 does not change the
							// output. compress returns false when encoding fails, which is
							// reported as "failed to save bitmap".
							boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
							if (success)
							{
								// Overwrites imagePath on the caller's request object with the
								// cache path, so systemShareLocalImg shares the saved file. After
								// this, the original URL is no longer in reqInfo.
								reqInfo.imagePath = cacheFile.getAbsolutePath();
								systemShareLocalImg(reqInfo, observerID, seqID);
							}
							else
							{
								MSDKLog.e("[ " + seqID + " ] failed to save bitmap");
								IT.onPluginRetCallback(observerID,
										new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, -1, -1,
												"failed to save bitmap"), seqID);
							}
						}
						else
						{
							MSDKLog.e("[ " + seqID + " ] failed to save image : " + reqInfo.imagePath);
							IT.onPluginRetCallback(
									observerID,
									new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, -1, -1,
											"failed to save image"), seqID);
						}
					}
					catch (Exception e)
					{
						MSDKLog.e("[ " + seqID + " ] failed to compress bitmap : " + e.getMessage());
						// An exception while opening the file or encoding is reported with code 3,
						// unlike the -1 used by this callback's other failures.
						IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, 3,
								-1, "failed to compress bitmap"), seqID);
					}
					finally
					{
						// The stream is closed here on every path, even after systemShareLocalImg
						// has already launched the chooser. A close failure is only logged and
						// does not change the reported result.
						if (outputStream != null)
						{
							try
							{
								outputStream.close();
							}
							catch (Exception e)
							{
								MSDKLog.e("close output stream error : " + e.getMessage());
							}
						}
					}
				}
				else
				{
					MSDKLog.e("[ " + seqID + " ] failed to deal image : " + reqInfo.imagePath);
					IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, -1, -1, "failed to deal image"),
							seqID);
				}
			}
		};
		// The request array holds only this one URL, which is also the key onNotify looks it up
		// by.
		IT.queryBitmap(callbackInner, new String[]{reqInfo.imagePath});
	}

	// 拉起系统读图
	public void systemShareLocalImg(MSDKFriendReqInfo reqInfo, int observerID, String seqID)
	{
		MSDKLog.d("[ " + seqID + " ] systemShareLocalImg with args reqInfo : " + reqInfo.toString() + ", observerId : "
				+ observerID);

		// 拉起系统读图
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// 获取文件file的uri
		Uri imageUri = null;
		File share = new File(reqInfo.imagePath);
		// A wrong local path, or a string that failed the web URL match, is caught here and
		// reported as INVALID_ARGUMENT before any URI is built.
		if (!share.exists())
		{
			MSDKLog.e("[ " + seqID + " ] systemShareImg failed, imagePath : " + share.getAbsolutePath() + " is not exist");
			IT.onPluginRetCallback(observerID,
					new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.INVALID_ARGUMENT, -1, "imagePath is not exist"), seqID);
			return;
		}
		// 6.0及以上的系统通过FileProvider获取uri
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// Example: for a package named a.b.c the authority becomes a.b.c.system.provider,
			// which must match the declared provider.
			String providerAuth = MSDKPlatform.getActivity().getApplication().getPackageName()
					+ MSDK_SYSTEM_FILE_PROVIDER;
			MSDKLog.d("[ " + seqID + " ] providerAuth path : " + providerAuth);
			imageUri = FileProvider.getUriForFile(MSDKPlatform.getActivity(), providerAuth, share);
		}
		else
		{
			// Below Android 6.0 a plain file URI is passed, so the receiving app reads the file
			// path directly.
			imageUri = Uri.fromFile(share);
		}
		if (imageUri == null)
		{
			MSDKLog.e("[ " + seqID + " ] systemShareImg failed, uri is null");
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.INVALID_ARGUMENT, -1,
					"uri is null"), seqID);
			return;
		}
		else
		{
			MSDKLog.d("[ " + seqID + " ]imagePath is : " + reqInfo.imagePath + " and uri is : " + imageUri);
		}
		// 添加额外数据
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		// 添加读取uri权限
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		// EXTRA_STREAM plus the read-grant flag let whichever app the user picks open the content
		// URI. As with text, SUCCESS is sent as soon as the chooser starts.
		Activity activity = MSDKPlatform.getActivity();
		if (activity != null)
		{
			// 拉起系统分享对话框
			activity.startActivity(Intent.createChooser(intent, reqInfo.title == null ? "" : reqInfo.title));
			MSDKLog.d("[ " + seqID + " ] systemShareImg success ");
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.SUCCESS, -1), seqID);
		}
		else
		{
			MSDKLog.e("[ " + seqID + " ] systemShareImg failed, execute MSDKPlatform.initialize() first!");
			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.NEED_CONFIG, -1),
					seqID);
		}
	}
}
