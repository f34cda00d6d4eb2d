package nativecore;

import android.app.ActivityThread;
import android.content.pm.PackageManager;

import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.api.tools.MSDKTools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for MSDKTools' natives (libMSDKCore, not rebuilt): asks the package manager whether an
 * app is installed, and answers the current login's channel open id.
 */
@Implements(MSDKTools.class)
public class ShadowMSDKTools {

    @Implementation
    protected static boolean isAppInstalled(String packageName) {
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Implementation
    protected static String getLoginChannelOpenID(String channel) {
        MSDKLoginRet login = NativeCore.loginRet();
        return login != null && channel != null && channel.equals(login.channel) ? login.channelOpenID : "";
    }
}
