package com.tencent.gcloud.httpdns.report;

import com.tencent.tdm.TDataMaster;

import java.util.Map;

/**
 * Reports the component's events through GCloud core's data channel (TDM).
 */
public final class GCloudCoreReporter {
    private GCloudCoreReporter() {
    }

    public static void reportEvent(int srcId, String eventName, Map<String, String> params) {
        TDataMaster.getInstance().reportEvent(srcId, eventName, params);
    }
}
