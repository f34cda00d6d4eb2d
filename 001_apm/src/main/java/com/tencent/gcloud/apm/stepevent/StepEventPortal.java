package com.tencent.gcloud.apm.stepevent;

import android.content.Context;

import com.tencent.gcloud.apm.jni.TApmNativeHelper;
import com.tencent.gcloud.apm.portal.SessionState;

/**
 * Step (funnel) events: each step is one native report event carrying the session, the step's
 * category, number, status, code, message and extra info, and the linked session when one is set.
 */
public class StepEventPortal {
    static final String COMPONENT = "APMStepEvent";

    private final Context mContext;
    private final SessionState mSessionState;
    private String mLinkedSession = "";

    public StepEventPortal(Context context, SessionState sessionState) {
        mContext = context;
        mSessionState = sessionState;
    }

    public void postStepEvent(String category, int step, int status, int code, String msg, String extInfo) {
        long event = TApmNativeHelper.createReportEvent(COMPONENT);
        TApmNativeHelper.addSS(event, "session", mSessionState.getSessionId());
        TApmNativeHelper.addSS(event, "linkedSession", mLinkedSession);
        TApmNativeHelper.addSS(event, "category", category);
        TApmNativeHelper.addIS(event, 1, msg);
        TApmNativeHelper.addIS(event, 2, extInfo);
        TApmNativeHelper.addIL(event, 1, step);
        TApmNativeHelper.addIL(event, 2, status);
        TApmNativeHelper.addIL(event, 3, code);
        TApmNativeHelper.addIL(event, 4, System.currentTimeMillis());
        TApmNativeHelper.report(event);
        TApmNativeHelper.destroyReportEvent(event);
    }

    public void linkSession(String sessionId) {
        mLinkedSession = sessionId == null ? "" : sessionId;
    }
}
