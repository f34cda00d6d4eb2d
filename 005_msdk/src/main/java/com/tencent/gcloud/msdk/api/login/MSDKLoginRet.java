/*
 * Holds what a login returns, from open ID and token with its expiry through profile, pf, channel,
 * confirm code, bind and health data, on top of the MSDKRet result fields. It is built empty, from
 * a JSONObject or JSON string, which may throw JSONException, or from a method ID and result code
 * with optional third-party code and messages.
 */
package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录回调数据
 */
public class MSDKLoginRet extends MSDKRet {

    /**
     * Several JSON keys differ from their field names, as here and for realNameAuth, channelOpenID
     * and seqID, so match server data to fields by the annotation key, not by the Java name.
     */
    @JsonProp("openid")
    public String openID;

    @JsonProp("token")
    public String token;

    @JsonProp("token_expire_time")
    public long tokenExpire;

    @JsonProp("first")
    public int firstLogin;

    @JsonProp("reg_channel_dis")
    public String regChannelDis;

    @JsonProp("user_name")
    public String userName;

    @JsonProp("gender")
    public int gender;

    @JsonProp("birthdate")
    public String birthdate;

    @JsonProp("picture_url")
    public String pictureUrl;

    @JsonProp("pf")
    public String pf;

    @JsonProp("pf_key")
    public String pfKey;

    @JsonProp("need_name_auth")
    public boolean realNameAuth;

    @JsonProp("channelid")
    public int channelID;

    @JsonProp("channel")
    public String channel;

    @JsonProp("channel_info")
    public String channelInfo;

    @JsonProp("confirm_code")
    public String confirmCode;

    @JsonProp("confirm_code_expireTime")
    public long confirmCodeExpireTime;

    @JsonProp("bind_list")
    public String bindList;

    /**
     * The uid key maps to channelOpenID, the same field name MSDKLoginPluginInfo uses under its
     * own channelOpenID key.
     */
    @JsonProp("uid")
    public String channelOpenID;

    @JsonProp("health_game_ext")
    public String healthGameExt;

    @JsonProp("seq")
    public String seqID;

    public MSDKLoginRet() {
        super();
    }

    public MSDKLoginRet(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKLoginRet(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    public MSDKLoginRet(int methodID, int retCode) {
        super(methodID, retCode);
    }

    public MSDKLoginRet(int methodID, int retCode, int thirdCode, String thirdMsg) {
        super(methodID, retCode, thirdCode, thirdMsg);
    }

    public MSDKLoginRet(int methodID, int retCode, int thirdCode) {
        super(methodID, retCode, thirdCode);
    }

    public MSDKLoginRet(int methodID, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        super(methodID, retCode, retMsg, thirdCode, thirdMsg);
    }

    /**
     * Only openID through channelInfo are printed; confirmCode and its expiry, bindList,
     * channelOpenID, healthGameExt, seqID and every inherited result field are left out, so logs
     * of this object show no retCode.
     */
    @Override
    public String toString() {
        return "MSDKLoginRet{" +
                "openID='" + openID + '\'' +
                ", token='" + token + '\'' +
                ", tokenExpire=" + tokenExpire +
                ", firstLogin=" + firstLogin +
                ", regChannelDis='" + regChannelDis + '\'' +
                ", userName='" + userName + '\'' +
                ", gender=" + gender +
                ", birthdate='" + birthdate + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", pf='" + pf + '\'' +
                ", pfKey='" + pfKey + '\'' +
                ", realNameAuth=" + realNameAuth +
                ", channelID=" + channelID +
                ", channel='" + channel + '\'' +
                ", channelInfo='" + channelInfo + '\'' +
                '}';
    }
}
