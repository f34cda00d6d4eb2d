/*
 * Static queries for device facts. Each reads through the activity that MSDKPlatform holds at the
 * time of the call, and most return strings. Screen, network, memory and storage come from Android
 * system services. The processor name comes from /proc/cpuinfo, with the core count as fallback.
 * App presence comes from the package manager.
 */
package com.tencent.gcloud.msdk.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.tencent.gcloud.msdk.api.MSDKPlatform;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device facts for the native core, read from the current activity.
 */
public class MSDKDeviceInfo {

    private static Activity activity() {
        // Looked up on every call, so each query uses whichever activity is current.
        return MSDKPlatform.getActivity();
    }

    public static String getAppVersion() {
        return IT.getAppVersion(activity().getPackageName());
    }

    public static float getScreenDPI() {
        // densityDpi is an int widened to float, for example 480 becomes 480.0.
        return activity().getResources().getDisplayMetrics().densityDpi;
    }

    public static String getScreenResolution() {
        DisplayMetrics dm = activity().getResources().getDisplayMetrics();
        // Pixel size in the current orientation, for example "1080*2340"; the two numbers swap
        // when the screen rotates.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * "wifi", the mobile network's extra info (its access point name), or "" when offline.
     */
    public static String getAPN() {
        ConnectivityManager cm = (ConnectivityManager) activity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and having no active network both end in the empty string.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Without extra info the network's type name is returned instead, for example "MOBILE".
        return info.getExtraInfo() == null ? info.getTypeName() : info.getExtraInfo();
    }

    /**
     * Total memory in MB.
     */
    public static String getRAMInfo() {
        ActivityManager am = (ActivityManager) activity().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Integer division drops the remainder; for example 3,900,000,000 bytes gives 3719.
        return String.valueOf(mi.totalMem / (1024 * 1024));
    }

    /**
     * Size of the data partition in MB.
     */
    public static String getROMInfo() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Total size of the partition, not free space, rounded down to whole MB.
        return String.valueOf(stat.getTotalBytes() / (1024 * 1024));
    }

    /**
     * The processor's name from /proc/cpuinfo, else the number of cores.
     */
    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    // The first matching line wins, and everything after its first colon is
                    // returned, trimmed. A line with no colon is returned whole, because indexOf
                    // gives -1.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            MSDKLog.d("read cpuinfo failed : " + e.getMessage());
        }
        // Also reached when the file can't be read or has neither kind of line.
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            // Flags 0 asks for the bare package info; only whether it exists matters.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
