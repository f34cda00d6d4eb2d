/*
 * Connects the Kwai all-in SDK to the MSDK login framework as a login channel. The constructor
 * starts the SDK on the platform activity, sends SDK logs, statistics and request monitoring into
 * IT.reportLog, and applies the app id and H5 setting, so MSDKPlatform must already be
 * initialized. When login, autoLogin or logout reach the SDK, they build a listener holding the
 * request's seqID and methodID, keep it in a field and pass it to AllInSDKClient. The listeners
 * turn SDK results into MSDKLoginPluginInfo, MSDKLoginRet or MSDKRet objects posted through
 * IT.onPluginRetCallback. Auto-login compares the returned credentials with those stored in the
 * last saved login result.
 */
package com.tencent.gcloud.msdk.login;

import android.app.Activity;

import com.kwai.allin.share.ShareKwai;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.Config;
import com.kwai.opensdk.allin.client.enums.LogLevel;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.listener.AllinLoggerWrapper;
import com.kwai.opensdk.allin.client.listener.AllinLogoutListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.internal.manager.ConfigManager;
import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.login.AutoLoginInterface;
import com.tencent.gcloud.msdk.core.login.LoginInterface;
import com.tencent.gcloud.msdk.kwai.BuildConfig;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KwaiLogin implements LoginInterface, AutoLoginInterface {

  private final String MSDK_KS_LOGIN_REPORT_TYPE = "KwaiLogin";
  private final String MSDK_KS_CHANNEL = "Kwai";
  /**
   * Channel id written into every MSDKLoginPluginInfo built below, next to the channel name.
   */
  private final int MSDK_KS_CHANNEL_ID = 17;
  private final String MSDK_KS_APP_ID = "KWAI_APP_ID";
  /**
   * Config key read with default true, both here at construction and again on each login call;
   * false switches the SDK to mobile login.
   */
  private final String MSDK_KS_H5LOGIN = "KWAI_ENABLE_H5LOGIN"; // 是否启用H5登录
  private Activity currentActivity = null;
  private List<String> mKSPermissionList = new ArrayList<String>();

  /**
   * Holds the listener of the latest login or autoLogin call; each call replaces it with a new one
   * bound to that request's seqID and methodID.
   */
  private AllInUserListener loginListener = null;
  private AllinLogoutListener logoutListener = null;

  public KwaiLogin(String seqID) {
    MSDKLog.d("[ " + seqID + " ]  Kwai Login initialize start ");
    // Without a platform activity, SDK init, logger and config are all skipped and only an error
    // is logged, but the plugin version is still reported below.
    if (MSDKPlatform.getActivity() != null) {
      currentActivity = MSDKPlatform.getActivity();
      MSDKLog.d("KuaiShou Version " + AllInSDKClient.getSDKVersion());
      AllInSDKClient.initMainActivity(
          MSDKPlatform.getActivity(),
          new AllInInitListener() {
            @Override
            public void onSuccess(String result) {
              MSDKLog.d("Kwai init onSuccess " + result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
              MSDKLog.e("Kwai init onError " + errorCode + " msg " + errorMsg);
            }
          });
      AllInSDKClient.setUpLogger(
          new AllinLoggerWrapper() {

            /**
             * SDK 内部日志，通过此方法将日志传回给接入方
             *
             * @param logLevel 日志等级 {@link LogLevel}
             * @param log 日志
             */
            @Override
            public void logCallBak(LogLevel logLevel, String log) {
              // Levels below ERROR go to the debug log under a "-Log.d" tag; ERROR and above go to
              // the error log under "-Log.e".
              if (logLevel.getLevel() < LogLevel.ERROR.getLevel()) {
                IT.reportLog(
                    MSDK_KS_CHANNEL + "-Log.d ",
                    "",
                    log);
                MSDKLog.d("KwaiLog " + log);
              } else {
                IT.reportLog(
                    MSDK_KS_CHANNEL + "-Log.e ",
                    "",
                    log);
                MSDKLog.e("KwaiLog " + log);
              }
            }

            /**
             * SDK 关键行为的统计信息回调
             *
             * @param event 关键字
             * @param map 关键字对应的信息
             */
            @Override
            public void onStatistics(String event, Map<String, String> map) {
              IT.reportLog(
                  MSDK_KS_CHANNEL + "-Statistics",
                  "",
                  "key:" + event + " map:" + map);
            }

            /**
             * @param url 请求的url
             * @param code 结果码
             * @param timestamp 时间戳
             * @param duration 耗时
             */
            @Override
            public void onMonitor(String url, int code, long timestamp, long duration) {
              IT.reportLog(
                  MSDK_KS_CHANNEL + "-Monitor",
                  "",
                  "url:" + url + " code:" + code + " timestamp:" + timestamp + " cost:" + duration);
            }
          });

      Config config = new Config();
      config.setAppId(IT.getConfig(MSDK_KS_APP_ID, ""));
      // Only an explicit false disables mobile login in the config; a missing key keeps the
      // default true.
      if (!IT.getConfig(MSDK_KS_H5LOGIN, true)) {
        config.disableMoblieLogin();
      }
      AllInSDKClient.setupConfig(config);
    } else {
      MSDKLog.e("[ " + seqID + "] must execute MSDKPlatform.initialize() first !!!");
    }
    // report plugin version
    IT.reportPlugin(BuildConfig.VERSION_NAME, MSDK_KS_CHANNEL, AllInSDKClient.getSDKVersion(), seqID, null);
  }

  /**
   * Callback for one login request; it keeps seqID and methodID so the async result is reported
   * under the caller's ids, and isAutoLogin decides both the credential check on success and which
   * observer receives errors.
   */
  private class LoginListener implements AllInUserListener {
    private String seqID;
    private int methodID;
    private boolean isAutoLogin;

    public LoginListener(String seqID, int methodID, boolean isAutoLogin) {
      this.seqID = seqID;
      this.methodID = methodID;
      this.isAutoLogin = isAutoLogin;
    }

    @Override
    public void onSuccess(AccountModel accountModel) {
      MSDKLog.d("[" + seqID + "] Kwai login onSuccess " + accountModel.getAccountType()
              + " gameid:" + accountModel.getGameId());
      MSDKLoginPluginInfo pluginResult = new MSDKLoginPluginInfo(methodID);
      pluginResult.channel = MSDK_KS_CHANNEL;
      pluginResult.channelID = MSDK_KS_CHANNEL_ID;
      // The Kwai game id serves as the channel open id and is also stored in pluginData as
      // game_id.
      pluginResult.channelOpenID = accountModel.getGameId();
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("game_id", accountModel.getGameId());
        jsonObject.put("game_token", accountModel.getGameToken());
        jsonObject.put("unionID", accountModel.getUnionId());
        pluginResult.pluginData = jsonObject.toString();
        // Auto-login reads game_id, game_token and unionID from the saved result's channelInfo,
        // defaulting each to "". Example: saved token "abc" and SDK token "xyz" give extraJson
        // {"autoLoginFlags":false}; if all three match, extraJson is left unset.
        if (isAutoLogin) {
          // autoLogin flag
          JSONObject extJson = new JSONObject();
          // get old info from saved ret
          MSDKLoginRet oldRet = MSDKLogin.getLoginRet();
          // If channelInfo is not valid JSON the JSONException is caught below; pluginData is
          // already filled, so the success callback still fires, just without the autoLoginFlags
          // entry.
          JSONObject infoJson = new JSONObject(oldRet.channelInfo);
          String gameId = infoJson.optString("game_id", "");
          String gameToken = infoJson.optString("game_token", "");
          String unionId = infoJson.optString("unionID", "");
          // autoLogin failed if gameId or gameToken or unionId is diff
          if (!gameId.equals(accountModel.getGameId())
              || !gameToken.equals(accountModel.getGameToken())
              || !unionId.equals(accountModel.getUnionId())) {
            // autoLogin flag
            extJson.put("autoLoginFlags", false);
            pluginResult.extraJson = extJson.toString();
          }
        }
      } catch (JSONException e) {
        MSDKLog.e("[ " + seqID + " ] Kwai login json op error : " + e.getMessage());
      }
      MSDKLog.d("[ " + seqID + " ] Kwai login callback, methodID : " + methodID + ", pluginResult : " + pluginResult.toString());
      // Success is posted on the LOGIN_PLUGIN observer for both manual and auto login.
      IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_PLUGIN, pluginResult, seqID);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
      MSDKLog.e("[" + seqID + "] Kwai login onError " + errorCode + " msg " + errorMsg);
      try {
        // Auto-login errors go out as plugin info on the LOGIN_PLUGIN observer, with the same
        // codes copied into pluginData; manual login errors go out as an MSDKLoginRet on the
        // LOGIN_RET observer.
        if (isAutoLogin) {
          MSDKLoginPluginInfo pluginResult = new MSDKLoginPluginInfo(methodID);
          pluginResult.channel = MSDK_KS_CHANNEL;
          pluginResult.channelID = MSDK_KS_CHANNEL_ID;
          pluginResult.thirdCode = errorCode;
          pluginResult.thirdMsg = errorMsg;
          // The SDK's own code and message stay in thirdCode/thirdMsg while retCode is the generic
          // THIRD_ERROR.
          pluginResult.retCode = MSDKErrorCode.THIRD_ERROR;
          pluginResult.retMsg = MSDKErrorCode.get(pluginResult.retCode);
          JSONObject extJson = new JSONObject();
          extJson.put("retCode", pluginResult.retCode);
          extJson.put("retMsg", pluginResult.retMsg);
          extJson.put("thirdCode", pluginResult.thirdCode);
          extJson.put("thirdMsg", pluginResult.thirdMsg);
          pluginResult.pluginData = extJson.toString();
          // autoLogin failed
          MSDKLog.d("[ " + seqID + " ] Kwai login callback, methodID : " + methodID + ", pluginResult : " + pluginResult.toString());
          IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_PLUGIN, pluginResult, seqID);
        } else {
          // Only the methodNameID, SDK error and THIRD_ERROR code are set on this result before it
          // is posted.
          MSDKLoginRet ret = new MSDKLoginRet();
          ret.methodNameID = methodID;
          ret.thirdCode = errorCode;
          ret.thirdMsg = errorMsg;
          // 登录失败
          ret.retCode = MSDKErrorCode.THIRD_ERROR;
          ret.retMsg = MSDKErrorCode.get(ret.retCode);
          MSDKLog.d("[ " + seqID + " ] Kwai login callback, methodID : " + methodID + ", pluginResult : " + ret.toString());
          IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, ret, seqID);
        }
      } catch (JSONException e) {
        MSDKLog.e("[ " + seqID + " ] Kwai autoLogin json op error : " + e.getMessage());
      }
    }
  }

  @Override
  public void login(MSDKLoginParams loginParams) {
    MSDKLog.d("[ " + loginParams.seqID + " ] methodID : " + loginParams.methodID + ", login with permissions : " + loginParams.permissions + ", extra : " + loginParams.extraJson);

    // Default scopes when no permissions are given. Example: "user_info,following" becomes
    // ["user_info","following"]; trim only strips the ends, so "a, b" yields "a" and " b".
    List<String> list = new ArrayList<>(Arrays.asList("following", "relation"));
    if (IT.isNonEmpty(loginParams.permissions)) {
      loginParams.permissions = loginParams.permissions.trim();
      String[] sp = loginParams.permissions.split(",");
      list = new ArrayList<>(Arrays.asList(sp));
    }
    AllInSDKClient.setScopes(list);

    // judge type engine
    boolean isUE4Engine = IT.getJsonBoolean(loginParams.extraJson, "isUE4Engine");
    ConfigManager.sConfig.setIsUE4Engine(isUE4Engine);
    MSDKLog.d("Kwai login with isUE4Engine:" + isUE4Engine);

    // Re-read on every call; setMobileLogin receives the inverse, so H5 enabled means mobile login
    // off.
    boolean enableH5Login = IT.getConfig(MSDK_KS_H5LOGIN, true); // 是否启用H5登录
    AllInSDKClient.setMobileLogin(!enableH5Login);

    // With H5 disabled and no Kwai app installed, NEED_PLUGIN is returned at once on the LOGIN_RET
    // observer; the SDK is not called and no login report is sent.
    if (!enableH5Login && !ShareKwai.isKSAppInstalled()) {
      // 未启用H5登录(enableH5Login)，但没有安装快手
      MSDKLoginRet ret = new MSDKLoginRet();
      ret.methodNameID  = loginParams.methodID;
      ret.retCode       = MSDKErrorCode.NEED_PLUGIN;
      ret.retMsg        = MSDKErrorCode.get(ret.retCode);
      MSDKLog.d("[ " + loginParams.seqID + " ] Kwai login callback, methodID : " + loginParams.methodID + ", pluginResult : " + ret.toString());
      IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, ret, loginParams.seqID);
    } else {
      loginListener = new LoginListener(loginParams.seqID, loginParams.methodID, false);
      AllInSDKClient.login(loginListener);
      // The login report is sent only on the path that actually dispatched to the SDK, right after
      // the async call starts.
      IT.reportLog(MSDK_KS_LOGIN_REPORT_TYPE, loginParams.seqID,
        "{\"method\":\"login\"}");
    }
  }

  @Override
  public void autoLogin(MSDKLoginParams loginParams) {
    MSDKLog.d("[" + loginParams.seqID + "] Kwai autoLogin");
    // isAutoLogin true makes a success compare against the stored login result and routes errors
    // to the plugin observer.
    loginListener = new LoginListener(loginParams.seqID, loginParams.methodID, true);
    // Unlike login, this path sets no scopes, engine flag or mobile-login mode before calling the
    // SDK.
    AllInSDKClient.autoLogin(loginListener);
  }

  /**
   * Both outcomes are posted on the LOGOUT_PLUGIN observer: success as an MSDKRet with SUCCESS,
   * failure with the SDK code kept in the third fields.
   */
  private class LogoutListener implements AllinLogoutListener {
    private String seqID;
    private int methodID;

    public LogoutListener(String seqID, int methodID) {
      this.seqID = seqID;
      this.methodID = methodID;
    }

    @Override
    public void onSuccess() {
      MSDKLog.d("[ " + seqID + " ] Kwai logout callback onSuccess ");
      // logout success
      IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGOUT_PLUGIN, new MSDKRet(methodID, MSDKErrorCode.SUCCESS), seqID);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
      MSDKLog.e("[ " + seqID + " ] Kwai logout onError " + errorCode + " msg " + errorMsg);
      // Built field by field so the SDK error code and message ride along with the generic
      // THIRD_ERROR retCode.
      MSDKRet ret = new MSDKRet();
      ret.methodNameID = methodID;
      ret.thirdCode = errorCode;
      ret.thirdMsg = errorMsg;
      // 登出失败
      ret.retCode = MSDKErrorCode.THIRD_ERROR;
      ret.retMsg = MSDKErrorCode.get(ret.retCode);
      MSDKLog.d("[ " + seqID + " ] Kwai logout callback onError ");
      IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGOUT_PLUGIN, ret, seqID);
    }
  }

  @Override
  public void logout(MSDKBaseParams params) {
    // This message is logged before the SDK replies; the real outcome arrives later through
    // LogoutListener.
    MSDKLog.d("[ " + params.seqID + " ] logout success");
    // Replaces any earlier logout listener with one bound to this call's seqID and methodID.
    logoutListener = new LogoutListener(params.seqID, params.methodID);
    AllInSDKClient.logout(logoutListener);
    // The logout report is sent right after dispatching, whether or not the SDK later succeeds.
    IT.reportLog(MSDK_KS_LOGIN_REPORT_TYPE, params.seqID,
      "{\"method\":\"logout\"}");
  }
}
