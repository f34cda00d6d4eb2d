/*
 * Registers one process-wide battery receiver and mirrors each broadcast into two volatile static
 * fields that any thread can read. The sticky intent returned at registration fills them right
 * away, without waiting for a broadcast.
 */
package com.tencent.gcloud.gpm.gem.base.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Follows the battery broadcasts and keeps the last level (percent) and status; -1 until known.
 */
public class BatteryListener {
    private static volatile int sLevel = -1;
    private static volatile int sStatus = -1;
    private static BroadcastReceiver sReceiver;

    public static synchronized void startBatteryListener(Context context) {
        // Checked under the class lock, so repeated or concurrent calls register the receiver only
        // once.
        if (sReceiver != null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                update(intent);
            }
        };
        // Registering on the application context ties the receiver to the app rather than to the
        // caller's component.
        update(context.getApplicationContext().registerReceiver(sReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    private static void update(Intent battery) {
        if (battery == null) {
            return;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For example, level 45 with scale 50 gives 90, while a missing level or a zero scale
        // gives -1.
        sLevel = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        sStatus = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    }

    public static int getBatteryListenerLevel() {
        return sLevel;
    }

    public static int getBatteryListenerStatus() {
        return sStatus;
    }
}
