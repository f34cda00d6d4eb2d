package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's local notification (push service, not served): keeps the fields
 * it is given.
 */
public class XGLocalMessage {
    int type;
    String title;
    String content;
    String date;
    String hour;
    String min;
    String customContent;
    String activity;
    String url;
    String intent;
    String packageName;
    int actionType;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    /**
     * This setter and every one after it down to setStyle_id drops its value in this stub, whereas
     * the real message keeps each of them to shape the notification it shows.
     */
    public void setRing(int ring) {
    }

    public void setRing_raw(String ringRaw) {
    }

    public void setLights(int lights) {
    }

    public void setVibrate(int vibrate) {
    }

    public void setIcon_res(String iconRes) {
    }

    public void setPackageDownloadUrl(String url) {
    }

    public void setBuilderId(long builderId) {
    }

    public void setStyle_id(int styleId) {
    }

    public void setAction_type(int actionType) {
        this.actionType = actionType;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "XGLocalMessage{title=" + title + ", content=" + content + ", date=" + date + " " + hour + ":" + min + "}";
    }
}
