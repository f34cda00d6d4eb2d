/*
 * Carries a notice query result by adding a request id and a notice list to the fields of MSDKRet.
 * Every constructor passes its argument to the matching MSDKRet constructor.
 */
package com.tencent.gcloud.msdk.api.notice;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonList;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询公告信息返回体
 *
 */
public class MSDKNoticeRet extends MSDKRet {
    /**
     * Leaves reqID and noticeInfoList null.
     */
    public MSDKNoticeRet() {
    }

    public MSDKNoticeRet(int ret) {
        super(ret);
    }

    public MSDKNoticeRet(JSONObject object) throws JSONException {
        super(object);
    }

    public MSDKNoticeRet(String json) throws JSONException {
        super(json);
    }

    /**用户请求标识*/
    @JsonProp("reqID")
    public String reqID;
    /**公告信息列表*/
    @JsonProp("noticeInfoList")
    @JsonList("MSDKNoticeInfo")
    public ArrayList<MSDKNoticeInfo> noticeInfoList;


    /**
     * Prints only the two fields declared here and none of the inherited MSDKRet fields.
     */
    @Override
    public String toString() {
        return "MSDKNoticeRet{" +
                "reqID=" + reqID +
                ", noticeInfoList=" + noticeInfoList +
                '}';
    }
}
