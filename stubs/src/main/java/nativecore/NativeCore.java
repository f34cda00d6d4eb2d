package nativecore;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.account.MSDKAccountObserver;
import com.tencent.gcloud.msdk.api.account.MSDKAccountRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendObserver;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendRet;
import com.tencent.gcloud.msdk.api.group.MSDKGroupObserver;
import com.tencent.gcloud.msdk.api.group.MSDKGroupRet;
import com.tencent.gcloud.msdk.api.lbs.MSDKLBSIPInfoRet;
import com.tencent.gcloud.msdk.api.lbs.MSDKLBSLocationRet;
import com.tencent.gcloud.msdk.api.lbs.MSDKLBSObserver;
import com.tencent.gcloud.msdk.api.lbs.MSDKLBSRelationRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginObserver;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.api.login.ui.MSDKBindUI;
import com.tencent.gcloud.msdk.api.login.ui.MSDKLoginUI;
import com.tencent.gcloud.msdk.api.push.MSDKPushObserver;
import com.tencent.gcloud.msdk.api.push.MSDKPushRet;
import com.tencent.gcloud.msdk.tools.NDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for MSDK's native core (libMSDKCore, not rebuilt): the config store read from
 * assets/MSDKConfig.ini, sequence ids, the game's observers and the routing of plugin results to
 * them. The shadows in this package answer the Java side's natives through it.
 */
public class NativeCore {
    /** Config values that replace the file's, set by tests and runs. */
    public static final Map<String, String> CONFIG_OVERRIDES = new HashMap<String, String>();
    /** Every plugin result handed back, as "observerID|json". */
    public static final List<String> RESULTS = new ArrayList<String>();
    /** Other calls that carry a result out of Java (reports, network changes, callbacks). */
    public static final List<String> EVENTS = new ArrayList<String>();

    static MSDKLoginObserver loginObserver;
    static MSDKAccountObserver accountObserver;
    static MSDKFriendObserver friendObserver;
    static MSDKGroupObserver groupObserver;
    static MSDKPushObserver pushObserver;
    static MSDKLBSObserver lbsObserver;
    static MSDKLoginRet loginRet;
    /** The account a wake-up brought, until the game keeps or takes it (switchUser). */
    static MSDKLoginRet wakeupRet;
    /** The login and bind screens while the game has them open; they see results first. */
    static MSDKLoginUI loginUI;
    static MSDKBindUI bindUI;

    private static final AtomicLong SEQUENCE = new AtomicLong();
    /** The core's NDKHelper, and the calls it handed to the UI thread by their callback pointer. */
    private static final NDKHelper NDK_HELPER = new NDKHelper();
    private static final Map<Long, Runnable> UI_CALLS = new ConcurrentHashMap<Long, Runnable>();
    private static Properties sConfig;

    public static void reset() {
        CONFIG_OVERRIDES.clear();
        RESULTS.clear();
        EVENTS.clear();
        loginObserver = null;
        accountObserver = null;
        friendObserver = null;
        groupObserver = null;
        pushObserver = null;
        lbsObserver = null;
        loginRet = null;
        wakeupRet = null;
        loginUI = null;
        bindUI = null;
        sConfig = null;
        PassportServer.reset();
        ShadowMSDKCrash.reset();
        ShadowMSDKGroup.GROUPS.clear();
        ShadowMSDKGroup.PENDING.clear();
    }

    public static synchronized String config(String key, String defVal) {
        if (CONFIG_OVERRIDES.containsKey(key)) {
            return CONFIG_OVERRIDES.get(key);
        }
        if (sConfig == null) {
            sConfig = new Properties();
            Application app = ActivityThread.currentApplication();
            try (InputStream in = app.getAssets().open("MSDKConfig.ini")) {
                sConfig.load(in);
            } catch (Exception e) {
                System.out.println("MSDKCore: no MSDKConfig.ini: " + e);
            }
        }
        return sConfig.getProperty(key, defVal);
    }

    public static void event(String line) {
        EVENTS.add(line);
        System.out.println("MSDKCore " + line);
    }

    public static String newSequenceId() {
        return "seq-" + SEQUENCE.incrementAndGet();
    }

    /**
     * A void call that the engine makes off the main thread is handed, as the core does, to
     * NDKHelper.runOnUIThread, whose runOnUiThreadHandler runs it there; true when handed on.
     */
    static boolean handedToUiThread(Runnable call) {
        if (NDK_HELPER.isMainThread()) {
            return false;
        }
        long callbackPtr = SEQUENCE.incrementAndGet();
        UI_CALLS.put(callbackPtr, call);
        NDK_HELPER.runOnUIThread(callbackPtr, 0);
        return true;
    }

    static void runOnUiThreadHandler(long callbackPtr) {
        Runnable call = UI_CALLS.remove(callbackPtr);
        if (call != null) {
            call.run();
        }
    }

    public static MSDKLoginRet loginRet() {
        return loginRet;
    }

    /** Hands a plugin's result to the observer the game set for its id. */
    public static void onPluginRet(int observerId, MSDKRet ret, String seqId) {
        String json = ret == null ? "null" : ret.toUnityString();
        RESULTS.add(observerId + "|" + json);
        System.out.println("MSDKCore result observer=" + observerId + " seq=" + seqId + " ret=" + json);
        if (ret == null) {
            return;
        }
        try {
            route(observerId, ret, new JSONObject(json), seqId);
        } catch (JSONException e) {
            System.out.println("MSDKCore: bad result " + e);
        }
    }

    /** Hands a result back after the call has returned, on the main thread, as a server's reply comes. */
    static void onPluginRetLater(final int observerId, final MSDKRet ret, final String seqId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onPluginRet(observerId, ret, seqId);
            }
        });
    }

    /**
     * Compares the account a wake-up brought with the current login, as the core does: 0 the same
     * account, 1013 another account (the game may switch), 1012 nobody logged in.
     */
    private static void wakeup(MSDKLoginRet wake) {
        wake.methodNameID = 0x77;
        if (wake.extraJson == null) {
            wake.extraJson = "";
        }
        if (loginRet == null) {
            wake.retCode = 1012;
        } else if (wake.openID != null && wake.openID.equals(loginRet.openID)) {
            wake.retCode = 0;
        } else {
            wake.retCode = 1013;
            wakeupRet = wake;
        }
    }

    /** Hands a login result to the open screens first, as the core does; true when one kept it. */
    private static boolean consumedByScreens(MSDKLoginRet login, String seqId) {
        return (loginUI != null && loginUI.checkHandleInUI(login, seqId))
                || (bindUI != null && bindUI.checkHandleInBindUI(login, seqId));
    }

    private static void route(int observerId, MSDKRet ret, JSONObject json, String seqId) throws JSONException {
        switch (observerId) {
            case 101: // login result
            case 107: // wake-up
            case 109: // login plugin
                if (!json.has("channelid") && json.has("channelID")) {
                    json.put("channelid", json.getInt("channelID"));
                }
                if (!json.has("channel_info") && json.has("pluginData")) {
                    json.put("channel_info", json.getString("pluginData"));
                }
                if (!json.has("uid") && json.has("channelOpenID")) {
                    json.put("uid", json.getString("channelOpenID"));
                    json.put("openid", json.getString("channelOpenID"));
                }
                MSDKLoginRet login = new MSDKLoginRet(json);
                if (observerId == 107) {
                    wakeup(login);
                } else if (login.retCode == 0) {
                    loginRet = login;
                }
                if (consumedByScreens(login, seqId)) {
                    break;
                }
                if (loginObserver != null) {
                    loginObserver.onLoginRetNotify(login);
                }
                break;
            case 108: // logout plugin
                if (ret.retCode == 0) {
                    loginRet = null;
                }
                // fall through: both reach the open screens first
            case 102:
                if (consumedByScreens(new MSDKLoginRet(json), seqId)) {
                    break;
                }
                if (loginObserver != null) {
                    loginObserver.onBaseRetNotify(ret);
                }
                break;
            case 201:
                if (friendObserver != null) {
                    friendObserver.onDeliverMessageNotify(ret);
                }
                break;
            case 202:
                if (friendObserver != null) {
                    friendObserver.onFriendRetNotify(new MSDKFriendRet(json));
                }
                break;
            case 301:
                ShadowMSDKGroup.pluginAnswered(ret.retCode, seqId);
                if (groupObserver != null) {
                    groupObserver.onGroupRetNotify(new MSDKGroupRet(json));
                }
                break;
            case 501:
                if (pushObserver != null) {
                    pushObserver.onBaseRetNotify(ret);
                }
                break;
            case 502:
                if (pushObserver != null) {
                    pushObserver.onReceiveNotification(new MSDKPushRet(json));
                }
                break;
            case 1201:
                if (lbsObserver != null) {
                    MSDKLBSLocationRet location = new MSDKLBSLocationRet();
                    location.fromJSON(json);
                    lbsObserver.onLBSLocationRetNotify(location);
                }
                break;
            case 1202:
                if (lbsObserver != null) {
                    lbsObserver.onLBSRelationRetNotify(new MSDKLBSRelationRet(json));
                }
                break;
            case 1203:
                if (lbsObserver != null) {
                    lbsObserver.onLBSIPInfoRetNotify(new MSDKLBSIPInfoRet(json));
                }
                break;
            case 1204:
                if (lbsObserver != null) {
                    lbsObserver.onLBSBaseRetNotify(ret);
                }
                break;
            case 1205: // the location plugin's result, handed on as the game's location
                if (lbsObserver != null) {
                    MSDKLBSLocationRet found = new MSDKLBSLocationRet();
                    found.fromJSON(json);
                    lbsObserver.onLBSLocationRetNotify(found);
                }
                break;
            case 1301:
                MSDKAccountRet account = new MSDKAccountRet(json);
                if ((loginUI != null && loginUI.checkHandleAccountRetInUI(account, seqId))
                        || (bindUI != null && bindUI.checkHandleAccountRetInBindUI(account, seqId))) {
                    break;
                }
                if (accountObserver != null) {
                    accountObserver.onAccountNotify(account);
                }
                break;
            default:
                break;
        }
    }
}
