/*
 * Gathers device facts once, in the constructor, and pushes them to the native layer.
 * initDeviceInfo first fills each public field tagged with DeviceAnnotation by looking up its key
 * in TDataMaster. It then sets country, time zone, internal and external flash sizes, SDK level,
 * ABI and the cached GPU strings, and rescales CPU frequency. The constructor then adds the TGPA
 * xid and the package version, and calls initNativeDeviceInfo and setGfxInfo with the gathered
 * values, so every field must be set before those calls. The storage helpers report sizes in
 * megabytes and return small sentinel pairs when external storage cannot be found.
 */
package com.tencent.gcloud.gpm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.tencent.gcloud.gpm.apm.GpuInfoHandler;
import com.tencent.gcloud.gpm.jni.GPMNativeHelper;
import com.tencent.gcloud.apm.share.TGPAHelper;
import com.tencent.gcloud.apm.utils.Pair;
import com.tencent.tdm.TDataMaster;
import com.tencent.tdm.device.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfoHelper{
	/**
	 * The annotation values are the lookup keys. A field whose type name is long is filled through
	 * getTDMValueLong; every other field goes through getTDMValueString. A new annotated field
	 * therefore has to be public and either long or String.
	 */
	@DeviceAnnotation("AndroidID") 
	public String mAndroidId = "";
	
	@DeviceAnnotation("Brand") 
	public String mBrand = "";
	
	@DeviceAnnotation("Model") 
	public String mModel = "";
	
	@DeviceAnnotation("BundleId") 
	public String mBundleId = "";
	
	@DeviceAnnotation("CpuCore") 
	public long mCpuCore = 0;
	
	/**
	 * Holds kHz as read from TDM until the last step of initDeviceInfo divides it by 1000 into
	 * MHz. For example, 2841600 becomes 2841.
	 */
	@DeviceAnnotation("CpuFreq") 
	public long mMaxCpuFreq = 0;
	
	@DeviceAnnotation("CPUName") 
	public String mCpuName = "";
	
	@DeviceAnnotation("DeviceID") 
	public String mDeviceId = "";
	
	@DeviceAnnotation("MacAddr") 
	public String mMacAddr = "";
	
	@DeviceAnnotation("SysVersion") 
	public String mSysVersion = "";
	
	@DeviceAnnotation("TotalMem") 
	public long mTotalMem = 0;
	
	@DeviceAnnotation("TotalSpace") 
	public long mTotalSpace = 0;
	
	@DeviceAnnotation("UUID") 
	public String mUUID = "";
	
	private Context mContext;
	
	private String mCountry = "";
	private String mTimeZone = "";
	/**
	 * Internal and external flash totals and free space in MB, narrowed from the long pairs. The
	 * external pair can instead hold the 1, 2 or 3 sentinels from getExternalFlashSz.
	 */
	private int mIfSz;
	private int mIfAvailableSz;
	private int mEfSz;
	private int mEfAvailableSz;
	private String mGfxVendor = "";
	private String mGfxRenderer = "";
	private String mGfxVersion = "";
	private String mAbi = "";
	private int mOsSDKLevel;
	private String mTGPAXid = "";

	/**
	 * Set in the constructor from getPkgVersionInfo; they become N/A and -1 when package info is
	 * unavailable.
	 */
	public String mAppDistVersion = "";
	public int mAppBuildVersion = 0;

	/**
	 * A status of 0 or 1 counts as usable and returns the stored value; any other status yields an
	 * empty string.
	 */
	private String getTDMValueString(String key){
		DeviceInfo<String> deviceInfo = TDataMaster.getInstance().getStringDeviceInfo(key);
		if (deviceInfo.status == 0 || deviceInfo.status == 1) {
			return deviceInfo.value;
		}else {
			return "";
		}
	}
	
	/**
	 * Follows the same status rule as getTDMValueString, with 0 as the fallback; the Long value is
	 * unboxed on return.
	 */
	private long getTDMValueLong(String key){
		DeviceInfo<Long> deviceInfo = TDataMaster.getInstance().getLongDeviceInfo(key);
		if (deviceInfo.status == 0 || deviceInfo.status == 1) {
			return deviceInfo.value;
		}else {
			return 0;
		}
	}

	/**
	 * From API 21, all supported ABIs are joined with no separator, so arm64-v8a plus armeabi-v7a
	 * gives arm64-v8aarmeabi-v7a. A null array gives na, and older releases report only
	 * Build.CPU_ABI.
	 */
	@SuppressLint("NewApi") private String getCpuABI()
	{
		if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP))
		{
			StringBuffer cpuAbi = new StringBuffer();
			String[] abis = Build.SUPPORTED_ABIS; 
			if(abis==null)
				return "na";
			for(int i=0;i < abis.length;i++)
			{
				cpuAbi.append(abis[i]);				
			}
			return cpuAbi.toString();
		}	
		else			
			return Build.CPU_ABI;
	}
	
	/**
	 * Order matters: initDeviceInfo must fill the fields before they reach initNativeDeviceInfo.
	 * That call receives core count, memory and CPU frequency narrowed from long to int.
	 */
	public DeviceInfoHelper(Context context) {
		mContext = context;
		
		initDeviceInfo();
        
        mTGPAXid = TGPAHelper.getXid();
		// getPkgVersionInfo always returns a pair, falling back to N/A and -1, so neither side
		// needs a null check here.
		Pair<String, Integer> pauir = getPkgVersionInfo(context);
		mAppDistVersion = pauir.getLeft();
		mAppBuildVersion = pauir.getRight();
		
        GPMLogger.w("MaxCpuFreq: " + mMaxCpuFreq);
        
		GPMNativeHelper.initNativeDeviceInfo( mMacAddr, mDeviceId, mBrand, mModel, mAbi, 
				                              mGfxVendor, mGfxRenderer, mGfxVersion,
				                              (int)mCpuCore, (int)mTotalMem, (int)mMaxCpuFreq, 0,
				                              mOsSDKLevel, mSysVersion, mUUID,
				                              mCpuName, mIfSz, mIfAvailableSz, mEfSz, mEfAvailableSz,
				                              mCountry, mTimeZone, mTGPAXid);
		
        // 确保gfxInfo已设置进native层
        GPMNativeHelper.setGfxInfo(mGfxVendor, mGfxRenderer, mGfxVersion);
	}
    
	/**
	 * getFields returns only public fields, so the private fields are assigned explicitly after
	 * the reflective loop.
	 */
	private void initDeviceInfo(){
        Field[] fields = DeviceInfoHelper.class.getFields();
        for (final Field field : fields) {
            if (field.isAnnotationPresent(DeviceAnnotation.class)) {
            	DeviceAnnotation mapper = field.getAnnotation(DeviceAnnotation.class);
                final String tdmFieldMapperValue = mapper.value();
                String type = field.getType().getName();
                try {
                	// The debug line calls the lookup again, so each TDM key is queried twice per
                	// field.
                	if(type.equals("long")){
                		field.set(this, getTDMValueLong(tdmFieldMapperValue));
                		GPMLogger.d(tdmFieldMapperValue + "  " + getTDMValueLong(tdmFieldMapperValue));
                	}else{
                		field.set(this, getTDMValueString(tdmFieldMapperValue));
                		GPMLogger.d(tdmFieldMapperValue + "  " + getTDMValueString(tdmFieldMapperValue));
                	}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					GPMLogger.e(e, "Dynamic set value failed: " + field.getName());
				}
            }
        }
        
        // Null country and time-zone strings are replaced with empty ones, so the native call
        // receives a string in each slot.
        mCountry = Locale.getDefault().getCountry();
        if (mCountry == null)
        {
            mCountry = "";
        }

        TimeZone tz = TimeZone.getDefault();
        // false selects the standard-time name rather than the daylight one, and SHORT asks for
        // the abbreviated form.
        mTimeZone = tz.getDisplayName(false, TimeZone.SHORT);
        if (mTimeZone == null)
        {
            mTimeZone = "";
        }

		// The boxed Long values are unboxed first and then narrowed to int for storage.
		Pair<Long, Long> ifInfo = GetInternalFlashSz(mContext);
    	mIfSz = (int)(long)ifInfo.getLeft();
    	mIfAvailableSz = (int)(long)ifInfo.getRight();
    	
		Pair<Long, Long> efInfo = getExternalFlashSz(mContext);
    	mEfSz = (int)(long)efInfo.getLeft();
		mEfAvailableSz = (int)(long)efInfo.getRight();
 
		mOsSDKLevel = Build.VERSION.SDK_INT;
		mAbi = getCpuABI();
		
        // GPU信息
		GpuInfoHandler.GpuInfo gpuInfo = GpuInfoHandler.readGpuInfoByCache(mContext);
		// The GPU strings are copied only when the cached info is valid; otherwise they keep their
		// empty defaults.
		if (gpuInfo.isValid()) {
			mGfxVendor = gpuInfo.getVendor();
			mGfxRenderer = gpuInfo.getRender();
			mGfxVersion = gpuInfo.getVersion();
		}
        
        // 从TDM得到的CpuFreq单位为Khz，转为MHz
        mMaxCpuFreq = mMaxCpuFreq / 1000;
	}

	/**
	 * Capacity and free space are block size times block count, shifted right by 20 bits to give
	 * megabytes. For example, 4096-byte blocks times 2,621,440 blocks is 10,737,418,240 bytes,
	 * which becomes 10240. The long getters are used from API 18; older releases use the int ones.
	 * A null path gives (0, 0).
	 */
	@SuppressLint("NewApi") private Pair<Long,Long> getPathSz(File path) {
		if (null == path)
			return new Pair<Long, Long>(0L, 0L);

		StatFs fs = new StatFs(path.getPath());		
		long blocksize, blockcount, available;

		if(Build.VERSION.SDK_INT >= 18)
		{
			blocksize = fs.getBlockSizeLong();
			blockcount = fs.getBlockCountLong();		
			available = fs.getAvailableBlocksLong();
		}
		else
		{
			blocksize = fs.getBlockSize();
			blockcount = fs.getBlockCount();
			available = fs.getAvailableBlocks();
		}

		long capacity = (blocksize * blockcount) >> 20;
		long avail = (blocksize * available) >> 20;

		return new Pair<Long,Long>(capacity, avail);
	}
	
	/**
	 * Scans /proc/mounts for a vold block device mounted as vfat or under /mnt, skipping secure,
	 * asec, obb, device-mapper and tmpfs entries. The first match returns true. A read error is
	 * logged and the method returns false, and the reader is closed in finally.
	 */
	private boolean checkMountStat() {
		BufferedReader reader = null;
		boolean result = false;
		
		try {
			reader = new BufferedReader(new FileReader("/proc/mounts"));
			if (reader == null)
				return false;
			
			String line = null;
			
			while ((line = reader.readLine()) != null) {
				if ((line.contains("vfat") || line.contains("/mnt"))
						&& line.contains("/dev/block/vold")
						&& !line.contains("/mnt/secure")
						&& !line.contains("/mnt/asec")
						&& !line.contains("/mnt/obb")
						&& !line.contains("/dev/mapper")
						&& !line.contains("tmpfs")) {
					result = true;
					break;
				}
			}

		} catch (Exception e) {
			GPMLogger.e("checkMountStat1" + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					GPMLogger.e("checkMountStat2" + e.getMessage());
				}
			}
		}
		return result;
	}

	/**
	 * Uses reflection on StorageManager.getVolumeList and StorageVolume.getPath and isRemovable.
	 * It returns the path of the first removable volume, and null when none is removable or any
	 * reflective step throws one of the caught exceptions.
	 */
	private String getExtendedMemoryPath(Context context) {
		StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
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
				if (storageVolumeElement == null) {
					continue;
				}

				Object pathObject = getPath.invoke(storageVolumeElement);
				Object rmObject = isRemovable.invoke(storageVolumeElement);
				if (pathObject == null || rmObject == null) {
					continue;
				}

				String path = String.valueOf(pathObject);
				// isRemovable's boxed result is compared through its string form, so only the text
				// true counts as removable.
				boolean removable = Boolean.parseBoolean(String.valueOf(rmObject));
				if (removable) {
					return path;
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

	/**
	 * Returns MB sizes for the removable volume, or a sentinel pair. (1, 1) means no matching
	 * mount line; (2, 2) means no removable volume path; (3, 3) means building the File threw.
	 */
	public Pair<Long,Long> getExternalFlashSz(Context context) {	
		if (!checkMountStat()) {
			return new Pair<Long, Long>(1L, 1L);
		}    	
		
        String path = getExtendedMemoryPath(context);
		if (null == path) {
			return new Pair<Long, Long>(2L, 2L);
		}
		GPMLogger.d("ExternalFlashSz is :" + path);

		File file = null;
		try {
			file = new File(path);
		}
		catch (Exception e) {
			GPMLogger.e("ExternalMem error: " + e.getMessage());
			return new Pair<Long, Long>(3L, 3L);
		}
				
		return getPathSz(file);		
	}
	
	/**
	 * Measures the data partition through getPathSz, giving total and free MB.
	 */
	@SuppressLint("NewApi") public Pair<Long,Long> GetInternalFlashSz(Context context) {
		
        File path = Environment.getDataDirectory();
		if (null == path) {
			new Pair<Long, Long>(0L, 0L);
		}

		return getPathSz(path);
	}

	/**
	 * Static, so it can be called without an instance. A missing context, application info,
	 * package manager, package info or version name yields (N/A, -1); otherwise it returns
	 * versionName and versionCode.
	 */
	public static Pair<String, Integer> getPkgVersionInfo(Context context) {
		if (context == null || context.getApplicationInfo() == null) {
			return new Pair<>("N/A", -1);
		}
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return new Pair<>("N/A", -1);
		}

		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi == null || pi.versionName == null) {
			return new Pair<>("N/A", -1);
		}
		return new Pair<>(pi.versionName, pi.versionCode);
	}
}
