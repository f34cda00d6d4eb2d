/*
 * Request details for opening a web page, built on JsonSerializable; each field marked with
 * @JsonProp is tied to the JSON key it names. The JSONObject and String constructors hand parsing
 * to the superclass.
 */
package com.tencent.gcloud.msdk.api.webview;

import com.tencent.gcloud.msdk.tools.json.JsonProp;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKWebViewReqInfo extends JsonSerializable {
    /**
     * The screen type constants are 1, 2 and 3. A default-constructed instance has screenType 0,
     * which matches none of them, and nothing in this class sets or checks that field.
     */
    public static final int WEBVIEW_SCREEN_DEFAULT = 1;

    public static final int WEBVIEW_SCREEN_PORTRAIT = 2;

    public static final int WEBVIEW_SCREEN_LANDSCAPE = 3;

    @JsonProp("url")
    public String url;

    @JsonProp("screenType")
    public int screenType;

    @JsonProp("isBrowser")
    public boolean isBrowser;

    @JsonProp("isX5Close")
    public boolean isX5Close;

    public boolean isFullScreen;

    public boolean isUseURLEncode;

    @JsonProp("extraJson")
    public String extraJson;

    public MSDKWebViewReqInfo() {

    }

    public MSDKWebViewReqInfo(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKWebViewReqInfo(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    @Override
    public String toString() {
        // Every value except url is wrapped in single quotes, so a null extraJson prints as
        // extraJson='null' and a screenType of 2 prints as screenType='2'.
        return "MSDKWebViewReqInfo{" +
                "url=" + url +
                ", screenType='" + screenType + '\'' +
                ", isBrowser='" + isBrowser + '\'' +
                ", isX5Close='" + isX5Close + '\'' +
                ", isFullScreen='" + isFullScreen + '\'' +
                ", isUseURLEncode='" + isUseURLEncode + '\'' +
                ", extraJson='" + extraJson + '\'' +
                ", isFullscreen='" + isFullScreen + '\'' +
                '}';
    }
}
