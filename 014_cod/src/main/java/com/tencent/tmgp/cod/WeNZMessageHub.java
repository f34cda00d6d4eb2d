/*
 * Static entry points that hand work to the current CODMainActivity or answer device queries
 * directly. InitActivity stores the activity in the one shared instance, loads the device white
 * list and makes the first game-pad connect call. Most forwarding methods check that activity and
 * return a fallback value, or do nothing, when none is set. Other methods read kernel files under
 * /proc and /sys, StatFs and telephony state. RankDevice rebuilds the white list from an XML asset
 * on each call, matches it against the build brand and model, then drops it. The only lasting
 * state it leaves is acceptAutoAdjustGraphicsSettings.
 */
package com.tencent.tmgp.cod;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.gcloud.msdk.api.push.MSDKPush;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeNZMessageHub {
	private static final String TAG = "MessageHub";
	
    /**
     * Null until InitActivity runs; every null check in this class tests this field of sInstance.
     */
    CODMainActivity mCurrentActivity;
    /**
     * Created eagerly when the class loads, so sInstance itself is never null, only its activity
     * field.
     */
    private static WeNZMessageHub sInstance = new WeNZMessageHub();
    /**
     * Starts empty and is overwritten on every GetMaxCPUFreq call, with either the trimmed file
     * text or "N/A".
     */
    private static String mMaxCPUFreq = "";

	/**
	 * Reads the first line of the sysfs maximum-frequency file for CPU 0 into mMaxCPUFreq. Any
	 * failure to open or read the file stores "N/A" instead of throwing.
	 */
	public static void CacheMaxCPUFreq() {
		BufferedReader br = null;
		FileReader fr = null;
		try {
			String strFile = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
			fr = new FileReader(strFile);
			if (fr != null) {
				br = new BufferedReader(fr);
				// A reader that is not ready yet is treated like a missing file and yields "N/A".
				if (br != null && br.ready()) {
					char[] contentChars = new char[128];
					br.read(contentChars, 0, 128);
					mMaxCPUFreq = new String(contentChars);
					// A single read of at most 128 chars leaves the rest of the array as NUL
					// chars, and trim strips those along with the trailing newline.
					mMaxCPUFreq = mMaxCPUFreq.trim();
				} else {
					mMaxCPUFreq = "N/A";
				}
			}				
		} catch (FileNotFoundException e) {
			mMaxCPUFreq = "N/A";
			e.printStackTrace();
		} catch (IOException e) {
			mMaxCPUFreq = "N/A";
			e.printStackTrace();
		} finally {
		        if (fr != null) {
		          try {
		            fr.close();
		          }
		          catch (IOException e) {
		            e.printStackTrace();
		          }
		        }
		        if (br != null) {
		          try {
		            br.close();
		          }
		          catch (IOException e) {
		            e.printStackTrace();
		          }
		        }
		}
	}
	
	/**
	 * One white-list entry; rank is 0, 1 or 2 after parsing, and stays 0 if the device element has
	 * no devicerank child.
	 */
	static class DeviceRank {
		public String brand;
		public String model;
		public String hardware;
		public int rank;
		public boolean acceptAutoAdjust;		
	}
	
	/**
	 * Non-null only while LoadWhiteList and RankDevice are running; RankDevice sets it back to
	 * null on both of its return paths.
	 */
	static ArrayList<DeviceRank> whiteList;
	/**
	 * Makes the first ConnectToGamePad call only arm the connection; InitActivity makes that first
	 * call.
	 */
	private static boolean flag = false;
	/**
	 * Keeps its default of true unless RankDevice finds a matching white-list entry.
	 */
	static boolean acceptAutoAdjustGraphicsSettings = true;
	
	/**
	 * Returns 0 only when the call is forwarded to the activity. The first call in the process
	 * just sets flag and returns -1, and every later call forwards when an activity is set.
	 */
	public static int ConnectToGamePad() {
		Log.i(TAG, "Connect To GamePad.");
		if (flag == false) {
			flag = true;
		}
		else {
			Log.i(TAG, "Connect To GamePad.");
			if ( null != sInstance.mCurrentActivity ) {
				sInstance.mCurrentActivity.ConnectToGamePad();
				return 0;
			}
		}

		return -1;
	}

	public static int DisconnectToGamePad() {
		Log.i(TAG, "Disconnect To GamePad.");
		if ( null != sInstance.mCurrentActivity ) {
			sInstance.mCurrentActivity.DisconnectToGamePad();
			return 0;
		}

		return -1;
	}
	
	public static int VibrateGamePad() {
		Log.i(TAG, "Vibrate GamePad.");
		if ( null != sInstance.mCurrentActivity ) {
			sInstance.mCurrentActivity.VibrateGamePad();
			return 0;
		}

		return -1;
	}
	
	/**
	 * strSrcFile is a colon-separated list of asset names, each copied to strToDir followed by
	 * that name. strToDir is joined by plain concatenation, so it needs a trailing separator for
	 * the files to land inside it.
	 */
	public static void CopyBankFromApk(String strSrcFile, String strToDir) {
		Log.i(TAG, "CopyBankFromApk called.srcFile:"+strSrcFile + " toDir:"+strToDir);
		if ( null != sInstance.mCurrentActivity ) {
			// Empty entries are skipped, so "a.bank::b.bank" copies two files.
			String[] files = strSrcFile.split(":");
			Log.i(TAG, "Calling FileCopyRunable Begin");
			try {
		        // One 8 KB buffer is reused for every file in the list.
		        int buffersize = 8192;
		        byte[] buffer = new byte[buffersize];  
		        for (int ii = 0; ii < files.length; ++ii) {
		        	String strInnerFile = files[ii];
		        	if ( !strInnerFile.isEmpty() ) {
		        		InputStream in_stream = sInstance.mCurrentActivity.getResources().getAssets().open(strInnerFile);	        	
		        		FileOutputStream out = null;
		        		// Both files are closed even when the copy fails.
		        		try {
		        			BufferedInputStream bin = new BufferedInputStream(in_stream);
		        			// An IOException on any file ends the loop, so files after it in the
		        			// list are not copied, while files already copied remain.
		        			String strDestFile = strToDir + strInnerFile;
		        			Log.i(TAG, "Calling FileCopyRunable ScrFile="+files[ii]+" strDestFile:"+strDestFile);
		        			out = new FileOutputStream(strDestFile);  
		        			BufferedOutputStream out_stream = new BufferedOutputStream(out);
		        			// Stops at end of stream, when read returns -1; a count of 0 also ends
		        			// the copy.
		        			while(true)  
		        			{  
		        				int count = bin.read(buffer);  
		        				if ( count <= 0) 
		        				{
		        					break;  
		        				}
		        				out_stream.write(buffer, 0, count);  
		        			}  
		        		
		        			out_stream.close();  
		        			out.close();  
		        			bin.close(); 
		        		} finally {
		        			in_stream.close();
		        			if (out != null) {
		        				out.close();
		        			}
		        		}
		        	}
		        }		        
        		Log.i(TAG, "FileCopyRunable.Run finish");
			}  
			catch(IOException e) {
				Log.e(TAG, "FileCopyRunable IOException"+e.toString());				
			}		
		}
	}
	
	/**
	 * Returns -1 when no activity is set; otherwise returns the activity's own code unchanged.
	 */
	public static int GetNetworkType() {
		if ( null != sInstance.mCurrentActivity ) {
			return sInstance.mCurrentActivity.GetNetworkType();
		}
		return -1;
	}
	
	public static boolean IsUsingWifi() {
		if ( null != sInstance.mCurrentActivity ) {
			int nn_type = sInstance.mCurrentActivity.GetNetworkType();
			// Only network type 1 counts as true; any other code, and a missing activity, give
			// false.
			if ( nn_type == 1) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Calls the activity without a null check, so InitActivity has to run first.
	 */
	public static void InitUnityInput() {
		sInstance.mCurrentActivity.InitInput();
	}
	
	/**
	 * The fallback string is returned exactly as spelled here, so callers comparing against it
	 * must use the same spelling.
	 */
	public static String GetTelecomInfo() {
		if ( null != sInstance.mCurrentActivity ) {
			return sInstance.mCurrentActivity.GetNetworkOperatorName();
		}
		return "Unkwnown";
	}
	
	public static int GetBatteryChargingState() {
		Log.i(TAG, "GetBatteryChargingState...");
		if ( null != sInstance.mCurrentActivity ) {
			return sInstance.mCurrentActivity.GetBatteryChargingState();
		}
		return -1;
	}
		
	public static int GetBatteryLevelInPercentage() {
		Log.i(TAG, "GetBatteryLevelInPercentage...");
		if ( null != sInstance.mCurrentActivity ) {
			return sInstance.mCurrentActivity.GetBatteryLevelInPercentage();
		}
		return -1;
	}

	/**
	 * Returns the activity's notification id, or -1 when there is no activity or a
	 * ClassCastException is thrown.
	 */
	public static int addNotification(String str_message, int time_delay) {
		Log.i(TAG, String.format("Entering SSGamePluginManager.addNotification(%s, %d)...", str_message, time_delay));
		Log.i(TAG, "addNotification");
		try {
			if ( null != sInstance.mCurrentActivity ) {
				return sInstance.mCurrentActivity.AddDelayedNotification(str_message, time_delay);
			}
		}
		catch (ClassCastException e) {
			return -1;
		}
		return -1;
	}
	
	public static void RemoveNotification(int nId) {
		Log.i(TAG, "Entering WeNZMessageHub.RemoveNotification() :" + nId);
		if ( null != sInstance.mCurrentActivity ) {
			sInstance.mCurrentActivity.RemoveNotification(nId);
		}
	}
	
	public static void RemoveAllNotifications() {
		Log.i(TAG, "Entering WeNZMessageHub.RemoveAllNotifications()...");
		if ( null != sInstance.mCurrentActivity ) {
			sInstance.mCurrentActivity.RemoveAllNotifications();
		}
	}
	
	/**
	 * Order matters: the activity must be stored before LoadWhiteList opens its asset and before
	 * ConnectToGamePad can forward. This call to ConnectToGamePad only sets flag when it is the
	 * first one in the process.
	 */
	public static void InitActivity(CODMainActivity inActivity) {
		sInstance.mCurrentActivity=inActivity;
		Log.i(TAG, "CODM --- Loading device white list...");
		// Exceptions inside are swallowed, so a missing or malformed asset does not stop
		// initialisation.
		LoadWhiteList();
		Log.i(TAG, "InitActiviy");
		ConnectToGamePad();
	}
	
	/**
	 * Registers openId as the push account under the label "XG".
	 */
	public static void SetOpenIdToXG(String openId) {
		Log.i(TAG, "Set openId to XG, OpenId:" + openId);
		MSDKPush.setAccount("XG", openId);
	}	
	
	/**
	 * Always throws a RuntimeException carrying the C# reason and stack text between marker lines.
	 * The top frame keeps its class and method but gets a file name built from its real line
	 * number and a random line number from 0 to 99999.
	 */
	public static void WGThrowException(String cs_exp_reason,
			String cs_exp_callstack) throws Exception {
			Exception e = new RuntimeException("[C# Exception: " + cs_exp_reason + "]" + "\n"
					+ "---------------C# Crash Stack Begin-------------" + "\n"
					+ cs_exp_callstack                  
					+ "---------------C# Crash Stack End-------------" + "\n");
			StackTraceElement st[] = e.getStackTrace();
			st[0] = new StackTraceElement(st[0].getClassName(),
								st[0].getMethodName(),
								String.format("[SSGamePluginManager.java:%d]", st[0].getLineNumber()),
								(int)(Math.random()*100000));                  
			e.setStackTrace(st);
			throw e;
	}	
	
	/**
	 * Returns the whole per-process UDP socket table with a newline after each line. It returns
	 * "N/A" when the file cannot be opened, or when reading fails before the end.
	 */
	public static String GetUdpInfo() {
		int pid = android.os.Process.myPid();
		Log.i(TAG, "GetUdpInfo pid "+pid);
		// With pid 1234 this gives /proc/1234/net/udp.
		String path = "/proc/pid/net/udp".replace("pid", Integer.toString(pid));
		String contents = "N/A";
		FileReader fr = null;
		try {
			fr = new FileReader(path);
		} catch (FileNotFoundException e) {
			Log.i(TAG, "GetUdpInfo Could not read " + path);			
		}
		if (fr != null) {
			BufferedReader in = null;
			try {
				in = new BufferedReader(fr);
				String str;
				StringBuffer buffer = new StringBuffer();
				while ((str = in.readLine()) != null) {
					str += "\n";
					buffer.append(str);
				}
				contents = buffer.toString();
				fr.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		return contents;
	}
	
	
	/**
	 * Reports true once at least number socket lines on the given port, or on any port when port
	 * is 0, have drops of at least drop_num. If number is 0 or less, the check after the first
	 * line already returns true. A missing file gives false.
	 */
	public static boolean IsUdpAbnormal(int port, int drop_num, int number) {
		int pid = android.os.Process.myPid();
		String path = "/proc/pid/net/udp".replace("pid", Integer.toString(pid));
		FileReader fr = null;
		boolean abnormal = false;
		try {
			fr = new FileReader(path);
		} catch (FileNotFoundException e) {
			Log.i(TAG, "IsUdpAbnormal Could not read " + path);			
		}
		if (fr != null) {
			BufferedReader in = null;
			try {
				in = new BufferedReader(fr);
				String line;
				int lineCount = 0,abnormalCount = 0;
				while((line = in.readLine()) != null) {
					++lineCount;
					String[] fields = line.trim().split("\\s+");
					// lines without 13 fields (such as the title) are not socket entries
					if (fields.length == 13) {
						int localPort = 0, drops = 0;
						// The local address looks like "0100007F:1F90"; the part after the colon
						// is the port in hex, so this example is port 8080.
						String str = fields[1].split(":")[1];
						try {
							// A value that fails to parse stays 0, so it can still match when port
							// is 0 and drop_num is 0 or less.
							localPort = Integer.parseInt(str, 16);
						} catch (NumberFormatException e) {
							Log.i(TAG, "IsUdpAbnormal failed to parse local port:" + str);
						}
						str = fields[12];
						try {
							// The drops column is decimal, unlike the hex port.
							drops = Integer.parseInt(str);
						} catch (NumberFormatException e) {
							Log.i(TAG, "IsUdpAbnormal failed to parse drops:" + str);
						}
						if (port == 0 || localPort == port) {
							if (drops >= drop_num) {
								++abnormalCount;
							}
						}
					}
					// Checked after every line, so the scan stops as soon as the count is reached.
					if (abnormalCount >= number) {
						abnormal = true;
						break;
					}
					// if processing too much lines, then quit. and regard as normal.
					if (lineCount >= 500) { 
						break;
					}
				}
				
				fr.close();
				
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		return abnormal;
	}
	
	/**
	 * Uses getAvailableBytes on API 18 and above; older versions multiply block size by the
	 * available block count.
	 */
	public static long GetAvailableDiskSpaceInBytes(String path) {
		StatFs stat = new StatFs(path);
		long available = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			available = getAvailableDiskSpaceInBytes_Api18(stat);
		} else {
			available = getAvailableDiskSpaceInBytes_Api4(stat);
		}
		return available;
	}
	
	/**
	 * Calls the activity without a null check. Returns null when there is no telephony service,
	 * and an empty string when the service reports no device id.
	 */
	public static String getIMEI() {
		String imei = null;
		TelephonyManager telephonyManager = (TelephonyManager) sInstance.mCurrentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if ( telephonyManager != null ) {
			imei = telephonyManager.getDeviceId();
			if ( imei == null ) {
				imei = "";
			}
		}
		return imei;
	}
	
	/**
	 * Both factors are widened to long before multiplying. With 4096-byte blocks and 1,000,000
	 * free blocks the product, 4,096,000,000, would overflow an int.
	 */
	@TargetApi(4)
	@SuppressWarnings("deprecation")
	protected static long getAvailableDiskSpaceInBytes_Api4(StatFs stat) {
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}
	
	@TargetApi(18)
	protected static long getAvailableDiskSpaceInBytes_Api18(StatFs stat) {
		return stat.getAvailableBytes();
	}
	
	/**
	 * Returns total RAM in megabytes as a string, or null on any failure.
	 */
	public static String getRamSize() {
		String str_return = null;
		String line_memTotal = "";
		BufferedReader bufReader = null;		
		FileReader fileReader = null;
		try {
			fileReader = new FileReader("/proc/meminfo");
			bufReader = new BufferedReader(fileReader, 8*1024);
			// Only the first line of /proc/meminfo is read, on the expectation that it holds the
			// total.
			line_memTotal = bufReader.readLine();
			String[] array = line_memTotal.split(":\\s+", 2);
			// For "MemTotal:   3891234 kB" the split gives "3891234 kB", and removing "kb" after
			// lowercasing leaves 3891234.
			long long_memTotal = Long.parseLong(array[1].toLowerCase().replace("kb", "").trim());
			// Integer division rounds down: 3891234 / 1024 gives 3800.
			str_return = (long_memTotal/1024)+"";			
		} catch (Throwable t) {
			Log.e(TAG, "getFreeMem error!");
			t.printStackTrace();
		} finally {
			try {
				if (bufReader != null) {
					bufReader.close();
				}
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (Throwable t) {
				Log.e(TAG, "getFreeMem error!");
				t.printStackTrace();
			}
		}
		return str_return;
	}
	
	public static void Req3DTouchSupportedInfo() {
		Log.i(TAG, "Req3DTouchSupportedInfo...");
		if ( null != sInstance.mCurrentActivity ) {
			sInstance.mCurrentActivity.Req3DTouchSupportedInfo();
		}
	}
	
	
	public static void WGCheckNeedUpdate(){
	}
	
	public static void WGStartSaveUpdate(boolean value){
	}
	
	/**
	 * Uses the activity without a null check. True only for screens larger than 1280x720 in either
	 * orientation, and only when size is below 2,000,000.
	 */
	@SuppressLint("NewApi") private static boolean IsScreenTooLarge(int size) {
		WindowManager wm = (WindowManager) sInstance.mCurrentActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point screenSize = new Point();
		display.getSize(screenSize);
		int width = screenSize.x;
		int height = screenSize.y;
		if ((width > 1280 && height > 720) || (width > 720 && height > 1280)) {
			if (size < 2000000) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Without an activity, the Unity object GameClient receives "Screenshot_NO" through
	 * OnNativeMsgRecv instead of the image being saved.
	 */
	public static void SaveImageIntoAlbum(byte[] bytes)
	{
		Log.i(TAG, "SaveImageIntoAlbum");
		if ( null != sInstance.mCurrentActivity ) {
			sInstance.mCurrentActivity.saveImageIntoAlbum(bytes);
		}
		else {
			UnityPlayer.UnitySendMessage("GameClient", "OnNativeMsgRecv", "Screenshot_NO");
		}
	}
	
	/**
	 * Re-reads the sysfs file on every call, so the value is never stale.
	 */
	public static String GetMaxCPUFreq() {
		CacheMaxCPUFreq();
		return mMaxCPUFreq;
	}
	
	/**
	 * Returns the strings "true" or "false" rather than a boolean.
	 */
	public static String HideLoadingAnim() {
		Log.i(TAG, "HideLoadingAnim");
		if ( null != sInstance.mCurrentActivity ) {
			Log.i(TAG, "HideLoadingAnim true");
			sInstance.mCurrentActivity.hideLoadingAnim();
			return "true";
		}
		return "false";
	}
	
	public static String ShowLoadingAnim() {
		Log.i(TAG, "ShowLoadingAnim");
		if ( null != sInstance.mCurrentActivity ) {
			Log.i(TAG, "ShowLoadingAnim true");
			sInstance.mCurrentActivity.showLoadingAnim();
			return "true";
		}
		return "false";
	}
	
	/**
	 * False for a null or empty appId, a missing activity, or any exception thrown by the
	 * activity.
	 */
	public static boolean OpenAppStorePage(String appId) {
		try {
			if (appId == null || appId.isEmpty()) {
				return false;
			}
			
			if ( null != sInstance.mCurrentActivity ) {
				Log.i(TAG, "OpenAppStorePage");
				return sInstance.mCurrentActivity.OpenAppStorePage(appId);
			}
			else {
				Log.i(TAG, "Not Activity Found when OpenAppStorePage");
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	public static boolean SetClipboard(String strValue) {
		if ( null != sInstance.mCurrentActivity ) {
			Log.i(TAG, "setclipboard enter");
			return sInstance.mCurrentActivity.SetClipboard(strValue);
		}	
		Log.i(TAG, "setclipboard escaped");				
		return false;
	}
	
	public static int GetBrightness() {
		int brightness = -1;
		if ( null != sInstance.mCurrentActivity )
		{				
			Log.i(TAG, "getScreenBrightness true");
			brightness = sInstance.mCurrentActivity.getScreenBrightness();
		}
		return brightness;
	}
	
	public static boolean SetBrightness(int nValue) {
		if ( null != sInstance.mCurrentActivity )
		{				
			Log.i(TAG, "SetBrightness true");
			sInstance.mCurrentActivity.SetBrightness(nValue);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the text form of the first resolved address, or null when the host cannot be
	 * resolved; a literal IP is returned without a lookup.
	 */
	public static String resolveDomain(String host) {
		try {
			return InetAddress.getByName(host).getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}
	
	public static boolean DeviceVibrate(String pattern_str) {
		if ( null != sInstance.mCurrentActivity )
		{				
			Log.i(TAG, "DeviceVibrate enter");
			return sInstance.mCurrentActivity.DeviceVibrate(pattern_str);
		}
		Log.i(TAG, "DeviceVibrate escaped");
		return false;
	}
	
	/**
	 * Needs mCurrentActivity set to reach the assets. IO and XML errors are swallowed. whiteList
	 * is then left as parseXML had built it, or unchanged if the asset could not be opened.
	 */
	private static void LoadWhiteList()
	{
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserFactory.newPullParser();
			
			// The stream is closed in the finally block even if parsing throws.
			InputStream inStr = sInstance.mCurrentActivity.getApplicationContext().getAssets().open("DeviceWhiteList.xml");
			try {
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setInput(inStr, null);

				parseXML(parser);
			} finally {
				inStr.close();
			}
			
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
	}
	
	/**
	 * Builds whiteList from device elements. Child tags count only while a device element is open;
	 * others are ignored.
	 */
	private static void parseXML(XmlPullParser parser)
			throws XmlPullParserException,IOException
	{
		DeviceRank currentDevice = null;
		int eventType = parser.getEventType();
		// Cleared first, so a document that never reaches START_DOCUMENT leaves the list null.
		whiteList = null;
		while (eventType != XmlPullParser.END_DOCUMENT){
			switch (eventType){
			case XmlPullParser.START_DOCUMENT:
				whiteList = new ArrayList<DeviceRank>();
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// Each new device starts with acceptAutoAdjust true, so a missing acceptautoadjust
				// child means true.
				if (name.equalsIgnoreCase("device")){
					currentDevice = new DeviceRank();
					currentDevice.acceptAutoAdjust = true;
				} else if (currentDevice != null){
					if (name.equalsIgnoreCase("brand")){
						currentDevice.brand = parser.nextText();
					} else if (name.equalsIgnoreCase("model")){
						currentDevice.model = parser.nextText();
					} else if (name.equalsIgnoreCase("hardware")){
						currentDevice.hardware = parser.nextText();
					} else if (name.equalsIgnoreCase("devicerank")){
						// "high" gives 0, "low" 1, "verylow" 2, matched case-insensitively; any
						// other text also gives 1.
						String rankString = parser.nextText();
						if (rankString.equalsIgnoreCase("high")){
							currentDevice.rank = 0;
						} else if (rankString.equalsIgnoreCase("low")){
							currentDevice.rank = 1;
						} else if (rankString.equalsIgnoreCase("verylow")){
							currentDevice.rank = 2;
						} else {
							currentDevice.rank = 1;
						}
					} else if (name.equalsIgnoreCase("acceptautoadjust")) {
						// Only "no" or "false", in any case, turn auto adjust off; any other text,
						// including an empty one, gives true.
						String result = parser.nextText();
						if (result.equalsIgnoreCase("no") ||
							result.equalsIgnoreCase("false")) {
							currentDevice.acceptAutoAdjust = false;
						} else {
							currentDevice.acceptAutoAdjust = true;
						}						
					}
				}
				break;
			case XmlPullParser.END_TAG:
				name = parser.getName();
				if (name.equalsIgnoreCase("device") && 
					currentDevice != null){
					// An entry is added only when its device element closes; a document cut off
					// mid-device loses that last entry.
					whiteList.add(currentDevice);
					currentDevice = null;
				}
				break;
			}
			// nextText has already moved the parser to the child's end tag, so this step goes on
			// to the next sibling.
			eventType = parser.next();
		}
	}
	
	/**
	 * Reloads the white list and returns the rank of the first entry whose brand and model equal
	 * Build.BRAND and Build.MODEL, ignoring case. With no match it returns 1 and leaves
	 * acceptAutoAdjustGraphicsSettings unchanged.
	 */
	public static int RankDevice()
	{
		LoadWhiteList();
		
		String customBrand = android.os.Build.BRAND;
		String customModel = android.os.Build.MODEL;
		Log.i(TAG, "WeNZMessageHub.RankDevice device brand: "+android.os.Build.BRAND+", model: "+android.os.Build.MODEL);
		
		for (Iterator<DeviceRank> it = whiteList.iterator(); it.hasNext();){
			DeviceRank dr = it.next();
			if (dr.brand.equalsIgnoreCase(customBrand) &&
				dr.model.equalsIgnoreCase(customModel)){
				// The list is dropped on both return paths, so the next call parses the asset
				// again.
				whiteList = null;
				acceptAutoAdjustGraphicsSettings = dr.acceptAutoAdjust;
				Log.i(TAG, "WeNZMessageHub.RankDevice returned "+dr.rank+".");
				return dr.rank;
			}
		}
		
		whiteList = null;
		Log.i(TAG, "RankDevice returned 1.");
		return 1; // default rank
	}
}
