/*
 * Bridges the MSDK group interface to WeChat chatroom requests. The constructor prepares the
 * shared WeChat environment and keeps its IWXAPI handle. createGroup and joinGroup build a
 * CreateChatroom or JoinChatroom request, register a response handler under the group callback key
 * in WeChatAgentActivity's shared message queue, and then send the request; the outcome reaches
 * the group observer later, tagged with the caller's seqID. bindGroup, getGroupList and
 * remindToBindGroup answer NO_SUPPORT at once, while getGroupState, unbindGroup, sendGroupMessage
 * and getGroupRelation only validate the union ID and return 1 on valid input without sending any
 * callback.
 */
package com.tencent.gcloud.msdk.group;

import com.tencent.gcloud.msdk.WeChatAgentActivity;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.group.MSDKGroupInfo;
import com.tencent.gcloud.msdk.api.group.MSDKGroupMessage;
import com.tencent.gcloud.msdk.api.group.MSDKGroupRet;
import com.tencent.gcloud.msdk.api.group.MSDKUnionInfo;
import com.tencent.gcloud.msdk.api.tools.MSDKTools;
import com.tencent.gcloud.msdk.common.WeChatConst;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.group.IGroup;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.CreateChatroom;
import com.tencent.mm.opensdk.modelbiz.JoinChatroom;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IGroup against one IWXAPI handle captured at construction. Results leave through
 * IT.onPluginRetCallback, not through the int return values, which are only 0 or 1.
 */
public class WeChatGroup implements IGroup {
    /**
     * Read once from WeChatAgentActivity.mWXApi in the constructor. createGroup and joinGroup
     * treat a null value as NEED_CONFIG instead of sending.
     */
    private IWXAPI mIWXApi;
    public WeChatGroup() {
        MSDKLog.d("WeChat Group initialize start");
        // mWXApi is read only after initialWXEnv runs, so any handle that call sets up is captured
        // here.
        WeChatAgentActivity.initialWXEnv(MSDKPlatform.getActivity());
        mIWXApi = WeChatAgentActivity.mWXApi;
    }

    /**
     * Builds an anonymous handler whose closure captures seqID and methodID, so the eventual
     * WeChat response is reported against the call that registered it. createGroup and joinGroup
     * both register under the same WECHAT_GROUP_CALLBACK key.
     */
    private void setWXClientCallback(final String seqID, final int methodID){
        MSDKLog.d("[ "+seqID+"] setWXClientCallback");
        WeChatAgentActivity.mWeChatMessagesQueue.put(WeChatAgentActivity.WECHAT_GROUP_CALLBACK, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MSDKLog.d("[ "+seqID+"] IWXAPIEventHandler onReq");
                // A request from WeChat only removes the handler; no group result is reported for
                // this seqID on this path.
                WeChatAgentActivity.mWeChatMessagesQueue.delete(WeChatAgentActivity.WECHAT_GROUP_CALLBACK);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                MSDKLog.d("[ "+seqID+"] IWXAPIEventHandler onResp : "+baseResp.errCode);
                // The entry is deleted before the result is dispatched, which makes the handler
                // one-shot; the next create or join must register again.
                WeChatAgentActivity.mWeChatMessagesQueue.delete(WeChatAgentActivity.WECHAT_GROUP_CALLBACK);
                // Maps the WeChat code to an MSDK result. ERR_OK gives SUCCESS and ERR_USER_CANCEL
                // gives USER_CANCEL. ERR_AUTH_DENIED gives the literal codes 26 and 9999 plus
                // errStr. Any other code gives THIRD_ERROR carrying the raw errCode; for example,
                // errCode 42 yields third code 42 and "WeChat response error : " followed by
                // errStr.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        MSDKLog.d("[ "+seqID+" ] WeChat groupd methodid : " + methodID + " success!");
                        IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.SUCCESS), seqID);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        MSDKLog.d("[ "+seqID+" ] WeChat groupd methodid : " + methodID + " cancel!");
                        IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.USER_CANCEL), seqID);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        MSDKLog.d("[ "+seqID+" ] WeChat groupd methodid : " + methodID + " denied!");
                        IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, 26, 9999, "wechat response error : " + baseResp.errStr), seqID);
                        break;
                    default:
                        // The string form is used only in the log line.
                        String errorCode = String.valueOf(baseResp.errCode);
                        MSDKLog.d("[ "+seqID+" ] WeChat groupd errorcode=" + errorCode);
                        IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.THIRD_ERROR, baseResp.errCode, "WeChat response error : " + baseResp.errStr), seqID);
                        break;
                }
            }
        });
    }

    /**
     * create group.
     * @param unionInfo see {@link MSDKUnionInfo}
     * @param seqID
     * @param extra other value.
     * @return 0.
     */
    @Override
    public int createGroup(MSDKUnionInfo unionInfo, String seqID, String extra) {
        // A ternary guards toString, so a null unionInfo is logged as "null" instead of throwing.
        MSDKLog.d("[ "+seqID+" ] createGroup, with args unionInfo : " + (unionInfo != null ? unionInfo.toString() : "null") + ", extra : " + extra);
        int methodID = MSDKMethodNameID.MSDK_GROUP_CREATE;

        // unionID, unionName and roleName must all be non-empty. A null unionInfo or any empty
        // field skips WeChat entirely and reports INVALID_ARGUMENT.
        if(null != unionInfo && !IT.isEmpty(unionInfo.unionID) && !IT.isEmpty(unionInfo.unionName) && !IT.isEmpty(unionInfo.roleName)){
            CreateChatroom.Req req = new CreateChatroom.Req();
            // The union ID becomes the chatroom group ID, the union name becomes the room name,
            // and the role name becomes the member's nickname in the room.
            req.transaction = "create_room";
            req.groupId = unionInfo.unionID;
            req.chatroomName = unionInfo.unionName;
            req.chatroomNickName = unionInfo.roleName;
            // openId is looked up from the stored login for the WeChat channel through MSDKTools.
            req.openId = MSDKTools.getLoginChannelOpenID(WeChatConst.MSDK_WECHAT_CHANNEL);
            // The handler is registered before sendReq so that a response finds it. It is
            // registered even when mIWXApi is null, which is why the else branch has to delete it.
            setWXClientCallback(seqID, methodID);
            if(mIWXApi != null){
                mIWXApi.sendReq(req);
                // The report is built after sending. If a JSONException occurs, report stays null
                // and reportLog is still called with it.
                JSONObject jsonReport = new JSONObject();
                String report = null;
                try {
                    jsonReport.put("method","sendReq");
                    jsonReport.put("methodID",methodID);
                    report = jsonReport.toString();
                }catch (JSONException e){
                    MSDKLog.e("json parse exception, message : " + e.getMessage());
                }
                IT.reportLog("WeChatGroup",seqID,report);
            }else{
                MSDKLog.e("[ "+seqID+" ] mIWXApi is null, please init");
                // Removes the handler registered just above, so that no response can produce a
                // second result after NEED_CONFIG has been reported.
                WeChatAgentActivity.mWeChatMessagesQueue.delete(WeChatAgentActivity.WECHAT_GROUP_CALLBACK);
                IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.NEED_CONFIG), seqID);
            }
        } else {
            // Unlike the other validators in this class, this result carries no third-party code
            // or message.
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.INVALID_ARGUMENT), seqID);
        }
        // Always 0. The actual outcome arrives through the key 1 handler or the code 11 or 17
        // callback.
        return 0;
    }

    /**
     * bind the union id with group id.
     * @param unionInfo see {@link MSDKUnionInfo}
     * @param groupInfo see {@link MSDKGroupInfo}
     * @param seqID
     * @param extra
     * @return
     */
    @Override
    public int bindGroup(MSDKUnionInfo unionInfo, MSDKGroupInfo groupInfo, String seqID, String extra) {
        MSDKLog.d("[ "+seqID+" ] bindGroup, with args unionInfo : " + (unionInfo != null ? unionInfo.toString() : "null")
                        + ", groupInfo : " + (groupInfo != null ? groupInfo.toString() : "null")
                        + ", extra : " + extra);
        int methodID = MSDKMethodNameID.MSDK_GROUP_BIND;
        // Arguments are only logged. NO_SUPPORT is reported synchronously before the method
        // returns.
        IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.NO_SUPPORT), seqID);
        return 0;
    }

    /**
     * get the group list.
     * @param seqID
     * @param extra
     * @return
     */
    @Override
    public int getGroupList(String seqID, String extra) {
        MSDKLog.d("[ "+seqID+" ] getGroupList, with args extra : " + extra);
        int methodID = MSDKMethodNameID.MSDK_GROUP_GET_GROUP_LIST;
        // NO_SUPPORT is reported synchronously; no WeChat request is made.
        IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.NO_SUPPORT), seqID);
        return 0;
    }

    /**
     * get the group state.
     * @param unionInfo see {@link MSDKUnionInfo}
     * @param seqID
     * @param extra
     * @return
     */
    @Override
    public int getGroupState(MSDKUnionInfo unionInfo, String seqID, String extra) {
        MSDKLog.d("[ "+seqID+" ] getGroupState, with args unionInfo : " + (unionInfo != null ? unionInfo.toString() : "null") + ", extra : " + extra);
        int methodID = MSDKMethodNameID.MSDK_GROUP_GET_GROUP_STATE;
        // A null unionInfo or an empty unionID reports INVALID_ARGUMENT with the literal code 11
        // and a message, then returns 0.
        if (null == unionInfo || IT.isEmpty(unionInfo.unionID)) {
            MSDKLog.e("[ "+seqID+" ] unionInfo is null or unionInfo.unionID is empty");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, 11, "unionInfo is null or unionInfo.unionID is empty"), seqID);
            return 0;
        }
        // Valid input returns 1 with no callback and no WeChat request, so this class sends the
        // observer nothing for this seqID.
        return 1;
    }

    /**
     * join the group.
     * @param unionInfo see {@link MSDKUnionInfo}
     * @param groupInfo see {@link MSDKGroupInfo}
     * @param seqID
     * @param extra
     * @return
     */
    @Override
    public int joinGroup(MSDKUnionInfo unionInfo, MSDKGroupInfo groupInfo, String seqID, String extra) {
        MSDKLog.d("[ "+seqID+" ] joinGroup, with args unionInfo : " + (unionInfo != null ? unionInfo.toString() : "null")
                + ", groupInfo : " + (groupInfo != null ? groupInfo.toString() : "null")
                + ", extra : " + extra);
        int methodID = MSDKMethodNameID.MSDK_GROUP_JOIN;
        // Only unionID is required here, which is looser than createGroup's three-field check.
        if (null == unionInfo || IT.isEmpty(unionInfo.unionID)) {
            MSDKLog.e("[ "+seqID+" ] unionInfo is null or unionInfo.unionID is empty");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, 11, "unionInfo is null or unionInfo.unionID is empty"), seqID);
            return 0;
        }
        JoinChatroom.Req req = new JoinChatroom.Req();
        req.transaction = "join_room";
        req.groupId = unionInfo.unionID;
        // The nickname is chosen in this order: unionInfo.nickName if it is non-empty, then the
        // "nickName" key in extraJson, and otherwise it is left unset. For example, nickName ""
        // with extraJson {"nickName":"Ace"} sends "Ace".
        if(null != unionInfo.nickName && unionInfo.nickName.length() > 0){
            req.chatroomNickName = unionInfo.nickName;
        }else{
            //get the nickName for unionInfo extra json
            try {
                JSONObject jsonExtra = new JSONObject(unionInfo.extraJson);
                if(jsonExtra.has("nickName")){
                    req.chatroomNickName = jsonExtra.getString("nickName");
                }
            }catch (JSONException e){
                // Malformed extraJson is only logged, and the request is still sent without a room
                // nickname.
                MSDKLog.e("[ "+seqID+" ] get nickName for json exception, message : " + e.getMessage());
            }
        }
        req.openId = MSDKTools.getLoginChannelOpenID(WeChatConst.MSDK_WECHAT_CHANNEL);
        // As in createGroup, the handler is registered before the null check and removed in the
        // else branch.
        setWXClientCallback(seqID, methodID);
        if(mIWXApi != null){
            mIWXApi.sendReq(req);
            JSONObject jsonReport = new JSONObject();
            String report = null;
            try {
                jsonReport.put("method","sendReq");
                jsonReport.put("methodID",methodID);
                report = jsonReport.toString();
            }catch (JSONException e){
                MSDKLog.e("json parse exception, message : " + e.getMessage());
            }
            // The report is null if building the JSON failed.
            IT.reportLog("WeChatGroup",seqID,report);
        }else{
            MSDKLog.e("[ "+seqID+" ] mIWXApi is null, please init");
            WeChatAgentActivity.mWeChatMessagesQueue.delete(WeChatAgentActivity.WECHAT_GROUP_CALLBACK);
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.NEED_CONFIG), seqID);
        }
        // The same return value is used for the invalid-argument path, the sent path and the
        // NEED_CONFIG path.
        return 0;
    }

    /**
     * Unbind the union id with group id.
     * @param unionInfo see {@link MSDKUnionInfo}
     * @param seqID
     * @param extra
     * @return
     */
    @Override
    public int unbindGroup(MSDKUnionInfo unionInfo, String seqID, String extra) {
        MSDKLog.d("[ "+seqID+" ] unbindGroup, with args unionInfo : " + (unionInfo != null ? unionInfo.toString() : "null")
                + ", extra : " + extra);
        int methodID = MSDKMethodNameID.MSDK_GROUP_UNBIND;
        // Same union ID check as the other validators: INVALID_ARGUMENT with the literal code 11,
        // then return 0.
        if (null == unionInfo || IT.isEmpty(unionInfo.unionID)) {
            MSDKLog.e("[ "+seqID+" ] unionInfo is null or unionInfo.unionID is empty");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, 11, "unionInfo is null or unionInfo.unionID is empty"), seqID);
            return 0;
        }
        // Valid input returns 1 without a callback or a WeChat request.
        return 1;
    }

    /**
     * remind user to bind group.
     * @param unionInfo see {@link MSDKUnionInfo}
     * @param seqID
     * @param extra
     * @return
     */
    @Override
    public int remindToBindGroup(MSDKUnionInfo unionInfo, String seqID, String extra) {
        MSDKLog.d("[ "+seqID+" ] remindToBindGroup, with args unionInfo : " + (unionInfo != null ? unionInfo.toString() : "null") + ", extra : " + extra);
        int methodID = MSDKMethodNameID.MSDK_GROUP_REMIND_TO_BIND;
        // Reports NO_SUPPORT synchronously whatever unionInfo holds.
        IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.NO_SUPPORT), seqID);
        return 0;
    }

    /**
     * send message to the group in union.
     * @param unionInfo see {@link MSDKUnionInfo}
     * @param groupMessageInfo see {@link MSDKGroupMessage}
     * @param seqID
     * @param extra
     * @return
     */
    @Override
    public int sendGroupMessage(MSDKUnionInfo unionInfo, MSDKGroupMessage groupMessageInfo, String seqID, String extra) {
        MSDKLog.d("[ "+seqID+" ] sendGroupMessage, with args unionInfo : " + (unionInfo != null ? unionInfo.toString() : "null") +
                "groupMessageInfo : " + (groupMessageInfo != null ? groupMessageInfo.toString() : "null") +
                ", extra : " + extra);
        int methodID = MSDKMethodNameID.MSDK_GROUP_SEND_GROUP_MESSAGE;
        // groupMessageInfo is logged but not validated; only the union ID decides the outcome.
        if (null == unionInfo || IT.isEmpty(unionInfo.unionID)) {
            MSDKLog.e("[ "+seqID+" ] unionInfo is null or unionInfo.unionID is empty");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, 11, "unionInfo is null or unionInfo.unionID is empty"), seqID);
            return 0;
        }
        // Valid input returns 1 without sending the message or reporting a result.
        return 1;
    }

    /**
     * Validates unionInfo only; groupInfo is logged but not checked, and valid input returns 1
     * without a callback.
     */
    @Override
    public int getGroupRelation(MSDKUnionInfo unionInfo, MSDKGroupInfo groupInfo, String seqID, String extra) {
        MSDKLog.d("[ "+seqID+" ] getGroupRelation, with args unionInfo : " + (unionInfo != null ? unionInfo.toString() : "null")
                + ", groupInfo : " + (groupInfo != null ? groupInfo.toString() : "null")
                + ", extra : " + extra);
        int methodID = MSDKMethodNameID.MSDK_GROUP_GET_GROUP_RELATION;
        if (null == unionInfo || IT.isEmpty(unionInfo.unionID)) {
            MSDKLog.e("[ "+seqID+" ] unionInfo is null or unionInfo.unionID is empty");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET, new MSDKGroupRet(methodID, MSDKErrorCode.INVALID_ARGUMENT, 11, "unionInfo is null or unionInfo.unionID is empty"), seqID);
            return 0;
        }
        return 1;
    }
}
