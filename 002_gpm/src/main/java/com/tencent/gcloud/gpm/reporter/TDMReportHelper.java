/*
 * Collects string key-value fields for one named event and sends them to TDataMaster under a fixed
 * source ID. Fields accumulate across addSS calls until destroy() swaps in an empty map.
 */
package com.tencent.gcloud.gpm.reporter;

import com.tencent.tdm.TDataMaster;

import java.util.HashMap;
import java.util.Map;

/**
 * One TDM event of string fields, sent by report().
 */
public class TDMReportHelper {
    static final int TDM_SRC_ID = 10008;

    private final String mEventName;
    private Map<String, String> mFields = new HashMap<String, String>();

    public TDMReportHelper(String eventName) {
        mEventName = eventName;
    }

    public void addSS(String key, String value) {
        // Putting the same key again overwrites its earlier value.
        mFields.put(key, value);
    }

    public void report() {
        TDataMaster.getInstance().reportEvent(TDM_SRC_ID, mEventName, mFields);
    }

    public void destroy() {
        // A new map rather than clear(), so the map object used by earlier report() calls is left
        // as it was.
        mFields = new HashMap<String, String>();
    }
}
