package com.tencent.gcloud.msdk.core.interfaces;

import android.content.Intent;

/**
 * A pending request's handler for the activity events that answer it.
 */
public interface IActivityEventHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
