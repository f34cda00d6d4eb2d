package com.tencent.gcloud.msdk.api.login.ui;

public class MSDKLoginUIConst {
    /**
     * Status messages for the login and bind UI.
     */
    public static final String MSDK_LOGIN_UI_CLOSE = "the login ui is closed by user.";
    public static final String MSDK_LOGIN_UI_CLOSE_BY_LIFECYCLE = "the login ui is closed by lifecycle.";
    public static final String MSDK_LOGIN_UI_SWITCH_USER_SUCCESS = "switch user success.";
    public static final String MSDK_LOGIN_UI_SWITCH_USER_FAILED = "switch user failed.";

    /**
     * One or more characters drawn only from ASCII letters, digits and the listed symbols. The
     * escaped "\\-" is a literal hyphen. Spaces are rejected, and so is the empty string because
     * of "+".
     */
    public static final String MSDK_LOGIN_UI_PASSWORD_REGEX = "[a-zA-Z0-9!@#$%^&*()+=\\-_/?<>,.:;|]+";

    /**
     * 登录请求参数的 key 值，包括以下参数
     * <ul>
     * <li> {@link #MSDK_LOGIN_UI_TYPE}</li>
     * <li> {@link #MSDK_LOGIN_UI_ACCOUNT} </li>
     * <li> {@link #MSDK_LOGIN_UI_PASSWORD}</li>
     * <li> {@link #MSDK_LOGIN_UI_ACCOUNTEXTRA}</li>
     * <li> {@link #MSDK_LOGIN_UI_VERIFYCODE}</li>
     * <li> {@link #MSDK_LOGIN_UI_ISNEEDVERIFY}</li>
     * <li> {@link #MSDK_LOGIN_UI_EXTRAJSON}</li>
     * <li> {@link #MSDK_LOGIN_UI_ACCOUNT_TYPE}</li>
     * <li> {@link #MSDK_LOGIN_UI_LANGUAGE_TYPE}</li>
     * <li> {@link #MSDK_LOGIN_UI_IS_RECEIVE_EMAIL}</li>
     * </ul>
     */
    public static String MSDK_LOGIN_UI_TYPE= "type";
    /**
     * 对应的值：账号字符串
     */
    public static String MSDK_LOGIN_UI_ACCOUNT= "account";
    /**
     * 对应的值：密码字符串
     */
    public static String MSDK_LOGIN_UI_PASSWORD= "password";
    /**
     * 对应的值：地区码
     */
    public static String MSDK_LOGIN_UI_ACCOUNTEXTRA = "areaCode";
    /**
     * 对应的值：邮箱或手机号收到的验证码
     */
    public static String MSDK_LOGIN_UI_VERIFYCODE = "verifyCode";
    /**
     * 对应的值：是否需要验证
     */
    public static String MSDK_LOGIN_UI_ISNEEDVERIFY = "isNeedVerify";
    /**
     * 扩展 json 信息
     */
    public static String MSDK_LOGIN_UI_EXTRAJSON = "extraJson";
    /**
     * 账号种类
     */
    public static String MSDK_LOGIN_UI_ACCOUNT_TYPE = "accountType";
    /**
     * 请求语言参数
     */
    public static String MSDK_LOGIN_UI_LANGUAGE_TYPE = "langType";
    /**
     * 邮箱是否接收开发者的通知
     */
    public static String MSDK_LOGIN_UI_IS_RECEIVE_EMAIL = "isReceiveEmail";

    public static final String MSDK_BIND_UI_CLOSE = "the bind ui is closed by user.";
}
