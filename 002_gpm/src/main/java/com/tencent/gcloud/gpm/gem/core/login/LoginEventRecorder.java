/*
 * Static entry point that records login stages and reports them through the ReportHints callback
 * given to init. record builds a LoginEvent and stores it in a shared hub. When the event ends the
 * flow, every buffered stage is reported with isBack 0 and the hub is reset. When an activity
 * stops, buffered events are reported with isBack 1 without a reset.
 */
package com.tencent.gcloud.gpm.gem.core.login;

import android.app.Activity;

import com.tencent.gcloud.gpm.gem.base.lifecycle.ActivityLifecycleCallbacksWrapper;
import com.tencent.gcloud.gpm.gem.base.lifecycle.ActivityLifecycleDetector;
import com.tencent.gcloud.gpm.gem.base.utils.CollectionCompat;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 记录登录流程各阶段的事件，结束时或进入后台时上报
 */
public class LoginEventRecorder {

    private static LoginEventHub sEventHub = new LoginEventHub();
    /**
     * Set once a finished event is recorded; from then on record ignores every call.
     */
    private static boolean sHasLogin = false;

    private static ReportHints sReportHints = null;

    /**
     * @param reportHints 需要上报的时候，反馈
     */
    public static void init(ReportHints reportHints) {
        if (null == reportHints) throw new IllegalArgumentException("reportHints can not be null");

        sReportHints = reportHints;

        LoginEvent.init();

        ActivityLifecycleDetector.registerActivityLifecycleCallbacks(
                new ActivityLifecycleCallbacksWrapper() {
                    @Override
                    public void onActivityStopped(Activity activity) {
                        super.onActivityStopped(activity);

                        // 进入后台时上报已记录的数据
                        // 仅当下一阶段不需要授权时
                        LoginEvent lastEvent = sEventHub.getLastEvent();
                        // lastEvent is non-null only if something was put since the last consume,
                        // so a second stop with no new record reports nothing.
                        if (null != lastEvent && !lastEvent.nextStageNeedAuthorize) {
                            List<LoginEvent> events = sEventHub.consumeAll();
                            sReportHints.needReport(events2Map(events, true));
                        }

                    }
                }
        );
    }


    public static void record(int stage, boolean succeed, boolean finished, String extraMsg, boolean nextStageNeedAuthorize) {
        if (null == sReportHints) {
            throw new IllegalStateException("LoginEventRecorder has not initialized yet");
        }

        if (sHasLogin) return;

        LoginEvent event = new LoginEvent(stage, succeed, finished, extraMsg, nextStageNeedAuthorize);
        GPMLogger.d("Record " + event);

        try {
            sEventHub.put(event);

            if (event.isEnd()) {
                GPMLogger.dispatch(3, "SetEvent");

                // Reset returns the stage range to 0, so a retry after a failure starts a fresh
                // list. A failure leaves sHasLogin false, so recording continues.
                List<LoginEvent> events = sEventHub.consumeAllAndReset();
                sReportHints.needReport(events2Map(events, false));

                if (event.finished) {
                    sHasLogin = true;
                }
            } else {
                GPMLogger.dispatch(1, "SetEvent");
            }
        } catch (Exception e) {
            // Errors from storing or reporting are only logged here.
            GPMLogger.w(e, "Record event failed");
        }
    }


    private static Map<String, String> events2Map(List<LoginEvent> events, boolean isBackground) {
        if (events.isEmpty()) return Collections.emptyMap();

        Map<String, String> info = CollectionCompat.createMap(1 + 2 * events.size());
        info.put("isBack", String.valueOf(isBackground ? 1 : 0));
        for (LoginEvent event : events) {
            // E.g. stage 2 succeeding with message ok after 150 ms adds s2="true_ok" and t2="150".
            info.put("s" + event.stage, event.succeeded + "" + '_' + event.extraMsg);
            info.put("t" + event.stage, String.valueOf(event.delayFromLastStage));
        }

        return info;
    }


    public interface ReportHints {
        void needReport(Map<String, String> infos);
    }

}
