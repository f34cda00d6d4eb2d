/*
 * Instrumentation replacement that LifeCycleManager installs below API 14 to observe the watched
 * Activity. Each override first calls the framework implementation, so the Activity's own callback
 * runs. Then, for instances of the watched class, it relays the event to
 * LifeCycleManager.mLifeCycleObservers. As in ActivityLifeCycleCallback, creation merges the
 * launch intent's extras into the saved-state bundle.
 */
package com.tencent.gcloud.msdk.core.lifecycle;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;

/**
 * 更好兼容Api < 14
 */

public class MSDKInstrumentation extends Instrumentation {

    /**
     * Holds the Activity object itself rather than only its class, so it stays referenced for as
     * long as this Instrumentation is installed.
     */
    private Activity mWatchActivity = null;
    MSDKInstrumentation(Activity activity) {
        mWatchActivity = activity;
    }

    /**
     * true means skip. With no watched Activity, or when src is not an instance of its class, the
     * event goes only to the framework.
     */
    private boolean isInterceptDispatch(Activity src) {
        if (null == mWatchActivity
                || !mWatchActivity.getClass().isInstance(src)) {
            return true;
        }

        return false;
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // super runs first here and in every override below, so observers are notified after the
        // Activity's own callback has completed.
        super.callActivityOnCreate(activity, icicle);
        if (isInterceptDispatch(activity)) return;

        Bundle extras = null;
        Intent intent = activity.getIntent();
        // putAll lets extras overwrite same-named keys in icicle; with no saved state, the extras
        // bundle itself is passed on.
        if (null != intent
                && null != (extras = intent.getExtras())) {
            if (null != icicle) {
                icicle.putAll(extras);
            } else {
                icicle = extras;
            }
        }

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onCreate(icicle);
        }
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        super.callActivityOnDestroy(activity);
        if (isInterceptDispatch(activity)) return;

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onDestroy();
        }
    }


    @Override
    public void callActivityOnStart(Activity activity) {
        super.callActivityOnStart(activity);
        if (isInterceptDispatch(activity)) return;

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onStart();
        }
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        super.callActivityOnStop(activity);
        if (isInterceptDispatch(activity)) return;

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onStop();
        }
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        super.callActivityOnResume(activity);
        if (isInterceptDispatch(activity)) return;

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onResume();
        }
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        super.callActivityOnPause(activity);
        if (isInterceptDispatch(activity)) return;

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onPause();
        }
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        // outState has just been filled by the Activity, so observers can add their own entries to
        // the same bundle.
        super.callActivityOnSaveInstanceState(activity, outState);
        if (isInterceptDispatch(activity)) return;

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onSaveInstanceState(outState);
        }
    }
}
