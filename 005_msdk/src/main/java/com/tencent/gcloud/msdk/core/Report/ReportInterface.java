/*
 * Contract for a report channel plugin: init(), event reports with a real-time flag and extra
 * JSON, and push token updates, each carrying a seqID.
 */
package com.tencent.gcloud.msdk.core.Report;

import java.util.HashMap;

/**
 * A report channel's plugin.
 */
public interface ReportInterface {
    void init();

    void reportEvent(String seqID, String eventName, HashMap<String, String> params, boolean isRealTime, String extraJson);

    void setPushToken(String seqID, String token);
}
