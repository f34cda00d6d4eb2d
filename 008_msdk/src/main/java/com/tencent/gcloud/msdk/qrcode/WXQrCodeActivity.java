/*
 * Builds its views in code and acts on the "action" extra of each intent it gets, both at creation
 * and as a new intent to the running activity; any other or missing action changes nothing.
 */
package com.tencent.gcloud.msdk.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gcloud.msdk.tools.MSDKLog;

/**
 * Shows the WeChat sign-in QR code that QRLogin hands it, then the scanned state, and closes when
 * the sign-in ends. Leaving it with back cancels the sign-in.
 */
public class WXQrCodeActivity extends Activity {
    public static final String ACTION_READY = "com.tencent.msdk.weixin.qrcode.QRCODE_READY";
    public static final String ACTION_SCANNED = "com.tencent.msdk.weixin.qrcode.QRCODE_SCANNED";
    public static final String ACTION_HIDE = "com.tencent.msdk.weixin.qrcode.HIDE_AUTH";

    private ImageView mQrImage;
    private TextView mStatus;
    private boolean mFinishedByAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        mQrImage = new ImageView(this);
        mStatus = new TextView(this);
        mStatus.setGravity(Gravity.CENTER);
        // The QR image is a fixed 600 by 600 pixel box.
        root.addView(mQrImage, new LinearLayout.LayoutParams(600, 600));
        root.addView(mStatus);
        setContentView(root);
        show(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the latest intent.
        setIntent(intent);
        show(intent);
    }

    private void show(Intent intent) {
        String action = intent == null ? null : intent.getStringExtra("action");
        MSDKLog.d("WXQrCodeActivity action : " + action);
        if (ACTION_READY.equals(action)) {
            // decodeFile returns null for a path it cannot decode, which leaves the image empty.
            mQrImage.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("qrcode_img")));
            mStatus.setText("Scan with WeChat to sign in");
        } else if (ACTION_SCANNED.equals(action)) {
            mStatus.setText("Scanned. Confirm the sign-in in WeChat");
        } else if (ACTION_HIDE.equals(action)) {
            // Set before finish so that a back press arriving afterwards does not cancel a sign-in
            // that has already ended.
            mFinishedByAuth = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!mFinishedByAuth) {
            // A back press before the sign-in ends cancels it, then super closes the activity.
            QRLogin.getInstance(null).cancel(true);
        }
        super.onBackPressed();
    }
}
