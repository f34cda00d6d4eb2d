package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for support-v4's ContextCompat (served only as an AAR): hands on to the Android API.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
