/*
 * Declares group operations on a union, such as create, bind, unbind, join, state and relation
 * queries, messages and list queries. Each takes a callback extension and room id and returns an
 * int. The interface also holds constants that every implementer shares: an observer id and two
 * handling-mode values.
 */
package com.tencent.gcloud.msdk.core.group;

import com.tencent.gcloud.msdk.api.group.MSDKGroupInfo;
import com.tencent.gcloud.msdk.api.group.MSDKGroupMessage;
import com.tencent.gcloud.msdk.api.group.MSDKUnionInfo;
import com.tencent.gcloud.msdk.core.MSDKObserverID;

/**
 * 群组功能接口
 */
public interface IGroup {

    /**
     * Interface fields are implicitly public static final, so this is one constant shared by all
     * implementations, not per-object state.
     */
    int mObserverID = MSDKObserverID.MSDK_GROUP_OBSERVER_GROUP_RET;

    /**
     * Handling-mode values: 0 marks handling in the plugin, 1 in the core kit.
     */
    int GROUP_HANDLE_IN_PLUGIN = 0;
    int GROUP_HANDLE_IN_CORE_KIT = 1;

    int createGroup(MSDKUnionInfo msdkUnionInfo, String callbackExtension, String roomId);

    int unbindGroup(MSDKUnionInfo msdkUnionInfo, String callbackExtension, String roomId);

    int getGroupState(MSDKUnionInfo msdkUnionInfo, String callbackExtension, String roomId);

    int remindToBindGroup(MSDKUnionInfo msdkUnionInfo, String callbackExtension, String roomId);

    int bindGroup(MSDKUnionInfo msdkUnionInfo, MSDKGroupInfo msdkGroupInfo, String callbackExtension, String roomId);

    int joinGroup(MSDKUnionInfo msdkUnionInfo, MSDKGroupInfo msdkGroupInfo, String callbackExtension, String roomId);

    int getGroupRelation(MSDKUnionInfo msdkUnionInfo, MSDKGroupInfo msdkGroupInfo, String callbackExtension, String roomId);

    int sendGroupMessage(MSDKUnionInfo msdkUnionInfo, MSDKGroupMessage msdkGroupMessage, String callbackExtension, String roomId);

    int getGroupList(String callbackExtension, String roomId);

}
