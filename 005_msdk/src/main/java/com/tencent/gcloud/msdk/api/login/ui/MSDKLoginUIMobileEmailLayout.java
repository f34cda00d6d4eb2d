/*
 * Drives the email-or-mobile login form that is inflated from a ViewStub: it reads an account and
 * password, validates them and starts a platform login. The register and forgot-password links
 * only forward the click to an optional OnClickListener. One onClick handles all three clickable
 * views by id. The login path classifies the account as an email or a mobile number, checks the
 * password's length and characters, and packs the type, account, password and account type into a
 * JSON string for MSDKPlatform.Login.login. destroyView drops the view references and detaches the
 * handlers.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the login button and both text links.
 */
public class MSDKLoginUIMobileEmailLayout implements View.OnClickListener {

    private Activity mActivity;
    private ViewStub mLoginUIMobileEmailViewStub;
    private ViewGroup mMobileEmailLayout;
    private MSDKLoginUIClearableEditTextView mMobileEmailEnterEditText;
    private MSDKLoginUIEditTextView mPasswordEnterEditText;
    private Button mLoginButton;
    private TextView mRegisterTextView;
    private TextView mForgetPasswordTextView;

    private OnClickListener listener;

    /**
     * The stub must not already be inflated, because a ViewStub inflates only once; the casts
     * below require the layout to declare these ids with these view types.
     */
    public MSDKLoginUIMobileEmailLayout(Activity activity, ViewStub viewStub) {
        mActivity = activity;
        mLoginUIMobileEmailViewStub = viewStub;
        mLoginUIMobileEmailViewStub.setLayoutResource(R.layout.layout_msdk_mobile_email_input);
        mMobileEmailLayout = (ViewGroup) mLoginUIMobileEmailViewStub.inflate();

        mMobileEmailEnterEditText = (MSDKLoginUIClearableEditTextView) mMobileEmailLayout.findViewById(R.id.msdk_login_ui_mobile_email_enter);

        mPasswordEnterEditText = (MSDKLoginUIEditTextView) mMobileEmailLayout.findViewById(R.id.msdk_login_ui_password_enter);
        // Combining the text class with the password variation masks what the user types.
        mPasswordEnterEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mLoginButton = (Button) mMobileEmailLayout.findViewById(R.id.msdk_login_ui_login_btn);
        mLoginButton.setOnClickListener(this);

        mRegisterTextView = (TextView) mMobileEmailLayout.findViewById(R.id.msdk_login_ui_register_btn);
        mRegisterTextView.setOnClickListener(this);

        mForgetPasswordTextView = (TextView) mMobileEmailLayout.findViewById(R.id.msdk_login_ui_forgot_password);
        mForgetPasswordTextView.setOnClickListener(this);
    }

    /**
     * Returns "" once destroyView has nulled the field; getLoginPassword behaves the same way.
     */
    public String getMobileEmailText() {
        String mobile_email_content = "";
        if (mMobileEmailEnterEditText != null) {
            mobile_email_content = mMobileEmailEnterEditText.getText().toString();
        }
        return mobile_email_content;
    }

    public String getLoginPassword() {
        String password = "";
        if (mPasswordEnterEditText != null) {
            password = mPasswordEnterEditText.getText().toString();
        }
        return password;
    }

    @Override
    public void onClick(View myView) {
        int id = myView.getId();
        // Stays null on the register and forgot-password paths; only the login path builds it.
        JSONObject json = null;

        if (R.id.msdk_login_ui_login_btn == id) {
            MSDKLog.d("MSDKLoginUI - login button clicked");
            String account = mMobileEmailEnterEditText.getText().toString();
            String password = mPasswordEnterEditText.getText().toString();
            // Default channel, overwritten once the account has been classified.
            String channel = "Email";

            //start validating
            if (IT.isEmpty(account)) {
                MSDKLog.d("the input account is empty");
                int enter_email_mobile_id = ResourceUtil.getStringId(mActivity, "please_enter_mobile_email");
                String enter_email_mobile = mActivity.getResources().getString(enter_email_mobile_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enter_email_mobile);
                return;
            }
            else {
                // Email is tested first, so an input that matches both checks counts as an email.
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

            // Empty passwords and passwords shorter than 8 characters share one toast; a
            // 7-character password stops here, before the character check runs.
            if (IT.isEmpty(password) || password.length() < 8) {
                MSDKLog.d("the input password is too short");
                int enter_password_id = ResourceUtil.getStringId(mActivity, "please_enter_login_password");
                String enter_password = mActivity.getResources().getString(enter_password_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, enter_password);
                return;
            }

            // Runs only on passwords of 8 or more characters; this toast is given the resource id
            // directly rather than a resolved string.
            if (MSDKLoginUIUtils.isValidPassword(password) == false) {
                MSDKLog.d("the input password is invalid");
                int invalid_password_id = ResourceUtil.getStringId(mActivity, "entered_password_contain_invalid_charaters");
                MSDKLoginUIToast.getInstance().showToast(mActivity, invalid_password_id);
                return;
            }

            //login
            json = new JSONObject();
            try {
                json.put(MSDKLoginUIConst.MSDK_LOGIN_UI_TYPE, "login");
                json.put(MSDKLoginUIConst.MSDK_LOGIN_UI_ACCOUNT, account);
                json.put(MSDKLoginUIConst.MSDK_LOGIN_UI_PASSWORD, password);
                // 1 for an email and 2 for a mobile number, the same mapping the forget-password
                // layout uses.
                int accountType = channel.equals("SMS") ? 2 : 1;
                json.put(MSDKLoginUIConst.MSDK_LOGIN_UI_ACCOUNT_TYPE, accountType);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            // The login request goes out before the listener check, so it is sent even when no
            // listener is set.
            MSDKPlatform.Login.login("Passport", "", "", json.toString());

            if (listener == null) {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
                return;
            }

            listener.onLoginButtonClick();
        }
        else if (R.id.msdk_login_ui_register_btn == id) {
            MSDKLog.d("MSDKLoginUI - register button clicked");
            if (listener == null) {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
                return;
            }

            listener.onRegisterButtonClick();
        }
        else if (R.id.msdk_login_ui_forgot_password == id) {
            MSDKLog.d("MSDKLoginUI - forget password clicked");
            if (listener == null) {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
                return;
            }

            listener.onForgetPasswordClick();
        }
    }

    public interface OnClickListener {
        void onLoginButtonClick();
        void onRegisterButtonClick();
        void onForgetPasswordClick();
    }

    /**
     * The field is read on each click, so this can be called at any time; passing null turns
     * notification off.
     */
    public void setListener(OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    /**
     * Only valid before destroyView, which nulls the layout.
     */
    public void setVisibility(int visibility) {
        mMobileEmailLayout.setVisibility(visibility);
    }

    /**
     * Detaching the handlers keeps clicks on the still-inflated views from reaching onClick, whose
     * login path would dereference the nulled edit texts.
     */
    public void destroyView() {
        MSDKLog.d("MSDKLoginUIMobileEmailLayout destroyed.");

        mMobileEmailEnterEditText = null;
        mPasswordEnterEditText = null;
        if (mForgetPasswordTextView != null) {
            mForgetPasswordTextView.setOnClickListener(null);
            mForgetPasswordTextView = null;
        }
        if (mLoginButton != null) {
            mLoginButton.setOnClickListener(null);
            mLoginButton = null;
        }
        if (mRegisterTextView != null) {
            mRegisterTextView.setOnClickListener(null);
            mRegisterTextView = null;
        }

        // The inflated views stay in their parent; only this object's references are dropped.
        mMobileEmailLayout = null;
        mLoginUIMobileEmailViewStub = null;
    }
}
