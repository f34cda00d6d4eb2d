/*
 * Shows short, centered text toasts through one lazily created shared instance that reuses a
 * single Toast and its inflated TextView across calls. The first showToast call builds the Toast
 * with the context it is given, and later calls only replace the text and show it again.
 * cancelToast hides the toast and drops both references, so the next showToast builds them again.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gcloud.msdk.core.R;

/**
 * 显示文字信息的 Toast
 *
 */

public class MSDKLoginUIToast {

    private static MSDKLoginUIToast instance;

    private Toast mToast;

    private TextView mTvToast;

    public static MSDKLoginUIToast getInstance() {
        if (instance == null) {
            instance = new MSDKLoginUIToast();
        }
        return instance;
    }

    /**
     * 显示文字信息 Toast
     */
    public void showToast(Context context, String message) {

        // The Toast and its TextView are built only here, so the context from the first call after
        // a cancel is the one the Toast keeps.
        if (mToast == null) {

            mToast = new Toast(context);

            mToast.setGravity(Gravity.CENTER, 0, 0);

            mToast.setDuration(Toast.LENGTH_SHORT);

            View view = LayoutInflater.from(context).inflate(R.layout.msdk_login_ui_toast, null);

            mTvToast = (TextView) view.findViewById(R.id.msdk_login_ui_toast_textview);

            mToast.setView(view);
        }

        // mTvToast is safe to use here because it is always assigned together with mToast and
        // cleared together with it.
        mTvToast.setText(message);

        mToast.show();
    }

    /**
     * 显示资源文件中的文字信息 Toast
     */
    public void showToast(Context context, int messageId) {

        // Resolves the string through the given context and then takes the same path as a text
        // message.
        String message = context.getString(messageId);

        showToast(context, message);
    }

    /**
     * 取消 Toast
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();

            mToast = null;
            mTvToast = null;
        }

    }
}
