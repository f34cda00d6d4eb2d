package com.tencent.gcloud.httpdns.platform;

/**
 * What the message channel to the engine needs: the JNI class the native side talks through and
 * the engine object that receives the messages.
 */
public interface IMessageChannelConfig {
    Class<?> getJniClass();

    String getUnityGameObjectName();
}
