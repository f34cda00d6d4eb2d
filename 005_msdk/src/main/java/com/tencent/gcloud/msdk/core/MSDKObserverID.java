/*
 * Integer ids for observer callbacks, grouped by module in the same hundreds as MSDKMethodNameID
 * but starting at decimal x01 rather than x11: login starts at 0x65 (101), social at 0xc9 (201),
 * group at 0x12D (301), webview at 0x191 (401), push at 0x1f5 (501), game at 0x2bd (701) and
 * account at 0x515 (1301). Every block ends at or below x09, so no value here equals a method id.
 */
package com.tencent.gcloud.msdk.core;

/**
 * 本类中定义MSDK各个方法里的所有回调接口的标识。
 */
public class MSDKObserverID {

    /**
     * ********************登录********************
     **/
    // 登录回调标识
    public static final int MSDK_LOGIN_OBSERVER_LOGIN_RET = 0x65;
    // 通用回调标识
    public static final int MSDK_LOGIN_OBSERVER_BASE_RET = 0x66;

    // 实名制弹框显示回调
    public static final int MSDK_OBSERVER_LOGIN_REALNAME = 0x6a;

    /**
     * 0x6b (107) sits between the real-name id at 106 and the logout-plugin id at 108. It lies
     * inside the login block even though its name lacks the LOGIN prefix.
     */
    public static final int MSDK_PLATFORM_WAKE_UP = 0x6b;

    // 退出登录插件回调标识
    public static final int MSDK_LOGIN_OBSERVER_LOGOUT_PLUGIN = 0x6c;

    // 登录插件回调标识
    public static final int MSDK_LOGIN_OBSERVER_LOGIN_PLUGIN = 0x6d;

    /**
     * ********************社交********************
     */
    // 接收消息回调
    public static final int MSDK_FRIEND_OBSERVER_DELIVER_MESSAGE = 0xc9;

    // 查询好友回调
    public static final int MSDK_FRIEND_OBSERVER_QUERY_FRIEND = 0xca;

    /**
     * ********************社交模块-群********************
     */
    public static final int MSDK_GROUP_OBSERVER_GROUP_RET = 0x12D;

    /**
     * ********************网页********************
     */
    // 网页回调
    public static final int MSDK_WEBVIEW_OBSERVER = 0x191;
    // 内嵌webview JS回调
    public static final int MSDK_WEBVIEW_OBSERVER_SHARE_JS = 0x194;
    // 内嵌webview Native回调
    public static final int MSDK_WEBVIEW_OBSERVER_SHARE_NATIVE = 0x195;

    /**
     * ********************推送********************
     */
    // 接收消息回调
    public static final int MSDK_PUSH_OBSERVER_DELIVER_MESSAGE = 0x1f5;
    // 接收通知消息回调
    public static final int MSDK_PUSH_OBSERVER_NOTIFICATION = 0x1f6;

    /**
     * ********************游戏中心********************
     */
    public static final int MSDK_GAME_OBSERVER_BASE_RET = 0x2bd;

    // 扩展后回调
    public static final int MSDK_EXTEND_OBSERVER_RET = 0x44d;

    // 位置
    public static final int MSDK_LBS_LOCATION_RET = 0x4b1;

    // 周围关系
    public static final int MSDK_LBS_RELATION_RET = 0x4b2;

    // IP信息
    public static final int MSDK_LBS_IPINFO_RET = 0x4b3;

    // 基本回调
    public static final int MSDK_LBS_BASE_RET = 0x4b4;

    //插件加载成功
    public static final int MSDK_LBS_PLUGIN_SUC_RET = 0x4b5;

    /**
     * ********************账号********************
     */
    //注册回调
    public static final int MSDK_ACCOUNT_OBSERVER_REGISTER = 0x515;
}
