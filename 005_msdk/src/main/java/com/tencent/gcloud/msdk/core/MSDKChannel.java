package com.tencent.gcloud.msdk.core;

/**
 * 本类列出当前SDK所支持的渠道
 */
public class MSDKChannel {
    /**
     * 微信平台
     */
    public static final String WeChat = "WeChat";

    /**
     * QQ平台
     */
    public static final String QQ = "QQ";

    /**
     * 游客模式
     */
    public static final String Guest = "Guest";

    /**
     * Facebook平台
     */
    public static final String Facebook = "Facebook";

    /**
     * GameCenter 平台
     */
    public static final String GameCenter = "GameCenter";

    /**
     * Google平台
     */
    public static final String Google = "Google";

    /**
     * Twitter平台
     */
    public static final String Twitter = "Twitter";

    /**
     * XG推送平台
     */
    public static final String XG = "XG";

    /**
     * Firebase平台
     */
    public static final String Firebase = "Firebase";

    /**
     * Adjust平台
     */
    public static final String Adjust = "Adjust";

    /**
     * AppsFlyer平台
     */
    public static final String AppsFlyer = "AppsFlyer";

    /**
     * Beacon平台
     */
    public static final String Beacon = "Beacon";

    /**
     * Bugly平台
     */
    public static final String Bugly = "Bugly";

    /**
     * TDM
     */
    public static final String TDM = "TDM";
}
