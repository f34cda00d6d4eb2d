/*
 * Static entry points whose bodies are native: phone verify codes, verify-code and registration
 * status, password reset, and account modification. Every method returns void, so no call hands
 * back a result directly. The only object passed in that could carry results back is the observer
 * given to setAccountObserver.
 */
package com.tencent.gcloud.msdk.api.account;

public class MSDKAccount {
     public static native void setAccountObserver(MSDKAccountObserver observer);

     public static native void requestVerifyCode(String globalSeqID, String phoneNumber, int verifyCodeType, int channel, String tokenA, String tokenB, String extraJson);

     /**
      * Unlike requestVerifyCode, channel comes before verifyCodeType here, so callers must check
      * the argument order; isReceiveEmailInt is an int, not a boolean.
      */
     public static native void getVerifyCodeStatus(String globalSeqID, String phoneNumber, int channel, int verifyCodeType, int isReceiveEmailInt, String tokenA, String tokenB, String extraJson);

     public static native void getRegisterStatus(String globalSeqID, String phoneNumber, int channel, String tokenA, String tokenB, String extraJson);

     public static native void resetPassword(String globalSeqID, String accountCode, String passwordNew, int passwordType, int verifyCodeType, String verifyCode, String tokenA, String tokenB);

     public static native void modify(String globalSeqID, String accountCodePhone, int accountType, int channel, int verifyCodeType, String verifyCode, int isReceiveEmail, String passwordNew, String userNike, String tokenA, String tokenB);

}
