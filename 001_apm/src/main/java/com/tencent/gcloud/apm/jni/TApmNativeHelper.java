package com.tencent.gcloud.apm.jni;

import com.tencent.gcloud.apm.cloudcontrol.APMCCStrategy;

/**
 * Static JNI bridge, never instantiated for its methods. Native code binds to these by class name,
 * package, method name and parameter types, so renaming or retyping any of them breaks the link.
 * Calling one before the native library is loaded throws UnsatisfiedLinkError. Per the docs above,
 * an event id from createReportEvent is filled through addSS, addIS and addIL, then sent with
 * report and freed with destroyReportEvent. Ids are long and must stay long, since narrowing them
 * to int loses bits.
 */
public final class TApmNativeHelper
{
//-----------------------------------------------------------
// quality report interfaces
//-----------------------------------------------------------

	public static native void postFunctionStatus(String appKey, String functionName, int status, int errorCode, String detail, int intervals);

//-----------------------------------------------------------
// quality gem report interfaces
//-----------------------------------------------------------

	/**
	 * 创建UNION_TAG
	 * @param componentName 当前需要采集的链路名
	 * @return UNION_TAG ID
	 */
	public static native long createReportEvent(String componentName);

	/**
	 * 创建SS数据
	 * @param eventId UNION_TAG ID
	 * @param key key值
	 * @param value string值
	 */
	public static native void addSS(long eventId, String key, String value);

	/**
	 * 创建IS数据
	 * @param eventId UNION_TAG ID
	 * @param key key值
	 * @param value string值
	 */
	public static native void addIS(long eventId, int key, String value);

	/**
	 * 创建IL数据
	 * @param eventId UNION_TAG ID
	 * @param key key值
	 * @param value long值
	 */
	public static native void addIL(long eventId, int key, long value);

	/**
	 * 上报数据
	 * @param eventId UNION_TAG ID
	 */
	public static native void report(long eventId);

	/**
	 * 销毁union_tag的数据
	 * @param eventId UNION_TAG ID
	 */
	public static native void destroyReportEvent(long eventId);

//-----------------------------------------------------------
// device info interfaces
//-----------------------------------------------------------
	/**
	 * 初始化Native侧设备信息
	 */
	public static native void initNativeDeviceInfo(
			String abis, String model, String brand,
			String machine, String cpuArchitecture, String boardInfo,
			String machName, String firmwareVer, int aPIVer,
			int kernelVer, int diskSpace, int memInfoTotal,
			int screenWidth, String romArch, String hardwareSN,
			String details, int screenHeight, int screenDensity,
			int cpuFrequency, int stageSize, String qualifiedChannel,
			String rom, String extReserve, String cpu,
			String extReserve2, String extReserve3, int cpuCount,
			int isRoot);

	/**
	 * 初始化Native侧session信息
	 */
	public static native void initNativeSession(
			String sessionId, int appId, String appPackage,
			int appVersionCode, int sessionType, int status,
			int reserve, String appVersionStr, String gpu,
			String appNameTag, long launchTime, long reserveLong);

	public static native void nativeSetGfxInfo(String vendor, String renderer, String version);

	/**
	 * 设置引擎数值
	 */
	public static native void nativeSetEngineInfo(
			String type, String version, String language,
			String api, int quality, int offset,
			int maxBatteryTemperature, int maxFps, int vsync);

//-----------------------------------------------------------
// service control interfaces
//-----------------------------------------------------------
	public static native void startNativeMonitoring();

	public static native void setOpenId(String openId);

	public static native void postNTL(int eventType);

	public static native void levelControl(int levelId, int stepId, int errorCode, String ext);

	public static native void beginScene();

	public static native void setNativeNetworkType(int status);

	public static native void endScene();

	public static native void setQuality(int index);
//-----------------------------------------------------------
// helper interfaces
//-----------------------------------------------------------

	/**
	 * 返回当前模拟器的类型id
	 * @param build
	 * @param cur_dev_name
	 * @return 模拟器类型id
	 */
	public static native int checkEmulator(String build, String cur_dev_name);

	/**
	 * 设置目标帧率
	 * @param index
	 */
	public static native void setTargetFramerate(int index);

//-----------------------------------------------------------
// cloud control center interfaces
//-----------------------------------------------------------

	public static native void setLocale(String serverInfo, int appkeyIndex);

//-----------------------------------------------------------
// service control interfaces
//-----------------------------------------------------------

	/**
	 * 上报事件打点信息
	 * @param eventType 事件类型
	 * @param sceneName 当前场景名称
	 */
	public static native void postEvent(int eventType, String sceneName);

	/**
	 * 设置修订版本
	 * @param appVersion 当前的二级版本
	 */
	public static native void setRevisedVersion(String appVersion);

	/**
	 * 上报逐帧的数据
	 * @param bizFPS
	 */
	public static native void postFrame(float bizFPS);

	/**
	 * 上报主角的位置
	 * @param posX
	 * @param posY
	 * @param posZ
	 * @param rotX
	 * @param rotY
	 * @param rotZ
	 */
	public static native void postCoordinates(float posX, float posY, float posZ, float rotX, float rotY, float rotZ);

	/**
	 * 排除标记：开始
	 */
	public static native void beignExclude();

	/**
	 * 排除标记：结束
	 */
	public static native void endExclude();

	/**
	 * 上报注册好的state字段
	 * @param id
	 * @param type
	 * @param value
	 */
	public static native void postValue1F(String id, String type, float value);
	/**
	 * Each value shape has its own method name rather than a Java overload. Unique names let JNI
	 * bind the short symbol form, while overloading them would require the longer symbol names
	 * that carry the mangled argument signature.
	 */
	public static native void postValue2F(String id, String type, float x, float y);
	public static native void postValue3F(String id, String type, float x, float y, float z);
	public static native void postValue1I(String id, String type, int value);
	public static native void postValue2I(String id, String type, int x, int y);
	public static native void postValue3I(String id, String type, int x, int y, int z);
	public static native void postValueS(String id, String type, String value);

	/**
	 * 上报 tag和group
	 * @param id
	 */
	public static native void beginTupleWrap(String id);
	public static native void endTupleWrap();

	/**
	 * 上报FB数据
	 * @param status
	 * @param detail
	 */
	public static native void postFbStatus(int status, String detail);

	/**
	 * 上报Pss值
	 * @param total
	 * @param datadata
	 */
	public static native void postPssValue(int total, int datadata);

	/**
	 * 上报流量数据
	 * @param rx_bytes
	 * @param tx_bytes
	 * @param rx_packets
	 * @param tx_packets
	 */
	public static native void postNetTraffic(long rx_bytes, long tx_bytes, long rx_packets, long tx_packets);

	/**
	 * 上报电量数据
	 * @param level0
	 * @param level1
	 * @param charge_status
	 * @param health
	 * @param max_current
	 * @param avg_current
	 * @param voltage
	 * @param temperature
	 */
	public static native void postBatteryInfo(int level0, int level1, int charge_status, int health, int max_current, int avg_current, int voltage, int temperature);

	/**
	 * 上报cpu频率信息
	 * @param curFreqs
	 */
	public static native void postCpuCurFreqs(int[] curFreqs);

	/**
	 * 设置设备等级
	 * @param videoPixelBit
	 */
	public static native void setDeviceClass(int videoPixelBit);

	/**
	 * 由TDM上报的数据包, 由Native侧封装发送
	 * @param toAddress
	 * @param uin
	 * @param festivalLifeCycle
	 * @param paramSource
	 * @param level_0
	 * @param level_1
	 * @param result
	 */
	public static native void packetAndSendByTDM(String toAddress, int uin, int festivalLifeCycle, int paramSource, String level_0, int level_1, long result, int function_0, int function_1, String byte_0, String byte_1, String byte_2, String byte_3);

//-----------------------------------------------------------
// CCS(cloud control service)
//-----------------------------------------------------------
	public static native void initNativeCCService();

	/**
	 * The same unique-name rule covers these typed getters. The caller chooses one by the Java
	 * type of the value it wants, and defValue is passed across with that same type.
	 */
	public static native int getIntByCCService(String keyName, int defValue);

	public static native long getLongByCCService(String keyName, long defValue);

	public static native double getDoubleByCCService(String keyName, double defValue);

	public static native boolean getBoolByCCService(String keyName, boolean defValue);

	public static native String getStringByCCService(String keyName, String defValue);

	/**
	 * Called from the APMCCStrategy constructor. The strategy's fields are private and have no
	 * setters, so native code must set them by field name and JNI type. Renaming a field or
	 * changing its type there breaks this fill.
	 */
	public static native void initNativeCCStrategy(APMCCStrategy strategy);

//-----------------------------------------------------------
// platform interfaces
//-----------------------------------------------------------
	public static native String getPlatformInfo();

	public static native int getNativeFrames();

//-----------------------------------------------------------
// U3D Callback
//-----------------------------------------------------------

	public static native void TApmOnMarkLevelLoad(String s);

	public static native void TApmOnSetQuality(String s);

	public static native void TApmOnLog(String s);

	public static native void TApmOnFpsNotify(String s);

//-----------------------------------------------------------
// QP
//-----------------------------------------------------------

	public static native void enableDebugMode();

	public static native void enableVerboseMode();

//-----------------------------------------------------------
// Time Alignment
// 时间校准接口
//-----------------------------------------------------------
	public static native void syncServerTime(long serverTime, long localTime);

//-----------------------------------------------------------
// Android Only
//-----------------------------------------------------------
	public static native void postMemoryStatus(int monitor, int critical, int low);

	public static native void readMmap();

//-----------------------------------------------------------
// cpu, resource and startup reporting
//-----------------------------------------------------------
	public static native void postCpuAndRes(String app_uuid, String componentName);

	public static native void postStartUpTime(long launchTime, long fetchTime);

//-----------------------------------------------------------
//native log redirect
//-----------------------------------------------------------
	public static native void nativeLogger(int level, String log);
}
