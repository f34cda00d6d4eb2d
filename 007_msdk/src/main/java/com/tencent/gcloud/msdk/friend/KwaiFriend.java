/*
 * Connects the Kwai share SDK to the friend interface. The constructor sets up the SDK client, its
 * logger and its config from the platform's activity. share and sendMessage then build a KwaiVideo
 * or KwaiMessage from the request and hand it to ShareKwai together with a ShareListener. Callers
 * get results only through IT.onPluginRetCallback: at once when the app is missing or the request
 * is unsupported, or later when ShareListener maps the SDK's result code to an MSDK error code.
 * Adding friends, querying friends and sending to the game center answer NO_SUPPORT at once.
 */
package com.tencent.gcloud.msdk.friend;

import android.app.Activity;
import android.graphics.Bitmap;

import com.kwai.allin.share.KwaiMessage;
import com.kwai.allin.share.KwaiVideo;
import com.kwai.allin.share.OnKwaiShareResult;
import com.kwai.allin.share.ShareKwai;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.Config;
import com.kwai.opensdk.allin.client.enums.LogLevel;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllinLoggerWrapper;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KwaiFriend implements IFriend {

    /**
     * Set only when the platform already had an activity at construction time; otherwise it stays
     * null.
     */
    private Activity curActivity = null;
    /**
     * Holds the listener of the most recent share or message request; each call replaces it with
     * one carrying that call's observer ID, sequence ID and method ID.
     */
    private ShareListener shareListener = null;
    private final String MSDK_KS_FRIEND_REPORT_TYPE = "KwaiFriend";
    private final String MSDK_KS_APP_ID = "KWAI_APP_ID";
    private final String MSDK_KS_H5LOGIN = "KWAI_ENABLE_H5LOGIN";
    /**
     * Byte limit passed to IT.imageCompress for message thumbnails: 1024 * 50 = 51200.
     */
    private static final int MSDK_KWAI_THUMB_MAX_SIZE = 1024 * 50;

    public KwaiFriend(String seqId) {
        MSDKLog.d("[ " + seqId + " ] " + "KwaiFriend init");
        // All SDK setup below needs a live activity; without one the constructor only logs an
        // error, and no init, logger or config call is made.
        if (MSDKPlatform.getActivity() != null) {
            curActivity = MSDKPlatform.getActivity();
            MSDKLog.d("KuaiShou Version " + AllInSDKClient.getSDKVersion());
            // The init listener only logs the outcome, so an init failure does not stop the later
            // logger and config calls.
            AllInSDKClient.initMainActivity(MSDKPlatform.getActivity(), new AllInInitListener() {
                @Override
                public void onSuccess(String event) {
                    MSDKLog.d("Kwai init onSuccess " + event);
                }
                @Override
                public void onError(int errorCode, String message) {
                    MSDKLog.e("Kwai init onError " + errorCode + " msg " + message);
                }
            });
            AllInSDKClient.setUpLogger(new AllinLoggerWrapper() {
                @Override
                public void logCallBak(LogLevel logLevel, String logMsg) {
                    // Levels ranked below ERROR are reported and logged as debug; ERROR and
                    // anything ranked above it go to the error log.
                    if (logLevel.getLevel() < LogLevel.ERROR.getLevel()) {
                        IT.reportLog("Kwai-Log.d ", "", logMsg);
                        MSDKLog.d("KwaiLog " + logMsg);
                    } else {
                        IT.reportLog("Kwai-Log.e ", "", logMsg);
                        MSDKLog.e("KwaiLog " + logMsg);
                    }
                }
                @Override
                public void onStatistics(String event, Map<String, String> map) {
                    IT.reportLog("Kwai-Statistics", "",
                            "key:" + event + " map:" + map);
                }
                @Override
                public void onMonitor(String url, int responseCode, long timestamp, long duration) {
                    IT.reportLog("Kwai-Monitor", "",
                            "url:" + url + " code:" + responseCode + " timestamp:" + timestamp + " cost:" + duration);
                }
            });
            Config config = new Config();

            /**
             * 快手提供给游戏的应用id，请换成游戏自己的 appId
             */
            config.setAppId(IT.getConfig(MSDK_KS_APP_ID, ""));

            /**
             * 快手SDK默认使用快手的手机号登录，游戏自身有手机号登录，可关闭次默认选项
             * 设置 KWAI_ENABLE_H5LOGIN 为 false 时设置禁用
             * 默认设置 KWAI_ENABLE_H5LOGIN 为 true 时，即使用快手的手机号登录
             */
            if (!IT.getConfig(MSDK_KS_H5LOGIN, true)) {
                config.disableMoblieLogin();
            }
            // Called last, so the app ID and the login option are both in place when the config is
            // handed to the SDK.
            AllInSDKClient.setupConfig(config);
        } else {
            MSDKLog.e("[ " + seqId + "] must execute MSDKPlatform.initialize() first !!!");
        }
    }

    @Override
    public boolean isBackendSupported(int methodID, int type, String seqId) {
        MSDKLog.d("[ " + seqId + " ] " + "isBackendSupported, methodID : " + methodID
                + ", type : " + type + ", support by client");
        // Returns false for every method ID and type, reporting that the client handles each
        // friend method.
        return false;
    }

    @Override
    public boolean needOpenid2Uid(int methodID, MSDKFriendReqInfo reqInfo, String seqId) {
        // True only for type 10001 with a non-empty user, the same type sendMessage accepts and
        // the field it passes as the target game ID; type 10001 with an empty user returns false.
        if (reqInfo.type == 10001
                && IT.isNonEmpty(reqInfo.user)) {
            MSDKLog.d("[ " + seqId + " ] " + "needOpenid2Uid, methodID : " + methodID + ", returns true");
            return true;
        } else {
            MSDKLog.d("[ " + seqId + " ] " + "needOpenid2Uid, methodID : " + methodID + ", returns false");
            return false;
        }
    }

    @Override
    public void share(MSDKFriendReqInfo reqInfo, final String seqId, final int observerId) {
        MSDKLog.d("[ " + seqId + " ] " + "Kwai share with args reqInfo : "
                + reqInfo.toString() + ", observerId : " + observerId);

        // Checked first: without the app the caller gets NEED_PLUGIN, and no share object is
        // built.
        if (!ShareKwai.isKSAppInstalled()) {
            MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.NEED_PLUGIN);
            IT.onPluginRetCallback(observerId, ret, seqId);
            return;
        }


        // Only video shares of type 10005 are handled, and only when the SDK reports KwaiVideo as
        // shareable; any other case returns NO_SUPPORT at once.
        if (ShareKwai.checkShare(KwaiVideo.class) && reqInfo.type == 10005) {
            KwaiVideo kvideo = new KwaiVideo();
            kvideo.setFileVideo(reqInfo.mediaPath);
            if (IT.isNonEmpty(reqInfo.extraJson)){
                try {
                    JSONObject extraJson = new JSONObject(reqInfo.extraJson);
                    String tags = extraJson.optString("tags","");
                    if (IT.isNonEmpty(tags)){
                        tags = tags.trim();
                        // Only the outer whitespace is trimmed before splitting on commas, so "
                        // a,b " gives [a, b] while "a, b" gives [a, " b"].
                        String[] arr = tags.split(",");
                        /**Arrays.asList的返回一个固定大小的列表，该列表的大小不能更改，
                         * 但是该列表可以修改列表值，所以要再new一个ArrayList包起来
                         */
                        List<String> tagsList = new ArrayList<>(Arrays.asList(arr));
                        kvideo.setTags(tagsList);
                    }
                } catch (JSONException e) {
                    // Malformed extraJson is only logged; the video is still shared, without tags.
                    MSDKLog.e(e.getMessage());
                }
            }

            // The share result arrives later through ShareListener.onResult, not from this method.
            shareListener = new ShareListener(observerId, seqId, MSDKMethodNameID.MSDK_FRIEND_SHARE);
            ShareKwai.share(kvideo, shareListener);
        }else {
            MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.NO_SUPPORT);
            IT.onPluginRetCallback(observerId, ret, seqId);
        }

    }

    @Override
    public void sendMessage(final MSDKFriendReqInfo reqInfo,  final String seqId, final int observerId) {
        MSDKLog.d("[ " + seqId + " ] " + "Kwai sendMessage with args reqInfo : "
                + reqInfo.toString() + " observerId :" + observerId);

        if (!ShareKwai.isKSAppInstalled()) {
            MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NEED_PLUGIN);
            IT.onPluginRetCallback(observerId, ret, seqId);
            return;
        }

        // Messages need type 10001 and KwaiMessage support; the thumbnail is loaded asynchronously
        // first, and the message is built only when the bitmap map arrives.
        if(ShareKwai.checkShare(KwaiMessage.class) && reqInfo.type == 10001) {
            IT.queryBitmap(new MSDKInnerCallback<HashMap<String, Bitmap>>(seqId) {
                @Override
                public void onNotify(HashMap<String, Bitmap> result) {
                    // The map is keyed by path; handleKSMessage looks up reqInfo.thumbPath in it.
                    handleKSMessage(observerId, reqInfo, result, seqId);
                }

                public void onResult(MSDKRet ret) {
                    // Relabels the query's result so the caller sees it as a send-message result.
                    ret.methodNameID = MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE;
                    IT.onPluginRetCallback(observerId, ret, seqId);
                }
            }, new String[]{reqInfo.thumbPath});
        } else {
            MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NO_SUPPORT);
            IT.onPluginRetCallback(observerId, ret, seqId);
        }
    }

    /**
     * Builds the message from the request's title, description, link and user, attaches PNG bytes
     * of the compressed thumbnail when the map holds a non-null bitmap for thumbPath, then shares
     * it.
     */
    private void handleKSMessage(int observerId, MSDKFriendReqInfo reqInfo, HashMap<String, Bitmap> result, String seqId) {
        KwaiMessage kMessage = new KwaiMessage();
        kMessage.setTitle(reqInfo.title);
        kMessage.setDes(reqInfo.desc);
        kMessage.setUrl(reqInfo.link);
        kMessage.setTargetGameId(reqInfo.user);
        Bitmap thumb = null;
        byte[] thumbBytes = null;
        // A missing or null thumbnail is not fatal: the message is still shared, only without
        // thumbs.
        if(result.containsKey(reqInfo.thumbPath)
                && result.get(reqInfo.thumbPath) != null) {
            ByteArrayOutputStream output = null;
            try {
                // IT.imageCompress receives the 51200-byte limit; its result is then encoded as
                // PNG, whose quality argument Android ignores because the format is lossless.
                thumb = IT.imageCompress(result.get(reqInfo.thumbPath), MSDK_KWAI_THUMB_MAX_SIZE);
                // 创建字节数组输出流
                output = new ByteArrayOutputStream();
                // 压缩位图
                thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
                // 创建字节数组
                thumbBytes = output.toByteArray();
                kMessage.setThumbs(thumbBytes);
            } catch (Exception e) {
                // A failure in compressing or encoding leaves thumbBytes null, so setThumbs is
                // skipped and the log below reports size 0.
                MSDKLog.e(e.getMessage());
            } finally {
                try {
                    // output is still null if the exception came before the stream was created.
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    MSDKLog.e(e.getMessage());
                }
            }

            MSDKLog.d("[ " + seqId + " ] "+ " send to following, image size " + (thumbBytes != null ? thumbBytes.length : 0));
        } else {
            MSDKLog.e("Kwai 发送或者分享没有缩略图");
        }

        shareListener = new ShareListener(observerId, seqId, MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE);
        ShareKwai.share(kMessage, shareListener);
        // The compressed bitmap is recycled only after share is called; the message carries its
        // PNG bytes, not the bitmap itself.
        if (thumb != null) {
            thumb.recycle();
        }
    }

    /**
     * Turns one SDK share result into an MSDKRet for the observer, sequence ID and method ID
     * captured when the listener was created.
     */
    private class ShareListener extends OnKwaiShareResult {
        private int observerId;
        private String seqId;
        private int methodID;

        ShareListener(int observerId, String seqId, int methodID) {
            this.observerId = observerId;
            this.seqId = seqId;
            this.methodID = methodID;
        }

        @Override
        public void onResult(int code, String msg, String extra) {
            MSDKLog.d("Kwai share result, code:" + code + " msg:" + msg + " extra:" + extra);
            MSDKRet ret = new MSDKRet();
            ret.methodNameID = methodID;
            // The raw SDK code and message are kept in thirdCode and thirdMsg, whatever retCode
            // they map to.
            ret.thirdCode = code;
            ret.thirdMsg = msg;
            // Maps 0 to SUCCESS, 6002 to USER_CANCEL, 6003 to INVALID_ARGUMENT and 6004 to
            // NO_SUPPORT; any other code, such as 1, becomes THIRD_ERROR.
            switch (code) {
                case 0:
                    ret.retCode = MSDKErrorCode.SUCCESS;
                    ret.retMsg = MSDKErrorCode.get(ret.retCode);
                    break;
                case 6002:
                    ret.retCode = MSDKErrorCode.USER_CANCEL;
                    ret.retMsg = MSDKErrorCode.get(ret.retCode);
                    break;
                case 6003:
                    ret.retCode = MSDKErrorCode.INVALID_ARGUMENT;
                    ret.retMsg = MSDKErrorCode.get(ret.retCode);
                    break;
                case 6004:
                    ret.retCode = MSDKErrorCode.NO_SUPPORT;
                    ret.retMsg = MSDKErrorCode.get(ret.retCode);
                    break;
                default:
                    ret.retCode = MSDKErrorCode.THIRD_ERROR;
                    ret.retMsg = MSDKErrorCode.get(ret.retCode);
            }
            MSDKLog.d("Kwai share callback, ret " + ret.toString());
            IT.onPluginRetCallback(observerId, ret, seqId);
        }
    }

    /**
     * Rejects every add-friend request with NO_SUPPORT through the caller's observer; reqInfo is
     * used only for logging.
     */
    @Override
    public void addFriend(MSDKFriendReqInfo reqInfo, String seqId, int observerId) {
        MSDKLog.d("[ " + seqId + " ] " + "Kwai with args reqInfo : " + reqInfo.toString());
        // 返回错误码为不支持
        MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, MSDKErrorCode.NO_SUPPORT);
        IT.onPluginRetCallback(observerId, ret, seqId);
    }

    /**
     * Answers NO_SUPPORT through the fixed query-friend observer ID, since this signature carries
     * no observer ID of its own.
     */
    @Override
    public void queryFriends(String user, int page, int size, boolean bPlatFriends, final String seqId, String extra) {
        MSDKLog.d("[ " + seqId + " ] " + "Kwai queryFriends support by sever not SDK");
        // 返回错误码为不支持
        MSDKFriendRet ret = null;
        try {
            // The constructor declares JSONException; if it is thrown, ret stays null and that
            // null is what reaches the callback.
            ret = new MSDKFriendRet(new JSONObject());
            ret.retCode = MSDKErrorCode.NO_SUPPORT;
            ret.retMsg = IT.getRetMsg(ret.retCode);
            ret.methodNameID = MSDKMethodNameID.MSDK_FRIEND_QUERY_FRIEND;
        } catch (JSONException e) {
            MSDKLog.e("[ " + seqId + " ] Kwai queryFriends json exception, e = " + e.getMessage());
        }
        IT.onPluginRetCallback(MSDKObserverID.MSDK_FRIEND_OBSERVER_QUERY_FRIEND, ret, seqId);
    }

    /**
     * Rejects every game-center send with NO_SUPPORT through the caller's observer, without
     * building any SDK object.
     */
    @Override
    public void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqId, int observerId) {
        MSDKLog.d("[ " + seqId + " ] " + "Kwai sendToGameCenter is not support");
        MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_TO_GAME_CENTER,
                MSDKErrorCode.NO_SUPPORT);
        IT.onPluginRetCallback(observerId, ret, seqId);
    }
}
