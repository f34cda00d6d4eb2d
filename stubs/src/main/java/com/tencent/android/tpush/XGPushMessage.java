package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's message fields (push service, not served): title, content and the
 * custom content of a pass-through message or a notification.
 */
public abstract class XGPushMessage {
    final String title;
    final String content;
    final String customContent;

    XGPushMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{title=" + title + ", content=" + content + ", customContent=" + customContent + "}";
    }
}
