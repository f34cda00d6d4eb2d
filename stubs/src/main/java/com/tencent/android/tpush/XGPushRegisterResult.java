package com.tencent.android.tpush;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the XG push SDK's registration result (push service, not served).
 */
public class XGPushRegisterResult {
    final String token;
    final String account;

    XGPushRegisterResult(String token, String account) {
        this.token = token;
        this.account = account;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token).put("account", account);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
