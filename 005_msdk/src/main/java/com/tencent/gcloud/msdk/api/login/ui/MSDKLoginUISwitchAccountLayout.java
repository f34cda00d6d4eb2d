/*
 * Manages a switch-account prompt inflated from a ViewStub, with an "original account" button and
 * a "switch account" button. Each click first notifies the required listener, then calls
 * MSDKPlatform.Login.switchUser. Its flag is false for keeping the original account and true for
 * switching. Keeping the original account reports a login result to the login observer via
 * IT.onPluginRetCallback, while switching only shows a success or failure toast. destroyView
 * detaches both buttons, after which isVisible reports false.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

public class MSDKLoginUISwitchAccountLayout implements View.OnClickListener
{
    private ViewStub mSwitchAccountViewStub;
    private ViewGroup mSwitchAccountLayout;
    private Button mOriginalAccountBtn;
    private Button mSwitchAccountBtn;
    private final Activity mActivity;

    public MSDKLoginUISwitchAccountLayout(Activity activity, ViewStub mSwitchAccountViewStub)
    {
        this.mActivity = activity;
        this.mSwitchAccountViewStub = mSwitchAccountViewStub;
        this.mSwitchAccountViewStub.setLayoutResource(R.layout.layout_msdk_switch_account);
        this.mSwitchAccountLayout = (ViewGroup) this.mSwitchAccountViewStub.inflate();

        mOriginalAccountBtn = mSwitchAccountLayout.findViewById(R.id.msdk_login_ui_original_account_btn);
        mOriginalAccountBtn.setOnClickListener(this);

        mSwitchAccountBtn = mSwitchAccountLayout.findViewById(R.id.msdk_login_ui_switch_account_btn);
        mSwitchAccountBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int currentId = v.getId();
        MSDKLoginRet loginRet;
        // A fresh sequence id on each click ties the login-result callback to this click.
        final String seqID = IT.createSequenceId();

        if (currentId == R.id.msdk_login_ui_original_account_btn)
        {
            MSDKLog.d("Original Account Button Clicked.");
            // Without a listener the branch returns before switchUser, so no switch happens and
            // nothing is reported.
            if (listener == null)
            {
                MSDKLog.d("Please set MSDKLoginUISwitchAccountLayout.OnClickListener if you want to handle the click event");
                return;
            }

            listener.onOriginalAccountButtonClicked();
            if (MSDKPlatform.Login.switchUser(false, ""))
            {
                // Reuses the stored login result, tagging it as coming from the login UI before it
                // is reported.
                loginRet = MSDKLogin.getLoginRet();
                loginRet.methodNameID = MSDKMethodNameID.MSDK_METHOD_LOGIN_UI;
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, loginRet, seqID);
            }
            else
            {
                // On failure a new result with code 1000 and a fixed message is reported on the
                // same observer.
                loginRet = new MSDKLoginRet(MSDKMethodNameID.MSDK_METHOD_LOGIN, 1000, 1000, "switch user failed.");
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, loginRet, seqID);
            }
            return;
        }

        if (currentId == R.id.msdk_login_ui_switch_account_btn)
        {
            MSDKLog.d("Switch Account Button Clicked.");
            // Same rule as the other button: no listener means no switchUser call and no toast.
            if (listener == null)
            {
                MSDKLog.d("Please set MSDKLoginUISwitchAccountLayout.OnClickListener if you want to handle the click event");
                return;
            }

            listener.onSwitchAccountButtonClicked();
            if (MSDKPlatform.Login.switchUser(true, ""))
            {
                int switchSuccessId = ResourceUtil.getStringId(mActivity, "switch_user_success");
                String switchSuccessString = mActivity.getResources().getString(switchSuccessId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, switchSuccessString);
            }
            else
            {
                int switchFailedId = ResourceUtil.getStringId(mActivity, "switch_user_failed");
                String switchFailedString = mActivity.getResources().getString(switchFailedId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, switchFailedString);
            }
        }
    }

    /**
     * Listeners are removed before the references are dropped. After this, setVisibility would
     * dereference the null layout, whereas isVisible returns false.
     */
    public void destroyView()
    {
        MSDKLog.d("MSDKLoginUISwitchAccountLayout destroyed.");
        if (mSwitchAccountBtn != null)
        {
            mSwitchAccountBtn.setOnClickListener(null);
            mSwitchAccountBtn = null;
        }

        if (mOriginalAccountBtn != null)
        {
            mOriginalAccountBtn.setOnClickListener(null);
            mOriginalAccountBtn = null;
        }

        if (mSwitchAccountLayout != null)
        {
            mSwitchAccountLayout = null;
        }

        if (mSwitchAccountViewStub != null)
        {
            mSwitchAccountViewStub = null;
        }
    }

    public void setVisibility(int visibility)
    {
        mSwitchAccountLayout.setVisibility(visibility);
    }

    public interface OnClickListener
    {
        void onOriginalAccountButtonClicked();

        void onSwitchAccountButtonClicked();
    }

    /**
     * Must be set before any click has an effect; both branches of onClick return early while it
     * is null.
     */
    private OnClickListener listener;

    public void setListener(OnClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Only VISIBLE counts as visible: INVISIBLE, GONE and a destroyed view all return false.
     */
    public boolean isVisible()
    {
        if (mSwitchAccountLayout == null)
        {
            return false;
        }

        if (mSwitchAccountLayout.getVisibility() == View.INVISIBLE || mSwitchAccountLayout.getVisibility() == View.GONE)
        {
            return false;
        }
        return true;
    }
}
