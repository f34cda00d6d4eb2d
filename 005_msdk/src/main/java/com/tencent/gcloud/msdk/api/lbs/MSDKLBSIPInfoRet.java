/*
 * Carries the country of an IP lookup and the isByHeader flag on top of the result fields
 * inherited from MSDKRet. Instances are built empty or from a JSONObject or JSON string, and the
 * JSON forms can throw JSONException.
 */
package com.tencent.gcloud.msdk.api.lbs;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LBS/定位功能 IP 信息回调数据
 */
public class MSDKLBSIPInfoRet extends MSDKRet {
    @JsonProp("country")
    public String country;

    @JsonProp("isByHeader")
    public boolean isByHeader;

    public MSDKLBSIPInfoRet() {
        super();
    }

    public MSDKLBSIPInfoRet(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKLBSIPInfoRet(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    /**
     * Lists the two IP fields before the inherited codes, messages and extra JSON.
     */
    @Override
    public String toString() {
        return "MSDKLBSIPInfoRet{" +
                "country='" + country + '\'' +
                ", isByHeader=" + isByHeader +
                ", retCode=" + retCode +
                ", retMsg='" + retMsg + '\'' +
                ", thirdCode=" + thirdCode +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", extraJson='" + extraJson + '\'' +
                '}';
    }
}
