package com.tencent.gcloud.msdk.api.lbs;

import com.tencent.gcloud.msdk.api.MSDKRet;

/**
 * LBS/定位功能回调接口 供应用层实现监听
 */
public interface MSDKLBSObserver {

    /**
     * LBS/定位功能统一回调接口
     *
     * @param ret 经纬度返回参数
     */
    void onLBSLocationRetNotify(MSDKLBSLocationRet ret);

    /**
     * LBS/定位功能统一回调接口
     *
     * @param ret 获取附近玩家返回参数
     */
    void onLBSRelationRetNotify(MSDKLBSRelationRet ret);

    /**
     * LBS/定位功能统一回调接口
     *
     * @param ret ipinfo 接口的返回值
     */
    void onLBSIPInfoRetNotify(MSDKLBSIPInfoRet ret);

    /**
     * LBS/定位功能统一回调接口
     *
     * @param ret 基础返回值
     */
    void onLBSBaseRetNotify(MSDKRet ret);
}
