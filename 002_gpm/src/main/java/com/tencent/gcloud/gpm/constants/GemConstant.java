/*
 * Holds string keys and default values for GEM. Event names and event keys come first, followed by
 * three nested interfaces that group cloud-config keys for game collection, login detection and
 * feature switches. Each key is paired with a default of matching type. GameConfig switches are
 * ints defaulting to 0, while LoginConfig and FeatureConfig switches are booleans, so the type of
 * a switch depends on its group. GemCCStrategy reads the FeatureConfig pairs.
 */
package com.tencent.gcloud.gpm.constants;

public class GemConstant {
    public static final String WORK_THREAD_NAME = "gem-work"; //GEM工作线程的线程名
    /**
     * This key is the same string as INIT_EVENT_APP_CREATE_TIME_SEC_KEY, but the two are separate
     * constants, so changing one leaves the other as it is.
     */
    public static final String APP_CREATE_TIME_SEC_KEY = "create_time"; //存放于PSP，表示记录首次启动GEM的时间，秒级时间戳
    public static final int APP_CREATE_TIME_SEC_DEFAULT_VALUE = -1; //存放于PSP，表示记录首次启动GEM的时间，秒级时间戳, 默认值
    public static final String OPEN_ID_KEY = "openid"; //存放于PSP，表示应用的OpenId
    public static final String OPEN_ID_DEFAULT_VALUE = "UNKNOWN"; //存放于PSP，表示应用的OpenId, 默认值
    public static final String INIT_EVENT_NAME = "gsdk_init"; //GEM初始化事件名称
    public static final String INIT_EVENT_APP_CREATE_TIME_SEC_KEY = "create_time"; //App创建时间（秒级时间戳）对应事件KV的Key
    public static final String INIT_EVENT_DEBUG_KEY = "debug"; //Debug模式对应事件KV的Key_Debug模式
    public static final String CONNECTIVITY_TEST_EVENT_NAME = "gsdk_report_con"; //GEM连通性测试事件名称
    public static final String CONNECTIVITY_TEST_EVENT_KEY_PREFIX = "d"; //连通性测试事件KV的Key_前缀
    public static final String CUSTOM_EVENT_NETWORK_NAME_KEY = "xg"; //表示当前网络名称
    public static final String CUSTOM_EVENT_LOCAL_DNS_SERVERS_KEY = "ldns"; //表示当前本地dns
    public static final String LIST_EVENT_NAME = "gsdk_report_eventList";//游戏数值上报事件名称
    public static final String LIST_EVENT_LIST_NAME_KEY = "listname";//游戏数值上报事件key
    public static final String LOGIN_EVENT_CATEGORY = "login";

    // GEM云控配置名称
    public interface GameConfig {
        //下发的错误码和错误内容对应的key
        public static final String GEM_CLOUD_ERROR_CODE = "errno";
        /**
         * Paired with GEM_CLOUD_ERROR_CODE; their defaults are CLOUD_DEFAULT_ERROR_CODE and
         * CLOUD_DEFAULT_ERROR_MSG at the end of this interface.
         */
        public static final String GEM_CLOUD_ERROR_MSG = "errmsg";

        //udp测速云控配置项名称
        public static final String UDP_SPEED_TEST_SWITCH_NAME = "ping";
        public static final String UDP_SPEED_TEST_PERIOD_NAME = "frequency";
        /**
         * High-delay threshold key; like the period, its default below is -1.
         */
        public static final String UDP_SPEED_TEST_HIGH_DELAY_NAME = "pcntx00";
        public static final String UDP_SPEED_TEST_IP_NAME = "sip";
        public static final String UDP_SPEED_TEST_PORT_NAME = "sport";

        //fps云控配置项名称
        public static final String FPS_SWITCH_NAME = "fps";
        /**
         * FPS sampling has one period key, and the three threshold keys lfps1 to lfps3 each
         * default to -1.
         */
        public static final String FPS_PERIOD_NAME = "fps_cycle";
        public static final String FPS_LOW_THRESHOLD_NAME = "lfps1";
        public static final String FPS_MID_THRESHOLD_NAME = "lfps2";
        public static final String FPS_HIGH_THRESHOLD_NAME = "lfps3";

        //cpu，gpu，内存对应的的key
        public static final String CPU_GPU_SWITCH_NAME = "cpu";
        /**
         * CPU and GPU share the single switch key cpu while memory has its own, and all three
         * share the period key cpu_cycle.
         */
        public static final String MEM_SWITCH_NAME = "mem";
        public static final String CPU_GPU_MEM_PERIOD_NAME = "cpu_cycle";

        //wifi信号云控配置项名称
        public static final String WIFI_SWITCH_NAME = "wifi";
        /**
         * Period key for the signal group; battery and traffic have switch keys only, with no
         * period key of their own.
         */
        public static final String SIGNAL_PERIOD_NAME = "signal_cycle";

        //电量云控配置项名称
        public static final String BATTERY_SWITCH_NAME = "battery";

        //流量云控配置项名称
        public static final String TRAFFIC_SWITCH_NAME = "netflow";

        //抖动
        public static final String CUS_JITTER_THRESHOLD_NAME = "fcntx0";

        //udp测速云控配置的默认值
        public static final int UDP_SPEED_TEST_SWITCH_DEFAULT_VALUE = 0;//默认关闭
        /**
         * In this interface, period and threshold defaults are -1 and switch defaults are 0.
         */
        public static final int UDP_SPEED_TEST_PERIOD_DEFAULT_VALUE = -1;
        public static final int UDP_SPEED_TEST_HIGH_DELAY_DEFAULT_VALUE = -1;
        /**
         * Same address string as LoginConfig.DOMAIN_DEFAULT_VALUE, but kept as a separate
         * constant.
         */
        public static final String UDP_SPEED_TEST_IP_DEFAULT_VALUE = "0.0.0.0";
        public static final int UDP_SPEED_TEST_PORT_DEFAULT_VALUE = 0;

        //fps云控配置项的默认值
        public static final int FPS_SWITCH_DEFAULT_VALUE = 0;
        public static final int FPS_PERIOD_DEFAULT_VALUE = -1;
        public static final int FPS_LOW_THRESHOLD_DEFAULT_VALUE = -1;
        public static final int FPS_MID_THRESHOLD_DEFAULT_VALUE = -1;
        public static final int FPS_HIGH_THRESHOLD_DEFAULT_VALUE = -1;

        //cpu，gpu以及内存对应的的默认云控值
        public static final int CPU_GPU_SWITCH_DEFAULT_VALUE = 0;
        public static final int MEM_SWITCH_DEFAULT_VALUE = 0;
        public static final int CPU_GPU_MEM_PERIOD_DEFAULT_VALUE = -1;

        //wifi信号云控配置项的默认值
        public static final int WIFI_SWITCH_DEFAULT_VALUE = 0;
        public static final int SIGNAL_PERIOD_DEFAULT_VALUE = -1;

        //电量云控配置项的默认值
        public static final int BATTERY_SWITCH_DEFAULT_VALUE = 0;

        //流量云控配置项的默认值
        public static final int TRAFFIC_SWITCH_DEFAULT_VALUE = 0;

        //抖动
        public static final int CUS_JITTER_THRESHOLD_DEFAULT_VALUE = -1;

        // 云控默认返回码和默认返回消息
        public static final int CLOUD_DEFAULT_ERROR_CODE = 10005;
        /**
         * Pairs with CLOUD_DEFAULT_ERROR_CODE above, whose value 10005 follows GPMConstant's codes
         * 10001 to 10004.
         */
        public static final String CLOUD_DEFAULT_ERROR_MSG = "";
    }

    // 登录相关配置名称
    public interface LoginConfig {
        //区分登陆开关和支付开关对应的key
        public static final String LOGIN_SWITCH_NAME = "login";
        /**
         * Six numbered domain and port key pairs follow, domain1/port1 through domain6/port6;
         * every domain uses DOMAIN_DEFAULT_VALUE and every port uses PORT_DEFAULT_VALUE.
         */
        public static final String PAY_SWITCH_NAME = "pay";
        public static final String DOMAIN_SWITCH_NAME = "domain";
        public static final String DOMAIN_1_NAME = "domain1";
        public static final String PORT_1_NAME = "port1";
        public static final String DOMAIN_2_NAME = "domain2";
        public static final String PORT_2_NAME = "port2";
        public static final String DOMAIN_3_NAME = "domain3";
        public static final String PORT_3_NAME = "port3";
        public static final String DOMAIN_4_NAME = "domain4";
        public static final String PORT_4_NAME = "port4";
        public static final String DOMAIN_5_NAME = "domain5";
        public static final String PORT_5_NAME = "port5";
        public static final String DOMAIN_6_NAME = "domain6";
        public static final String PORT_6_NAME = "port6";
        public static final String CALL_REPORT_INTERVAL_SEC_NAME = "mode_freq"; //云控命令控制登录上报频率
        /**
         * The key strings tcp and udp equal DetectChannel.TCP and DetectChannel.UDP but name a
         * different setting, and they are separate constants.
         */
        public static final String TCP_DETECT_TARGETS_NAME = "tcp"; //TCP测试目标列表
        public static final String UDP_DETECT_TARGETS_NAME = "udp"; //UDP测试目标列表
        public static final String START_DETECT_CHANNEL_NAME = "up_protocol";


        //区分登陆开关和支付开关对应的默认值
        public static final boolean LOGIN_SWITCH_DEFAULT_VALUE = true;
        public static final boolean PAY_SWITCH_DEFAULT_VALUE = true;
        /**
         * Unlike the login and pay switches, the domain switch defaults to false.
         */
        public static final boolean DOMAIN_SWITCH_DEFAULT_VALUE = false;
        public static final String DOMAIN_DEFAULT_VALUE = "0.0.0.0";
        public static final int PORT_DEFAULT_VALUE = 0;
        public static final int CALL_REPORT_INTERVAL_SEC_DEFAULT_VALUE = 60; //云控命令控制登录上报频率（云控命令下发多少秒上报一次）
        public static final String TCP_DETECT_TARGETS_DEFAULT_VALUE = ""; //TCP测试目标列表, 默认为空
        public static final String UDP_DETECT_TARGETS_DEFAULT_VALUE = ""; //UDP测试目标列表, 默认为空
        public static final String START_DETECT_CHANNEL_DEFAULT_VALUE = "down"; //拨测通道, 默认只上报不进行拨测

        /**
         * The three channel values; NONE is the string down, which is also
         * START_DETECT_CHANNEL_DEFAULT_VALUE.
         */
        public interface DetectChannel {
            public static final String TCP = "tcp";
            public static final String UDP = "udp";
            public static final String NONE = "down"; //表示只上报不进行拨测
        }
    }

    // GEM功能开关名称
    public interface FeatureConfig {
        //gem功能开关
        public static final String GEM_SWITCH_NAME = "gem";
        /**
         * GemCCStrategy uses gem for checkModuleEnabled, gem_init for FEATURE_INIT, gem_set_event
         * for FEATURE_POST_STEP_EVENT, gem_report_event for FEATURE_POST_EVENT,
         * gem_detect_in_timeout for FEATURE_DETECT_IN_TIMEOUT, and gem_start for the level marks
         * and FPS saving.
         */
        public static final String GEM_INIT_SWITCH_NAME = "gem_init";
        public static final String GEM_LOGIN_RECORD_SWITCH_NAME = "gem_set_event";
        public static final String GEM_CUS_REPORT_EVENT_SWITCH_NAME = "gem_report_event";
        public static final String GEM_DETECT_IN_TIMEOUT_SWITCH_NAME = "gem_detect_in_timeout";
        public static final String GEM_GAME_COLLECT_SWITCH_NAME = "gem_start";

        //gem功能开关的默认值
        public static final boolean GEM_SWITCH_DEFAULT_VALUE = true;
        /**
         * Every feature switch defaults to true, and GemCCStrategy passes each default alongside
         * its key.
         */
        public static final boolean GEM_INIT_SWITCH_DEFAULT_VALUE = true;
        public static final boolean GEM_LOGIN_RECORD_SWITCH_DEFAULT_VALUE = true;
        public static final boolean GEM_CUS_REPORT_EVENT_SWITCH_DEFAULT_VALUE = true;
        public static final boolean GEM_DETECT_IN_TIMEOUT_SWITCH_DEFAULT_VALUE = true;
        public static final boolean GEM_GAME_COLLECT_SWITCH_DEFAULT_VALUE = true;
    }
}
