/*
 * Public entry for location requests: logs the seqID and method ID, then passes the params
 * unchanged to LBSRefactor.
 */
package com.tencent.gcloud.msdk.lbs;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.tools.MSDKLog;

public class MSDKLBS {

    public static void getLocationInfo(MSDKBaseParams base) {
        MSDKLog.d("[ " + base.seqID + "] methodId : " + base.methodID);
        LBSRefactor.getLocationInfo(base);
    }
}
