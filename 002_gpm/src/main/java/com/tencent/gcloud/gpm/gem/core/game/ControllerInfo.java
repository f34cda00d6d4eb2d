package com.tencent.gcloud.gpm.gem.core.game;

import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.utils.GPMLogger;

/**
 * Controller settings read from the strategy template. The field initializers are the values used
 * when there is no template.
 */
public class ControllerInfo {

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
     * Neither constructor nor get() sets this, so it is 30000 for every instance.
     */
    int mBatteryCycle = 30000; //电量上报周期

    /**
     * Parameter order must match the call in get(). Most are ints, so swapping two of them still
     * compiles.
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
        // Same default as the field, so a missing "errno" and a null template both give 10005.
        int errCode = ccStrategyTemplate.getInt("errno", 10005);
        GPMLogger.w("GEM ERROR CODE: " + errCode);
        String errMsg = ccStrategyTemplate.getString("errmsg", "", "");
        
        int ping = ccStrategyTemplate.getInt("ping", 0);
        int frequency = ccStrategyTemplate.getInt("frequency", -1);
        int pcntx00 = ccStrategyTemplate.getInt("pcntx00", -1);
        
        String sip = ccStrategyTemplate.getString("sip", "0.0.0.0", "0.0.0.0");
        int sport = ccStrategyTemplate.getInt("sport", 0);
        
        int fps = ccStrategyTemplate.getInt("fps", 0);
        int fps_cycle = ccStrategyTemplate.getInt("fps_cycle", -1);
        int lfps1 = ccStrategyTemplate.getInt("lfps1", -1);
        int lfps2 = ccStrategyTemplate.getInt("lfps2", -1);
        int lfps3 = ccStrategyTemplate.getInt("lfps3", -1);
        
        int cpu = ccStrategyTemplate.getInt("cpu", 0);
        int mem = ccStrategyTemplate.getInt("mem", 0);
        // The default here is 0, but the field initializer is -1. A missing key gives 0, while a
        // null template gives -1.
        int cpu_cycle = ccStrategyTemplate.getInt("cpu_cycle", 0);
        int wifi = ccStrategyTemplate.getInt("wifi", 0);
        int signal_cycle = ccStrategyTemplate.getInt("signal_cycle", -1);

        int battery = ccStrategyTemplate.getInt("battery", 0);
        int netflow = ccStrategyTemplate.getInt("netflow", 0);
        int fcntx0 = ccStrategyTemplate.getInt("fcntx0", -1);

        // Arguments follow the constructor's parameter order, which differs from the order the
        // values are read above.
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
