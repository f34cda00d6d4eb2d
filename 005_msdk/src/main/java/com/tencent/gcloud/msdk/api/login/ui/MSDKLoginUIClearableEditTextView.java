/*
 * Wraps an editable text field and a clear icon in one RelativeLayout. The constructor inflates
 * the pair into itself and seeds the text and hint from the view's custom XML attributes. Focus
 * and text-change callbacks share the hasFocus flag: they show the icon while the focused field
 * holds text and hide it when focus leaves. Tapping the icon empties the field.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.gcloud.msdk.core.R;

public class MSDKLoginUIClearableEditTextView extends RelativeLayout implements View.OnFocusChangeListener, View.OnClickListener, TextWatcher {

    private MSDKLoginUIEditTextView mEditTextView;
    private ImageView mImageView;

    public MSDKLoginUIClearableEditTextView(Context context) {
        this(context, null);
    }

    public MSDKLoginUIClearableEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MSDKLoginUIClearableEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.msdk_login_ui_clearable_edittext_view, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MSDKLoginUIClearableEditTextView);
        initView(typedArray);
        // Recycled only after initView has read the attributes it needs.
        typedArray.recycle();
    }

    private void initView(TypedArray typedArray) {
        mEditTextView = (MSDKLoginUIEditTextView) findViewById(R.id.etv_input);
        mImageView = (ImageView) findViewById(R.id.iv_icon);
        String textString = typedArray.getString(R.styleable.MSDKLoginUIClearableEditTextView_text);
        String hintTextString = typedArray.getString(R.styleable.MSDKLoginUIClearableEditTextView_hint_text);
        mEditTextView.setText(textString);
        mEditTextView.setHint(hintTextString);
        // The initial setText runs before the text watcher is attached, so the icon's visibility
        // for preset text is set here by hand.
        if (mEditTextView.getText().length() > 0) {
            mImageView.setVisibility(VISIBLE);
        }
        mImageView.setOnClickListener(this);
        // Returning false lets every key go on to the field's normal handling.
        mEditTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        mEditTextView.setOnFocusChangeListener(this);
        mEditTextView.addTextChangedListener(this);
    }

    public void setText(String text) {
        mEditTextView.setText(text);
    }

    public String getText() {
        return mEditTextView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_icon) {
            // Setting empty text also fires onTextChanged, which hides the icon when the field has
            // focus; the explicit GONE covers the case without focus.
            mEditTextView.setText("");
            mImageView.setVisibility(GONE);
        }
    }

    /**
     * Written by onFocusChange and read by onTextChanged. Text set from code while the field is
     * unfocused therefore leaves the icon as it was.
     */
    private boolean hasFocus;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            mImageView.setVisibility(mEditTextView.getText().length() > 0 ? VISIBLE: GONE);
        } else {
            // Losing focus hides the icon even if text remains.
            mImageView.setVisibility(GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            mImageView.setVisibility(mEditTextView.getText().length() > 0 ? VISIBLE: GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
