package com.tencent.tdm;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tencent.tdm.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TDM data SDK (not served): records the events and binaries it is given, prints
 * them, and answers device info from the device.
 */
public class TDataMaster {
    private static final String TAG = "TDataMaster";
    private static final TDataMaster INSTANCE = new TDataMaster();

    /** Every event and binary reported, as "srcId|name|params-or-size" lines. */
    public final List<String> records = new ArrayList<String>();
    private Context mContext;
    private int mLogLevel;
    private boolean mForeground;

    public static TDataMaster getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
        Log.i(TAG, "initialize " + mContext);
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    public String getTDMSDKVersion() {
        return "stand-in";
    }

    public void onResume() {
        mForeground = true;
    }

    public void onPause() {
        mForeground = false;
    }

    public boolean isForeground() {
        return mForeground;
    }

    public void reportEvent(int srcId, String eventName, Map<String, String> params) {
        record(srcId + "|" + eventName + "|" + params);
    }

    public void reportBinary(int srcId, String eventName, byte[] data, int len) {
        record(srcId + "|" + eventName + "|" + len);
    }

    private void record(String line) {
        records.add(line);
        System.out.println("TDM report: " + line);
    }

    public DeviceInfo<String> getStringDeviceInfo(String key) {
        String value = null;
        if ("Model".equalsIgnoreCase(key)) {
            value = Build.MODEL;
        } else if ("Brand".equalsIgnoreCase(key)) {
            value = Build.BRAND;
        } else if ("Manufacturer".equalsIgnoreCase(key)) {
            value = Build.MANUFACTURER;
        } else if ("SysVersion".equalsIgnoreCase(key)) {
            value = Build.VERSION.RELEASE;
        }
        return new DeviceInfo<String>(value);
    }

    public DeviceInfo<Long> getLongDeviceInfo(String key) {
        Long value = null;
        if ("ApiLevel".equalsIgnoreCase(key)) {
            value = (long) Build.VERSION.SDK_INT;
        } else if ("CpuCores".equalsIgnoreCase(key)) {
            value = (long) Runtime.getRuntime().availableProcessors();
        } else if ("MaxMemory".equalsIgnoreCase(key)) {
            value = Runtime.getRuntime().maxMemory();
        }
        return new DeviceInfo<Long>(value);
    }
}
