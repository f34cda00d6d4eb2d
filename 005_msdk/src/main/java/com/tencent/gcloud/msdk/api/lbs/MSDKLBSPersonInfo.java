/*
 * Nearby-player entry mapped to JSON like the friend entry. It adds distance, latitude and
 * longitude as doubles and timestamp as a long. The JSON constructors hand parsing to
 * JsonSerializable and throw JSONException on bad input.
 */
package com.tencent.gcloud.msdk.api.lbs;

import com.tencent.gcloud.msdk.tools.json.JsonProp;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One nearby player in a relation result.
 */
public class MSDKLBSPersonInfo extends JsonSerializable {

    @JsonProp("openid")
    public String openID;

    @JsonProp("user_name")
    public String userName;

    @JsonProp("gender")
    public int gender;

    @JsonProp("picture_url")
    public String pictureUrl;

    @JsonProp("distance")
    public double distance;

    @JsonProp("latitude")
    public double latitude;

    @JsonProp("longitude")
    public double longitude;

    @JsonProp("timestamp")
    public long timestamp;

    public MSDKLBSPersonInfo() {
    }

    public MSDKLBSPersonInfo(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKLBSPersonInfo(String jsonStr) throws JSONException {
        super(jsonStr);
    }
}
