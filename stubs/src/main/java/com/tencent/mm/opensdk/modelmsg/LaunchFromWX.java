package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK's "launch the game" request (not served).
 */
public final class LaunchFromWX {
    private LaunchFromWX() {
    }

    public static class Req extends BaseReq {
    }
}
