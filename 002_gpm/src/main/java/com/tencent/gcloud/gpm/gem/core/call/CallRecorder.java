package com.tencent.gcloud.gpm.gem.core.call;

import android.os.Handler;

import com.tencent.gcloud.gpm.gem.base.report.GemReportHelper;

/**
 * The module's call report, set up with its work handler and the cloud's interval ("mode_freq").
 * No call of the module is counted in these folders, so it has nothing to report.
 */
public class CallRecorder {

    public CallRecorder(Handler workHandler, GemReportHelper reportHelper, long intervalMills) {
    }

    public void setCallReportIntervalMills(long intervalMills) {
    }
}
