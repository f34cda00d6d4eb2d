/*
 * Connects the native MSDKCore library to Java. Static methods load the native libraries once, and
 * instance methods answer device, app and locale queries and post native callbacks onto the UI
 * thread. Most instance methods first call checkSOLoaded and return an empty or zero value until
 * loadSO has succeeded. After that they read from MSDKPlatform's activity or MSDKDeviceInfo.
 * Library loading tries a reflective plugin loader first and falls back to System.loadLibrary.
 */
package com.tencent.gcloud.msdk.tools;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.os.Looper;
import android.util.Log;

import com.tencent.gcloud.msdk.api.MSDKPlatform;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

public class NDKHelper {

    /**
     * Set only once MSDKCore loads successfully, and every checkSOLoaded gate reads it.
     */
    protected static boolean mIsLoadedSO = false;
    /**
     * Re-entry guard: while it is true, a nested loadSO call skips loading and returns the current
     * state.
     */
    private static boolean mIsLoadingSO = false;

    public static boolean loadSO() {
        if (!mIsLoadedSO && !mIsLoadingSO) {
            mIsLoadingSO = true;
            MSDKLog.d("try to load MSDKCore.so");

            /*
             * 加载 TDataMaster.so
             */
            loadPluginByReflection("TDataMaster");
            /*
             * 加载 MSDKCore.so
             */
            boolean ifSuccess = loadPluginByReflection("MSDKCore");

            if (ifSuccess) {
                mIsLoadedSO = true;
            } else {
                Log.d("MSDK", "MSDKCore.so loading failed.");
            }
        } else {
            MSDKLog.d("MSDKCore.so have been loaded");
        }

        // Cleared on every exit, including the already-loaded branch, so the next call can retry a
        // failed load.
        mIsLoadingSO = false;
        return mIsLoadedSO;
    }

    public static boolean checkSOLoaded() {
        // Returns false until a load has succeeded.
        if (!mIsLoadedSO) {
            Log.e("NDKHelper", "--------------------------------------------" +
                    "\n.so has not been loaded. To use JNI helper, please initialize with \nMSDKPlatform" +
                    ".initialize (Activity activity);" +
                    "\n--------------------------------------------\n");
            return false;
        }

        return true;
    }

    public boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * The two pointers go unchanged to runOnUiThreadHandler on the activity's UI thread; nothing
     * is posted if the library is not loaded.
     */
    public void runOnUIThread(final long callbackPtr, final long argsPtr) {
        if (!checkSOLoaded())
            return;

        MSDKPlatform.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runOnUiThreadHandler(callbackPtr, argsPtr);
            }
        });
    }

    /**
     * Implemented in the loaded native library, so it must not be called before loadSO succeeds.
     */
    public native void runOnUiThreadHandler(final long callbackPtr, final long argsPtr);

    public String getPackageName() {
        if (!checkSOLoaded())
            return "";
        return MSDKPlatform.getActivity().getPackageName();
    }

    public String getAppVersion() {
        if (!checkSOLoaded())
            return "";

        return MSDKDeviceInfo.getAppVersion();
    }

    /* 游戏 gradle 中配置的 versionCode */
    public String getGameVersionCode() {
        try {
            PackageManager manager = MSDKPlatform.getActivity().getPackageManager();
            // This method has no checkSOLoaded gate of its own, but getPackageName returns an
            // empty string before the library loads. Any lookup failure reaches the catch and
            // returns "".
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            int versionCode = info.versionCode;
            return String.valueOf(versionCode);
        } catch (Exception e) {
            Log.e("getGameVersionCode fail", e.getMessage());
            return "";
        }
    }

    /* 游戏 gradle 中配置的 versionName */
    public String getGameVersionName() {
        try {
            PackageManager manager = MSDKPlatform.getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            Log.e("getGameVersionName fail", e.getMessage());
            return "";
        }
    }

    public float getScreenDPI() {
        if (!checkSOLoaded())
            return 0.0f;
        return MSDKDeviceInfo.getScreenDPI();
    }

    public String getScreenResolution() {
        if (!checkSOLoaded())
            return "";
        return MSDKDeviceInfo.getScreenResolution();
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getAPN() {
        if (!checkSOLoaded())
            return "";
        return MSDKDeviceInfo.getAPN();
    }

    public String getRAMInfo() {
        if (!checkSOLoaded())
            return "";
        return MSDKDeviceInfo.getRAMInfo();
    }

    public String getROMInfo() {
        if (!checkSOLoaded())
            return "";
        return MSDKDeviceInfo.getROMInfo();
    }

    public String getCPUInfo() {
        if (!checkSOLoaded())
            return "";
        return MSDKDeviceInfo.getCpuInfo();
    }

    public String getCurrentLanguage() {
        Locale l;
        // LocaleList exists from API 24 and its first entry is the user's top-priority locale;
        // older releases fall back to Locale.getDefault.
        if (Build.VERSION.SDK_INT >= 24) {
            l = LocaleList.getDefault().get(0);
        } else {
            l = Locale.getDefault();
        }
        // getLanguage returns only the language code, so a locale such as en_US gives "en".
        return l.getLanguage();
    }

    public boolean isAppInstalled(String appName) {
        if (!checkSOLoaded())
            return false;
        return MSDKDeviceInfo.isAppInstalled(MSDKPlatform.getActivity(), appName);
    }

    public String getUUID() {
        // Each call creates a new random UUID and stores nothing, so repeated calls give different
        // values.
        return UUID.randomUUID().
                toString();
    }

    public static boolean loadPluginByReflection(String pluginName) {
        try {
            // The plugin loader class is looked up by name. If it is absent, or anything in the
            // reflective call throws, the catch falls back to System.loadLibrary.
            Class<?> clz = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
            Method m = clz.getDeclaredMethod("loadLibrary", String.class);
            m.invoke(clz, pluginName);
        } catch (Exception e) {
            try {
                System.loadLibrary(pluginName);
            } catch (UnsatisfiedLinkError | SecurityException e2) {
                e2.printStackTrace();
                return false;
            }
        }
        // true means one of the two paths loaded the library.
        return true;
    }

    public static void JNIONLoad() {
        // When IT.isDebug() returns true, this prints the stack trace of an exception it never
        // throws, so the log shows the call chain that reached this method.
        if (IT.isDebug()) {
            Exception exp = new Exception("###### WHO INVOKE MSDKCore.SO ######");
            exp.printStackTrace();

        }
    }
}
