package com.tencent.gcloud.gpm.apm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.gcloud.apm.utils.ApplicationProvider;
import com.tencent.gcloud.gpm.gem.base.lifecycle.ActivityLifecycleCallbacksWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities and tells the listeners, in order, when the app goes to the
 * background (no activity started) and when it comes to the front again. It is registered from
 * initContext inside the running game, so that activity counts as started.
 */
public class LifeCycleMgr extends ActivityLifecycleCallbacksWrapper {
    private final List<ActivityStatusChangedInterface> mListeners;
    private int mStarted = 1;

    private LifeCycleMgr(List<ActivityStatusChangedInterface> listeners) {
        mListeners = new ArrayList<ActivityStatusChangedInterface>(listeners);
    }

    public static boolean registerLifeCycle(Context context, List<ActivityStatusChangedInterface> listeners) {
        Application app = ApplicationProvider.get(context);
        if (app == null) {
            return false;
        }
        app.registerActivityLifecycleCallbacks(new LifeCycleMgr(listeners));
        return true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStarted++ == 0) {
            for (ActivityStatusChangedInterface l : mListeners) {
                l.foreground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStarted > 0 && --mStarted == 0) {
            for (ActivityStatusChangedInterface l : mListeners) {
                l.background();
            }
        }
    }
}
