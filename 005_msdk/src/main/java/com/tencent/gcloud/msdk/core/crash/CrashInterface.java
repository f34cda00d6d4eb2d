/*
 * Declares the crash-reporting calls: set-up, leveled log lines, user key-value data and user id,
 * and exception reports that carry an optional extras path and a map of extra information.
 */
package com.tencent.gcloud.msdk.core.crash;

import java.util.HashMap;

public interface CrashInterface {

    void init();

    void logInfo(int banklogLevel, String tag, String log);

    void setUserValue(String key, String value);

    void setUserId(String uid);

    void reportException(int errorType, String errorName,
                         String errorMsg, String extrasPath,
                         HashMap<String, String> extraInfo);
}
