package com.tencent.gcloud.msdk.lbs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateTest {

    @Test
    public void unknownGsmStrengthLeavesTheCellsStrength() {
        MSDKLocationService.Init("s", Game.start());
        MSDKLocationService service = MSDKLocationService.getInstance();
        CellIDInfo cell = new CellIDInfo();
        cell.rssi = -85;
        service.cellInfoList.clear();
        service.cellInfoList.add(cell);
        TelephonyManager tm = (TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength unknown = new SignalStrength();
        new MyPhoneStateListener(service, tm).onSignalStrengthsChanged(unknown);
        assertEquals(-85, service.cellInfoList.get(0).rssi);
    }
}
