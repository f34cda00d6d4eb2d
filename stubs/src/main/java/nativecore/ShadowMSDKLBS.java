package nativecore;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.lbs.MSDKLBS;
import com.tencent.gcloud.msdk.api.lbs.MSDKLBSObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;

/**
 * Stand-in for MSDKLBS's natives (libMSDKCore, not rebuilt): keeps the game's observer and asks the
 * location plugin (com.tencent.gcloud.msdk.lbs.MSDKLBS, found by name) for the location.
 */
@Implements(MSDKLBS.class)
public class ShadowMSDKLBS {
    static final String PLUGIN = "com.tencent.gcloud.msdk.lbs.MSDKLBS";
    static final int METHOD_GET_LOCATION = 0x4bb;

    @Implementation
    protected static void setLBSObserver(MSDKLBSObserver observer) {
        NativeCore.lbsObserver = observer;
    }

    @Implementation
    protected static void GetLocation() {
        if (NativeCore.handedToUiThread(() -> GetLocation())) {
            return;
        }
        MSDKBaseParams params = new MSDKBaseParams();
        params.seqID = NativeCore.newSequenceId();
        params.methodID = METHOD_GET_LOCATION;
        try {
            Method get = Class.forName(PLUGIN).getMethod("getLocationInfo", MSDKBaseParams.class);
            get.invoke(null, params);
        } catch (ReflectiveOperationException e) {
            System.out.println("MSDKCore: no location plugin: " + e);
        }
    }
}
