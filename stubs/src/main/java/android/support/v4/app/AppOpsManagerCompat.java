package android.support.v4.app;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * Stand-in for support-v4's AppOpsManagerCompat (served only as an AAR): hands on to the Android
 * API.
 */
public class AppOpsManagerCompat {
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static int noteProxyOp(Context context, String op, String proxiedPackageName) {
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        return appOps.noteProxyOp(op, proxiedPackageName);
    }
}
