package nativecore;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.MSDKCPPCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for MSDKCPPCallback's native hand-back (libMSDKCore, not rebuilt): records the result
 * with the function pointer it was meant for.
 */
@Implements(MSDKCPPCallback.class)
public class ShadowMSDKCPPCallback {

    @Implementation
    protected static void onCallback(long ptr, long thiz, MSDKRet msdkRet) {
        NativeCore.event("callback|" + ptr + "|" + thiz + "|" + (msdkRet == null ? null : msdkRet.toUnityString()));
    }
}
