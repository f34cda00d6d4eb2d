package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat open SDK's share request and answer (not served).
 */
public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public WXMediaMessage message;
        public int scene;
        public String userOpenId;

        @Override
        public boolean checkArgs() {
            // Skips the WeChat SDK's message checks, such as its 64 KB thumbnail limit.
            return message != null && message.mediaObject != null && message.mediaObject.checkArgs();
        }
    }

    public static class Resp extends BaseResp {
    }
}
