/*
 * Integer ids, one for each API result, grouped by module into hex blocks. Read in decimal, the
 * first value of each block is a hundred times a module number plus 11: login starts at 0x6F
 * (111), social at 0xd3 (211), group at 0x137 (311) and account at 0x51f (1311). Every value in
 * this class is distinct.
 */
package com.tencent.gcloud.msdk.core;

/**
 * 本类中定义MSDK各个API的对应结果回调标识。
 */
public class MSDKMethodNameID {

    /**
     * ********************自动登录********************
     */
    public static final int MSDK_METHOD_AUTOLOGIN = 0x6F;

    /**
     * ********************登录********************
     */
    public static final int MSDK_METHOD_LOGIN = 0x70;
    public static final int MSDK_METHOD_BIND = 0x71;
    public static final int MSDK_METHOD_GETLOGINRESULT = 0x72;
    public static final int MSDK_METHOD_SWITCHUSER = 0x73;
    public static final int MSDK_METHOD_QUERYUSERINFO = 0x74;
    public static final int MSDK_METHOD_LOGOUT = 0x75;

    public static final int MSDK_METHOD_LOGINWITHCONFIRMCODE = 0x76;
    public static final int MSDK_METHOD_WAKEUP = 0x77;
    public static final int MSDK_METHOD_SCHEME = 0x78;
    public static final int MSDK_METHOD_RESETGUEST = 0x79;
    /**
     * The value 0x7a (122) is skipped. Login ids jump from 0x79 (121) to 0x7b (123) and end at
     * 0x7f (127), well below the next block at 0xd3 (211).
     */
    public static final int MSDK_METHOD_LOGIN_UI = 0x7b;
    public static final int MSDK_METHOD_CONNECT = 0x7c;
    public static final int MSDK_METHOD_UNCONNECT = 0x7d;
    public static final int MSDK_METHOD_GETCONNECTRESULT = 0x7e;
    public static final int MSDK_METHOD_BIND_UI = 0x7f;

    /**
     * ********************社交********************
     */
    public static final int MSDK_FRIEND_SHARE = 0xd3;
    /**
     * These social ids follow MSDK_FRIEND_SHARE one by one, from 0xd4 to 0xd7 (212 to 215).
     */
    public static final int MSDK_FRIEND_SEND_MESSAGE = 0xd4;
    public static final int MSDK_FRIEND_QUERY_FRIEND = 0xd5;
    public static final int MSDK_FRIEND_ADD_FRIEND = 0xd6;
    public static final int MSDK_FRIEND_SEND_TO_GAME_CENTER = 0xd7;

    /**
     * ********************社交模块-群********************
     */
    public static final int MSDK_GROUP_CREATE = 0x137;
    /**
     * Group ids run consecutively from 0x137 (311) to 0x13f (319), nine values in all, before the
     * webview block starts at 0x19b (411).
     */
    public static final int MSDK_GROUP_BIND = 0x138;
    public static final int MSDK_GROUP_GET_GROUP_LIST = 0x139;
    public static final int MSDK_GROUP_GET_GROUP_STATE = 0x13a;
    public static final int MSDK_GROUP_JOIN = 0x13b;
    public static final int MSDK_GROUP_UNBIND = 0x13c;
    public static final int MSDK_GROUP_REMIND_TO_BIND = 0x13d;
    public static final int MSDK_GROUP_SEND_GROUP_MESSAGE = 0x13e;
    public static final int MSDK_GROUP_GET_GROUP_RELATION = 0x13f;

    /**
     * ********************网页********************
     */
    public static final int MSDK_WEBVIEW_CLOSE_URL = 0x19b;
    /**
     * These webview ids, 0x19c to 0x19f (412 to 415), continue on from MSDK_WEBVIEW_CLOSE_URL at
     * 0x19b (411).
     */
    public static final int MSDK_WEBVIEW_GET_ENCODE_URL = 0x19c;
    public static final int MSDK_WEBVIEW_CALL_WEBVIEW_JS = 0x19d;
    public static final int MSDK_WEBVIEW_SHAREWITH_WEBVIEW_JS = 0x19e;
    public static final int MSDK_EMBEDDED_WEBVIEW_PROGRESS = 0x19f;

    /**
     * ********************推送********************
     */
    // 注册推送
    public static final int MSDK_PUSH_REGISTER_PUSH = 0x1ff;
    /**
     * Push ids are consecutive from 0x1ff (511) through 0x209 (521), eleven values in all, so this
     * block runs on past 519.
     */
    public static final int MSDK_PUSH_UNREGISTER_PUSH = 0x200;
    public static final int MSDK_PUSH_SET_TAG = 0x201;
    public static final int MSDK_PUSH_DELETE_TAG = 0x202;
    public static final int MSDK_PUSH_ADD_LOCAL_NOTIFICATION = 0x203;
    public static final int MSDK_PUSH_CLEAR_LOCAL_NOTIFICATION = 0x204;
    public static final int MSDK_PUSH_TEXT_MESSAGE = 0x205;
    public static final int MSDK_PUSH_NOTIFICATION_SHOW = 0x206;
    public static final int MSDK_PUSH_NOTIFICATION_CLICK = 0x207;
    public static final int MSDK_PUSH_SET_ACCOUNT = 0x208;
    public static final int MSDK_PUSH_DELETE_ACCOUNT = 0x209;

    /**
     * ********************游戏中心********************
     */
    public static final int MSDK_GAME_SETUP = 0x2c7;
    /**
     * Game ids 0x2c8 to 0x2cb (712 to 715) follow MSDK_GAME_SETUP at 711. No block uses the 600s.
     */
    public static final int MSDK_GAME_SHOW_LEADER_BOARD = 0x2c8;
    public static final int MSDK_GAME_SET_SCORE = 0x2c9;
    public static final int MSDK_GAME_SHOW_ACHIEVEMENT = 0x2ca;
    public static final int MSDK_GAME_UNLOCK_ACHIEVE = 0x2cb;

    // 扩展的消息
    public static final int MSDK_EXTEND = 0x457;

    // 设置地理位置
    public static final int MSDK_LBS_SET_LOCATION = 0x4bb;

    /**
     * ********************账号********************
     */
    // 获取验证码
    public static final int MSDK_ACCOUNT_VERIFY_CODE = 0x51f;
    // 注册相关
    public static final int MSDK_ACCOUNT_RESET_PASSWORD = 0x520;
    /**
     * Account ids continue one by one after 0x520 (1312), up to 0x523 (1315).
     */
    public static final int MSDK_ACCOUNT_MODIFY = 0x521;
    public static final int MSDK_ACCOUNT_LOGIN_WITH_CODE = 0x522;
    public static final int MSDK_ACCOUNT_REGISTER_STATUS = 0x523;
}
