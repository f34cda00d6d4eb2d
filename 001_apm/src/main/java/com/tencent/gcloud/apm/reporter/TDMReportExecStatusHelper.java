package com.tencent.gcloud.apm.reporter;

import com.tencent.tdm.TDataMaster;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how an API call went (name, result code, time) through TDM.
 */
public class TDMReportExecStatusHelper {
    private static final int SRC_ID = 1001;
    private static final TDMReportExecStatusHelper INSTANCE = new TDMReportExecStatusHelper();

    public static TDMReportExecStatusHelper getInstance() {
        return INSTANCE;
    }

    public void reportExecStatus(String funcName, int retCode, long costMs) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("func", funcName);
        params.put("ret", String.valueOf(retCode));
        params.put("cost", String.valueOf(costMs));
        TDataMaster.getInstance().reportEvent(SRC_ID, "APMExecStatus", params);
    }
}
