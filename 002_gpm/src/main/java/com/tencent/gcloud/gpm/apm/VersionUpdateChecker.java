/*
 * Detects app version changes by comparing the current version string with the one stored under
 * APP_VERSION in the apm_cfg preferences. isVersionUpdated returns true and stores the current
 * value on first run or when the two differ, so a second call in a row returns false.
 */
package com.tencent.gcloud.gpm.apm;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.gcloud.gpm.utils.DeviceInfoHelper;
import com.tencent.gcloud.gpm.utils.GPMLogger;

public class VersionUpdateChecker {
    private Context mContext;
    private String mAppVersion;

    public VersionUpdateChecker(Context context, DeviceInfoHelper deviceInfoHelper) {
        mContext = context;
        // Example: dist version 1.2 and build version 30 give the string 1.230.
        mAppVersion = deviceInfoHelper.mAppDistVersion + String.valueOf(deviceInfoHelper.mAppBuildVersion);
    }

    private String getBundleCached() {
        SharedPreferences settings = null;
        String temp = Constant.strError;

        settings = mContext.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE);
        if (null != settings) {
            temp = settings.getString("APP_VERSION", Constant.strError);
        }

        return temp;
    }

    private void flushBundle() {
        SharedPreferences settings = null;
        settings = mContext.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE);
        if (null != settings) {
            SharedPreferences.Editor editor = settings.edit();

            if (null == editor) {
                return;
            }

            editor.putString("APP_VERSION", this.mAppVersion);
            // commit writes synchronously, so a later getBundleCached call already sees the new
            // version.
            editor.commit();

            GPMLogger.d("WriteVersionInfo");
        } else {
            GPMLogger.e("WriteVersionInfo error");
        }
    }


    public boolean isVersionUpdated() {
        if (null == mContext) {
            return false;
        }

        String cached = getBundleCached();
        // strError is the default for a missing key, so matching it marks a first run.
        if (cached.equals(Constant.strError)) {
            flushBundle();
            return true;
        }

        // version updated
        if (!this.mAppVersion.equals(cached)) {
            flushBundle();
            return true;
        }

        return false;

    }
}
