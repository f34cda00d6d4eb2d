/*
 * Holds a Wi-Fi entry's MAC and RSSI values, printed by toString.
 */
package com.tencent.gcloud.msdk.lbs;

class WifiInfo {
    public String mac;
    public int rssi;

    public WifiInfo() {

    }

    @Override
    public String toString() {
        return "mac = " + mac + ", rssi = " + rssi;
    }
}
