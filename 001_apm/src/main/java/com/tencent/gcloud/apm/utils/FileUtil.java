package com.tencent.gcloud.apm.utils;

import android.content.Context;

import java.io.File;

/**
 * Housekeeping of APM's own files.
 */
public class FileUtil {
    /** Files of APM's in the app's files folder that are older than this are removed. */
    private static final long MAX_AGE_MS = 7L * 24 * 3600 * 1000;

    /** Removes APM's stale files ("apm_" and "tri_" names); returns how many were removed. */
    public static int cleanSpace(Context context) {
        File[] files = context.getFilesDir().listFiles();
        if (files == null) {
            return 0;
        }
        int removed = 0;
        long now = System.currentTimeMillis();
        for (File file : files) {
            String name = file.getName();
            if ((name.startsWith("apm_") || name.startsWith("tri_")) && file.isFile()
                    && now - file.lastModified() > MAX_AGE_MS && file.delete()) {
                removed++;
            }
        }
        return removed;
    }
}
