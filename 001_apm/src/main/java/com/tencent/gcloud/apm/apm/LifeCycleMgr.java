package com.tencent.gcloud.apm.apm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.gcloud.apm.jni.TApmNativeHelper;
import com.tencent.gcloud.apm.utils.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities and tells the listeners, in order, when the app goes to the
 * background (no activity started), comes to the front again, and when its last activity is
 * destroyed. It is registered from initContext inside the running game, so that activity counts
 * as created and started. With the cloud's LIFECYCLE switch on, each activity state is posted to
 * the core with the activity's name.
 */
public class LifeCycleMgr implements Application.ActivityLifecycleCallbacks {
    private final List<ActivityStatusChangedInterface> mListeners;
    private final boolean mPostStates;
    private int mStarted = 1;
    private int mCreated = 1;

    private LifeCycleMgr(List<ActivityStatusChangedInterface> listeners, boolean postStates) {
        mListeners = new ArrayList<ActivityStatusChangedInterface>(listeners);
        mPostStates = postStates;
    }

    public static boolean registerLifeCycle(Context context, List<ActivityStatusChangedInterface> listeners, boolean postStates) {
        Application app = ApplicationProvider.get(context);
        if (app == null) {
            return false;
        }
        app.registerActivityLifecycleCallbacks(new LifeCycleMgr(listeners, postStates));
        return true;
    }

    private void post(int state, Activity activity) {
        if (mPostStates) {
            TApmNativeHelper.postFbStatus(state, activity.getClass().getName());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        post(Constant.ACTIVITY_CREATED, activity);
        mCreated++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        post(Constant.ACTIVITY_START, activity);
        if (mStarted++ == 0) {
            for (ActivityStatusChangedInterface l : mListeners) {
                l.foreground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        post(Constant.ACTIVITY_STOPPED, activity);
        if (mStarted > 0 && --mStarted == 0) {
            for (ActivityStatusChangedInterface l : mListeners) {
                l.background();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        post(Constant.ACTIVITY_DESTROYED, activity);
        if (mCreated > 0 && --mCreated == 0) {
            for (ActivityStatusChangedInterface l : mListeners) {
                l.onDestroy();
            }
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        post(Constant.ACTIVITY_RESUMED, activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        post(Constant.ACTIVITY_PAUSED, activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
