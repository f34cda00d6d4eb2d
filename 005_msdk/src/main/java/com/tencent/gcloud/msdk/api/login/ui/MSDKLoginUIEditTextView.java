/*
 * EditText subclass that passes all three standard view constructors straight to the superclass.
 * It can therefore be created in code or inflated from layout XML, with or without a default style
 * attribute.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the login screens.
 */
public class MSDKLoginUIEditTextView extends EditText {

    public MSDKLoginUIEditTextView(Context context) {
        super(context);
    }

    public MSDKLoginUIEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSDKLoginUIEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
