/*
 * Keeps the shared list of ILifeCycle observers and gets Activity events to them by one of two
 * routes chosen in initialize. On API 14 and above it registers ActivityLifeCycleCallback; below
 * that it swaps in MSDKInstrumentation by reflection. Activity results, new intents and permission
 * results reach observers only when the host calls the exec methods. After create and new-intent
 * dispatch, observers that also implement IWakeup receive the intent through notifyReceiveIntent.
 */
package com.tencent.gcloud.msdk.core.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.gcloud.msdk.core.interfaces.IWakeup;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LifeCycleManager {
    // Static and read directly by ActivityLifeCycleCallback and MSDKInstrumentation on every
    // event. Copy-on-write lets those loops run while another thread adds, because each loop walks
    // a snapshot.
    protected static List<ILifeCycle> mLifeCycleObservers = new CopyOnWriteArrayList<ILifeCycle>();

    // Static, so initialize takes effect once per process, even across manager instances; an
    // Activity passed to a later call is ignored and the first one stays watched.
    private static boolean mIsInitial = false;

    public void initialize(Activity activity) {
        if (mIsInitial) {
            return;
        }

        // registerActivityLifecycleCallbacks exists from API 14; on older versions the
        // Instrumentation hook is used instead.
        if (Build.VERSION.SDK_INT >= 14) {
            activity.getApplication().
                    registerActivityLifecycleCallbacks(
                            new ActivityLifeCycleCallback(activity));
        } else {
            replaceInstrumentation(activity);
        }

        mIsInitial = true;
    }

    // 添加Activity的生命周期回调
    public synchronized void addActivityLifeMonitor(ILifeCycle lis) {

        if (null == lis) {
            return;
        }

        // Two checks guard against duplicates. The same object is rejected by contains. A new
        // object is also skipped, silently, if any existing observer is an instance of its class
        // or a subclass. Example: a second LifeCycleNative object is never added, because the
        // first is already an instance of its class.
        if (!mLifeCycleObservers.contains(lis)) {
            // 添加之前判断Class,确保不会重复添加
            boolean isInsert = true;
            for (ILifeCycle tmp : mLifeCycleObservers) {
                if (lis.getClass().isInstance(tmp)) {
                    isInsert = false;
                    break;
                }
            }

            if (isInsert) {
                mLifeCycleObservers.add(lis);
            }

        } else {
            MSDKLog.d("already contain,no need add again");
        }
    }

    public void execOnActivityResult(int requestCode, int resultCode, Intent data) {
        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onActivityResult(requestCode, resultCode, data);
        }
    }

    // The launch intent's extras become the onCreate bundle; a null intent, or one without extras,
    // gives observers null.
    public void execOnCreate(Intent intent) {
        Bundle bundle = null;
        if(intent != null){
            bundle = intent.getExtras();
        } else{
            MSDKLog.e("exec on create Intent is null");
        }

        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onCreate(bundle);
        }

        // Runs after every observer's onCreate, so IWakeup observers get the intent once their
        // create step has finished.
        didReceiveIntent(intent);
    }

    public void execOnNewIntent(Intent intent) {
        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onNewIntent(intent);
        }

        didReceiveIntent(intent);
    }

    public void execOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
            lis.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Installs one MSDKInstrumentation in two places: the Activity's own mInstrumentation field,
    // and the ActivityThread's field reached through the hidden currentActivityThread method. A
    // reflection failure on either is only logged, and events are then not delivered through that
    // path.
    private void replaceInstrumentation(Activity activity) {
        MSDKInstrumentation instrumentation = new MSDKInstrumentation(activity);
        setFieldValue(activity, instrumentation);
        try {
            //3.得到ActivityThread的对象
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClazz.getDeclaredMethod("currentActivityThread");
            Object currentActivityThread = method.invoke(null);
            //4.得到ActivityThread类中的mInstrumentation字段
            Field field = activityThreadClazz.getDeclaredField("mInstrumentation");
            //5.将字段mInstrumentation的可访问性设置为true
            field.setAccessible(true);
            //6.将ActivityThread的mInstrumentation字段赋值成自定义的MSDKInstrumentation
            field.set(currentActivityThread, instrumentation);
        } catch (Exception e) {
            MSDKLog.e("Lifecycle replaceInstrumentation" + e.getMessage());
        }
    }

    /**
     * 循环遍历获取 Instrumentation字段
     */
    private Field getDeclaredField(Object object) {
        Field field = null;

        // Walks from the object's class up to, but not including, Object, and returns the first
        // mInstrumentation field found; the result is null if no class declares one.
        Class<?> clazz = object.getClass();
        while (clazz != Object.class) {
            try {
                field = clazz.getDeclaredField("mInstrumentation");
                return field;
            } catch (Exception e) {
                // 当前类中没有该字段,继续查找父类
            }
            clazz = clazz.getSuperclass();
        }
        return field;
    }

    /**
     * 为对象的 mInstrumentation 字段赋值
     */
    private void setFieldValue(Object object, Object value) {
        try {
            Field field = getDeclaredField(object);
            if (null != field) {
                field.setAccessible(true);
                field.set(object, value);
            } else {
                MSDKLog.e("unknown error occur while getDeclaredField");
            }
        } catch (Exception e) {
            MSDKLog.e(e.getMessage());
        }
    }

    private void didReceiveIntent(Intent intent) {
        MSDKLog.d("didReceiveIntent(add try) param is:" + (intent != null ? IT.bundleToJson(intent.getExtras()) : "null"));

         try{
             for (ILifeCycle lis : LifeCycleManager.mLifeCycleObservers) {
                 // isAssignableFrom on the runtime class selects observers that also implement
                 // IWakeup. An exception from any of them ends the loop for the remaining
                 // observers and is only logged.
                 if (IWakeup.class.isAssignableFrom(lis.getClass())) {
                     ((IWakeup) lis).notifyReceiveIntent(intent);
                 }
             }
         } catch(Exception e){
             MSDKLog.e(e.getMessage());
         }
    }
}
