/*
 * Forwards battery readings from an ACTION_BATTERY_CHANGED intent to the native side through
 * GPMNativeHelper.postBatteryInfo. Each reading is tagged with a type, so broadcasts from
 * ReceiverMgr can be told apart from on-demand reads.
 */
package com.tencent.gcloud.gpm.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.tencent.gcloud.gpm.apm.Constant;
import com.tencent.gcloud.gpm.jni.GPMNativeHelper;

/**
 * Posts the battery state to the native core: from a battery broadcast, or read now.
 */
public class BatteryMgr {

    /**
     * Any extra missing from the intent is sent as 0. Level and scale are passed raw (for example
     * 45 and 100), so no percentage is worked out here.
     */
    static void post(int type, Intent battery) {
        GPMNativeHelper.postBatteryInfo(type,
                battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0), battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 0),
                battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0), battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0),
                battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0), battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0),
                battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
    }

    public static void postBatteryInfoManual(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without subscribing. The result is null when none has been sent, and then nothing is
        // posted.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            post(Constant.BATTERY_INFO_TYPE_MANUAL, battery);
        }
    }
}
