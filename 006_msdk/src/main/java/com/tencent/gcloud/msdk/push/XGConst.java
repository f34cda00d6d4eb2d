package com.tencent.gcloud.msdk.push;

/**
 * MSDK_Android 信鸽插件,增加常量
 */

public class XGConst {
    //信鸽插件channel
    public static final String MSDK_XG_CHANNEL = "XG";

    /**
     * 配置相关的常量
     */
    public static class Config {

        /**
         * 信鸽的 log 日志是否开启的 key
         */
        public static final String MSDK_XG_DEBUG = "XG";

        /**
         * The config file must hold the key strings, not the constant names. For example,
         * XG_V2_ACCESS_ID_ANDROID reads "XG_ACCESS_ID_ANDROID". XGPush reads the FCM, vendor and
         * access keys only in its constructor, so a change applies to a later instance.
         * KEEP_NOTIFICATIONS_IN_CENTER is read again on each resume and each click.
         */
        public static final String XG_FOREIGN_ENABLE = "XG_FOREIGN_ENABLE";
        /**
         * 是否启用 FCM
         */
        public static final String XG_FCM_ENABLE = "XG_FCM_ENABLE";

        /**
         * 信鸽 V2 的 access ID
         */
        public static final String XG_V2_ACCESS_ID_ANDROID = "XG_ACCESS_ID_ANDROID";
        /**
         * 信鸽 V2 的 access key
         */
        public static final String XG_V2_ACCESS_KEY_ANDROID = "XG_ACCESS_KEY_ANDROID";

        /**
         * 是否保留用于展示推送消息的 Notification，默认为销毁，当 Activity 处于前台的时候
         * 如果保留用于展示推送消息的 Notification，需要将值设置为 true
         */
        public static final String KEEP_NOTIFICATIONS_IN_CENTER = "XG_KEEP_NOTIFICATIONS_IN_CENTER_ANDROID";


        /**
         * 关于其他厂商推送的一些配置常量
         */
        public static class OtherPush {

            /**
             * 是否启动其他厂商推送的总开关
             */
            public static final String XG_OTHER_ENABLE = "XG_OTHER_ENABLE";

            /**
             * 是否允许小米推送
             */
            public static final String XG_XIAOMI_ENABLE = "XG_XIAOMI_ENABLE";
            /**
             * 小米推送申请 ID
             */
            public static final String XG_XIAOMI_APP_ID = "XG_XIAOMI_APP_ID";
            /**
             * 小米推送申请的 Key
             */
            public static final String XG_XIAOMI_APP_KEY = "XG_XIAOMI_APP_KEY";

            /**
             * 是否允许华为 EMUI 推送
             */
            public static final String XG_HUAWEI_ENABLE = "XG_HUAWEI_ENABLE";
            /**
             * 通过 META DATA 来取华为推送的 APP ID
             */
            public static final String XG_HUAWEI_META_APP_ID = "com.huawei.hms.client.appid";

            /**
             * 是否允许魅族 Flyme 推送
             */
            public static final String XG_FLYME_ENABLE = "XG_FLYME_ENABLE";
            /**
             * 魅族 Flyme 申请过来的 APP ID
             */
            public static final String XG_FLYME_APP_ID = "XG_FLYME_APP_ID";
            /**
             * 魅族 Flyme 申请下来的 APP KEY
             */
            public static final String XG_FLYME_APP_KEY = "XG_FLYME_APP_KEY";
        }
    }
}
