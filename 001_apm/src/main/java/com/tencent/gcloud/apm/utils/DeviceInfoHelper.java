/*
 * Gathers a one-time description of the device and app and hands it to the native layer through
 * TApmNativeHelper. The constructor drives everything: initDeviceInfo first fills identifiers from
 * TDataMaster plus locale, internal storage, SDK level and ABI, then the constructor adds package
 * version, GPU, SoC, memory, CPU, external files dir and screen size, and finally pushes all of it
 * with initNativeDeviceInfo and nativeSetEngineInfo. The static helpers read /proc and /sys files
 * directly and can be called on their own. getCpuFreq keeps its result in the static sCPUFreqPair,
 * so later calls in the same process reuse it.
 */
package com.tencent.gcloud.apm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.gcloud.apm.apm.EngineMetaInfoHandler;
import com.tencent.gcloud.apm.jni.TApmNativeHelper;
import com.tencent.gcloud.apm.share.TGPAHelper;
import com.tencent.tdm.TDataMaster;
import com.tencent.tdm.device.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DeviceInfoHelper {
    /**
     * Fields carrying DeviceAnnotation are filled reflectively by initDeviceInfo, using the
     * annotation value as the TDataMaster key. They must stay public, because Class.getFields only
     * returns public fields; a non-public annotated field would silently keep its default.
     */
    @DeviceAnnotation("AndroidID")
    public String mAndroidId = "";
    public String mBrand = "";
    public String mModel = "";
    public String mBundleId = "";
    public long mCpuCore = 0;
    public long mMaxCpuFreq = 0;
    public long mMinCpuFreq = 0;
    public String mCpuName = "";
    public String mSysVersion = "";
    public long mTotalMem = 0;
    @DeviceAnnotation("DeviceID")
    public String mDeviceId = "";
    @DeviceAnnotation("MacAddr")
    public String mMacAddr = "";
    @DeviceAnnotation("TotalSpace")
    public long mTotalSpace;
    @DeviceAnnotation("UUID")
    public String mUUID = "";
    @DeviceAnnotation("QIMEI")
    public String mQIMEI = "";
    /**
     * Needed by initDeviceInfo for storage and GPU queries, so it is assigned before
     * initDeviceInfo runs.
     */
    private Context mContext;
    private String mCountry = "";
    private String mTimeZone = "";
    /**
     * Internal storage total and available in MB, narrowed from the long pair that
     * GetInternalFlashSz returns.
     */
    private int mIfSz;
    private int mIfAvailableSz;
    /**
     * External storage sizes are passed to native code but are only ever set to 0 here;
     * getExternalFlashSz is not used to fill them.
     */
    private int mEfSz;
    private int mEfAvailableSz;
    public String mGfxVendor = "";
    public String mGfxRenderer = "";
    public String mGfxVersion = "";
    private String mAbi = "";
    private String mTGPAXid = "";
    private int mOsSDKLevel;
    public String mAppDistVersion = "";
    public int mAppBuildVersion;
    public String mEngineVersion = "";
    private String mSoc = "";
    public String mExtDir = "";
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    /**
     * Every step shares one try block, so any exception skips the remaining steps, including both
     * native calls, and leaves later fields at their defaults. The error is only logged and the
     * constructor still returns normally.
     */
    public DeviceInfoHelper(Context context, String engineVersion) {
        mContext = context;

        try {
            // Must run first: it fills the annotated identifier fields, country, time zone,
            // storage sizes, SDK level and ABI that initNativeDeviceInfo sends below.
            initDeviceInfo();
            mTGPAXid = TGPAHelper.getXid();
            Pair<String, Integer> result = getPkgVersionInfo(context);
            mAppDistVersion = result.getLeft();
            mAppBuildVersion = result.getRight();
            mEngineVersion = engineVersion;
            // initDeviceInfo already queried the GPU, and these three assignments overwrite that
            // result with a second query.
            EngineMetaInfoHandler.GpuInfo tempGfx = EngineMetaInfoHandler.getGpuInfo(mContext, true);
            mGfxVendor = tempGfx.getVendor();
            mGfxRenderer = tempGfx.getRender();
            mGfxVersion = tempGfx.getVersion();

            mSoc = getHardwareInfo();
            TApmLogger.d("SOC: " + mSoc);
            // memory
            mTotalMem = getMemoryinMB();

            // This inner try keeps a failure to resolve the external files directory from aborting
            // the rest of initialisation; only mExtDir falls back to empty.
            try {
                File file = context.getExternalFilesDir( "" );

                if(file != null){
                    mExtDir = file.getPath();
                }

            }catch (Exception e){
                TApmLogger.e("get external path error");
                mExtDir ="";
            }

            //device brand ,manufacturer
            mBrand = android.os.Build.MANUFACTURER;
            //device model
            mModel = Build.MODEL;

            mBundleId = context.getPackageName();

            // cpu info ( maxclock, minclock, cpuname)
            mCpuCore = getCpuCoreNum();
            // getCpuFreq returns GHz rounded up to two decimals, with the maximum on the left, and
            // the factor 1000 turns it into MHz. For example, 2.85 becomes 2850. The second call
            // below is served from the static cache whenever the first call produced positive
            // values.
            mMaxCpuFreq = (int) (getCpuFreq((int) mCpuCore).getLeft() * 1000);

            mMinCpuFreq = (int)(getCpuFreq((int) mCpuCore).getRight() * 1000);
            // The CPU name is the same /proc/cpuinfo Hardware value that was already stored in
            // mSoc.
            mCpuName = DeviceInfoHelper.getHardwareInfo();
            mSysVersion = android.os.Build.VERSION.RELEASE;

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // From API 17, getRealMetrics reports the full physical display, including areas taken
            // by system bars. Older releases fall back to getMetrics, which can report a smaller
            // usable area.
            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealMetrics(dm);
            } else {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;



            // The argument order must match the native signature exactly. mDeviceId is
            // deliberately passed in two positions, and long values are narrowed to int.
            TApmNativeHelper.initNativeDeviceInfo(
                    mMacAddr,
                    mDeviceId,
                    mBrand,
                    mModel,
                    mAbi,
                    mGfxVendor,
                    mGfxRenderer,
                    mGfxVersion,
                    (int) mCpuCore,
                    (int) mTotalMem,
                    (int) mMaxCpuFreq,
                    (int) mMinCpuFreq,
                    mOsSDKLevel,
                    mSysVersion,
                    mDeviceId,
                    mSoc, mIfSz, mIfAvailableSz, mEfSz, mEfAvailableSz,
                    mCountry, mTimeZone,
                    mTGPAXid,
                    mQIMEI,
                    mEngineVersion,
                    mExtDir,
                    mScreenWidth,
                    mScreenHeight);
            EngineMetaInfoHandler engineMetaInfo = EngineMetaInfoHandler.getEngineMetaInfo();
            TApmNativeHelper.nativeSetEngineInfo(mGfxVendor, mGfxRenderer, mGfxVersion,
                    engineMetaInfo.getEngineVersion(),
                    engineMetaInfo.getGraphicApi(),
                    engineMetaInfo.getGraphicMemInfo(),
                    engineMetaInfo.isGraphicMT() ? 1 : 0,
                    engineMetaInfo.getSupportRenderTargetCount(),
                    engineMetaInfo.isOpenGLES() ? 1 : 0);
        } catch (Exception e) {
            TApmLogger.e("init error: " + e.getMessage());
        }
    }

    /**
     * Any status other than 0 or 1 yields an empty string instead of the stored value.
     */
    private String getTDMValueString(String key) {
        DeviceInfo<String> deviceInfo = TDataMaster.getInstance().getStringDeviceInfo(key);

        String result = "";

        // status 0 and 1 both carry a usable value
        if (deviceInfo.status == 0
                || deviceInfo.status == 1) {
            result = deviceInfo.value;
        }

        return result;
    }

    /**
     * Statuses other than 0 or 1 yield 0. The same rule applies here as in the string variant.
     */
    private long getTDMValueLong(String key) {
        DeviceInfo<Long> deviceInfo = TDataMaster.getInstance().getLongDeviceInfo(key);

        long result = 0;

        if (deviceInfo.status == 0
                || deviceInfo.status == 1) {
            result = deviceInfo.value;
        }
        return result;
    }

    @SuppressLint("NewApi")
    private static String getCpuABI() {
        // Supported ABIs are joined with no separator. For example, {"arm64-v8a","armeabi-v7a"}
        // becomes "arm64-v8aarmeabi-v7a", which isArch86 then searches as a substring. Before API
        // 21, only the primary Build.CPU_ABI is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StringBuffer sb = new StringBuffer();

            final String[] abis = Build.SUPPORTED_ABIS;
            if(abis == null){
                return  "na";
            }
            for (int i = 0; i < abis.length; i++) {
                sb.append(abis[i]);
            }

            return sb.toString();
        } else {
            return Build.CPU_ABI;
        }
    }


    private void initDeviceInfo(){
        Class clz = DeviceInfoHelper.class;
        final Field[] fields = clz.getFields();
        // The field type name decides the TDataMaster accessor: "long" goes to getTDMValueLong,
        // and any other type, in practice String, goes to getTDMValueString. Each key is queried
        // twice, once to set the field and once to log it.
        for (int i = 0; i < fields.length; i++) {
            final Field field = fields[i];
            if (field.isAnnotationPresent(DeviceAnnotation.class)) {
                DeviceAnnotation mapper = field.getAnnotation(DeviceAnnotation.class);
                String tdmFieldMapperValue = mapper.value();
                String type = field.getType().getName();
                try {
                    if (type.equals("long")) {
                        field.set(this, getTDMValueLong(tdmFieldMapperValue));
                        TApmLogger.d(tdmFieldMapperValue + "  " + getTDMValueLong(tdmFieldMapperValue));
                    } else {
                        field.set(this, getTDMValueString(tdmFieldMapperValue));
                        TApmLogger.d(tdmFieldMapperValue + "  " + getTDMValueString(tdmFieldMapperValue));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    TApmLogger.e(e, "Dynamic set value failed: " + field.getName());
                }
            }
        }

        // The country is the default locale's region code, which can be an empty string when the
        // locale has no region.
        mCountry = Locale.getDefault().getCountry();
        if (mCountry == null) {
            mCountry = "";
        }

        TimeZone tz = TimeZone.getDefault();
        // Uses the short, non-daylight display name, so the value does not change with daylight
        // saving time.
        mTimeZone = tz.getDisplayName(false, TimeZone.SHORT);
        if (mTimeZone == null) {
            mTimeZone = "";
        }

        Pair<Long, Long> ifInfo = GetInternalFlashSz(mContext);
        mIfSz = ifInfo.getLeft().intValue();
        mIfAvailableSz = ifInfo.getRight().intValue();

        // external storage size is reported as 0
        mEfSz = 0;
        mEfAvailableSz = 0;

        mOsSDKLevel = Build.VERSION.SDK_INT;
        mAbi = getCpuABI();

        // gpu info
        EngineMetaInfoHandler.GpuInfo gpuInfo = EngineMetaInfoHandler.getGpuInfo (mContext, true);
        mGfxVendor = gpuInfo.getVendor();
        mGfxRenderer = gpuInfo.getRender();
        mGfxVersion = gpuInfo.getVersion();
    }

    @SuppressLint("NewApi")
    private Pair<Long, Long> getPathSz(File file) {
        if (file == null) {
            return new Pair(Long.valueOf(0), Long.valueOf(0));
        }
        StatFs stat = new StatFs(file.getPath());
        long blockSize = 0;
        long totalBlocks = 0;
        long aviable = 0;
        // The long-returning StatFs getters exist only from API 18. The int versions are used on
        // older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
            aviable = stat.getAvailableBlocksLong();

        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
            aviable = stat.getAvailableBlocks();
        }
        // Shifting right by 20 divides by 1,048,576. For example, 4096-byte blocks times
        // 30,000,000 blocks is 122,880,000,000 bytes, which gives 117187 MB.
        long totalMb = blockSize * totalBlocks >> 20;
        long availableMb = aviable * blockSize >> 20;
        return new Pair(totalMb, availableMb);
    }

    /**
     * Reports whether /proc/mounts lists a vold block device that looks like removable media. A
     * read error is logged and treated as not mounted.
     */
    private boolean checkMountStat() {
        BufferedReader bufferReader = null;
        try {
            bufferReader = new BufferedReader(new FileReader("/proc/mounts"));
            if (bufferReader == null) {
                return false;
            }
            String line = null;
            // A line qualifies only if it mentions vfat or /mnt and also /dev/block/vold. Secure,
            // asec, obb, device-mapper and tmpfs mounts are excluded. The first qualifying line
            // ends the scan.
            while ((line = bufferReader.readLine()) != null) {
                // find vfat
                if ((line.contains("vfat") || line.contains("/mnt"))
                        && line.contains("/dev/block/vold") && !line.contains("/mnt/secure") && !line.contains("/mnt/asec")
                        && !line.contains("/mnt/obb") && !line.contains("/dev/mapper")
                        && !line.contains("tmpfs")) {
                    return true;
                }
            }
            return false;

        } catch (Exception e) {
            TApmLogger.e("checkMountStat1" + e.getMessage());

        } finally {
            if (bufferReader != null) {
                try {
                    bufferReader.close();
                } catch (IOException e) {
                    TApmLogger.e("checkMountStat2" + e.getMessage());

                }
            }
        }
        return false;
    }

    /**
     * Finds the path of the first removable storage volume by calling StorageManager.getVolumeList
     * and the StorageVolume getPath and isRemovable methods through reflection. It returns null if
     * none is removable or if any reflective step fails.
     */
    private String getExtendedMemoryPath(Context mContext) {

        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        if (mStorageManager == null) {
            return null;
        }
        Class<?> storageVolumeClazz = null;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            if (storageVolumeClazz == null) {
                return null;
            }
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            if (getVolumeList == null) {
                return null;
            }
            Method getPath = storageVolumeClazz.getMethod("getPath");
            if (getPath == null) {
                return null;
            }
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            if (isRemovable == null) {
                return null;
            }
            Object result = getVolumeList.invoke(mStorageManager);
            if (result == null) {
                return null;
            }
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                if (storageVolumeElement != null) {
                    Object pathObject = getPath.invoke(storageVolumeElement);
                    Object rmObject = isRemovable.invoke(storageVolumeElement);
                    if (pathObject != null && rmObject != null) {
                        String path = String.valueOf(pathObject);
                        // The invoke result is a boxed Boolean, so it is converted through its
                        // string form. A value other than "true" counts as not removable.
                        boolean removable = Boolean.parseBoolean(String.valueOf(rmObject));
                        if (removable) {
                            return path;
                        }
                    }
                }
            }
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    // external storage size in MB: left is total, right is available; (1,1), (2,2), (3,3) mark failures
    public Pair<Long, Long> getExternalFlashSz(Context context) {
        // The mount check runs first, so the reflective volume lookup is attempted only when
        // /proc/mounts shows removable media.
        if (!checkMountStat()) {
            return new Pair(Long.valueOf(1), Long.valueOf(1));
        }
        String path = getExtendedMemoryPath(context);
        if (path == null) {
            return new Pair(Long.valueOf(2), Long.valueOf(2));
        }
        TApmLogger.d("ExternalFlashSz is :" + path);
        File externalPath = null;
        try {
            externalPath = new File(path);

        } catch (Exception e) {
            TApmLogger.e("ExternalMem error: " + e.getMessage());
            return new Pair(Long.valueOf(3), Long.valueOf(3));
        }
        return getPathSz(externalPath);
    }

    // internal storage size
    @SuppressLint("NewApi")
    public Pair<Long, Long> GetInternalFlashSz(Context context) {
        // The data partition is measured, so the sizes cover app-private internal storage, not
        // removable media.
        File path = Environment.getDataDirectory();
        if (path == null) {
            new Pair(Long.valueOf(0), Long.valueOf(0));
        }
        return getPathSz(path);
    }

    // get package version info ( pair<packageversion, buildversion>  first is versionname, second is buildversion)
    public static Pair<String, Integer> getPkgVersionInfo(Context context){

        // Any missing piece, including an unknown package name or a null versionName, produces the
        // ("N/A", -1) fallback, so callers never receive null.
        if(context == null || context.getApplicationInfo() == null){
            return new Pair<>("N/A", -1);
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return new Pair<>("N/A", -1);
        }

        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi == null || pi.versionName == null) {
            return new Pair<>("N/A", -1);
        }

        return new Pair<>(pi.versionName, pi.versionCode);
    }

    public void setEngineVersion(String engineVersion){
        mEngineVersion = engineVersion;
    }

    // whether the supported ABIs include x86
    public static boolean isArch86(){
        String abi = getCpuABI();
        return abi.toLowerCase().contains("x86");
    }

    /**
     * Counts entries named cpu0 to cpu9 under /sys/devices/system/cpu. The pattern allows a single
     * digit, so at most ten entries can match. An unreadable directory, or a count of 0 or 32 and
     * above, falls back to 8.
     */
    public static int getCpuCoreNum() {
        int cpuCoresResult = 8;
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    //Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            if (files != null) {
                cpuCoresResult = files.length;
            }
        } catch (Exception e) {
        }

        // try to prevent exceptional situation
        if (cpuCoresResult >= 32) {
            cpuCoresResult = 8;
        }
        if (cpuCoresResult <= 0) {
            cpuCoresResult = 8;
        }

        return cpuCoresResult;
    }

    /**
     * Returns the lowercased value of the first /proc/cpuinfo line containing "Hardware", with the
     * Qualcomm vendor prefix removed. It returns "NA" when no usable value is found and "N/A" when
     * reading throws.
     */
    public static String getHardwareInfo() {
        final String qualcommPrefix = "qualcomm technologies, inc ";
        final String filePath = "/proc/cpuinfo";
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String line = null;

        try {
            fileReader = new FileReader(filePath);
            if (null == fileReader) {
                return "NA";
            }
            bufferedReader = new BufferedReader(fileReader, 8192);
            if (null == bufferedReader) {
                return "NA";
            }

            // The empty loop body is intentional: the condition itself reads lines until one
            // contains "Hardware" or the file ends, leaving that line in line.
            while (!(((line = bufferedReader.readLine()) == null)
                    || line.contains("Hardware"))) {

            }

            if (line == null) {
                return "NA";
            }

            final String[] temp = line.split(":");

            if (temp == null || temp.length < 2) {
                return "NA";
            }

            if (temp[1] == null) {
                return "NA";
            }
            final String hardware = temp[1].trim().toLowerCase(Locale.ENGLISH);
            // e.g. "Qualcomm Technologies, Inc MSMxxxx": keep only the part after the prefix
            if (!hardware.startsWith(qualcommPrefix)) {
                return hardware;
            }
            if (hardware.length() <= qualcommPrefix.length()) {
                return hardware;
            }

            final String subTemp = hardware.substring(qualcommPrefix.length())
                    .trim();
            if (null == subTemp || subTemp.length() == 0) {
                return "NA";
            }
            return subTemp;

        } catch (Exception e) {
            return "N/A";
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static cache for getCpuFreq, in GHz with the maximum on the left and the minimum on the
     * right. The initial -1 values mean it has not been computed yet, and the cache is reused only
     * once both sides are positive.
     */
    private static  Pair<Float, Float> sCPUFreqPair = new Pair<Float,Float>( -1f,-1f);
    enum CPU_FREQ {
        MIN,
        MAX
    }

    /**
     * Returns one entry per core from getCpuCoreNum, holding the current scaling frequency in MHz.
     * Each file holds kHz, so 1804800 becomes 1804. Cores whose file is missing, empty or not
     * numeric stay at 0.
     */
    public static int[] getCpuCurFreqs()
    {
        int  cpuNum = DeviceInfoHelper.getCpuCoreNum(); //cpu cores number
        int GET_CUR_CPU_ERROR = 0;
        int cpuCurFreqs[] = new int[cpuNum];

        for(int i=0; i<cpuNum; i++) {
            cpuCurFreqs[i] = GET_CUR_CPU_ERROR; //0:get current cpu clock frequency fail
        }

        for(int processor=0;processor<cpuNum;processor++) {
            BufferedReader br = null;
            try {
                String curFreqFileDir = "/sys/devices/system/cpu/cpu" + processor + "/cpufreq/scaling_cur_freq";
                br = new BufferedReader(new FileReader(curFreqFileDir));
                if (br == null) {
                    cpuCurFreqs[processor] = 0;
                } else {
                    String text = "";
                    if ((text = br.readLine()) != null) {
                        text = text.trim();
                        if (!"".equals(text.trim())) {
                            cpuCurFreqs[processor] = (Integer.parseInt(text.trim()) / 1000);
                        }
                    }
                }
            }catch(IOException e){
                cpuCurFreqs[processor] = GET_CUR_CPU_ERROR;
            }catch(NumberFormatException pe){
                cpuCurFreqs[processor] = GET_CUR_CPU_ERROR;
            }finally {
                if (null != br) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return cpuCurFreqs;
    }

    /**
     * Both extremes are taken from each core's cpuinfo_max_freq file, so the right side is the
     * lowest per-core maximum rather than a minimum clock. Readings of 0.1 GHz or less are
     * ignored. The minimum starts at 10, so a core is counted as a minimum only below 10 GHz.
     */
    static Pair<Float, Float> getCpuFreq(int cores) {

        if (sCPUFreqPair.getLeft() > 0 && sCPUFreqPair.getRight() > 0) {
            return sCPUFreqPair;
        }

        float minFreq = 10;
        float maxFreq = 0;
        for (int i = 0; i < cores; i++) {

            float temp = getTargetCpuFreq(i, CPU_FREQ.MAX);
            if (temp > 0.1f && temp < minFreq) {
                minFreq = temp;
            }
            if (temp > 0.1f && maxFreq < temp) {
                maxFreq = temp;
            }
        }

        // If no core gives a reading, the pair stored is (0, 10). Because the left side is not
        // positive, it is not reused, and the next call reads the files again.
        TApmLogger.i("FREQ: " + minFreq + "  " + maxFreq);
        sCPUFreqPair = new Pair<>(maxFreq, minFreq);
        return sCPUFreqPair;
    }

    /**
     * Reads a per-core cpufreq file holding kHz and converts it to GHz rounded up to two decimals.
     * For example, 2841600 becomes 2.8416 and then 2.85. A missing or non-numeric file yields -1,
     * and an empty file yields 0.
     */
    private static float getTargetCpuFreq(int cores, CPU_FREQ type) {
        String path;
        if (type == CPU_FREQ.MIN) {
            path = "/sys/devices/system/cpu/cpu" + cores + "/cpufreq/cpuinfo_min_freq";
        } else if (type == CPU_FREQ.MAX) {
            path = "/sys/devices/system/cpu/cpu" + cores + "/cpufreq/cpuinfo_max_freq";
        } else {
            return -1;
        }
        float result = 0;
        float cpuMinFreq = 0;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(path));
            if (br == null) {
                return -1;
            } else {
                String text = "";
                if ((text = br.readLine()) != null) {
                    text = text.trim();

                    if (!"".equals(text.trim())) {
                        cpuMinFreq = Float.parseFloat(text.trim()) / 1000000;
                        BigDecimal bg = new BigDecimal((double) cpuMinFreq).setScale(2, RoundingMode.UP);
                        result = bg.floatValue();
                    }
                }
            }
        } catch (IOException e) {
            return -1;
        } catch (NumberFormatException pe) {
            return -1;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Reads only the first /proc/meminfo line, expected to be "MemTotal: <n> kB", and shifts the
     * value right by 10 to get MB. For example, 7812345 kB becomes 7629. An empty file gives 0,
     * and a parse or read error gives -1.
     */
    public static int getMemoryinMB() {
        String filePath = "/proc/meminfo";
        int initialMemory = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(filePath);
            if (null == fileReader) {
                return 0;
            }
            bufferedReader = new BufferedReader(fileReader, 8192);
            if (null == bufferedReader) {
                return 0;
            }
            String line = null;
            line = bufferedReader.readLine();
            if (line == null) {
                return 0;
            }
            String[] parts = line.split("\\s+");
            if (parts == null || parts.length < 1) {
                return -1;
            }
            initialMemory = Integer.valueOf(parts[1]).intValue() >> 10;
        } catch (Exception e) {
            return -1;
        } finally {
            // Close the reader
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return initialMemory;

    }
}
