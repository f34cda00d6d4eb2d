/*
 * Holds the text part of a notice, with a title, a body and a redirect link, as JSON-mapped
 * fields. MSDKNoticeInfo.textInfo refers to this type.
 */
package com.tencent.gcloud.msdk.api.notice;

import com.tencent.gcloud.msdk.tools.json.JsonProp;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字公告内容
 *
 */

public class MSDKNoticeTextInfo extends JsonSerializable{

    /**公告标题*/
    @JsonProp("noticeTitle")
    public String noticeTitle;
    /**公告内容*/
    @JsonProp("noticeContent")
    public String noticeContent;
    /**跳转的链接地址*/
    @JsonProp("noticeRedirectUrl")
    public String noticeRedirectUrl;

    /**
     * Leaves all three strings null.
     */
    public MSDKNoticeTextInfo() {
    }

    public MSDKNoticeTextInfo(JSONObject object) throws JSONException {
        super(object);
    }

    public MSDKNoticeTextInfo(String json) throws JSONException {
        super(json);
    }

    /**
     * Each value is wrapped in single quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "MSDKNoticeTextInfo{" +
                "noticeTitle='" + noticeTitle + '\'' +
                ", noticeContent='" + noticeContent + '\'' +
                ", noticeRedirectUrl='" + noticeRedirectUrl + '\'' +
                '}';
    }
}
