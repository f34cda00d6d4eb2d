/*
 * Subscribes once to battery broadcasts on the application context and forwards each one to
 * BatteryMgr as a notification reading. Broadcasts are skipped while background() has been called
 * more recently than foreground(). The lifecycle callbacks flip a shared flag that the broadcast
 * callback reads.
 */
package com.tencent.gcloud.gpm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.gcloud.gpm.apm.ActivityStatusChangedInterface;
import com.tencent.gcloud.gpm.apm.Constant;

/**
 * Posts each battery broadcast to the native core while the app is in front.
 */
public class ReceiverMgr implements ActivityStatusChangedInterface {
    /**
     * Written by the lifecycle callbacks and read in onReceive; volatile so the receiver sees the
     * latest value.
     */
    private volatile boolean mIsBackground;
    private BroadcastReceiver mReceiver;

    public void registerStatusReceiver(Context context) {
        // A second call returns here, so the receiver is registered at most once. It is never
        // unregistered in this class.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (!mIsBackground && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    BatteryMgr.post(Constant.BATTERY_INFO_TYPE_NOTIFICATION, intent);
                }
            }
        };
        // Registered on the application context so it is not tied to one activity. The sticky
        // battery intent reaches onReceive right after registering.
        context.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void background() {
        mIsBackground = true;
    }

    @Override
    public void foreground() {
        mIsBackground = false;
    }
}
