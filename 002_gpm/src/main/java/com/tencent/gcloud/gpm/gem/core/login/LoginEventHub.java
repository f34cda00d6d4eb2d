/*
 * Buffers login events by stage number and hands them back as one ordered, gap-free list.
 * mMinStage and mMaxStage bound the stages seen, and a max one below min means empty.
 */
package com.tencent.gcloud.gpm.gem.core.login;

import android.util.SparseArray;

import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LoginEventHub {

    private SparseArray<LoginEvent> mStage2EventMap = new SparseArray<>();
    private int mMinStage = 0;
    private int mMaxStage = mMinStage - 1;
    private int mLastStage = mMinStage - 1;

    public void put(LoginEvent event) {
        if (null == event) throw new IllegalArgumentException("event can not be null");

        int curStage = event.stage;
        mStage2EventMap.put(curStage, event);

        mMinStage = Math.min(mMinStage, curStage);
        mMaxStage = Math.max(mMaxStage, curStage);
        // Tracks the most recent put, not the highest stage.
        mLastStage = curStage;
    }

    /**
     * @return 最后保存的一条，可能为null
     */
    public LoginEvent getLastEvent() {
        return mStage2EventMap.get(mLastStage);
    }

    /**
     * 拿走所有记录，并重置
     */
    public List<LoginEvent> consumeAllAndReset() {
        List<LoginEvent> loginEvents = consumeAll();
        reset();
        return loginEvents;
    }

    public List<LoginEvent> consumeAll() {
        // E.g. after puts of stages 0, 1 and 3 the count is 4 and stage 2 is auto-filled. Since
        // min starts at 0, a first put of stage 2 also fills stages 0 and 1.
        int eventCount = mMaxStage - mMinStage + 1;
        if (0 == eventCount) return Collections.emptyList();

        List<LoginEvent> loginEvents = new ArrayList<>(eventCount);
        for (int stage = mMinStage; stage <= mMaxStage; ++stage) {
            LoginEvent event = mStage2EventMap.get(stage);
            if (null == event) {
                GPMLogger.dispatch(4, "SetEvent");
                event = LoginEvent.buildAutoFilledEvent(stage);
            }
            loginEvents.add(event);
        }
        mStage2EventMap.clear();

        // Leaves max and last unchanged but empties the range, so a second call returns an empty
        // list. getLastEvent also returns null until the next put, because the map is cleared.
        mMinStage = mMaxStage + 1;

        return loginEvents;
    }

    private void reset() {
        mMinStage = 0;
        mMaxStage = mMinStage - 1;
        mLastStage = mMinStage - 1;
    }

}
