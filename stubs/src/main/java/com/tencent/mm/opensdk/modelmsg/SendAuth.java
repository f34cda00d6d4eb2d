package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat open SDK's sign-in request and answer (not served).
 */
public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public boolean checkArgs() {
            // Only checks that scope is non-empty; the WeChat SDK also rejects a scope or state
            // longer than 1024 characters.
            return scope != null && !scope.isEmpty();
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public void toBundle(Bundle b) {
            super.toBundle(b);
            b.putString("wx_auth_code", code);
            b.putString("wx_auth_state", state);
        }

        @Override
        public void fromBundle(Bundle b) {
            super.fromBundle(b);
            code = b.getString("wx_auth_code");
            state = b.getString("wx_auth_state");
        }
    }
}
