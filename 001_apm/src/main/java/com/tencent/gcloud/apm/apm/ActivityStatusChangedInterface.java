package com.tencent.gcloud.apm.apm;

/**
 * Told when the app goes to the background or the front, and when its last activity is destroyed.
 */
public interface ActivityStatusChangedInterface {
    void background();

    void foreground();

    void onDestroy();
}
