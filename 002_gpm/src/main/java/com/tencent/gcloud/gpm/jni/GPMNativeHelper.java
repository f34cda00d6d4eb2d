/*
 * Declares the Java side of the native API as static native methods with no Java bodies. They
 * cover device and graphics setup, the start of monitoring, scene, level and exclusion markers,
 * frame, value and event posting, and typed cloud-control lookups with defaults. Nothing here
 * loads the library, so it must already be loaded before any call, or the runtime throws
 * UnsatisfiedLinkError.
 */
package com.tencent.gcloud.gpm.jni;

import com.tencent.gcloud.gpm.cloudcontrol.APMCCStrategy;

/**
 * The GPM native library's entry points (libGPM).
 */
public final class GPMNativeHelper {
    /**
     * Private so the class is never instantiated; every member is static.
     */
    private GPMNativeHelper() {
    }

    public static native void postFunctionStatus(String appKey, String functionName, int status, int errorCode, String detail, int intervals);

    /**
     * Arguments bind by position and JNI signature, so adding, removing or retyping a parameter
     * needs the same change on the native side.
     */
    public static native void initNativeDeviceInfo(String mac, String deviceId, String brand, String model, String abi,
            String gfxVendor, String gfxRenderer, String gfxVersion, int cpuCore, int totalMemMB, int maxCpuFreqMHz,
            int reserved, int sdkInt, String sysVersion, String uuid, String cpuName, int ifSz, int ifAvail,
            int efSz, int efAvail, String country, String timeZone, String tgpaXid);

    public static native void setGfxInfo(String vendor, String renderer, String version);

    public static native void startNativeMonitoring();

    public static native void setOpenId(String openId);

    public static native void postNTL(int latency);

    public static native void levelControl(int levelId, int stepId, int errorCode, String ext);

    public static native void beginScene();

    public static native void endScene();

    public static native void setNativeNetworkType(int status);

    public static native void setQuality(int index);

    public static native void postEvent(int eventType, String info);

    public static native void setRevisedVersion(String appVersion);

    public static native void postFrame(float frameTime);

    public static native void postTrackState(float x, float y, float z, float pitch, float yaw, float roll);

    /**
     * Each method name is part of its native symbol, so it cannot be renamed on this side alone.
     */
    public static native void beignExclude();

    public static native void endExclude();

    /**
     * Separate entry points carry a category and key with one to three floats, one to three ints,
     * or a string.
     */
    public static native void postValue1F(String category, String key, float value);

    public static native void postValue2F(String category, String key, float x, float y);

    public static native void postValue3F(String category, String key, float x, float y, float z);

    public static native void postValue1I(String category, String key, int value);

    public static native void postValue2I(String category, String key, int x, int y);

    public static native void postValue3I(String category, String key, int x, int y, int z);

    public static native void postValueS(String category, String key, String value);

    public static native void beginTupleWrap(String category);

    public static native void endTupleWrap();

    public static native void postPssValue(int pss);

    public static native void postNetTraffic(long txBytes, long txPackets, long rxBytes, long rxPackets);

    public static native void postBatteryInfo(int type, int status, int health, int level, int scale, int plugged, int voltage, int temperature);

    public static native void setDeviceClass(int deviceClass);

    public static native void packetAndSendByTDM(String toAddress, int uin, int festivalLifeCycle, int paramSource,
            String level0, int level1, long result, int function0, int function1, String byte0, String byte1,
            String byte2, String byte3);

    /**
     * Each type has its own lookup, and each takes a caller default of that type.
     */
    public static native int getIntByCCService(String keyName, int defValue);

    public static native long getLongByCCService(String keyName, long defValue);

    public static native double getDoubleByCCService(String keyName, double defValue);

    public static native boolean getBoolByCCService(String keyName, boolean defValue);

    public static native String getStringByCCService(String keyName, String defValue);

    /**
     * Hands the Java strategy object itself to native code.
     */
    public static native void initNativeCCStrategy(APMCCStrategy strategy);

    public static native int getNativeFrames();

    public static native void enableDebugMode();

    public static native void enableVerboseMode();
}
