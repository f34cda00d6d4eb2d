package nativecore;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginObserver;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.api.login.ui.MSDKBindUI;
import com.tencent.gcloud.msdk.api.login.ui.MSDKLoginUI;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.login.AutoLoginInterface;
import com.tencent.gcloud.msdk.core.login.LoginInterface;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKModules;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for MSDKLogin's natives (libMSDKCore, not rebuilt): keeps the game's observer and
 * the current login, and hands login calls to the channel's Java plugin.
 */
@Implements(MSDKLogin.class)
public class ShadowMSDKLogin {
    static final int METHOD_AUTOLOGIN = 0x6F;
    static final int METHOD_LOGIN = 0x70;
    static final int METHOD_LOGOUT = 0x75;
    static final int METHOD_BIND = 0x71;
    static final int METHOD_LOGIN_UI = 0x7b;
    static final int METHOD_BIND_UI = 0x7f;

    @Implementation
    protected static void setLoginObserver(MSDKLoginObserver observer) {
        NativeCore.loginObserver = observer;
    }

    static LoginInterface plugin(String channel, String seqId) {
        return MSDKModules.getInstance().getChannelInstance(LoginInterface.class,
                "com.tencent.gcloud.msdk.login." + channel + "Login", seqId, false);
    }

    private static MSDKLoginParams params(String channel, String seqId, int methodId, String extraJson) {
        MSDKLoginParams params = new MSDKLoginParams();
        params.seqID = seqId;
        params.channel = channel;
        params.methodID = methodId;
        params.extraJson = extraJson;
        return params;
    }

    @Implementation
    protected static void login(String channel, String permissions, String subChannel, String extraJson) {
        if (NativeCore.handedToUiThread(() -> login(channel, permissions, subChannel, extraJson))) {
            return;
        }
        if ("Passport".equals(channel)) {
            PassportServer.login(extraJson);
            return;
        }
        String seqId = NativeCore.newSequenceId();
        LoginInterface plugin = plugin(channel, seqId);
        if (plugin == null) {
            NativeCore.onPluginRet(102, new MSDKRet(METHOD_LOGIN, MSDKErrorCode.NO_SUPPORT), seqId);
            return;
        }
        if (IT.getJsonBoolean(extraJson, "QRCode")) {
            // The core signs a QR sign-in (server side) and hands the signature to the plugin.
            String nonce = NativeCore.newSequenceId();
            long timestamp = System.currentTimeMillis() / 1000;
            String signature = Integer.toHexString((channel + nonce + timestamp).hashCode());
            plugin.qrLogin(seqId, signature, nonce, timestamp, extraJson, permissions);
            return;
        }
        MSDKLoginParams params = params(channel, seqId, METHOD_LOGIN, extraJson);
        params.permissions = permissions;
        params.subChannel = subChannel;
        plugin.login(params);
    }

    @Implementation
    protected static void autoLogin() {
        if (NativeCore.handedToUiThread(() -> autoLogin())) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        MSDKLoginRet current = NativeCore.loginRet;
        String channel = current == null ? null : current.channel;
        Object plugin = channel == null ? null : plugin(channel, seqId);
        if (plugin instanceof AutoLoginInterface) {
            ((AutoLoginInterface) plugin).autoLogin(params(channel, seqId, METHOD_AUTOLOGIN, null));
        } else if (current != null) {
            current.methodNameID = METHOD_AUTOLOGIN;
            NativeCore.onPluginRet(101, current, seqId);
        } else {
            NativeCore.onPluginRet(101, new MSDKLoginRet(METHOD_AUTOLOGIN, MSDKErrorCode.NEED_LOGIN), seqId);
        }
    }

    /** Logs the channel given (or the current login's channel) out. */
    @Implementation
    protected static void logout(String channel, String subChannel, boolean force) {
        if (NativeCore.handedToUiThread(() -> logout(channel, subChannel, force))) {
            return;
        }
        String seqId = NativeCore.newSequenceId();
        String loggedOut = channel;
        if (loggedOut == null || loggedOut.isEmpty()) {
            loggedOut = NativeCore.loginRet == null ? null : NativeCore.loginRet.channel;
        }
        LoginInterface plugin = loggedOut == null ? null : plugin(loggedOut, seqId);
        if (plugin == null) {
            NativeCore.loginRet = null;
            NativeCore.onPluginRet(102, new MSDKRet(METHOD_LOGOUT, MSDKErrorCode.SUCCESS), seqId);
            return;
        }
        MSDKBaseParams params = params(loggedOut, seqId, METHOD_LOGOUT, null);
        params.subChannel = subChannel;
        plugin.logout(params);
    }

    /** The current login, or an empty one when nobody is logged in. */
    @Implementation
    protected static MSDKLoginRet getLoginRet() {
        return NativeCore.loginRet != null ? NativeCore.loginRet : new MSDKLoginRet();
    }

    @Implementation
    protected static void loginUI(String loginType) {
        if (NativeCore.handedToUiThread(() -> loginUI(loginType))) {
            return;
        }
        if (NativeCore.loginUI == null) {
            NativeCore.loginUI = new MSDKLoginUI();
        }
        NativeCore.loginUI.setActivity(MSDKPlatform.getActivityCur());
        NativeCore.loginUI.openLoginUI(NativeCore.newSequenceId(), uiParams(loginType, METHOD_LOGIN_UI));
    }

    @Implementation
    protected static void bindUI(String bindType) {
        if (NativeCore.handedToUiThread(() -> bindUI(bindType))) {
            return;
        }
        if (NativeCore.bindUI == null) {
            NativeCore.bindUI = new MSDKBindUI();
        }
        NativeCore.bindUI.setActivity(MSDKPlatform.getActivityCur());
        NativeCore.bindUI.openBindUI(NativeCore.newSequenceId(), uiParams(bindType, METHOD_BIND_UI));
    }

    /** The screens' parameters: the type given, when it is JSON, is their extra JSON. */
    private static MSDKLoginParams uiParams(String type, int methodId) {
        String extra = type != null && type.trim().startsWith("{") ? type : "";
        return params(null, null, methodId, extra);
    }

    @Implementation
    protected static void bind(String channel, String permissions, String subChannel, String extraJson) {
        if (NativeCore.handedToUiThread(() -> bind(channel, permissions, subChannel, extraJson))) {
            return;
        }
        if ("Passport".equals(channel)) {
            PassportServer.bind(extraJson);
        } else {
            NativeCore.onPluginRet(102, new MSDKRet(METHOD_BIND, MSDKErrorCode.NO_SUPPORT), NativeCore.newSequenceId());
        }
    }

    /**
     * Keeps (false) or gives up (true) the current login for the one a wake-up brought; a switch
     * logs in with the wake-up account and its login result reaches the login observer later, as
     * a login through the core does.
     */
    @Implementation
    protected static boolean switchUser(boolean useWakeupAccount, String pf) {
        if (useWakeupAccount) {
            MSDKLoginRet switched = NativeCore.wakeupRet;
            if (switched == null) {
                return false;
            }
            NativeCore.wakeupRet = null;
            switched.methodNameID = METHOD_LOGIN;
            switched.retCode = MSDKErrorCode.SUCCESS;
            switched.retMsg = MSDKErrorCode.get(MSDKErrorCode.SUCCESS);
            NativeCore.loginRet = switched;
            NativeCore.onPluginRetLater(101, switched, NativeCore.newSequenceId());
            return true;
        }
        NativeCore.wakeupRet = null;
        return NativeCore.loginRet != null;
    }
}
