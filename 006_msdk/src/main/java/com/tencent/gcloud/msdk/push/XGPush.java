/*
 * Implements the push interface on top of the XG SDK, against the application context of the
 * platform activity. The constructor reads the game config and turns on debug, FCM and any
 * configured vendor channels, then sets the access ID and key. Results come back two ways.
 * register, setAccount and deleteAccount pass an MSDKIOperatePushCallback that carries the seqID.
 * unregister, setTag and deleteTag store the seqID in the static mSeqIDSparseArray, where
 * MSDKXGPushReceiver picks it up once XG reports. Local notifications report nothing back.
 */
package com.tencent.gcloud.msdk.push;

import android.content.Context;
import android.util.SparseArray;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.push.MSDKLocalNotification;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.push.PushInterface;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.json.JSONObject;

/**
 * 信鸽插件类，实现全量接口
 * 同时与信鸽对接，获取返回信息，再通过统一的通知中心向外透传
 */
public class XGPush implements PushInterface {

    /**
     * 当前通过从 MSDKPlatform.getActivity() 中获取的 Application Context
     */
    private Context mCurContext;

    /**
     * SeqID 存放的数组
     */
    static final SparseArray<String> mSeqIDSparseArray = new SparseArray<>();

    /**
     * Report type passed to IT.reportLog; only registerPush and unregisterPush log with it.
     */
    private final String MSDK_XG_PUSH_REPORT_TYPE = "XGPush";

    /**
     * 读取配置并初始化信鸽及各厂商推送
     */
    public XGPush() {

        // Returning here leaves mCurContext null, and every method below checks for that and takes
        // its error branch.
        if (MSDKPlatform.getActivity() == null) {
            MSDKLog.e("must execute MSDKPlatform.initialize() first !!!");
            return;
        }
        mCurContext = MSDKPlatform.getActivity().getApplicationContext();

        //开启 debug，打印 log 配置
        boolean isDebug = IT.getDebugConfig(XGConst.Config.MSDK_XG_DEBUG, false);
        // The same debug flag is reused below to turn on Huawei debug output when a Huawei app ID
        // is present.
        XGPushConfig.enableDebug(mCurContext, isDebug);
        MSDKLog.d("enableDebug : " + isDebug);
        // 是否开启 FCM 推送
        boolean isEnableFcm = IT.getConfig(XGConst.Config.XG_FCM_ENABLE, true);
        // FCM defaults to on when the key is absent.
        XGPushConfig.enableFcmPush(mCurContext, isEnableFcm);
        MSDKLog.d("enableFcmPush : " + isEnableFcm);
        //有厂商推送配置时，默认开启厂商推送总开关
        boolean hasOtherPushConfig = false;

        //是否开启华为推送
        boolean isEnableHuawei = IT.getConfig(XGConst.Config.OtherPush.XG_HUAWEI_ENABLE, true);
        // Huawei counts as configured when its flag is on (default true) and the app ID is found
        // in the manifest meta-data. The ID itself is not passed to XGPushConfig here; only the
        // debug switch is.
        String huaweiAppId = IT.Meta.readFromAppLN(mCurContext, XGConst.Config.OtherPush.XG_HUAWEI_META_APP_ID, "");
        if (isEnableHuawei && !IT.isEmpty(huaweiAppId)) {
            hasOtherPushConfig = true;
            MSDKLog.d("huawei push app id : " + huaweiAppId);
            if (isDebug) {
                XGPushConfig.setHuaweiDebug(true);
            }
        }

        //是否开启小米推送
        boolean isEnableXiaomi = IT.getConfig(XGConst.Config.OtherPush.XG_XIAOMI_ENABLE, true);
        String xiaomiPushAppId = IT.getConfig(XGConst.Config.OtherPush.XG_XIAOMI_APP_ID, "");
        String xiaomiPushAppKey = IT.getConfig(XGConst.Config.OtherPush.XG_XIAOMI_APP_KEY, "");
        // Xiaomi and Flyme each need both an ID and a key. For example, an ID with an empty key
        // leaves that vendor off and does not count toward hasOtherPushConfig.
        if (isEnableXiaomi && !IT.isEmpty(xiaomiPushAppId) && !IT.isEmpty(xiaomiPushAppKey)) {
            hasOtherPushConfig = true;
            XGPushConfig.setMiPushAppId(mCurContext, xiaomiPushAppId);
            XGPushConfig.setMiPushAppKey(mCurContext, xiaomiPushAppKey);
            MSDKLog.d("xiaomi push enabled : " + xiaomiPushAppId);
        }

        //是否开启魅族推送
        boolean isEnableFlyme = IT.getConfig(XGConst.Config.OtherPush.XG_FLYME_ENABLE, true);
        String flymePushAppId = IT.getConfig(XGConst.Config.OtherPush.XG_FLYME_APP_ID, "");
        String flymePushAppKey = IT.getConfig(XGConst.Config.OtherPush.XG_FLYME_APP_KEY, "");
        if (isEnableFlyme && !IT.isEmpty(flymePushAppId) && !IT.isEmpty(flymePushAppKey)) {
            XGPushConfig.setMzPushAppId(mCurContext, flymePushAppId);
            XGPushConfig.setMzPushAppKey(mCurContext, flymePushAppKey);
            hasOtherPushConfig = true;
            MSDKLog.d("meizu flyme push enabled : " + flymePushAppId);
        }

        //厂商推送总开关
        boolean isEnableOtherPush = IT.getConfig(XGConst.Config.OtherPush.XG_OTHER_ENABLE, hasOtherPushConfig);
        // The master switch defaults to whether any vendor is fully configured. An explicit
        // XG_OTHER_ENABLE overrides that either way. Example: with a Xiaomi ID and key set and the
        // switch absent, this is true; with XG_OTHER_ENABLE=false it is false despite that config.
        XGPushConfig.enableOtherPush(mCurContext, isEnableOtherPush);
        MSDKLog.d("enableOtherPush : " + isEnableOtherPush);

        //设置信鸽推送的 Access ID 和 ACCESS KEY
        long accessId = IT.getConfig(XGConst.Config.XG_V2_ACCESS_ID_ANDROID, 0L);
        String accessKey = IT.getConfig(XGConst.Config.XG_V2_ACCESS_KEY_ANDROID, "");
        // When the keys are absent, the defaults 0 and the empty string are passed on as they are.
        XGPushConfig.setAccessId(mCurContext, accessId);
        XGPushConfig.setAccessKey(mCurContext, accessKey);
        MSDKLog.d("Access ID : " + accessId);

        //打点上报。目前信鸽插件版本写死
        IT.reportPlugin("5.9.000.2018", XGConst.MSDK_XG_CHANNEL, String.valueOf(4.37F), null, null);
    }

    @Override
    public void registerPush(String account, String seqID) {
        MSDKLog.d(" [ " + seqID + " ] register with " + account);
        if (mCurContext != null) {
            // The seqID travels inside a new callback object for each call, so overlapping
            // register calls each get their own result.
            XGPushManager.registerPush(mCurContext, account, new MSDKIOperatePushCallback(MSDKMethodNameID.MSDK_PUSH_REGISTER_PUSH, seqID));
            // The report body is the fixed JSON {"method":"registerPush"}. It is logged right
            // after the request is handed to XG, not after the result arrives.
            IT.reportLog(MSDK_XG_PUSH_REPORT_TYPE, seqID, "{\"" + "method" + "\":\"" + "registerPush\"}");
        } else {
            MSDKLog.e("must execute MSDKPlatform.initialize() first !!!");
            // Without a context the caller still gets an answer: a NEED_CONFIG result on the
            // deliver-message observer, under its own seqID.
            IT.onPluginRetCallback(MSDKObserverID.MSDK_PUSH_OBSERVER_DELIVER_MESSAGE, new MSDKRet(MSDKMethodNameID.MSDK_PUSH_REGISTER_PUSH, MSDKErrorCode.NEED_CONFIG), seqID);
        }
    }

    @Override
    public void unregisterPush(String seqID) {
        MSDKLog.d(" [ " + seqID + " ] unregister push" );
        if (mCurContext != null) {
            // The seqID must be stored before XG is called, because
            // MSDKXGPushReceiver.onUnregisterResult looks it up by this method ID. The slot holds
            // one seqID, so a second call before the result replaces the first.
            mSeqIDSparseArray.put(MSDKMethodNameID.MSDK_PUSH_UNREGISTER_PUSH, seqID);
            XGPushManager.unregisterPush(mCurContext);
            IT.reportLog(MSDK_XG_PUSH_REPORT_TYPE, seqID, "{\"" + "method" + "\":\"" + "unregisterPush\"}");
        } else {
            MSDKLog.e("must execute MSDKPlatform.initialize() first !!!");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_PUSH_OBSERVER_DELIVER_MESSAGE, new MSDKRet(MSDKMethodNameID.MSDK_PUSH_UNREGISTER_PUSH, MSDKErrorCode.NEED_CONFIG), seqID);
        }
    }

    @Override
    public void setAccount(String account, String seqID) {
        MSDKLog.d(" [ " + seqID + " ] setAccount with " + account);

        if (mCurContext != null) {
            // Binding an account reports through its own callback under MSDK_PUSH_SET_ACCOUNT,
            // with the token JSON on success.
            XGPushManager.bindAccount(mCurContext, account, new MSDKIOperatePushCallback(MSDKMethodNameID.MSDK_PUSH_SET_ACCOUNT, seqID));
        } else {
            MSDKLog.e("must execute MSDKPlatform.initialize() first !!!");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_PUSH_OBSERVER_DELIVER_MESSAGE, new MSDKRet(MSDKMethodNameID.MSDK_PUSH_SET_ACCOUNT, MSDKErrorCode.NEED_CONFIG), seqID);
        }
    }

    @Override
    public void deleteAccount(String account, String seqID) {
        MSDKLog.d(" [ " + seqID + " ] deleteAccount with " + account);

        if (mCurContext != null) {
            // Deleting an account likewise reports through its own callback under
            // MSDK_PUSH_DELETE_ACCOUNT; no receiver handler is involved.
            XGPushManager.delAccount(mCurContext, account, new MSDKIOperatePushCallback(MSDKMethodNameID.MSDK_PUSH_DELETE_ACCOUNT, seqID));
        } else {
            MSDKLog.e("must execute MSDKPlatform.initialize() first !!!");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_PUSH_OBSERVER_DELIVER_MESSAGE, new MSDKRet(MSDKMethodNameID.MSDK_PUSH_DELETE_ACCOUNT, MSDKErrorCode.NEED_CONFIG), seqID);
        }
    }

    @Override
    public void setTag(String tag, String seqID) {
        MSDKLog.d(" [ " + seqID + " ] setTag with " + tag);
        if (mCurContext != null) {
            // Same pattern as unregisterPush: the receiver's onSetTagResult finds this seqID under
            // MSDK_PUSH_SET_TAG.
            mSeqIDSparseArray.put(MSDKMethodNameID.MSDK_PUSH_SET_TAG, seqID);
            XGPushManager.setTag(mCurContext, tag);
        } else {
            MSDKLog.e("must execute MSDKPlatform.initialize() first !!!");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_PUSH_OBSERVER_DELIVER_MESSAGE, new MSDKRet(MSDKMethodNameID.MSDK_PUSH_SET_TAG, MSDKErrorCode.NEED_CONFIG), seqID);
        }
    }

    @Override
    public void deleteTag(String tag, String seqID) {
        MSDKLog.d(" [ " + seqID + " ] delete tag with " + tag);
        if (mCurContext != null) {
            // Paired with the receiver's onDeleteTagResult through MSDK_PUSH_DELETE_TAG.
            mSeqIDSparseArray.put(MSDKMethodNameID.MSDK_PUSH_DELETE_TAG, seqID);
            XGPushManager.deleteTag(mCurContext, tag);
        } else {
            MSDKLog.e("must execute MSDKPlatform.initialize() first !!!");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_PUSH_OBSERVER_DELIVER_MESSAGE, new MSDKRet(MSDKMethodNameID.MSDK_PUSH_DELETE_TAG, MSDKErrorCode.NEED_CONFIG), seqID);
        }
    }

    @Override
    public void addLocalNotification(MSDKLocalNotification localNotification, String seqID) {

        MSDKLog.d("[ " + seqID + " ] addLocalNotification with localMessage title" +
                "m : " + localNotification.title);
        //默认不提供错误码
        if (mCurContext == null) {
            // Unlike the other methods, no NEED_CONFIG result is sent; the call just returns.
            MSDKLog.e("must execute MSDKPlatform.initialize() first !!!");
            return;
        }

        // Any exception while building or adding the message is logged at debug level and
        // swallowed. Neither success nor failure is reported to the caller.
        try {
            // 创建本地消息对象
            XGLocalMessage localMessage = new XGLocalMessage();

            // 设置消息的类型，0：开发者自定义，1：通知栏样式
            localMessage.setType(localNotification.type);

            // 设置消息的短标题
            localMessage.setTitle(localNotification.title);

            // 设置消息的长文本
            localMessage.setContent(localNotification.content);

            // 设置消息触发的日期，格式为YY-MM-dd，long类型指定默认为今天，即new Date().getTime()
            localMessage.setDate(localNotification.date);

            // 设置消息触发的小时，范围为0 ~ 23
            localMessage.setHour(localNotification.hour);

            // 设置消息触发的分钟，范围为0 ~ 59
            localMessage.setMin(localNotification.min);

            // 是否采用响铃来提醒，默认为false
            localMessage.setRing(localNotification.ring);

            // 指定响铃所使用的声音文件，即原始资源目录res/raw下的音频文件
            localMessage.setRing_raw(localNotification.ringRaw);

            // 是否采用闪光来提醒，默认为false
            localMessage.setLights(localNotification.lights);

            // 是否采用震动来提醒，默认为false
            localMessage.setVibrate(localNotification.vibrate);

            // 指定通知栏左侧图片的ICON，默认为应用的ICON
            localMessage.setIcon_res(localNotification.iconRes);

            // 设置安装包的下载地址
            localMessage.setPackageDownloadUrl(localNotification.packageDownloadUrl);

            // 通知栏样式的ID，即通知栏样式的创建是调用xgNotifaction中builder的setId方法时的传入的样式ID
            // 若指定了通知样式，消息的长文本将不作为展示内容，仅作为参数传递给点击、删除等事件的回调
            localMessage.setBuilderId(localNotification.builderID);

            // 通知栏样式的ID，即通知栏样式的创建是调用setDefaultNotif_action方法时的传入的样式ID
            // 若指定了通知样式，消息的长文本将不作为展示内容，仅作为参数传递给点击、删除等事件的回调
            localMessage.setStyle_id(localNotification.styleID);

            //消息触发的响应动作，1：打开Activity，2：打开URL ，3：intent scheme
            if (localNotification.actionType < 0) {
                //默认响应动作为打开 Activity
                localNotification.actionType = 1;
            }
            // A negative actionType is replaced by 1 and written back into the caller's
            // localNotification object. For example, -1 becomes 1, while 0, 2 or 3 pass through
            // unchanged.
            localMessage.setAction_type(localNotification.actionType);

            // 打开的Activity的包名+类名
            localMessage.setActivity(localNotification.activity);

            // 打开的url
            localMessage.setUrl(localNotification.url);
            // intent中带的信息，key-value的json格式
            localMessage.setIntent(localNotification.intent);

            // 本地通知所应用的包名，默认是空
            // 注意，打包独立渠道的apk时，包名也要为独立渠道的包名
            localMessage.setPackageName(localNotification.packageName);
            MSDKLog.d(" [ " + seqID + " ] message : " + localMessage.toString());

            //返回该本地通知的 ID 值
            long localNotificationID = XGPushManager.addLocalNotification(mCurContext, localMessage);
            // The notification ID returned by XG is only logged, so the caller never receives it.
            MSDKLog.d(" [ " + seqID + " ]  local notification ID " + localNotificationID);
        } catch (Exception ex){
            MSDKLog.d(" [ " + seqID + " ] unknown error occur : " + ex.getMessage());
        }
    }

    @Override
    public void clearLocalNotifications(String seqID) {
        MSDKLog.d(" [ " + seqID + " ] clear local notification ");
        if (mCurContext != null) {
            // No result is reported for clearing, and without a context only an error is logged.
            XGPushManager.clearLocalNotifications(mCurContext);
        } else {
            MSDKLog.e("must execute MSDKPlatform.initialize() first !!!");
        }
    }

    /**
     * 信鸽的回调封装
     */
    class MSDKIOperatePushCallback implements XGIOperateCallback {
        /**
         * Method ID the result is tagged with, so the observer can tell which call it answers.
         */
        public int mMethodID;
        /**
         * Sequence ID of the originating call, echoed back with the result.
         */
        public String mSeqID;

        public MSDKIOperatePushCallback(int methodID, String seqID) {
            this.mMethodID = methodID;
            this.mSeqID = seqID;
        }

        /**
         * @param data 成功后具体token数据
         * @param flag 操作类型标识
         */
        @Override
        public void onSuccess(Object data, int flag) {
            MSDKLog.d("[ " + mSeqID + " ] MSDKIOperatePushCallback success, token is \uff1a" + data + ", methodID : " + mMethodID);

            int observerID = MSDKObserverID.MSDK_PUSH_OBSERVER_DELIVER_MESSAGE;
            // On success, data goes into extraJson under xgToken; for example, data abc gives
            // {"xgToken":"abc"}.
            MSDKRet ret = new MSDKRet(MSDKErrorCode.SUCCESS);
            //填入 method 字段
            ret.methodNameID = mMethodID;
            JSONObject dataObject = new JSONObject();
            try {
                // If data is null, toString throws inside the try, the error is logged, and
                // extraJson ends up as {}.
                dataObject.put("xgToken", data.toString());
            } catch (Exception e){
                MSDKLog.e(e.getMessage());
            }
            ret.extraJson = dataObject.toString();
            // Both outcomes go to the deliver-message observer, the same one the receiver's
            // handleBaseRet uses.
            IT.onPluginRetCallback(observerID, ret, mSeqID);
        }

        /**
         * @param data    失败具体数据信息
         * @param errCode 错误码
         * @param msg     错误信息
         */
        @Override
        public void onFail(Object data, int errCode, String msg) {
            MSDKLog.e("[ " + mSeqID + " ] MSDKIOperatePushCallback fail, error code : " + errCode + " message \uff1a" + msg + ", methodID : " + mMethodID);

            int observerID = MSDKObserverID.MSDK_PUSH_OBSERVER_DELIVER_MESSAGE;
            // Failures map to THIRD_ERROR with XG's code and message; the data argument is not
            // forwarded.
            MSDKRet ret = new MSDKRet(MSDKErrorCode.THIRD_ERROR, errCode, msg);
            //填入 method 字段
            ret.methodNameID = mMethodID;
            IT.onPluginRetCallback(observerID, ret, mSeqID);
        }

    }
}
