package com.tencent.gcloud.msdk.api.login;

/**
 * 登录功能调用统一入口
 */
public class MSDKLogin {

    /**
     * 通知 MSDK 更新登录监听器
     *
     * @param observer 监听器实例
     */
    public static native void setLoginObserver(MSDKLoginObserver observer);

    /**
     * 设置连接回调监听
     *
     * @param observer 监听器实例
     */
    public static native void setConnectObserver(MSDKConnectObserver observer);

    /**
     * 登录
     */
    public static native void login(String channel, String account, String password, String encodeId);

    /**
     * 绑定
     */
    public static native void bind(String tokenType, String account, String password, String encodeId);

    /**
     * 连接
     */
    public static native void connect(String tokenType, String account, String password, String encodeId);

    /**
     * 断开连接
     */
    public static native void unConnect(String tokenType);

    /**
     * 获取连接返回数据
     */
    public static native MSDKLoginRet getConnectRet();

    /**
     * 登出
     */
    public static native void logout(String pf, String channelID, boolean force);

    /**
     * 获取当前登录用户信息
     */
    public static native void queryUserInfo();

    /**
     * 切换用户
     */
    public static native boolean switchUser(boolean isCheck, String pf);

    /**
     * 自动登陆
     */
    public static native void autoLogin();

    /**
     * 获取登陆接口返回数据
     */
    public static native MSDKLoginRet getLoginRet();

    /**
     * 重置游客
     */
    public static native void resetGuest();

    /**
     * 确认登录
     */
    public static native void loginWithConfirmCode(int channelID, String openID, String confirmCode);

    /**
     * 登录UI
     */
    public static native void loginUI(String loginType);

    /**
     * 绑定UI
     */
    public static native void bindUI(String bindType);

}
