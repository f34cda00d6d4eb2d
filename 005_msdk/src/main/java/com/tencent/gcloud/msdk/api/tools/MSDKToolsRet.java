/*
 * Result type for tool calls that adds a url field, mapped to the JSON key "url", to what MSDKRet
 * carries. The int, JSONObject and String constructors forward to the matching MSDKRet
 * constructor, and toString prints only url.
 */
package com.tencent.gcloud.msdk.api.tools;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKToolsRet extends MSDKRet {
    @JsonProp("url")
    public String url;

    public MSDKToolsRet() {

    }

    public MSDKToolsRet(int code) {
        super(code);
    }

    public MSDKToolsRet(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKToolsRet(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    @Override
    public String toString() {
        return "MSDKToolsRet{" +
                "url=" + url +
                '}';
    }
}
