package nativecore;

import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for MSDKLog's natives (libMSDKCore, not rebuilt): prints the line.
 */
@Implements(MSDKLog.class)
public class ShadowMSDKLog {

    @Implementation
    protected static void d(String tag, String file, String method, int line, byte[] msg) {
        System.out.println("D/" + tag + " " + file + "." + method + ":" + line + " " + new String(msg));
    }

    @Implementation
    protected static void e(String tag, String file, String method, int line, byte[] msg) {
        System.out.println("E/" + tag + " " + file + "." + method + ":" + line + " " + new String(msg));
    }
}
