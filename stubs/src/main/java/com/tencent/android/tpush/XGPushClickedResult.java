package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's clicked notification (push service, not served).
 */
public class XGPushClickedResult extends XGPushMessage {
    XGPushClickedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
