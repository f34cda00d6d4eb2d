/*
 * Drives the password-reset screen that is inflated from a ViewStub: it collects an email or
 * mobile account, a new password typed twice and a verification code, then checks them on click
 * and calls the platform account API. The send-code button calls requestVerifyCode and then locks
 * itself behind a CountDownTimer that relabels it each second until it re-enables. The reset
 * button calls resetPassword. Both paths send account type 1 for an email and 2 for a mobile
 * number, and after the platform call they forward the click to an optional OnClickListener.
 * destroyView drops every view reference and detaches the click handlers, but it leaves the timer
 * running.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.json.JSONObject;

/**
 * Registers itself as the click handler of both buttons, so a single onClick tells them apart by
 * the clicked view's id.
 */
public class MSDKLoginUIForgetPasswordLayout implements View.OnClickListener {

    private ViewStub mForgotPasswordViewStub;

    private ViewGroup mForgetPasswordLayout;

    private Activity mActivity;

    private MSDKLoginUIClearableEditTextView mEnterMobileEmailEditText;

    private MSDKLoginUIEditTextView mEnterPasswordEditText;

    private MSDKLoginUIEditTextView mEnterPasswordAgainEditText;

    private MSDKLoginUIEditTextView mEnterVerificationCodeEditText;

    private Button mSendVerificationCodeButton;

    private Button mResetPasswordButton;

    /**
     * Countdown length in seconds, fixed in the constructor; it sets both the first button label
     * and the timer's duration.
     */
    private int mCountDownTime;

    /**
     * Holds only the most recently started timer, and that is the one cancelTimer stops.
     */
    private CountDownTimer timer;

    /**
     * Optional; when it is null, clicks still run validation and the platform calls, and only the
     * notification is skipped.
     */
    private OnClickListener listener;

    /**
     * The stub must not have been inflated already, because a ViewStub inflates only once; each
     * stub therefore backs a single instance.
     */
    public MSDKLoginUIForgetPasswordLayout(final Activity activity, ViewStub viewStub, int countDownTime) {
        mActivity = activity;
        mCountDownTime = countDownTime;

        mForgotPasswordViewStub = viewStub;
        // The layout must be set before inflate, which replaces the stub in its parent with this
        // layout.
        mForgotPasswordViewStub.setLayoutResource(R.layout.layout_msdk_forget_password);
        mForgetPasswordLayout = (ViewGroup) mForgotPasswordViewStub.inflate();

        // These casts require the layout to declare each id with exactly these view types, or a
        // ClassCastException is thrown here.
        mEnterMobileEmailEditText = (MSDKLoginUIClearableEditTextView) mForgetPasswordLayout.findViewById(R.id.msdk_forget_password_enter_mobile_email);

        mEnterPasswordEditText = (MSDKLoginUIEditTextView) mForgetPasswordLayout.findViewById(R.id.msdk_forget_password_enter_password);
        // Combining the text class with the password variation masks what the user types.
        mEnterPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mEnterPasswordAgainEditText = (MSDKLoginUIEditTextView) mForgetPasswordLayout.findViewById(R.id.msdk_forget_password_enter_password_again);
        mEnterPasswordAgainEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mEnterVerificationCodeEditText = (MSDKLoginUIEditTextView) mForgetPasswordLayout.findViewById(R.id.msdk_forget_password_enter_verfication_code);

        mSendVerificationCodeButton = (Button) mForgetPasswordLayout.findViewById(R.id.msdk_forget_password_send_verification_code);
        mSendVerificationCodeButton.setOnClickListener(this);

        mResetPasswordButton = (Button) mForgetPasswordLayout.findViewById(R.id.msdk_forget_password_reset_button);
        mResetPasswordButton.setOnClickListener(this);
    }

    /**
     * Returns "" once destroyView has nulled the field; the other getters behave the same way.
     */
    public String getMobileEmailText() {
        String mobile_email_content = "";
        if (mEnterMobileEmailEditText != null) {
            mobile_email_content = mEnterMobileEmailEditText.getText().toString();
        }
        return mobile_email_content;
    }

    public String getLoginPassword() {
        String password = "";
        if (mEnterPasswordEditText != null) {
            password = mEnterPasswordEditText.getText().toString();
        }
        return password;
    }

    public String getLoginPasswordAgain() {
        String password_again = "";
        if (mEnterPasswordAgainEditText != null) {
            password_again = mEnterPasswordAgainEditText.getText().toString();
        }
        return password_again;
    }

    public String getVerificationCode() {
        String verification_code = "";
        if (mEnterVerificationCodeEditText != null) {
            verification_code = mEnterVerificationCodeEditText.getText().toString();
        }
        return verification_code;
    }

    /**
     * Only valid before destroyView, which nulls the layout.
     */
    public void setVisibility(int visibility) {
        mForgetPasswordLayout.setVisibility(visibility);
    }

    /**
     * Only valid before destroyView, which nulls these fields.
     */
    public void clearAllEditTextContents() {
        mEnterMobileEmailEditText.setText("");
        mEnterPasswordEditText.setText("");
        mEnterPasswordAgainEditText.setText("");
        mEnterVerificationCodeEditText.setText("");
    }

    @Override
    public void onClick(View myView) {
        // All four fields are read before the id check, so any click needs every edit text to be
        // non-null; destroyView detaches the button handlers, so these clicks stop arriving
        // afterwards.
        int id = myView.getId();

        String account = mEnterMobileEmailEditText.getText().toString();
        String password = mEnterPasswordEditText.getText().toString();
        String passwordAgain = mEnterPasswordAgainEditText.getText().toString();
        String verificationCodeString = mEnterVerificationCodeEditText.getText().toString();
        int verificationCode = 0;

        // Default channel; each branch below overwrites it once the account has been classified.
        String channel = "Email";

        if (R.id.msdk_forget_password_send_verification_code == id) {
            if (IT.isEmpty(account)) {
                MSDKLog.d("the input account is empty");
                int enter_email_mobile_id = ResourceUtil.getStringId(mActivity, "please_enter_mobile_email");
                String enter_email_mobile = mActivity.getResources().getString(enter_email_mobile_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enter_email_mobile);
                return;
            }
            else {
                // Email is tested first, so an input that passes both checks is treated as an
                // email.
                if (MSDKLoginUIUtils.isValidEmail(account)) {
                    MSDKLog.d("the input is valid email: " + account);
                    channel = "Email";
                }
                else if (MSDKLoginUIUtils.isValidMobile(account)) {
                    MSDKLog.d("the input is valid mobile number: " + account);
                    channel = "SMS";
                }
                else {
                    MSDKLog.d("the email or mobile number is invalid: " + account);
                    int enter_valid_email_mobile_id = ResourceUtil.getStringId(mActivity, "please_enter_valid_email_mobile_number");
                    String enter_valid_email_mobile = mActivity.getResources().getString(enter_valid_email_mobile_id);
                    MSDKLoginUIToast.getInstance().showToast(mActivity, enter_valid_email_mobile);
                    return;
                }
            }

            //request verification code
            String extraAccount = "";
            JSONObject json = new JSONObject();

            // A phone-number input reaches the SMS branch and sends 2 here; anything else that got
            // this far is an email and sends 1.
            int accountType = 1;

            if (channel.equals("SMS")) {
                accountType = 2;
            }

            // The request goes out before the countdown starts and before the listener check, so
            // it is sent even when no listener is set.
            MSDKPlatform.Account.requestVerifyCode("Passport", account, 1, accountType, "en", extraAccount, json.toString());

            // Disabling the button blocks further clicks until onFinish or cancelTimer re-enables
            // it, so a second timer cannot be started over the running one and replace the timer
            // field.
            mSendVerificationCodeButton.setEnabled(false);
            mSendVerificationCodeButton.setText(mCountDownTime + "s");
            // The duration is computed in int arithmetic, so countDownTime must stay below
            // 2,147,484 to avoid wrapping; with 60 the timer runs for 60000 ms and ticks every
            // 1000 ms.
            timer = new CountDownTimer(mCountDownTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // destroyView does not stop the timer, so it can keep running after the button
                    // is nulled. These checks turn its callbacks into no-ops.
                    if (mSendVerificationCodeButton != null) {
                        // Integer division truncates, so 59,400 ms remaining is shown as 59s.
                        mSendVerificationCodeButton.setText(millisUntilFinished / 1000 + "s");
                    }
                }

                @Override
                public void onFinish() {
                    if (mSendVerificationCodeButton != null) {
                        mSendVerificationCodeButton.setEnabled(true);
                        // When the countdown ends, the button shows the resend text instead of its
                        // original label.
                        mSendVerificationCodeButton.setText(R.string.resend_verification_code);
                    }
                }
            };
            timer.start();

            if (listener == null) {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
                return;
            }

            listener.onSendVerificationCodeButtonClick();
        }
        else if (R.id.msdk_forget_password_reset_button == id) {
            // The reset path checks its inputs in this order: code, account, password, repeated
            // password, length, then equality. The first failure shows its toast and returns
            // without calling the platform.
            if (IT.isEmpty(verificationCodeString)) {
                MSDKLog.d("the verification code is empty");
                int enter_verification_code_id = ResourceUtil.getStringId(mActivity, "please_enter_verification_code");
                String enter_verification_code = mActivity.getResources().getString(enter_verification_code_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enter_verification_code);
                return;
            }
            else {
                try {
                    // The code is parsed as an int, so leading zeros are dropped (004512 becomes
                    // 4512). Input with non-digits, such as 12a, or a value beyond int range lands
                    // in the catch.
                    verificationCode = Integer.parseInt(verificationCodeString);
                }
                catch (NumberFormatException e) {
                    MSDKLog.d("verification code string to int error: " + e.getMessage());
                    int enter_correct_verification_code_id = ResourceUtil.getStringId(mActivity, "please_enter_correct_verification_code");
                    String enter_correct_verification_code = mActivity.getResources().getString(enter_correct_verification_code_id);
                    MSDKLoginUIToast.getInstance().showToast(mActivity, enter_correct_verification_code);
                    return;
                }
            }

            if (IT.isEmpty(account)) {
                MSDKLog.d("the input account is empty");
                int enter_email_mobile_id = ResourceUtil.getStringId(mActivity, "please_enter_mobile_email");
                String enter_email_mobile = mActivity.getResources().getString(enter_email_mobile_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enter_email_mobile);
                return;
            }
            else {
                if (MSDKLoginUIUtils.isValidEmail(account)) {
                    MSDKLog.d("the input is valid email: " + account);
                    channel = "Email";
                }
                else if (MSDKLoginUIUtils.isValidMobile(account)) {
                    MSDKLog.d("the input is valid mobile number: " + account);
                    channel = "SMS";
                }
                else {
                    MSDKLog.d("the email or mobile number is invalid: " + account);
                    int enter_valid_email_mobile_id = ResourceUtil.getStringId(mActivity, "please_enter_valid_email_mobile_number");
                    String enter_valid_email_mobile = mActivity.getResources().getString(enter_valid_email_mobile_id);
                    MSDKLoginUIToast.getInstance().showToast(mActivity, enter_valid_email_mobile);
                    return;
                }
            }

            if (IT.isEmpty(password)) {
                MSDKLog.d("the input password is empty");
                int enter_password_id = ResourceUtil.getStringId(mActivity, "please_enter_login_password");
                String enter_password = mActivity.getResources().getString(enter_password_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enter_password);
                return;
            }

            if (IT.isEmpty(passwordAgain)) {
                MSDKLog.d("the input password again is empty");
                int enter_password_again_id = ResourceUtil.getStringId(mActivity, "please_enter_login_password_again");
                String enter_password_again = mActivity.getResources().getString(enter_password_again_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enter_password_again);
                return;
            }

            // Either entry shorter than 8 characters fails with the same toast as an empty
            // password, so a 7-character password is rejected even when both entries match.
            if (password.length() < 8 || passwordAgain.length() < 8) {
                MSDKLog.d("the input password is too short");
                int enter_password_id = ResourceUtil.getStringId(mActivity, "please_enter_login_password");
                String enter_password = mActivity.getResources().getString(enter_password_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enter_password);
                return;
            }

            // The comparison is exact and case-sensitive, so entries that differ only by case or
            // trailing spaces are rejected.
            if (password.equals(passwordAgain) == false) {
                int two_password_are_different_id = ResourceUtil.getStringId(mActivity, "two_password_are_different");
                String two_password_are_different = mActivity.getResources().getString(two_password_are_different_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, two_password_are_different);
                return;
            }


            String resetPasswordExtra = "";
            JSONObject json = new JSONObject();

            int accountType = 1;
            if (channel.equals("SMS")) {
                accountType = 2;
            }

            // Sends the parsed code and the account type chosen above together with the new
            // password; the extra argument is empty and the JSON is an empty object.
            MSDKPlatform.Account.resetPassword("Passport", account, password, accountType, verificationCode, "en", resetPasswordExtra, json.toString());

            if (listener == null) {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
                return;
            }

            listener.onResetPasswordButtonClick();
        }
    }

    /**
     * Both callbacks fire only after the matching platform call has been issued; inputs that fail
     * validation never reach them.
     */
    public interface OnClickListener {
        void onSendVerificationCodeButtonClick();
        void onResetPasswordButtonClick();
    }

    /**
     * Can be called at any time, because the field is read on each click; passing null turns
     * notification off.
     */
    public void setListener(OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    /**
     * Detaching the button handlers keeps clicks on the still-inflated views from reaching
     * onClick, which would dereference the nulled fields.
     */
    public void destroyView() {
        MSDKLog.d("MSDKLoginUIForgetPasswordLayout destroyed.");

        mEnterMobileEmailEditText = null;
        mEnterPasswordEditText = null;
        mEnterPasswordAgainEditText = null;
        mEnterVerificationCodeEditText = null;
        if (mSendVerificationCodeButton != null) {
            mSendVerificationCodeButton.setOnClickListener(null);
            mSendVerificationCodeButton = null;
        }
        if (mResetPasswordButton != null) {
            mResetPasswordButton.setOnClickListener(null);
            mResetPasswordButton = null;
        }

        // The inflated views stay in their parent; only this object's references are dropped.
        mForgetPasswordLayout = null;
        mForgotPasswordViewStub = null;
    }

    /**
     * Works even if no timer was ever started. It restores the send button at once instead of
     * waiting for onFinish, and skips that after destroyView.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (mSendVerificationCodeButton != null) {
            mSendVerificationCodeButton.setEnabled(true);
            mSendVerificationCodeButton.setText(R.string.resend_verification_code);
        }
    }
}
