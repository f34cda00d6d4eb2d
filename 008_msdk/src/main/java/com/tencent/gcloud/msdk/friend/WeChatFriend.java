/*
 * Implements the friend-channel interface on top of the WeChat open SDK. share sends with scene 1
 * and sendMessage with scene 0, while addFriend, sendToGameCenter and queryFriends answer
 * NO_SUPPORT at once. A supported request goes through processFriendRequest, which checks the API
 * handle and app install, registers the shared response handler through setWeChatCallback, and
 * asks IT.queryBitmap for the image and thumbnail bitmaps. The callback's onNotify passes those
 * bitmaps to handleWXMessage, which builds a message for the request type and sends it, mostly
 * through makeWXRequest. Results reach the caller through IT.onPluginRetCallback, either from a
 * failed check or later from the registered handler.
 */
package com.tencent.gcloud.msdk.friend;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.gcloud.msdk.WeChatAgentActivity;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendRet;
import com.tencent.gcloud.msdk.api.tools.MSDKTools;
import com.tencent.gcloud.msdk.api.webview.MSDKWebView;
import com.tencent.gcloud.msdk.common.WeChatConst;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKInnerCallback;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.friend.IFriend;
import com.tencent.gcloud.msdk.tools.FileUtils;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXGameVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatFriend implements IFriend {

    // 定义缩略图最大字节数
    private final int MSDK_WECHAT_THUMB_MAX_SIZE = 64000;
    // 定义微信大图的最大尺寸
    private final int MSDK_WECHAT_IMG_MAX_SIZE = 30 * 1000 * 1000;
    // 开放功能支持版本
    private final int MSDK_WECHAT_OPEN_BUSINESS_VIEW_SDK_VERSION = 0x25030200;
    /**
     * Keys read from extraJson by the open-business-view case (type 10009) in handleWXMessage.
     */
    private final String MSDK_WECHAT_BUSINESS_TYPE = "business_type";
    private final String MSDK_WECHAT_QUERY = "query";
    private final String MSDK_WECHAT_EXTINFO = "ext_info";
    /**
     * File name under the MSDK data directory where the type 10010 share writes its JPEG before
     * opening the web view.
     */
    private final String MSDK_WX_GAMELINE_PIC = "wxgameline.jpg";

    // WXAPI
    private IWXAPI mIWXApi = null;

    public WeChatFriend(String seqId) {

        if (mIWXApi == null) {
            MSDKLog.d("[ " + seqId + " ] WeChat Friend initialize start ");

            // initialWXEnv has to run before mWXApi is read, because the handle is copied from the
            // static field that this call prepares for the current activity.
            WeChatAgentActivity.initialWXEnv(MSDKPlatform.getActivity());

            mIWXApi = WeChatAgentActivity.mWXApi;

        }
    }

    @Override
    public boolean isBackendSupported(int methodID, int type, String seqId) {
        // Every method ID and type is handled on the client, so this always returns false.
        boolean isBackendSupport = false;
        MSDKLog.d("[ " + seqId + " ] methodID : " + methodID
                + ", type : " + type + ", isBackendSupport : "
                + isBackendSupport);
        return isBackendSupport;
    }

    /*
     * 发送消息给指定好友时，由 extraJson 中的 isFriendInGame 决定是否需要转换，默认需要
     */
    @Override
    public boolean needOpenid2Uid(int methodID,
                                  MSDKFriendReqInfo reqInfo, String seqId) {
        MSDKLog.d("[ " + seqId + " ] methodID : " + methodID + ", user : "
                + reqInfo.user + ", type : " + reqInfo.type);
        // The result is true only for a send-message call that names a user and has a type below
        // 10007. Within that case it defaults to true and is turned off only by an explicit false
        // in extraJson. For example, {"isFriendInGame":false} gives false. Malformed JSON keeps
        // the default true because the exception is only printed.
        boolean ret = false;
        boolean isFriendInGame = true;
        if (methodID == MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE
                && !TextUtils.isEmpty(reqInfo.user)
                && reqInfo.type < 10007) {
            String extJson = reqInfo.extraJson;
            // A plain substring test decides whether to parse at all. If the word appears but the
            // JSON cannot be read as a boolean under that key, the exception is printed and
            // isFriendInGame stays true.
            if (extJson.contains("isFriendInGame")) {
                // 检测好友是否在游戏内
                try {
                    JSONObject getJson = new JSONObject(extJson);
                    isFriendInGame = getJson
                            .getBoolean("isFriendInGame");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            MSDKLog.d("needOpenid2Uid isFriendInGame = " + isFriendInGame);
            ret = isFriendInGame;
        }

        return ret;

    }

    @Override
    public void share(MSDKFriendReqInfo reqInfo, String seqId, int observerID) {
        MSDKLog.d(" [ " + seqId + " ] share start");

        // These types are refused for the timeline scene before any bitmap work starts.
        // sendMessage accepts 10003, 10006, 10007 and 10009, so those cases in handleWXMessage can
        // only be reached through a send.
        if (reqInfo.type == 10006
                || reqInfo.type == 10003
                || reqInfo.type == 10007
                || reqInfo.type == 10009
                || (reqInfo.type >= 20000 && reqInfo.type <= 20006)) {
            // 微信不支持的分享类型
            IT.onPluginRetCallback(observerID,
                    new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, MSDKErrorCode.NO_SUPPORT), seqId);
        } else {
            // 分享到朋友圈
            processFriendRequest(observerID, 1, reqInfo,
                    seqId, MSDKMethodNameID.MSDK_FRIEND_SHARE);
        }
    }

    @Override
    public void sendMessage(MSDKFriendReqInfo reqInfo, String seqId, int observerID) {
        MSDKLog.d("sendMessage start");

        // Only the 20000–20006 range is refused here. Every other type, including ones with no
        // matching case, goes on to handleWXMessage, whose default branch answers NO_SUPPORT.
        if (reqInfo.type >= 20000
                && reqInfo.type <= 20006) {
            // 微信不支持的分享类型
            IT.onPluginRetCallback(observerID,
                    new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, MSDKErrorCode.NO_SUPPORT), seqId);
        } else {
            // 发送给微信好友
            processFriendRequest(observerID, 0, reqInfo, seqId, MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE);
        }

    }

    @Override
    public void addFriend(MSDKFriendReqInfo reqInfo, String seqId, int observerID) {
        MSDKLog.d("[ " + seqId + " ] with args reqInfo = " + reqInfo.toString());
        // 微信不支持好友关系管理
        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND,
                MSDKErrorCode.NO_SUPPORT), seqId);
    }

    /**
     * MSDK Friend QueryFriend
     *
     * @param subChannel         子渠道
     * @param page               page
     * @param count              count
     * @param isInGame           是否只查询游戏内好友
     * @param seqID
     * @param extra              扩展字段
     */
    @Override
    public void queryFriends(String subChannel, int page, int count,
                             boolean isInGame, String seqID, String extra) {
        // 仅后台使用，这里直接回调不支持
        MSDKLog.d("[ " + seqID + " ] queryFriends is backend interface, it should not execute here");
        
        // The reply always goes to the fixed query-friend observer, because this method gets no
        // observer ID. If building MSDKFriendRet from an empty JSON object throws, ret stays null
        // and is still passed on.
        MSDKFriendRet ret = null;
        try {
            ret = new MSDKFriendRet(new JSONObject());
            ret.retCode = MSDKErrorCode.NO_SUPPORT;
            ret.retMsg = IT.getRetMsg(ret.retCode);
            ret.methodNameID = MSDKMethodNameID.MSDK_FRIEND_QUERY_FRIEND;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IT.onPluginRetCallback(MSDKObserverID.MSDK_FRIEND_OBSERVER_QUERY_FRIEND, ret, seqID);
    }

    @Override
    public void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqId, int observerID) {
        MSDKLog.d("[ " + seqId + " ] with args reqInfo = " + reqInfo.toString());
        // 微信不支持发送给游戏中心
        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_TO_GAME_CENTER,
                MSDKErrorCode.NO_SUPPORT), seqId);
    }

    /**
     * Static so the handler holds no reference to this instance. It captures only the observer,
     * sequence ID and method ID it needs to answer later.
     */
    private static void setWeChatCallback(final int observerID, final String seqId, final int methodID) {
        MSDKLog.d(" [ " + seqId + " ] setWeChatCallback, observerID = " + observerID + " methodID = " + methodID);
        // Every request uses the same key, so a new registration replaces the pending one. Only the most
        // recent request's observer receives a reply.
        WeChatAgentActivity.mWeChatMessagesQueue.put(
                WeChatAgentActivity.WECHAT_FRIEND_CALLBACK,
                new IWXAPIEventHandler() {
                    @Override
                    public void onReq(BaseReq baseReq) {
                        // A request arriving from WeChat only clears the pending handler. The
                        // observer gets no result for it.
                        WeChatAgentActivity.mWeChatMessagesQueue
                                .delete(WeChatAgentActivity.WECHAT_FRIEND_CALLBACK);
                    }

                    @Override
                    public void onResp(BaseResp resp) {
                        // The entry is removed before the result is mapped, so a handler reports
                        // at most one response.
                        WeChatAgentActivity.mWeChatMessagesQueue
                                .delete(WeChatAgentActivity.WECHAT_FRIEND_CALLBACK);
                        MSDKLog.d("[ " + seqId + " ] onResp errCode : "
                                + resp.errCode);

                        MSDKRet result = null;
                        // WeChat's raw errCode and errStr are kept in every result. Only the MSDK
                        // code changes: OK maps to SUCCESS, user cancel maps to USER_CANCEL, and
                        // anything else maps to THIRD_ERROR.
                        switch (resp.errCode) {
                            case BaseResp.ErrCode.ERR_OK:
                                result = new MSDKRet(methodID, MSDKErrorCode.SUCCESS, resp.errCode, resp.errStr);
                                break;
                            case BaseResp.ErrCode.ERR_USER_CANCEL:
                                result = new MSDKRet(methodID, MSDKErrorCode.USER_CANCEL, resp.errCode, resp.errStr);
                                break;
                            default:
                                result = new MSDKRet(methodID, MSDKErrorCode.THIRD_ERROR, resp.errCode, resp.errStr);
                                break;
                        }

                        IT.onPluginRetCallback(observerID, result, seqId);
                    }

                });

    }

    /**
     * Finishes a prepared message: it validates the media object, fills scene, transaction and
     * openId, sends the request, and reports a failed send at once. A successful send returns
     * nothing here, because the outcome comes later through the handler registered in
     * setWeChatCallback.
     */
    private void makeWXRequest(final int observerID, final int wxScene, final String transaction,
                               final WXMediaMessage msg, final String seqId, final int methodID, String userOpenid) {
        MSDKLog.d(" [ " + seqId + " ] makeWXRequest start");
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        // checkArgs belongs to the media object that handleWXMessage set. When it fails, nothing
        // is sent and the caller gets INVALID_ARGUMENT with code -1.
        if (msg.mediaObject.checkArgs()) {
            req.message = msg;
            req.scene = wxScene;

            long curTimeMills = System.currentTimeMillis();
            MSDKLog.d("[ " + seqId + " ] curTimeMills : " + curTimeMills
                    + " ,transaction : " + transaction);
            // Deliver-message requests use the type label as a prefix. For example, "text" at time
            // 12345 gives "text12345", and an empty label gives "12345". Every other observer gets
            // "webview12345".
            if (observerID == MSDKObserverID.MSDK_FRIEND_OBSERVER_DELIVER_MESSAGE) {
                req.transaction = (IT.isNonEmpty(transaction) ? transaction
                        + curTimeMills : "" + curTimeMills);
            } else {
                req.transaction = "webview" + curTimeMills;
            }

            // 发送给指定用户
            if (wxScene == 3) {
                req.userOpenId = userOpenid;
            }

            // setting openID
            String channelOpenID = MSDKTools.getLoginChannelOpenID(WeChatConst.MSDK_WECHAT_CHANNEL);
            // The openId is taken from the WeChat login channel and is set only when one is
            // present. With no WeChat login the request goes out without it.
            if (IT.isNonEmpty(channelOpenID)) {
                req.openId = channelOpenID;
                MSDKLog.d("[ " + seqId + " ] WeChatFriend, set WeChat req.openId : "
                        + channelOpenID);
            }


            // false here means WeChat could not be launched with the request. The caller gets
            // THIRD_ERROR with code -2 immediately and no later response is expected.
            if (mIWXApi.sendReq(req)) {
                MSDKLog.d("[ " + seqId + " ] wechat sendReq success");
                MSDKLog.d("[ " + seqId + " ] if wechat not pull up, please check signature and the package name");
            } else {
                IT.onPluginRetCallback(observerID, new MSDKRet(methodID,
                        MSDKErrorCode.THIRD_ERROR,
                        -2,
                        "please check signature and the package name"), seqId);
                MSDKLog.e("[ " + seqId + " ] something wrong with wechat sendReq");
            }

            // The sendReq report is made whether or not the send succeeded. If building the JSON
            // fails, repExtra stays null and is reported as null.
            JSONObject jo = new JSONObject();
            String repExtra = null;
            try {
                jo.put("method", "sendReq");
                jo.put("methodID", methodID);
                repExtra = jo.toString();
            } catch (JSONException e) {
                MSDKLog.e("json parse error, message : " + e.getMessage());
            }
            // report log
            IT.reportLog("WeChatFriend", seqId, repExtra);
        } else {
            MSDKLog.e("[ " + seqId + " ] mediaObject checkArgs fail");
            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, -1,
                    "mediaObject checkArgs fail"), seqId);
        }

    }

    private void processFriendRequest(final int observerID, final int wxScene, final MSDKFriendReqInfo info, final String seqId, final int methodID) {
        MSDKLog.d("[ " + seqId + " ] processFriendRequest with args reqInfo = " + info.toString());

        // Order matters: the handle and install checks come before setWeChatCallback, so a request
        // that cannot be sent never replaces the handler of a pending request.
        if (mIWXApi == null) {
            MSDKLog.e("make sure WECHAT_APP_ID have included in 'assets/MSDKConfig.ini'");
            // NEED_CONFIG with code 13 means the handle was not set up when this object was built.
            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.NEED_CONFIG, 13, "make sure WECHAT_APP_ID have included in 'assets/MSDKConfig.ini'"), seqId);
            return;
        }

        if (!mIWXApi.isWXAppInstalled()) {
            MSDKLog.e("[ " + seqId + " ] need to install wechat app");
            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.NEED_PLUGIN), seqId);
            return;
        }

        try {
            // The handler is registered before the bitmaps are loaded and the request is sent, so
            // a reply that arrives quickly still finds it.
            setWeChatCallback(observerID, seqId, methodID);
            final WXMediaMessage msg = new WXMediaMessage();
            msg.title = info.title;
            msg.description = info.desc;

            // onNotify gets the bitmaps keyed by the paths passed to queryBitmap and continues in
            // handleWXMessage. onResult forwards an MSDKRet after stamping it with this call's
            // method ID.
            MSDKInnerCallback callback = new MSDKInnerCallback<HashMap<String, Bitmap>>(seqId) {
                @Override
                public void onNotify(HashMap<String, Bitmap> result) {
                    handleWXMessage(observerID, wxScene, info, msg, result, seqId, methodID);
                }

                public void onResult(MSDKRet ret) {
                    ret.methodNameID = methodID;
                    IT.onPluginRetCallback(observerID, ret, seqId);
                }

            };
            // The image path comes first and the thumbnail path second. handleWXMessage looks both
            // up by these exact strings, so a null or unmatched path simply finds no entry.
            IT.queryBitmap(callback, new String[]{info.imagePath, info.thumbPath});

        } catch (Exception e) {
            MSDKLog.d("[ " + seqId + " ] unknown exception : " + e.getMessage());
            // Any exception while setting up is reported with MSDK code -2 and third-party code
            // -1, carrying the exception message.
            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, -2, -1, e.getMessage()), seqId);
        }
    }

    /**
     * Builds and sends the message for info.type using the bitmaps in result. Every path ends in a
     * send or a callback to the observer, and the thumbnail bitmap is recycled after the switch
     * whatever case ran.
     */
    private void handleWXMessage(int observerID, int wxScene, MSDKFriendReqInfo info, WXMediaMessage msg, HashMap<String, Bitmap> result, String seqId, int methodID) {
        MSDKLog.d(" [ " + seqId + " ] handleWXMessage start");

        // 缩略图
        Bitmap thumbBitmap = null;

        // appID stays empty unless extraJson supplies weapp_id. Mini-program types 10006 and 10007
        // refuse an empty value with code 11.
        String appID = "";
        // 解析 extraJson
        if (IT.isNonEmpty(info.extraJson)) {
            try {
                // A JSON error stops reading the remaining keys, but fields already copied into
                // msg are kept. For example, media_tag_name can be set while game_data is never
                // read.
                JSONObject json = new JSONObject(info.extraJson);
                if (json.has("media_tag_name")) {
                    msg.mediaTagName = json
                            .getString("media_tag_name");
                }

                // 是否使用选填参数messageAction
                if (json.has("message_action")) {
                    msg.messageAction = json
                            .getString("message_action");
                }

                if (json.has("weapp_id")) {
                    appID = json.getString("weapp_id");
                }

                // 透传字段
                msg.messageExt = IT.getJsonString(info.extraJson,
                        "game_data");

            } catch (JSONException e) {
                MSDKLog.e("json parse error, message : " + e.getMessage());
            }

        }

        // 判断本地图片和缩略图是否为空
        if (result.containsKey(info.thumbPath)
                && result.get(info.thumbPath) != null) {
            thumbBitmap = IT.imageCompress(result.get(info.thumbPath),
                    MSDK_WECHAT_THUMB_MAX_SIZE);

            msg.setThumbImage(thumbBitmap);

        } else {
            if (result.containsKey(info.imagePath) && result.get(info.imagePath) != null) {
                thumbBitmap = IT.imageCompress(result.get(info.imagePath),
                        MSDK_WECHAT_THUMB_MAX_SIZE);

                msg.setThumbImage(thumbBitmap);
            } else {
                MSDKLog.d("WeChat 发送或者分享没有缩略图");
            }
        }

        MSDKLog.d("[ " + seqId + " ] " + " wxScene : " + wxScene
                + ((result.size() > 0) ? " , image found" : " , image not found"));

        // 指定了好友时发送给该用户
        if (IT.isNonEmpty(info.user) && wxScene == 0) {
            wxScene = 3;
        }

        switch (info.type) {

            // 发送文本
            case 10000:
                WXTextObject textObj = new WXTextObject();
                if (IT.isNonEmpty(info.desc)) {
                    textObj.text = info.desc;

                    msg.mediaObject = textObj;
                    makeWXRequest(observerID, wxScene, "text", msg, seqId, methodID, info.user);

                } else {
                    MSDKLog.e("[ " + seqId + " ] info.desc must not empty");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, 1, "info.desc must not empty"), seqId);
                }
                break;
            // 分享网页
            case 10001:
                if (IT.isNonEmpty(info.link)) {

                    // Only a plain session send (scene 0) must have a title. A share or a directed
                    // send (scene 3) may leave the title empty.
                    if (wxScene == 0 && IT.isEmpty(info.title)) {
                        MSDKLog.d("[ " + seqId + " ] info.title is empty");
                        IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, 1, "info.title must not be empty"), seqId);
                        break;
                    }
                    WXWebpageObject webObj = new WXWebpageObject();
                    webObj.webpageUrl = info.link;

                    msg.mediaObject = webObj;
                    makeWXRequest(observerID, wxScene, "webPage", msg, seqId, methodID, info.user);

                } else {
                    MSDKLog.d("[ " + seqId + " ] not found link");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, 1, "info.link must not be empty"), seqId);
                }

                break;
            // 发送图片
            case 10002:
                // A key present with a null bitmap falls back to sending by file path. A decoded
                // bitmap is wrapped, then recycled and removed from the map so no later step uses
                // it.
                if (result.containsKey(info.imagePath)) {
                    WXImageObject imgObj;
                    if (result.get(info.imagePath) != null) {
                        imgObj = new WXImageObject(result.get(info.imagePath));
                        result.get(info.imagePath).recycle();
                        result.remove(info.imagePath);
                    } else {
                        imgObj = new WXImageObject();
                        imgObj.setImagePath(info.imagePath);
                    }
                    
                    msg.mediaObject = imgObj;
                    makeWXRequest(observerID, wxScene, "img", msg, seqId, methodID, info.user);

                } else {
                    MSDKLog.d("[ " + seqId + " ] not found image from imagePath");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, -1, "not found image from imagePath"), seqId);
                }
                break;
            // 分享应用
            case 10003:
                WXAppExtendObject appObj = new WXAppExtendObject();
                appObj.extInfo = msg.messageExt;
                appObj.filePath = info.link;

                msg.mediaObject = appObj;
                makeWXRequest(observerID, wxScene, "appExt", msg, seqId, methodID, info.user);
                break;
            //分享音乐
            case 10004:

                // This reads as "share with no thumbnail". A share of type 10004 without a
                // thumbnail or image bitmap is refused. A sendMessage of the same type goes ahead
                // without a thumbnail.
                if (!(methodID != MSDKMethodNameID.MSDK_FRIEND_SHARE || thumbBitmap != null)) {
                    MSDKLog.e("[ " + seqId + " ] make sure imagePath is not null while share");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, -1, "make sure imagePath is not null while share"), seqId);
                    break;
                }
                WXMusicObject musicObj = new WXMusicObject();
                musicObj.musicUrl = info.link;
                musicObj.musicDataUrl = info.mediaPath;

                // The music object takes the link as its page URL and mediaPath as its data URL.
                // No check on either is made here beyond checkArgs in makeWXRequest.
                msg.mediaObject = musicObj;
                makeWXRequest(observerID, wxScene, "music", msg, seqId, methodID, info.user);

                break;
            // 分享游戏视频
            case 10005:
                // The video object takes the link as its URL and mediaPath as its local file path.
                WXGameVideoFileObject videoObj = new WXGameVideoFileObject();
                videoObj.videoUrl = info.link;
                videoObj.filePath = info.mediaPath;

                msg.mediaObject = videoObj;

                makeWXRequest(observerID, wxScene, "video", msg, seqId, methodID, info.user);
                break;

            // 分享微信小程序网页
            case 10006:
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.webpageUrl = info.link;
                // userName comes from weapp_id, read earlier from extraJson. The optional
                // share-ticket and program-type keys are read in a second parse of the same JSON.
                miniProgram.userName = appID;
                miniProgram.path = info.mediaPath;
                if (IT.isNonEmpty(info.extraJson)) {
                    try {
                        final JSONObject json = new JSONObject(info.extraJson);
                        if (json.has("with_share_ticket")) {
                            miniProgram.withShareTicket = json
                                    .getBoolean("with_share_ticket");
                        }
                        if (json.has("mini_program_type")) {
                            miniProgram.miniprogramType = json
                                    .getInt("mini_program_type");
                        }
                    } catch (JSONException e) {
                        MSDKLog.e("json parse error, message : " + e.getMessage());
                    }
                }
                msg.mediaObject = miniProgram;

                // The appID check runs after the object is built, so an empty weapp_id is still
                // refused before anything is sent.
                if (IT.isEmpty(appID)) {
                    MSDKLog.e("[ " + seqId + " ] userName in extraJson must not empty");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, 11, "userName in extraJson must not empty"), seqId);
                    break;
                }
                makeWXRequest(observerID, wxScene, "miniProgram", msg, seqId, methodID, info.user);
                break;

            // 打开微信小程序
            case 10007:
                // Launching a mini program bypasses makeWXRequest. There is no checkArgs,
                // transaction, openId or report log here, and failure is judged only by the return
                // value of sendReq.
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

                req.userName = appID;
                req.path = info.mediaPath;
                try {
                    // extraJson is parsed without an emptiness check. An unparsable value is
                    // logged and miniprogramType keeps its default.
                    final JSONObject json = new JSONObject(info.extraJson);
                    if (json.has("mini_program_type")) {
                        req.miniprogramType = json.getInt("mini_program_type");
                    }
                } catch (JSONException e) {
                    MSDKLog.e("json parse error, message : " + e.getMessage());
                }

                if (IT.isEmpty(appID)) {
                    MSDKLog.e("[ " + seqId + " ] userName in extraJson must not empty");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, 11, "userName in extraJson must not empty"), seqId);
                    break;
                }

                if (mIWXApi.sendReq(req)) {
                    MSDKLog.d("[ " + seqId + " ] wechat sendReq success");
                    MSDKLog.d("[ " + seqId + " ] if wechat not pull up, please check signature and the package name");
                } else {
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.THIRD_ERROR, -2, "please check signature and the package name"), seqId);
                    MSDKLog.d("[ " + seqId + " ] something wrong with wechat sendReq");
                }
                break;

            // 分享使用微信开放功能视图
            case 10009:
                // The installed WeChat's supported API level must reach the constant defined
                // above. Below it the caller gets code 16 and nothing is sent.
                int wxSdkVersion = mIWXApi.getWXAppSupportAPI();
                if (wxSdkVersion >= MSDK_WECHAT_OPEN_BUSINESS_VIEW_SDK_VERSION) {
                    WXOpenBusinessView.Req openBusinessViewReq = new WXOpenBusinessView.Req();
                    // The openId comes from the login channel unconditionally here, unlike
                    // makeWXRequest, which sets it only when non-empty.
                    openBusinessViewReq.openId = MSDKTools.getLoginChannelOpenID(WeChatConst.MSDK_WECHAT_CHANNEL);
                    try {
                        final JSONObject json = new JSONObject(info.extraJson);
                        if (json.has(MSDK_WECHAT_BUSINESS_TYPE)) {
                            openBusinessViewReq.businessType = json.getString(MSDK_WECHAT_BUSINESS_TYPE);
                        }

                        if (json.has(MSDK_WECHAT_QUERY)) {
                            openBusinessViewReq.query = json.getString(MSDK_WECHAT_QUERY);
                        }

                        if (json.has(MSDK_WECHAT_EXTINFO)) {
                            openBusinessViewReq.extInfo = json.getString(MSDK_WECHAT_EXTINFO);
                        }
                    } catch (JSONException e) {
                        MSDKLog.e("[ " + seqId + " ] json parse error, message : " + e.getMessage());
                    }
                    MSDKLog.d("[ " + seqId + " ] WXOpenBusinessView.Req businessType : " + openBusinessViewReq.businessType
                            + ", query : " + openBusinessViewReq.query + ", extInfo : " + openBusinessViewReq.extInfo);
                    // business_type is the one required key. query and ext_info may be missing and
                    // stay at their defaults.
                    if (IT.isEmpty(openBusinessViewReq.businessType)) {
                        MSDKLog.e("[ " + seqId + " ] business_type in extraJson must not empty");
                        IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, 11, "business_type in extraJson must not empty"), seqId);
                        break;
                    }

                    if (mIWXApi.sendReq(openBusinessViewReq)) {
                        MSDKLog.d("[ " + seqId + " ] wechat sendReq success");
                        MSDKLog.d("[ " + seqId + " ] if wechat not pull up, please check signature and the package name");
                    } else {
                        IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.THIRD_ERROR, -2, "please check signature and the package name"), seqId);
                        MSDKLog.d("[ " + seqId + " ] something wrong with wechat sendReq");
                    }
                } else {
                    MSDKLog.e("[ " + seqId + " ] current wechat app version is not support open business view");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 16, 16, "current wechat app version is not support open business view"), seqId);
                }
                break;
            // 分享到朋友圈动态
            case 10010:
                // This case never calls sendReq. It saves the image, builds a URL and opens it in
                // a web view, and it accepts only share calls. A send gets NO_SUPPORT with code 7.
                if (methodID == MSDKMethodNameID.MSDK_FRIEND_SHARE) {

                    if (result.containsKey(info.imagePath)) {
                        try {
                            FileUtils fileUtils = new FileUtils();

                            // The image is written as a full-quality JPEG to the fixed file name,
                            // so each share overwrites the previous file.
                            File datafile = new File(fileUtils.filePathForMSDK(false));
                            File file = new File(datafile, MSDK_WX_GAMELINE_PIC);
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                result.get(info.imagePath).compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                            }

                            String defaultURL = "https://game.weixin.qq.com/cgi-bin/h5/static/circle/share_img.html";
                            // appid is added as the first query parameter only when configured.
                            // gameextra then chooses "&" or "?" to follow it. For example, appid
                            // "a1" with gameextra "x" gives "?appid=a1&gameextra=x", while an
                            // empty appid gives "?gameextra=x".
                            String appid = IT.getConfig("WECHAT_APP_ID", "");
                            if (!appid.isEmpty()) {
                                defaultURL += "?appid=" + appid;  //appid配置
                            }

                            if (!info.extraJson.isEmpty()) {
                                JSONObject jsonObject = null;
                                // The substring test only gates parsing. If the text appears but
                                // is not a key, getString throws and the catch below reports code
                                // -2.
                                if (info.extraJson.contains("gameextra"))//分享的时候透传
                                {
                                    if (defaultURL.contains("?")) {
                                        defaultURL += "&gameextra=";
                                    } else {
                                        defaultURL += "?gameextra=";
                                    }
                                    jsonObject = new JSONObject(info.extraJson);
                                    defaultURL += jsonObject.getString("gameextra");
                                }
                            }

                            // The whole extraJson is passed to the web view as well as the
                            // gameextra already added to the URL.
                            MSDKWebView.openUrl(defaultURL,1,false,true,info.extraJson,false);
                        } catch (Exception e) {
                            // An exception while writing the image or building the URL is logged
                            // and answered.
                            MSDKLog.e("[ " + seqId + " ] share wxgameline save image failed.");
                            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, -2, -1, e.getMessage()), seqId);
                        }
                    } else {
                        MSDKLog.e("[ " + seqId + " ] share wxgameline : have no image data");
                        IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, 11, "make sure the image path correct"), seqId);
                    }
                } else {
                    MSDKLog.e("[ " + seqId + " ] wxgameline picture can be shared but not sendmessage");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.NO_SUPPORT, 7, "wxgameline picture can be shared but not sendmessage."), seqId);
                }

                break;
            default:
                // 错误分享类型
                IT.onPluginRetCallback(observerID, new MSDKRet(methodID, MSDKErrorCode.NO_SUPPORT), seqId);
                break;
        }

        // The thumbnail is recycled only after the case has used it and any send has been made,
        // including cases that broke out early.
        if (thumbBitmap != null) {
            thumbBitmap.recycle();
        }
    }
}
