package nativecore;

import com.tencent.gcloud.msdk.api.group.MSDKGroup;
import com.tencent.gcloud.msdk.api.group.MSDKGroupInfo;
import com.tencent.gcloud.msdk.api.group.MSDKGroupMessage;
import com.tencent.gcloud.msdk.api.group.MSDKGroupObserver;
import com.tencent.gcloud.msdk.api.group.MSDKGroupRet;
import com.tencent.gcloud.msdk.api.group.MSDKUnionInfo;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.group.IGroup;
import com.tencent.gcloud.msdk.tools.MSDKModules;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for MSDKGroup's natives (libMSDKCore, not rebuilt): keeps the game's observer and hands
 * each call to the channel's group plugin. The natives' declared names do not tell how the core
 * builds the plugin's objects; here a call that names its channel takes the union as JSON in its
 * second argument and the group as JSON in its third. A call without a channel takes the current
 * login's channel; remindToBindGroup takes the union as JSON in its first argument, and
 * getGroupRelation and sendGroupMessage name the group by its ID (its union is the one it is bound
 * to, else the union of that ID). A call the plugin leaves to the core (GROUP_HANDLE_IN_CORE_KIT)
 * is answered as the core's group service would, from the groups bound to unions kept here; a
 * create or join that the plugin took itself binds its union's group there once it answers 0.
 */
@Implements(MSDKGroup.class)
public class ShadowMSDKGroup {
    static final int METHOD_CREATE = 0x137;
    static final int METHOD_BIND = 0x138;
    static final int METHOD_LIST = 0x139;
    static final int METHOD_STATE = 0x13a;
    static final int METHOD_JOIN = 0x13b;
    static final int METHOD_UNBIND = 0x13c;
    static final int METHOD_REMIND = 0x13d;
    static final int METHOD_SEND = 0x13e;
    static final int METHOD_RELATION = 0x13f;

    /** The group bound to each union, by union ID. */
    static final Map<String, MSDKGroupInfo> GROUPS = new LinkedHashMap<String, MSDKGroupInfo>();
    /** The union and group that a create or join the plugin took itself binds, by sequence id. */
    static final Map<String, Map.Entry<String, MSDKGroupInfo>> PENDING = new HashMap<String, Map.Entry<String, MSDKGroupInfo>>();

    @Implementation
    protected static void setGroupObserver(MSDKGroupObserver observer) {
        NativeCore.groupObserver = observer;
    }

    private static IGroup plugin(String channel, String seqId, int methodId) {
        if (channel == null) {
            NativeCore.onPluginRet(IGroup.mObserverID, new MSDKGroupRet(methodId, MSDKErrorCode.NEED_LOGIN), seqId);
            return null;
        }
        IGroup group = MSDKModules.getInstance().getChannelInstance(IGroup.class,
                "com.tencent.gcloud.msdk.group." + channel + "Group");
        if (group == null) {
            NativeCore.onPluginRet(IGroup.mObserverID, new MSDKGroupRet(methodId, MSDKErrorCode.NO_SUPPORT), seqId);
        }
        return group;
    }

    private static String loginChannel() {
        return NativeCore.loginRet == null ? null : NativeCore.loginRet.channel;
    }

    private static MSDKUnionInfo union(String json) {
        try {
            return json == null || json.isEmpty() ? null : new MSDKUnionInfo(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static MSDKGroupInfo group(String json) {
        try {
            if (json == null || json.isEmpty()) {
                return null;
            }
            MSDKGroupInfo info = new MSDKGroupInfo();
            info.fromJSON(new JSONObject(json));
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    private static MSDKGroupInfo groupOfId(String groupId) {
        MSDKGroupInfo info = new MSDKGroupInfo();
        info.groupID = groupId;
        return info;
    }

    /** A new group for the union, under its ID and name. */
    private static MSDKGroupInfo groupOfUnion(MSDKUnionInfo union) {
        MSDKGroupInfo info = groupOfId(union.unionID);
        info.groupName = union.unionName;
        return info;
    }

    private static MSDKUnionInfo unionOfGroup(String groupId) {
        MSDKUnionInfo union = new MSDKUnionInfo();
        union.unionID = groupId;
        for (Map.Entry<String, MSDKGroupInfo> bound : GROUPS.entrySet()) {
            if (groupId != null && groupId.equals(bound.getValue().groupID)) {
                union.unionID = bound.getKey();
            }
        }
        return union;
    }

    /**
     * Answers a call the plugin left to the core: create binds a new group named after the union,
     * bind binds the group given, unbind frees the union, the list holds every bound group, and
     * the other calls tell (status 1 or 0) whether the union has a group.
     */
    private static void handled(int methodId, MSDKUnionInfo union, MSDKGroupInfo group, String seqId) {
        String unionId = union == null ? null : union.unionID;
        MSDKGroupInfo bound = GROUPS.get(unionId);
        MSDKGroupRet ret = new MSDKGroupRet(methodId, MSDKErrorCode.SUCCESS);
        if (methodId == METHOD_CREATE) {
            bound = groupOfUnion(union);
            GROUPS.put(unionId, bound);
        } else if (methodId == METHOD_BIND) {
            bound = group;
            GROUPS.put(unionId, bound);
        } else if (methodId == METHOD_UNBIND) {
            GROUPS.remove(unionId);
        } else if (methodId == METHOD_LIST) {
            ret.groupInfo = new ArrayList<MSDKGroupInfo>(GROUPS.values());
        } else {
            ret.status = bound == null ? 0 : 1;
        }
        if (bound != null) {
            ret.groupID = bound.groupID;
            ret.groupName = bound.groupName;
        }
        NativeCore.onPluginRet(IGroup.mObserverID, ret, seqId);
    }

    /** Binds the group of a create or join that the plugin took itself, when it answers 0. */
    static void pluginAnswered(int retCode, String seqId) {
        Map.Entry<String, MSDKGroupInfo> pending = PENDING.remove(seqId);
        if (pending != null && retCode == MSDKErrorCode.SUCCESS) {
            GROUPS.put(pending.getKey(), pending.getValue());
        }
    }

    /** One group call as the plugin takes it. */
    private interface Call {
        int run(IGroup plugin, String seqId);
    }

    /** Hands a call to the channel's plugin with a new sequence id, then answers what it leaves to the core. */
    private static void call(String channel, int methodId, MSDKUnionInfo union, MSDKGroupInfo group, Call call) {
        String seqId = NativeCore.newSequenceId();
        IGroup plugin = plugin(channel, seqId, methodId);
        if (plugin == null) {
            return;
        }
        if ((methodId == METHOD_CREATE || methodId == METHOD_JOIN) && union != null && union.unionID != null) {
            MSDKGroupInfo bound = group == null ? groupOfUnion(union) : group;
            PENDING.put(seqId, new AbstractMap.SimpleEntry<String, MSDKGroupInfo>(union.unionID, bound));
        }
        if (call.run(plugin, seqId) == IGroup.GROUP_HANDLE_IN_CORE_KIT) {
            PENDING.remove(seqId);
            handled(methodId, union, group, seqId);
        }
    }

    @Implementation
    protected static void createGroup(String channel, String unionJson, String token, String guildName, String guildDesc, String extra) {
        if (NativeCore.handedToUiThread(() -> createGroup(channel, unionJson, token, guildName, guildDesc, extra))) {
            return;
        }
        MSDKUnionInfo union = union(unionJson);
        call(channel, METHOD_CREATE, union, null, (plugin, seqId) -> plugin.createGroup(union, seqId, extra));
    }

    @Implementation
    protected static void bindGroup(String channel, String unionJson, String groupJson, String username, String token, String extra) {
        if (NativeCore.handedToUiThread(() -> bindGroup(channel, unionJson, groupJson, username, token, extra))) {
            return;
        }
        MSDKUnionInfo union = union(unionJson);
        MSDKGroupInfo group = group(groupJson);
        call(channel, METHOD_BIND, union, group, (plugin, seqId) -> plugin.bindGroup(union, group, seqId, extra));
    }

    @Implementation
    protected static void unbindGroup(String channel, String unionJson, String groupOpenID, String token, String extra) {
        if (NativeCore.handedToUiThread(() -> unbindGroup(channel, unionJson, groupOpenID, token, extra))) {
            return;
        }
        MSDKUnionInfo union = union(unionJson);
        call(channel, METHOD_UNBIND, union, null, (plugin, seqId) -> plugin.unbindGroup(union, seqId, extra));
    }

    @Implementation
    protected static void remindToBindGroup(String unionJson, String nickNameInGroup, String avatarUrl, String groupConfig,
                                            String gameMessage, String token, String extra) {
        if (NativeCore.handedToUiThread(() -> remindToBindGroup(unionJson, nickNameInGroup, avatarUrl, groupConfig, gameMessage, token, extra))) {
            return;
        }
        MSDKUnionInfo union = union(unionJson);
        call(loginChannel(), METHOD_REMIND, union, null, (plugin, seqId) -> plugin.remindToBindGroup(union, seqId, extra));
    }

    @Implementation
    protected static void getGroupList() {
        if (NativeCore.handedToUiThread(() -> getGroupList())) {
            return;
        }
        call(loginChannel(), METHOD_LIST, null, null, (plugin, seqId) -> plugin.getGroupList(seqId, null));
    }

    @Implementation
    protected static void getGroupState(String channel, String unionJson, String extra) {
        if (NativeCore.handedToUiThread(() -> getGroupState(channel, unionJson, extra))) {
            return;
        }
        MSDKUnionInfo union = union(unionJson);
        call(channel, METHOD_STATE, union, null, (plugin, seqId) -> plugin.getGroupState(union, seqId, extra));
    }

    @Implementation
    protected static void getGroupRelation(String groupID, String extra) {
        if (NativeCore.handedToUiThread(() -> getGroupRelation(groupID, extra))) {
            return;
        }
        MSDKUnionInfo union = unionOfGroup(groupID);
        MSDKGroupInfo group = groupOfId(groupID);
        call(loginChannel(), METHOD_RELATION, union, null, (plugin, seqId) -> plugin.getGroupRelation(union, group, seqId, extra));
    }

    @Implementation
    protected static void sendGroupMessage(MSDKGroupMessage gameMessage, String groupID, String extra) {
        if (NativeCore.handedToUiThread(() -> sendGroupMessage(gameMessage, groupID, extra))) {
            return;
        }
        MSDKUnionInfo union = unionOfGroup(groupID);
        call(loginChannel(), METHOD_SEND, union, null, (plugin, seqId) -> plugin.sendGroupMessage(union, gameMessage, seqId, extra));
    }

    @Implementation
    protected static void joinGroup(String channel, String unionJson, String groupJson, String groupID, String extra) {
        if (NativeCore.handedToUiThread(() -> joinGroup(channel, unionJson, groupJson, groupID, extra))) {
            return;
        }
        MSDKUnionInfo union = union(unionJson);
        MSDKGroupInfo group = group(groupJson);
        call(channel, METHOD_JOIN, union, group, (plugin, seqId) -> plugin.joinGroup(union, group, seqId, extra));
    }
}
