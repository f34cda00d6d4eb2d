package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's pass-through message (push service, not served).
 */
public class XGPushTextMessage extends XGPushMessage {
    XGPushTextMessage(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
