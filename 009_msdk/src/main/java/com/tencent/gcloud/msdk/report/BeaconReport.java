/*
 * Connects MSDK's event reporting to the Beacon analytics library. init sets Beacon's logging,
 * channel and upload-strategy switches from configuration, then calls resetAppEnv and reports the
 * plugin version. Each reportEvent calls resetAppEnv again before passing the event to
 * UserAction.onUserAction. mOpenId and mCurrentAppKey cache the last values handed to Beacon, so
 * the user ID and app key are pushed again only when they change.
 */
package com.tencent.gcloud.msdk.report;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.upload.UploadStrategy;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.beacon.BuildConfig;
import com.tencent.gcloud.msdk.core.Report.ReportInterface;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.HashMap;

/**
 * <p>
 * BeaconReport 基于 ReportInterface 来实现以及用于以插件的形式提供给 MSDKCore 使用
 * ReportInterface 由 MSDKCore 进行声明，由上层插件进行具体实现
 * </p>
 *
 */
public class BeaconReport implements ReportInterface {

    /** 需要特别保护的 BEACON APP KEY 配置 */
    private static final String MASK_BEACON_KEY = "BEACON_APP_KEY_ANDROID";

    /**
     * Each of these switches is read in init with a default of false.
     */
    private static final String MSDK_BEACON_SENSOR_ENABLE  = "MSDK_BEACON_SENSOR_ENABLE";

    private static final String MSDK_BEACON_CC_ENABLE  = "MSDK_BEACON_CC_ENABLE";

    private static final String MSDK_BEACON_PAGE_PATH_ENABLE  = "MSDK_BEACON_PAGE_PATH_ENABLE";

    /** Beacon DEBUG 的配置 */
    private static final String MSDK_BEACON_DEBUG  = "Beacon";

    /** Beacon Channel ID 渠道 ID */
    private static final String MSDK_BEACON_CHANNEL  = "Beacon";

    /** open id 输入 */
    private String mOpenId = "";

    /** 当前使用的 beacon app key */
    private String mCurrentAppKey = "";

    public void init() {
        // 初始化SDK上报的插件仍然是由MSDK来做的
        MSDKLog.d("init start");

        // The same "Beacon" string is the debug-config key here and the plugin name passed to
        // reportPlugin below.
        boolean isDebug = IT.getDebugConfig(MSDK_BEACON_DEBUG, false);

        // 初始化上报接口的配置信息
        UserAction.setLogAble(isDebug, isDebug);

        //设置渠道ID
        UserAction.setChannelID(IT.getConfigChannelID(""));

        //传感器信息采集开关，默认关闭
        UploadStrategy.DEFAULT_SENSOR_ENABLE = IT.getConfig(MSDK_BEACON_SENSOR_ENABLE, false);
        UploadStrategy.DEFAULT_CC_ENABLE = IT.getConfig(MSDK_BEACON_CC_ENABLE, false);

        //是否打开当前activity上报
        UploadStrategy.DEFAULT_PAGE_PATH_ENABLE = IT.getConfig(MSDK_BEACON_PAGE_PATH_ENABLE, false);

        // mCurrentAppKey starts empty, so the first call here runs setAppKey and initUserAction
        // whenever the configured key is non-empty.
        resetAppEnv();
        
        // 上报 SDK 版本
        IT.reportPlugin(BuildConfig.VERSION_NAME, MSDK_BEACON_DEBUG, UserAction.getSDKVersion(), null, null);
    }

    public void reportEvent(String seqID, String eventName, HashMap<String, String> params, boolean isRealtime, String extraJson) {

        // 输出基础日志
        MSDKLog.d("[" + seqID + "] reportEvent eventName : " + eventName + ", isRealTime : " + isRealtime + ", params : " + (params != null ? params.toString() : "NULL") + " extraJson : " + extraJson);

        // 先检查是否配置为空
        if (IT.isEmpty(eventName)) {
            // An empty event name is dropped before resetAppEnv, so Beacon sees no call and its
            // environment is not refreshed.
            MSDKLog.e("eventName is empty, return");
            return;
        }

        // 先按照已知的更新设置 app 环境
        resetAppEnv();
        
        // 更新动作事件
        if(UserAction.onUserAction(eventName, true, -1, -1, params, isRealtime)) {
            // The boolean from onUserAction only chooses the log line; the caller is not told
            // about failure.
            MSDKLog.d(eventName + " report success");
        } else {
            MSDKLog.d("beacon event record error, make an attend on beacon log");
        }
    }
    
    public void setPushToken(String seqID, String token){
        // The token is only logged; nothing is passed to Beacon.
        MSDKLog.e("[ " + seqID + " ] Beacon push token, not need");
    }

    private void resetAppEnv() {
        // 更新 openId
        String newOpenId = getOpenId();
        // If the user logs out, getOpenId returns "". That differs from the cached ID, so Beacon's
        // user ID is reset to "".
        if (!mOpenId.equals(newOpenId)) {
            MSDKLog.d("setOpenId while not the same : " + mOpenId + " to " + newOpenId);
            mOpenId = newOpenId;
            UserAction.setUserID(mOpenId);
        }

        // 更新 APP KEY
        String tmpBeaconAppKey = IT.getConfig(MASK_BEACON_KEY, "");
        // If the configured key is "" and the cache is still "", Beacon is never initialised here.
        if (!mCurrentAppKey.equals(tmpBeaconAppKey)) {
            MSDKLog.d("setAppKey while not the same");
            mCurrentAppKey = tmpBeaconAppKey;
            // 下面两句必须先 setAppKey 后 initUserAction
            UserAction.setAppKey(mCurrentAppKey);
            // This needs MSDKPlatform.getActivity() to return an activity whenever the key
            // changes.
            UserAction.initUserAction(MSDKPlatform.getActivity().getApplicationContext(), true);
        }
    }

    private String getOpenId() {

        MSDKLog.d("getOpenId start");

        String openId = null;
        MSDKLoginRet loginRet = MSDKLogin.getLoginRet();
        // A null login result or an empty openID yields "", so resetAppEnv always compares
        // non-null strings.
        if (loginRet != null && IT.isNonEmpty(loginRet.openID)) {
            openId = loginRet.openID;
            if (!mOpenId.equals(openId)) {
                MSDKLog.d("get new openId : " + openId);
            }
        }

        return openId == null ? "" : openId;
    }

}
