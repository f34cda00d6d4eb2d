/*
 * Lifecycle observer that initialises the TDataMaster singleton with the game activity in
 * onCreate. It then forwards resume and pause to it; the other callbacks do nothing.
 */
package com.tencent.gcloud.msdk.core.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.tdm.TDataMaster;

/**
 * Starts the TDM data SDK with the game activity and tells it when the game is in front.
 */
public class LifeCycleTDM implements ILifeCycle {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses whatever activity MSDKPlatform holds when onCreate runs.
        TDataMaster.getInstance().initialize(MSDKPlatform.getActivity());
    }

    @Override
    public void onResume() {
        // Paired with onPause below, so TDM hears each time the activity comes to and leaves the
        // front.
        TDataMaster.getInstance().onResume();
    }

    @Override
    public void onPause() {
        TDataMaster.getInstance().onPause();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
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
