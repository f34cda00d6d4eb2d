package com.tencent.gcloud.msdk.api.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * Dialog that hosts the bind UI when the UE4 path is used.
 */
public class MSDKLoginUIDialog extends Dialog {
    public MSDKLoginUIDialog(Context context) {
        super(context);
    }

    public MSDKLoginUIDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    
    protected MSDKLoginUIDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public Bundle onSaveInstanceState() {
        return super.onSaveInstanceState();
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Reports whether the decor view is VISIBLE; false when the dialog has no window.
     */
    public boolean isVisible() {
        if (getWindow() != null) {
            return getWindow().getDecorView().getVisibility() == View.VISIBLE;
        }
        else {
            return false;
        }
    }
}
