package com.tencent.gcloud.apm.utils;

import android.app.Application;
import android.content.Context;

/**
 * The application of a context; null when there is none.
 */
public class ApplicationProvider {
    public static Application get(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app instanceof Application ? (Application) app : null;
    }
}
