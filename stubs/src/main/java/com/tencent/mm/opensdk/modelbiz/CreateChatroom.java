package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat open SDK's create-chatroom request and answer (not served).
 */
public final class CreateChatroom {
    private CreateChatroom() {
    }

    public static class Req extends BaseReq {
        public String groupId;
        public String chatroomName;
        public String chatroomNickName;
    }

    public static class Resp extends BaseResp {
    }
}
