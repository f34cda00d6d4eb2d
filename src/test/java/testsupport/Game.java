/*
 * Test helpers that reset process-wide static state and start the game activity. newProcess resets
 * MSDK fields by reflection, empties WeChatAgentActivity's public statics and resets NativeCore.
 * start runs newProcess before building CODMainActivity, so each start begins clean.
 * fromEngineThread runs calls on a plain thread without a Looper, waits for it, rethrows its
 * failure and then idles the main looper.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.gcloud.msdk.WeChatAgentActivity;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.core.lifecycle.LifeCycleManager;
import com.tencent.gcloud.msdk.tools.MSDKModules;
import com.tencent.tmgp.cod.CODMainActivity;

import org.robolectric.Robolectric;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.robolectric.android.controller.ActivityController;

import nativecore.NativeCore;

/** Starts the game activity the way the permission gate does, with a clean native-core state. */
public final class Game {
    /**
     * Only static helpers; no instances.
     */
    private Game() {
    }

    /** The process starts anew: MSDK's static state is cleared as a new process would have it. */
    public static void newProcess() {
        try {
            // The flags go back to their default values of null and false.
            setStatic(MSDKPlatform.class, "mLifeCycleManager", null);
            setStatic(MSDKPlatform.class, "mIsPreRegisterLoaded", false);
            setStatic(LifeCycleManager.class, "mIsInitial", false);
            ((List<?>) getStatic(LifeCycleManager.class, "mLifeCycleObservers")).clear();
            ((Map<?, ?>) getStatic(MSDKModules.class, "mModules")).clear();
            // These fields are public, so they are reset directly without reflection.
            WeChatAgentActivity.mWXApi = null;
            WeChatAgentActivity.mWeChatMessagesQueue.clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once rather than leaving stale state
            // behind.
            throw new AssertionError(e);
        }
        NativeCore.reset();
    }

    /**
     * getDeclaredField finds only fields declared on cls itself, not inherited ones; the null
     * receiver works because the fields are static.
     */
    private static Object getStatic(Class<?> cls, String name) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * setup() moves the activity through create, start and resume; the idle afterwards runs
     * whatever those steps posted to the main looper.
     */
    public static ActivityController<CODMainActivity> start(Intent intent) {
        newProcess();
        ActivityController<CODMainActivity> controller =
                Robolectric.buildActivity(CODMainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * An empty intent has no action or data, so the activity starts without a deep link.
     */
    public static CODMainActivity start() {
        return start(new Intent()).get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the engine's calls from the engine's own thread (no Looper), then idles the main looper. */
    public static void fromEngineThread(Runnable calls) {
        // A one-element array carries the throwable out of the lambda, which can only capture
        // effectively final locals; join() makes the write visible here.
        Throwable[] thrown = new Throwable[1];
        Thread engine = new Thread(() -> {
            try {
                calls.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        engine.start();
        try {
            engine.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A failure on the engine thread is rethrown on the test thread, so it fails the test
        // instead of being lost.
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
        // Idling last lets main-thread work posted by the engine calls run before the caller
        // checks results.
        idle();
    }
}
