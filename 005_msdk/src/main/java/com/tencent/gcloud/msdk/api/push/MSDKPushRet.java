/*
 * Carries the result of a push call by adding a push type and a notification string to the
 * inherited MSDKRet fields. The constructors either set codes directly or pass their input to
 * MSDKRet.
 */
package com.tencent.gcloud.msdk.api.push;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送相关接口的返回数据
 *
 */

public class MSDKPushRet extends MSDKRet {

    /**
     * The implicit no-argument MSDKRet constructor runs first, and then both inherited codes are
     * overwritten here.
     */
    public MSDKPushRet(int retCode, int thirdCode) {
        this.retCode = retCode;
        this.thirdCode = thirdCode;
    }

    /**
     * Leaves type at 0 and notification null.
     */
    public MSDKPushRet() {
    }

    public MSDKPushRet(int code) {
        super(code);
    }

    public MSDKPushRet(JSONObject object) throws JSONException {
        super(object);
    }

    public MSDKPushRet(String json) throws JSONException {
        super(json);
    }

    /**推送的类型*/
    @JsonProp("type")
    public int type;

    /**通知内容*/
    @JsonProp("notification")
    public String notification;

    /**
     * Mixes the two fields declared here with the inherited retCode, retMsg, thirdCode, thirdMsg
     * and extraJson.
     */
    @Override
    public String toString() {
        return "MSDKPushRet{" +
                "type=" + type +
                ", retCode=" + retCode +
                ", notification='" + notification + '\'' +
                ", retMsg='" + retMsg + '\'' +
                ", thirdCode=" + thirdCode +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", extraJson='" + extraJson + '\'' +
                '}';
    }
}
