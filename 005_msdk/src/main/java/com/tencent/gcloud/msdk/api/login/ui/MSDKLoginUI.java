/*
 * Drives an on-screen login overlay: it builds the panel from view stubs, switches between its
 * pages on button callbacks, and reacts to login and account results fed back into it. openLoginUI
 * is the entry point; it reads options, registers for activity lifecycle events once, builds the
 * views, and then either starts auto-login behind a progress overlay or shows the login forms.
 * Results then arrive through checkHandleInUI and checkHandleAccountRetInUI, whose boolean says
 * whether the result is kept here (true) or passed on (false). The panel lives either in a
 * full-screen dialog or as a child of the activity's content view, chosen by isUE4Engine, and
 * every build, page swap and teardown branches on that flag. isLoginUIOpen, set by initLoginUIView
 * and cleared by destroyLoginUIView, gates the result handling.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

/**
 * Acts as the single listener for the header buttons and for every sub-page, and as the
 * application-wide activity lifecycle callback while it is registered.
 */
public class MSDKLoginUI
        implements View.OnClickListener,
        MSDKLoginUIMobileEmailLayout.OnClickListener,
        MSDKLoginUIForgetPasswordLayout.OnClickListener,
        MSDKLoginUIRegisterLayout.OnClickListener,
        MSDKLoginUIChannelsLayout.OnClickListener,
        MSDKLoginUISwitchAccountLayout.OnClickListener,
        MSDKLoginUIMoreChannelsListLayout.OnClickListener,
        Application.ActivityLifecycleCallbacks {

    /**
     * Config key whose value, read once in the constructor with an empty default, is handed to
     * both the channels layout and the more-channels list.
     */
    public static final String MSDK_LOGIN_UI_CHANNELS_LIST = "MSDK_LOGIN_UI_CHANNELS_LIST";

    private String mChannelsList;

    /**
     * Key read from the login params' extra JSON; openLoginUI raises values that are too small to
     * the default below.
     */
    public static final String MSDK_LOGIN_UI_KEY_COUNT_DOWN_TIME = "countDownTime";

    // 获取验证码倒计时，默认60秒
    private int mCountDownTime = 60;

    /**
     * Floor for the countdown: a configured value at or below it is replaced by it.
     */
    public static final int MSDK_LOGIN_UI_COUNT_DOWN_DEFAULT_TIME = 60;

    /**
     * Key in the same extra JSON that selects dialog hosting instead of adding views to the
     * activity's content view.
     */
    public static final String MSDK_LOGIN_UI_IS_UE4_ENGINE = "isUE4Engine";

    private Activity mActivity;
    /**
     * Sequence id of the last openLoginUI call; reused when this class reports a result itself
     * (close button, wake-up success, activity destroyed).
     */
    private String mSeqId;

    // 最外层容器
    private ViewGroup mParentLayout;
    /**
     * Inflated root of the panel; null means no panel is built, which openLoginUI checks before
     * building one.
     */
    private ViewGroup mLoginUIContainerLayout;
    private RelativeLayout mLoginUICloseButton;
    private RelativeLayout mLoginUIBackButton;
    private TextView mLoginUITitle;
    /**
     * Progress overlay inside the container, shown while a request is in flight and hidden again
     * when a handled result arrives.
     */
    private ViewGroup mProgressBarLayout;
    private TextView mProgressBarTextView;
    /**
     * Sub-page controllers, each built lazily from a view stub with this object as listener and
     * discarded (destroyView, then null) by destroyLoginUIView, so the next build creates fresh
     * ones.
     */
    private MSDKLoginUIMobileEmailLayout mMobileEmailLayout;
    private MSDKLoginUIChannelsLayout mChannelsLayout;
    private MSDKLoginUIForgetPasswordLayout mForgetPasswordLayout;
    private MSDKLoginUIRegisterLayout mRegisterAccountLayout;
    private MSDKLoginUISwitchAccountLayout mSwitchAccountLayout;
    private MSDKLoginUIMoreChannelsListLayout mMoreChannelsListLayout;

    // 保存当前要显示的View
    private ViewGroup mCurrentView;
    // 保存第二级页面中要显示的View
    private ViewGroup mSecondView;

    /**
     * True between initLoginUIView and destroyLoginUIView; while false, both result handlers
     * return false at once, except that wake-up login results are still handled.
     */
    private boolean isLoginUIOpen = false;
    // Where this UI's lifecycle callbacks are registered, once, until the activity is destroyed.
    private Application mLifecycleApplication;

    // UE4引擎全屏实现
    private boolean isUE4Engine = false;
    /**
     * Full-screen dialog that hosts the container in the isUE4Engine mode; null in the other mode
     * and after teardown.
     */
    private MSDKLoginUIDialog mLoginUIContainerDialog;

    /**
     * The constructor reads only the channel list; all view state waits for openLoginUI.
     */
    public MSDKLoginUI() {
        // 读取配置的渠道列表
        mChannelsList = IT.getConfig(MSDK_LOGIN_UI_CHANNELS_LIST, "");
    }

    /**
     * Overwritten by initLoginUIView, which takes the current activity from MSDKPlatform, and
     * cleared by destroyLoginUIView.
     */
    public void setActivity(Activity activity){this.mActivity = activity;}

    // 第一次进入时调用
    public void openLoginUI(String seqId, MSDKLoginParams params) {
        MSDKLog.d("[ " + seqId + "] " + "MSDKLoginUI - loginUI invoked");

        // Kept for the callbacks this class sends itself, which carry this id instead of the id of
        // the result being handled.
        mSeqId = seqId;
        int tempCountDownTime = 0;
        // With null params the extras are skipped, so isUE4Engine keeps whatever an earlier call
        // left and the countdown stays at 0 and is raised to 60; a configured 45 also becomes 60,
        // while 90 stays 90.
        if (params != null) {
            if (params.extraJson.length() > 0) {
                // 获取验证码倒计时
                tempCountDownTime = IT.getJsonInt(params.extraJson, MSDK_LOGIN_UI_KEY_COUNT_DOWN_TIME);
                // 是否UE4，默认不是
                isUE4Engine = IT.getJsonBoolean(params.extraJson, MSDK_LOGIN_UI_IS_UE4_ENGINE);
            }
        }

        // 开发者未配置倒计时，使用默认
        mCountDownTime = (tempCountDownTime > MSDK_LOGIN_UI_COUNT_DOWN_DEFAULT_TIME) ? tempCountDownTime : MSDK_LOGIN_UI_COUNT_DOWN_DEFAULT_TIME;

        // 监听当前Activity的生命周期
        final int currentVersion = Build.VERSION.SDK_INT;
        // registerActivityLifecycleCallbacks exists from API level 14, hence the version check;
        // the null check limits registration to once, and onActivityDestroyed clears the field so
        // that a later open registers again.
        if (currentVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && mLifecycleApplication == null) {
            mLifecycleApplication = MSDKPlatform.getActivity().getApplication();
            mLifecycleApplication.registerActivityLifecycleCallbacks(this);
        }

        // 创建Login UI View
        if (mLoginUIContainerLayout == null) {
            // Built only when no container exists; if a panel is already up, this call reuses it
            // as it is.
            initLoginUIView();
        }

        // 首次打开LoginUI先检查登陆态
        MSDKLoginRet loginRet = MSDKPlatform.Login.getLoginRet();
        if (IT.isNonEmpty(loginRet.openID)) {
            // 有OpenId,说明之前登陆过，这里尝试走自动登陆，如果走会走对应的checkHandleInUI流程
            MSDKLog.d("get login ret success, start auto login");
            // The container made visible by initLoginUIView stays up, but the forms are hidden so
            // that only the auto-login text shows until checkHandleInUI receives the result.
            mMobileEmailLayout.setVisibility(View.GONE);
            mChannelsLayout.setVisibility(View.GONE);
            setProgressBarVisibilityWithId(View.VISIBLE, R.string.auto_login_in_progress);
            MSDKPlatform.Login.autoLogin();
        } else {
            // 没有OpenId,显示登陆面板
            mLoginUIContainerLayout.setVisibility(View.VISIBLE);
            mMobileEmailLayout.setVisibility(View.VISIBLE);
            mChannelsLayout.setVisibility(View.VISIBLE);
            // Clearing the progress overlay matters when the panel was reused from an earlier call
            // that left it showing.
            setProgressBarVisibilityWithText(View.GONE, "");
        }
    }

    /**
     * Returns true when the result has been fully dealt with here and false when it should
     * continue, possibly with its methodNameID rewritten to MSDK_METHOD_LOGIN_UI. For example, a
     * failed login while the switch-account page is visible rebuilds the panel and falls through
     * to the final return false, while a failed login from the main page logs out, rebuilds, shows
     * a toast and returns true.
     */
    public boolean checkHandleInUI(MSDKLoginRet loginRet, String seqId) {
        MSDKLog.d("[ " + seqId + " ] receive loginRet retCode: " + loginRet.retCode + " methodId: " +loginRet.methodNameID);
        // Wake-up results pass this gate even when the panel is closed, because codes 1011, 1012
        // and 1013 build a new panel.
        if (!isLoginUIOpen && loginRet.methodNameID != MSDKMethodNameID.MSDK_METHOD_WAKEUP) {
            return false;
        }

        // A handled result ends the pending request, so the progress overlay is cleared first; the
        // null check covers a panel that was never built.
        if (mProgressBarLayout != null) {
            setProgressBarVisibilityWithText(View.GONE, "");
        }

        if (loginRet.methodNameID == MSDKMethodNameID.MSDK_METHOD_LOGIN || loginRet.methodNameID == MSDKMethodNameID.MSDK_METHOD_AUTOLOGIN) {
            MSDKLog.d("[" + seqId + "] checkHandleInUI methodID is MSDK_METHOD_LOGIN or MSDK_METHOD_AUTOLOGIN");
            if (mProgressBarLayout != null) {
                mProgressBarLayout.setVisibility(View.GONE);
            }
            if (loginRet.retCode == MSDKErrorCode.SUCCESS) {
                MSDKLog.d("[" + seqId + "] checkHandleInUI methodID is MSDK_METHOD_LOGIN or MSDK_METHOD_AUTOLOGIN - SUCCESS");
                // 登录成功，关闭当前LoginUI，修改LoginRet的MethodNameID
                loginRet.methodNameID = MSDKMethodNameID.MSDK_METHOD_LOGIN_UI;
                // 释放资源
                destroyLoginUIView();

                // Not intercepted: the rewritten result continues, so the login is reported as
                // coming from the login UI.
                return false;

            } else {
                // 判断当前处于切换账号流程还是直接登陆流程
                MSDKLog.d("[" + seqId + "] checkHandleInUI methodID is MSDK_METHOD_LOGIN or MSDK_METHOD_AUTOLOGIN - FAILED");
                if (mSwitchAccountLayout != null && mSwitchAccountLayout.isVisible()) {
                    // 处于切换账号流程，此时切换后是失败的，销毁原有LoginUI并重新初始化一个，保证之前渲染状态被重置
                    MSDKLog.d("[" + seqId + "] checkHandleInUI methodID is MSDK_METHOD_LOGIN or MSDK_METHOD_AUTOLOGIN - Switch failed - open LoginUI");
                    // The switch page is torn down here before destroyLoginUIView; the rebuild
                    // shows the main login page, and this path then reaches the final return
                    // false.
                    mSwitchAccountLayout.destroyView();
                    mSwitchAccountLayout = null;

                    destroyLoginUIView();
                    initLoginUIView();

                } else {
                    // 处于直接登陆流程，此时调用logout接口，销毁原有LoginUI并重新初始化一个，保证之前状态清空并显示toast
                    MSDKPlatform.Login.logout(loginRet.channel, "", false);
                    destroyLoginUIView();
                    initLoginUIView();

                    // Third-party errors show the channel's own message; all other codes show
                    // retMsg.
                    if (loginRet.retCode == MSDKErrorCode.THIRD_ERROR) {
                        MSDKLoginUIToast.getInstance().showToast(mActivity, loginRet.thirdMsg);
                    } else {
                        MSDKLoginUIToast.getInstance().showToast(mActivity, loginRet.retMsg);
                    }

                    // 拦截处理
                    return true;
                }
            }
        } else if (loginRet.methodNameID == MSDKMethodNameID.MSDK_METHOD_LOGOUT) {
            // 不处理，直接拦截
            return true;

        } else if (loginRet.methodNameID == MSDKMethodNameID.MSDK_METHOD_LOGIN_UI) {
            // A login-UI result closes the panel and is passed on unchanged.
            destroyLoginUIView();
            return false;
        } else if (loginRet.methodNameID == MSDKMethodNameID.MSDK_METHOD_WAKEUP) {
            MSDKLog.d("[" + seqId + "] checkHandleInUI methodID is MSDK_METHOD_WAKEUP");
            // Codes other than the four handled cases leave the switch and reach the final return
            // false.
            switch (loginRet.retCode) {

                case 1011:
                    MSDKLog.d("[" + seqId + "] checkHandleInUI methodID is MSDK_METHOD_WAKEUP - LOGIN_URL_USER_LOGIN");
                    // The container is always null after the destroy call, so the new overlay
                    // shows only the progress overlay, with the auto-login text, while the login
                    // continues. The result is passed on.
                    destroyLoginUIView();
                    if (mLoginUIContainerLayout == null) {
                        initLoginUIView();
                        mMobileEmailLayout.setVisibility(View.GONE);
                        mChannelsLayout.setVisibility(View.GONE);
                        setProgressBarVisibilityWithId(View.VISIBLE, R.string.auto_login_in_progress);
                    }
                    return false;

                case 0:
                    MSDKLog.d("[" + seqId + "] checkHandleInUI methodID is MSDK_METHOD_WAKEUP - SUCCESS");
                    // A successful wake-up is reported at once as a login-UI result with the
                    // stored seq id; with an empty extraJson the method then returns true, so the
                    // result is kept here.
                    loginRet.methodNameID = MSDKMethodNameID.MSDK_METHOD_LOGIN_UI;
                    IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, loginRet, mSeqId);

                    if (loginRet.extraJson.length() > 0) {
                        return false;
                    } else {
                        return true;
                    }

                case 1012:
                    MSDKLog.d("[" + seqId + "] checkHandleInUI methodID is MSDK_METHOD_WAKEUP - NEED_LOGIN");
                    // 登录态过期，释放当前LoginView，打开新LoginUI
                    destroyLoginUIView();
                    initLoginUIView();
                    // A non-empty extraJson lets the result continue and an empty one keeps it
                    // here; cases 0, 1012 and 1013 all follow this rule.
                    if (loginRet.extraJson.length() > 0) {
                        return false;
                    } else {
                        return true;
                    }

                case 1013:
                    MSDKLog.d("[" + seqId + "] checkHandleInUI methodID is MSDK_METHOD_WAKEUP - NEED_SELECT_ACCOUNT");
                    // 需要切换账号，释放当前LoginView，打开Dailog,并显示Switch Dialog
                    destroyLoginUIView();
                    // The rebuild has to come first, because initSwitchAccountView finds its stub
                    // inside the new container and hides the main page that the rebuild has just
                    // shown.
                    initLoginUIView();
                    // 初始化SwitchAccount页面
                    initSwitchAccountView();

                    if (loginRet.extraJson.length() > 0) {
                        return false;
                    } else {
                        return true;
                    }
            }
        }

        return false;
    }

    /**
     * Once the panel is open, this method returns true for every account result, so none of them
     * goes further; it returns false only while the panel is closed.
     */
    public boolean checkHandleAccountRetInUI(MSDKRet accountRet, String seqId) {
        MSDKLog.d("[" + seqId + "] " + "checkHandleAccountRetInUI invoked");
        if (!isLoginUIOpen) {
            return false;
        }

        setProgressBarVisibilityWithText(View.GONE, "");

        // Verification-code results only produce a toast: thirdMsg on failure, retMsg on success.
        if (accountRet.methodNameID == MSDKMethodNameID.MSDK_ACCOUNT_VERIFY_CODE) {
            MSDKLog.d("[" + seqId + "] checkHandleAccountRetInUI methodID is MSDK_ACCOUNT_VERIFY_CODE");
            if (accountRet.retCode != MSDKErrorCode.SUCCESS) {
                MSDKLog.d("[" + seqId + "] checkHandleAccountRetInUI methodID is MSDK_ACCOUNT_VERIFY_CODE - FAILED");
                MSDKLoginUIToast.getInstance().showToast(mActivity, accountRet.thirdMsg);
            } else {
                MSDKLog.d("[" + seqId + "] checkHandleAccountRetInUI methodID is MSDK_ACCOUNT_VERIFY_CODE - SUCCESS");
                MSDKLoginUIToast.getInstance().showToast(mActivity, accountRet.retMsg);
            }

            return true;

        } else if (accountRet.methodNameID == MSDKMethodNameID.MSDK_ACCOUNT_RESET_PASSWORD) {
            // A successful reset returns to the main login page and undoes what
            // onForgetPasswordClick did: the forget page is cleared and hidden, the forms are
            // shown, back is hidden, close is shown and the title is restored.
            if (accountRet.retCode == MSDKErrorCode.SUCCESS) {
                MSDKLog.d("[" + seqId + "] checkHandleAccountRetInUI methodID is MSDK_ACCOUNT_RESET_PASSWORD - SUCCESS");
                if (mForgetPasswordLayout != null) {
                    mForgetPasswordLayout.clearAllEditTextContents();
                    mForgetPasswordLayout.setVisibility(View.GONE);
                }

                if (mMobileEmailLayout != null) {
                    mMobileEmailLayout.setVisibility(View.VISIBLE);
                }

                if (mChannelsLayout != null) {
                    mChannelsLayout.setVisibility(View.VISIBLE);
                }

                if (mLoginUIBackButton != null) {
                    mLoginUIBackButton.setVisibility(View.GONE);
                }

                if (mLoginUICloseButton != null) {
                    mLoginUICloseButton.setVisibility(View.VISIBLE);
                }

                if (mLoginUITitle != null) {
                    mLoginUITitle.setText(R.string.login_tencent_game_passport);
                }

                // The message is looked up by resource name through ResourceUtil rather than
                // through a generated id.
                int resetPasswordSuccessId = ResourceUtil.getStringId(mActivity, "reset_password_success");
                String resetPasswordSuccess = mActivity.getResources().getString(resetPasswordSuccessId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, resetPasswordSuccess);

            } else {
                MSDKLog.d("[" + seqId + "] checkHandleAccountRetInUI methodID is MSDK_ACCOUNT_RESET_PASSWORD - FAILED");
                int resetPasswordFailedId = ResourceUtil.getStringId(mActivity, "reset_password_failed");
                String resetPasswordFailed = mActivity.getResources().getString(resetPasswordFailedId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, resetPasswordFailed);
            }

            return true;
        }

        return true;
    }

    /**
     * Turns the freshly built panel into the switch-account page: with close, back and both login
     * sections hidden, only the switch page remains visible on the panel.
     */
    private void initSwitchAccountView() {
        MSDKLog.d("initSwitchAccountView invoked");
        if (mLoginUICloseButton != null) {
            mLoginUICloseButton.setVisibility(View.GONE);
        }

        if (mLoginUIBackButton != null) {
            mLoginUIBackButton.setVisibility(View.GONE);
        }

        if (mMobileEmailLayout != null) {
            mMobileEmailLayout.setVisibility(View.GONE);
        }

        if (mChannelsLayout !=null ) {
            mChannelsLayout.setVisibility(View.GONE);
        }

        if (mSwitchAccountLayout == null) {
            // Without a container there is no stub to inflate from, so nothing is created.
            if (mLoginUIContainerLayout != null ) {
                ViewStub switchAccountViewStub = (ViewStub) mLoginUIContainerLayout.findViewById(R.id.msdk_login_ui_switch_account_viewstub);
                mSwitchAccountLayout = new MSDKLoginUISwitchAccountLayout(mActivity, switchAccountViewStub);
                mSwitchAccountLayout.setListener(this);
                mSwitchAccountLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mSwitchAccountLayout.setVisibility(View.VISIBLE);
        }
    }

    // 第一次进入时渲染并显示 Login UI View, 初始化页面
    private void initLoginUIView() {
        MSDKLog.d("initLoginUIView invoked");

        // The current activity is taken on every build, so a rebuild after destroyLoginUIView,
        // which clears mActivity, has a host again; isLoginUIOpen is set before any view exists.
        this.mActivity = MSDKPlatform.getActivityCur();
        isLoginUIOpen = true;

        LayoutInflater layoutInflater;
        // The isUE4Engine mode needs no parent because the container goes into a dialog; the other
        // mode attaches to the activity's content frame, found once and kept until teardown.
        if (isUE4Engine) {
            MSDKLog.d("initLoginUIView - UE4 implementation");
            layoutInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        } else {
            MSDKLog.d("initLoginUIView - Unity implementation");
            layoutInflater = LayoutInflater.from(mActivity);
            if (mParentLayout == null) {
                mParentLayout = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
        }

        // 初始化相关变量
        if (mLoginUIContainerLayout == null) {
            // Inflated without attaching, because the host is chosen just below.
            mLoginUIContainerLayout = (ViewGroup) layoutInflater.inflate(R.layout.msdk_login_ui_container, null, false);
        }

        // 设置点击事件，点击时不进行任何操作
        mLoginUIContainerLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    return;
                }
        });

        if (isUE4Engine) {
            MSDKLog.d("initLoginUIView - UE4 implementation");
            // 初始化Dialog
            mLoginUIContainerDialog = new MSDKLoginUIDialog(mActivity, R.style.DialogTransparentFullScreen);
            // Not cancelable, so the back key cannot dismiss the dialog; the zero dim amount, set
            // after show, leaves the screen behind the transparent theme undarkened.
            mLoginUIContainerDialog.setCancelable(false);
            mLoginUIContainerDialog.setContentView(mLoginUIContainerLayout);
            mLoginUIContainerDialog.show();
            mLoginUIContainerDialog.getWindow().setDimAmount(0.00f);
        } else {
            MSDKLog.d("initLoginUIView - Unity implementation");
            mCurrentView = mLoginUIContainerLayout;
            // mCurrentView records what was added, so destroyLoginUIView can remove it again.
            mParentLayout.addView(mCurrentView);
        }

        mLoginUIContainerLayout.setVisibility(View.VISIBLE);

        // 关闭按钮
        mLoginUICloseButton = (RelativeLayout) mLoginUIContainerLayout.findViewById(R.id.msdk_login_ui_close);
        mLoginUICloseButton.setOnClickListener(this);
        // 后退按钮
        mLoginUIBackButton = (RelativeLayout) mLoginUIContainerLayout.findViewById(R.id.msdk_login_ui_back);
        mLoginUIBackButton.setOnClickListener(this);
        // UI标题
        mLoginUITitle = (TextView) mLoginUIContainerLayout.findViewById(R.id.msdk_login_ui_title);

        // The lookups run only when no progress layout is stored; destroyLoginUIView clears that
        // field, so each rebuild looks it up in the new container.
        if (mProgressBarLayout == null) {
            // progress bar 显示，遮罩层
            mProgressBarLayout = (ViewGroup) mLoginUIContainerLayout.findViewById(R.id.msdk_login_ui_progressbar_layout);
            mProgressBarTextView = (TextView) mLoginUIContainerLayout.findViewById(R.id.msdk_login_ui_progressbar_text);
        }
        // Every build starts with the overlay hidden; openLoginUI shows it afterwards for
        // auto-login.
        setProgressBarVisibilityWithText(View.GONE, "");

        // 初始化手机(邮箱)登录模块（手机登录、邮箱登录）
        if (mMobileEmailLayout == null) {
            // Sub-layouts are made from stubs in the container; when one already exists, as on a
            // reused panel, it is only made visible again.
            ViewStub mobileEmailViewStub = (ViewStub) mLoginUIContainerLayout.findViewById(R.id.msdk_login_ui_mobile_email_viewstub);
            mMobileEmailLayout = new MSDKLoginUIMobileEmailLayout(mActivity, mobileEmailViewStub);
            mMobileEmailLayout.setListener(this);
            mMobileEmailLayout.setVisibility(View.VISIBLE);

        } else {
            mMobileEmailLayout.setVisibility(View.VISIBLE);
        }

        // 初始化渠道登录模块
        if (mChannelsLayout == null) {
            ViewStub channelsViewStub = (ViewStub) mLoginUIContainerLayout.findViewById(R.id.msdk_login_ui_channels_viewstub);
            // The channels layout gets the configured channel list string from the constructor.
            mChannelsLayout = new MSDKLoginUIChannelsLayout(mActivity, channelsViewStub, mChannelsList);
            mChannelsLayout.setListener(this);
            mChannelsLayout.setVisibility(View.VISIBLE);
        } else {
            mChannelsLayout.setVisibility(View.VISIBLE);
        }
    }

    // 释放资源并隐藏LoginView
    private void destroyLoginUIView() {
        // The keyboard is hidden while mActivity still points at the host, since it is cleared
        // further down.
        if (mActivity != null) {
            // 尝试隐藏键盘
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }

        // Uses the same flag that chose the host in initLoginUIView to decide how the host is torn
        // down.
        if (isUE4Engine) {
            MSDKLog.d("destroyLoginUIView - UE4 implementation");
            // UE4无父控件和子控件，直接清除dailog并置空
            if (mLoginUIContainerDialog != null) {
                mLoginUIContainerDialog.dismiss();
            }
        } else {
            MSDKLog.d("destroyLoginUIView - Unity implementation");
            // 清空子控件
            if (mParentLayout != null) {
                // Both the main container and a more-channels list added by onChannelButtonClicked
                // are removed from the content frame.
                mParentLayout.removeView(mCurrentView);
                mParentLayout.removeView(mSecondView);
            }
            // 清理子控件
            if (mCurrentView != null) {
                mCurrentView.removeAllViews();
            }
            if (mSecondView != null) {
                mSecondView.removeAllViews();
            }
        }

        // Clearing the references is what lets openLoginUI, initLoginUIView and the null checks
        // elsewhere see that no panel exists.
        mLoginUITitle = null;
        mLoginUICloseButton = null;
        mLoginUIBackButton = null;
        mLoginUICloseButton = null;
        mProgressBarLayout = null;

        if (mMobileEmailLayout != null) {
            mMobileEmailLayout.destroyView();
            mMobileEmailLayout = null;
        }

        if (mChannelsLayout != null) {
            mChannelsLayout.destroyView();
            mChannelsLayout = null;
        }

        if (mRegisterAccountLayout != null) {
            mRegisterAccountLayout.destroyView();
            mRegisterAccountLayout = null;
        }

        if (mForgetPasswordLayout != null) {
            mForgetPasswordLayout.destroyView();
            mForgetPasswordLayout = null;
        }

        if (mSwitchAccountLayout != null) {
            mSwitchAccountLayout.destroyView();
            mSwitchAccountLayout = null;
        }

        if (mMoreChannelsListLayout != null) {
            mMoreChannelsListLayout.destroyView();
            mMoreChannelsListLayout = null;
        }

        mLoginUIContainerLayout = null;
        mActivity = null;
        // From here on both result handlers return false until the next build, apart from wake-up
        // results.
        isLoginUIOpen = false;

        if (isUE4Engine) {
            MSDKLog.d("destroyLoginUIView - UE4 implementation");
            mLoginUIContainerDialog = null;
        } else {
            MSDKLog.d("destroyLoginUIView - Unity implementation");
            mCurrentView = null;
            mParentLayout = null;
            mSecondView = null;
        }
    }

    // 点击事件监听
    public void onClick(View v) {
        // Handles only the close and back buttons of the panel header; other ids do nothing.
        int currentId = v.getId();
        // 关闭按钮点击事件
        if (currentId == R.id.msdk_login_ui_close) {
            // The cancel result, carrying the login-UI method id and the stored seq id, is sent
            // first, and the panel is torn down after it.
            MSDKLog.d("MSDKLoginUI - close button clicked");
            // 关闭LoginUI，通过IT的回调进行通知
            IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, new MSDKLoginRet(MSDKMethodNameID.MSDK_METHOD_LOGIN_UI, MSDKErrorCode.USER_CANCEL, 2, "the login ui is closed by user."), mSeqId);
            destroyLoginUIView();
            return ;
        }
        // 返回按钮 点击事件
        else if (currentId == R.id.msdk_login_ui_back) {
            MSDKLog.d("MSDKLoginUI - back button clicked");
            // Back is shown only on the register and forget-password pages, so it hides whichever
            // of them exists and restores the main page; the null checks cover a page that was
            // never opened.
            if (mForgetPasswordLayout != null) {
                mForgetPasswordLayout.setVisibility(View.GONE);
            }

            if (mRegisterAccountLayout != null) {
               mRegisterAccountLayout.setVisibility(View.GONE);
            }

            mMobileEmailLayout.setVisibility(View.VISIBLE);
            mChannelsLayout.setVisibility(View.VISIBLE);
            mLoginUIBackButton.setVisibility(View.GONE);
            mLoginUICloseButton.setVisibility(View.VISIBLE);
            mLoginUITitle.setText(R.string.login_tencent_game_passport);
        }
    }

    // 设置ProgressBar状态
    private void setProgressBarVisibilityWithText(int visibility, String text) {
        // Both helpers tolerate a panel that is not built; this one takes a literal string, the
        // next one a string resource id.
        if (mProgressBarLayout != null) {
            mProgressBarLayout.setVisibility(visibility);
        }
        if (mProgressBarTextView != null) {
            mProgressBarTextView.setText(text);
        }
    }

    private void setProgressBarVisibilityWithId(int visibility, int StringId) {
        if (mProgressBarLayout != null) {
            mProgressBarLayout.setVisibility(visibility);
        }
        if (mProgressBarTextView != null) {
            mProgressBarTextView.setText(StringId);
        }
    }

    // 登录请求事件
    public void onLoginButtonClick() {
        // Empty text: the overlay shows without a message while the login runs.
        MSDKLog.d("onLoginButtonClick");
        // 展示进度条
        setProgressBarVisibilityWithText(View.VISIBLE, "");
    }

    // 注册账号按钮点击事件，切换到注册账号布局
    public void onRegisterButtonClick() {
        // Swaps the main page for the register page; the header switches from close to back so
        // that onClick can return to the main page.
        MSDKLog.d("onRegisterButtonClick");
        mMobileEmailLayout.setVisibility(View.GONE);
        mChannelsLayout.setVisibility(View.GONE);
        mLoginUIBackButton.setVisibility(View.VISIBLE);
        mLoginUICloseButton.setVisibility(View.GONE);
        mLoginUITitle.setText(R.string.login_tencent_game_passport_register_account);

        if (mRegisterAccountLayout == null) {
            ViewStub registerViewStub = (ViewStub) mLoginUIContainerLayout.findViewById(R.id.msdk_login_ui_register_account_viewstub);
            // Built on first use with the countdown chosen in openLoginUI; later visits just show
            // the existing page.
            mRegisterAccountLayout = new MSDKLoginUIRegisterLayout(mActivity, registerViewStub, mCountDownTime);
            mRegisterAccountLayout.setListener(this);
        } else {
            mRegisterAccountLayout.setVisibility(View.VISIBLE);
        }

    }

    // 忘记密码 点击事件，切换到忘记密码布局
    public void onForgetPasswordClick() {
        MSDKLog.d("onForgetPasswordClick");
        mMobileEmailLayout.setVisibility(View.GONE);
        mChannelsLayout.setVisibility(View.GONE);
        mLoginUIBackButton.setVisibility(View.VISIBLE);
        mLoginUICloseButton.setVisibility(View.GONE);
        mLoginUITitle.setText(R.string.login_tencent_game_passport_reset_password);

        // Same lazy pattern as the register page, also given the countdown from openLoginUI.
        if (mForgetPasswordLayout == null) {
            ViewStub forgetPasswordViewStub = (ViewStub) mLoginUIContainerLayout.findViewById(R.id.msdk_login_ui_forgot_password_viewstub);
            mForgetPasswordLayout = new MSDKLoginUIForgetPasswordLayout(mActivity, forgetPasswordViewStub, mCountDownTime);
            mForgetPasswordLayout.setListener(this);
        } else {
            mForgetPasswordLayout.setVisibility(View.VISIBLE);
        }
    }

    // 忘记密码页 发送验证码按钮 点击事件
    public void onSendVerificationCodeButtonClick() {
        MSDKLog.d("send verification code button clicked");
        // Both send-code handlers show the overlay with a sending message, which
        // checkHandleAccountRetInUI hides when the verification-code result arrives.
        setProgressBarVisibilityWithId(View.VISIBLE, R.string.send_verification_code_ing);
    }

    // 忘记密码页 重置密码按钮 点击事件
    public void onResetPasswordButtonClick() {
        MSDKLog.d("reset password button clicked");
        setProgressBarVisibilityWithText(View.VISIBLE, "");
    }

    // 注册页 注册按钮点击事件
    public void onRegisterAccountButtonClick() {
        MSDKLog.d("registe account button clicked");
        setProgressBarVisibilityWithText(View.VISIBLE, "");
    }

    // 注册页 发送验证码按钮点击事件
    @Override
    public void onSendVerificationButtonClick() {
        MSDKLog.d("send verification button clicked");
        setProgressBarVisibilityWithId(View.VISIBLE, R.string.send_verification_code_ing);
    }

    // 渠道登录按钮点击事件
    public void onChannelButtonClicked(String channelString) {
        MSDKLog.d("channel button clicked");
        // 更多按钮点击事件，跳转渠道列表布局
        if (channelString != null && "more".equals(channelString)) {
            mLoginUIContainerLayout.setVisibility(View.GONE);
            // 创建第二级View并进行显示
            if (mMoreChannelsListLayout == null) {
                mMoreChannelsListLayout = new MSDKLoginUIMoreChannelsListLayout(mActivity, mChannelsList);
                mMoreChannelsListLayout.setListener(this);
                // In the dialog mode the dialog's content is swapped to the list; otherwise the
                // list is added on top of the content frame as mSecondView.
                if (isUE4Engine) {
                    MSDKLog.d("onChannelButtonClicked - UE4 implementation");
                    mMoreChannelsListLayout.setVisibility(View.VISIBLE);
                    mLoginUIContainerDialog.setContentView(mMoreChannelsListLayout);
                } else {
                    MSDKLog.d("onChannelButtonClicked - Unity implementation");
                    // The list layout is itself a ViewGroup, which is why it can be stored and
                    // added directly.
                    mSecondView = (ViewGroup)mMoreChannelsListLayout;
                    mSecondView.setVisibility(View.VISIBLE);
                    mParentLayout.addView(mSecondView);
                }
            } else {
                // A list kept from an earlier visit is shown again; in the dialog mode it has to
                // be set as content again, because onCancelButtonClicked put the container back.
                if (isUE4Engine) {
                    MSDKLog.d("onChannelButtonClicked - UE4 implementation");
                    mLoginUIContainerDialog.setContentView(mMoreChannelsListLayout);
                    mMoreChannelsListLayout.setVisibility(View.VISIBLE);
                } else {
                    MSDKLog.d("onChannelButtonClicked - Unity implementation");
                    mSecondView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // 非更多按钮点击事件，展示进度条
            setProgressBarVisibilityWithText(View.VISIBLE, "");
        }
    }

    // 原账号登录
    public void onOriginalAccountButtonClicked() {
        MSDKLog.d("original account button clicked");
        setProgressBarVisibilityWithText(View.VISIBLE, "");
    }

    // 切换账号
    public void onSwitchAccountButtonClicked() {
        MSDKLog.d("switch account button clicked");
        setProgressBarVisibilityWithText(View.VISIBLE, "");
    }

    // 取消按钮点击事件，关闭渠道列表并返回登录界面
    public void onCancelButtonClicked() {
        // 隐藏当前View
        if (isUE4Engine) {
            // Reverses the more-channels swap in the dialog mode: the container becomes the
            // dialog's content again, if it still exists.
            MSDKLog.d("onCancelButtonClicked - UE4 implementation");
            mMoreChannelsListLayout.setVisibility(View.GONE);
            if (mLoginUIContainerLayout != null) {
                mLoginUIContainerDialog.setContentView(mLoginUIContainerLayout);
                mLoginUIContainerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // In this mode the list stays attached to the content frame but hidden, so a later
            // "more" click only has to show it.
            MSDKLog.d("onCancelButtonClicked - Unity implementation");
            mSecondView.setVisibility(View.GONE);
            // 显示上一个界面
            if (mCurrentView != null ) {
                mCurrentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lifecycle events the panel does not need are left empty; only resume, pause and destroy act.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume and pause matter only in the dialog mode: the dialog is hidden while the activity
        // is paused and shown again on resume, provided it still exists.
        if (isUE4Engine) {
            MSDKLog.d("onActivityResumed - UE4 implementation");
            // 监听到Activity Resume，显示LoginUI Dialog
            if (mLoginUIContainerDialog != null && !mLoginUIContainerDialog.isVisible()) {
                mLoginUIContainerDialog.show();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isUE4Engine) {
            MSDKLog.d("onActivityPaused - UE4 implementation");
            if (mLoginUIContainerDialog != null && mLoginUIContainerDialog.isVisible()) {
                mLoginUIContainerDialog.hide();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // 当前Activity被关闭，需要同时关闭LoginUI释放资源
        if (activity != null && activity == MSDKPlatform.getActivityCur()) {
            MSDKLog.d("MSDKLoginUI - close by activity lifecycle");
            if (isLoginUIOpen) {
                // 关闭LoginUI，通过IT的回调进行通知
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, new MSDKLoginRet(MSDKMethodNameID.MSDK_METHOD_LOGIN_UI, MSDKErrorCode.USER_CANCEL, 2, "the login ui is closed by lifecycle."), mSeqId);
                destroyLoginUIView();
            }
            if (mLifecycleApplication != null) {
                mLifecycleApplication.unregisterActivityLifecycleCallbacks(this);
                mLifecycleApplication = null;
            }
        }
    }
}
