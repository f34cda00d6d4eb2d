/*
 * Reads network facts through Android system services on each call. getNetworkState classifies the
 * active connection from ConnectivityManager, and getNetworkName maps that state to a label. The
 * Wi-Fi getters read WifiManager's current connection info. A PhoneStateListener writes the latest
 * mobile signal level into a static field that getSignalLevel returns; it stays -1 until
 * startMobileSignalListener has registered the listener on the main thread and a first strength
 * callback has arrived.
 */
package com.tencent.gcloud.gpm.gem.base.sys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Network facts: its name, state (4 Wi-Fi, 3 4G, 2 3G, 1 2G, 0 none), Wi-Fi signal, RSSI and link
 * speed, and the mobile signal level the listener last heard (-1 until then).
 */
public class DevicesInfo {
    /**
     * The states rise from none through 2G, 3G and 4G to Wi-Fi, and getNetworkName switches on
     * these exact values.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;
    public static final int NETWORK_WIFI = 4;

    /**
     * Written by the listener callback on the main thread and read by getSignalLevel from any
     * thread, hence volatile.
     */
    private static volatile int sSignalLevel = -1;
    /**
     * Set only inside the synchronized start method and never cleared, so it also serves as the
     * registered-once flag.
     */
    private static PhoneStateListener sListener;

    /**
     * Null when the service or an active network is missing; the callers treat null as
     * disconnected.
     */
    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkState(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any other connected type, not only mobile, falls through to the subtype switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            // NR shares the LTE case, so a 5G link reports NETWORK_4G; any unlisted subtype,
            // including unknown, lands in default and reports 3G, e.g. UMTS gives 2.
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NETWORK_2G;
            default:
                return NETWORK_3G;
        }
    }

    public static String getNetworkName(Context context) {
        switch (getNetworkState(context)) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_4G:
                return "4g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_2G:
                return "2g";
            default:
                return "none";
        }
    }

    private static android.net.wifi.WifiInfo wifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /** The Wi-Fi signal in levels 0..4, -1 without Wi-Fi. */
    public static int getWifiSignal(Context context) {
        android.net.wifi.WifiInfo info = wifi(context);
        // calculateSignalLevel with 5 levels buckets the RSSI into 0..4; -1 comes only from a null
        // manager or connection info, and the level is not checked against getNetworkState.
        return info == null ? -1 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    public static int getWifiRssi(Context context) {
        android.net.wifi.WifiInfo info = wifi(context);
        return info == null ? -1 : info.getRssi();
    }

    public static long getWifiLinkSpeed(Context context) {
        android.net.wifi.WifiInfo info = wifi(context);
        return info == null ? -1 : info.getLinkSpeed();
    }

    public static long getSignalLevel() {
        return sSignalLevel;
    }

    /** Listens for the mobile signal; the listener is built and registered on the main thread. */
    public static synchronized void startMobileSignalListener(final Context context) {
        if (sListener != null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        // Off the main thread the call reposts itself to the main looper and returns, because a
        // PhoneStateListener built with its no-argument constructor delivers callbacks on the
        // looper of the thread that created it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The posted run re-enters the synchronized method and rechecks sListener, so
                    // several pending posts still register one listener.
                    startMobileSignalListener(context);
                }
            });
            return;
        }
        sListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                sSignalLevel = signalStrength.getLevel();
            }
        };
        tm.listen(sListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
}
