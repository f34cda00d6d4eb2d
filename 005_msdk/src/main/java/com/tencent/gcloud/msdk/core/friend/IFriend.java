/*
 * Declares a friend channel's operations: sharing, sending invitation messages, posting to a game
 * center, adding friends and paged friend queries. Each call carries an extra string and either an
 * observer id or a sequence id. Two checks report backend support and whether an openid-to-uid
 * step is needed.
 */
package com.tencent.gcloud.msdk.core.friend;

import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;

public interface IFriend {

    //分享给好友
    public void share(MSDKFriendReqInfo share_info, String extra, int observerID);

    //发送邀请
    public void sendMessage(MSDKFriendReqInfo share_info, String extra, int observerID);

    public void sendToGameCenter(MSDKFriendReqInfo share_info, String extra, int observerID);

    //添加好友
    public void addFriend(MSDKFriendReqInfo share_info, String extra, int observerID);

    //查询好友
    public void queryFriends(String seqID, int page, int count, boolean isInGame, String channel, String extra);

    public boolean isBackendSupported(int serverId, int flag, String extra);

    public boolean needOpenid2Uid(int serverId, MSDKFriendReqInfo reqInfo, String extra);
}
