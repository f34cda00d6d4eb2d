/*
 * Reports system memory-pressure callbacks to native code. When the feature is on for this
 * strategy, the constructor registers a ComponentCallbacks2. Its onTrimMemory posts kind 1 with
 * the trim level, and its onLowMemory posts kind 2 with level 0; each sends the cached PSS from
 * PssFetcher. onDestroy unregisters the callback.
 */
package com.tencent.gcloud.apm.apm;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.tencent.gcloud.apm.cloudcontrol.APMCCStrategy;
import com.tencent.gcloud.apm.jni.TApmNativeHelper;
import com.tencent.gcloud.apm.template.CCStrategyTemplate;

public class TrimMemMgr implements ActivityStatusChangedInterface {

    private Context mContext;

    private boolean mIsBackground;

    private ComponentCallbacks2 mComponentCallbacks2;

    /**
     * Second of the last post, shared by both callbacks, so trim and low-memory events also
     * throttle each other; -1 means nothing has been posted yet.
     */
    private long mLastPostTime;

    /**
     * Seconds that must be exceeded between posts: after a post at 100, an event at 108 is dropped
     * and one at 109 is sent.
     */
    private final int INTERVALS = 8;

    @Override
    public void background() {
        mIsBackground = true;
    }

    @Override
    public void foreground() {
        if (mIsBackground) {
            mIsBackground = false;
        }
    }

    @Override
    public void onDestroy() {

        if (mComponentCallbacks2 != null) {

            // mComponentCallbacks2 is only non-null when the constructor registered it, so only a
            // registered callback is unregistered.
            mContext.unregisterComponentCallbacks(mComponentCallbacks2);
        }

    }

    public TrimMemMgr(Context context, APMCCStrategy cc) {
        mContext = context;
        
        mLastPostTime = -1;
        
        mIsBackground = false;
        
        if(Build.VERSION.SDK_INT >= 14 && cc.isFeatureEnabled(CCStrategyTemplate.FEATURE_MEM_STATE)){
            mComponentCallbacks2 = new ComponentCallbacks2() {
                @Override
                public void onTrimMemory(int level) {
                    long tmpTime = System.currentTimeMillis()/1000;
                    if(mLastPostTime == -1 || tmpTime - mLastPostTime > INTERVALS) {
                        int pss= PssFetcher.getsPssCache();
                        TApmNativeHelper.postMemoryStatus(1, level, pss);
                        mLastPostTime = tmpTime;
                    }
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {

                }

                @Override
                public void onLowMemory() {
                    long tmpTime = System.currentTimeMillis()/1000;
                    if(mLastPostTime == -1 || tmpTime - mLastPostTime > INTERVALS) {
                        int pss= PssFetcher.getsPssCache();
                        TApmNativeHelper.postMemoryStatus(2, 0, pss);
                        mLastPostTime = tmpTime;
                    }
                }
            };

            mContext.registerComponentCallbacks(mComponentCallbacks2);
        }

    }

}
