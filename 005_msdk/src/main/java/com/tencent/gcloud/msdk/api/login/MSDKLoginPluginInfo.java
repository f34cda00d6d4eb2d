/*
 * Holds login data passed with a plugin: pluginData, the channel name and numeric channelID,
 * channelOpenID and seqID, on top of the MSDKRet result fields. It is built empty, from a
 * JSONObject or JSON string, which may throw JSONException, or from a method ID alone.
 */
package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录插件数据
 */
public class MSDKLoginPluginInfo extends MSDKRet {

    @JsonProp("pluginData")
    public String pluginData;

    @JsonProp("channelOpenID")
    public String channelOpenID;

    @JsonProp("channel")
    public String channel;

    @JsonProp("channelID")
    public int channelID;

    @JsonProp("seqID")
    public String seqID;

    public MSDKLoginPluginInfo() {
        super();
    }

    /**
     * Only methodNameID is set here, after the implicit no-argument super call; every other field
     * keeps its Java default, so channelID is 0 and the strings are null.
     */
    public MSDKLoginPluginInfo(int methodID) {
        this.methodNameID = methodID;
    }

    public MSDKLoginPluginInfo(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKLoginPluginInfo(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    /**
     * seqID is not included in the printed text.
     */
    @Override
    public String toString() {
        return "MSDKLoginPluginInfo{" +
                "channelID=" + channelID +
                ", channel='" + channel + '\'' +
                ", pluginData='" + pluginData + '\'' +
                ", channelOpenID='" + channelOpenID + '\'' +
                ", methodNameID=" + methodNameID +
                ", retCode=" + retCode +
                ", retMsg='" + retMsg + '\'' +
                ", thirdCode=" + thirdCode +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", extraJson='" + extraJson + '\'' +
                '}';
    }
}
