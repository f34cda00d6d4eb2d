package com.tencent.gcloud.msdk.api.login.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gcloud.msdk.tools.IT;

/**
 * Verification code entry: one box per digit (MSDK_BIND_UI_VERIFY_CODE_LENGTH, default 6) over a
 * single input field. The listener hears inputComplete when every box is filled and
 * invalidContent otherwise.
 */
public class MSDKVerifyCodeView extends LinearLayout {
    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }

    private final EditText mInput;
    private final TextView[] mBoxes;
    private InputCompleteListener mListener;

    public MSDKVerifyCodeView(Context context) {
        this(context, null);
    }

    public MSDKVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int length = IT.getConfig("MSDK_BIND_UI_VERIFY_CODE_LENGTH", 6);
        mBoxes = new TextView[Math.max(1, length)];
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < mBoxes.length; i++) {
            mBoxes[i] = new TextView(context);
            mBoxes[i].setGravity(Gravity.CENTER);
            mBoxes[i].setMinEms(1);
            row.addView(mBoxes[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mBoxes.length)});
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < mBoxes.length; i++) {
                    mBoxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (mListener != null) {
                    if (s.length() == mBoxes.length) {
                        mListener.inputComplete();
                    } else {
                        mListener.invalidContent();
                    }
                }
            }
        });
        addView(row);
        addView(mInput);
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    public String getEditContent() {
        return mInput.getText().toString();
    }

    public EditText getEditText() {
        return mInput;
    }
}
