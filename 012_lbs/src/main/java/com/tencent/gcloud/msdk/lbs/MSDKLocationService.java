/*
 * Init creates or updates the single shared instance with a sequence ID and the application
 * context; it must run before getInstance returns anything and before startLocating is used.
 * startLocating first refills the cell and Wi-Fi vectors from the radios' current readings, then
 * asks the first enabled provider for updates on the main looper. Failures go straight to the
 * given listener. Success arrives later through onSuccess, which forwards it to the most recently
 * registered listener.
 */
package com.tencent.gcloud.msdk.lbs;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.List;
import java.util.Vector;

/**
 * Finds the device: its location from Android's LocationManager, and the cells and Wi-Fi access
 * points around it, then hands the result to the request's listener.
 */
public class MSDKLocationService {
    /** No location permission. */
    public static final int FAIL_NO_PERMISSION = 0;
    /** No location provider is enabled. */
    public static final int FAIL_NO_PROVIDER = 1;
    /** The location request could not be made. */
    public static final int FAIL_REQUEST = 2;

    public interface LocatorListener {
        void onSuccess(int resultCode, MSDKBaseParams params);

        void onFail(int errorCode, MSDKBaseParams params);
    }

    private static MSDKLocationService sInstance;

    /**
     * Rebuilt from scratch by each startLocating and read through getCellInfoList.
     */
    final Vector<CellIDInfo> cellInfoList = new Vector<CellIDInfo>();
    private final Vector<WifiInfo> wifiInfoList = new Vector<WifiInfo>();
    /** 1 while a signal-strength reading is awaited, 0 otherwise. */
    int cellInfoStatus = 0;
    private Context mContext;
    private String mSeqID;
    private double mLatitude;
    private double mLongitude;
    private LocatorListener mListener;

    public static synchronized void Init(String seqID, Activity activity) {
        if (sInstance == null) {
            sInstance = new MSDKLocationService();
        }
        sInstance.mSeqID = seqID;
        // Holding the application context keeps the shared instance from holding on to the
        // activity.
        sInstance.mContext = activity.getApplicationContext();
    }

    public static synchronized MSDKLocationService getInstance() {
        return sInstance;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public Vector<CellIDInfo> getCellInfoList() {
        return cellInfoList;
    }

    public Vector<WifiInfo> getWifiInfoList() {
        return wifiInfoList;
    }

    public void startLocating(MSDKBaseParams params, LocatorListener listener) {
        // Replaces any earlier listener, so onSuccess reports to the caller of the latest
        // startLocating.
        mListener = listener;
        readCells();
        readWifis();
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        // The network provider is tried before GPS, and the first enabled one is used.
        for (String candidate : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (provider == null && lm.isProviderEnabled(candidate)) {
                provider = candidate;
            }
        }
        if (provider == null) {
            MSDKLog.e("[ " + params.seqID + " ] no location provider enabled");
            listener.onFail(FAIL_NO_PROVIDER, params);
            return;
        }
        try {
            // Zero minimum time and distance ask for every update; callbacks run on the main
            // thread's looper.
            lm.requestLocationUpdates(provider, 0, 0,
                    new MyLocationListener(this, lm, params.seqID, params.methodID), Looper.getMainLooper());
        } catch (SecurityException e) {
            // SecurityException is a RuntimeException, so it has to be caught first; the general
            // catch covers other refusals, such as an unknown provider name.
            listener.onFail(FAIL_NO_PERMISSION, params);
        } catch (RuntimeException e) {
            MSDKLog.e("[ " + params.seqID + " ] location request failed : " + e.getMessage());
            listener.onFail(FAIL_REQUEST, params);
        }
    }

    /** Called by MyLocationListener with the first fix. */
    public void onSuccess(int resultCode, MSDKBaseParams params) {
        // Null before the first startLocating, in which case the result is dropped.
        if (mListener != null) {
            mListener.onSuccess(resultCode, params);
        }
    }

    private void readCells() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Vector methods lock the vector itself, so holding that lock for the whole rebuild makes
        // readers wait for the finished list instead of seeing it half filled.
        synchronized (cellInfoList) {
            cellInfoList.clear();
            List<CellInfo> cells = null;
            try {
                cells = tm == null ? null : tm.getAllCellInfo();
            } catch (SecurityException e) {
                MSDKLog.e("[ " + mSeqID + " ] no permission for cell info");
            }
            // A null list, whether from a missing service, a refused permission or the platform,
            // leaves the vector empty.
            if (cells == null) {
                return;
            }
            for (CellInfo cell : cells) {
                CellIDInfo info = new CellIDInfo();
                if (cell instanceof CellInfoGsm) {
                    CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                    fill(info, "gsm", id.getCid(), id.getMcc(), id.getMnc(), id.getLac());
                    info.rssi = ((CellInfoGsm) cell).getCellSignalStrength().getDbm();
                } else if (cell instanceof CellInfoLte) {
                    CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                    // For LTE, the cell identity and the tracking area code go into the cellId and
                    // locationAreaCode fields.
                    fill(info, "lte", id.getCi(), id.getMcc(), id.getMnc(), id.getTac());
                    info.rssi = ((CellInfoLte) cell).getCellSignalStrength().getDbm();
                } else if (cell instanceof CellInfoWcdma) {
                    CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
                    fill(info, "wcdma", id.getCid(), id.getMcc(), id.getMnc(), id.getLac());
                    info.rssi = ((CellInfoWcdma) cell).getCellSignalStrength().getDbm();
                } else {
                    // Cell types other than GSM, LTE and WCDMA are left out.
                    continue;
                }
                cellInfoList.add(info);
            }
        }
        // tm is non-null here because the list is only filled when it was. The status keeps a
        // second signal-strength listener from being registered while one is awaited; this class
        // only ever sets it to 1.
        if (!cellInfoList.isEmpty() && cellInfoStatus == 0) {
            cellInfoStatus = 1;
            tm.listen(new MyPhoneStateListener(this, tm), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    private static void fill(CellIDInfo info, String radioType, int cellId, int mcc, int mnc, int lac) {
        info.radioType = radioType;
        info.cellId = cellId;
        info.mobileCountryCode = mcc;
        info.mobileNetworkCode = mnc;
        info.locationAreaCode = lac;
    }

    private void readWifis() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        synchronized (wifiInfoList) {
            wifiInfoList.clear();
            List<ScanResult> results = null;
            try {
                // getScanResults returns the results of the last scan; no new scan is started.
                results = wm == null ? null : wm.getScanResults();
            } catch (SecurityException e) {
                MSDKLog.e("[ " + mSeqID + " ] no permission for wifi scan results");
            }
            if (results == null) {
                return;
            }
            for (ScanResult result : results) {
                WifiInfo info = new WifiInfo();
                // BSSID becomes mac, and level, in dBm, becomes rssi.
                info.mac = result.BSSID;
                info.rssi = result.level;
                wifiInfoList.add(info);
            }
        }
    }
}
