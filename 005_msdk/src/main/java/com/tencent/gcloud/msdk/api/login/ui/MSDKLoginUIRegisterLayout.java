/*
 * Runs the account-registration form that the constructor inflates from a ViewStub: four text
 * inputs, a send-code button and a register button. A single onClick serves both buttons. The
 * send-code branch validates the account as an email or mobile number, asks MSDKPlatform.Account
 * for a verification code and starts a countdown that keeps the button disabled. The register
 * branch validates the code, the account and both passwords, then logs in on the "Passport"
 * channel with a JSON extra. In each branch the optional listener is notified only after the
 * platform call. cancelTimer and destroyView tear the form down, and cancelTimer has to run first
 * if the button should be restored.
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

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKLoginUIRegisterLayout implements View.OnClickListener
{
    private Activity mActivity;
    private OnClickListener listener;

    /**
     * Countdown length in seconds; it is the first button label and, times 1000, the timer length
     * in milliseconds. For example, 60 gives 60000 ms with a tick every 1000 ms.
     */
    private int mCountDownTime;

    private ViewStub mRegisterAccountViewStub;
    private ViewGroup mRegisterAccountLayout;
    private MSDKLoginUIClearableEditTextView mEnterMobileEmailEditText;
    private MSDKLoginUIEditTextView mEnterPasswordEditText;
    private MSDKLoginUIEditTextView mEnterPasswordAgainEditText;
    private MSDKLoginUIEditTextView mEnterVerificationCodeEditText;
    private Button mSendVerificationCodeButton;
    private Button mRegisterAccountButton;

    /**
     * Holds only the most recently started countdown, which is the one cancelTimer stops.
     */
    private CountDownTimer timer;

    public interface OnClickListener
    {
        void onSendVerificationButtonClick();

        void onRegisterAccountButtonClick();
    }

    /**
     * Inflates the stub at once. A ViewStub can be inflated only once, so each stub supports a
     * single instance of this class.
     */
    public MSDKLoginUIRegisterLayout(Activity activity, ViewStub viewstub, int countdownTime)
    {
        mActivity = activity;
        mCountDownTime = countdownTime;

        mRegisterAccountViewStub = viewstub;
        mRegisterAccountViewStub.setLayoutResource(R.layout.layout_msdk_register_account);
        mRegisterAccountLayout = (ViewGroup) mRegisterAccountViewStub.inflate();

        mEnterMobileEmailEditText = (MSDKLoginUIClearableEditTextView)mRegisterAccountLayout.findViewById(R.id.msdk_register_enter_mobile_email);
        mEnterPasswordEditText = mRegisterAccountLayout.findViewById(R.id.msdk_register_enter_password);
        // Combining the password variation with the text class makes the field mask what is typed.
        mEnterPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mEnterPasswordAgainEditText = mRegisterAccountLayout.findViewById(R.id.msdk_register_enter_password_again);
        mEnterPasswordAgainEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mEnterVerificationCodeEditText = mRegisterAccountLayout.findViewById(R.id.msdk_register_enter_verfication_code);
        mSendVerificationCodeButton = mRegisterAccountLayout.findViewById(R.id.msdk_register_send_verification_code);
        mSendVerificationCodeButton.setOnClickListener(this);
        mRegisterAccountButton = mRegisterAccountLayout.findViewById(R.id.msdk_register_account_register_button);
        mRegisterAccountButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int currentId = v.getId();
        // All four fields are read on every click, before branching. destroyView removes the
        // button listeners before the fields are nulled, so no click arrives after that.
        final String account = mEnterMobileEmailEditText.getText().toString();
        String password = mEnterPasswordEditText.getText().toString();
        String passwordAgain = mEnterPasswordAgainEditText.getText().toString();
        String verificationCodeString = mEnterVerificationCodeEditText.getText().toString();
        // Stays 0 unless the register branch parses the code field.
        int verificationCode = 0;
        // Default channel; both branches overwrite it after validating the account.
        String channel = "Email";

        if (R.id.msdk_register_send_verification_code == currentId)
        {
            // Checks run in order: empty, valid email, valid mobile. Because email is tested
            // first, an input that passes both checks is treated as email.
            if (IT.isEmpty(account))
            {
                MSDKLog.d("the input account is empty");
                int enterEmailMobileId = ResourceUtil.getStringId(mActivity, "please_enter_mobile_email");
                String enterEmailMobile = mActivity.getResources().getString(enterEmailMobileId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enterEmailMobile);
                return;
            }

            if (MSDKLoginUIUtils.isValidEmail(account))
            {
                MSDKLog.d("the input is valid email: " + account);
                channel = "Email";
            }
            else if (MSDKLoginUIUtils.isValidMobile(account))
            {
                MSDKLog.d("the input is valid mobile number: " + account);
                channel = "SMS";
            }
            else
            {
                MSDKLog.d("the email or mobile number is invalid: " + account);
                int enterValidEmailMobileId = ResourceUtil.getStringId(mActivity, "please_enter_valid_email_mobile_number");
                String enterValidEmailMobile = mActivity.getResources().getString(enterValidEmailMobileId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enterValidEmailMobile);
                return;
            }

            // Code request parameters: typeRegister 0, language "en", an empty extra account and
            // an empty JSON object. accountType is 2 for SMS and 1 for email, the same mapping the
            // register branch uses.
            final String extraAccount = "";
            int typeRegister = 0;
            int accountType = channel.equals("SMS") ? 2 : 1;
            JSONObject extraJson = new JSONObject();
            MSDKPlatform.Account
                .requestVerifyCode("Passport", account, typeRegister, accountType, "en", extraAccount,
                    extraJson.toString());
            // The button is disabled before the countdown starts, so it cannot send a second
            // request until onFinish or cancelTimer enables it again. It starts labelled with the
            // full count, for example "60s".
            mSendVerificationCodeButton.setEnabled(false);
            mSendVerificationCodeButton.setText(mCountDownTime + "s");
            timer = new CountDownTimer(mCountDownTime * 1000, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // destroyView may null the button while the countdown is still running, so
                    // both callbacks check for null.
                    if (mSendVerificationCodeButton != null)
                    {
                        // Integer division truncates, so 59400 ms left shows "59s".
                        mSendVerificationCodeButton.setText(millisUntilFinished / 1000 + "s");
                    }
                }

                @Override
                public void onFinish()
                {
                    if (mSendVerificationCodeButton != null)
                    {
                        mSendVerificationCodeButton.setEnabled(true);
                        int resendVerificationCodeId = ResourceUtil.getStringId(mActivity, "resend_verification_code");
                        String resendVerificationCodeString = mActivity.getResources().getString(resendVerificationCodeId);
                        mSendVerificationCodeButton.setText(resendVerificationCodeString);
                    }
                }
            }.start();

            // The code request and the countdown have already started, so a missing listener only
            // skips the notification.
            if (listener == null)
            {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
                return;
            }
            listener.onSendVerificationButtonClick();
        }
        else if (R.id.msdk_register_account_register_button == currentId)
        {
            // Register checks run in this order: code present, code numeric, account present,
            // account is an email or mobile number, both passwords present, both at least 8
            // characters, passwords equal. The first failure shows a toast and returns.
            if (IT.isEmpty(verificationCodeString))
            {
                MSDKLog.d("the verification code is empty");
                int enterVerificationCodeId = ResourceUtil.getStringId(mActivity, "please_enter_verification_code");
                String enterVerificationCode = mActivity.getResources().getString(enterVerificationCodeId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enterVerificationCode);
                return;
            }

            try
            {
                // Parsing drops leading zeros, so "012345" becomes 12345. A value outside the int
                // range or with non-digits goes to the catch and shows the correct-code toast.
                verificationCode = Integer.parseInt(verificationCodeString);
            }
            catch (NumberFormatException e)
            {
                MSDKLog.d("verification code string to int error: " + e.getMessage());
                int enterCorrectVerificationCodeId = ResourceUtil.getStringId(mActivity, "please_enter_correct_verification_code");
                String enterCorrectVerificationCode = mActivity.getResources().getString(enterCorrectVerificationCodeId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enterCorrectVerificationCode);
                return;
            }

            if (IT.isEmpty(account))
            {
                MSDKLog.d("the input account is empty");
                int enterEmailMobileId = ResourceUtil.getStringId(mActivity, "please_enter_mobile_email");
                String enterEmailMobile = mActivity.getResources().getString(enterEmailMobileId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enterEmailMobile);
                return;
            }

            if (MSDKLoginUIUtils.isValidEmail(account))
            {
                MSDKLog.d("the input is valid email: " + account);
                channel = "Email";
            }
            else if (MSDKLoginUIUtils.isValidMobile(account))
            {
                MSDKLog.d("the input is valid mobile number: " + account);
                channel = "SMS";
            }
            else
            {
                MSDKLog.d("the email or mobile number is invalid: " + account);
                int enterValidEmailMobileId = ResourceUtil.getStringId(mActivity, "please_enter_valid_email_mobile_number");
                String enterValidEmailMobile = mActivity.getResources().getString(enterValidEmailMobileId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enterValidEmailMobile);
                return;
            }

            if (IT.isEmpty(password))
            {
                MSDKLog.d("the input password is empty");
                int enterPasswordId = ResourceUtil.getStringId(mActivity, "please_enter_login_password");
                String enterPassword = mActivity.getResources().getString(enterPasswordId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enterPassword);
                return;
            }

            if (IT.isEmpty(passwordAgain))
            {
                MSDKLog.d("the input password again is empty");
                int enterPasswordAgainId = ResourceUtil.getStringId(mActivity, "please_enter_login_password_again");
                String enterPasswordAgain = mActivity.getResources().getString(enterPasswordAgainId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enterPasswordAgain);
                return;
            }

            // Either entry shorter than 8 characters fails here; a 7-character password gets the
            // same toast as an empty one.
            if (password.length() < 8 || passwordAgain.length() < 8)
            {
                MSDKLog.d("the input password is too short");
                int enterPasswordId = ResourceUtil.getStringId(mActivity, "please_enter_login_password");
                String enterPassword = mActivity.getResources().getString(enterPasswordId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enterPassword);
                return;
            }

            // Equality is checked only after both lengths pass.
            if (!password.equals(passwordAgain))
            {
                int twoPasswordDifferentId = ResourceUtil.getStringId(mActivity, "two_password_are_different");
                String twoPasswordDifferent = mActivity.getResources().getString(twoPasswordDifferentId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, twoPasswordDifferent);
                return;
            }

            // If a put throws, the stack trace is printed and login still runs with whatever keys
            // were already added.
            JSONObject extra = new JSONObject();
            try
            {
                extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_TYPE, "register");
                extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_ACCOUNT, account);
                extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_PASSWORD, password);
                extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_VERIFYCODE, verificationCode);
                extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_ISNEEDVERIFY, 1);
                extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_EXTRAJSON, "");
                extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_ACCOUNT_TYPE, channel.equals("SMS") ? 2 : 1); // 1 means email, 2 means sms
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // The account, password and code reach the platform only inside this JSON string; the
            // permission and second parameter are empty.
            MSDKPlatform.Login.login("Passport", "", "", extra.toString());

            if (listener == null)
            {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
                return;
            }
            listener.onRegisterAccountButtonClick();
        }
    }

    /**
     * After destroyView, these getters return an empty string instead of failing.
     */
    public String getMobileEmailText()
    {
        if (mEnterMobileEmailEditText != null)
        {
            return mEnterMobileEmailEditText.getText().toString();
        }
        return "";
    }

    public String getLoginPassword()
    {
        if (mEnterPasswordEditText != null)
        {
            return mEnterPasswordEditText.getText().toString();
        }
        return "";
    }

    public String getLoginPasswordAgain()
    {
        if (mEnterPasswordAgainEditText != null)
        {
            return mEnterPasswordAgainEditText.getText().toString();
        }
        return "";
    }

    public String getVerificationCode()
    {
        if (mEnterVerificationCodeEditText != null)
        {
            return mEnterVerificationCodeEditText.getText().toString();
        }
        return "";
    }

    /**
     * Dereferences the layout, so it needs to be called before destroyView.
     */
    public void setVisibility(int visibility)
    {
        mRegisterAccountLayout.setVisibility(visibility);
    }

    /**
     * Call this only before destroyView, which nulls every field.
     */
    public void clearAllEditTextContents()
    {
        mEnterMobileEmailEditText.setText("");
        mEnterPasswordEditText.setText("");
        mEnterPasswordAgainEditText.setText("");
        mEnterVerificationCodeEditText.setText("");
    }

    public void setListener(OnClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Does not cancel the countdown. Call cancelTimer first to stop it and reset the button,
     * because after this the button reference is gone and cancelTimer can only stop the timer.
     */
    public void destroyView()
    {
        MSDKLog.d("MSDKLoginUIRegisterLayout destroyed.");
        mEnterMobileEmailEditText = null;
        mEnterPasswordEditText = null;
        mEnterPasswordAgainEditText = null;
        mEnterVerificationCodeEditText = null;

        if (mSendVerificationCodeButton != null)
        {
            mSendVerificationCodeButton.setOnClickListener(null);
            mSendVerificationCodeButton = null;
        }

        if (mRegisterAccountButton != null)
        {
            mRegisterAccountButton.setOnClickListener(null);
            mRegisterAccountButton = null;
        }

        mRegisterAccountLayout = null;
        mRegisterAccountViewStub = null;
    }

    /**
     * Works before any send-code click, when no timer exists yet; it resets the button whenever
     * the button is still referenced.
     */
    public void cancelTimer()
    {
        if (timer != null)
        {
            timer.cancel();
        }

        if (mSendVerificationCodeButton != null)
        {
            mSendVerificationCodeButton.setEnabled(true);
            String resendVerificationCodeString = mActivity.getResources().getString(R.string.resend_verification_code);
            mSendVerificationCodeButton.setText(resendVerificationCodeString);
        }
    }
}
