/*
 * Reads device and process metrics on Android from the kernel's /proc and /sys text files and from
 * framework services. It covers CPU count, per-core maximum frequency, cpuinfo fields, system and
 * own-process CPU usage, thermal-zone and battery temperatures, GPU load, memory, proportional set
 * size, network traffic, screen size and storage. Some values are computed on the first call and
 * kept in static fields; others are read fresh each time. The caches chain: cpuMaxFreq() reads
 * cpuMaxFreqs(), which sizes its array from availableProcessors(). Failures are logged through
 * GPMLogger and come back as -1, or as an object holding -1.
 */
package com.tencent.gcloud.gpm.gem.base.sys;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.gcloud.gpm.gem.base.utils.CollectionCompat;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SystemInfoCollector {

    private static final int NUM_NOT_SET = -2;
    /**
     * Fallback processor count, used when the CPU directory listing fails.
     */
    private static final int NUM_DEFAULT = 1;
    /**
     * Marks a cache that has not been filled yet. It differs from VALUE_GET_FAILED (-1), so a
     * failed lookup is cached as -1 like any other result and is not retried on later calls.
     */
    private static final int VALUE_NOT_SET = -2;
    private static final int VALUE_GET_FAILED = -1;

    private static final String UTF8_CHARSET = "UTF-8";

    private static final String CPU_ABS_DIR = "/sys/devices/system/cpu/";
    private static final String CPU_FILE_PREFIX = "cpu";
    private static final String CPU_MAX_FREQ_REL_DIR = "/cpufreq/cpuinfo_max_freq";
    private static final String CPU_INFO_ABS_DIR = "/proc/cpuinfo";
    private static final String CPU_INFO_SPLITTER = ":";
    private static final String CPU_MODEL_KEY = "Hardware";
    private static final String STAT_ABS_DIR = "/proc/stat";
    private static final String MY_STAT_ABS_DIR = "/proc/self/stat";
    /**
     * Default sleep between the two /proc/stat samples taken by the CPU usage methods, in
     * milliseconds.
     */
    private static final long USAGE_RATE_CAL_INTERVAL_MILLS_DEFAULT = 300;
    /**
     * Both thermal paths go through getTemperature, which reads the file's first line and rescales
     * it with correctTemperatureFrom0to100.
     */
    private static final String CPU_TEMPERATURE_ABS_DIR = "/sys/devices/virtual/thermal/thermal_zone0/temp";
    private static final String GPU_TEMPERATURE_ABS_DIR = "/sys/class/thermal/thermal_zone10/temp";

    private static final String MEM_INFO_ABS_DIR = "/proc/meminfo";

    private static final String GET_PSS_METHOD_NAME = "getPss";

    /**
     * Cached processor count, filled on the first availableProcessors() call.
     */
    private static int sAvailableProcessors = VALUE_NOT_SET;
    public static int availableProcessors() {
        if (VALUE_NOT_SET == sAvailableProcessors) {
            sAvailableProcessors = getAvailableProcessors();
        }
        return sAvailableProcessors;
    }
    private static int getAvailableProcessors() {
        // API 17 and up asks the runtime. Older releases count the CPU entries under /sys instead.
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            // Android 4.2起支持直接获取availableProcessors
            return Runtime.getRuntime().availableProcessors();
        } else {
            // Android 4.2之前不支持直接获取availableProcessors，所以只能通过CPU文件间接获取
            return getAvailableProcessorsBeforeJBMR1();
        }
    }
    /**
     * Starts from NUM_DEFAULT (1). If listFiles returns null or throws, that 1 is the result, so
     * the count is never 0 from this path.
     */
    private static int getAvailableProcessorsBeforeJBMR1() {
        int availableProcessors = NUM_DEFAULT;
        try {
            // With entries cpu0 through cpu7 plus cpufreq and cpuidle, only the eight cpuN names
            // pass the filter, giving 8.
            File[] cpuFiles = new File(CPU_ABS_DIR).listFiles(new CpuFileFilter());
            // 获取不到文件列表时返回默认值
            if (null != cpuFiles) {
                availableProcessors = cpuFiles.length;
            }
        } catch (Exception e) {
            GPMLogger.w(e, "getAvailableProcessorsBeforeJBMR1 failed");
        }
        return availableProcessors;
    }
    private static class CpuFileFilter implements FileFilter {
        /**
         * matches() must cover the whole name, so "cpu12" is accepted while "cpufreq", "cpuidle"
         * and a bare "cpu" are rejected.
         */
        private Pattern mCpuFilePattern = Pattern.compile(CPU_FILE_PREFIX + "[0-9]+");

        @Override
        public boolean accept(File pathname) {
            return mCpuFilePattern.matcher(pathname.getName()).matches();
        }
    }

    private static int sCpuMaxFreq = VALUE_NOT_SET;
    private static int[] sCpuMaxFreqs = null;
    /**
     * The highest per-core maximum, cached once. Because failure is -1 rather than VALUE_NOT_SET,
     * a failed first read stays cached.
     */
    public static int cpuMaxFreq() {
        if (VALUE_NOT_SET == sCpuMaxFreq) {
            sCpuMaxFreq = getCpuMaxFreq();
        }
        return sCpuMaxFreq;
    }
    private static int getCpuMaxFreq() {
        // Starts at -1, so an empty array or all-failed cores give -1. For {1804800, -1, 2419200},
        // the result is 2419200.
        int cpuMaxFreq = VALUE_GET_FAILED;
        int[] cpuMaxFreqs = cpuMaxFreqs();
        for (int maxFreq : cpuMaxFreqs) {
            if (maxFreq > cpuMaxFreq) {
                cpuMaxFreq = maxFreq;
            }
        }
        return cpuMaxFreq;
    }
    /**
     * Returns the same cached array on every call, so a caller that writes into it changes what
     * later callers see.
     */
    public static int[] cpuMaxFreqs() {
        if (null == sCpuMaxFreqs) {
            sCpuMaxFreqs = getCpuMaxFreqs();
        }
        return sCpuMaxFreqs;
    }
    /**
     * Builds one slot per processor, in index order, from each core's cpuinfo_max_freq file. The
     * kernel reports this value in kHz.
     */
    private static int[] getCpuMaxFreqs() {
        int availableProcessors = availableProcessors();
        // The loop below overwrites every slot, so a core whose file can't be read ends at -1
        // rather than 0.
        int[] cpuMaxFreqs = new int[availableProcessors];
        for (int i = 0; i < availableProcessors; i++) {
            cpuMaxFreqs[i] = 0;
        }

        for (int processor = 0; processor < availableProcessors; processor++) {
            BufferedReader maxFreqReader = null;
            int maxFreq = VALUE_GET_FAILED;
            try {
                // For processor 0 this is /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq. A
                // missing file, such as an offline core, throws here and is logged.
                String maxFreqFileDir = CPU_ABS_DIR + CPU_FILE_PREFIX + processor + CPU_MAX_FREQ_REL_DIR;
                maxFreqReader = new BufferedReader(new InputStreamReader(new FileInputStream(maxFreqFileDir), UTF8_CHARSET));
                if (null != maxFreqReader) {
                    // An empty file makes readLine return null, and parseInt then throws, so the
                    // slot keeps -1.
                    maxFreq = Integer.parseInt(maxFreqReader.readLine());
                }
            } catch (Exception e) {
                GPMLogger.w(e, "getCpuMaxFreqs for processor " + processor + " failed");
            } finally {
                if (null != maxFreqReader) {
                    try {
                        maxFreqReader.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
            // Assigned after the finally block, so each index gets either its parsed value or -1
            // and never stays unset.
            cpuMaxFreqs[processor] = maxFreq;
        }

        return cpuMaxFreqs;
    }

    private static String sCpuModel = null;
    private static Map<String, String> sCpuInfos = null;
    public static String cpuModel() {
        if (null == sCpuModel) {
            sCpuModel = getCpuModel();
        }
        return sCpuModel;
    }
    /**
     * Unlike cpuModel(), this public method re-reads /proc/cpuinfo on every call. It yields the
     * string "-1" when no "Hardware" line exists.
     */
    public static String getCpuModel() {
        String cpuModel = getCpuInfos().get(CPU_MODEL_KEY);
        if (null == cpuModel) {
            cpuModel = String.valueOf(VALUE_GET_FAILED);
        }
        return cpuModel;
    }
    public static Map<String, String> cpuInfos() {
        if (null == sCpuInfos) {
            sCpuInfos = getCpuInfos();
        }
        return sCpuInfos;
    }
    /**
     * Builds a map from /proc/cpuinfo "key : value" lines. On multi-core output the same keys
     * repeat per processor block, and later lines overwrite earlier ones, so the last block's
     * values win.
     */
    private static Map<String, String> getCpuInfos() {
        Map<String, String> cpuInfos = CollectionCompat.createMap();
        BufferedReader cpuInfoReader = null;
        try {
            cpuInfoReader = new BufferedReader(new InputStreamReader(new FileInputStream(CPU_INFO_ABS_DIR), UTF8_CHARSET));
            String cpuInfo;
            while (null != (cpuInfo = cpuInfoReader.readLine())) {
                // Split on every colon. A line like "processor\t: 0" yields ["processor\t", " 0"],
                // while a line whose value also holds a colon yields more than two parts.
                String[] rawKeyAndValue = cpuInfo.split(CPU_INFO_SPLITTER);
                // Only exact key/value pairs are kept. A key with an empty value ("x\t:") splits
                // to length 1 because trailing empty strings are dropped, so it is skipped too.
                if (2 == rawKeyAndValue.length) {
                    String rawKey = rawKeyAndValue[0];
                    String rawValue = rawKeyAndValue[1];
                    if (null != rawKey && null != rawValue) {
                        // Trimming removes the tabs and spaces around the colon, so "Hardware\t:
                        // X" is stored under "Hardware".
                        cpuInfos.put(rawKey.trim(), rawValue.trim());
                    }
                }
            }
        } catch (Exception e) {
            // On a read error, the entries parsed before the failure are still returned, possibly
            // as an empty map.
            GPMLogger.w(e, "getCpuInfos failed");
        } finally {
            if (null != cpuInfoReader) {
                try {
                    cpuInfoReader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return cpuInfos;
    }

    public static float totalCpuUsageRate() {
        return getTotalCpuUsageRate(USAGE_RATE_CAL_INTERVAL_MILLS_DEFAULT);
    }
    /**
     * Takes two /proc/stat samples calInterval milliseconds apart and returns the busy share of
     * all CPU time in that window as a percentage, or -1. The calling thread blocks for the whole
     * interval.
     */
    public static float getTotalCpuUsageRate(long calIntervalMills) {
        // Negative intervals are refused. Zero is allowed but usually leaves totalDiff at 0, which
        // also returns -1.
        if (0 > calIntervalMills) {
            return -1;
        }

        float totalCpuUsageRate = -1;
        try {
            // 第一次获取
            TotalCpuStatInfo totalCpuStatInfo1 = TotalCpuStatInfo.get();
            // When the read failed, every field is -1, so the sum is negative. This check and the
            // one on total1 catch that case.
            long cpuTotal1 = totalCpuStatInfo1.getCpuTotal();
            if (0 > cpuTotal1) {
                // 获取CPU使用率失败
                return totalCpuUsageRate;
            }
            long total1 = totalCpuStatInfo1.getTotal();
            if (0 > total1) {
                // 获取CPU使用率失败
                return totalCpuUsageRate;
            }

            // 保存两次数据获取之间的间隔
            try {
                // An ordinary wakeup falls through to the second sample. Any other exception is
                // only logged and sampling continues.
                Thread.sleep(calIntervalMills);
            } catch (InterruptedException e) {
                // The caller is stopping this thread: no rate, and the interrupt is kept.
                Thread.currentThread().interrupt();
                return totalCpuUsageRate;
            } catch (Exception e) {
                GPMLogger.w(e, "getTotalCpuUsageRate failed");
            }

            // 第二次获取
            TotalCpuStatInfo totalCpuStatInfo2 = TotalCpuStatInfo.get();
            long cpuTotal2 = totalCpuStatInfo2.getCpuTotal();
            if (0 > cpuTotal2) {
                // 获取CPU使用率失败
                return totalCpuUsageRate;
            }
            long total2 = totalCpuStatInfo2.getTotal();
            if (0 > total2) {
                // 获取CPU使用率失败
                return totalCpuUsageRate;
            }

            // 计算CPU使用率
            long totalDiff = total2 - total1;
            // The counters did not advance, for example with a zero interval. Dividing would give
            // NaN or infinity, so -1 is returned.
            if (0 == totalDiff) {
                // 数据两次获取间隔过短，CPU使用率计算误差太大
                return totalCpuUsageRate;
            }
            // Example: total goes 1000→1400 (diff 400) and busy goes 300→400 (diff 100), so
            // 100*100/400.0 = 25.0. 100*cpuTotalDiff is multiplied as a long before the float
            // division.
            long cpuTotalDiff = cpuTotal2 - cpuTotal1;
            // 强制转类型，否则就会变成long与long做除法，结果为0
            totalCpuUsageRate = (100 * cpuTotalDiff) / (0.0f + totalDiff);
        } catch (Exception e) {
            GPMLogger.w(e, "getTotalCpuUsageRate failed");
        }
        return totalCpuUsageRate;
    }
    public static float myCpuUsageRate() {
        return getMyCpuUsageRate(USAGE_RATE_CAL_INTERVAL_MILLS_DEFAULT);
    }
    /**
     * Same two-sample scheme, but the numerator is this process's CPU time from /proc/self/stat.
     * The denominator is the whole system's time, so the percentage is relative to all cores.
     * Example: process diff 50 over system diff 400 gives 12.5.
     */
    public static float getMyCpuUsageRate(long calIntervalMills) {
        if (0 > calIntervalMills) {
            return -1;
        }

        float myCpuUsageRate = -1;
        try {
            // 第一次获取
            TotalCpuStatInfo totalCpuStatInfo1 = TotalCpuStatInfo.get();
            long total1 = totalCpuStatInfo1.getTotal();
            if (0 > total1) {
                // 获取CPU使用率失败
                return myCpuUsageRate;
            }
            // System and process samples are taken back to back, so both deltas span the same
            // sleep.
            MyCpuStatInfo myCpuStatInfo1 = MyCpuStatInfo.get();
            long myCpuTotal1 = myCpuStatInfo1.getCpuTotal();
            if (0 > myCpuTotal1) {
                // 获取CPU使用率失败
                return myCpuUsageRate;
            }

            // 保存两次数据获取之间的间隔
            try {
                Thread.sleep(calIntervalMills);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return myCpuUsageRate;
            } catch (Exception e) {
                GPMLogger.w(e, "getMyCpuUsageRate failed");
            }

            // 第二次获取
            TotalCpuStatInfo totalCpuStatInfo2 = TotalCpuStatInfo.get();
            long total2 = totalCpuStatInfo2.getTotal();
            if (0 > total2) {
                // 获取CPU使用率失败
                return myCpuUsageRate;
            }
            MyCpuStatInfo myCpuStatInfo2 = MyCpuStatInfo.get();
            long myCpuTotal2 = myCpuStatInfo2.getCpuTotal();
            if (0 > myCpuTotal2) {
                // 获取CPU使用率失败
                return myCpuUsageRate;
            }

            // 计算CPU使用率
            long totalDiff = total2 - total1;
            if (0 == totalDiff) {
                // 数据两次获取间隔过短，计算出的CPU使用率误差太大
                return myCpuUsageRate;
            }
            // getCpuTotal includes cutime and cstime, so time of waited-for child processes counts
            // toward this process.
            long myCpuTotalDiff = myCpuTotal2 - myCpuTotal1;
            // 强制转类型，否则就会变成long与long做除法，结果为0
            myCpuUsageRate = (100 * myCpuTotalDiff) / (0.0f + totalDiff);
        } catch (Exception e) {
            GPMLogger.w(e, "getTotalCpuUsageRate failed");
        }
        return myCpuUsageRate;
    }
    /**
     * Parses the aggregate first line of /proc/stat into jiffy counters. getCpuTotal leaves out
     * idle while getTotal includes it, and the usage methods divide their deltas.
     */
    private static class TotalCpuStatInfo {
        private static final int MIN_CPU_STAT_ITEM_NUM = 9;
        /**
         * Shared array of 9 nulls, handed back when the line is missing or too short. The
         * constructor's indices then stay in bounds and every field becomes -1.
         */
        private static final String[] INVALID_RAW_CPU_STAT_ITEMS = new String[MIN_CPU_STAT_ITEM_NUM];
        public static TotalCpuStatInfo get() {
            BufferedReader cpuStatInfoReader = null;
            try {
                cpuStatInfoReader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(STAT_ABS_DIR), UTF8_CHARSET));
                return new TotalCpuStatInfo(cpuStatInfoReader.readLine());
            } catch (Exception e) {
                GPMLogger.d("get total cpu stat info failed");
                return new TotalCpuStatInfo(null);
            } finally {
                if (null != cpuStatInfoReader) {
                    try {
                        cpuStatInfoReader.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        /**
         * A null line (read failure) yields the null array, so all seven fields are -1.
         */
        private TotalCpuStatInfo(String cpuStatLine) {
            String[] rawCpuStatItems = CpuStatInfoHelper.buildRawCpuStatItems(
                    cpuStatLine, MIN_CPU_STAT_ITEM_NUM, INVALID_RAW_CPU_STAT_ITEMS);
            // The indices assume the aggregate line starts with "cpu" followed by two spaces. The
            // single-space split therefore puts an empty item at index 1 and user time at index 2,
            // up to softirq at index 8.
            user = CpuStatInfoHelper.buildCpuStatItem(rawCpuStatItems[2]);
            nice = CpuStatInfoHelper.buildCpuStatItem(rawCpuStatItems[3]);
            system = CpuStatInfoHelper.buildCpuStatItem(rawCpuStatItems[4]);
            idle = CpuStatInfoHelper.buildCpuStatItem(rawCpuStatItems[5]);
            iowait = CpuStatInfoHelper.buildCpuStatItem(rawCpuStatItems[6]);
            irq = CpuStatInfoHelper.buildCpuStatItem(rawCpuStatItems[7]);
            softirq = CpuStatInfoHelper.buildCpuStatItem(rawCpuStatItems[8]);
        }

        public final long user;
        public final long nice;
        public final long system;
        public final long idle;
        public final long iowait;
        public final long irq;
        public final long softirq;

        /**
         * Sum of the non-idle counters. Fields after softirq on the line are not read.
         */
        public long getCpuTotal() {
            return user + nice + system + iowait + irq + softirq;
        }

        public long getTotal() {
            return user + nice + system + idle + iowait + irq + softirq;
        }
    }
    /**
     * Parses /proc/self/stat. Indices 13 to 16 of the space split are utime, stime, cutime and
     * cstime; at least 17 items are required.
     */
    private static class MyCpuStatInfo {
        private static final int MIN_CPU_STAT_ITEM_NUM = 17;
        private static final String[] INVALID_RAW_CPU_STAT_ITEMS = new String[MIN_CPU_STAT_ITEM_NUM];
        public static MyCpuStatInfo get() {
            BufferedReader cpuStatInfoReader = null;
            try {
                cpuStatInfoReader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(MY_STAT_ABS_DIR), UTF8_CHARSET));
                return new MyCpuStatInfo(cpuStatInfoReader.readLine());
            } catch (Exception e) {
                GPMLogger.w(e, "get my cpu stat info failed");
                return new MyCpuStatInfo(null);
            } finally {
                if (null != cpuStatInfoReader) {
                    try {
                        cpuStatInfoReader.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        /**
         * As with TotalCpuStatInfo, a null line or a short split gives all four fields -1.
         */
        private MyCpuStatInfo(String cpuStatLine) {
            String[] rawCpuStatItems = CpuStatInfoHelper.buildRawCpuStatItems(
                    cpuStatLine, MIN_CPU_STAT_ITEM_NUM, INVALID_RAW_CPU_STAT_ITEMS);
            utime = CpuStatInfoHelper.buildCpuStatItem(rawCpuStatItems[13]);
            stime = CpuStatInfoHelper.buildCpuStatItem(rawCpuStatItems[14]);
            cutime = CpuStatInfoHelper.buildCpuStatItem(rawCpuStatItems[15]);
            cstime = CpuStatInfoHelper.buildCpuStatItem(rawCpuStatItems[16]);
        }
        public final long utime;
        public final long stime;
        public final long cutime;
        public final long cstime;

        /**
         * Only the process's own user and system time, without the waited-for children that
         * getCpuTotal adds.
         */
        public long getCurrentThreadCpuTotal() {
            return utime + stime;
        }

        /**
         * Used by getMyCpuUsageRate. It is negative whenever all four fields failed.
         */
        public long getCpuTotal() {
            return utime + stime + cutime + cstime;
        }
    }
    private static class CpuStatInfoHelper {
        private static final String CPU_STAT_ITEM_SPLITTER = " ";
        /**
         * Returns the split items if there are at least minItemNum of them. Otherwise it returns
         * the caller's placeholder array, whose null entries turn into -1.
         */
        public static String[] buildRawCpuStatItems(String cpuStatLine,
                                                    int minItemNum, String[] invalidRawCpuStatItems) {
            if (null == cpuStatLine) {
                return invalidRawCpuStatItems;
            }
            // Splitting on one space turns a run of spaces into empty items, which
            // buildCpuStatItem turns into -1.
            String[] rawCpuStatItems = cpuStatLine.split(CPU_STAT_ITEM_SPLITTER);
            if (minItemNum > rawCpuStatItems.length) {
                return invalidRawCpuStatItems;
            }
            return rawCpuStatItems;
        }
        /**
         * Null or non-numeric text gives -1 (VALUE_GET_FAILED) instead of throwing, so a bad field
         * never aborts the constructor.
         */
        public static long buildCpuStatItem(String rawCpuStatItem) {
            if (null == rawCpuStatItem) {
                return VALUE_GET_FAILED;
            }
            try {
                return Long.parseLong(rawCpuStatItem);
            } catch (Exception e) {
                return VALUE_GET_FAILED;
            }
        }
    }

    public static long cpuTemperature() {
        return getTemperature(CPU_TEMPERATURE_ABS_DIR);
    }
    public static long gpuTemperature() {
        return getTemperature(GPU_TEMPERATURE_ABS_DIR);
    }
    /**
     * Reads the first line of a thermal file and returns it rescaled, or -1 if the file can't be
     * opened or parsed.
     */
    private static long getTemperature(String temperatureAbsDir) {
        BufferedReader temperatureReader = null;
        long temperature = VALUE_GET_FAILED;
        try {
            temperatureReader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(temperatureAbsDir), UTF8_CHARSET));
            // readLine returns null for an empty file, and parseLong(null) then throws inside
            // getTemperatureFromRaw, giving -1.
            String rawCpuTemperature = temperatureReader.readLine();
            temperature = getTemperatureFromRaw(rawCpuTemperature);
        } catch (Exception e) {
            GPMLogger.w(e, "getTemperature failed");
        } finally {
            if (null != temperatureReader) {
                try {
                    temperatureReader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return temperature;
    }
    private static long getTemperatureFromRaw(String rawTemperature) {
        long temperature = VALUE_GET_FAILED;
        try {
            temperature = correctTemperatureFrom0to100(Long.parseLong(rawTemperature));
        } catch (Exception e) {
            GPMLogger.w(e, "getTemperatureFromRaw failed");
        }
        return temperature;
    }
    /**
     * Scales a raw reading down by a power of ten so it lands in a 0–100 style range. Negative
     * input gives -1.
     */
    private static long correctTemperatureFrom0to100(long temperature) {
        if (0 > temperature) {
            return VALUE_GET_FAILED;
        }
        try {
            // 计算数字位数
            long base = (long) Math.pow(10, (int) Math.log10(Math.max((temperature - 1) / 10, 1)));
            // Readings from 1 to 100 pass through unchanged. Example: t=1000 gives 99, base 10,
            // result 100. Just past a boundary, t=101 gives base 10 and 10.
            return temperature / base;
        } catch (Exception e) {
            GPMLogger.w(e, "correctTemperatureFrom0to100 failed");
            return VALUE_GET_FAILED;
        }
    }

    /* 获取GPU使用率，支持高通芯片及MTK(Mali)芯片 */
    public static float gpuUsageRate() {
        // The processor variant is picked once, when Processor is first initialised, and reused
        // for every later call.
        return Processor.MY_PROCESSOR.getGpuUsageRate();
    }
    private static class Processor {
        /**
         * Set during class initialisation, so the file-existence checks run on the first
         * gpuUsageRate() call, not at startup.
         */
        public static final Processor MY_PROCESSOR = findMyProcessor();
        /**
         * Default for devices with neither known GPU file, and the value the subclasses fall back
         * to on any failure.
         */
        public float getGpuUsageRate() {
            return -1;
        }
        /**
         * The Qualcomm kgsl file is checked first. If both files exist, the Mali path is never
         * used.
         */
        private static Processor findMyProcessor() {
            Processor myProcessor = QualcommProcessor.buildIfSupported();
            if (null != myProcessor) {
                return myProcessor;
            }
            myProcessor = MTKProcessor.buildIfSupported();
            if (null != myProcessor) {
                return myProcessor;
            }
            return new Processor();
        }

        private static class QualcommProcessor extends Processor {
            private QualcommProcessor() {
            }
            static Processor buildIfSupported() {
                // The variant is chosen only by whether the file exists. Readability is first
                // tested when getGpuUsageRate opens it.
                if (new File(GPU_BUSY_ABS_DIR).exists()) {
                    return new QualcommProcessor();
                }
                return null;
            }
            private static final String GPU_BUSY_ABS_DIR = "/sys/class/kgsl/kgsl-3d0/gpubusy";
            private static final String GPU_BUSY_INFO_SPLITTER = "\\s+";
            @Override
            public float getGpuUsageRate() {
                BufferedReader gpuBusyReader = null;
                try {
                    gpuBusyReader = new BufferedReader(new InputStreamReader(
                            new FileInputStream(GPU_BUSY_ABS_DIR), UTF8_CHARSET));
                    String gpuBusyLine = gpuBusyReader.readLine();
                    if (null != gpuBusyLine) {
                        // The line holds busy and total counts separated by whitespace. For "2500
                        // 10000" the result is 100*2500/10000 = 25.0.
                        String[] rawGpuBusyInfos = gpuBusyLine.split(GPU_BUSY_INFO_SPLITTER);
                        long gpuBusyTime = Long.parseLong(rawGpuBusyInfos[0]);
                        long gpuTotalTime = Long.parseLong(rawGpuBusyInfos[1]);
                        // A zero total skips the division and drops to the -1 default. A line with
                        // fewer than two items throws and is logged.
                        if (0 != gpuTotalTime) {
                            return 100.0f * gpuBusyTime / gpuTotalTime;
                        }
                    }
                } catch (Exception e) {
                    GPMLogger.w(e, "getGpuUsageRate failed");
                } finally {
                    if (null != gpuBusyReader) {
                        try {
                            gpuBusyReader.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
                return super.getGpuUsageRate();
            }
        }
        private static class MTKProcessor extends Processor {
            private MTKProcessor() {
            }
            static Processor buildIfSupported() {
                if (new File(UTILIZATION_ABS_DIR).exists()) {
                    return new MTKProcessor();
                }
                return null;
            }
            private static final String UTILIZATION_ABS_DIR = "/proc/mali/utilization";
            @Override
            public float getGpuUsageRate() {
                BufferedReader utilizationReader = null;
                try {
                    utilizationReader = new BufferedReader(new InputStreamReader(
                            new FileInputStream(UTILIZATION_ABS_DIR), UTF8_CHARSET));
                    String utilizationLine = utilizationReader.readLine();
                    if (null != utilizationLine) {
                        // Takes the text between the first '=' and the next '/'. For "x=37/100"
                        // that is "37", giving 37.0. With no '=', indexOf gives -1, so the text
                        // starts at index 0.
                        final int beginIndex = utilizationLine.indexOf("=") + 1;
                        // With no '/' after beginIndex this is -1, substring throws, and the catch
                        // returns -1.
                        final int endIndex = utilizationLine.indexOf("/", beginIndex);
                        return Float.parseFloat(utilizationLine.substring(beginIndex, endIndex));
                    }
                } catch (Exception e) {
                    GPMLogger.w(e, "getGpuUsageRate failed");
                } finally {
                    if (null != utilizationReader) {
                        try {
                            utilizationReader.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
                return super.getGpuUsageRate();
            }
        }
    }

    /* 获取电池温度 */
    public static int batteryTemperature(Context context) {
        if (null == context) {
            return VALUE_GET_FAILED;
        }
        int batteryTemperature = VALUE_GET_FAILED;
        try {
            // A null receiver does not register anything. The call just returns the last sticky
            // ACTION_BATTERY_CHANGED intent, or null if none exists.
            Intent batteryIntent = context.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (null == batteryIntent) {
                return VALUE_GET_FAILED;
            }
            // 获取温度数据，单位为0.1摄氏度
            batteryTemperature = batteryIntent.getIntExtra("temperature", batteryTemperature);
            // The extra is in tenths of a degree Celsius. Integer division truncates, so 365
            // becomes 36.
            batteryTemperature /= 10;
        } catch (Exception e) {
            GPMLogger.w(e, "batteryTemperature failed");
        }
        return batteryTemperature;
    }

    /**
     * Cached once. A first call with a null context stores -1, and later calls return that -1 even
     * with a valid context.
     */
    private static long sTotalMemoryInMB = VALUE_NOT_SET;
    public static long totalMemoryInMB(Context context) {
        if (VALUE_NOT_SET == sTotalMemoryInMB) {
            sTotalMemoryInMB = getTotalMemoryInMB(context);
        }
        return sTotalMemoryInMB;
    }
    /**
     * API 16 and up read ActivityManager.MemoryInfo.totalMem. Older releases parse /proc/meminfo.
     */
    private static long getTotalMemoryInMB(Context context) {
        if (null == context) {
            return VALUE_GET_FAILED;
        }
        if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
            return getTotalMemoryInMBJB(context);
        } else {
            return getTotalMemoryInMBBeforeJB();
        }
    }
    @TargetApi(16)
    private static long getTotalMemoryInMBJB(Context context) {
        long totalMemoryInMB = VALUE_GET_FAILED;
        try {
            ActivityManager activityManager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null == activityManager) {
                return totalMemoryInMB;
            }
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // totalMem is in bytes, so 3,917,000,000 bytes gives 3735 MB after truncating division
            // by 1,048,576.
            totalMemoryInMB = memoryInfo.totalMem / (1024 * 1024);
        } catch (Exception e) {
            GPMLogger.w(e, "getTotalMemoryInMBJB failed");
        }
        return totalMemoryInMB;
    }
    private static long getTotalMemoryInMBBeforeJB() {
        BufferedReader memInfoReader = null;
        long totalMemoryInMB = VALUE_GET_FAILED;
        try {
            memInfoReader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(MEM_INFO_ABS_DIR), UTF8_CHARSET));
            // 只需要读出总内存的一行
            String memTotalLine = memInfoReader.readLine();
            // "(\\d+)"表示匹配一到多个数字
            Pattern memoryPattern = Pattern.compile("(\\d+)");
            // Only the first line is read, which the code takes to be the total. If the file is
            // empty, memTotalLine is null, the matcher throws, and -1 is returned.
            Matcher memMatcher = memoryPattern.matcher(memTotalLine);
            if (memMatcher.find()) {
                // 第一个分组中包含了匹配到的内存数字
                final String memString = memMatcher.group(1);
                // The value is in kB, so "MemTotal: 3825124 kB" gives 3825124/1024 = 3735 MB.
                totalMemoryInMB = Long.parseLong(memString) / 1024;
            }
        } catch (Exception e) {
            GPMLogger.w(e, "getTotalMemoryInMBBeforeJB failed");
        } finally {
            if (null != memInfoReader) {
                try {
                    memInfoReader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return totalMemoryInMB;
    }

    /* 获取系统可用内存 */
    public static long availableMemoryInMB(Context context) {
        if (null == context) {
            return VALUE_GET_FAILED;
        }
        // Not cached: each call queries ActivityManager again, so the value follows current
        // availability.
        long availableMemoryInMB = VALUE_GET_FAILED;
        try {
            ActivityManager activityManager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null == activityManager) {
                return availableMemoryInMB;
            }
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // availMem is in bytes and is converted to whole megabytes by truncating division.
            availableMemoryInMB = memoryInfo.availMem / (1024 * 1024);
        } catch (Exception e) {
            GPMLogger.w(e, "availableMemoryInMB failed");
        }
        return availableMemoryInMB;
    }

    public static long myMemoryInMB() {
        // Debug.getPss() reports kilobytes, so dividing by 1024 gives megabytes. The pre-4.0
        // branch returns -1 if the reflective lookup or call fails.
        if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
            // 4.0及以上系统使用Debug.getPss()接口获取当前进程实际占用内存
            return Debug.getPss() / 1024;
        } else {
            try {
                // 4.0以下通过反射调用Process.getPss()来获取
                Method getPssMethod = android.os.Process.class.getMethod(GET_PSS_METHOD_NAME, int.class);
                // invoke returns an Object, which the (long) cast unboxes before the kB to MB
                // division.
                return (long)getPssMethod.invoke(null, android.os.Process.myPid()) / 1024;
            } catch (Exception e) {
                return VALUE_GET_FAILED;
            }
        }
    }

    public static long myTrafficInB() {
        int myUid = android.os.Process.myUid();
        // Bytes received and sent by this app's UID. If either call returns
        // TrafficStats.UNSUPPORTED (-1), that value enters the sum unchanged.
        long rxInB = TrafficStats.getUidRxBytes(myUid);
        long txInB = TrafficStats.getUidTxBytes(myUid);
        return rxInB + txInB;
    }

    public static class ScreenResolution {
        public ScreenResolution(int widthInPx, int heightInPx) {
            this.widthInPx = widthInPx;
            this.heightInPx = heightInPx;
        }
        public final int widthInPx;
        public final int heightInPx;
        /**
         * Shared placeholder with both sides -1, returned for a null context, a missing
         * WindowManager or any exception.
         */
        public static final ScreenResolution INVALID_SCREEN_RESOLUTION = new ScreenResolution(VALUE_GET_FAILED, VALUE_GET_FAILED);
        @Override
        public String toString() {
            // Height comes first, so a 1080-wide by 2340-high display prints "2340x1080".
            return heightInPx + "x" + widthInPx;
        }
    }
    private static ScreenResolution sScreenResolution = null;
    public static ScreenResolution screenResolution(Context context) {
        // null is the only unfilled marker, and getScreenResolution never returns null, so the
        // first result is kept even when it is the invalid placeholder.
        return null == sScreenResolution ? (sScreenResolution = getScreenResolution(context)) : sScreenResolution;
    }
    public static ScreenResolution getScreenResolution(Context context) {
        if (null == context) {
            return ScreenResolution.INVALID_SCREEN_RESOLUTION;
        }
        try {
            WindowManager windowManager = (WindowManager)
                    context.getSystemService(Context.WINDOW_SERVICE);
            if (null == windowManager) {
                return ScreenResolution.INVALID_SCREEN_RESOLUTION;
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getMetrics fills the default display's current width and height, which depend on
            // orientation at the time of this first call.
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return new ScreenResolution(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } catch (Exception e) {
            GPMLogger.w(e, "GetScreenResolution failed");
            return ScreenResolution.INVALID_SCREEN_RESOLUTION;
        }
    }

    /* 获取内置存储空间大小 */
    private static long sTotalExternalStorageInMB = VALUE_NOT_SET;
    /**
     * Cached on first call. A null context on that call caches -1 for good.
     */
    public static long totalExternalStorageInMB(Context context) {
        if (VALUE_NOT_SET == sTotalExternalStorageInMB) {
            sTotalExternalStorageInMB = getTotalExternalStorageInMB(context);
        }
        return sTotalExternalStorageInMB;
    }
    private static long getTotalExternalStorageInMB(Context context) {
        if (null == context) {
            return VALUE_GET_FAILED;
        }
        long totalExternalStorageInMB = VALUE_GET_FAILED;
        try {
            // Measures the partition that holds the app's private files directory: total bytes
            // divided down to whole megabytes.
            totalExternalStorageInMB = context.getFilesDir().getTotalSpace() / (1024 * 1024);
        } catch (Exception e) {
            GPMLogger.w(e, "getTotalExternalStorageInMB failed");
        }
        return totalExternalStorageInMB;
    }

    /* 获取内置存储空余空间大小 */
    private static long sFreeExternalStorageInMB = VALUE_NOT_SET;
    /**
     * The free space is read again on every call, so it follows space used or freed.
     */
    public static long freeExternalStorageInMB(Context context) {
        // The static field is written but not read back here, since every call recomputes.
        sFreeExternalStorageInMB = getFreeExternalStorageInMB(context);
        return sFreeExternalStorageInMB;
    }
    private static long getFreeExternalStorageInMB(Context context) {
        if (null == context) {
            return VALUE_GET_FAILED;
        }
        long freeExternalStorageInMB = VALUE_GET_FAILED;
        try {
            // Free bytes on the partition holding the private files directory, truncated to
            // megabytes. An exception from getFilesDir leaves -1.
            freeExternalStorageInMB = context.getFilesDir().getFreeSpace() / (1024 * 1024);
        } catch (Exception e) {
            GPMLogger.w(e, "getFreeExternalStorageInMB failed");
        }
        return freeExternalStorageInMB;
    }

}
