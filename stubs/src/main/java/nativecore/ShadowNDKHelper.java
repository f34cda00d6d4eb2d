package nativecore;

import com.tencent.gcloud.msdk.tools.NDKHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for NDKHelper's native (libMSDKCore, not rebuilt): on the UI thread it runs the call
 * that the core handed to runOnUIThread under that callback pointer.
 */
@Implements(NDKHelper.class)
public class ShadowNDKHelper {

    @Implementation
    protected void runOnUiThreadHandler(long callbackPtr, long argsPtr) {
        NativeCore.runOnUiThreadHandler(callbackPtr);
    }
}
