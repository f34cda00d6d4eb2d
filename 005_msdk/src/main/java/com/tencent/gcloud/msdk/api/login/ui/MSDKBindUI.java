/*
 * Runs an email-binding flow over the current activity: an email entry page, then a
 * verification-code page, then a success page. The views are hosted either as a view added to the
 * activity's content layout or inside a transparent full-screen dialog; the "isUE4Engine" flag in
 * the login params' extra JSON picks which. openBindUI stores the sequence id and the terms and
 * privacy URLs, then builds the views and wires their listeners. Results of the asynchronous
 * account and bind calls come back through checkHandleAccountRetInBindUI and checkHandleInBindUI,
 * which move between pages only while isBindUIOpen is true. destroyBindUIView takes down whichever
 * host was used and clears the view references.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.account.MSDKAccountRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

/**
 * <p>MSDK绑定邮箱界面.
 */
public class MSDKBindUI implements MSDKBindUIEnterVerifyCodeLayout.OnClickListener {

    /**
     * Set true when the views are built and false by the close button and by destroyBindUIView;
     * while it is false, both check methods return false at once.
     */
    private boolean isBindUIOpen = false;
    /**
     * Overwritten from the extra JSON on every openBindUI call. It selects the dialog host (true)
     * or the content-view host (false), and destroyBindUIView reads it again to undo the same
     * host.
     */
    private boolean isUE4Engine = true;
    private Activity mActivity;
    /**
     * Taken from isReceiveEmail of the last successful register-status result, and used to hide or
     * show the receive-email group on the verification-code page.
     */
    private boolean mIsAlreadyReceiveEmail;

    // Unity UI 
    private ViewGroup mParentLayout;
    /**
     * The container as added to mParentLayout on the content-view path, kept so teardown removes
     * exactly that view.
     */
    private ViewGroup mCurrentView;

    // UE4 UI
    private MSDKBindUIDialog mBindUIContainerDialog;
    
    /**
     * Sequence id of the open call, attached to the user-cancel result sent when the close button
     * is pressed.
     */
    private String mSeqId;
    /**
     * Email text captured when a verification code has been sent, and handed to the
     * verification-code page.
     */
    private String mEmailAccount;

    // ui view
    private ViewGroup mBindUIContainerLayout;
    private EditText mEmailEditText;
    private TextView mNoticeTextView;
    private Button mNextButton;
    private CheckBox mPolicyCheckBox;
    private RelativeLayout mBackButton;
    private RelativeLayout mCloseButton;
    private MSDKBindUIEnterVerifyCodeLayout mBindUIEnterVerifyCodeLayout;
    private ViewGroup mBindUIEnterEmailLayout;
    private ViewGroup mBindUISuccessLayout;
    private ViewGroup mTermsPolicyCheckGroup;
    private TextView mTermsAndPolicyTextView;
    /**
     * False when either URL is missing. The checkbox group is then hidden, mPolicyCheckBox is
     * never looked up, and Next depends only on a non-empty email.
     */
    private boolean shouldShowCheckboxGroup;

    /**
     * Keys read through IT.getConfig; wherever the language key is read, "en_US" is the fallback.
     */
    public static String MSDK_BIND_UI_LANG_TYPE_PARAM = "MSDK_BIND_UI_LANG_TYPE_PARAM";
    public static String MSDK_BIND_UI_TERMS_OF_SERVICES_URL = "MSDK_BIND_UI_TERMS_OF_SERVICES_URL";
    public static String MSDK_BIND_UI_PRIVACY_POLICY_URL = "MSDK_BIND_UI_PRIVACY_POLICY_URL";
    public static String MSDK_BIND_UI_VERIFY_CODE_LENGTH = "MSDK_BIND_UI_VERIFY_CODE_LENGTH";
    /**
     * Read from the login params' extra JSON rather than from config.
     */
    public static final String MSDK_BIND_UI_IS_UE4_ENGINE = "isUE4Engine";

    private String termsUrl = "";
    private String privacyUrl = "";

    /**
     * The engine flag and both URLs are refreshed on every call before the views are built, so the
     * terms group follows the configuration current at open time.
     */
    public void openBindUI(String seqId,  MSDKLoginParams params){

        MSDKLog.d("openBindUI invoked");
        mSeqId = seqId;
        isUE4Engine = IT.getJsonBoolean(params.extraJson, MSDK_BIND_UI_IS_UE4_ENGINE);
        termsUrl = IT.getConfig(MSDK_BIND_UI_TERMS_OF_SERVICES_URL, "");
        privacyUrl = IT.getConfig(MSDK_BIND_UI_PRIVACY_POLICY_URL, "");
        
        shouldShowCheckboxGroup = true;
        // Both URLs must hold a real value for the group to show; for example termsUrl "NONE" or
        // privacyUrl "" alone turns the group off.
        if ("NONE".equals(termsUrl) || "".equals(termsUrl)) shouldShowCheckboxGroup = false;
        if ("NONE".equals(privacyUrl) || "".equals(privacyUrl)) shouldShowCheckboxGroup = false;
        
        initBindUIView();
    }

    /**
     * Builds on the activity that MSDKPlatform reports as current. The container is inflated only
     * while mBindUIContainerLayout is null; destroyBindUIView nulls it, so each new open inflates
     * fresh views.
     */
    private void initBindUIView() {
        MSDKLog.d("initLoginUIView invoked");
        
        setActivity(MSDKPlatform.getActivityCur());
        isBindUIOpen = true;

        LayoutInflater layoutInflater;
        if (!isUE4Engine) {
            MSDKLog.d("initBindUIView - Unity implementation");
            layoutInflater = LayoutInflater.from(mActivity);
            // Looked up only when null; teardown resets it, so each open attaches to the content
            // layout of the activity current at that time.
            if(mParentLayout == null) {
                mParentLayout = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
        }
        else {
            MSDKLog.d("initBindUIView - UE4 implementation");
            layoutInflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        if (mBindUIContainerLayout == null) {
            // Inflated with no parent and attachToRoot false; it is attached below, either by
            // addView or by the dialog's setContentView.
            mBindUIContainerLayout = (ViewGroup) layoutInflater.inflate(R.layout.msdk_bind_ui_container, null, false);
        }
        if (!isUE4Engine) {
            MSDKLog.d("initBindUIView - Unity implementation");
            mCurrentView = mBindUIContainerLayout;
            mParentLayout.addView(mCurrentView);
            mBindUIContainerLayout.setVisibility(View.VISIBLE);
        }
        else {
            MSDKLog.d("initBindUIView - UE4 implementation");
            mBindUIContainerDialog = new MSDKBindUIDialog(mActivity, R.style.DialogTransparentFullScreen);
            // Not cancelable, so the back key and outside touches do not dismiss it; it ends only
            // through the close button or the timer after a successful bind.
            mBindUIContainerDialog.setCancelable(false);
            mBindUIContainerDialog.setContentView(mBindUIContainerLayout);
            mBindUIContainerDialog.show();
            // A dim amount of zero leaves the screen behind the transparent dialog undarkened.
            mBindUIContainerDialog.getWindow().setDimAmount(0f);
        }
        
        mEmailEditText = mBindUIContainerLayout.findViewById(R.id.msdk_bind_email_input_edittext);
        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEmailEditText != null) {
                    String content = mEmailEditText.getText().toString();
                    if (content != null && !content.isEmpty()) {
                        mEmailEditText.setTypeface(null, Typeface.NORMAL);
                        mEmailEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.msdk_bind_ui_text_size_17_5));
                    } else {
                        mEmailEditText.setTypeface(null, Typeface.ITALIC);
                    }
                }

                // mPolicyCheckBox is only assigned when the group is shown, so this flag decides
                // whether the checkbox may be read.
                if (shouldShowCheckboxGroup) {
                    if (mEmailEditText.getText().length() > 0 && mPolicyCheckBox.isChecked()) {
                        mNextButton.setEnabled(true);
                    } else {
                        mNextButton.setEnabled(false);
                    }
                }
                else {
                    if (mEmailEditText.getText().length() > 0) {
                        mNextButton.setEnabled(true);
                    } else {
                        mNextButton.setEnabled(false);
                    }
                }
            }
        });


        mNoticeTextView = mBindUIContainerLayout.findViewById(R.id.msdk_bind_email_notice_textview);
        mBindUIEnterEmailLayout = mBindUIContainerLayout.findViewById(R.id.layout_msdk_bind_ui_enter_email);

        mBindUISuccessLayout = mBindUIContainerLayout.findViewById(R.id.msdk_bindui_success_layout);

        mTermsPolicyCheckGroup = mBindUIContainerLayout.findViewById(R.id.msdk_bind_email_check_group);

        // 接入方配置了terms和policy
        if (shouldShowCheckboxGroup) {
            mTermsAndPolicyTextView = mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_terms_and_policy_text);
            String andStringFormat = mActivity.getResources().getString(R.string.msdk_bind_and);
            String termStringValue = mActivity.getResources().getString(R.string.msdk_bind_terms_of_service);
            String privacyPolicyValue = mActivity.getResources().getString(R.string.msdk_bind_privacy_policy);

            // obtain terms and privacy policy string
            String termsAndPrivacy = String.format(andStringFormat, termStringValue, privacyPolicyValue);

            // highlightColor or underlineColor
            final int highlightColorValue = mActivity.getResources().getColor(R.color.msdk_clickable_text_color_2d98d3);
            // indexOf returns the first match, so if a label's text also appears earlier in the
            // format, the span is placed on that earlier occurrence.
            int indexOfTermString = termsAndPrivacy.indexOf(termStringValue);
            int indexOfPolicyString = termsAndPrivacy.indexOf(privacyPolicyValue);

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(termsAndPrivacy);

            // clickable
            ClickableSpan termsClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    MSDKLog.d("## terms is clicked");
                    MSDKPlatform.WebView.openUrl(termsUrl, 1, false, true, "", false);
                }
            };
            ClickableSpan policyClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MSDKLog.d("## policy is clicked");
                    if (!privacyUrl.isEmpty()) {
                        MSDKPlatform.WebView.openUrl(privacyUrl, 1, false, true, "", false);
                    }
                }
            };

            // Each span covers exactly the label's characters, from its index to index plus
            // length; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            spanBuilder.setSpan(termsClickableSpan, indexOfTermString, indexOfTermString + termStringValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(policyClickableSpan, indexOfPolicyString, indexOfPolicyString + privacyPolicyValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // set underline and color
            spanBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(highlightColorValue);
                }
            }, indexOfTermString, indexOfTermString + termStringValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            spanBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(highlightColorValue);
                }
            }, indexOfPolicyString, indexOfPolicyString + privacyPolicyValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            mTermsAndPolicyTextView.setText(spanBuilder);
            // LinkMovementMethod routes touches on the text to the ClickableSpan onClick handlers;
            // without it taps on the labels do nothing.
            mTermsAndPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());

            mPolicyCheckBox = mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_send_email_notice_checkbox);
            mPolicyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Applies the same rule as the text watcher: Next is enabled only when the
                    // email is non-empty and the box is checked.
                    if (mEmailEditText.getText().length() > 0 && isChecked) {
                        mNextButton.setEnabled(true);
                    } else {
                        mNextButton.setEnabled(false);
                    }
                }
            });
        } else {
            MSDKLog.d("MSDK_BIND_UI_TERMS_OF_SERVICES_URL and MSDK_BIND_UI_PRIVACY_POLICY_URL not config, will not show terms and privacy");
            // INVISIBLE rather than GONE, so the group still takes its space in the layout.
            mTermsPolicyCheckGroup.setVisibility(View.INVISIBLE);
        }

        mBackButton = mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_back);
        // Returns from the verification-code page to the email page and hides the back button
        // itself.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBindUIEnterVerifyCodeLayout.setVisibility(View.INVISIBLE);
                mBindUIEnterEmailLayout.setVisibility(View.VISIBLE);
                mBackButton.setVisibility(View.INVISIBLE);
            }
        });

        mCloseButton = mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_close);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MSDKLog.d("MSDKLoginUI - close button clicked");
                // Closed first, so the bind screen's own filter lets the close result through.
                isBindUIOpen = false;
                // Reports USER_CANCEL to the login observer under the sequence id given at open,
                // then hides and destroys the views.
                IT.onPluginRetCallback(
                        MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET,
                        new MSDKLoginRet(
                                MSDKMethodNameID.MSDK_METHOD_BIND_UI,
                                MSDKErrorCode.USER_CANCEL,
                                2,
                                "the bind ui is closed by user."),
                        mSeqId);

                mBindUIContainerLayout.setVisibility(View.GONE);
                destroyBindUIView();
            }
        });

        mNextButton = mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_email_next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid email only shows a notice. A valid one starts an asynchronous
                // register-status query whose result arrives in checkHandleAccountRetInBindUI.
                if (MSDKLoginUIUtils.isValidEmail(mEmailEditText.getText().toString())) {
                    // check register status
                    String langType = IT.getConfig(MSDK_BIND_UI_LANG_TYPE_PARAM, "en_US");
                    MSDKPlatform.Account.getRegisterStatus("Passport",
                            mEmailEditText.getText().toString(),
                            1, langType, "", "");
                }
                else {
                    mNoticeTextView.setText(R.string.msdk_bind_enter_valid_email);
                    mNoticeTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns false when the UI is closed. For a failed bind it shows a notice on the
     * verification-code page and returns true. A successful bind switches to the success page and
     * returns false. Any other method id returns true while the UI is open.
     */
    public boolean checkHandleInBindUI(MSDKLoginRet loginRet, String seqId) {
        
        MSDKLog.d("[ " + seqId + " ] " + "checkHandleInBindUI invoked, loginRet: " + loginRet);

        if (!isBindUIOpen){
            MSDKLog.d("[ " + seqId + " ] bind ui is not opened, no need to hanle in ui");
            return false;
        }

        if (loginRet.methodNameID == MSDKMethodNameID.MSDK_METHOD_BIND) {
            if (loginRet.retCode != MSDKErrorCode.SUCCESS) {
                MSDKLog.d("bind failed with msg " + loginRet.thirdCode + ", " + loginRet.thirdMsg);
                // A thirdCode of 2114 shows the localized invalid-verification-code text; every
                // other failure shows retMsg as received.
                if (loginRet.thirdCode == 2114) {
                    String invalidVerifyCodeString = mActivity.getResources().getString(R.string.msdk_bind_enter_valid_verification_code);
                    mBindUIEnterVerifyCodeLayout.setVerifyCodeNoticeText(invalidVerifyCodeString);
                    mBindUIEnterVerifyCodeLayout.showVerifyCodeNotice(View.VISIBLE);
                } else {
                    mBindUIEnterVerifyCodeLayout.setVerifyCodeNoticeText(loginRet.retMsg);
                    mBindUIEnterVerifyCodeLayout.showVerifyCodeNotice(View.VISIBLE);
                }

                return true;
            }

            // Back and close are hidden so the success page cannot be left while the timer runs.
            if (mBackButton != null) {
                mBackButton.setVisibility(View.GONE);
            }
            
            if (mCloseButton != null) {
                mCloseButton.setVisibility(View.GONE);
            }
            
            if (mBindUISuccessLayout != null) {
                mBindUISuccessLayout.setVisibility(View.VISIBLE);
            }
            
            if (mBindUIEnterVerifyCodeLayout != null) {
                mBindUIEnterVerifyCodeLayout.showEnterVerifyCodeHome(View.INVISIBLE);
            }
            
            // Counts down 3000 ms with 1000 ms ticks that do nothing; only onFinish is used,
            // tearing the UI down about three seconds after the success page appears.
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    destroyBindUIView();
                }
            }.start();

            // A successful bind returns false, the same value returned when the UI is closed.
            return false;
        }

        return true;
    }

    /**
     * For a register-status result it records the receive-email state, then either warns that the
     * account exists or requests a verification code. For a verification-code result it opens the
     * code page. Every result returns true while the UI is open.
     */
    public boolean checkHandleAccountRetInBindUI(MSDKAccountRet accountRet, String seqId) {
        MSDKLog.d("[ " + seqId + " ] " + "checkHandleAccountRetInBindUI invoked, accountRet: " + accountRet);

        if (!isBindUIOpen){
            MSDKLog.d("[ " + seqId + " ] bind ui is not opened, no need to hanle in ui");
            return false;
        }

        if (accountRet.methodNameID == MSDKMethodNameID.MSDK_ACCOUNT_REGISTER_STATUS) {
            if (accountRet.retCode == MSDKErrorCode.SUCCESS) {
                // Any value other than 1 counts as not yet receiving email.
                if (accountRet.isReceiveEmail == 1) {
                    mIsAlreadyReceiveEmail = true;
                } else {
                    mIsAlreadyReceiveEmail = false;
                }

                if (accountRet.isRegister == 1) {
                    MSDKLog.d("account exists and registered");
                    String accountExistsString = mActivity.getResources().getString(R.string.msdk_bind_account_exists);
                    mNoticeTextView.setText(accountExistsString);
                    mNoticeTextView.setVisibility(View.VISIBLE);
                } else {
                    MSDKLog.d("account not exists, continue send verify code");
                    String langType = IT.getConfig(MSDK_BIND_UI_LANG_TYPE_PARAM, "en_US");
                    // Reuses the email currently in the field; the answer comes back to this
                    // method under MSDK_ACCOUNT_VERIFY_CODE.
                    MSDKPlatform.Account.requestVerifyCode("Passport",
                            mEmailEditText.getText().toString(), 2, 1, langType, "", "");
                }

            } else {
                MSDKLog.d("check register status error: " + accountRet.retCode +
                        " message: " + accountRet.retMsg);

                mNoticeTextView.setText(accountRet.retMsg);
                mNoticeTextView.setVisibility(View.VISIBLE);
            }

            return true;
        }

        // 验证码获取回调
        if (accountRet.methodNameID == MSDKMethodNameID.MSDK_ACCOUNT_VERIFY_CODE) {
            if (accountRet.retCode == MSDKErrorCode.SUCCESS) {
                MSDKLog.d("[ " + seqId + " ] send verify code success, go to enter verify code page");
                
                if (mBackButton != null) {
                    mBackButton.setVisibility(View.VISIBLE);
                }
                
                if (mBindUIEnterEmailLayout != null) {
                    mBindUIEnterEmailLayout.setVisibility(View.INVISIBLE);
                }

                // 获取验证码成功跳转输入验证码页面
                // The page is built once per open and takes the email that is current now.
                mEmailAccount = mEmailEditText.getText().toString();
                if (mBindUIEnterVerifyCodeLayout == null) {
                    ViewStub mBindUIEnterVerifyCodeLayoutViewStub = mBindUIContainerLayout.findViewById(R.id.layout_msdk_bind_ui_enter_verify_code);
                    mBindUIEnterVerifyCodeLayout = new MSDKBindUIEnterVerifyCodeLayout(mActivity, mBindUIEnterVerifyCodeLayoutViewStub, 60, mEmailAccount);
                } else {
                    mBindUIEnterVerifyCodeLayout.setEmailAccount(mEmailAccount);
                }
                
                mBindUIEnterVerifyCodeLayout.setVisibility(View.VISIBLE);

                // When the address already receives email, the receive-email group on the code
                // page is hidden.
                if (mIsAlreadyReceiveEmail) {
                    mBindUIEnterVerifyCodeLayout.setReceiveEmailGroupVisible(View.INVISIBLE);
                } else {
                    mBindUIEnterVerifyCodeLayout.setReceiveEmailGroupVisible(View.VISIBLE);
                }

                // Registers this object so the code page can call onConfirmButtonClick.
                mBindUIEnterVerifyCodeLayout.setListener(this);
            } else {
                // A failed code request stays on the email page and shows retMsg there.
                mNoticeTextView.setText(accountRet.retMsg);
                mNoticeTextView.setVisibility(View.VISIBLE);
            }
        }

        return true;
    }

    /**
     * Hides the soft keyboard using the decor view's window token, removes the host chosen at
     * open, destroys the code page and nulls the view fields so the next open re-inflates and
     * re-finds everything. It is reached from the close button and from the success timer.
     */
    private void destroyBindUIView() {
        if (mActivity != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
        
        if (!isUE4Engine) {
            MSDKLog.d("destroyBindUIView - Unity implementation");
            if (mParentLayout != null) {
                // The saved container is removed from the content layout, then its children are
                // removed as well.
                mParentLayout.removeView(mCurrentView);
            }

            if (mCurrentView != null) {
                mCurrentView.removeAllViews();
            }
        }
        else {
            MSDKLog.d("destroyBindUIView - UE4 implementation");
            if (mBindUIContainerDialog != null) {
                mBindUIContainerDialog.dismiss();
            }
        }
        
        // Clears only the host references used on this path; the other host's fields are
        // untouched.
        if (!isUE4Engine) {
            MSDKLog.d("destroyBindUIView - Unity implementation");
            mCurrentView = null;
            mParentLayout = null;
        }
        else {
            MSDKLog.d("destroyBindUIView - UE4 implementation");
            mBindUIContainerDialog = null;
        }
        
        if(mBindUIEnterVerifyCodeLayout != null) {
            mBindUIEnterVerifyCodeLayout.destroyView();
        }
        
        mCloseButton = null;
        mBindUIContainerLayout = null;
        mNextButton = null;
        mEmailEditText = null;
        mNoticeTextView = null;
        mBindUIEnterVerifyCodeLayout = null;
        mBindUISuccessLayout = null;

        // From here on both check methods return false until openBindUI runs again.
        isBindUIOpen = false;
    }

    @Override
    public void onConfirmButtonClick() {
        
    }
}
