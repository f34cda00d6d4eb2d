/*
 * Collects one app launch's identity and passes it to native code: boot time, a random seed, a
 * fresh session UUID, two install-wide UUIDs kept in SharedPreferences, and the previous launch's
 * session id. initSessionState fills every field in one pass and then calls
 * TApmNativeHelper.initNativeSession. Until it runs, the getters return the defaults of "" and 0.
 * getInstance hands out one shared lazily created object, but the public constructor still allows
 * separate instances. The object also carries a DomCDNURL flag that is independent of the session
 * data.
 */
package com.tencent.gcloud.apm.portal;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.gcloud.apm.constants.TApmConstant;
import com.tencent.gcloud.apm.jni.TApmNativeHelper;
import com.tencent.gcloud.apm.utils.Pair;

import java.util.Random;
import java.util.UUID;

public class SessionState {

    /**
     * Wall-clock milliseconds taken at init; the native side receives it in whole seconds.
     */
    private long mBootTime = 0;
    private int mRandSeed = 0;

    private String mSessionId = "";

    private String mUniversalSessionId = "";

    private long mUUIDHigh = 0;
    private long mUUIDLow = 0;

    private String mLinkedSessionId = "";

    private String mAppId = "";
    private int mSdkVersion = 802;
    /**
     * Set in initSessionState: 0 when the engine name is "unity" in any case, otherwise 8.
     */
    private int mEngineType = 0;

    private String mBundleId = "";
    private String mAppDistVersion = "";
    private int mAppBuildVersion = 0;


    private boolean mDisableDomCDNURL = false;

    /**
     * Returns the install-wide UUID as two halves, creating and storing it on first use. A stored
     * pair of 0 and 0 counts as "not yet created", so later calls return the saved values
     * unchanged. A null context or null preferences yields 0 and 0 and stores nothing.
     */
    private Pair<Long, Long> getUUID(Context context) {
        if (context == null) {
            return new Pair<Long, Long>(Long.valueOf(0), Long.valueOf(0));
        }

        SharedPreferences settings = context.getSharedPreferences(TApmConstant.TRI_CFG_NAME, Context.MODE_PRIVATE);
        if (settings == null) {
            return new Pair<Long, Long>(Long.valueOf(0), Long.valueOf(0));
        }

         long hi = settings.getLong(TApmConstant.TRI_UUID_HIGH, 0);
         long lo = settings.getLong(TApmConstant.TRI_UUID_LOW, 0);
         if ((hi == 0) && (lo == 0)) {
             java.util.UUID uuid = java.util.UUID.randomUUID();
             hi = uuid.getMostSignificantBits();
             lo = uuid.getLeastSignificantBits();

             SharedPreferences.Editor editor = settings.edit();
             if (editor != null) {
                 editor.putLong(TApmConstant.TRI_UUID_HIGH, hi);
                 editor.putLong(TApmConstant.TRI_UUID_LOW, lo);
                 // commit writes synchronously and its result is ignored; if the write fails, the
                 // next launch generates a different id.
                 editor.commit();
             }
         }

        return new Pair<Long, Long>(Long.valueOf(hi), Long.valueOf(lo));
    }

    /**
     * Does the same as getUUID but for the string form of a separate UUID. "NA" is both the
     * missing-key default and the result for a null context, so a stored "NA" would also be
     * replaced.
     */
    private String getUUIDSym(Context context) {
        if (context == null) {
            return (new String("NA"));
        }

        SharedPreferences settings = context.getSharedPreferences(TApmConstant.TRI_CFG_NAME, Context.MODE_PRIVATE);
        if (settings == null) {
            return (new String("NA"));
        }
        String uuidvalue = settings.getString(TApmConstant.TRI_UUID_STR, "NA");
        if (uuidvalue.equals("NA")) {
            java.util.UUID uuid = java.util.UUID.randomUUID();
            uuidvalue = uuid.toString();

            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(TApmConstant.TRI_UUID_STR, uuidvalue);
                editor.commit();
            }
        }

        return uuidvalue;
    }

    /**
     * Returns the id saved by the previous call, normally the previous launch, and overwrites it
     * with currentSessionId. On the first launch the key is absent, so the default makes the
     * linked id equal the current session id. A null currentSessionId writes nothing.
     */
    private String readLinkedSessionId(Context context, String currentSessionId) {
        if (context == null) {
            return (new String("NA"));
        }

        SharedPreferences settings = context.getSharedPreferences(TApmConstant.TRI_CFG_NAME, Context.MODE_PRIVATE);
        if (settings == null) {
            return (new String("NA"));
        }
        String linkedUUID = settings.getString(TApmConstant.TRI_UUID_LINKED, currentSessionId);
        if (currentSessionId != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(TApmConstant.TRI_UUID_LINKED, currentSessionId);
                editor.commit();
            }
        }

        return linkedUUID;
    }

    public void initSessionState(Context context, String appid, String bundleId, String appDistVersion, int appBuildVersion, String engineType) {
        mAppId = appid;
        mBootTime = System.currentTimeMillis();
        Random rand = new Random();
        mRandSeed = rand.nextInt();

        UUID uuid = UUID.randomUUID();
        // mSessionId must be assigned before readLinkedSessionId below, which stores it for the
        // next launch.
        mSessionId = uuid.toString();

        mUniversalSessionId = getUUIDSym(context);

        Pair<Long, Long> uuidValue = getUUID(context);
        mUUIDHigh = uuidValue.getLeft();
        mUUIDLow = uuidValue.getRight();

        mLinkedSessionId = readLinkedSessionId(context, mSessionId);

        mBundleId = bundleId;
        mAppDistVersion = appDistVersion;
        mAppBuildVersion = appBuildVersion;
        mEngineType = 8;
        // engineType must not be null, or equalsIgnoreCase throws before the native init. For
        // example, "Unity" gives 0 and "unreal" gives 8.
        if (engineType.equalsIgnoreCase("unity")) {
            mEngineType = 0;
        }

        // Boot time is divided down to seconds and cast to int; for example, 12345678 ms becomes
        // 12345.
        TApmNativeHelper.initNativeSession(mAppId, mSdkVersion, mAppDistVersion, mAppBuildVersion, mEngineType, (int)(mBootTime/1000), mRandSeed, mBundleId, mSessionId, mLinkedSessionId, mUUIDHigh, mUUIDLow);
    }

    public long getBootTime() {
        return mBootTime;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public int getRandSeed() {
        return mRandSeed;
    }

    public String getUniversalSessionId() {
        return mUniversalSessionId;
    }

    public String getLinkedSessionId() { return mLinkedSessionId; }

    public long getUUIDHigh() {
        return mUUIDHigh;
    }

    public long getUUIDLow() {
        return mUUIDLow;
    }

    private static volatile SessionState sInstance = null;

    public SessionState() {
    }

    /**
     * This is double-checked locking on the volatile field, so concurrent first callers all get
     * the same instance.
     */
    public static SessionState getInstance() {
        if (sInstance == null) {
            synchronized (SessionState.class) {
                if (sInstance == null) {
                    sInstance = new SessionState();
                }
            }
        }
        return sInstance;
    }

    public void disableDomCDNURL() {
        mDisableDomCDNURL = true;
    }

    public boolean isDomCDNURLDiabled() {
        return mDisableDomCDNURL;
    }
}
