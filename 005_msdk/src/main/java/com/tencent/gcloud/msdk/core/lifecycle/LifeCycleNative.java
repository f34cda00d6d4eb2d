/*
 * ILifeCycle observer that passes create, start, resume, pause and stop events into native
 * methods. Bundles are turned into UTF-8 JSON bytes by IT.bundleToJson before they cross over.
 * Activity result, destroy, save-state and permission events are ignored.
 */
package com.tencent.gcloud.msdk.core.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

public class LifeCycleNative implements ILifeCycle {

    public LifeCycleNative() {

    }

    /**
     * Native overload that receives the JSON bytes; it is named like the Java onCreate and differs
     * only in its parameter type.
     */
    @SuppressWarnings("unused")
    public native void onCreate(byte[] bytes);

    public native void onStart();

    public native void onResume();

    public native void onPause();

    public native void onStop();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] str = null;
        try {
            // If the conversion throws, str stays null and the native onCreate still runs,
            // receiving null.
            str = IT.bundleToJson(savedInstanceState).getBytes("UTF-8");
        } catch (Exception e) {
            MSDKLog.e(e.getMessage());
        }
        this.onCreate(str);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //不做任何操作
    }

    @Override
    public void onDestroy() {
        //不做任何操作
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent with extras goes through the same native onCreate as a launch, so native
        // code receives both through one entry. An intent without extras is dropped.
        if (intent != null && intent.getExtras() != null) {
            byte[] str = null;
            try {
                str = IT.bundleToJson(intent.getExtras()).getBytes("UTF-8");
            } catch (Exception e) {
                MSDKLog.e(e.getMessage());
            }
            this.onCreate(str);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        //不做任何操作
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
