/*
 * A code-entry widget: an invisible numeric EditText with a row of outlined TextViews drawn over
 * it. Each text change copies one character into each box and clears the rest. It then tells the
 * listener whether the code fills every box. The length comes from config at construction and
 * fixes both the box count and the input's maximum length.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gcloud.msdk.tools.IT;

/**
 * Verification code entry: one outlined box per digit (MSDK_BIND_UI_VERIFY_CODE_LENGTH, default 6)
 * over a single input field that takes the typing unseen. The listener hears inputComplete when
 * every box is filled and invalidContent otherwise.
 */
public class MSDKVerifyCodeView extends FrameLayout {
    /**
     * Called from afterTextChanged on every edit, and only when a listener is set.
     */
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
        // Read once, so a later config change does not affect an existing view.
        int length = IT.getConfig("MSDK_BIND_UI_VERIFY_CODE_LENGTH", 6);
        // A zero or negative config value still gives one box; for example 0 gives a single box
        // and a one-digit limit.
        mBoxes = new TextView[Math.max(1, length)];
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < mBoxes.length; i++) {
            mBoxes[i] = new TextView(context);
            mBoxes[i].setGravity(Gravity.CENTER);
            mBoxes[i].setMinEms(1);
            mBoxes[i].setTextColor(Color.WHITE);
            mBoxes[i].setTextSize(20);
            GradientDrawable outline = new GradientDrawable();
            outline.setStroke(2, Color.LTGRAY);
            mBoxes[i].setBackground(outline);
            // Zero width with weight 1 splits the row's width equally among the boxes.
            LinearLayout.LayoutParams box = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            box.setMargins(6, 6, 6, 6);
            row.addView(mBoxes[i], box);
        }
        mInput = new EditText(context);
        // Transparent text and no cursor hide the typed digits, so they show only in the boxes.
        mInput.setTextColor(Color.TRANSPARENT);
        mInput.setCursorVisible(false);
        mInput.setBackground(null);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at the box count, so afterTextChanged never gets more characters than
        // there are boxes.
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
                    // Boxes past the text length are cleared, so deleting a digit empties its box.
                    // For example "123" with six boxes fills the first three and blanks the other
                    // three.
                    mBoxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (mListener != null) {
                    // Runs on every change, so the listener hears invalidContent after each
                    // keystroke before the last, and again whenever a digit is deleted.
                    if (s.length() == mBoxes.length) {
                        mListener.inputComplete();
                    } else {
                        mListener.invalidContent();
                    }
                }
            }
        });
        // The field lies under the boxes, which let a tap through to it.
        addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, so the row is drawn over the input field in the FrameLayout.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    public String getEditContent() {
        // Read from the hidden field, not the boxes; it may be shorter than the box count.
        return mInput.getText().toString();
    }
}
