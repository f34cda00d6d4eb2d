/*
 * A static logging facade over android.util.Log under the tag gpm, controlled by two switches.
 * Debug lines print only in verbose mode, info lines print in verbose or debug mode, and warnings
 * and errors always print. dispatch works separately: when debug mode is on, it formats a
 * channel-tagged line and hands it to the single registered observer instead of Logcat. A null msg
 * is dropped by every method.
 */
package com.tencent.gcloud.gpm.utils;

import android.util.Log;

import com.tencent.gcloud.apm.messageobserver.IMessageObserver;

public class GPMLogger {
	public static final String LOG_TAG = "gpm";
	private static boolean sVerboseMode = false;
	public static boolean sEnableDebugLog = false;
	private static IMessageObserver sLogObserver = null;

	/**
	 * The first registration wins. Later calls are ignored, so the observer cannot be replaced or
	 * cleared through this method.
	 */
	public static void setLogObserver(IMessageObserver logObObserver) {
		if (null == sLogObserver){
			sLogObserver = logObObserver;
		}
	}
	
	public static void enableVerboseMode() {
		sVerboseMode = true;
	}
	
	public static void enableDebugMode() {
		sEnableDebugLog = true;
	}

	public static boolean isDebugMode() {
		return sEnableDebugLog;
	}

	/**
	 * With channel 3 and msg hello, the observer receives [GPM]3__hello. Nothing is sent while
	 * debug mode is off or when no observer is set.
	 */
	public static void dispatch(int channel, String msg) {
		if (null == msg) {
			return;
		}
		
		if (sEnableDebugLog){
			doObserver(Log.ERROR, String.format("[GPM]%d__%s", channel, msg).toString(), null);	
		}
	}

	public static void d(String msg) {
		if (null == msg) {
			return;
		}
		
		if (sVerboseMode) {
			Log.d(LOG_TAG, msg);
		}
	}

	public static void d(Exception e, String msg) {
		if (null == msg) {
			return;
		}
		
		if (sVerboseMode) {
			Log.d(LOG_TAG, msg);
		}
	}

	public static void w(String msg) {
		if (null == msg) {
			return;
		}
		
		Log.w(LOG_TAG, msg);
	}

	public static void w(Exception e, String msg) {
		if (null == msg) {
			return;
		}
		
		Log.w(LOG_TAG, msg);
	}

	public static void i(String msg) {
		if (null == msg) {
			return;
		}
		
		if (sEnableDebugLog || sVerboseMode) {
			Log.i(LOG_TAG, msg);
		}
	}

	public static void i(Exception e, String msg) {
		if (null == msg) {
			return;
		}
		
		if (sEnableDebugLog || sVerboseMode) {
			Log.i(LOG_TAG, msg);
		}
	}

	public static void e(String msg) {
		if (null == msg) {
			return;
		}
		
		Log.e(LOG_TAG, msg);
	}

	/**
	 * Writes the exception's message, a newline and msg as a single error line.
	 */
	public static void e(Exception e, String msg) {
		if (null == msg) {
			return;
		}
		
		Log.e(LOG_TAG, e.getMessage() + "\n " + msg);
	}

	/**
	 * When a throwable is given, its stack trace is appended before the text reaches the observer.
	 */
	private static void doObserver(int level, String msg, Throwable e) {	
		if (null != e) {
			msg = msg + "\n" + Log.getStackTraceString(e);
		}
		
		if (null != sLogObserver){
			sLogObserver.onMessage(msg); 
		}
	}
}
