/*
 * Writes the signal strength of the first entry in MSDKLocationService.cellInfoList from the first
 * signal-strength callback. GSM readings are converted to dBm and CDMA readings are stored as
 * given. It then sets the service's cellInfoStatus to 0 and stops listening, so each registration
 * handles only one reading.
 */
package com.tencent.gcloud.msdk.lbs;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tencent.gcloud.msdk.tools.MSDKLog;

class MyPhoneStateListener extends PhoneStateListener
{
    private MSDKLocationService mMSDKLocationService;
    private TelephonyManager mTelephonyManager;

    public MyPhoneStateListener(MSDKLocationService msdkLocationService,
                                TelephonyManager telephonyManager) {
        mMSDKLocationService = msdkLocationService;
        mTelephonyManager = telephonyManager;
    }
    
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength)
    {
        super.onSignalStrengthsChanged(signalStrength);
        if (signalStrength.isGsm())
        {
        	MSDKLog.d("MSDKLocationService onSignalStrengthsChanged gsm");
            // The value 99 means the GSM strength is unknown, so the cell keeps its strength.
            if (signalStrength.getGsmSignalStrength() != 99)
            {
                // Holding the list's monitor serializes this write with any other block
                // synchronized on the same list.
                synchronized (mMSDKLocationService.cellInfoList)
                {
                    if (mMSDKLocationService.cellInfoList != null && !mMSDKLocationService.cellInfoList.isEmpty())
                    {
                        try
                        {
                            // Converts the GSM ASU reading to dBm: 31 gives 31*2-113 = -51, and 0
                            // gives -113. Only the first list entry is updated.
                            mMSDKLocationService.cellInfoList.get(0).rssi = signalStrength.getGsmSignalStrength() * 2 - 113;
                        }
                        catch (Exception e)
                        {
                        	MSDKLog.e(e.getMessage());
                        }
                    }
                }
            }
        }
        else
        {
            //代表cdma
            MSDKLog.d("MSDKLocationService onSignalStrengthsChanged cdma");
            synchronized (mMSDKLocationService.cellInfoList)
            {
                if (mMSDKLocationService.cellInfoList != null && !mMSDKLocationService.cellInfoList.isEmpty())
                {
                    try
                    {
                        // getCdmaDbm already returns dBm, so the value is stored unchanged, with
                        // no check for an unknown value.
                        mMSDKLocationService.cellInfoList.get(0).rssi = signalStrength.getCdmaDbm();
                        MSDKLog.d("MSDKLocationService signalStrengthValue = " + mMSDKLocationService.cellInfoList.get(0).rssi);
                    }
                    catch (Exception e)
                    {
                    	MSDKLog.e(e.getMessage());
                    }
                }
            }
        }
        
        // This runs after either branch, including when the GSM value was 99 or the list was
        // empty, so any single reading sets the status to 0.
        mMSDKLocationService.cellInfoStatus = 0;
        // Passing LISTEN_NONE unsubscribes this listener, so a new listener must be registered to
        // get another reading.
        mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
    }
}
