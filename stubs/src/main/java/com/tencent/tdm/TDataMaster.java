package com.tencent.tdm;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.tencent.tdm.device.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the TDM data SDK (not served): records the events and binaries it is given, prints
 * them, and answers the device facts APM and GPM ask from the device (the application's context
 * until initialize gives one).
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

    /**
     * A fixed string here, not the TDM SDK's version number.
     */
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

    private Context context() {
        return mContext != null ? mContext : ActivityThread.currentApplication();
    }

    /** An id made once for this installation and kept in the app's preferences. */
    private String installId() {
        SharedPreferences prefs = context().getSharedPreferences("tdm_device", Context.MODE_PRIVATE);
        String id = prefs.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", id).apply();
        }
        return id;
    }

    /**
     * The value of the first "name : value" line of a /proc or /sys file that starts with one of
     * the names; an empty name takes the first line whole.
     */
    private static String procValue(String path, String... names) {
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            for (String line; (line = in.readLine()) != null; ) {
                for (String name : names) {
                    if (name.isEmpty() || line.startsWith(name)) {
                        return line.substring(line.indexOf(':') + 1).trim();
                    }
                }
            }
        } catch (IOException e) {
            Log.i(TAG, "cannot read " + path);
        }
        return null;
    }

    public DeviceInfo<String> getStringDeviceInfo(String key) {
        String value = null;
        switch (key) {
            case "AndroidID":
            case "DeviceID":
                value = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
                break;
            case "MacAddr":
                WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
                value = wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
                break;
            case "UUID":
                value = installId();
                break;
            case "QIMEI":
                value = installId().replace("-", "");
                break;
            case "Brand":
                value = Build.BRAND;
                break;
            case "Model":
                value = Build.MODEL;
                break;
            case "BundleId":
                value = context().getPackageName();
                break;
            case "SysVersion":
                value = Build.VERSION.RELEASE;
                break;
            case "CPUName":
                value = procValue("/proc/cpuinfo", "Hardware", "model name");
                if (value == null) {
                    value = Build.HARDWARE;
                }
                break;
            default:
                break;
        }
        return new DeviceInfo<String>(value);
    }

    /** CpuCore, CpuFreq (the fastest core's, kHz), TotalMem (MB) and TotalSpace (the data partition's, MB). */
    public DeviceInfo<Long> getLongDeviceInfo(String key) {
        Long value = null;
        switch (key) {
            case "CpuCore":
                value = (long) Runtime.getRuntime().availableProcessors();
                break;
            case "CpuFreq":
                for (int cpu = 0; cpu < Runtime.getRuntime().availableProcessors(); cpu++) {
                    String khz = procValue("/sys/devices/system/cpu/cpu" + cpu + "/cpufreq/cpuinfo_max_freq", "");
                    if (khz != null && (value == null || Long.parseLong(khz) > value)) {
                        value = Long.parseLong(khz);
                    }
                }
                break;
            case "TotalMem":
                String memTotal = procValue("/proc/meminfo", "MemTotal");
                value = memTotal == null ? null : Long.parseLong(memTotal.replaceAll("\\D", "")) >> 10;
                break;
            case "TotalSpace":
                value = context().getFilesDir().getTotalSpace() >> 20;
                break;
            default:
                break;
        }
        return new DeviceInfo<Long>(value);
    }
}
