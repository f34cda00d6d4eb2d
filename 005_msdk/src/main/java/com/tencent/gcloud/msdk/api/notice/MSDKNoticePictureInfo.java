/*
 * Holds one picture of a notice as JSON-mapped fields, with a @JsonProp key on each. It is used as
 * the element type of MSDKNoticeInfo.picUrlList. Construction from JSON is passed to the
 * JsonSerializable base.
 */
package com.tencent.gcloud.msdk.api.notice;

import com.tencent.gcloud.msdk.tools.json.JsonProp;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片公告内容
 *
 */
public class MSDKNoticePictureInfo extends JsonSerializable {

    /**公告图片地址 */
    @JsonProp("noticePicUrl")
    public String noticePicUrl;
    /**公告图片hashcode*/
    @JsonProp("noticePicHashcode")
    public String noticePicHashcode;
    /**公告图片标题*/
    @JsonProp("noticePicTitle")
    public String noticePicTitle;
    /**公告图片大小*/
    @JsonProp("noticePicSize")
    public String noticePicSize;
    /**屏幕方向*/
    @JsonProp("screenDir")
    public int screenDir;

    /**
     * Leaves the four strings null and screenDir at 0.
     */
    public MSDKNoticePictureInfo() {
    }

    public MSDKNoticePictureInfo(JSONObject object) throws JSONException {
        super(object);
    }

    public MSDKNoticePictureInfo(String json) throws JSONException {
        super(json);
    }

    /**
     * Quotes the string fields, so a null value prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "MSDKNoticePictureInfo{" +
                "noticePicUrl='" + noticePicUrl + '\'' +
                ", noticePicHashcode='" + noticePicHashcode + '\'' +
                ", noticePicTitle='" + noticePicTitle + '\'' +
                ", noticePicSize='" + noticePicSize + '\'' +
                ", screenDir=" + screenDir +
                '}';
    }
}
