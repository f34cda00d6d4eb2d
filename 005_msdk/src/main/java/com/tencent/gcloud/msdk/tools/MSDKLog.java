/*
 * Routes d and e calls to native logging once the native library is loaded. Otherwise they go to
 * android.util.Log, but only when MSDK_DEBUG is "1" in the MSDKConfig.ini asset. Each message is
 * tagged with the caller's file, method and line, found by reading a fixed depth of the current
 * stack trace.
 */
package com.tencent.gcloud.msdk.tools;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.tencent.gcloud.msdk.api.MSDKPlatform;

import java.io.InputStream;
import java.util.Properties;

public class MSDKLog {
    private static final String	     						       LOG_TAG		           = "MSDK" ;

    /**
     * An index into Thread.getStackTrace meant to land on the caller of d or e. Adding or removing
     * a method between those entry points and initStackTraceLogInfo shifts which frame is
     * reported.
     */
    private static final int 									   STACK_TRACE_DEEP        = 5 ;

    /**
     * Caches the asset check. null means it has not been read yet or the read failed, in which
     * case the next log call tries again.
     */
    private static Boolean  isDebug = null;
    private static final int DEBUG = Log.DEBUG;
    private static final int INFO = Log.INFO;
    private static final int WARN = Log.WARN;
    private static final int ERROR = Log.ERROR;

    public static void d(String log) {
        printLog(log,DEBUG) ;
    }
    public static void e(String log) {
        printLog(log,ERROR) ;
    }

    /**
     * Returns true at once when the native library is loaded. Otherwise it reads the asset through
     * the current activity until the read succeeds, treating any value other than "1" as off.
     */
    private static boolean isEnable(){
        if(NDKHelper.mIsLoadedSO){
            return true ;
        }
        if(isDebug==null){
            try {
                Activity activity = MSDKPlatform.getActivityCur();
                AssetManager assetManager = activity.getApplicationContext().getResources().getAssets();
                try (InputStream inputStream = assetManager.open("MSDKConfig.ini")) {
                    Properties properties = new Properties();
                    properties.load(inputStream);
                    String value = properties.getProperty("MSDK_DEBUG");
                    isDebug = (value != null && value.equals("1"));
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, "when read config file, " + ex.getMessage());
            }
        }
        return isDebug==Boolean.TRUE;
    }

    private static void printLog(String log , int level ){
        // Null or empty messages are dropped on both paths. Native output receives the message as
        // bytes in the platform default charset.
        if(NDKHelper.mIsLoadedSO && IT.isNonEmpty(log)){
            LogInfo logInfo = initStackTraceLogInfo(STACK_TRACE_DEEP);
            // Only DEBUG and ERROR are handled; any other level prints nothing.
            switch (level) {
                case DEBUG:
                    d(LOG_TAG, logInfo.logClassName, logInfo.logMethodName, logInfo.logLineNumber, log.getBytes());
                    break;
                case ERROR:
                    e(LOG_TAG, logInfo.logClassName, logInfo.logMethodName, logInfo.logLineNumber, log.getBytes());
                    break;
            }
        }
        else if(isEnable()) {
            if (log == null || log.length() == 0) {
                return;
            }
            final LogInfo logInfo = initStackTraceLogInfo(STACK_TRACE_DEEP) ;
            switch (level ){
                case DEBUG:
                {
                    Log.d(LOG_TAG, logInfo.toString() + log);
                }
                break;
                case ERROR:
                {
                    Log.e(LOG_TAG, logInfo.toString() + log);
                }
                break;
            }
        }
    }

    /**
     * Returns a LogInfo holding "Unknown" and -1 when the stack cannot be read or is no deeper
     * than deep.
     */
    private static LogInfo initStackTraceLogInfo(int deep ) {
        LogInfo logInfo = new LogInfo() ;
        StackTraceElement[] stackTraceElements;
        try {
            stackTraceElements = Thread.currentThread().getStackTrace() ;
        }
        catch (Exception e){
            return logInfo ;
        }

        if(stackTraceElements == null || deep < 0 || deep >= stackTraceElements.length) {
            return logInfo;
        }

        String fullClassName = stackTraceElements[deep].getClassName() ;
        logInfo.logMethodName = stackTraceElements[deep].getMethodName();
        logInfo.logLineNumber = stackTraceElements[deep].getLineNumber();

        // Keeps only the simple name plus ".java", e.g. a.b.IT$1 becomes IT$1.java. A name with no
        // dot leaves "Unknown".
        final int lastClassNameIndex = fullClassName.lastIndexOf('.') ;
        if(lastClassNameIndex != -1){
            logInfo.logClassName = fullClassName.substring(lastClassNameIndex + 1) + ".java"  ;
        }

        return logInfo;
    }

    private static class LogInfo {
        String logClassName = "Unknown";
        String logMethodName = "Unknown";
        int logLineNumber = -1;

        @Override
        public String toString() {
            return  "[ (" + logClassName + ":" + logLineNumber + ") " + logMethodName + "] : ";
        }
    }

    /**
     * These are the native counterparts of d and e, told apart from the public ones by their
     * longer parameter lists.
     */
    private static native void d(String tag, String file, String method, int line, byte[] msg);
    private static native void e(String tag, String file, String method, int line, byte[] msg);
}
