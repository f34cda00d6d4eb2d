package com.tencent.gcloud.httpdns.platform;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * The message channel from the resolver to the engine: installed once with its config, it delivers
 * each Message to the engine object, on the UI thread when the message asks for it.
 */
public final class Platform {
    private static final String TAG = "HttpDnsPlatform";
    private static volatile IMessageChannelConfig sConfig;

    private Platform() {
    }

    public static void install(IMessageChannelConfig config) {
        sConfig = config;
        Log.i(TAG, "channel installed, jni class " + config.getJniClass().getName()
                + ", game object " + config.getUnityGameObjectName());
    }

    public static void sendMessage(final Message message) {
        final IMessageChannelConfig config = sConfig;
        if (config == null) {
            Log.e(TAG, "channel not installed, dropped " + message.methodName);
            return;
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(config.getUnityGameObjectName(), message.methodName, message.content);
            }
        };
        if (message.runOnPlatformSpecificThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(deliver);
        } else {
            deliver.run();
        }
    }
}
