package nativecore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.webview.MSDKWebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for MSDKWebView's natives (libMSDKCore and its web view, not in these folders): opens
 * the address in the device's browser with an ACTION_VIEW intent from the current activity.
 */
@Implements(MSDKWebView.class)
public class ShadowMSDKWebView {

    @Implementation
    protected static void openUrl(String url, int screenPortrait, boolean isStartBrowser, boolean isX5Close,
                                  String jsonStr, boolean isNeedEncode) {
        if (NativeCore.handedToUiThread(() -> openUrl(url, screenPortrait, isStartBrowser, isX5Close, jsonStr, isNeedEncode))) {
            return;
        }
        Activity activity = MSDKPlatform.getActivityCur() != null ? MSDKPlatform.getActivityCur() : MSDKPlatform.getActivity();
        NativeCore.event("webview|" + url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
