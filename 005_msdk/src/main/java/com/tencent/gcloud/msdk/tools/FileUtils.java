package com.tencent.gcloud.msdk.tools;

import android.content.Context;

import com.tencent.gcloud.msdk.api.MSDKPlatform;

import java.io.File;

/**
 * File helpers for the plugins.
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * The SDK's own folder, created if needed: on external storage when asked and available,
     * else in the app's files.
     */
    public String filePathForMSDK(boolean external) {
        Context context = MSDKPlatform.getActivity();
        File base = external ? context.getExternalFilesDir(null) : null;
        File dir = new File(base != null ? base : context.getFilesDir(), "msdk");
        if (!dir.exists() && !dir.mkdirs()) {
            MSDKLog.e("create " + dir + " failed");
        }
        return dir.getAbsolutePath();
    }
}
