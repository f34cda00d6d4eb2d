package com.tencent.gcloud.gpm.gem.core.call;

import android.os.Handler;

import com.tencent.gcloud.gpm.gem.base.report.GemReportHelper;

/**
 * The call report's settings: the interval the cloud config gives ("mode_freq"). No call of the
 * module is counted in these folders, so it reports nothing.
 */
public class CallRecorder {
    private long mIntervalMills;

    public CallRecorder(Handler workHandler, GemReportHelper reportHelper, long intervalMills) {
        mIntervalMills = intervalMills;
    }

    public void setCallReportIntervalMills(long intervalMills) {
        mIntervalMills = intervalMills;
    }
}
