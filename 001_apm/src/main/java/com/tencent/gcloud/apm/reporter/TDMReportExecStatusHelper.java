package com.tencent.gcloud.apm.reporter;

/**
 * The exec-status reporter the APM and GPM modules are handed; no call of theirs reports through it.
 */
public class TDMReportExecStatusHelper {
    private static final TDMReportExecStatusHelper INSTANCE = new TDMReportExecStatusHelper();

    public static TDMReportExecStatusHelper getInstance() {
        return INSTANCE;
    }
}
