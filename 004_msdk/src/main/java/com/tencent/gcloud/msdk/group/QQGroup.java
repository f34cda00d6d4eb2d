/*
 * Implements the group interface for QQ by checking arguments only; no QQ call is made here. Each
 * method logs its arguments, then checks the fields it needs. If any of them is null or empty, it
 * posts an MSDKGroupRet with INVALID_ARGUMENT and that method's id to the group observer and
 * returns 0. Otherwise it returns 1 without posting anything, and most of these methods log that
 * the work is handled in the server. getGroupList skips the check and always returns 1.
 */
package com.tencent.gcloud.msdk.group;

import com.tencent.gcloud.msdk.api.group.MSDKGroupInfo;
import com.tencent.gcloud.msdk.api.group.MSDKGroupMessage;
import com.tencent.gcloud.msdk.api.group.MSDKGroupRet;
import com.tencent.gcloud.msdk.api.group.MSDKUnionInfo;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.group.IGroup;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

public class QQGroup implements IGroup {
    @Override
    public int createGroup(MSDKUnionInfo unionInfo, String seqID, String extra) {
        // The ternary keeps a null unionInfo from failing in toString, so the log still runs and
        // the check below can report it.
        MSDKLog.d("[ " + seqID + " ] createGroup"
                + ", with args unionInfo : " + (unionInfo == null? "null" : unionInfo.toString())
                + ", extra : " + extra);

        // Requires unionID, unionName, zoneID and roleID. For example, a unionInfo with every
        // field set but an empty roleID posts MSDK_GROUP_CREATE with INVALID_ARGUMENT and returns
        // 0.
        if(unionInfo == null || IT.isEmpty(unionInfo.unionID)
                || IT.isEmpty(unionInfo.unionName)
                || IT.isEmpty(unionInfo.zoneID)
                || IT.isEmpty(unionInfo.roleID)){

            // The error goes to the group observer under this method's id, matched to the request
            // by seqID.
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET,
                    new MSDKGroupRet(MSDKMethodNameID.MSDK_GROUP_CREATE, MSDKErrorCode.INVALID_ARGUMENT),
                    seqID);
            MSDKLog.e("[ " + seqID + " ] createGroup, unionID, unionName, zoneID, roleID can not be empty");
            return 0;
        } else {
            /* 使用游戏自己的服务器创建群 */
            MSDKLog.d("[ " + seqID + " ] createGroup, handle in server");
            // On success nothing is posted here; the caller only gets the return value 1.
            return 1;
        }
    }

    @Override
    public int bindGroup(MSDKUnionInfo unionInfo, MSDKGroupInfo groupInfo, String seqID, String extra) {
        MSDKLog.d("[ " + seqID + " ] bindGroup"
                + ", with args unionInfo : " + (unionInfo == null? "null" : unionInfo.toString())
                + ", groupInfo : " + (groupInfo == null? "null" : groupInfo.toString())
                + ", extra : " + extra);

        // Unlike createGroup, unionName is not required here, but groupInfo must be non-null with
        // both groupID and groupName set.
        if(unionInfo == null || IT.isEmpty(unionInfo.unionID)
                || IT.isEmpty(unionInfo.zoneID)
                || IT.isEmpty(unionInfo.roleID)
                || groupInfo == null
                || IT.isEmpty(groupInfo.groupID)
                || IT.isEmpty(groupInfo.groupName)){

            // Reports against MSDK_GROUP_BIND, so observers can tell which group call failed.
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET,
                    new MSDKGroupRet(MSDKMethodNameID.MSDK_GROUP_BIND, MSDKErrorCode.INVALID_ARGUMENT),
                    seqID);
            MSDKLog.e("[ " + seqID + " ] bindGroup, unionID, zoneID, roleID, groupID, groupName can not be empty");
            return 0;
        } else {
            /* 使用游戏自己的服务器绑定分群 */
            MSDKLog.d("[ " + seqID + " ] bindGroup, handle in server");
            return 1;
        }
    }

    @Override
    public int getGroupList(String seqID, String extra) {
        MSDKLog.d("[ " + seqID + " ] getGroupList"
                + ", with args extra : " + extra);

        // No check at all: every call returns 1 and posts nothing, even with null or empty
        // arguments.
        return 1;
    }

    @Override
    public int getGroupState(MSDKUnionInfo unionInfo, String seqID, String extra) {
        MSDKLog.d("[ " + seqID + " ] getGroupState"
                + ", with args unionInfo : " + (unionInfo == null? "null" : unionInfo.toString())
                + ", extra : " + extra);

        // The lightest check among the union methods: only unionID and zoneID are needed, and
        // roleID may be empty.
        if(unionInfo == null || IT.isEmpty(unionInfo.unionID) || IT.isEmpty(unionInfo.zoneID)){

            MSDKLog.e("[ " + seqID + " ] getGroupState, unionID, zoneID can not be empty");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET,
                    new MSDKGroupRet(MSDKMethodNameID.MSDK_GROUP_GET_GROUP_STATE, MSDKErrorCode.INVALID_ARGUMENT),
                    seqID);
            return 0;
        } else {
            /* 使用游戏自己的服务器查询帮会加入前驱条件 */
            MSDKLog.d("[ " + seqID + " ] getGroupState, handle in server");
            return 1;
        }

    }

    @Override
    public int joinGroup(MSDKUnionInfo unionInfo, MSDKGroupInfo groupInfo, String seqID, String extra) {
        MSDKLog.d("[ " + seqID + " ] joinGroup"
                + ", with args unionInfo : " + (unionInfo == null? "null" : unionInfo.toString())
                + ", groupInfo : " + (groupInfo == null? "null" : groupInfo.toString())
                + ", extra : " + extra);

        // Needs groupID but not groupName, unlike bindGroup.
        if(unionInfo == null
                || IT.isEmpty(unionInfo.unionID)
                || IT.isEmpty(unionInfo.zoneID)
                || IT.isEmpty(unionInfo.roleID)
                || groupInfo == null
                || IT.isEmpty(groupInfo.groupID)){

            MSDKLog.e("[ " + seqID + " ] joinGroup, unionID, zoneID, roleID, groupID can not be empty");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET,
                    new MSDKGroupRet(MSDKMethodNameID.MSDK_GROUP_JOIN, MSDKErrorCode.INVALID_ARGUMENT),
                    seqID);
            return 0;
        } else {
            /* 拉人入会 */
            MSDKLog.d("[ " + seqID + " ] joinGroup, handle in server");
            return 1;
        }
    }

    @Override
    public int unbindGroup(MSDKUnionInfo unionInfo, String seqID, String extra) {
        MSDKLog.d("[ " + seqID + " ] unbindGroup"
                + ", with args unionInfo : " + (unionInfo == null? "null" : unionInfo.toString())
                + ", extra : " + extra);

        // Requires the same fields as createGroup: unionID, unionName, zoneID and roleID.
        if(unionInfo == null
                || IT.isEmpty(unionInfo.unionID)
                || IT.isEmpty(unionInfo.unionName)
                || IT.isEmpty(unionInfo.zoneID)
                || IT.isEmpty(unionInfo.roleID)){

            MSDKLog.e("[ " + seqID + " ] unbindGroup, unionID, unionName, zoneID, roleID can not be empty");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET,
                    new MSDKGroupRet(MSDKMethodNameID.MSDK_GROUP_UNBIND, MSDKErrorCode.INVALID_ARGUMENT),
                    seqID);
            return 0;
        } else {
            MSDKLog.d("[ " + seqID + " ] unbindGroup, handle in server");
            return 1;
        }
    }

    @Override
    public int remindToBindGroup(MSDKUnionInfo unionInfo, String seqID, String extra) {
        MSDKLog.d("[ " + seqID + " ] remindToBindGroup"
                + ", with args unionInfo : " + (unionInfo == null? "null" : unionInfo.toString())
                + ", extra : " + extra);

        // The only method that requires the leader fields, leaderID and leaderRoleID, besides
        // unionID, zoneID and roleID.
        if(unionInfo == null
                || IT.isEmpty(unionInfo.unionID)
                || IT.isEmpty(unionInfo.zoneID)
                || IT.isEmpty(unionInfo.roleID)
                || IT.isEmpty(unionInfo.leaderID)
                || IT.isEmpty(unionInfo.leaderRoleID)){

            MSDKLog.e("[ " + seqID + " ] remindToBindGroup, unionID, zoneID, roleID, leaderID, leaderRoleID can not be empty");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET,
                    new MSDKGroupRet(MSDKMethodNameID.MSDK_GROUP_REMIND_TO_BIND, MSDKErrorCode.INVALID_ARGUMENT),
                    seqID);
            return 0;
        } else {
            /* 提醒绑定分群 */
            MSDKLog.d("[ " + seqID + " ] remindToBindGroup, handle in server");
            return 1;
        }
    }

    @Override
    public int sendGroupMessage(MSDKUnionInfo unionInfo, MSDKGroupMessage groupMessageInfo, String seqID, String extra) {
        MSDKLog.d("[ " + seqID + " ] sendGroupMessage"
                + ", with args unionInfo : " + (unionInfo == null? "null" : unionInfo.toString())
                + "groupMessageInfo : " + (groupMessageInfo == null? "null" : groupMessageInfo.toString())
                + ", extra : " + extra);

        // Only unionID is checked, and groupMessageInfo is not checked at all, so a null message
        // with a valid union still returns 1.
        if(unionInfo == null || IT.isEmpty(unionInfo.unionID)){

            MSDKLog.e("[ " + seqID + " ] unionInfo is null or unionInfo.unionID is empty");
            // The only failure in this class whose result also carries third code 11 and a
            // message.
            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET,
                    new MSDKGroupRet(MSDKMethodNameID.MSDK_GROUP_SEND_GROUP_MESSAGE, MSDKErrorCode.INVALID_ARGUMENT,
                            11, "unionInfo is null or unionInfo.unionID is empty"),
                    seqID);
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getGroupRelation(MSDKUnionInfo unionInfo, MSDKGroupInfo groupInfo, String seqID, String extra) {
        MSDKLog.d("[ " + seqID + " ] getGroupRelation"
                + ", with args unionInfo : " + (unionInfo == null? "null" : unionInfo.toString())
                + ", groupInfo : " + (groupInfo == null? "null" : groupInfo.toString())
                + ", extra : " + extra);

        // unionInfo must be non-null, but none of its fields are checked; from groupInfo only
        // groupID is required.
        if(unionInfo == null || groupInfo == null || IT.isEmpty(groupInfo.groupID)){

            IT.onPluginRetCallback(MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET,
                    new MSDKGroupRet(MSDKMethodNameID.MSDK_GROUP_GET_GROUP_RELATION, MSDKErrorCode.INVALID_ARGUMENT),
                    seqID);
            MSDKLog.e("[ " + seqID + " ] getGroupRelation, groupID can not be empty");
            return 0;
        } else {
            return 1;
        }
    }
}
