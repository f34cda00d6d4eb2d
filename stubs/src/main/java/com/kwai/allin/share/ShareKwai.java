package com.kwai.allin.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.kwai.opensdk.allin.client.AllInSDKClient;

/**
 * Stand-in for the Kwai share SDK (not served): a share starts the Kwai app with the content; the
 * app answers through the SDK's callback activity (extras error_code, error_msg and "share"),
 * which reaches the waiting listener.
 */
public class ShareKwai {
    public static final String ACTION_SHARE = "com.kwai.opensdk.SHARE";
    private static OnKwaiShareResult sPending;

    private static Activity activity() {
        try {
            java.lang.reflect.Field f = AllInSDKClient.class.getDeclaredField("sActivity");
            f.setAccessible(true);
            return (Activity) f.get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static boolean isKSAppInstalled() {
        Activity activity = activity();
        if (activity == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(AllInSDKClient.KWAI_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkShare(Class<?> type) {
        return type == KwaiVideo.class || type == KwaiMessage.class;
    }

    public static void share(Object content, OnKwaiShareResult listener) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(AllInSDKClient.KWAI_PACKAGE);
        if (content instanceof KwaiVideo) {
            ((KwaiVideo) content).fill(intent.putExtra("type", "video"));
        } else if (content instanceof KwaiMessage) {
            ((KwaiMessage) content).fill(intent.putExtra("type", "message"));
        } else {
            listener.onResult(6004, "type not supported", null);
            return;
        }
        sPending = listener;
        activity().startActivity(intent);
    }

    /** Hands the Kwai app's share answer to the waiting listener. */
    public static void onShareResult(Intent data) {
        OnKwaiShareResult listener = sPending;
        sPending = null;
        if (listener != null) {
            listener.onResult(data.getIntExtra(AllInSDKClient.EXTRA_ERROR_CODE, -1),
                    data.getStringExtra(AllInSDKClient.EXTRA_ERROR_MSG), null);
        }
    }
}
