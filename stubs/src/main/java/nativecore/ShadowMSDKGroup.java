package nativecore;

import com.tencent.gcloud.msdk.api.group.MSDKGroup;
import com.tencent.gcloud.msdk.api.group.MSDKGroupInfo;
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

/**
 * Stand-in for MSDKGroup's natives (libMSDKCore, not rebuilt): keeps the game's observer and hands
 * create / join to the channel's group plugin. The natives' declared names do not tell how the core
 * builds the plugin's objects; here the union and the group come as JSON in the second and third
 * arguments. A call the plugin leaves to the core (GROUP_HANDLE_IN_CORE_KIT) is recorded as an
 * event, as the core would then ask the game's server.
 */
@Implements(MSDKGroup.class)
public class ShadowMSDKGroup {
    static final int METHOD_CREATE = 0x137;
    static final int METHOD_JOIN = 0x13b;

    @Implementation
    protected static void setGroupObserver(MSDKGroupObserver observer) {
        NativeCore.groupObserver = observer;
    }

    private static IGroup plugin(String channel, String seqId, int methodId) {
        IGroup group = MSDKModules.getInstance().getChannelInstance(IGroup.class,
                "com.tencent.gcloud.msdk.group." + channel + "Group");
        if (group == null) {
            NativeCore.onPluginRet(IGroup.mObserverID, new MSDKGroupRet(methodId, MSDKErrorCode.NO_SUPPORT), seqId);
        }
        return group;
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

    private static void handled(int result, String call, String seqId) {
        if (result == IGroup.GROUP_HANDLE_IN_CORE_KIT) {
            NativeCore.event("group|" + call + "|" + seqId);
        }
    }

    @Implementation
    protected static void createGroup(String channel, String unionJson, String token, String guildName, String guildDesc, String extra) {
        String seqId = NativeCore.newSequenceId();
        IGroup group = plugin(channel, seqId, METHOD_CREATE);
        if (group != null) {
            handled(group.createGroup(union(unionJson), seqId, extra), "createGroup", seqId);
        }
    }

    @Implementation
    protected static void joinGroup(String channel, String unionJson, String groupJson, String groupID, String extra) {
        String seqId = NativeCore.newSequenceId();
        IGroup group = plugin(channel, seqId, METHOD_JOIN);
        if (group != null) {
            handled(group.joinGroup(union(unionJson), group(groupJson), seqId, extra), "joinGroup", seqId);
        }
    }
}
