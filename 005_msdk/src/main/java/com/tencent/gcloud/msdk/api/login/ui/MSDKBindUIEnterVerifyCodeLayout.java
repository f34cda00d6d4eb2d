/*
 * Drives the enter-verification-code step of binding an email. It inflates its layout into a
 * ViewStub, shows which address the code went to, and wires two actions. Confirm reads the typed
 * code, builds a JSON extra, calls the Passport bind and then tells the OnClickListener. Resend
 * asks for a new code and runs a countdown on the resend text. The email account field is shared
 * by the sent notice, confirm and resend. After destroyView the view fields are null, so the
 * null-checked show and set methods become no-ops.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.json.JSONObject;

public class MSDKBindUIEnterVerifyCodeLayout {
    private ViewGroup mEnterVerifyCodeLayout;
    private ViewStub mEnterVerifyCodeViewStub;
    private Activity mActivity;
    private CheckBox mReceiveEmailCheckbox;
    private Button mConfirmButton;
    private TextView mResendTextView;
    private RelativeLayout mBindEnterVerifyCodeHomeLayout;
    private MSDKVerifyCodeView mVerifyCodeView;
    private String mEnteredVerifyCode = "";
    private int mCountDownTime;
    private String mEmailAccount;
    private boolean isInputCompleted;
    private TextView mVerifyCodeSentTextView;
    private TextView mVerifyCodeNoticeTextView;
    private ViewGroup mReceiveEmailCheckBoxGroup;
    private CountDownTimer mTimer;

    private OnClickListener listener;

    /**
     * The email the code was sent to: shown in the sent notice and used by confirm and resend.
     */
    public void setEmailAccount(String emailAccount) {
        mEmailAccount = emailAccount;
        String verificationSentFormat = mActivity.getResources().getString(R.string.msdk_bind_verification_sent_notification);
        String verificationSent = String.format(verificationSentFormat, mEmailAccount);
        int emailColorValue = mActivity.getResources().getColor(R.color.msdk_clickable_text_color_2d98d3);
        int index = verificationSent.indexOf(String.valueOf(mEmailAccount));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(emailColorValue);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(verificationSent);
        spanBuilder.setSpan(foregroundColorSpan, index, index + mEmailAccount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mVerifyCodeSentTextView.setText(spanBuilder);
    }

    /**
     * countDownTime is in seconds; the resend timer multiplies it by 1000. The stub is inflated
     * here, and a ViewStub cannot be inflated twice, so each instance needs its own unused stub.
     */
    public MSDKBindUIEnterVerifyCodeLayout(Activity activity, ViewStub viewStub, int countDownTime, String emailAccount) {
        mActivity = activity;
        mCountDownTime = countDownTime;
        mEmailAccount = emailAccount;
        mEnterVerifyCodeViewStub = viewStub;
        mEnterVerifyCodeViewStub.setLayoutResource(R.layout.layout_msdk_bind_ui_enter_verifycode);
        mEnterVerifyCodeLayout = (ViewGroup) mEnterVerifyCodeViewStub.inflate();
        mReceiveEmailCheckbox = (CheckBox) mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_ui_receive_email_notice_checkbox);
        mVerifyCodeSentTextView = (TextView) mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_verification_sent_notification);
        mVerifyCodeNoticeTextView = (TextView) mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_verify_code_notice);
        mBindEnterVerifyCodeHomeLayout = (RelativeLayout) mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_enter_verify_code_home_layout);
        mReceiveEmailCheckBoxGroup = (ViewGroup)mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_receive_email_check_group);

        // This runs only after mVerifyCodeSentTextView has been looked up, because setEmailAccount
        // writes the coloured notice into it.
        setEmailAccount(emailAccount);

        mVerifyCodeView = (MSDKVerifyCodeView) mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_verify_code_layout);
        mVerifyCodeView.setInputCompleteListener(new MSDKVerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
            }

            @Override
            public void invalidContent() {
            }
        });

        // 点击确定按钮绑定邮箱
        mConfirmButton = (Button) mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_ui_email_confirm_button);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each early return below skips both the bind call and the listener, so the
                // listener hears only of attempts that reached bind.
                JSONObject extra = new JSONObject();
                try {
                    extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_TYPE, "loginWithCode");
                    mEnteredVerifyCode = mVerifyCodeView.getEditContent();
                    if (mEnteredVerifyCode == null || mEnteredVerifyCode.isEmpty()) {
                        // 请输入验证码
                        MSDKLog.d("#### test - please input verifycode");
                        return;
                    }
                    // The length config defaults to 6. Below 6, the entry is cut to that length:
                    // config 4 turns "123456" into "1234". An entry shorter than the config throws
                    // in substring, the catch below logs it, and nothing is sent. At 6 or above,
                    // the entry is used as typed.
                    int verifyCodeLengthConfig = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_VERIFY_CODE_LENGTH, 6);
                    if (verifyCodeLengthConfig < 6) {
                        mEnteredVerifyCode = mEnteredVerifyCode.substring(0, verifyCodeLengthConfig);
                    }

                    // The code is sent as a number, so leading zeros are lost: "012345" becomes
                    // 12345. Non-digit input throws; it is caught below and nothing is sent.
                    extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_VERIFYCODE, Integer.parseInt(mEnteredVerifyCode));
                    extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_ACCOUNT, mEmailAccount);
                    extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_ACCOUNT_TYPE, 1);
                    // 绑定邮箱时使用的语言信息
                    String langType = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_LANG_TYPE_PARAM, "en_US");
                    extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_LANGUAGE_TYPE, langType);
                    if (mReceiveEmailCheckbox.isChecked()) {
                        extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_IS_RECEIVE_EMAIL, 1);
                    } else {
                        extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_IS_RECEIVE_EMAIL, 0);
                    }
                } catch (Exception e) {
                    // Any exception from the steps above ends the click here with only a log line,
                    // so neither bind nor the listener runs.
                    MSDKLog.e("parse json error: " + e.getMessage());
                    return;
                }

                String extraJson = extra.toString();
                // The code, account, language and email opt-in travel only inside extraJson; the
                // other two string arguments are empty.
                MSDKPlatform.Login.bind("Passport", "", "", extraJson);

                // The listener is optional and is told only after bind has been called.
                if (listener != null) {
                    listener.onConfirmButtonClick();
                }
            }
        });

        // 点击resend再次发送验证码邮件
        mResendTextView = (TextView) mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_resend);
        mResendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MSDKLog.d("resend verify code button clicked");
                String langType = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_LANG_TYPE_PARAM, "en_US");
                // Uses the same language config and en_US default as confirm, so both requests
                // carry the same language.
                MSDKPlatform.Account.requestVerifyCode("Passport", mEmailAccount, 2, 1, langType, "" , "");

                // 开始一个纯粹的倒计时
                if ( mResendTextView != null) {
                    // Cancelling first keeps a single countdown writing to the text when resend is
                    // tapped again during a count.
                    cancelTimer();
                    // Seconds become milliseconds, with one tick per second. With a countDownTime
                    // of 60, the timer runs for 60000 ms.
                    mTimer = new CountDownTimer(mCountDownTime * 1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (mResendTextView != null) {
                                // Shows whole seconds left, rounded down by integer division; for
                                // example, 59400 ms shows 59.
                                mResendTextView.setText((millisUntilFinished / 1000) + "");
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (mResendTextView != null) {
                                // Puts the resend label back once the time runs out.
                                mResendTextView.setText(R.string.msdk_bind_resend);
                            }
                        }
                    };
                    mTimer.start();
                }
            }
        });
    }

    /**
     * Call this only before destroyView, which nulls the layout it reads.
     */
    public void setVisibility(int visibility) {
        mEnterVerifyCodeLayout.setVisibility(visibility);
    }

    /**
     * Setting mTimer to null makes a second call, or a later call from destroyView, a no-op.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void showVerifyCodeNotice(int visibility) {
        if (mVerifyCodeNoticeTextView != null) {
            mVerifyCodeNoticeTextView.setVisibility(visibility);
        }
    }

    public void setVerifyCodeNoticeText(String msg) {
        if (mVerifyCodeNoticeTextView != null) {
            mVerifyCodeNoticeTextView.setText(msg);
        }
    }
    
    public void showEnterVerifyCodeHome(int visibility) {
        if (mBindEnterVerifyCodeHomeLayout != null) {
            mBindEnterVerifyCodeHomeLayout.setVisibility(visibility);
        }
    }

    /**
     * Stops any running countdown first so no tick reaches the released views, then drops the view
     * and Activity references. The listener is kept.
     */
    public void destroyView() {
        cancelTimer();
        mEmailAccount = null;
        mActivity = null;
        mEnterVerifyCodeViewStub = null;
        mEnterVerifyCodeLayout = null;
        mReceiveEmailCheckbox = null;
        mReceiveEmailCheckBoxGroup = null;
        mConfirmButton = null;
        mResendTextView = null;
        mVerifyCodeView = null;
        mBindEnterVerifyCodeHomeLayout = null;
        mVerifyCodeNoticeTextView = null;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setReceiveEmailGroupVisible(int visibility) {
        if (mReceiveEmailCheckBoxGroup != null) {
            mReceiveEmailCheckBoxGroup.setVisibility(visibility);
        }
    }

    /**
     * Called after each confirm click that reached the bind call.
     */
    public interface OnClickListener {
        void onConfirmButtonClick();
    }
}
