package nativecore;

import com.tencent.gcloud.msdk.api.account.MSDKAccount;
import com.tencent.gcloud.msdk.api.account.MSDKAccountObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for MSDKAccount's natives (libMSDKCore, not rebuilt): keeps the game's observer.
 */
@Implements(MSDKAccount.class)
public class ShadowMSDKAccount {

    @Implementation
    protected static void setAccountObserver(MSDKAccountObserver observer) {
        NativeCore.accountObserver = observer;
    }
}
