/*
 * Handles connectivity-change broadcasts by reading the active network's ConnectivityManager type
 * and passing it to IT.notifyNetworkChanged.
 */
package com.tencent.gcloud.msdk.core.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MSDKLog.d("网络发生变化");
        //获取连接管理器
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            MSDKLog.e("无法获取网络连接服务");
            return;
        }
        // 获取网络连接信息
        NetworkInfo info = cm.getActiveNetworkInfo();
        // -1 is what gets passed on when getActiveNetworkInfo returns null, as it does when no
        // network is connected; otherwise the platform's type constant is sent.
        int networkType = -1;
        if (info != null) {
            MSDKLog.e("无法获取网络连接服务");
            networkType = info.getType();
        }
        IT.notifyNetworkChanged(networkType);
    }
}
