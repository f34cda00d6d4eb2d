package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.CreateChatroom;
import com.tencent.mm.opensdk.modelbiz.JoinChatroom;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import java.security.MessageDigest;

/**
 * Stand-in for the WeChat app that the open SDK talks to (sign-in and share service, not served).
 * sendReq answers as WeChat does: it starts the game's entry activity
 * (&lt;package&gt;.wxapi.WXEntryActivity) with the response in the intent, which handleIntent turns
 * back into onResp. The response is built from the request: the auth code and open id from the app
 * id, scope and state; the errCode is the user's answer, {@link #userAnswer} (OK unless a run sets
 * cancel or denial for the next request), or ERR_COMM when the request's arguments are bad.
 */
public class WeChatApp implements IWXAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_COMMAND = "wx_command";

    /** The user's answer to the next request in WeChat; reset to OK after each answer. */
    public static int userAnswer = BaseResp.ErrCode.ERR_OK;

    private final Context mContext;
    private final String mAppId;

    WeChatApp(Context context, String appId) {
        mContext = context.getApplicationContext();
        mAppId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        return appId != null && appId.equals(mAppId);
    }

    private PackageInfo wechat() {
        try {
            return mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean isWXAppInstalled() {
        return wechat() != null;
    }

    @Override
    public int getWXAppSupportAPI() {
        PackageInfo info = wechat();
        return info == null ? 0 : info.versionCode;
    }

    private static String hash(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                out.append(String.format("%02x", b));
            }
            return out.substring(0, 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BaseResp answerFor(BaseReq req) {
        if (req instanceof SendAuth.Req) {
            return new SendAuth.Resp();
        } else if (req instanceof SendMessageToWX.Req) {
            return new SendMessageToWX.Resp();
        } else if (req instanceof CreateChatroom.Req) {
            return new CreateChatroom.Resp();
        } else if (req instanceof JoinChatroom.Req) {
            return new JoinChatroom.Resp();
        } else if (req instanceof WXLaunchMiniProgram.Req) {
            return new WXLaunchMiniProgram.Resp();
        } else if (req instanceof WXOpenBusinessView.Req) {
            return new WXOpenBusinessView.Resp();
        }
        return null;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        BaseResp resp = answerFor(req);
        if (!isWXAppInstalled() || resp == null) {
            return false;
        }
        resp.transaction = req.transaction;
        resp.errCode = req.checkArgs() ? userAnswer : BaseResp.ErrCode.ERR_COMM;
        userAnswer = BaseResp.ErrCode.ERR_OK;
        resp.errStr = resp.errCode == BaseResp.ErrCode.ERR_OK ? null : "errCode " + resp.errCode;
        resp.openId = "o" + hash(mAppId + "|" + mContext.getPackageName());
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Req auth = (SendAuth.Req) req;
            ((SendAuth.Resp) resp).code = hash(mAppId + "|" + auth.scope + "|" + auth.state + "|" + System.nanoTime());
            ((SendAuth.Resp) resp).state = auth.state;
        }
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString(EXTRA_COMMAND, resp.getClass().getName());
        mContext.startActivity(entryIntent().putExtras(extras));
        return true;
    }

    private Intent entryIntent() {
        String pkg = mContext.getPackageName();
        return new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * What WeChat sends when the user opens the game from a chat message: a launch request with
     * the message's game data.
     */
    public Intent launchGameIntent(String openId, String gameData, boolean showMessage) {
        BaseReq req = showMessage ? new ShowMessageFromWX.Req() : new LaunchFromWX.Req();
        req.openId = openId;
        Bundle extras = new Bundle();
        req.toBundle(extras);
        extras.putString("_wxobject_message_ext", gameData);
        extras.putString(EXTRA_COMMAND, req.getClass().getName());
        return entryIntent().putExtras(extras);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        String command = intent == null ? null : intent.getStringExtra(EXTRA_COMMAND);
        if (command == null) {
            return false;
        }
        try {
            Object message = Class.forName(command).newInstance();
            if (message instanceof BaseResp) {
                ((BaseResp) message).fromBundle(intent.getExtras());
                handler.onResp((BaseResp) message);
            } else {
                ((BaseReq) message).fromBundle(intent.getExtras());
                handler.onReq((BaseReq) message);
            }
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
