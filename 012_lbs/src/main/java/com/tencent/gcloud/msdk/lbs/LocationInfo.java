/*
 * Cell and Wifi are JSONObjects whose setters write fixed keys, so each entry can go into a JSON
 * array as is; setting a value again replaces it.
 */
package com.tencent.gcloud.msdk.lbs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entries of a location result's cell and Wi-Fi lists, as JSON objects.
 */
class LocationInfo {

    /**
     * Turns the checked JSONException into an unchecked one that carries the key, so the setters
     * declare no exceptions.
     */
    private static void put(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    static class Cell extends JSONObject {
        public void setCellid(int cellid) {
            LocationInfo.put(this, "cellid", cellid);
        }

        public void setLac(int lac) {
            LocationInfo.put(this, "lac", lac);
        }

        public void setMcc(int mcc) {
            LocationInfo.put(this, "mcc", mcc);
        }

        public void setMnc(int mnc) {
            LocationInfo.put(this, "mnc", mnc);
        }

        public void setRssi(int rssi) {
            LocationInfo.put(this, "rssi", rssi);
        }
    }

    static class Wifi extends JSONObject {
        public void setMac(String mac) {
            LocationInfo.put(this, "mac", mac);
        }

        public void setRssi(int rssi) {
            LocationInfo.put(this, "rssi", rssi);
        }
    }
}
