package com.tencent.gcloud.msdk.core.interfaces;

import android.content.Intent;

/**
 * A lifecycle observer that is also handed every launch and new intent, to find a wake-up login.
 */
public interface IWakeup {
    void notifyReceiveIntent(Intent intent);
}
