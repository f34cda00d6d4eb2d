/*
 * Asks the activity manager for this process's memory info and reads its total PSS. Each call also
 * stores the value, so other code can read the last measurement without measuring again.
 */
package com.tencent.gcloud.apm.apm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

/**
 * Measures the process's PSS in KB and keeps the last value.
 */
public class PssFetcher {
    private static volatile int sPssCache = 0;

    public static int getsPssCache() {
        return sPssCache;
    }

    public static int getPssMemorySize(Context context) {
        int pss = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{Process.myPid()});
            if (infos != null && infos.length > 0 && infos[0] != null) {
                pss = infos[0].getTotalPss();
            }
        }
        // The value is stored even when it is zero, so a failed read resets the cache to 0.
        sPssCache = pss;
        return pss;
    }
}
