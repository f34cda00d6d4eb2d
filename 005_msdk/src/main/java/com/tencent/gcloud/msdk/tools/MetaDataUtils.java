/*
 * Reads typed meta-data values declared in the app manifest, at application level or on the
 * current activity. The reader returns the caller's default when the package manager, the
 * meta-data bundle or the lookup is unavailable. Each reader asks PackageManager for the info with
 * GET_META_DATA and then reads one key from its metaData bundle. Lookup errors are logged at debug
 * level and not rethrown.
 */
package com.tencent.gcloud.msdk.tools;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {

    /**
     * 从 AndroidManifest.xml 的 application 标签中
     * 读取 String 类型的 meta-data
     */
    public static String readFromAppLN(Context context, String key, String defVal) {
        String ret = defVal;

        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            ApplicationInfo applicationInfo = null;
            try {
                // Without GET_META_DATA, metaData is left null and the default would always be
                // returned.
                applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // metaData is null when no meta-data is declared at all, and ret then keeps
                // defVal.
                if (applicationInfo.metaData != null) {
                    ret = applicationInfo.metaData.getString(key, defVal);
                }
            } catch (PackageManager.NameNotFoundException e) {
                MSDKLog.d(e.getMessage());
            } catch (ClassCastException e) {
                MSDKLog.d(e.getMessage());
            }
        }

        return ret;
    }

    /**
     * 从 AndroidManifest.xml 的 application 标签中
     * 读取 Bool 类型的 meta-data
     */
    public static boolean readFromAppLN(Context context, String key, boolean defVal) {
        boolean ret = defVal;

        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null) {
                    // Bundle.getBoolean gives defVal when the key is absent, so only a manifest
                    // value stored as a boolean changes ret.
                    ret = applicationInfo.metaData.getBoolean(key, defVal);
                }
            } catch (PackageManager.NameNotFoundException e) {
                MSDKLog.d(e.getMessage());
            } catch (ClassCastException e) {
                MSDKLog.d(e.getMessage());
            }
        }

        return ret;
    }

    /**
     * 从 AndroidManifest.xml 的 application 标签中
     * 读取 int 类型的 meta-data
     */
    public static int readFromAppLN(Context context, String key, int defVal) {
        int ret = defVal;

        // Unlike the String and boolean overloads, this one checks for a null context and returns
        // defVal at once.
        if (context == null) {
            return ret;
        }

        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null) {
                    ret = applicationInfo.metaData.getInt(key, defVal);
                }
            } catch (PackageManager.NameNotFoundException e) {
                MSDKLog.d(e.getMessage());
            } catch (Exception e) {
                MSDKLog.d(e.getMessage());
            }
        }

        return ret;
    }

    /**
     * 从 AndroidManifest.xml 的 Activity 标签中
     * 读取 String 类型的 meta-data
     */
    public static String readFromACT(Context context, String key, String defVal) {
        String ret = defVal;

        PackageManager pm = context.getPackageManager();
        // Only an Activity has a ComponentName to look up, so any other Context skips the query
        // and returns defVal.
        if (context instanceof Activity) {
            ComponentName cn = ((Activity) context).getComponentName();
            ActivityInfo activityInfo = null;
            try {
                // Reads the meta-data declared on this activity's own manifest entry, not on the
                // application tag.
                activityInfo = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
                if (activityInfo.metaData != null) {
                    ret = activityInfo.metaData.getString(key, defVal);
                }
            } catch (PackageManager.NameNotFoundException e) {
                MSDKLog.d(e.getMessage());
            }
        }

        return ret;
    }
}
