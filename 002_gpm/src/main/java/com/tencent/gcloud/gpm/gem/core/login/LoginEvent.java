/*
 * Immutable record of one login stage: its number, outcome, extra message, whether the next stage
 * needs authorization, and the time since the previous event. That delay comes from one static
 * timestamp shared by every instance, so each construction, auto-filled ones included, restarts
 * the clock.
 */
package com.tencent.gcloud.gpm.gem.core.login;

import android.os.SystemClock;

final class LoginEvent {

    final static String AUTO_FILLED_EXTRA_MSG = "AutoFilled";

    /**
     * Set at class initialization; calling the empty init forces that, starting the clock.
     */
    private static long sLastStageTimeMills = SystemClock.uptimeMillis();

    public static void init() {
    }

    public static LoginEvent buildAutoFilledEvent(int stage) {
        return new LoginEvent(stage, true, true, AUTO_FILLED_EXTRA_MSG, false);
    }

    public final int stage;
    public final boolean succeeded;
    public final boolean finished;
    public final long delayFromLastStage;

    /**
     * 附加信息，失败时为错误信息
     */
    public final String extraMsg;
    public final boolean nextStageNeedAuthorize;

    public LoginEvent(int stage, boolean succeeded, boolean finished, String extraMsg, boolean nextStageNeedAuthorize) {
        long curTimeMills = SystemClock.uptimeMillis();

        this.stage = stage;
        this.succeeded = succeeded;
        this.finished = finished;
        // Uses uptimeMillis, so time in deep sleep is not counted.
        this.delayFromLastStage = curTimeMills - sLastStageTimeMills;
        this.extraMsg = extraMsg;
        this.nextStageNeedAuthorize = nextStageNeedAuthorize;

        sLastStageTimeMills = curTimeMills;
    }

    public boolean isEnd() {
        // A failed stage ends the flow even when not finished; e.g. succeeded true with finished
        // false is not an end.
        return !succeeded || finished;
    }

    @Override
    public String toString() {
        return "LoginEvent{" +
                "stage=" + stage +
                ", succeeded=" + succeeded +
                ", finished=" + finished +
                ", delayFromLastStage=" + delayFromLastStage +
                ", extraMsg='" + extraMsg + '\'' +
                ", nextStageNeedAuthorize=" + nextStageNeedAuthorize +
                '}';
    }

}
