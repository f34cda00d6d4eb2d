package com.tencent.gcloud.msdk.api;

/**
 * Receives one result of an asynchronous call.
 */
public interface MSDKResultCallback<T> {
    void onResult(T ret);
}
