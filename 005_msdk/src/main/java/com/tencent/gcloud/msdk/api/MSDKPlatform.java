/*
 * Static entry point for the SDK: it exposes feature facades as nested subclasses, remembers the
 * game's activity and builds the lifecycle observer chain once. initialize must run first; until
 * it has created the lifecycle manager, the onActivityResult, onNewIntent and
 * onRequestPermissionsResult forwarders return without doing anything. getActivity returns the
 * activity from initialize, while getActivityCur prefers one set through setActivityCur.
 */
package com.tencent.gcloud.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.msdk.IR;
import com.tencent.gcloud.msdk.SchemeLifeCycleObserver;
import com.tencent.gcloud.msdk.api.account.MSDKAccount;
import com.tencent.gcloud.msdk.api.config.MSDKConfig;
import com.tencent.gcloud.msdk.api.friend.MSDKFriend;
import com.tencent.gcloud.msdk.api.game.MSDKGame;
import com.tencent.gcloud.msdk.api.group.MSDKGroup;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.notice.MSDKNotice;
import com.tencent.gcloud.msdk.api.push.MSDKPush;
import com.tencent.gcloud.msdk.api.tools.MSDKTools;
import com.tencent.gcloud.msdk.api.webview.MSDKWebView;
import com.tencent.gcloud.msdk.core.dns.NetworkLifeCycleCallback;
import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.gcloud.msdk.core.lifecycle.LifeCycleManager;
import com.tencent.gcloud.msdk.core.lifecycle.LifeCycleNative;
import com.tencent.gcloud.msdk.core.lifecycle.LifeCycleTDM;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.gcloud.msdk.tools.MSDKModules;
import com.tencent.gcloud.msdk.tools.NDKHelper;
import com.tencent.gcloud.msdk.tools.Singleton;

/**
 * 平台
 *
 */
public class MSDKPlatform {

	public static class Config extends MSDKConfig{}

	public static class Account extends MSDKAccount {}

	public static class Game extends MSDKGame {}

	public static class Login extends MSDKLogin{}

	public static class WebView extends MSDKWebView{}

	public static class Notice extends MSDKNotice{}

	public static class Group extends MSDKGroup{}

	public static class Friend extends MSDKFriend{}

	public static class Push extends MSDKPush{}

	public static class Tools extends MSDKTools{}
	
	/**
	 * Null until the first initialize; a non-null value also marks that observer setup has already
	 * been done.
	 */
	private static volatile LifeCycleManager mLifeCycleManager = null;
	/**
	 * Replaced on every initialize call, even though observer setup only happens on the first one.
	 */
	private static volatile Activity mActivityCached = null;
	private static Activity mActivityCur = null;

	/**
	 * Holds the outcome of the last channel processed: true if its lookup did not throw, false if
	 * it did.
	 */
	private static boolean mIsPreRegisterLoaded = false;

	private static final String MSDK_LIFECYCLE_OBSERVERS = "MSDK_LIFECYCLE_OBSERVERS";
	private static final String MSDK_LIFECYCLE_SCHEME = "MSDK_LIFECYCLE_SCHEME";

	public static Activity getActivity() {
		return mActivityCached;
	}

	public static boolean initialize(Activity activity) {
		mActivityCached = activity;
		if (NDKHelper.loadSO()) {
			MSDKLog.d("so library is loaded");
		}
		// Setup runs only once; repeat calls just update the cached activity.
		if (mLifeCycleManager == null) {
			// Must be assigned before preLifeCycleMonitor, which adds channel observers to this
			// manager.
			mLifeCycleManager = Singleton.getSingleton(LifeCycleManager.class); // 首先初始化
			// 相关Channel、SubChannel所需的生命周期Observer
			String lifecycleObservers = IT.getConfig(MSDK_LIFECYCLE_OBSERVERS, "");
			String[] channelArr = lifecycleObservers.split(",");
			preLifeCycleMonitor(activity, channelArr);
			mLifeCycleManager.initialize(activity);
			LifeCycleNative nativeLifeCycle = new LifeCycleNative();
			NetworkLifeCycleCallback networkLifeCycleCallback = new NetworkLifeCycleCallback();
			mLifeCycleManager.addActivityLifeMonitor(nativeLifeCycle);
			mLifeCycleManager.addActivityLifeMonitor(networkLifeCycleCallback);
			mLifeCycleManager.addActivityLifeMonitor(new LifeCycleTDM());

			// The activity passed on the first call must not be null; its launch intent is handed
			// to execOnCreate below.
			Intent intent = mActivityCached.getIntent();
			Bundle bundle = null;
			if (intent != null) {
				bundle = intent.getExtras();
			} else {
				MSDKLog.e("intent = mActivityCached.getIntent() is null");
			}

			// The scheme observer is added only when the MSDK_LIFECYCLE_SCHEME setting is true,
			// and after the built-in observers.
			boolean isSchemaEnable = IT.getConfig(MSDK_LIFECYCLE_SCHEME, false);
			if(isSchemaEnable){
				SchemeLifeCycleObserver schemeLifeCycleObserver = new SchemeLifeCycleObserver();
				mLifeCycleManager.addActivityLifeMonitor(schemeLifeCycleObserver);
			}

			// Called last so it runs after every observer above, channel ones included, has been
			// registered.
			mLifeCycleManager.execOnCreate(intent);
		}

		return true;
	}

	public static void setActivityCur(Activity activity) {
		mActivityCur = activity;
	}

	public static Activity getActivityCur() {
		return mActivityCur == null ? mActivityCached : mActivityCur;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mLifeCycleManager == null) {
			return;
		}
		mLifeCycleManager.execOnActivityResult(requestCode, resultCode, data);
	}

	public static void onNewIntent(Intent intent) {
		if (mLifeCycleManager == null) {
			return;
		}
		mLifeCycleManager.execOnNewIntent(intent);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (mLifeCycleManager == null) {
			return;
		}
		mLifeCycleManager.execOnRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 预先注入Activity生命周期发生时的监听
	 *
	 * @param activity
	 *            当前的{@link Activity}
	 * @param channelArr
	 *            需要监听的Channel包名
	 */
	private static synchronized void preLifeCycleMonitor(Activity activity, String[] channelArr) {
		mActivityCached = activity;
		// Needs a non-empty list; the whole block is skipped once the flag is true.
		if (!mIsPreRegisterLoaded && channelArr != null && channelArr.length > 0) { // 只初始化一次
			String lifeCycleObserverFmt = IR.def.DEFAULT_PKG_NAME_LIFE_CYCLE;
			for (String channel : channelArr) {
				try {
					// Each channel fills the template, for example Foo becomes
					// com.tencent.gcloud.msdk.FooLifeCycleObserver, which is then looked up as an
					// ILifeCycle.
					String pkgName = String.format(lifeCycleObserverFmt, channel);
					ILifeCycle observer = (ILifeCycle) MSDKModules.getInstance().getChannelInstance(ILifeCycle.class, pkgName);
					if (observer != null) {
						// 调用反射方式注入Observer
						mLifeCycleManager.addActivityLifeMonitor(observer);
					} else {
						// A missing class is only logged and still sets the flag true below,
						// because no exception occurred.
						MSDKLog.e("'" + pkgName + "' hook lifecycle error, make sure there is such class !!!");
					}
					mIsPreRegisterLoaded = true;
				} catch (Exception e) {
					MSDKLog.e("'" + channel + "' hook lifecycle error: " + e.getMessage());
					mIsPreRegisterLoaded = false;
				}
			}
		}
	}
}
