/*
 * Static entry points for tool features. Seven methods are native, and the four GetConfig
 * overloads look up a config value by key through IT.getConfig, passing a default of the matching
 * type. Java picks the overload from the default's static type, so GetConfig(k, 5) uses the int
 * version and GetConfig(k, 5L) uses the long one.
 */
package com.tencent.gcloud.msdk.api.tools;

import com.tencent.gcloud.msdk.tools.IT;

public class MSDKTools {
    public static native void setToolsObserver(MSDKToolsObserver tools);

    public static native boolean isAppInstalled(String packageName);

    public static native void openDeepLink(String url);

    public static native boolean convertShortUrl(String url, String channel);

    public static String GetConfig(String key, String def) {
        return IT.getConfig(key, def);
    }

    public static boolean GetConfig(String key, boolean def) {
        return IT.getConfig(key, def);
    }

    public static int GetConfig(String key, int def) {
        return IT.getConfig(key, def);
    }

    public static long GetConfig(String key, long def) {
        return IT.getConfig(key, def);
    }

    public static native boolean openPrajnaWebView(String jsonReq);
    public static native boolean reportPrajna(String eventName);
    public static native String getLoginChannelOpenID(String channel);
}
