/*
 * Each push call first lets NativeCore.handedToUiThread re-post it to the UI thread, and returns
 * at once if that happened. Otherwise it takes a new sequence id from NativeCore and forwards the
 * call with that id to the channel's plugin, which MSDKModules looks up by class name. When the
 * lookup gives null, observer 501 gets an MSDKRet with NO_SUPPORT and the call is dropped,
 * whatever the operation.
 */
package nativecore;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.push.MSDKLocalNotification;
import com.tencent.gcloud.msdk.api.push.MSDKPush;
import com.tencent.gcloud.msdk.api.push.MSDKPushObserver;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.push.PushInterface;
import com.tencent.gcloud.msdk.tools.MSDKModules;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for MSDKPush's natives (libMSDKCore, not rebuilt): keeps the game's observer and hands
 * each call to the channel's push plugin (the first argument names the channel, e.g. "XG"),
 * created once; results come back on observers 501 and 502.
 */
@Implements(MSDKPush.class)
public class ShadowMSDKPush {

    @Implementation
    protected static void setPushObserver(MSDKPushObserver observer) {
        NativeCore.pushObserver = observer;
    }

    private static PushInterface plugin(String channel, String seqId) {
        PushInterface push = MSDKModules.getInstance().getChannelInstance(PushInterface.class,
                "com.tencent.gcloud.msdk.push." + channel + "Push");
        if (push == null) {
            NativeCore.onPluginRet(501, new MSDKRet(0x1ff, MSDKErrorCode.NO_SUPPORT), seqId);
        }
        return push;
    }

    @Implementation
    protected static void registerPush(String channel, String account) {
        if (NativeCore.handedToUiThread(() -> registerPush(channel, account))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        PushInterface push = plugin(channel, seqId);
        if (push != null) {
            push.registerPush(account, seqId);
        }
    }

    @Implementation
    protected static void unregisterPush(String channel) {
        if (NativeCore.handedToUiThread(() -> unregisterPush(channel))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        PushInterface push = plugin(channel, seqId);
        if (push != null) {
            push.unregisterPush(seqId);
        }
    }

    @Implementation
    protected static void setTag(String channel, String tag) {
        if (NativeCore.handedToUiThread(() -> setTag(channel, tag))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        PushInterface push = plugin(channel, seqId);
        if (push != null) {
            push.setTag(tag, seqId);
        }
    }

    @Implementation
    protected static void deleteTag(String channel, String tag) {
        if (NativeCore.handedToUiThread(() -> deleteTag(channel, tag))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        PushInterface push = plugin(channel, seqId);
        if (push != null) {
            push.deleteTag(tag, seqId);
        }
    }

    @Implementation
    protected static void setAccount(String channel, String account) {
        if (NativeCore.handedToUiThread(() -> setAccount(channel, account))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        PushInterface push = plugin(channel, seqId);
        if (push != null) {
            push.setAccount(account, seqId);
        }
    }

    @Implementation
    protected static void deleteAccount(String channel, String account) {
        if (NativeCore.handedToUiThread(() -> deleteAccount(channel, account))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        PushInterface push = plugin(channel, seqId);
        if (push != null) {
            push.deleteAccount(account, seqId);
        }
    }

    @Implementation
    protected static void addLocalNotification(String channel, MSDKLocalNotification notification) {
        if (NativeCore.handedToUiThread(() -> addLocalNotification(channel, notification))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        PushInterface push = plugin(channel, seqId);
        if (push != null) {
            push.addLocalNotification(notification, seqId);
        }
    }

    @Implementation
    protected static void clearLocalNotifications(String channel) {
        if (NativeCore.handedToUiThread(() -> clearLocalNotifications(channel))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        PushInterface push = plugin(channel, seqId);
        if (push != null) {
            push.clearLocalNotifications(seqId);
        }
    }
}
