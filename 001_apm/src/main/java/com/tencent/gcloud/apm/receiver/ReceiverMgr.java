/*
 * Registers one broadcast receiver on the application context for battery-change and connectivity
 * broadcasts, and forwards battery readings to native code through
 * TApmNativeHelper.postBatteryInfo. A reading is forwarded only while the app is in the foreground
 * and a scene name has been set. The lifecycle callbacks background() and foreground() flip the
 * foreground flag, while onDestroy() unregisters the receiver. registerStatusReceiver must run
 * before unregistering can do anything, since it stores the context used for both.
 */
package com.tencent.gcloud.apm.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import com.tencent.gcloud.apm.apm.ActivityStatusChangedInterface;
import com.tencent.gcloud.apm.jni.TApmNativeHelper;
import com.tencent.gcloud.apm.utils.TApmLogger;

@SuppressLint("NewApi")
public class ReceiverMgr implements ActivityStatusChangedInterface {
	
	private volatile boolean mIsRegistered = false;
	private volatile boolean mIsForeground = true;
    private String mCurrentSceneName = null;
    /**
     * Guards mCurrentSceneName between setCurrentSceneName and the receiver's check, which can run
     * on different threads.
     */
    private final Object BATTERY_LOCK = new Object();

    public void setCurrentSceneName(String sceneName) {
        synchronized (BATTERY_LOCK) {
            mCurrentSceneName = sceneName;
        }
    }

	private BroadcastReceiver sBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Broadcasts are dropped while backgrounded; background() and foreground() flip
                // this flag from another thread, hence volatile.
                if (!mIsForeground) {
                    TApmLogger.d("receive intent, but background");
                    return;
                }
                // Connectivity broadcasts also match the filter but fall through here with no
                // action taken.
                if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    //电池状态
                    synchronized (BATTERY_LOCK) {
                        // The scene name is not sent anywhere; it only gates forwarding, so
                        // battery data is dropped until a scene is set.
                        if (mCurrentSceneName == null) {
                            TApmLogger.d("postBatteryInfo by BroadcastReceiver, no scene marked");
                            return;
                        }
                    }

                    // A missing extra reads as 0. Level and scale are passed raw, so no percentage
                    // is computed here: level 57 with scale 100 means 57 percent.
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                    int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                    int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                    int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    TApmNativeHelper.postBatteryInfo(1, status,
                            health, level, scale , plugged , voltage, temperature);

                    TApmLogger.d(String.format("Receivce Battery msg: %d %d %d %d %d %d %d",
                            status, health, level, scale , plugged , voltage, temperature)
                            .toString());
                }
            }
            catch (Exception e) {
               TApmLogger.e("Broadcast error: " + e.getMessage());
            }
        }

	};
	
	private Context mContext = null;
	public void registerStatusReceiver(Context context) {
		if (null == context)
			return;
		
		try {
			// A second call while registered only logs and leaves the existing registration in
			// place.
			if (!mIsRegistered) {
				
				IntentFilter tIntentFilter = new IntentFilter();
				tIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);//电池状态
				tIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态
			
				// The application context is used so the registration is not bound to the lifetime
				// of whatever Activity context the caller passed in.
				mContext = context.getApplicationContext();
				
				if (null != mContext) {
					mContext.registerReceiver(sBroadcastReceiver,tIntentFilter);
				}
			
				mIsRegistered = true;
				TApmLogger.i("register receiver");
			}
			else {
				TApmLogger.e("receiver already registered");
			}
		} catch (Exception e) {
			TApmLogger.e("Register status receiver failed: " + e.getMessage());
		}
	}
	
	public void unregisterStatusReceiver() {
		// Returns early if registration never stored a context, or if the receiver was already
		// dropped by an earlier unregister.
		if (null == mContext || null == sBroadcastReceiver)
			return;
		
		try {
			if (mIsRegistered) {
				mContext.unregisterReceiver(sBroadcastReceiver);
				mIsRegistered = false;
				// Dropping the receiver makes later unregister calls return early at the null
				// check above.
				sBroadcastReceiver = null;
			}
		}catch (Exception e) {
			TApmLogger.e("unregister error: " + e.getMessage());
		}
	}

	@Override
	public void background() {
		// Keeps the receiver registered; broadcasts still arrive but are ignored in onReceive.
		mIsForeground = false;
	}

	@Override
	public void foreground() {
		mIsForeground = true;
	}

	@Override
	public void onDestroy() {
		unregisterStatusReceiver();
	}
}
