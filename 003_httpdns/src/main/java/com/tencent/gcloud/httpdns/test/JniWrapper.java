package com.tencent.gcloud.httpdns.test;

import com.tencent.gcloud.httpdns.platform.Message;
import com.tencent.gcloud.httpdns.platform.Platform;

/**
 * The JNI class of the message channel: the native resolver calls it to send a message to the
 * engine.
 */
public final class JniWrapper {
    private JniWrapper() {
    }

    public static void sendMessage(String methodName, String content, boolean runOnPlatformSpecificThread) {
        Platform.sendMessage(new Message(methodName, content, runOnPlatformSpecificThread));
    }
}
