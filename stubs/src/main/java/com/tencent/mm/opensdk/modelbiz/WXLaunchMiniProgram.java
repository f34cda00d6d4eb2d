package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat open SDK's open-mini-program request and answer (not served).
 */
public final class WXLaunchMiniProgram {
    private WXLaunchMiniProgram() {
    }

    public static class Req extends BaseReq {
        public String userName;
        public String path;
        public int miniprogramType;
    }

    public static class Resp extends BaseResp {
    }
}
