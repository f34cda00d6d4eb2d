package com.tencent.gcloud.msdk.api.login.ui;

import android.content.Context;

/**
 * The login screens' full-screen dialog (engine mode); the same dialog as the bind screens'.
 */
public class MSDKLoginUIDialog extends MSDKBindUIDialog {
    public MSDKLoginUIDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
