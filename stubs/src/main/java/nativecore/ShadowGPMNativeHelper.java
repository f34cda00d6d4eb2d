package nativecore;

import com.tencent.gcloud.gpm.cloudcontrol.APMCCStrategy;
import com.tencent.gcloud.gpm.jni.GPMNativeHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for GPM's native core (libGPM, not rebuilt). Each call that carries data out of Java is
 * recorded as "name|arg|arg..." and printed; initNativeCCStrategy fills the APM strategy as a cloud
 * config that turns every feature on (a field that CC_VALUES names takes its value); cloud-control
 * lookups answer from CC_VALUES, else their defaults; getNativeFrames counts the frames the engine posted.
 */
@Implements(GPMNativeHelper.class)
public class ShadowGPMNativeHelper {
    private static final NativeCallLog LOG = new NativeCallLog("libGPM");
    /** The cloud-control values the stand-in serves, by key; others answer their default. */
    public static final Map<String, Object> CC_VALUES = new HashMap<String, Object>();
    private static volatile int sFrames;

    public static void reset() {
        LOG.clear();
        CC_VALUES.clear();
        sFrames = 0;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cc(String key, T defValue) {
        return CC_VALUES.containsKey(key) ? (T) CC_VALUES.get(key) : defValue;
    }

    /** The recorded calls of one native, as their argument strings. */
    public static List<String> calls(String name) {
        return LOG.calls(name);
    }

    private static void record(String name, Object args) {
        LOG.record(name, args);
    }

    private static void fillStrategy(APMCCStrategy strategy) {
        NativeCallLog.turnFeaturesOn(strategy, CC_VALUES);
        record("initNativeCCStrategy", "");
    }

    @Implementation
    protected static void postFunctionStatus(String appKey, String functionName, int status, int errorCode, String detail, int intervals) {
        record("postFunctionStatus", appKey + "|" + functionName + "|" + status + "|" + errorCode + "|" + detail + "|" + intervals);
    }

    @Implementation
    protected static void initNativeDeviceInfo(String mac, String deviceId, String brand, String model, String abi, String gfxVendor, String gfxRenderer, String gfxVersion, int cpuCore, int totalMemMB, int maxCpuFreqMHz, int reserved, int sdkInt, String sysVersion, String uuid, String cpuName, int ifSz, int ifAvail, int efSz, int efAvail, String country, String timeZone, String tgpaXid) {
        record("initNativeDeviceInfo", mac + "|" + deviceId + "|" + brand + "|" + model + "|" + abi + "|" + gfxVendor + "|" + gfxRenderer + "|" + gfxVersion + "|" + cpuCore + "|" + totalMemMB + "|" + maxCpuFreqMHz + "|" + reserved + "|" + sdkInt + "|" + sysVersion + "|" + uuid + "|" + cpuName + "|" + ifSz + "|" + ifAvail + "|" + efSz + "|" + efAvail + "|" + country + "|" + timeZone + "|" + tgpaXid);
    }

    @Implementation
    protected static void setGfxInfo(String vendor, String renderer, String version) {
        record("setGfxInfo", vendor + "|" + renderer + "|" + version);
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
    protected static void postNTL(int latency) {
        record("postNTL", latency);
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
    protected static void endScene() {
        record("endScene", "");
    }

    @Implementation
    protected static void setNativeNetworkType(int status) {
        record("setNativeNetworkType", status);
    }

    @Implementation
    protected static void setQuality(int index) {
        record("setQuality", index);
    }

    @Implementation
    protected static void postEvent(int eventType, String info) {
        record("postEvent", eventType + "|" + info);
    }

    @Implementation
    protected static void setRevisedVersion(String appVersion) {
        record("setRevisedVersion", appVersion);
    }

    @Implementation
    protected static void postFrame(float frameTime) {
        sFrames++;
        record("postFrame", frameTime);
    }

    @Implementation
    protected static void postTrackState(float x, float y, float z, float pitch, float yaw, float roll) {
        record("postTrackState", x + "|" + y + "|" + z + "|" + pitch + "|" + yaw + "|" + roll);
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
    protected static void postValue1F(String category, String key, float value) {
        record("postValue1F", category + "|" + key + "|" + value);
    }

    @Implementation
    protected static void postValue2F(String category, String key, float x, float y) {
        record("postValue2F", category + "|" + key + "|" + x + "|" + y);
    }

    @Implementation
    protected static void postValue3F(String category, String key, float x, float y, float z) {
        record("postValue3F", category + "|" + key + "|" + x + "|" + y + "|" + z);
    }

    @Implementation
    protected static void postValue1I(String category, String key, int value) {
        record("postValue1I", category + "|" + key + "|" + value);
    }

    @Implementation
    protected static void postValue2I(String category, String key, int x, int y) {
        record("postValue2I", category + "|" + key + "|" + x + "|" + y);
    }

    @Implementation
    protected static void postValue3I(String category, String key, int x, int y, int z) {
        record("postValue3I", category + "|" + key + "|" + x + "|" + y + "|" + z);
    }

    @Implementation
    protected static void postValueS(String category, String key, String value) {
        record("postValueS", category + "|" + key + "|" + value);
    }

    @Implementation
    protected static void beginTupleWrap(String category) {
        record("beginTupleWrap", category);
    }

    @Implementation
    protected static void endTupleWrap() {
        record("endTupleWrap", "");
    }

    @Implementation
    protected static void postPssValue(int pss) {
        record("postPssValue", pss);
    }

    @Implementation
    protected static void postNetTraffic(long txBytes, long txPackets, long rxBytes, long rxPackets) {
        record("postNetTraffic", txBytes + "|" + txPackets + "|" + rxBytes + "|" + rxPackets);
    }

    @Implementation
    protected static void postBatteryInfo(int type, int status, int health, int level, int scale, int plugged, int voltage, int temperature) {
        record("postBatteryInfo", type + "|" + status + "|" + health + "|" + level + "|" + scale + "|" + plugged + "|" + voltage + "|" + temperature);
    }

    @Implementation
    protected static void setDeviceClass(int deviceClass) {
        record("setDeviceClass", deviceClass);
    }

    @Implementation
    protected static void packetAndSendByTDM(String toAddress, int uin, int festivalLifeCycle, int paramSource, String level0, int level1, long result, int function0, int function1, String byte0, String byte1, String byte2, String byte3) {
        record("packetAndSendByTDM", toAddress + "|" + uin + "|" + festivalLifeCycle + "|" + paramSource + "|" + level0 + "|" + level1 + "|" + result + "|" + function0 + "|" + function1 + "|" + byte0 + "|" + byte1 + "|" + byte2 + "|" + byte3);
    }

    @Implementation
    protected static int getIntByCCService(String keyName, int defValue) {
        record("getIntByCCService", keyName + "|" + defValue);
        return cc(keyName, defValue);
    }

    @Implementation
    protected static long getLongByCCService(String keyName, long defValue) {
        record("getLongByCCService", keyName + "|" + defValue);
        return cc(keyName, defValue);
    }

    @Implementation
    protected static double getDoubleByCCService(String keyName, double defValue) {
        record("getDoubleByCCService", keyName + "|" + defValue);
        return cc(keyName, defValue);
    }

    @Implementation
    protected static boolean getBoolByCCService(String keyName, boolean defValue) {
        record("getBoolByCCService", keyName + "|" + defValue);
        return cc(keyName, defValue);
    }

    @Implementation
    protected static String getStringByCCService(String keyName, String defValue) {
        record("getStringByCCService", keyName + "|" + defValue);
        return cc(keyName, defValue);
    }

    @Implementation
    protected static void initNativeCCStrategy(APMCCStrategy strategy) {
        fillStrategy(strategy);
    }

    @Implementation
    protected static int getNativeFrames() {
        record("getNativeFrames", sFrames);
        return sFrames;
    }

    @Implementation
    protected static void enableDebugMode() {
        record("enableDebugMode", "");
    }

    @Implementation
    protected static void enableVerboseMode() {
        record("enableVerboseMode", "");
    }
}
