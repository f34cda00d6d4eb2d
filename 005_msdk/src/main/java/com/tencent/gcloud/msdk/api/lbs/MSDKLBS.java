package com.tencent.gcloud.msdk.api.lbs;

/**
 * LBS/定位功能调用统一入口
 */

public class MSDKLBS {

    /**
     * 通知 MSDK 更新LBS监听器
     *
     * @param observer 监听器实例
     */
    public static native void setLBSObserver(MSDKLBSObserver observer);

    /**
     * 通知 MSDK 获取经纬度信息
     */
    public static native void GetLocation();

    /**
     * 清空 LBS 的定位缓存
     */
    public static native void ClearLocation();

    /**
     * 获取附近玩家信息
     */
    public static native void GetNearby();

    /**
     * 获取 IP 信息
     */
    public static native void GetIPInfo();
}
