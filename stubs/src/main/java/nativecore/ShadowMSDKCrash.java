package nativecore;

import com.tencent.gcloud.msdk.api.crash.MSDKCrash;
import com.tencent.gcloud.msdk.api.crash.MSDKCrashObserver;
import com.tencent.gcloud.msdk.core.crash.CrashInterface;
import com.tencent.gcloud.msdk.tools.MSDKModules;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

/**
 * Stand-in for MSDKCrash's natives (libMSDKCore, not rebuilt): hands the game's crash calls to the
 * crash plugin (created and initialised once) and asks the game's crash observer for what it
 * attaches to a report.
 */
@Implements(MSDKCrash.class)
public class ShadowMSDKCrash {
    static final String PLUGIN = "com.tencent.gcloud.msdk.crash.BuglyCrash";
    static MSDKCrashObserver observer;
    static CrashInterface plugin;

    static void reset() {
        observer = null;
        plugin = null;
    }

    private static CrashInterface plugin() {
        if (plugin == null) {
            plugin = MSDKModules.getInstance().getChannelInstance(CrashInterface.class, PLUGIN);
            if (plugin != null) {
                plugin.init();
            }
        }
        return plugin;
    }

    @Implementation
    protected static void setCrashObserver(MSDKCrashObserver crashObserver) {
        observer = crashObserver;
        plugin();
    }

    @Implementation
    protected static void reportException(int errorType, String errorName, String errorMessage, String stack,
                                          HashMap<String, String> context) {
        if (NativeCore.handedToUiThread(() -> reportException(errorType, errorName, errorMessage, stack, context))) {
            return;
        }
        plugin().reportException(errorType, errorName, errorMessage, stack, context);
    }

    @Implementation
    protected static void setUserId(String userId) {
        if (NativeCore.handedToUiThread(() -> setUserId(userId))) {
            return;
        }
        plugin().setUserId(userId);
    }

    @Implementation
    protected static void setUserValue(String key, String value) {
        if (NativeCore.handedToUiThread(() -> setUserValue(key, value))) {
            return;
        }
        plugin().setUserValue(key, value);
    }

    @Implementation
    protected static void logInfo(int level, String tag, String msg) {
        if (NativeCore.handedToUiThread(() -> logInfo(level, tag, msg))) {
            return;
        }
        plugin().logInfo(level, tag, msg);
    }

    @Implementation
    protected static byte[] attachmentForException() {
        return observer == null ? null : observer.OnCrashExtDataNotify();
    }

    @Implementation
    protected static String attachmentMessageForException() {
        return observer == null ? "" : observer.OnCrashExtMessageNotify();
    }
}
