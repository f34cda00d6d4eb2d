/*
 * Forwards each query to SystemInfoCollector and changes only its form: the screen resolution and
 * maximum CPU frequency become strings, the two CPU rates are scaled by 100, and GPU usage is
 * truncated to a long.
 */
package com.tencent.gcloud.gpm.gem.base.sys;

import android.content.Context;

import java.util.Map;

/**
 * The device and process figures the collectors report, in their units, read through
 * SystemInfoCollector. CPU rates are in hundredths of a percent (0..10000).
 */
public class SystemInfo {

    public static String getScreenResolution(Context context) {
        SystemInfoCollector.ScreenResolution resolution = SystemInfoCollector.getScreenResolution(context);
        // The string's format is whatever ScreenResolution.toString produces.
        return resolution.toString();
    }

    public static String getMaxCpuFreq() {
        return String.valueOf(SystemInfoCollector.cpuMaxFreq());
    }

    public static Map<String, String> getCpuInfo() {
        return SystemInfoCollector.cpuInfos();
    }

    public static int getNumberOfCores() {
        return SystemInfoCollector.availableProcessors();
    }

    public static long getTotalMemory(Context context) {
        return SystemInfoCollector.totalMemoryInMB(context);
    }

    public static long getAvailableMemory(Context context) {
        return SystemInfoCollector.availableMemoryInMB(context);
    }

    public static long getProcessMemory(Context context) {
        // The context is not passed on; the figure is this process's own memory.
        return SystemInfoCollector.myMemoryInMB();
    }

    public static long getTotalExternalStorage(Context context) {
        return SystemInfoCollector.totalExternalStorageInMB(context);
    }

    public static long getFreeExternalStorage(Context context) {
        return SystemInfoCollector.freeExternalStorageInMB(context);
    }

    public static long getTraffic() {
        return SystemInfoCollector.myTrafficInB();
    }

    public static int getBatteryTemperature(Context context) {
        return SystemInfoCollector.batteryTemperature(context);
    }

    public static float getTotalCPURate() {
        // Scaling by 100 turns a collector rate of 37.5 into 3750, the hundredths the class
        // comment describes.
        return SystemInfoCollector.totalCpuUsageRate() * 100;
    }

    public static float getProcessCPURate() {
        return SystemInfoCollector.myCpuUsageRate() * 100;
    }

    public static long getCPUTemperature() {
        return SystemInfoCollector.cpuTemperature();
    }

    public static long getGPUTemperature() {
        return SystemInfoCollector.gpuTemperature();
    }

    public static long getGPUUsage() {
        // The cast drops the fraction, e.g. 42.9 becomes 42.
        return (long) SystemInfoCollector.gpuUsageRate();
    }
}
