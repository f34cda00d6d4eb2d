/*
 * Each native here records its name and its arguments joined by "|" into a NativeCallLog tagged
 * "libapm". calls(name) reads those entries back, and reset empties the log together with
 * CC_OVERRIDES. initNativeCCStrategy passes the strategy and CC_OVERRIDES to
 * NativeCallLog.turnFeaturesOn, then records an empty entry. createReportEvent hands out ids from
 * a counter that reset leaves alone, so after two events and a reset the next id is 3. Each
 * getXByCCService call returns the default it was given, checkEmulator returns 0 and
 * getPlatformInfo returns "android". The int array of postCpuCurFreqs is logged through
 * Arrays.toString, so {1, 2} gives "[1, 2]", and every other native only records and returns
 * nothing.
 */
package nativecore;

import com.tencent.gcloud.apm.cloudcontrol.APMCCStrategy;
import com.tencent.gcloud.apm.jni.TApmNativeHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for APM's native core (libapm, not rebuilt). Each call that carries data out of Java is
 * recorded as "name|arg|arg..." and printed; initNativeCCStrategy fills the strategy as a cloud
 * config that turns every feature on (with the strategy's own intervals) unless a run overrides a
 * field; report events get increasing ids.
 */
@Implements(TApmNativeHelper.class)
public class ShadowTApmNativeHelper {
    private static final NativeCallLog LOG = new NativeCallLog("libapm");
    /** Strategy fields the served cloud config sets otherwise, by field name. */
    public static final Map<String, Object> CC_OVERRIDES = new HashMap<String, Object>();
    private static long sNextEvent;

    public static void reset() {
        LOG.clear();
        CC_OVERRIDES.clear();
    }

    /** The recorded calls of one native, as their argument strings. */
    public static List<String> calls(String name) {
        return LOG.calls(name);
    }

    private static void record(String name, Object args) {
        LOG.record(name, args);
    }

    private static void fillStrategy(APMCCStrategy strategy) {
        NativeCallLog.turnFeaturesOn(strategy, CC_OVERRIDES);
        record("initNativeCCStrategy", "");
    }

    @Implementation
    protected static void postFunctionStatus(String appKey, String functionName, int status, int errorCode, String detail, int intervals) {
        record("postFunctionStatus", appKey + "|" + functionName + "|" + status + "|" + errorCode + "|" + detail + "|" + intervals);
    }

    @Implementation
    protected static long createReportEvent(String componentName) {
        record("createReportEvent", componentName);
        return ++sNextEvent;
    }

    @Implementation
    protected static void addSS(long eventId, String key, String value) {
        record("addSS", eventId + "|" + key + "|" + value);
    }

    @Implementation
    protected static void addIS(long eventId, int key, String value) {
        record("addIS", eventId + "|" + key + "|" + value);
    }

    @Implementation
    protected static void addIL(long eventId, int key, long value) {
        record("addIL", eventId + "|" + key + "|" + value);
    }

    @Implementation
    protected static void report(long eventId) {
        record("report", eventId);
    }

    @Implementation
    protected static void destroyReportEvent(long eventId) {
        record("destroyReportEvent", eventId);
    }

    @Implementation
    protected static void initNativeDeviceInfo(String abis, String model, String brand, String machine, String cpuArchitecture, String boardInfo, String machName, String firmwareVer, int aPIVer, int kernelVer, int diskSpace, int memInfoTotal, int screenWidth, String romArch, String hardwareSN, String details, int screenHeight, int screenDensity, int cpuFrequency, int stageSize, String qualifiedChannel, String rom, String extReserve, String cpu, String extReserve2, String extReserve3, int cpuCount, int isRoot) {
        record("initNativeDeviceInfo", abis + "|" + model + "|" + brand + "|" + machine + "|" + cpuArchitecture + "|" + boardInfo + "|" + machName + "|" + firmwareVer + "|" + aPIVer + "|" + kernelVer + "|" + diskSpace + "|" + memInfoTotal + "|" + screenWidth + "|" + romArch + "|" + hardwareSN + "|" + details + "|" + screenHeight + "|" + screenDensity + "|" + cpuFrequency + "|" + stageSize + "|" + qualifiedChannel + "|" + rom + "|" + extReserve + "|" + cpu + "|" + extReserve2 + "|" + extReserve3 + "|" + cpuCount + "|" + isRoot);
    }

    @Implementation
    protected static void initNativeSession(String sessionId, int appId, String appPackage, int appVersionCode, int sessionType, int status, int reserve, String appVersionStr, String gpu, String appNameTag, long launchTime, long reserveLong) {
        record("initNativeSession", sessionId + "|" + appId + "|" + appPackage + "|" + appVersionCode + "|" + sessionType + "|" + status + "|" + reserve + "|" + appVersionStr + "|" + gpu + "|" + appNameTag + "|" + launchTime + "|" + reserveLong);
    }

    @Implementation
    protected static void nativeSetGfxInfo(String vendor, String renderer, String version) {
        record("nativeSetGfxInfo", vendor + "|" + renderer + "|" + version);
    }

    @Implementation
    protected static void nativeSetEngineInfo(String type, String version, String language, String api, int quality, int offset, int maxBatteryTemperature, int maxFps, int vsync) {
        record("nativeSetEngineInfo", type + "|" + version + "|" + language + "|" + api + "|" + quality + "|" + offset + "|" + maxBatteryTemperature + "|" + maxFps + "|" + vsync);
    }

    @Implementation
    protected static void startNativeMonitoring() {
        record("startNativeMonitoring", "");
    }

    @Implementation
    protected static void setOpenId(String openId) {
        record("setOpenId", openId);
    }

    @Implementation
    protected static void postNTL(int eventType) {
        record("postNTL", eventType);
    }

    @Implementation
    protected static void levelControl(int levelId, int stepId, int errorCode, String ext) {
        record("levelControl", levelId + "|" + stepId + "|" + errorCode + "|" + ext);
    }

    @Implementation
    protected static void beginScene() {
        record("beginScene", "");
    }

    @Implementation
    protected static void setNativeNetworkType(int status) {
        record("setNativeNetworkType", status);
    }

    @Implementation
    protected static void endScene() {
        record("endScene", "");
    }

    @Implementation
    protected static void setQuality(int index) {
        record("setQuality", index);
    }

    @Implementation
    protected static int checkEmulator(String build, String cur_dev_name) {
        record("checkEmulator", build + "|" + cur_dev_name);
        return 0;
    }

    @Implementation
    protected static void setTargetFramerate(int index) {
        record("setTargetFramerate", index);
    }

    @Implementation
    protected static void setLocale(String serverInfo, int appkeyIndex) {
        record("setLocale", serverInfo + "|" + appkeyIndex);
    }

    @Implementation
    protected static void postEvent(int eventType, String sceneName) {
        record("postEvent", eventType + "|" + sceneName);
    }

    @Implementation
    protected static void setRevisedVersion(String appVersion) {
        record("setRevisedVersion", appVersion);
    }

    @Implementation
    protected static void postFrame(float bizFPS) {
        record("postFrame", bizFPS);
    }

    @Implementation
    protected static void postCoordinates(float posX, float posY, float posZ, float rotX, float rotY, float rotZ) {
        record("postCoordinates", posX + "|" + posY + "|" + posZ + "|" + rotX + "|" + rotY + "|" + rotZ);
    }

    @Implementation
    protected static void beignExclude() {
        record("beignExclude", "");
    }

    @Implementation
    protected static void endExclude() {
        record("endExclude", "");
    }

    @Implementation
    protected static void postValue1F(String id, String type, float value) {
        record("postValue1F", id + "|" + type + "|" + value);
    }

    @Implementation
    protected static void postValue2F(String id, String type, float x, float y) {
        record("postValue2F", id + "|" + type + "|" + x + "|" + y);
    }

    @Implementation
    protected static void postValue3F(String id, String type, float x, float y, float z) {
        record("postValue3F", id + "|" + type + "|" + x + "|" + y + "|" + z);
    }

    @Implementation
    protected static void postValue1I(String id, String type, int value) {
        record("postValue1I", id + "|" + type + "|" + value);
    }

    @Implementation
    protected static void postValue2I(String id, String type, int x, int y) {
        record("postValue2I", id + "|" + type + "|" + x + "|" + y);
    }

    @Implementation
    protected static void postValue3I(String id, String type, int x, int y, int z) {
        record("postValue3I", id + "|" + type + "|" + x + "|" + y + "|" + z);
    }

    @Implementation
    protected static void postValueS(String id, String type, String value) {
        record("postValueS", id + "|" + type + "|" + value);
    }

    @Implementation
    protected static void beginTupleWrap(String id) {
        record("beginTupleWrap", id);
    }

    @Implementation
    protected static void endTupleWrap() {
        record("endTupleWrap", "");
    }

    @Implementation
    protected static void postFbStatus(int status, String detail) {
        record("postFbStatus", status + "|" + detail);
    }

    @Implementation
    protected static void postPssValue(int total, int datadata) {
        record("postPssValue", total + "|" + datadata);
    }

    @Implementation
    protected static void postNetTraffic(long rx_bytes, long tx_bytes, long rx_packets, long tx_packets) {
        record("postNetTraffic", rx_bytes + "|" + tx_bytes + "|" + rx_packets + "|" + tx_packets);
    }

    @Implementation
    protected static void postBatteryInfo(int level0, int level1, int charge_status, int health, int max_current, int avg_current, int voltage, int temperature) {
        record("postBatteryInfo", level0 + "|" + level1 + "|" + charge_status + "|" + health + "|" + max_current + "|" + avg_current + "|" + voltage + "|" + temperature);
    }

    @Implementation
    protected static void postCpuCurFreqs(int[] curFreqs) {
        record("postCpuCurFreqs", java.util.Arrays.toString(curFreqs));
    }

    @Implementation
    protected static void setDeviceClass(int videoPixelBit) {
        record("setDeviceClass", videoPixelBit);
    }

    @Implementation
    protected static void packetAndSendByTDM(String toAddress, int uin, int festivalLifeCycle, int paramSource, String level_0, int level_1, long result, int function_0, int function_1, String byte_0, String byte_1, String byte_2, String byte_3) {
        record("packetAndSendByTDM", toAddress + "|" + uin + "|" + festivalLifeCycle + "|" + paramSource + "|" + level_0 + "|" + level_1 + "|" + result + "|" + function_0 + "|" + function_1 + "|" + byte_0 + "|" + byte_1 + "|" + byte_2 + "|" + byte_3);
    }

    @Implementation
    protected static void initNativeCCService() {
        record("initNativeCCService", "");
    }

    @Implementation
    protected static int getIntByCCService(String keyName, int defValue) {
        record("getIntByCCService", keyName + "|" + defValue);
        return defValue;
    }

    @Implementation
    protected static long getLongByCCService(String keyName, long defValue) {
        record("getLongByCCService", keyName + "|" + defValue);
        return defValue;
    }

    @Implementation
    protected static double getDoubleByCCService(String keyName, double defValue) {
        record("getDoubleByCCService", keyName + "|" + defValue);
        return defValue;
    }

    @Implementation
    protected static boolean getBoolByCCService(String keyName, boolean defValue) {
        record("getBoolByCCService", keyName + "|" + defValue);
        return defValue;
    }

    @Implementation
    protected static String getStringByCCService(String keyName, String defValue) {
        record("getStringByCCService", keyName + "|" + defValue);
        return defValue;
    }

    @Implementation
    protected static void initNativeCCStrategy(APMCCStrategy strategy) {
        fillStrategy(strategy);
    }

    @Implementation
    protected static String getPlatformInfo() {
        record("getPlatformInfo", "");
        return "android";
    }

    @Implementation
    protected static void TApmOnMarkLevelLoad(String s) {
        record("TApmOnMarkLevelLoad", s);
    }

    @Implementation
    protected static void TApmOnSetQuality(String s) {
        record("TApmOnSetQuality", s);
    }

    @Implementation
    protected static void TApmOnLog(String s) {
        record("TApmOnLog", s);
    }

    @Implementation
    protected static void TApmOnFpsNotify(String s) {
        record("TApmOnFpsNotify", s);
    }

    @Implementation
    protected static void enableDebugMode() {
        record("enableDebugMode", "");
    }

    @Implementation
    protected static void enableVerboseMode() {
        record("enableVerboseMode", "");
    }

    @Implementation
    protected static void syncServerTime(long serverTime, long localTime) {
        record("syncServerTime", serverTime + "|" + localTime);
    }

    @Implementation
    protected static void postMemoryStatus(int monitor, int critical, int low) {
        record("postMemoryStatus", monitor + "|" + critical + "|" + low);
    }

    @Implementation
    protected static void readMmap() {
        record("readMmap", "");
    }

    @Implementation
    protected static void postCpuAndRes(String app_uuid, String componentName) {
        record("postCpuAndRes", app_uuid + "|" + componentName);
    }

    @Implementation
    protected static void postStartUpTime(long launchTime, long fetchTime) {
        record("postStartUpTime", launchTime + "|" + fetchTime);
    }

    @Implementation
    protected static void nativeLogger(int level, String log) {
        record("nativeLogger", level + "|" + log);
    }
}
