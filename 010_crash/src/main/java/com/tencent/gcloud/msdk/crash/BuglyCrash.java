/*
 * Connects the crash-reporting interface to the Bugly CrashReport library. init reads the app id
 * from config and builds a UserStrategy with a report delay, a crash callback, the app version and
 * the channel. It then starts reporting, tags reports with the logged-in open id and reports
 * plugin info. At crash time the callback pulls a text attachment and a binary attachment from
 * MSDKCrash. The remaining methods forward log lines, user key-value data, the user id and caught
 * exceptions directly to Bugly.
 */
package com.tencent.gcloud.msdk.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.crash.MSDKCrash;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.core.crash.CrashInterface;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.HashMap;
import java.util.Map;

public class BuglyCrash implements CrashInterface {

    /**
     * Delay handed to setAppReportDelay, in milliseconds.
     */
    private static final long BUGLY_REPORT_DELAY = 5 * 1000L;

    /**
     * These are config keys looked up through IT.getConfig, not the values themselves; an empty
     * app id stops init before anything is registered.
     */
    private static final String BUGLY_APP_ID = "BUGLY_APP_ID_ANDROID";
    private static final String BUGLY_APP_VERSION = "BUGLY_APP_VERSION";

    private static final String MSDK_BUGLY_CHANNEL = "Bugly";
    private static final String BUGLY_LOG_ENABLE = "Bugly";

    // level set
    private static final int LogLevelSilent  = 0;
    private static final int LogLevelError   = 1;
    private static final int LogLevelWarn    = 2;
    private static final int LogLevelInfo    = 3;
    private static final int LogLevelDebug   = 4;
    private static final int LogLevelVerbose = 5;

    @Override
    public void init() {
        MSDKLog.d("init invoked");
        String buglyAppId = IT.getConfig(BUGLY_APP_ID, "");
        // When this returns early, there is no strategy, no crash callback, no user id and no
        // plugin report.
        if (IT.isEmpty(buglyAppId)) {
            MSDKLog.e("Bugly init failed, need app id");
            return;
        }

        // This needs MSDKPlatform to have a current activity. The application context taken from
        // it is shared by the strategy, the version lookup, initCrashReport and the plugin report.
        Context context = MSDKPlatform.getActivityCur().getApplicationContext();

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppReportDelay(BUGLY_REPORT_DELAY);

        // 崩溃时附加额外信息
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType,
                String errorType, String errorMessage, String errorStack) {

                // Turns Bugly's numeric crash type into a label used only in the debug log; for
                // example, 2 gives JAVA_NATIVE and any value above 3 gives unknown.
                String typeName=null;
                switch (crashType)
                {
                    case 0:
                        typeName="JAVA_CRASH";
                        break;
                    case 1:
                        typeName="JAVA_CATCH";
                        break;
                    case 2:
                        typeName="JAVA_NATIVE";
                        break;
                    case 3:
                        typeName="JAVA_U3D";
                        break;
                    default:
                        typeName="unknown";
                }
                MSDKLog.d("Crash happen type : "+crashType+", typeName : "+ typeName+", errorType : "+errorType+", errorMessage : "+errorMessage+", errorStack: "+errorStack);
                // Starts from whatever the base callback returns and swaps a null for an empty
                // map, so there is always a map to put extmsg into.
                Map<String, String> extraMessage = super.onCrashHandleStart(crashType,
                    errorType, errorMessage, errorStack);
                if( extraMessage == null ) {
                    extraMessage = new HashMap<String, String>();
                }

                try {
                    // Any failure here is caught and logged, so a broken attachment provider
                    // cannot stop the crash report. A null message throws inside the try and is
                    // handled the same way, and an empty message adds no extmsg key.
                    String msg = MSDKCrash.attachmentMessageForException();
                    if( msg.length() > 0 ) {
                        MSDKLog.d("bugly extra message report ok, message : " + msg);
                        extraMessage.put("extmsg", msg);
                    }else{
                        MSDKLog.d("bugly extra message is empty");
                    }
                }catch (Exception e){
                    MSDKLog.e("onCrashHandleStart extra message report error, message : " + e.getMessage());
                }

                return extraMessage;
            }

            public byte[] onCrashHandleStart2GetExtraDatas(
                    int crashType,
                    String errorType,
                    String errorMessage,
                    String errorStack) {
                try {
                    // For the binary attachment, null data, zero-length data and any exception all
                    // lead to returning null, so no extra bytes are attached.
                    byte[] datas = MSDKCrash.attachmentForException();
                    if( datas != null && datas.length > 0 ) {
                        MSDKLog.d("bugly extraBinaryMessage datas report ok");
                        return datas;
                    }else{
                        MSDKLog.d("bugly extraBinaryMessage datas is empty");
                        return null;
                    }
                }catch (Exception e) {
                    MSDKLog.e("onCrashHandleStart2GetExtraDatas exception, message : " + e.getMessage());
                }

                return null;
            }
        });

        // A version set in config takes priority. Otherwise the package's versionName and
        // versionCode are combined by getAppVersionNameAndCode.
        String buglyMetaData = IT.getConfig(BUGLY_APP_VERSION, "");
        if( IT.isNonEmpty(buglyMetaData)) {
            strategy.setAppVersion(buglyMetaData);
            MSDKLog.d("BuglyStat setAppVersion buglyAppVersion : "+buglyMetaData );
        }else{
            String version = getAppVersionNameAndCode(context);
            strategy.setAppVersion(version); //App 的版本号
            MSDKLog.d("BuglyStat setAppVersion defaultVersion : "+version);
        }
        strategy.setAppChannel(IT.getConfigChannelID("")); //设置渠道

        // Bugly's debug flag comes from the debug config under the Bugly key and defaults to
        // false.
        boolean isDebug = IT.getDebugConfig(MSDK_BUGLY_CHANNEL, false);
        CrashReport.initCrashReport(context, buglyAppId, isDebug, strategy);

        // This runs after initCrashReport, so the user id is set only once the reporter exists.
        // With no login, the id is the empty string.
        String openId = getOpenId();
        MSDKLog.d("Bugly setUserId with: " + openId);
        setUserId(openId);

        // 上报插件信息
        IT.reportPlugin(BuildConfig.VERSION_NAME, MSDK_BUGLY_CHANNEL, CrashReport.getBuglyVersion(context), null, null);

    }

    @Override
    public void logInfo(int level, String tag, String log) {
        MSDKLog.d("logInfo invoked, level : " + level + ", tag : " + tag + ", log : " + log);
        switch (level) {
            case LogLevelError:
                BuglyLog.e(tag, log);
                break;

            case LogLevelWarn:
                BuglyLog.w(tag, log);
                break;

            case LogLevelInfo:
                BuglyLog.i(tag, log);
                break;

            case LogLevelDebug:
                BuglyLog.d(tag, log);
                break;

            case LogLevelVerbose:
                BuglyLog.v(tag, log);
                break;

            default:
                break;
        }
    }

    @Override
    public void setUserValue(String key, String value) {
        MSDKLog.d("setUserValue invoked, key : " + key + ", value : " + value);
        CrashReport.putUserData(MSDKPlatform.getActivity().getApplicationContext(), key, value);
    }

    @Override
    public void setUserId(String userId) {
        // A null id becomes the empty string before it reaches CrashReport.setUserId, which
        // matches the fallback in getOpenId.
        if( userId == null ) {
            userId = "";
        }
        CrashReport.setUserId(userId);
        MSDKLog.d("set user id as " + userId);
    }

    /**
     * Builds the version string from the package info. Name "2.3" with code 45 gives "2.3.45",
     * code 0 gives "2.3", and an empty or null name gives "1.0" whatever the code. A
     * NameNotFoundException keeps both defaults, so that case also ends as "1.0".
     */
    private String getAppVersionNameAndCode(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        int versionCode = 0;

        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MSDKLog.d(" getAppVersionNameAndCode exception : " + e.getMessage());
        }

        if( IT.isEmpty(versionName) ) {
            MSDKLog.e(" BuglyCrash versionName is null, plz check! ");
            versionName = "1.0";
            return versionName;
        }

        if( versionCode != 0 ) {
            return versionName+"."+versionCode;
        }else{
            return versionName;
        }
    }

    /**
     * Returns the open id from the current login result, or the empty string when there is no
     * result or its openID is empty.
     */
    private String getOpenId() {
        String openId = null;
        MSDKLoginRet loginRet = MSDKLogin.getLoginRet();

        if (loginRet != null && IT.isNonEmpty(loginRet.openID)) {
            openId = loginRet.openID;
        }

        return openId == null ? "" : openId;
    }

    @Override
    public void reportException(int type, String exceptionName, String exceptionMsg, String exceptionStack,
                                HashMap<String, String> extInfo) {
        MSDKLog.d("Bugly Crash reportException type : " + type + " , exceptionName : " + exceptionName + " , exceptionMsg : " + exceptionMsg + " , exceptionStack : " + exceptionStack
                + " , extInfo : " + extInfo);
        // Passes all arguments unchanged to CrashReport.postException; the extInfo map carries any
        // extra key-value pairs with the report.
        CrashReport.postException(type, exceptionName, exceptionMsg, exceptionStack, extInfo);
    }
}
