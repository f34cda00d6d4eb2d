/*
 * Fans Android activity lifecycle events out to wrapper callbacks kept in a static list. install
 * hooks a single platform listener into the Application; that listener logs each event and passes
 * it to every non-null wrapper in sActivityLifecycleCallbacks. install must run first: until it
 * succeeds, sDetected stays false and register/unregister change nothing and return false.
 */
package com.tencent.gcloud.gpm.gem.base.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.tencent.gcloud.apm.utils.ApplicationProvider;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 探测Activity声明周期
 */
public final class ActivityLifecycleDetector {
  /** Activity声明周期回调集合 */
  private static List<ActivityLifecycleCallbacksWrapper> sActivityLifecycleCallbacks = Collections.emptyList();
  /** 实施声明周期探测开关 */
  private static boolean sDetected = false;

  /**
   * Below API 14 nothing is hooked, so sDetected stays false and later registrations are rejected.
   */
  public static void install(Context context) {
    // 声明周期探测仅在Android 4.0以后可行
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      detectActivityLifecycleV14(context);
    }
  }

  /**
   * 注册声明周期回调
   *
   * @param lifecycleCallbacks 声明周期回调
   * @return 是否成功
   */
  public static boolean registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksWrapper lifecycleCallbacks) {
    // Returns sDetected rather than whether the add happened, so callers learn whether events will
    // ever arrive. Adding the same wrapper twice stores it twice, and it then receives each event
    // twice.
    if (sDetected) {
      if (sActivityLifecycleCallbacks.isEmpty()) {
        // The initial Collections.emptyList() rejects add, so it is replaced with a mutable list
        // on first use. It is also replaced after removals have emptied the list.
        sActivityLifecycleCallbacks = new ArrayList<>();
      }
      sActivityLifecycleCallbacks.add(lifecycleCallbacks);
    }

    return sDetected;
  }

  /**
   * 注销声明周期回调
   *
   * @param lifecycleCallbacks 声明周期回调
   * @return 是否成功
   */
  public static boolean unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksWrapper lifecycleCallbacks) {
    if (sDetected) {
      // An empty list means nothing can be removed, so this reports false. Otherwise it returns
      // true even if the wrapper was not registered, and remove drops only one occurrence of a
      // duplicate.
      if (sActivityLifecycleCallbacks.isEmpty()) {
        return false;
      }
      sActivityLifecycleCallbacks.remove(lifecycleCallbacks);
    }

    return sDetected;
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  private static void detectActivityLifecycleV14(Context context) {
    final Application application = ApplicationProvider.get(context);
    if (null != application) {
      // The flag is set only when an Application could be resolved from the context; a null result
      // leaves detection off.
      sDetected = true;

      application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
          GPMLogger.d(activity + ".onCreate");
          // Each wrapper is called in registration order, and null entries are skipped. The list
          // is read at event time, so wrappers registered later still receive later events.
          for (ActivityLifecycleCallbacksWrapper lifecycleCallbacks : sActivityLifecycleCallbacks) {
            if (null != lifecycleCallbacks) {
              lifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
            }
          }
        }

        public void onActivityStarted(Activity activity) {
          GPMLogger.d(activity + ".onStart");
          for (ActivityLifecycleCallbacksWrapper lifecycleCallbacks : sActivityLifecycleCallbacks) {
            if (null != lifecycleCallbacks) {
              lifecycleCallbacks.onActivityStarted(activity);
            }
          }
        }

        public void onActivityResumed(Activity activity) {
          GPMLogger.d(activity + ".onResume");
          for (ActivityLifecycleCallbacksWrapper lifecycleCallbacks : sActivityLifecycleCallbacks) {
            if (null != lifecycleCallbacks) {
              lifecycleCallbacks.onActivityResumed(activity);
            }
          }
        }

        public void onActivityPaused(Activity activity) {
          GPMLogger.d(activity + ".onPause");
          for (ActivityLifecycleCallbacksWrapper lifecycleCallbacks : sActivityLifecycleCallbacks) {
            if (null != lifecycleCallbacks) {
              lifecycleCallbacks.onActivityPaused(activity);
            }
          }
        }

        public void onActivityStopped(Activity activity) {
          GPMLogger.d(activity + ".onStop");
          for (ActivityLifecycleCallbacksWrapper lifecycleCallbacks : sActivityLifecycleCallbacks) {
            if (null != lifecycleCallbacks) {
              lifecycleCallbacks.onActivityStopped(activity);
            }
          }
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
          GPMLogger.d(activity + ".onSaveInstanceState");
          for (ActivityLifecycleCallbacksWrapper lifecycleCallbacks : sActivityLifecycleCallbacks) {
            if (null != lifecycleCallbacks) {
              lifecycleCallbacks.onActivitySaveInstanceState(activity, outState);
            }
          }
        }

        public void onActivityDestroyed(Activity activity) {
          GPMLogger.d(activity + ".onDestroy");
          for (ActivityLifecycleCallbacksWrapper lifecycleCallbacks : sActivityLifecycleCallbacks) {
            if (null != lifecycleCallbacks) {
              lifecycleCallbacks.onActivityDestroyed(activity);
            }
          }
        }
      });
    }
  }

}
