package nativecore;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.tools.IT;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the natives of MSDK's IT (libMSDKCore, not rebuilt), answered by NativeCore.
 */
@Implements(IT.class)
public class ShadowIT {

    @Implementation
    protected static String getConfig(String key, String defVal) {
        return NativeCore.config(key, defVal);
    }

    @Implementation
    protected static boolean getDebugConfig(String key, boolean defVal) {
        String value = NativeCore.config(key, null);
        return value == null ? defVal : "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    @Implementation
    protected static String createSequenceId() {
        return NativeCore.newSequenceId();
    }

    @Implementation
    protected static String getRetMsg(int flag) {
        return MSDKErrorCode.get(flag);
    }

    @Implementation
    protected static void onPluginRetCallback(int observerId, MSDKRet ret, String seqId) {
        NativeCore.onPluginRet(observerId, ret, seqId);
    }

    @Implementation
    protected static void reportNative(String retCode, String pluginVersion, String pluginName, String invokeType,
                                       String className, String methodName, int lineNum, String seqID, String errMsg) {
        NativeCore.event("report|" + retCode + "|" + pluginVersion + "|" + pluginName + "|" + invokeType
                + "|" + className + "." + methodName + ":" + lineNum + "|" + seqID + "|" + errMsg);
    }

    @Implementation
    protected static void notifyNetworkChanged(int networkType) {
        NativeCore.event("network|" + networkType);
    }
}
