/*
 * Holds one notice as a JSON-mapped record whose public fields carry @JsonProp keys. textInfo is a
 * nested MSDKNoticeTextInfo, and picUrlList is marked with @JsonList as a list of
 * MSDKNoticePictureInfo. The constructors that take input pass a JSONObject or a JSON string to
 * the JsonSerializable base. toString prints the fields, including the nested objects through
 * their own toString.
 */
package com.tencent.gcloud.msdk.api.notice;

import com.tencent.gcloud.msdk.tools.json.JsonList;
import com.tencent.gcloud.msdk.tools.json.JsonProp;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告列表数据
 *
 */
public class MSDKNoticeInfo extends JsonSerializable{
    /**公告的ID*/
    @JsonProp("noticeID")
    public int noticeID;
    /**公告类型*/
    @JsonProp("noticeType")
    public int noticeType;
    /**公告组名*/
    @JsonProp("noticeGroup")
    public String noticeGroup;
    /**公告开始时间*/
    @JsonProp("beginTime")
    public int beginTime;
    /**公告结束时间*/
    @JsonProp("endTime")
    public int endTime;
    /**公告最后更新时间*/
    @JsonProp("updateTime")
    public int updateTime;
    /**公告顺序*/
    @JsonProp("order")
    public int order;
    /**公告内容类型*/
    @JsonProp("contentType")
    public int contentType;
    /**公告语言*/
    @JsonProp("language")
    public String language;
    /**文字公告内容*/
    @JsonProp("textInfo")
    public MSDKNoticeTextInfo textInfo;
    /**图片公告内容*/
    @JsonProp("picUrlList")
    @JsonList("MSDKNoticePictureInfo")
    public ArrayList<MSDKNoticePictureInfo> picUrlList;
    /**公告Web界面URL地址*/
    @JsonProp("webUrl")
    public String webUrl;
    /**其他设置*/
    @JsonProp("extraJson")
    public String extraJson;

    /**
     * Leaves every field at its Java default: 0 for the ints and null for the strings, textInfo
     * and picUrlList.
     */
    public MSDKNoticeInfo() {
    }

    /**
     * Any JSONException raised by the base constructor passes straight to the caller.
     */
    public MSDKNoticeInfo(JSONObject object) throws JSONException {
        super(object);
    }

    public MSDKNoticeInfo(String json) throws JSONException {
        super(json);
    }

    /**
     * Prints picUrlList last, after extraJson, using ArrayList's bracketed form with each
     * MSDKNoticePictureInfo's toString; a null list prints as null.
     */
    @Override
    public String toString() {
        return "MSDKNoticeInfo{" +
                "noticeID=" + noticeID +
                ", noticeType=" + noticeType +
                ", noticeGroup='" + noticeGroup + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", updateTime=" + updateTime +
                ", order=" + order +
                ", contentType=" + contentType +
                ", language='" + language + '\'' +
                ", textInfo=" + textInfo +
                ", webUrl='" + webUrl + '\'' +
                ", extraJson='" + extraJson + '\'' +
                ", picUrlList=" + picUrlList +
                '}';
    }
}
