/*
 * A singleton that forwards a valid observer message to the Unity game object named in the message
 * class, either directly or by posting it to the main looper.
 */
package com.tencent.gcloud.apm.utils;

import android.os.Handler;
import android.os.Looper;

import com.tencent.gcloud.apm.messageobserver.ObserverMessage;
import com.unity3d.player.UnityPlayer;

/**
 * Delivers observer messages to the engine's callback object, on the UI thread when asked.
 */
public class Platform {
    private static final Platform INSTANCE = new Platform();

    public static Platform get() {
        return INSTANCE;
    }

    public void sendMessage(final ObserverMessage msg) {
        if (!ObserverMessage.isValid(msg)) {
            return;
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(ObserverMessage.UNITY_GAME_OBJ_NAME, msg.methodName, msg.content);
            }
        };
        // The send runs inline when already on the main thread or when the message does not ask
        // for the UI thread. Otherwise it happens later, after this method has returned.
        if (msg.needRunOnPlatformUiThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(deliver);
        } else {
            deliver.run();
        }
    }
}
