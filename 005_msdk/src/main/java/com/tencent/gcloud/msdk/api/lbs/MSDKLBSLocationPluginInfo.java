/*
 * Holds location data passed with a plugin: seqID, cells, wifis and attribute as strings, plus
 * longitude and latitude as doubles, on top of the MSDKRet result fields. It can be built empty,
 * with only a result code, or from a JSONObject or JSON string, where the JSON forms may throw
 * JSONException.
 */
package com.tencent.gcloud.msdk.api.lbs;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LBS/定位功能插件数据
 */

public class MSDKLBSLocationPluginInfo extends MSDKRet {
    @JsonProp("seqID")
    public String seqID;

    @JsonProp("cells")
    public String cells;

    @JsonProp("wifis")
    public String wifis;

    @JsonProp("attribute")
    public String attribute;

    @JsonProp("longitude")
    public double longitude;

    @JsonProp("latitude")
    public double latitude;

    public MSDKLBSLocationPluginInfo() {
        super();
    }

    public MSDKLBSLocationPluginInfo(int retCode) {
        super(retCode);
    }

    public MSDKLBSLocationPluginInfo(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKLBSLocationPluginInfo(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    /**
     * The printed label reads MSDKLBSLocationPluginRet rather than the class name, and attribute
     * is not printed, so search logs for that label and expect no attribute there.
     */
    @Override
    public String toString() {
        return "MSDKLBSLocationPluginRet{" +
                "longitude=" + longitude +
                ", latitude='" + latitude + '\'' +
                ", methodNameID=" + methodNameID +
                ", retCode=" + retCode +
                ", retMsg='" + retMsg + '\'' +
                ", thirdCode=" + thirdCode +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", extraJson='" + extraJson + '\'' +
                ", seqID='" + seqID + '\'' +
                ", cells='" + cells + '\'' +
                ", wifis='" + wifis + '\'' +
                '}';
    }
}
