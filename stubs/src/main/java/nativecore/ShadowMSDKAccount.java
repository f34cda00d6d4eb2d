package nativecore;

import com.tencent.gcloud.msdk.api.account.MSDKAccount;
import com.tencent.gcloud.msdk.api.account.MSDKAccountObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for MSDKAccount's natives (libMSDKCore, not rebuilt): keeps the game's observer.
 */
@Implements(MSDKAccount.class)
public class ShadowMSDKAccount {

    @Implementation
    protected static void setAccountObserver(MSDKAccountObserver observer) {
        NativeCore.accountObserver = observer;
    }

    /** Sends a code to the account (channel "Passport", the account, the code's purpose, ...). */
    @Implementation
    protected static void requestVerifyCode(String channel, String account, int codeType, int accountType,
                                            String lang, String tokenB, String extraJson) {
        if (NativeCore.handedToUiThread(() -> requestVerifyCode(channel, account, codeType, accountType, lang, tokenB, extraJson))) {
            return;
        }
        PassportServer.requestVerifyCode(account);
    }

    @Implementation
    protected static void getRegisterStatus(String channel, String account, int accountType, String lang,
                                            String tokenB, String extraJson) {
        if (NativeCore.handedToUiThread(() -> getRegisterStatus(channel, account, accountType, lang, tokenB, extraJson))) {
            return;
        }
        PassportServer.registerStatus(account);
    }

    /** channel, account, new password, account type, the code (as the screens send it), ... */
    @Implementation
    protected static void resetPassword(String channel, String account, String password, int accountType,
                                        int verifyCode, String lang, String tokenA, String tokenB) {
        if (NativeCore.handedToUiThread(() -> resetPassword(channel, account, password, accountType, verifyCode, lang, tokenA, tokenB))) {
            return;
        }
        PassportServer.resetPassword(account, password, verifyCode);
    }
}
