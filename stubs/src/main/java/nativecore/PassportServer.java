package nativecore;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.account.MSDKAccountRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the game's Passport account server (reached through the native core, not
 * rebuilt): keeps accounts and passwords, sends verification codes (printed, as the mail or SMS
 * would carry them), and answers login, register, reset-password and bind-email requests after
 * the call has returned.
 */
public class PassportServer {
    static final int OBSERVER_ACCOUNT = 0x515;
    static final int METHOD_LOGIN = 0x70;
    static final int METHOD_BIND = 0x71;
    static final int METHOD_VERIFY_CODE = 0x51f;
    static final int METHOD_RESET_PASSWORD = 0x520;
    static final int METHOD_REGISTER_STATUS = 0x523;
    /** thirdCode of a wrong or expired verification code. */
    static final int ERR_VERIFY_CODE = 2114;
    /** thirdCode of an unknown account or a wrong password. */
    static final int ERR_PASSWORD = 2101;
    /** thirdCode of an account that is already registered. */
    static final int ERR_EXISTS = 2102;

    private static final Map<String, String> PASSWORDS = new HashMap<String, String>();
    private static final Map<String, String> CODES = new HashMap<String, String>();
    private static final Random RANDOM = new Random();

    static void reset() {
        PASSWORDS.clear();
        CODES.clear();
    }

    /** The code last sent to the account, as the user reads it in the mail or SMS. */
    public static String codeSentTo(String account) {
        return CODES.get(account);
    }

    private static MSDKAccountRet accountRet(int method, int thirdCode, String msg) {
        return thirdCode == 0 ? new MSDKAccountRet(method, 0) : new MSDKAccountRet(method, 9999, thirdCode, msg);
    }

    static void requestVerifyCode(String account) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        CODES.put(account, code);
        NativeCore.event("passport-code|" + account + "|" + code);
        NativeCore.onPluginRetLater(OBSERVER_ACCOUNT, accountRet(METHOD_VERIFY_CODE, 0, null), NativeCore.newSequenceId());
    }

    static void registerStatus(String account) {
        MSDKAccountRet ret = accountRet(METHOD_REGISTER_STATUS, 0, null);
        ret.isRegister = PASSWORDS.containsKey(account) ? 1 : 0;
        NativeCore.onPluginRetLater(OBSERVER_ACCOUNT, ret, NativeCore.newSequenceId());
    }

    private static boolean takeCode(String account, int code) {
        String sent = CODES.get(account);
        if (sent != null && Integer.parseInt(sent) == code) {
            CODES.remove(account);
            return true;
        }
        return false;
    }

    static void resetPassword(String account, String password, int code) {
        int error = !PASSWORDS.containsKey(account) ? ERR_PASSWORD : takeCode(account, code) ? 0 : ERR_VERIFY_CODE;
        if (error == 0) {
            PASSWORDS.put(account, password);
        }
        NativeCore.onPluginRetLater(OBSERVER_ACCOUNT, accountRet(METHOD_RESET_PASSWORD, error, "reset password failed"),
                NativeCore.newSequenceId());
    }

    private static MSDKLoginRet loggedIn(int method, String account) {
        MSDKLoginRet ret = new MSDKLoginRet(method, 0);
        ret.channel = "Passport";
        ret.openID = Integer.toHexString(account.hashCode());
        ret.userName = account;
        return ret;
    }

    /** login / register requests, as the login UI sends them in extraJson. */
    static void login(String extraJson) {
        String seqId = NativeCore.newSequenceId();
        MSDKRet ret;
        try {
            JSONObject req = new JSONObject(extraJson);
            String account = req.getString("account");
            String password = req.optString("password");
            if ("register".equals(req.optString("type"))) {
                if (PASSWORDS.containsKey(account)) {
                    ret = new MSDKLoginRet(METHOD_LOGIN, 9999, ERR_EXISTS, "account exists");
                } else if (!takeCode(account, req.optInt("verifyCode"))) {
                    ret = new MSDKLoginRet(METHOD_LOGIN, 9999, ERR_VERIFY_CODE, "wrong verification code");
                } else {
                    PASSWORDS.put(account, password);
                    ret = loggedIn(METHOD_LOGIN, account);
                }
            } else if (password.equals(PASSWORDS.get(account))) {
                ret = loggedIn(METHOD_LOGIN, account);
            } else {
                ret = new MSDKLoginRet(METHOD_LOGIN, 9999, ERR_PASSWORD, "wrong account or password");
            }
        } catch (JSONException e) {
            ret = new MSDKLoginRet(METHOD_LOGIN, 11, -1, e.getMessage());
        }
        NativeCore.onPluginRetLater(101, ret, seqId);
    }

    /** Binds an email with its verification code to the current login. */
    static void bind(String extraJson) {
        String seqId = NativeCore.newSequenceId();
        MSDKRet ret;
        try {
            JSONObject req = new JSONObject(extraJson);
            String account = req.getString("account");
            if (NativeCore.loginRet == null) {
                ret = new MSDKLoginRet(METHOD_BIND, 18, -1, "not logged in");
            } else if (!takeCode(account, req.getInt("verifyCode"))) {
                ret = new MSDKLoginRet(METHOD_BIND, 9999, ERR_VERIFY_CODE, "wrong verification code");
            } else {
                PASSWORDS.put(account, "");
                MSDKLoginRet bound = NativeCore.loginRet;
                bound.methodNameID = METHOD_BIND;
                bound.bindList = "[\"" + account + "\"]";
                ret = bound;
            }
        } catch (JSONException e) {
            ret = new MSDKLoginRet(METHOD_BIND, 11, -1, e.getMessage());
        }
        NativeCore.onPluginRetLater(101, ret, seqId);
    }
}
