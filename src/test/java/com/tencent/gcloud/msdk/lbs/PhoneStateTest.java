/*
 * Checks that MyPhoneStateListener writes a GSM signal strength into the service's cell as dBm,
 * and keeps the stored value when the new strength has no GSM reading.
 */
package com.tencent.gcloud.msdk.lbs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateTest {

    @Test
    public void gsmStrengthBecomesTheCellsDbmAndAnUnknownOneLeavesIt() {
        // Init must run before getInstance; the cell list is then cleared and seeded with a single
        // cell at -85, so the listener has exactly one entry to update.
        MSDKLocationService.Init("s", Game.start());
        MSDKLocationService service = MSDKLocationService.getInstance();
        CellIDInfo cell = new CellIDInfo();
        cell.rssi = -85;
        service.cellInfoList.clear();
        service.cellInfoList.add(cell);
        TelephonyManager tm = (TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // ASU 19, as the radio reports -75 dBm
        SignalStrength gsm = new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-75, 0, Integer.MAX_VALUE),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr());
        new MyPhoneStateListener(service, tm).onSignalStrengthsChanged(gsm);
        assertEquals(-75, service.cellInfoList.get(0).rssi);
        // A default SignalStrength carries no usable GSM reading, so rssi stays at -75 from the
        // previous update instead of going back to -85.
        new MyPhoneStateListener(service, tm).onSignalStrengthsChanged(new SignalStrength());
        assertEquals(-75, service.cellInfoList.get(0).rssi);
    }
}
