package com.tencent.gcloud.apm.messageobserver;

/**
 * Receives a message meant for the engine.
 */
public interface IMessageObserver {
    void onMessage(String msg);
}
