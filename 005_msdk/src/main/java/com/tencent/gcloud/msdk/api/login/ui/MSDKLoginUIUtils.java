/*
 * Null-safe validators for email, phone and password input. Each returns false for null and
 * otherwise needs the whole text to match its pattern.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Input checks of the login and bind screens.
 */
public class MSDKLoginUIUtils {
    /** An optional "+", then 6 to 15 digits. */
    private static final Pattern MOBILE = Pattern.compile("\\+?[0-9]{6,15}");
    /**
     * Built from the regex constant in MSDKLoginUIConst, compiled once when the class loads.
     */
    private static final Pattern PASSWORD = Pattern.compile(MSDKLoginUIConst.MSDK_LOGIN_UI_PASSWORD_REGEX);

    public static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isValidMobile(String text) {
        // matches() checks the whole string, so "+123456" passes but "12 345678" fails on the
        // space and "12345" is too short.
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isValidPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }
}
