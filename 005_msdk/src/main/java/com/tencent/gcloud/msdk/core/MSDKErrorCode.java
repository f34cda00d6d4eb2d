/*
 * Maps the SDK's numeric result codes to fixed English texts held in a SparseArray, filled once in
 * the static block when the class loads.
 */
package com.tencent.gcloud.msdk.core;

import android.util.SparseArray;

/**
 * Texts of the SDK's result codes.
 */
public class MSDKErrorCode {
    public static final int SUCCESS = 0;
    public static final int UNKNOWN = 1;
    public static final int USER_CANCEL = 2;
    public static final int NO_SUPPORT = 7;
    public static final int INVALID_ARGUMENT = 11;
    public static final int NEED_PLUGIN = 15;
    public static final int NEED_CONFIG = 17;
    public static final int NEED_LOGIN = 18;
    public static final int THIRD_ERROR = 9999;

    private static final SparseArray<String> MESSAGES = new SparseArray<String>();

    static {
        MESSAGES.put(SUCCESS, "SUCCESS");
        MESSAGES.put(UNKNOWN, "UNKNOWN ERROR");
        MESSAGES.put(USER_CANCEL, "USER CANCEL");
        MESSAGES.put(NO_SUPPORT, "NOT SUPPORTED");
        MESSAGES.put(INVALID_ARGUMENT, "INVALID ARGUMENT");
        MESSAGES.put(NEED_PLUGIN, "APP NOT INSTALLED");
        MESSAGES.put(NEED_CONFIG, "NEED CONFIG");
        MESSAGES.put(NEED_LOGIN, "NEED LOGIN");
        MESSAGES.put(THIRD_ERROR, "THIRD PARTY ERROR");
    }

    public static String get(int code) {
        // Any code not in the static block gets generated text, for example get(42) returns "ERROR
        // 42", so the result is never null.
        return MESSAGES.get(code, "ERROR " + code);
    }
}
