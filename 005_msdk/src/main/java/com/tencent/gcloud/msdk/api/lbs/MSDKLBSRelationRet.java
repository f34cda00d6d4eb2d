/*
 * Carries the nearby-player result: an isLost value kept as text and a list of MSDKLBSPersonInfo
 * entries, on top of the MSDKRet result fields. Every constructor only forwards its arguments to
 * the matching MSDKRet constructor, so what each one fills in is decided by the base class; the
 * JSON forms may throw JSONException.
 */
package com.tencent.gcloud.msdk.api.lbs;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonList;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LBS/定位功能附近玩家回调数据
 */

public class MSDKLBSRelationRet extends MSDKRet {
    /**
     * isLost is a String, not a boolean, so compare its text rather than testing it as a flag.
     */
    @JsonProp("isLost")
    public String isLost;

    /**
     * The element class is named by a string, so change it together with any rename.
     */
    @JsonProp("personList")
    @JsonList("MSDKLBSPersonInfo")
    public ArrayList<MSDKLBSPersonInfo> personList;

    /**
     * This class gives personList no initial value, so check it for null before iterating.
     */
    public MSDKLBSRelationRet() {
        super();
    }

    public MSDKLBSRelationRet(int retCode) {
        super(retCode);
    }

    public MSDKLBSRelationRet(int methodID, int retCode) {
        super(methodID, retCode);
    }

    public MSDKLBSRelationRet(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKLBSRelationRet(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    public MSDKLBSRelationRet(int methodID, int retCode, int thirdCode, String thirdMsg) {
        super(methodID, retCode, thirdCode, thirdMsg);
    }

    public MSDKLBSRelationRet(int methodID, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        super(methodID, retCode, retMsg, thirdCode, thirdMsg);
    }

    public MSDKLBSRelationRet(int methodID, int retCode, int thirdCode) {
        super(methodID, retCode, thirdCode);
    }

    public MSDKLBSRelationRet(int retCode, int thirdCode, String thirdMsg) {
        super(retCode, thirdCode, thirdMsg);
    }

    /**
     * personList is printed through ArrayList's own toString, which calls toString on each
     * MSDKLBSPersonInfo entry.
     */
    @Override
    public String toString() {
        return "MSDKLBSRelationRet{" +
                "is_lost=" + isLost + '\'' +
                ", personList=" + personList +
                ", retCode=" + retCode +
                ", retMsg='" + retMsg + '\'' +
                ", thirdCode=" + thirdCode +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", extraJson='" + extraJson + '\'' +
                '}';
    }
}
