/*
 * Turns an MSDK login call into a WeChat SendAuth authorization request and relays the answer. The
 * constructor prepares the shared WeChat environment. login checks that the API handle exists and
 * the WeChat app is installed, registers a response handler under the login key, appends the
 * default scope and sends the request. The handler reports a successful authorization to the
 * login-plugin observer with the openId and auth code, and every other outcome to the login-result
 * observer, tagging all results with the methodID stored by the latest login call. logout answers
 * success at once, and qrLogin delegates to QRLogin's code display.
 */
package com.tencent.gcloud.msdk.login;

import com.tencent.gcloud.msdk.WeChatAgentActivity;
import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.common.WeChatConst;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.login.LoginInterface;
import com.tencent.gcloud.msdk.core.login.TokenRefreshInterface;
import com.tencent.gcloud.msdk.qrcode.QRLogin;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both LoginInterface and TokenRefreshInterface; the token side only reports whether auto
 * refresh is enabled.
 */
public class WeChatLogin implements LoginInterface, TokenRefreshInterface {
    private List<String> mWXPermissionList = new ArrayList<>();
    private IWXAPI mIWXApi = null;
    /**
     * Shared between login and the response handler. login overwrites it on every call and the
     * handler reads it when the response arrives, so results carry the most recent login's
     * methodID; it stays -1 until the first login.
     */
    private int mMethodID = -1;
    private static final boolean WECHAT_DEFAULT_TOKEN_REFRESH_ENABLE = true;
    private static final String WECHAT_AUTO_REFRESH_ENABLE = "WECHAT_AUTO_REFRESH_ENABLE";

    @Override
    public boolean isTokenAutoRefreshEnabled(String seqID){
        MSDKLog.d("[ " + seqID+" ] isTokenAutoRefreshEnabled");
        // Reads the WECHAT_AUTO_REFRESH_ENABLE config entry, passing
        // WECHAT_DEFAULT_TOKEN_REFRESH_ENABLE (true) as the fallback value.
        return IT.getConfig(WECHAT_AUTO_REFRESH_ENABLE, WECHAT_DEFAULT_TOKEN_REFRESH_ENABLE);
    }
    /**
     *  WeChat initialization
     *  @param seqID
     */
    public WeChatLogin(String seqID) {
        MSDKLog.d("[ "+seqID+" ] WeChatLogin Login initialize start ");

        // The field initializer sets null, so this branch runs on every construction and copies
        // WeChatAgentActivity.mWXApi after initialWXEnv.
        if (mIWXApi == null) {
            WeChatAgentActivity.initialWXEnv(MSDKPlatform.getActivity());
            mIWXApi = WeChatAgentActivity.mWXApi;
        }
    }

    /**
     *  sendReq Callback
     */
    private void setWXClientCallback(final String seqID) {
        MSDKLog.d("[ "+seqID+" ] setWXClientCallback");
        // A second login before a response replaces the first
        // handler, so only the newer seqID is answered.
        WeChatAgentActivity.mWeChatMessagesQueue.put(WeChatAgentActivity.WECHAT_LOGIN_CALLBACK, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MSDKLog.d("[ "+seqID+" ] IWXAPIEventHandler onReq");
                // A request from WeChat drops the handler without reporting any login result.
                WeChatAgentActivity.mWeChatMessagesQueue.delete(WeChatAgentActivity.WECHAT_LOGIN_CALLBACK);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                MSDKLog.d("[ "+seqID+" ] IWXAPIEventHandler onResp");
                // The null check comes before the delete, so on this path the handler stays
                // registered.
                if(baseResp == null){
                    MSDKLog.e("[ "+seqID+"] baseResp is null");
                    IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, new MSDKLoginRet(mMethodID, MSDKErrorCode.THIRD_ERROR, -1, "baseResp is null"), seqID);
                    return;
                }
                // Removing the entry ends routing to this seqID, so later login responses need a
                // new registration.
                WeChatAgentActivity.mWeChatMessagesQueue.delete(WeChatAgentActivity.WECHAT_LOGIN_CALLBACK);
                // Only a SendAuth.Resp carries the openId and auth code; any other response type
                // is reported as THIRD_ERROR with the literal code -1.
                if(baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    HashMap<String, String> rtnMap = new HashMap<String, String>();
                    switch (baseResp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            MSDKLog.d("[ " + seqID + " ] WeChat login success!");
                            // Success goes to the LOGIN_PLUGIN observer rather than LOGIN_RET.
                            // pluginData holds {"code": resp.code}; for example, code "abc" gives
                            // {"code":"abc"}. If the JSON put fails, pluginData is left unset.
                            MSDKLoginPluginInfo retInfo = new MSDKLoginPluginInfo(mMethodID);
                            retInfo.channel = WeChatConst.MSDK_WECHAT_CHANNEL;
                            retInfo.channelID = WeChatConst.MSDK_WECHAT_CHANNEL_ID;
                            retInfo.channelOpenID = resp.openId;
                            JSONObject jsonBody = new JSONObject();
                            try {
                                jsonBody.put("code", resp.code);
                                retInfo.pluginData = jsonBody.toString();
                            } catch (JSONException e) {
                                MSDKLog.e("[ " + seqID + " ] login build request error : " + e.getMessage());
                            }
                            IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_PLUGIN, retInfo, seqID);
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            MSDKLog.d("[ " + seqID + " ] WeChat login cancel!");
                            IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, new MSDKLoginRet(mMethodID, MSDKErrorCode.USER_CANCEL), seqID);
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            MSDKLog.d("[ " + seqID + " ] WeChat login denied!");
                            // A denied authorization uses the literal codes 26 and 9999 with
                            // WeChat's errStr.
                            IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, new MSDKLoginRet(mMethodID, 26, 9999, "wechat response error : " + resp.errStr), seqID);
                            break;
                        default:
                            MSDKLog.d("[ " + seqID + " ] WeChat login errorcode : " + baseResp.errCode);
                            // Any other WeChat code is passed through as the third-party code
                            // under THIRD_ERROR.
                            IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, new MSDKLoginRet(mMethodID, MSDKErrorCode.THIRD_ERROR, resp.errCode, "wechat response error : " + resp.errStr), seqID);
                            break;
                    }
                }else{
                    MSDKLog.e("[ "+seqID+" ] baseResp is not instance of SendAuth.Resp");
                    IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, new MSDKLoginRet(mMethodID, MSDKErrorCode.THIRD_ERROR, -1, "baseResp is not instance of SendAuth.Resp"), seqID);
                }
            }
        });
    }

    /**
     *  login
     *  @param params
     */
    @Override
    public void login(MSDKLoginParams params) {
        MSDKLog.d("[ "+params.seqID+" ] loginType : " + params.methodID + "subChannel : " + params.subChannel + " login with permissions : " + params.permissions + ", extra : " + params.extraJson);
        // Stored before the checks, so even the early-exit failures below leave mMethodID updated.
        mMethodID = params.methodID;
        if(mIWXApi == null){
            // Uses NEED_CONFIG with the literal code 13 and a hint to set WECHAT_APP_ID in
            // assets/MSDKConfig.ini.
            IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, new MSDKLoginRet(params.methodID, MSDKErrorCode.NEED_CONFIG, 13, "make sure WECHAT_APP_ID in 'assets/MSDKConfig.ini'"), params.seqID);
            return;
        }
        // This check runs before the handler is registered, so a missing WeChat app leaves no
        // handler behind.
        if(!mIWXApi.isWXAppInstalled()){
            IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, new MSDKLoginRet(params.methodID, MSDKErrorCode.NEED_PLUGIN), params.seqID);
            return;
        }
        setWXClientCallback(params.seqID);
        // append the default scopes
        if(IT.isNonEmpty(params.permissions)){
            // Caller scopes come first and the default scope is appended after a comma; for
            // example, "scope_a" becomes "scope_a," followed by WECHAT_DEFAULT_SCOPE. A null or
            // empty value becomes the default scope alone.
            params.permissions += "," + WeChatConst.WECHAT_DEFAULT_SCOPE;
        }else{
            params.permissions = WeChatConst.WECHAT_DEFAULT_SCOPE;
        }
        MSDKLog.d("[ "+params.seqID+" ] login with permission : " + params.permissions);
        if(mIWXApi != null) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = params.permissions;
            req.state = WeChatConst.MSDK_WECHAT_LOGIN;
            mIWXApi.sendReq(req);

            // On JSONException the stack trace is printed and reportLog receives a null report.
            JSONObject jsonReport = new JSONObject();
            String report = null;
            try {
                jsonReport.put("method", "sendReq");
                jsonReport.put("methodID", params.methodID);
                report = jsonReport.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            IT.reportLog(WeChatConst.MSDK_WECHAT_LOGIN,params.seqID,report);
        }else{
            MSDKLog.e("[ "+params.seqID+" ] mIWXApi is null, please init");
            IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, new MSDKLoginRet(params.methodID, MSDKErrorCode.NEED_CONFIG, 17, "mIWXApi is null, please init"), params.seqID);
        }
    }

    @Override
    public void logout(MSDKBaseParams params) {
        MSDKLog.d("[ "+params.seqID+" ] logout success");
        // No WeChat call is made; success is reported to the LOGOUT_PLUGIN observer immediately
        // with the logout method ID.
        IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGOUT_PLUGIN, new MSDKRet(MSDKMethodNameID.MSDK_METHOD_LOGOUT, MSDKErrorCode.SUCCESS), params.seqID);
        IT.reportLog(WeChatConst.MSDK_WECHAT_LOGIN,params.seqID,"{\"method\":\"logout\"}");
    }


    @Override
    public void qrLogin(String seqID, String sig, String random, long timestamp, String extra, String extraScope) {
        MSDKLog.d("[ "+seqID+" ] qrLogin sig : " + sig + ", random : "+random+", timestamp : " + timestamp+", extra : " + extra + ", extraScope : " + extraScope);
        // The timestamp is passed as a decimal string, and the arguments are reordered to random,
        // timestamp, sig, extraScope; extra is only logged.
        QRLogin.getInstance(seqID).showQRCode(random, String.valueOf(timestamp), sig, extraScope);
        IT.reportLog(WeChatConst.MSDK_WECHAT_LOGIN,seqID,"{\"method\":\"qrLogin\"}");
    }


}
