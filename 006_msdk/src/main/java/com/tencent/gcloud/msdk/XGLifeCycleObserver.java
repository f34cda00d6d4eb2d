/*
 * Hooks the push plugin into the host activity's lifecycle. onResume is the one callback with a
 * body: on every resume it clears all of the app's notifications from the status bar, unless the
 * keep-notifications config key is true. The other callbacks are left empty.
 */
package com.tencent.gcloud.msdk;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.gcloud.msdk.push.XGConst;
import com.tencent.gcloud.msdk.push.XGPushUtils;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

/**
 * 实现 {@link ILifeCycle} 接口来监听 Activity 生命周期的相关方法
 */
public class XGLifeCycleObserver implements ILifeCycle {

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onResume() {
        //接入信鸽后，在 onResume 中默认会执行 cancelAllNotifaction 操作，去除通知栏中的所有通知
        //可通过添加一个 flag 来阻止这个动作，有些业务是要在通知栏内展示推送内容，那么该 flag 字段设置为 true

        MSDKLog.d("XGLifeCycleObserver onResume");
        // The key defaults to false, so clearing happens unless the game config explicitly sets it
        // to true.
        boolean keepNotification = IT.getConfig(XGConst.Config.KEEP_NOTIFICATIONS_IN_CENTER, false);
        if (!keepNotification) {
            MSDKLog.d( XGConst.Config.KEEP_NOTIFICATIONS_IN_CENTER +" flag is not set, cancel all notifications.");
            // The application context comes from the platform activity. Before
            // MSDKPlatform.initialize() that activity is null, so nothing is cleared and only an
            // error is logged.
            if (MSDKPlatform.getActivity() != null) {
                XGPushUtils.cancelAllNotifaction(MSDKPlatform.getActivity().getApplicationContext());
            } else {
                MSDKLog.e("must execute MSDKPlatform.initialize() first !!!");
            }
        }
    }

    @Override
    public void onPause() {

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
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
