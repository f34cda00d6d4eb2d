package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat open SDK's join-chatroom request and answer (not served).
 */
public final class JoinChatroom {
    private JoinChatroom() {
    }

    public static class Req extends BaseReq {
        public String groupId;
        public String chatroomNickName;
    }

    public static class Resp extends BaseResp {
    }
}
