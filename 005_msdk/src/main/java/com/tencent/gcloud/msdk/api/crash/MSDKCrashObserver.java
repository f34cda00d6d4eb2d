package com.tencent.gcloud.msdk.api.crash;

/**
 * Asked by the crash plugin for what the game attaches to a crash report.
 */
public interface MSDKCrashObserver {

    /**
     * @return text attached to the report
     */
    String OnCrashExtMessageNotify();

    /**
     * @return binary data attached to the report
     */
    byte[] OnCrashExtDataNotify();
}
