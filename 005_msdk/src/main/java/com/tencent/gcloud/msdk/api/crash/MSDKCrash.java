/*
 * Native bridge for crash reporting: observer registration, explicit exception reports with a
 * string context map, user id and key-value tagging, leveled logging, and attachment getters.
 */
package com.tencent.gcloud.msdk.api.crash;

import java.util.HashMap;

public class MSDKCrash {

     public static native void setCrashObserver(MSDKCrashObserver observer);

     public static native void reportException(int errorType, String errorName , String errorMessage,String logGroup ,HashMap<String, String> context);

     public static native void setUserId(java.lang.String userId);

     public static native void setUserValue(java.lang.String key, java.lang.String value);

     public static native void logInfo(int level, java.lang.String tag, java.lang.String msg);

     /**
      * These two methods return values, byte data and a string, directly from native code, unlike
      * the void calls above.
      */
     public static native byte[] attachmentForException();

     public static native java.lang.String attachmentMessageForException();

}
