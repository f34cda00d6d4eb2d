/*
 * Immutable value that names a method to call and carries its payload, with a flag asking for a
 * platform-specific thread; construction rejects an empty name or empty content.
 */
package com.tencent.gcloud.httpdns.platform;

import android.text.TextUtils;

public final class Message {

    public final String methodName;
    public final String content;
    public final boolean runOnPlatformSpecificThread;

    /**
     * Defaults the thread flag to false.
     */
    public Message(String methodName, String content) {
        this(methodName, content, false);
    }

    public Message(String methodName, String content, boolean runOnPlatformSpecificThread) {
        // TextUtils.isEmpty treats null and "" alike, so both throw.
        if (TextUtils.isEmpty(methodName)) {
            throw new IllegalArgumentException("methodName can not be empty");
        }
        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException("content can not be empty");
        }
        this.methodName = methodName;
        this.content = content;
        this.runOnPlatformSpecificThread = runOnPlatformSpecificThread;
    }

}
