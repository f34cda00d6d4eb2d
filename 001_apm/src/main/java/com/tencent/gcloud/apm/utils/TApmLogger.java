/*
 * Routes SDK log messages to three sinks: Android logcat under the APM_DEBUG tag, the native
 * logger through TApmNativeHelper with a numeric level, and an optional application observer. Two
 * static flags, set by enableVerboseMode and enableDebugMode, gate the logcat output of the d
 * methods and the observer output of dispatch. No method shown turns either flag back off. Every
 * public logging entry point returns early on a null message.
 */
package com.tencent.gcloud.apm.utils;

import android.util.Log;

import com.tencent.gcloud.apm.jni.TApmNativeHelper;
import com.tencent.gcloud.apm.messageobserver.IMessageObserver;

/**
 * TApmLogger
 * 全局的 log 日志的打印选项
 */
public class TApmLogger {
	/**
	 * Affects only the logcat output of the d methods; the other levels ignore it.
	 */
	private static boolean sVerboseMode = false;
	/**
	 * Public, so other code can read or set it directly; when true, dispatch forwards messages to
	 * the observer.
	 */
	public static boolean sEnableDebugLog = false;


	/**
	 * Level codes sent to the native logger; v uses VITAL (5), not VERBOSE.
	 */
	public final static int VERBOSE = 1;
	public final static int INFO = 2;
	public final static int WARN = 3;
	public final static int ERROR = 4;
	public final static int VITAL = 5;                
	public final static  String LOG_TAG = "APM_DEBUG";
	private static IMessageObserver sLogObserver = null;   // Hook log

	/**
	 * Hook 应用方的 log 打印方式（仅首次设置生效）
	 */
	public static void setLogObserver(IMessageObserver logObserver) {
		// Only the first non-null observer is kept; passing null first leaves the slot open for a
		// later call.
		if (null == sLogObserver) {
			sLogObserver = logObserver;
		}
	}

	/**
	 设置 verbose mode
	 */
	public static void enableVerboseMode() {
		sVerboseMode = true;
	}

	/** 
	 * 调试模式下, 以 "[TApm]错误码__详细内容" 的格式将日志交给 log 观察者
	 *
	 * @param errcode 错误码
	 * @param content msg内容
	 */
	public static void dispatch(int errcode, String content) {
		if (content == null) {
			return ;
		}
		if (sEnableDebugLog) {
			// E.g. errcode 3 and content "x" give "[TApm]3__x"; nothing goes to logcat or the
			// native logger on this path.
			doObserver(Log.ERROR, String.format("[TApm]%d__%s", errcode, content).toString(), null);
		}
	}

	/**
	 短信息
	 */
	public static void d(String msg) {
		if (msg == null) {
			return ;
		}

		if (TApmLogger.sVerboseMode) {
			Log.d(LOG_TAG, msg);
		}
	}

	/**
	 长信息
	 */
	public static void d(Exception ex, String msg) {
		if (msg == null) {
			return ;
		}

		if (TApmLogger.sVerboseMode) {
			Log.d(LOG_TAG, msg);
		}

		// The native call runs whether or not verbose mode is on; ex must be non-null because its
		// message is read.
		TApmNativeHelper.nativeLogger(TApmLogger.VERBOSE, msg+"\n "+ex.getMessage());
	}


	/**
	 短信息
	 */
	public static void w(String msg) {
		if (msg == null) {
			return ;
		}
		TApmNativeHelper.nativeLogger(TApmLogger.WARN, msg);
	}

	/**
	 长信息
	 */
	public static void w(Exception ex, String msg) {
		if (msg == null) {
			return ;
		}
		// Unlike w(String), this overload also writes to logcat, whatever the mode.
		Log.w(LOG_TAG, msg);

		TApmNativeHelper.nativeLogger(TApmLogger.WARN, msg + "\n " + ex.getMessage());
	}

	/**
	 短信息
	 */
	public static void i(String msg) {
		if (msg == null) {
			return ;
		}
		TApmNativeHelper.nativeLogger(TApmLogger.INFO, msg);
	}

	/**
	 长信息
	 */
	public static void i(Exception ex, String msg) {
		if (msg == null) {
			return ;
		}
		TApmNativeHelper.nativeLogger(TApmLogger.INFO, msg + "\n " + ex.getMessage());
	}


	/**
	 短信息
	 */
	public static void v(String msg) {
		if (msg == null) {
			return ;
		}

		TApmNativeHelper.nativeLogger(TApmLogger.VITAL, msg);
	}

	/**
	 短信息
	 */
	public static void e(String msg) {
		if (msg == null) {
			return ;
		}

		TApmNativeHelper.nativeLogger(TApmLogger.ERROR, msg);
	}

	/**
	 长信息
	 */
	public static void e(Exception ex, String msg) {
		if (msg == null) {
			return ;
		}

		TApmNativeHelper.nativeLogger(TApmLogger.ERROR, msg + "\n " + ex.getMessage());
	}


	/**
	 交给 log 观察者
	 */
	private static void doObserver(int priority, String msg, Throwable tr) {
		// dispatch passes null here, so no stack trace is appended on that path.
		if (null != tr) {
			msg += "\n" + Log.getStackTraceString(tr);
		}
		if (null != sLogObserver) {
			// With no observer set, the message is dropped without notice.
			sLogObserver.onMessage(msg);
		}
	}

	/**
	 Dubug Log 模式
	 */
	public static void enableDebugMode() {
		sEnableDebugLog = true;
	}


	/**
	 Is Dubug Log 模式
	 */
	public static boolean isDebugMode() {
		return sEnableDebugLog;
	}
}
