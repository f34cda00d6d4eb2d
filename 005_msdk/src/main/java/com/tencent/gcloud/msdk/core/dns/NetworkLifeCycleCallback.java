/*
 * Ties a connectivity-change receiver to the game activity's lifecycle. onCreate registers a
 * NetworkStateReceiver on the activity held by MSDKPlatform, and onDestroy unregisters it and
 * drops it. The receiver field is the registered flag that both callbacks check. Every other
 * lifecycle callback does nothing.
 */
package com.tencent.gcloud.msdk.core.dns;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.gcloud.msdk.tools.MSDKLog;

/**
 * Registers NetworkStateReceiver for connectivity changes while the game activity lives.
 */
public class NetworkLifeCycleCallback implements ILifeCycle {
    private NetworkStateReceiver mReceiver;
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Already registered: a repeated onCreate neither adds a second receiver nor replaces the
        // stored activity.
        if (mReceiver != null) {
            return;
        }
        // Kept so that onDestroy unregisters from the same object it registered on.
        mActivity = MSDKPlatform.getActivity();
        mReceiver = new NetworkStateReceiver();
        mActivity.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        MSDKLog.d("network state receiver registered");
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            try {
                mActivity.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. The exception is logged and cleanup goes on.
                MSDKLog.e("unregister network receiver failed : " + e.getMessage());
            }
            // Cleared in both cases, so a later onCreate can register again.
            mReceiver = null;
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
