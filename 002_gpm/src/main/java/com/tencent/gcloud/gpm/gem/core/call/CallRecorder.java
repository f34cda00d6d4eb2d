package com.tencent.gcloud.gpm.gem.core.call;

import android.os.Handler;

import com.tencent.gcloud.gpm.gem.base.report.GemReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the calls made through the module and reports the counts on the work handler at the
 * report interval, as "gsdk_report_call"; an interval without calls reports nothing.
 */
public class CallRecorder {
    private final Handler mHandler;
    private final GemReportHelper mReportHelper;
    private final Map<String, Integer> mCounts = new HashMap<String, Integer>();
    private long mIntervalMills;
    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            Map<String, String> fields = new HashMap<String, String>();
            synchronized (mCounts) {
                for (Map.Entry<String, Integer> e : mCounts.entrySet()) {
                    fields.put(e.getKey(), String.valueOf(e.getValue()));
                }
                mCounts.clear();
            }
            if (!fields.isEmpty()) {
                mReportHelper.reportEvent("gsdk_report_call", fields);
            }
            schedule();
        }
    };

    public CallRecorder(Handler workHandler, GemReportHelper reportHelper, long intervalMills) {
        mHandler = workHandler;
        mReportHelper = reportHelper;
        mIntervalMills = intervalMills;
        schedule();
    }

    private void schedule() {
        if (mHandler != null && mIntervalMills > 0) {
            mHandler.removeCallbacks(mReport);
            mHandler.postDelayed(mReport, mIntervalMills);
        }
    }

    public void setCallReportIntervalMills(long intervalMills) {
        mIntervalMills = intervalMills;
        schedule();
    }

    public void record(String call) {
        synchronized (mCounts) {
            Integer count = mCounts.get(call);
            mCounts.put(call, count == null ? 1 : count + 1);
        }
    }
}
