/*
 * Gathers the monitoring settings read from the strategy template into one value object. These are
 * an error code and message; the UDP speed-test target, switch, period and high-delay threshold;
 * switches for fps, cpu, memory, battery, traffic and wifi; low-fps thresholds; a jitter
 * threshold; and several report cycles. get reads each setting with its default and passes them
 * positionally to the 20-argument constructor. With no template, get returns an object holding
 * only the field initializer values.
 */
package com.tencent.gcloud.gpm.gem.core.game;

import com.tencent.gcloud.gpm.constants.GemConstant;
import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.utils.GPMLogger;

public class ControllerInfo {

    /**
     * Initializer values apply only to the no-argument constructor, which get uses when the
     * template is null; the public constructor overwrites all of them except mBatteryCycle.
     */
    int errCode = 10005; //错误码(非0)
    String errMsg = ""; // 错误信息
    String sip = "0.0.0.0"; //ip
    int sport = 0; //port
    int fps = 0; //fps
    int ping = 0; //ping
    int cpu = 0; //cpu
    int mem = 0; // mem
    int battery = 0; //电量
    int netflow = 0; //流量
    int frequency = -1; //频率值
    /**
     * fcntx0, lfps1, lfps2 and lfps3 are public and so readable outside this package; the other
     * fields are package-private.
     */
    public int fcntx0 = -1; //频率抖动
    int pcntx00 = -1; //delay上报的阈值
    public int lfps1 = -1; //低帧率上报阈值
    public int lfps2 = -1;
    public int lfps3 = -1;
    int wifi = 0; //WIFI
    int fps_cycle = -1; //帧率上报周期
    int cpu_cycle = -1; //cpu上报周期
    int signal_cycle = -1; //信号上报周期
    /**
     * Not a constructor parameter and not read from the template, so it is 30000 on every
     * instance.
     */
    int mBatteryCycle = 30000; //电量上报周期

    /**
     * Parameters are many adjacent ints matched only by position, and get passes them in this same
     * order. Swapping two would still compile, so keep both lists aligned when adding a field.
     */
    public ControllerInfo(int errCode, String errMsg, String sip, int sport, int fps, int ping, int cpu
            , int mem, int battery, int netflow
            , int frequency, int fcntx0, int pcntx00, int lfps1, int lfps2, int lfps3, int wifi
            , int fps_cycle, int cpu_cycle, int signal_cycle) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.sip = sip;
        this.sport = sport;
        this.fps = fps;
        this.ping = ping;
        this.cpu = cpu;
        this.mem = mem;
        this.battery = battery;
        this.netflow = netflow;
        this.frequency = frequency;
        this.fcntx0 = fcntx0;
        this.pcntx00 = pcntx00;
        this.lfps1 = lfps1;
        this.lfps2 = lfps2;
        this.lfps3 = lfps3;
        this.wifi = wifi;
        this.fps_cycle = fps_cycle;
        this.cpu_cycle = cpu_cycle;
        this.signal_cycle = signal_cycle;
    }

    private ControllerInfo() {
    }

    public static ControllerInfo get(CCStrategyTemplate ccStrategyTemplate) {
        if (null == ccStrategyTemplate) {
            GPMLogger.e("GEM strtegy is null");
            return new ControllerInfo();
        }
        int errCode = ccStrategyTemplate.getInt(GemConstant.GameConfig.GEM_CLOUD_ERROR_CODE, GemConstant.GameConfig.CLOUD_DEFAULT_ERROR_CODE);
        GPMLogger.w("GEM ERROR CODE: " + errCode);
        String errMsg = ccStrategyTemplate.getString(GemConstant.GameConfig.GEM_CLOUD_ERROR_MSG, GemConstant.GameConfig.CLOUD_DEFAULT_ERROR_MSG, GemConstant.GameConfig.CLOUD_DEFAULT_ERROR_MSG);
        
        // The UDP speed-test switch is stored in ping, its period in frequency and its high-delay
        // threshold in pcntx00.
        int ping = ccStrategyTemplate.getInt(GemConstant.GameConfig.UDP_SPEED_TEST_SWITCH_NAME, GemConstant.GameConfig.UDP_SPEED_TEST_SWITCH_DEFAULT_VALUE);
        int frequency = ccStrategyTemplate.getInt(GemConstant.GameConfig.UDP_SPEED_TEST_PERIOD_NAME, GemConstant.GameConfig.UDP_SPEED_TEST_PERIOD_DEFAULT_VALUE);
        int pcntx00 = ccStrategyTemplate.getInt(GemConstant.GameConfig.UDP_SPEED_TEST_HIGH_DELAY_NAME, GemConstant.GameConfig.UDP_SPEED_TEST_HIGH_DELAY_DEFAULT_VALUE);
        
        String sip = ccStrategyTemplate.getString(GemConstant.GameConfig.UDP_SPEED_TEST_IP_NAME, GemConstant.GameConfig.UDP_SPEED_TEST_IP_DEFAULT_VALUE, GemConstant.GameConfig.UDP_SPEED_TEST_IP_DEFAULT_VALUE);
        int sport = ccStrategyTemplate.getInt(GemConstant.GameConfig.UDP_SPEED_TEST_PORT_NAME, GemConstant.GameConfig.UDP_SPEED_TEST_PORT_DEFAULT_VALUE);
        
        // fps holds the fps switch and fps_cycle its report period; lfps1 to lfps3 come from the
        // low, mid and high threshold keys in that order.
        int fps = ccStrategyTemplate.getInt(GemConstant.GameConfig.FPS_SWITCH_NAME, GemConstant.GameConfig.FPS_SWITCH_DEFAULT_VALUE);
        int fps_cycle = ccStrategyTemplate.getInt(GemConstant.GameConfig.FPS_PERIOD_NAME, GemConstant.GameConfig.FPS_PERIOD_DEFAULT_VALUE);
        int lfps1 = ccStrategyTemplate.getInt(GemConstant.GameConfig.FPS_LOW_THRESHOLD_NAME, GemConstant.GameConfig.FPS_LOW_THRESHOLD_DEFAULT_VALUE);
        int lfps2 = ccStrategyTemplate.getInt(GemConstant.GameConfig.FPS_MID_THRESHOLD_NAME, GemConstant.GameConfig.FPS_MID_THRESHOLD_DEFAULT_VALUE);
        int lfps3 = ccStrategyTemplate.getInt(GemConstant.GameConfig.FPS_HIGH_THRESHOLD_NAME, GemConstant.GameConfig.FPS_HIGH_THRESHOLD_DEFAULT_VALUE);
        
        int cpu = ccStrategyTemplate.getInt(GemConstant.GameConfig.CPU_GPU_SWITCH_NAME, GemConstant.GameConfig.CPU_GPU_SWITCH_DEFAULT_VALUE);
        int mem = ccStrategyTemplate.getInt(GemConstant.GameConfig.MEM_SWITCH_NAME, GemConstant.GameConfig.MEM_SWITCH_DEFAULT_VALUE);
        // Unlike the others, this falls back to a literal 0 rather than a named default, so a
        // missing key gives 0 here where the no-template object has -1.
        int cpu_cycle = ccStrategyTemplate.getInt(GemConstant.GameConfig.CPU_GPU_MEM_PERIOD_NAME, 0);
        int wifi = ccStrategyTemplate.getInt(GemConstant.GameConfig.WIFI_SWITCH_NAME, GemConstant.GameConfig.WIFI_SWITCH_DEFAULT_VALUE);
        int signal_cycle = ccStrategyTemplate.getInt(GemConstant.GameConfig.SIGNAL_PERIOD_NAME, GemConstant.GameConfig.SIGNAL_PERIOD_DEFAULT_VALUE);

        int battery = ccStrategyTemplate.getInt(GemConstant.GameConfig.BATTERY_SWITCH_NAME, GemConstant.GameConfig.BATTERY_SWITCH_DEFAULT_VALUE);
        int netflow = ccStrategyTemplate.getInt(GemConstant.GameConfig.TRAFFIC_SWITCH_NAME, GemConstant.GameConfig.TRAFFIC_SWITCH_DEFAULT_VALUE);
        // fcntx0 is read from the custom jitter threshold key.
        int fcntx0 = ccStrategyTemplate.getInt(GemConstant.GameConfig.CUS_JITTER_THRESHOLD_NAME, GemConstant.GameConfig.CUS_JITTER_THRESHOLD_DEFAULT_VALUE);

        return new ControllerInfo(
                errCode
                , errMsg
                , sip
                , sport
                , fps
                , ping
                , cpu
                , mem
                , battery
                , netflow
                , frequency
                , fcntx0
                , pcntx00
                , lfps1
                , lfps2
                , lfps3
                , wifi
                , fps_cycle
                , cpu_cycle
                , signal_cycle
        );
    }
}
