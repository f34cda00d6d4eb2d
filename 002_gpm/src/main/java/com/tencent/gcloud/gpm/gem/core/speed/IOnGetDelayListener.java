package com.tencent.gcloud.gpm.gem.core.speed;

/**
 * Hears each measured delay, in ms (ISpeedTester.GET_DELAY_FAILED on failure).
 */
public interface IOnGetDelayListener {
    void onGetDelay(short delay);
}
