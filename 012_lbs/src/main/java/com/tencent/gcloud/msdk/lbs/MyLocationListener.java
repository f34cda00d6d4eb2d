/*
 * Handles a single location fix for one request: it logs the coordinates, stores longitude and
 * latitude on the shared MSDKLocationService, and reports success through that service's onSuccess
 * with the request's method and sequence IDs. It then removes itself from the LocationManager, so
 * later fixes are ignored.
 */
package com.tencent.gcloud.msdk.lbs;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.tools.MSDKLog;

//自定义的位置监听器
class MyLocationListener implements LocationListener
{
    private MSDKLocationService mLocationService;
    private LocationManager mLocationManager;
    /**
     * The method ID and sequence ID are copied into the success parameters so the service can
     * match the result to the request that created this listener.
     */
    private int mMethodID;
    private String mSeqID;

    /**
     * 构造函数
     * @param locationService
     * @param locationManager
     */
    public MyLocationListener(MSDKLocationService locationService, LocationManager locationManager, String seqID, int methodID)
    {

        mLocationService = locationService;
        mLocationManager = locationManager;
        mSeqID = seqID;
        mMethodID = methodID;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        // Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        MSDKLog.d("[ " + mSeqID + " ] LocationService onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        // Provider被enable时触发此函数，比如GPS被打开
        MSDKLog.d("[ " + mSeqID + " ] LocationService onProviderEnabled");
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        // Provider被disable时触发此函数，比如GPS被关闭
        MSDKLog.d("[ " + mSeqID + " ] LocationService onProviderDisabled");
    }

    @Override
    public void onLocationChanged(Location location)
    {
        MSDKLog.d("[ " + mSeqID + " ] LocationService GPS获取成功");
        MSDKLog.d("[ " + mSeqID + " ] LocationService 经度:" + location.getLongitude());
        MSDKLog.d("[ " + mSeqID + " ] LocationService 纬度:" + location.getLatitude());

        //位置信息变化时触发
        mLocationService.setLongitude(location.getLongitude());
        // The coordinates are stored before onSuccess is called, so code reacting to success can
        // already read them from the service.
        mLocationService.setLatitude(location.getLatitude());
        
        MSDKBaseParams baseParams = new MSDKBaseParams();
        baseParams.methodID = mMethodID;
        baseParams.seqID = mSeqID;
        mLocationService.onSuccess(1,baseParams);
        // Removing the listener after the first fix makes it one-shot; without this, every later
        // fix would report success again with the same IDs.
        mLocationManager.removeUpdates(this);

    }
}
