package nativecore;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriend;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendObserver;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.friend.IFriend;
import com.tencent.gcloud.msdk.tools.MSDKModules;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for MSDKFriend's natives (libMSDKCore, not rebuilt): keeps the game's observer and hands
 * each call to the channel's friend plugin, created with a new sequence id. The channel comes in
 * the last argument (queryFriends: the fourth); results go to observer 201 (share, message, add)
 * or 202 (query).
 */
@Implements(MSDKFriend.class)
public class ShadowMSDKFriend {
    static final int OBSERVER_DELIVER = 201;
    static final int OBSERVER_QUERY = 202;
    static final int METHOD_SHARE = 0xd3;
    static final int METHOD_SEND_MESSAGE = 0xd4;
    static final int METHOD_QUERY = 0xd5;
    static final int METHOD_ADD = 0xd6;
    static final int METHOD_GAME_CENTER = 0xd7;

    @Implementation
    protected static void setFriendObserver(MSDKFriendObserver observer) {
        NativeCore.friendObserver = observer;
    }

    private static IFriend plugin(String channel, String seqId, int methodId, int observerId) {
        IFriend friend = MSDKModules.getInstance().getChannelInstance(IFriend.class,
                "com.tencent.gcloud.msdk.friend." + channel + "Friend", seqId, false);
        if (friend == null) {
            NativeCore.onPluginRet(observerId, new MSDKRet(methodId, MSDKErrorCode.NO_SUPPORT), seqId);
        }
        return friend;
    }

    @Implementation
    protected static void share(MSDKFriendReqInfo req, String channel) {
        if (NativeCore.handedToUiThread(() -> share(req, channel))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        IFriend friend = plugin(channel, seqId, METHOD_SHARE, OBSERVER_DELIVER);
        if (friend != null) {
            friend.share(req, seqId, OBSERVER_DELIVER);
        }
    }

    @Implementation
    protected static void sendMessage(MSDKFriendReqInfo req, String channel) {
        if (NativeCore.handedToUiThread(() -> sendMessage(req, channel))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        IFriend friend = plugin(channel, seqId, METHOD_SEND_MESSAGE, OBSERVER_DELIVER);
        if (friend != null) {
            friend.sendMessage(req, seqId, OBSERVER_DELIVER);
        }
    }

    @Implementation
    protected static void sendToGameCenter(MSDKFriendReqInfo req, String channel) {
        if (NativeCore.handedToUiThread(() -> sendToGameCenter(req, channel))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        IFriend friend = plugin(channel, seqId, METHOD_GAME_CENTER, OBSERVER_DELIVER);
        if (friend != null) {
            friend.sendToGameCenter(req, seqId, OBSERVER_DELIVER);
        }
    }

    @Implementation
    protected static void addFriend(MSDKFriendReqInfo req, String channel) {
        if (NativeCore.handedToUiThread(() -> addFriend(req, channel))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        IFriend friend = plugin(channel, seqId, METHOD_ADD, OBSERVER_DELIVER);
        if (friend != null) {
            friend.addFriend(req, seqId, OBSERVER_DELIVER);
        }
    }

    /** page, count, in-game only, channel, sub-channel, extra. */
    @Implementation
    protected static void queryFriends(int page, int count, boolean isInGame, String channel, String subChannel, String extra) {
        if (NativeCore.handedToUiThread(() -> queryFriends(page, count, isInGame, channel, subChannel, extra))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        IFriend friend = plugin(channel, seqId, METHOD_QUERY, OBSERVER_QUERY);
        if (friend != null) {
            friend.queryFriends(subChannel, page, count, isInGame, seqId, extra);
        }
    }
}
