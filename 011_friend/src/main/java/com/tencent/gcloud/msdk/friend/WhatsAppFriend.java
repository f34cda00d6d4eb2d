/*
 * Hands friend-message requests to the WhatsApp app by launching ACTION_SEND intents that are
 * restricted to its package. sendMessage checks the request, the current activity and whether
 * WhatsApp is installed, then branches on reqInfo.type. Text and links go to whatsAppSendText.
 * Local images and videos go to whatsAppSendLocalMedia. An image given as a web URL first passes
 * through dealNetImg, which fetches it with IT.queryBitmap, writes it to a temporary PNG and
 * passes that file on to whatsAppSendLocalMedia. Results go back through IT.onPluginRetCallback,
 * keyed by observer ID and sequence ID; the other IFriend operations answer NO_SUPPORT at once.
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

/**
 * Holds no per-request state besides constants; every call carries its own observerID and seqID,
 * so one instance can serve several requests in turn.
 */
public class WhatsAppFriend implements IFriend
{
    /**
     * Tag passed to IT.reportLog so the sendMessage report can be told apart from other channels.
     */
    private final String WHATSAPP_FRIEND_REPORT_TYPE = "WhatsAppFriend";
    private static final String PACKAGE = "com.whatsapp";

    /**
     * Appended to the host application's package name to form the FileProvider authority on API 23
     * and later; for example, package "com.example.game" gives "com.example.game.system.provider",
     * which must match a provider declared in the manifest or getUriForFile throws.
     */
    private static final String MSDK_WHATSAPP_FILE_PROVIDER = ".system.provider";
    /**
     * Every downloaded image is saved under this folder with one fixed file name, so each
     * network-image send overwrites the file from the previous one.
     */
    private static final String MSDKWhatsAppSendFolderName = "WhatsAppSend";
    private static final String MSDKWhatsAppSendFileName = "MSDKWhatsAppSendTemp.png";

    /**
     * Only logs; seqID ties this log line to the request that created the instance.
     */
    public WhatsAppFriend(String seqID)
    {
        MSDKLog.d("[ " + seqID + " ] WhatsAppFriend initialize");
    }

    @Override
    public void sendMessage(MSDKFriendReqInfo reqInfo, String seqID, int observerID)
    {
        // Rejects a null request with INVALID_ARGUMENT before any field of it is read.
        if (reqInfo == null){
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.INVALID_ARGUMENT, 1, "execute MSDKPlatform.initialize() first"), seqID);
            MSDKLog.e("[ " + seqID + " ] WhatsApp sendMessage failed, reqInfo is null");
            return;
        }

        MSDKLog.d("[ " + seqID + " ] WhatsApp sendMessage with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
        // An activity is needed later to start WhatsApp and to resolve storage and provider paths,
        // so without one the call ends with NEED_CONFIG.
        if (null == MSDKPlatform.getActivity()) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NEED_CONFIG, 1, "execute MSDKPlatform.initialize() first"), seqID);
            MSDKLog.e("[ " + seqID + " ] WhatsApp sendMessage failed, execute MSDKPlatform.initialize() first");
            return;
        }

        // Later intents call setPackage with this package, so without the app installed they could
        // not resolve; this case ends early with NEED_PLUGIN.
        if (!MSDKPlatform.Tools.isAppInstalled(PACKAGE)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NEED_PLUGIN, 1, "need WhatsApp app installed"), seqID);
            MSDKLog.e("[ " + seqID + " ] need WhatsApp app installed");
            return;
        }

        // Types 10000 and 10001 send text, 10002 an image, and 10005 a video; every other value
        // gets NO_SUPPORT.
        switch (reqInfo.type) {
            case 10000:
            case 10001: {
                whatsAppSendText(reqInfo, observerID, seqID);
                break;
            }
            case 10002: {
                // A path matching Patterns.WEB_URL is treated as remote and downloaded first; an
                // empty or non-URL path goes straight to the local sender, which reports the empty
                // case itself.
                if (!IT.isEmpty(reqInfo.imagePath) && Patterns.WEB_URL.matcher(reqInfo.imagePath).matches()) {
                    dealNetImg(reqInfo, observerID, seqID);
                }else {
                    whatsAppSendLocalMedia(reqInfo, observerID, seqID);
                }
                break;
            }
            case 10005:
                // Videos are never downloaded, so a web URL is refused here; an empty mediaPath is
                // passed on so that whatsAppSendLocalMedia reports it as missing.
                if (IT.isEmpty(reqInfo.mediaPath) || !Patterns.WEB_URL.matcher(reqInfo.mediaPath).matches()) {
                    whatsAppSendLocalMedia(reqInfo, observerID, seqID);
                } else {
                    IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.INVALID_ARGUMENT, 1, "WhatsApp send video failed, reqInfo.mediaPath is not local"), seqID);
                    MSDKLog.e("[ " + seqID + " ] WhatsApp send video failed, reqInfo.mediaPath is not local");
                }
                break;
            default: {
                // Uses -1 as the third MSDKRet argument, unlike the value 1 used on the other
                // failure paths of this method.
                IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NO_SUPPORT, -1, "sendMessage type is not support"), seqID);
                MSDKLog.e("[ " + seqID + " ] WhatsApp send type = " + reqInfo.type + " is not support ");
                break;
            }
        }

        // Reached after the switch on every path that got past the three checks above, whether the
        // chosen branch succeeded or failed.
        IT.reportLog(WHATSAPP_FRIEND_REPORT_TYPE, seqID, "{\"method\":\"sendMessage\"}");
    }

    @Override
    public void share(MSDKFriendReqInfo reqInfo, String seqID, int observerID)
    {
        MSDKLog.d("[ " + seqID + " ] WhatsApp share is not support");
        // share, sendToGameCenter, addFriend and queryFriends all answer NO_SUPPORT without
        // reading their arguments.
        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.NO_SUPPORT), seqID);
    }

    @Override
    public void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqID, int observerID)
    {
        MSDKLog.d("[ " + seqID + " ] WhatsApp sendToGameCenter is not support");
        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_TO_GAME_CENTER, MSDKErrorCode.NO_SUPPORT), seqID);
    }

    @Override
    public void addFriend(MSDKFriendReqInfo reqInfo, String seqID, int observerID)
    {
        MSDKLog.d("[ " + seqID + " ] WhatsApp addFriend is not support");
        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, MSDKErrorCode.NO_SUPPORT), seqID);
    }

    @Override
    public void queryFriends(String subChannel, int page, int count, boolean isInGame, String seqID, String extra)
    {
        MSDKLog.d("[ " + seqID + " ] WhatsApp queryFriends is not support");
        // Has no observerID parameter, so it reports through the fixed query-friend observer
        // instead.
        IT.onPluginRetCallback(MSDKObserverID.MSDK_FRIEND_OBSERVER_QUERY_FRIEND, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_QUERY_FRIEND, MSDKErrorCode.NO_SUPPORT), seqID);
    }

    @Override
    public boolean isBackendSupported(int method, int msgType, String seqID)
    {
        MSDKLog.d("[ " + seqID + " ] WhatsAppFriend isBackendSupported returns false");
        return false;
    }

    @Override
    public boolean needOpenid2Uid(int method, MSDKFriendReqInfo reqInfo, String seqID)
    {
        MSDKLog.d("[ " + seqID + " ] WhatsAppFriend needOpenid2Uid returns false");
        return false;
    }

    /**
     * Checks that the field to be sent for this type is non-empty, builds a text/plain send
     * intent, and reports SUCCESS once startActivity returns. That success only means WhatsApp was
     * launched, not that a message was delivered.
     */
    public void whatsAppSendText(MSDKFriendReqInfo reqInfo, int observerID, String seqID) {
        if (10000 == reqInfo.type && IT.isEmpty(reqInfo.desc)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.INVALID_ARGUMENT, 1, "WhatsApp send text failed, reqInfo.desc is null"), seqID);
            MSDKLog.e("[ " + seqID + " ] WhatsApp send text failed, reqInfo.desc is null");
            return;
        }
        if (10001 == reqInfo.type && IT.isEmpty(reqInfo.link)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.INVALID_ARGUMENT, 1, "WhatsApp send link failed, reqInfo.link is null"), seqID);
            MSDKLog.e("[ " + seqID + " ] WhatsApp send link failed, reqInfo.link is null");
            return;
        }

        MSDKLog.d("[ " + seqID + " ] whatsAppSendText with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
        Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
        whatsAppIntent.setType("text/plain");
        whatsAppIntent.setPackage(PACKAGE);
        // Type 10000 sends desc and type 10001 sends link, each as EXTRA_TEXT, matching the field
        // checked above.
        if (reqInfo.type == 10000) {
            whatsAppIntent.putExtra(Intent.EXTRA_TEXT, reqInfo.desc);
        }else if (reqInfo.type == 10001) {
            whatsAppIntent.putExtra(Intent.EXTRA_TEXT, reqInfo.link);
        }

        Activity activity = MSDKPlatform.getActivity();
        if (null != activity) {
            activity.startActivity(whatsAppIntent);
            MSDKLog.d("[ " + seqID + " ] whatsAppSendText success ");
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.SUCCESS, 1), seqID);
        }else{
            MSDKLog.e("[ " + seqID + " ] whatsAppSendText failed, execute MSDKPlatform.initialize() first!");
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NEED_CONFIG, 1), seqID);
        }
    }

    /**
     * Downloads a remote image, saves it as a local PNG, and repeats the send as a local image.
     * The steps after the fetch run inside the callback passed to IT.queryBitmap, which reports
     * its own failures.
     */
    public void dealNetImg(final MSDKFriendReqInfo reqInfo, final int observerID, final String seqID) {
        if (10002 == reqInfo.type && IT.isEmpty(reqInfo.imagePath)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.INVALID_ARGUMENT, 1, "WhatsApp send image failed, reqInfo.imagePath is null"), seqID);
            MSDKLog.e("[ " + seqID + " ] WhatsApp send image failed, reqInfo.imagePath is null");
            return;
        }

        MSDKLog.d("[ " + seqID + " ] dealNetImg with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
        Activity activity = MSDKPlatform.getActivity();
        if (null == activity) {
            MSDKLog.d("[ " + seqID + " ] dealNetImg failed, execute MSDKPlatform.initialize() first!");
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NEED_CONFIG, 1), seqID);
            return;
        }

        // The request holds a single URL, and onNotify looks up that same string in the returned
        // map.
        IT.queryBitmap(new MSDKInnerCallback<HashMap<String, Bitmap>>(seqID){
            @Override
            public void onResult(MSDKRet result)
            {
                MSDKLog.d("[ " + seqID + " ] queryBitmap onResult : " + result.toString());
                // The method ID is overwritten so the caller receives the result as a sendMessage
                // outcome, whatever ID queryBitmap set.
                result.methodNameID = MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE;
                IT.onPluginRetCallback(observerID, result, seqID);
            }

            @Override
            public void onNotify(HashMap<String, Bitmap> paramsMap)
            {
                // Goes ahead only if the map is non-empty and holds a bitmap under exactly the
                // requested path; otherwise it reports code -2.
                if (!IT.isEmpty(paramsMap) && paramsMap.get(reqInfo.imagePath) != null) {
                    FileOutputStream fos = null;
                    try {
                        Bitmap bitmap = paramsMap.get(reqInfo.imagePath);
                        // The target folder is resolved on each call; a null or missing folder
                        // ends with code 3 and nothing is written.
                        File dstDir = IT.getStoragePath(MSDKPlatform.getActivity(), MSDKWhatsAppSendFolderName);
                        if (null == dstDir || !dstDir.exists()) {
                            MSDKLog.e("[ " + seqID + " ] failed to save image : " + reqInfo.imagePath);
                            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 3, 1, "failed to save image"), seqID);
                            return;
                        }

                        File imgFile = new File(dstDir, MSDKWhatsAppSendFileName);
                        // Any earlier temp file is deleted first, because the file name never
                        // changes between sends.
                        if (imgFile.exists()) imgFile.delete();
                        fos = new FileOutputStream(imgFile);
                        // PNG is lossless, so the quality value 100 is ignored; a false return
                        // means encoding failed and is reported as code 3.
                        boolean saveResult = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        if (!saveResult) {
                            MSDKLog.e("[ " + seqID + " ] failed to save bitmap");
                            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 3, 1, "failed to save bitmap"), seqID);
                            return;
                        }

                        // Changes the caller's request object so that whatsAppSendLocalMedia,
                        // still seeing type 10002, takes the image branch and reads the saved
                        // file.
                        reqInfo.imagePath = imgFile.getAbsolutePath();
                        whatsAppSendLocalMedia(reqInfo, observerID, seqID);

                    } catch (Exception ex) {
                        MSDKLog.e("[ " + seqID + " ] file operation catch exception : " + ex.getMessage());
                        // Any exception from file creation, encoding or the local send ends up
                        // here and is reported as code 3.
                        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 3, 1, "catch FileNotFoundException"), seqID);
                    } finally {
                        // Runs on every path, including the early returns above; an error while
                        // closing is only logged and adds no second callback.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ex) {
                                MSDKLog.e("close output stream error : " + ex.getMessage());
                            }
                        }
                    }
                }else {
                    MSDKLog.e("[ " + seqID + " ] failed to deal image : " + reqInfo.imagePath);
                    IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, -2, 1, "failed to deal network image"), seqID);
                }
            }
        }, new String[]{reqInfo.imagePath});

    }

    /**
     * 分享本地图片或视频到WhatsApp
     * @param reqInfo                本次分享请求对象
     * @param observerID             回调方法ID
     */
    public void whatsAppSendLocalMedia(MSDKFriendReqInfo reqInfo, int observerID, String seqID) {
        // These checks repeat the caller's checks because the method is public and can be called
        // directly or from dealNetImg.
        if (10002 == reqInfo.type && IT.isEmpty(reqInfo.imagePath)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.INVALID_ARGUMENT, 1, "WhatsApp send image failed, reqInfo.imagePath is null"), seqID);
            MSDKLog.e("[ " + seqID + " ] WhatsApp send image failed, reqInfo.imagePath is null");
            return;
        }
        if (10005 == reqInfo.type && IT.isEmpty(reqInfo.mediaPath)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.INVALID_ARGUMENT, 1, "WhatsApp send video failed, reqInfo.videoPath is null"), seqID);
            MSDKLog.e("[ " + seqID + " ] WhatsApp send video failed, reqInfo.mediaPath is null");
            return;
        }

        MSDKLog.d("[ " + seqID + " ] WhatsAppSendLocalMedia with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
        Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
        // Lets WhatsApp read the content URI produced by FileProvider without needing storage
        // permission of its own.
        whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        whatsAppIntent.setPackage(PACKAGE);

        String localMediaPath = "";
        if (10002 == reqInfo.type) {
            whatsAppIntent.setType("image/*");
            localMediaPath = reqInfo.imagePath;
        } else if (10005 == reqInfo.type) {
            whatsAppIntent.setType("video/*");
            localMediaPath = reqInfo.mediaPath;
        }

        Uri uri = null;
        File localMediaFile = new File(localMediaPath);
        // Checked before building a URI, so a wrong path gives INVALID_ARGUMENT instead of an
        // error inside FileProvider or WhatsApp.
        if (!localMediaFile.exists()) {
            MSDKLog.e("[ " + seqID + " ] WhatsAppSendMedia failed, imagePath : " + localMediaFile.getAbsolutePath() + " is not exist");
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.INVALID_ARGUMENT, 1, "localMediaFile is not exist"), seqID);
            return;
        }

        // From API 23 the file is shared through a content URI under this app's provider
        // authority; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String providerAuth = MSDKPlatform.getActivity().getApplication().getPackageName() + MSDK_WHATSAPP_FILE_PROVIDER;
            MSDKLog.d("[ " + seqID + " ] providerAuth path : " + providerAuth);
            uri = FileProvider.getUriForFile(MSDKPlatform.getActivity(), providerAuth, localMediaFile);
        }else {
            uri = Uri.fromFile(localMediaFile);
        }

        // Guards against a provider returning no URI, so the intent is never sent without a
        // stream.
        if (null == uri) {
            MSDKLog.e("[ " + seqID + " ] WhatsAppSendMedia failed, uri is null");
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.INVALID_ARGUMENT, 1, "uri is null"), seqID);
            return;
        }
        MSDKLog.d("[ " + seqID + " ] localMediaPath is : " + localMediaPath + " and uri is : "  + uri);

        // WhatsApp reads the media from EXTRA_STREAM, and it can only open that URI because of the
        // read grant added above.
        whatsAppIntent.putExtra(Intent.EXTRA_STREAM, uri);
        Activity activity = MSDKPlatform.getActivity();
        if (null != activity) {
            activity.startActivity(whatsAppIntent);
            MSDKLog.d("[ " + seqID + " ] WhatsAppSendMedia success ");
            // As with text, SUCCESS is reported once WhatsApp has been launched with the media
            // attached.
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.SUCCESS, 1), seqID);
        }else{
            MSDKLog.e("[ " + seqID + " ] WhatsAppSendMedia failed, execute MSDKPlatform.initialize() first!");
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NEED_CONFIG, 1), seqID);
        }
    }
}
