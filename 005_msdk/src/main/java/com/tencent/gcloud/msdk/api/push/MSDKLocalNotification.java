/*
 * Describes a local notification as JSON-mapped public fields, each with a @JsonProp key. It is
 * passed to MSDKPush.addLocalNotification. Integer fields hold type, action, icon and effect
 * settings. The reminder date, hour and minute are kept as strings rather than numbers, for
 * example hour "21" and min "30". Construction from JSON is passed to the JsonSerializable base.
 * The fields declared after toString, such as packageDownloadUrl, packageName and date, are
 * ordinary members like the others.
 */
package com.tencent.gcloud.msdk.api.push;

import com.tencent.gcloud.msdk.tools.json.JsonProp;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地通知的bean类
 *
 */

public class MSDKLocalNotification extends JsonSerializable {
    /**推送消息类型*/
    @JsonProp("type")
    public int type;
    /**通知栏消息触发行为*/
    @JsonProp("actionType")
    public int actionType;
    /**通知栏通知图标类型*/
    @JsonProp("iconType")
    public int iconType;
    /**通知灯效果开关*/
    @JsonProp("lights")
    public int lights;
    /**通知声音效果开关*/
    @JsonProp("ring")
    public int ring;
    /**通知震动效果开关*/
    @JsonProp("vibrate")
    public int vibrate;

    /**通知栏消息样式ID*/
    @JsonProp("styleID")
    public int styleID;
    /**系统定义的样式ID*/
    @JsonProp("builderID")
    public long builderID;

    /**通知栏消息内容*/
    @JsonProp("content")
    public String content;
    /**通知栏消息标题*/
    @JsonProp("title")
    public String title;
    /**小图标资源名*/
    @JsonProp("smallIcon")
    public String smallIcon;
    /**要打开的activity名*/
    @JsonProp("activity")
    public String activity;
    /**需要打开的网页链接*/
    @JsonProp("url")
    public String url;

    /**自定义的消息内容*/
    @JsonProp("customContent")
    public String customContent;


    /**通知铃声*/
    @JsonProp("ringRaw")
    public String ringRaw;

    /**点击notification行为*/
    @JsonProp("intent")
    public String intent;
    /**图标资源名*/
    @JsonProp("iconRes")
    public String iconRes;
    /**指定提醒时间，采用 24 小时制（如：21）*/
    @JsonProp("hour")
    public String hour;
    /**指定提醒分钟（如：30）*/
    @JsonProp("min")
    public String min;

    /**
     * Leaves the int fields at 0, builderID at 0L and every string null.
     */
    public MSDKLocalNotification() {
    }

    /**
     * Any JSONException from the base constructor passes to the caller.
     */
    public MSDKLocalNotification(JSONObject object) throws JSONException {
        super(object);
    }

    public MSDKLocalNotification(String json) throws JSONException {
        super(json);
    }

    /**
     * Lists the fields in a different order from their declarations. It also reads
     * packageDownloadUrl, packageName and date, which are declared below this method; Java allows
     * that.
     */
    @Override
    public String toString() {
        return "MSDKLocalNotification{" +
                "type=" + type +
                ", actionType=" + actionType +
                ", iconType=" + iconType +
                ", lights=" + lights +
                ", ring=" + ring +
                ", vibrate=" + vibrate +
                ", styleID=" + styleID +
                ", builderID=" + builderID +
                ", content='" + content + '\'' +
                ", customContent='" + customContent + '\'' +
                ", activity='" + activity + '\'' +
                ", packageDownloadUrl='" + packageDownloadUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                ", iconRes='" + iconRes + '\'' +
                ", date='" + date + '\'' +
                ", hour='" + hour + '\'' +
                ", intent='" + intent + '\'' +
                ", min='" + min + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", ringRaw='" + ringRaw + '\'' +
                ", smallIcon='" + smallIcon + '\'' +
                '}';
    }

    /**安装包下载路径*/
    @JsonProp("packageDownloadUrl")
    public String packageDownloadUrl;
    /**应用包名*/
    @JsonProp("packageName")
    public String packageName;

    /**指定提醒的日期*/
    @JsonProp("date")
    public String date;

}
