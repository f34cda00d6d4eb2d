/*
 * One friend entry whose public fields are read from and written to JSON under the snake_case keys
 * in @JsonProp, for example user_name into userName. The JSONObject and String constructors hand
 * parsing to JsonSerializable and may throw JSONException.
 */
package com.tencent.gcloud.msdk.api.friend;

import com.tencent.gcloud.msdk.tools.json.JsonProp;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One friend in a friend query result.
 */
public class MSDKPersonInfo extends JsonSerializable {

    @JsonProp("openid")
    public String openID;

    @JsonProp("user_name")
    public String userName;

    @JsonProp("gender")
    public int gender;

    @JsonProp("picture_url")
    public String pictureUrl;

    @JsonProp("country")
    public String country;

    @JsonProp("province")
    public String province;

    @JsonProp("city")
    public String city;

    @JsonProp("language")
    public String language;

    public MSDKPersonInfo() {
    }

    public MSDKPersonInfo(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKPersonInfo(String jsonStr) throws JSONException {
        super(jsonStr);
    }
}
