/*
 * Application-wide lifecycle callback that relays Activity events to every observer in
 * LifeCycleManager.mLifeCycleObservers, but only for activities of the watched class.
 * LifeCycleManager registers it on API 14 and above. For creation, it first merges the launch
 * intent's extras into the saved-state bundle. Activity result, new-intent and permission events
 * are not part of ActivityLifecycleCallbacks, so they reach observers only through
 * LifeCycleManager's exec methods.
 */
package com.tencent.gcloud.msdk.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;

public class ActivityLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
    // Only the class is kept, so a destroyed watched Activity is not held.
    private Class<?> mWatchActivityClass = null;

    /**
     * A null activity leaves the class null, which makes every event below get dropped.
     */
    ActivityLifeCycleCallback(Activity activity) {
        mWatchActivityClass = activity == null ? null : activity.getClass();
    }

    /**
     * true means skip dispatch. isInstance also lets subclasses of the watched class through, so a
     * subclass Activity's events are relayed too.
     */
    private boolean isInterceptDispatch(Activity src) {
        if (mWatchActivityClass == null
                || !this.mWatchActivityClass.isInstance(src)) {
            return true;
        }

        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (isInterceptDispatch(activity)) return;

        Bundle extras = null;
        Intent intent = activity.getIntent();
        // Extras are merged so observers see launch parameters even on a fresh start, where bundle
        // is null. When both exist, putAll lets extras overwrite same-named keys inside the
        // system's saved-state bundle.
        if (null != intent
                && null != (extras = intent.getExtras())) {
            if (null != bundle) {
                bundle.putAll(extras);
            } else {
                bundle = extras;
            }
        }

        // The list is copy-on-write, so each loop walks a snapshot: an observer added mid-loop is
        // not called in this pass, and there is no ConcurrentModificationException.
        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onCreate(bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isInterceptDispatch(activity)) return;

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isInterceptDispatch(activity)) return;

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isInterceptDispatch(activity)) return;

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isInterceptDispatch(activity)) return;

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onStop();
        }
    }

    /**
     * bundle is the outState being saved, so anything an observer puts in it is saved with the
     * Activity's state.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (isInterceptDispatch(activity)) return;

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isInterceptDispatch(activity)) return;

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onDestroy();
        }
    }
}
