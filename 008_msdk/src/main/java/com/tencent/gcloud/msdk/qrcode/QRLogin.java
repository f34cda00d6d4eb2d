/*
 * Runs a WeChat QR-code login through the opensdk diff-device OAuth object, with one shared
 * instance acting as its listener. showQRCode stops any running session and starts a new one. The
 * SDK then calls onAuthGotQrcode, onQrcodeScanned and onAuthFinish, and each of these starts
 * WXQrCodeActivity with an action string. The final outcome goes to the login observers, tagged
 * with whatever mSeqId holds at that moment. getInstance must be called first, and cancel ends a
 * session with or without a failure callback.
 */
package com.tencent.gcloud.msdk.qrcode;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.common.WeChatConst;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class QRLogin implements OAuthListener {

    /**
     * Created once in the constructor and reused for every login, so each new session first clears
     * the previous one's state and listeners.
     */
    private IDiffDevOAuth wxOAuth = null;

    private static volatile QRLogin instance;

    /**
     * Kept until a later getInstance call passes a seqId that IT.isNonEmpty accepts, so callbacks
     * still arriving from an earlier session are tagged with the newest id.
     */
    private String mSeqId = "";

    private QRLogin() {
        wxOAuth = DiffDevOAuthFactory.getDiffDevOAuth();

    }

    /**
     * Double-checked locking, which relies on the volatile field so no thread sees a half-built
     * instance; the seqId update after it is not synchronized.
     */
    public static QRLogin getInstance(String seqId) {
        if (null == instance) {
            synchronized (QRLogin.class) {
                if (null == instance) {
                    instance = new QRLogin();
                }
            }
        }

        if(IT.isNonEmpty(seqId)){
            instance.mSeqId = seqId;
        }

        return instance;
    }


    public void showQRCode(String nonceStr, String timeStamp, String signature,String extraScope) {

        // Without clearing first, a repeated showQRCode could leave the old session's listener
        // receiving callbacks alongside the new one.
        wxOAuth.stopAuth();
        wxOAuth.removeAllListeners();

        // With extraScope "x" the scope becomes
        // "snsapi_login,snsapi_userinfo,snsapi_friend,snsapi_message,x"; otherwise only the four
        // fixed scopes are sent.
        String scope = "";
        if(IT.isNonEmpty(extraScope)){
            scope = "snsapi_login,snsapi_userinfo,snsapi_friend,snsapi_message," + extraScope;
        }else{
            scope = "snsapi_login,snsapi_userinfo,snsapi_friend,snsapi_message";
        }
        MSDKLog.d("qrlogin scope : " + scope);

        String wechatAppId = IT.getConfig("WECHAT_APP_ID", "");

        // A false return reports failure code 3 at once; on success, results arrive only through
        // the listener callbacks below.
        boolean authRet = wxOAuth.auth(wechatAppId, scope, nonceStr, timeStamp, signature, this);
        if (!authRet) {
            notifyLoginFail(3, "weixin qr code login, sdk auth fail");
        }
    }

    public void cancel(boolean notify) {
        MSDKLog.d("cancel scan code login");
        wxOAuth.stopAuth();
        wxOAuth.removeAllListeners();
        // Passing notify as false lets a caller end the session without any login callback; true
        // reports code 2, the same code used for user cancel in onAuthFinish.
        wxOAuth.detach();
        if (notify) {
            notifyLoginFail(2, "weixin qc code login, user cancel");
        }
    }

    private void notifyLoginFail(int code, String msg) {
        MSDKLog.e("[ " + mSeqId + " ] code : " + code + ", msg : " + msg);

        MSDKLoginRet loginRet = new MSDKLoginRet(MSDKMethodNameID.MSDK_METHOD_LOGIN, code, -1, msg);
        IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, loginRet, mSeqId);
    }



    @Override
    public void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf) {
        // A file path from the SDK is used as given; when only bytes come, they are decoded and
        // written as a PNG into the private "msdk" directory, overwriting the same file each time.
        MSDKLog.d("[ " + mSeqId + "] qrcodeImgPath : " + qrcodeImgPath);
        Bitmap bmp = null;
        if (null != qrcodeImgPath) {
            bmp = BitmapFactory.decodeFile(qrcodeImgPath);
        } else if (null != imgBuf) {
            bmp = BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length);
            if (null != bmp) {
                ContextWrapper cw = new ContextWrapper(MSDKPlatform.getActivity());
                File directory = cw.getDir("msdk", Context.MODE_PRIVATE);
                File path = new File(directory, "qrcodeImg.png");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(path);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

                    // Set only after compress returns without throwing, so a failed write leaves
                    // the path null and leads to the failure branch below.
                    qrcodeImgPath = path.getAbsolutePath();

                } catch (Exception e) {
                    MSDKLog.e("onAuthGotQrcode fail, message : " + e.getMessage());
                } finally {
                    try {
                        if (null != fos) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        MSDKLog.e("io exception, message : " + e.getMessage());
                    }
                }
            }
        } else {
            MSDKLog.e("[ " + mSeqId + " ] qrcodeImgPath and imgBuf are both null");
        }

        // The bitmap is freed here because the activity is given only the file path, never the
        // decoded image.
        if (null != bmp) {
            bmp.recycle();
        }

        if (null == qrcodeImgPath) {
            notifyLoginFail(3, "weixin qr code login, get qr code image error!");
        } else {
            updateQrCodeImgActivity("com.tencent.msdk.weixin.qrcode.QRCODE_READY", qrcodeImgPath);
        }

    }

    @Override
    public void onQrcodeScanned() {
        MSDKLog.d("[ " + mSeqId + " ] onQrcodeScanned");
        updateQrCodeImgActivity("com.tencent.msdk.weixin.qrcode.QRCODE_SCANNED", null);
    }

    @Override
    public void onAuthFinish(OAuthErrCode errCode, String code) {
        MSDKLog.d("[ " + mSeqId + " ] onAuthFinish, errCode : " + errCode);
        // The activity is told to hide the auth view before any outcome is reported, whatever the
        // error code.
        updateQrCodeImgActivity("com.tencent.msdk.weixin.qrcode.HIDE_AUTH", null);
        switch (errCode) {
            case WechatAuth_Err_OK: {
                notifyLoginSuccess(code);
            }
            break;

            case WechatAuth_Err_Cancel:
                notifyLoginFail(2, "onAuthFinish errCode : " + errCode + ", user cancel");
                break;

            default:
                notifyLoginFail(3, "onAuthFinish errCode : " + errCode);
                break;
        }
    }

    /**
     * The success path goes to the login-plugin observer rather than the login-ret observer, and
     * it carries the code as JSON such as {"code":"abc"}.
     */
    private void notifyLoginSuccess(String code) {
        MSDKLog.e("[ " + mSeqId + " ] code received");

        MSDKLoginPluginInfo pluginResult = new MSDKLoginPluginInfo(MSDKMethodNameID.MSDK_METHOD_LOGIN);
        pluginResult.channel = WeChatConst.MSDK_WECHAT_CHANNEL;
        pluginResult.channelID = WeChatConst.MSDK_WECHAT_CHANNEL_ID;

        // loginData
        JSONObject jsonObject = new JSONObject();
        try {
             jsonObject.put("code",code);
             pluginResult.pluginData = jsonObject.toString();
        } catch (JSONException e) {
            // If building the JSON fails, pluginData is left unset, but the callback below still
            // fires.
            MSDKLog.e("[ " + mSeqId + " ] login build request error : " + e.getMessage());
        }


        IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_PLUGIN, pluginResult, mSeqId);
    }


    /**
     * Every state change launches the activity again with a new intent; the qrcode_img extra is
     * added only when a path is passed, which happens only for QRCODE_READY.
     */
    private void updateQrCodeImgActivity(String action, String qrcodeImgPath) {
        Intent intent = new Intent(MSDKPlatform.getActivity(), WXQrCodeActivity.class);
        intent.putExtra("action", action);
        if (null != qrcodeImgPath) {
            intent.putExtra("qrcode_img", qrcodeImgPath);
        }
        MSDKPlatform.getActivity().startActivity(intent);
    }

}
