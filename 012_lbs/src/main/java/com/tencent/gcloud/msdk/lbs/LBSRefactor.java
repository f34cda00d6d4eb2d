/*
 * Gets the device location for an SDK request and reports the outcome through
 * IT.onPluginRetCallback. getLocationInfo needs an activity and at least one location permission.
 * If both permissions are missing, it asks for the fine one and stops, and
 * onRequestPermissionResult later resumes the request with the saved seqID and methodID. Otherwise
 * it initializes MSDKLocationService and starts locating with a LocationListener. That listener
 * packs the coordinates, cell readings and Wi-Fi readings into a success result, or maps a failure
 * to a location or relation result chosen by methodID.
 */
package com.tencent.gcloud.msdk.lbs;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.lbs.MSDKLBSLocationPluginInfo;
import com.tencent.gcloud.msdk.api.lbs.MSDKLBSLocationRet;
import com.tencent.gcloud.msdk.api.lbs.MSDKLBSRelationRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class LBSRefactor {
    /**
     * Sent with the permission request and compared in onRequestPermissionResult; results carrying
     * any other code are ignored there.
     */
    private static int REQUEST_CODE_BASE = 10101000; // 基础值
    /**
     * Receives the outcome of one locating run started by getLocationInfo and turns it into the
     * matching SDK callback, keyed by the request's seqID.
     */
    static class LocationListener implements MSDKLocationService.LocatorListener {

        private MSDKBaseParams params;

        public LocationListener(MSDKBaseParams params) {
            this.params = params;
        }

        /**
         * Latitude and longitude come from the MSDKLocationService singleton, not from the
         * callback arguments; only seqID and methodID are taken from params.
         */
        @Override
        public void onSuccess(int resultCode, MSDKBaseParams params) {
            MSDKLog.d("[ " + params.seqID + " ] Get location success, resultCode:" + resultCode);

            double latitude = MSDKLocationService.getInstance().getLatitude();
            double longitude = MSDKLocationService.getInstance().getLongitude();

            JSONObject attribute = new JSONObject();
            JSONArray cells = new JSONArray();
            JSONArray wifis = new JSONArray();
            // The attribute object holds fixed values only: empty strings for the three device
            // fields and the constant 10000 for qq.
            try {
                attribute.put("imei", "");
                attribute.put("imsi", "");
                attribute.put("phonenum", "");
                attribute.put("qq", 10000);
            } catch (Exception e) {
                MSDKLog.e(e.getMessage());
            }

            Vector<CellIDInfo> cellIDInfos = MSDKLocationService.getInstance().getCellInfoList();
            // Locking the Vector while iterating blocks its synchronized mutators, so another
            // thread cannot change the list mid-loop and make the iterator throw
            // ConcurrentModificationException.
            synchronized (cellIDInfos) {
                for (CellIDInfo cell : cellIDInfos) {
                    LocationInfo.Cell c = new LocationInfo.Cell();
                    c.setCellid(cell.cellId);
                    c.setLac(cell.locationAreaCode);
                    c.setMcc(cell.mobileCountryCode);
                    c.setMnc(cell.mobileNetworkCode);
                    c.setRssi(cell.rssi);
                    cells.put(c);
                }
            }

            //获取WIFI状态
            Vector<WifiInfo> wifiInfos = MSDKLocationService.getInstance().getWifiInfoList();
            // Same locking as for the cell list; each Wi-Fi entry contributes only its MAC and
            // signal strength.
            synchronized (wifiInfos) {
                for (WifiInfo info : wifiInfos) {
                    LocationInfo.Wifi w = new LocationInfo.Wifi();
                    w.setMac(info.mac);
                    w.setRssi(info.rssi);
                    wifis.put(w);
                }
            }

            // The result is always SUCCESS here; the three collections travel as JSON strings, so
            // an empty scan yields "[]" rather than null.
            MSDKLBSLocationPluginInfo locationRet = new MSDKLBSLocationPluginInfo(MSDKErrorCode.SUCCESS);

            locationRet.longitude = longitude;
            locationRet.latitude = latitude;
            locationRet.attribute = attribute.toString();
            locationRet.cells = cells.toString();
            locationRet.wifis = wifis.toString();

            locationRet.seqID = params.seqID;

            locationRet.methodNameID = params.methodID;

            IT.onPluginRetCallback(MSDKObserverID.MSDK_LBS_PLUGIN_SUC_RET, locationRet, locationRet.seqID);

        }

        @Override
        public void onFail(int errorCode, MSDKBaseParams baseParams) {

            MSDKLog.d("[ " + baseParams.seqID + " ] Get phone location success, errorCode:" + errorCode);
            // Any error code not listed below keeps -2; for example, FAIL_NO_PROVIDER becomes 6.
            int flag = -2;

            switch (errorCode) {
                case MSDKLocationService.FAIL_NO_PERMISSION:
                {
                    flag = 12;
                }
                break;
                case MSDKLocationService.FAIL_NO_PROVIDER:
                {
                    flag = 6;
                }
                break;
                case MSDKLocationService.FAIL_REQUEST:
                {
                    flag = 19;
                }
                break;
                default:
                    break;
            }

            // Set-location requests get a location result with zeroed coordinates; every other
            // method ID gets a relation result, each on its own observer.
            if (baseParams.methodID == MSDKMethodNameID.MSDK_LBS_SET_LOCATION) {
                MSDKLBSLocationRet locationRet = new MSDKLBSLocationRet(flag);
                locationRet.methodNameID = baseParams.methodID;
                locationRet.latitude = 0.0;
                locationRet.longitude = 0.0;
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LBS_LOCATION_RET, locationRet, baseParams.seqID);
            } else {
                MSDKLBSRelationRet relationRet = new MSDKLBSRelationRet(flag);
                relationRet.methodNameID = baseParams.methodID;
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LBS_RELATION_RET, relationRet, baseParams.seqID);
            }

        }
    }

    public static void getLocationInfo(MSDKBaseParams base) {
        Activity activity = MSDKPlatform.getActivity();
        // Without an activity the request ends with only a log line, so the caller gets no
        // callback.
        if (null == activity) {
            MSDKLog.e("[ " + base.seqID + " ] MSDKPlatform.getActivity() is null, return");
            return ;
        }
        /** 权限检测处理 */
        // 检测权限
        String COARSEPermission = "android.permission.ACCESS_COARSE_LOCATION";
        String FINEPermission = "android.permission.ACCESS_FINE_LOCATION";

        boolean hasCOARSEPermission = PermissionChecker.checkPermission(activity, COARSEPermission);
        boolean hasFINEPermission = PermissionChecker.checkPermission(activity, FINEPermission);

        MSDKLog.d("[ " + base.seqID + " ] hasCOARSEPermission : " + hasCOARSEPermission);
        MSDKLog.d("[ " + base.seqID + " ] hasFINEPermission : " + hasFINEPermission);
        // Either permission is enough to go on; only when both are missing is the fine one
        // requested, and the rest is left to onRequestPermissionResult.
        if (!hasCOARSEPermission && !hasFINEPermission) {
            /** 开始动态申请权限 */
            //第一个参数是activity,第二个是需要申请的权限，第三个是权限对应的requestCode
            PermissionChecker.requestPermissions(activity, FINEPermission, REQUEST_CODE_BASE, base.seqID, base.methodID);
            return;
        }

        // The service is initialized with this activity before its singleton starts locating; the
        // listener gets base so its callbacks carry this request's seqID.
        MSDKLocationService.Init(base.seqID, activity);
        MSDKLocationService.getInstance().startLocating(base, new LocationListener(base));

    }
    /**
     * 位置关系权限回调
     *
     * @param requestCode 请求码
     * @param permissions 所有的权限集合
     * @param grantResults 授权结果集合
     */
    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults, String seqID, int methodID) {

        MSDKLog.d("onRequestPermissionResult: requestCode = " + requestCode);

        try {
            if(requestCode == REQUEST_CODE_BASE) {
                // 用户同意申请权限
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MSDKBaseParams params = new MSDKBaseParams();
                    params.seqID = seqID;
                    params.methodID = methodID;
                    // 开启定位
                    getLocationInfo(params);
                    return;
                }

                Activity activity = MSDKPlatform.getActivity();
                if (activity != null) {
                    if (methodID == MSDKMethodNameID.MSDK_LBS_SET_LOCATION) {
                        // A denial is reported as code 12, the same code onFail uses for
                        // FAIL_NO_PERMISSION, with thirdCode -1.
                        MSDKLBSLocationRet locationRet = new MSDKLBSLocationRet(methodID, 12); // 无权限
                        locationRet.thirdCode = -1;
                        locationRet.latitude = 0.0;
                        locationRet.longitude = 0.0;
                        IT.onPluginRetCallback(MSDKObserverID.MSDK_LBS_LOCATION_RET, locationRet, seqID);
                    } else {
                        MSDKLBSRelationRet relationRet = new MSDKLBSRelationRet(methodID, 12);
                        relationRet.thirdCode = -1;
                        IT.onPluginRetCallback(MSDKObserverID.MSDK_LBS_RELATION_RET, relationRet, seqID);
                    }
                } else {
                    // Without an activity a denial is only logged, and the caller receives no
                    // result.
                    MSDKLog.e("MSDKPlatform activity is null");
                }
            }

        } catch (NumberFormatException e) {
            MSDKLog.e("onRequestPermissionResult NumberFormatException, " + e.getMessage());
        }

    }
}
