/*
 * Detects whether the app version differs from the one stored on the device. isVersionUpdated
 * compares the current version with the string saved under "APP_VERSION" in the "apm_cfg"
 * preferences. On a first run or a mismatch it writes the current version back, so a second call
 * in the same run returns false.
 */
package com.tencent.gcloud.apm.apm;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.gcloud.apm.utils.DeviceInfoHelper;
import com.tencent.gcloud.apm.utils.TApmLogger;

public class VersionUpdateChecker {

    private Context mContext;

    private String mAppVersion;

    public VersionUpdateChecker(Context context, DeviceInfoHelper deviceInfo)
    {
        mContext = context;

        // The stored key is the dist version followed directly by the build number, e.g. "1.2" and
        // 5 give "1.25".
        mAppVersion = deviceInfo.mAppDistVersion + String.valueOf(deviceInfo.mAppBuildVersion);
    }

    private String getBundleCached()
    {
        SharedPreferences settings = mContext.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE);

        String temp = Constant.strError;
        if(settings != null)
            temp = settings.getString("APP_VERSION", Constant.strError);

        return temp;
    }

    private void flushBundle()
    {
        SharedPreferences settings = mContext.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE);
        if(settings != null)
        {

            SharedPreferences.Editor editor = settings.edit();
            if(editor == null)
                return;

            editor.putString("APP_VERSION",mAppVersion);
            // commit writes synchronously, so the new version is stored before isVersionUpdated
            // returns.
            editor.commit();

            TApmLogger.d("WriteVersionInfo");

        }
        else
        {
            TApmLogger.e("WriteVersionInfo error");
        }
    }

    public boolean isVersionUpdated()
    {

        if(mContext == null)
        {

            return false;
        }

        /**
         *版本变化时更新缓存版本
         */
        String cached = getBundleCached();
        // Constant.strError is also the default when the key is absent, so a fresh install counts
        // as an update.
        if(cached.equals(Constant.strError))
        {

            flushBundle();
            return true;
        }

        if(!mAppVersion.equals(cached))
        {
            flushBundle();
            return true;
        }
        return false;
    }
}
