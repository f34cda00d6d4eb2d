/*
 * Each overridden lifecycle callback is passed on to PluginMSDKLifecycle, with the gamepad input
 * registration paired around resume, pause and destroy. The other public methods serve device
 * requests: network, battery, notifications, clipboard, brightness, vibration, screenshots and
 * gamepad control. Several of them answer with strings through sendToEngine. The gamepad runs
 * through a bound BluetoothLeService and an InputInterceptor that reports back through the
 * IGamePadEventListener methods.
 */
package com.tencent.tmgp.cod;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle;
import com.tencent.tmgp.cod.gamepad.AxisEvent;
import com.tencent.tmgp.cod.gamepad.BluetoothLeService;
import com.tencent.tmgp.cod.gamepad.ButtonEvent;
import com.tencent.tmgp.cod.gamepad.CompositeButtonEvent;
import com.tencent.tmgp.cod.gamepad.GamePad;
import com.tencent.tmgp.cod.gamepad.GamePadIndexHelper;
import com.tencent.tmgp.cod.gamepad.IGamePadEventListener;
import com.tencent.tmgp.cod.gamepad.InputInterceptor;
import com.unity3d.player.UnityPlayer;

import java.io.OutputStream;
import java.util.Set;

/**
 * The game activity: registers itself with the script bridge, forwards its lifecycle to MSDK,
 * serves the bridge's device calls and owns the gamepad.
 */
public class CODMainActivity extends Activity implements IGamePadEventListener {
	private static final String TAG = "CODMainActivity";
	private static final String GAME_OBJECT = "GameClient";
	private static final String GAME_METHOD = "OnNativeMsgRecv";
	private static final String NOTIFICATION_CHANNEL = "cod_local";
	/** The id BluetoothLeService gives the pad's reports (KEY_INDEX). */
	private static final int BLE_PAD_ID = 100;

	private final PluginMSDKLifecycle mMSDKLifecycle = new PluginMSDKLifecycle();
	/**
	 * Delayed notifications are posted here, so they fire on the main thread whatever thread
	 * scheduled them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private InputInterceptor mInputInterceptor;
	/**
	 * True while the interceptor is registered, so resume, pause and destroy never register or
	 * release it twice.
	 */
	private boolean mInputRegistered;
	private BluetoothLeService mBleService;
	private boolean mBleBound;
	private ProgressBar mLoadingView;
	/**
	 * The last notification id handed out; ids start at 1 and are never reused within this
	 * activity.
	 */
	private int mNotificationId;
	/** Notifications still waiting for their delay, by id. */
	private final SparseArray<Runnable> mPendingNotifications = new SparseArray<Runnable>();

	/**
	 * Once the pad's services are found, picks its write characteristic (encoded or plain); once
	 * the pad is gone, frees its slot.
	 */
	private final BroadcastReceiver mPadEventsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(intent.getAction())) {
				GamePadIndexHelper.removeGamepadIndex(BLE_PAD_ID);
			} else if (mBleService != null) {
				mBleService.ChangeToEncodeCharacteristic(GamePad.BLEUseEncode);
			}
		}
	};

	private final ServiceConnection mBleConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is only usable when it is the service's local binder in this process.
			if (!(service instanceof BluetoothLeService.LocalBinder)) {
				Log.e(TAG, "gamepad service not bound: " + name);
				return;
			}
			mBleService = ((BluetoothLeService.LocalBinder) service).getService();
			// After a failed init the service reference is kept, but no connection is attempted.
			if (!mBleService.init()) {
				Log.e(TAG, "gamepad service init failed");
				return;
			}
			String address = gamePadAddress();
			Log.i(TAG, "gamepad connect " + address + ": " + mBleService.connect(address));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// mBleBound stays true, so DisconnectToGamePad still unregisters the receiver and
			// unbinds.
			mBleService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeNZMessageHub.InitActivity(this);
		mMSDKLifecycle.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mMSDKLifecycle.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mMSDKLifecycle.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mMSDKLifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mMSDKLifecycle.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mMSDKLifecycle.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMSDKLifecycle.onResume();
		// Re-registers input that onPause released; before InitInput there is no interceptor and
		// nothing happens.
		if (mInputInterceptor != null && !mInputRegistered) {
			mInputInterceptor.onResume();
			mInputRegistered = true;
		}
	}

	@Override
	protected void onPause() {
		// Input is released before MSDK and the framework handle the pause.
		if (mInputInterceptor != null && mInputRegistered) {
			mInputInterceptor.OnPause();
			mInputRegistered = false;
		}
		mMSDKLifecycle.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		mMSDKLifecycle.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mInputInterceptor != null && mInputRegistered) {
			mInputInterceptor.OnDestroy();
			mInputRegistered = false;
		}
		// Closes the pad connection and unbinds before MSDK is torn down.
		DisconnectToGamePad();
		mMSDKLifecycle.onDestroy();
		super.onDestroy();
	}

	private static void sendToEngine(String msg) {
		// Every string message this class sends to the engine goes to the GameClient object's
		// OnNativeMsgRecv method.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, msg);
	}

	// ---- gamepad ----

	/** The first bonded Bluetooth device, taken to be the pad; null when there is none. */
	private String gamePadAddress() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
		if (adapter == null) {
			return null;
		}
		Set<BluetoothDevice> bonded = adapter.getBondedDevices();
		// Only the first device in the bonded set is used, whatever kind of device it is.
		return bonded == null || bonded.isEmpty() ? null : bonded.iterator().next().getAddress();
	}

	public void ConnectToGamePad() {
		// The first call only binds, and the connect happens in onServiceConnected; later calls
		// reconnect directly once the service is there, and do nothing while the bind is still
		// pending.
		if (!mBleBound) {
			mBleBound = bindService(new Intent(this, BluetoothLeService.class), mBleConnection, Context.BIND_AUTO_CREATE);
			// The receiver is registered only when the bind succeeded, which lets
			// DisconnectToGamePad tie unregisterReceiver to mBleBound.
			if (mBleBound) {
				IntentFilter padEvents = new IntentFilter(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
				padEvents.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
				registerReceiver(mPadEventsReceiver, padEvents);
			}
		} else if (mBleService != null) {
			mBleService.connect(gamePadAddress());
		}
	}

	public void DisconnectToGamePad() {
		// Disconnect runs before unbinding, while the service reference is still held.
		if (mBleService != null) {
			mBleService.disconnect();
		}
		if (mBleBound) {
			unregisterReceiver(mPadEventsReceiver);
			unbindService(mBleConnection);
			mBleBound = false;
			mBleService = null;
		}
	}

	public void VibrateGamePad() {
		if (mBleService != null) {
			mBleService.Alert();
		}
	}

	public void InitInput() {
		// Created once and registered straight away, because the activity may already be resumed
		// and onResume would not run again to do it.
		if (mInputInterceptor == null) {
			mInputInterceptor = new InputInterceptor(this, this);
			mInputInterceptor.onResume();
			mInputRegistered = true;
		}
	}

	public InputInterceptor getInputInterceptor() {
		return mInputInterceptor;
	}

	@Override
	public void onGamePadButtonEvent(ButtonEvent event) {
		// Example: pad 0, key code 96 and action 0 give "GamePadButton_0_96_0".
		sendToEngine("GamePadButton_" + event.getGamepadIndex() + "_" + event.getKeyCode() + "_" + event.getAction());
	}

	@Override
	public void onGamePadCompositeButtonEvent(CompositeButtonEvent event) {
		sendToEngine("GamePadComposite_" + event.getGamepadIndex() + "_" + event.getCompositeName() + "_" + event.getAction());
	}

	@Override
	public void onGamePadAxisEvent(AxisEvent event) {
		// The text after the prefix is whatever AxisEvent's toString produces.
		sendToEngine("GamePadAxis_" + event);
	}

	@Override
	public void onGamePadStateEvent(String state) {
		sendToEngine("GamePadState_" + state);
	}

	// ---- device ----

	/** 1 Wi-Fi, 2 mobile, 3 any other network, 0 offline. */
	public int GetNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as offline.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Example: Ethernet is neither Wi-Fi nor mobile, so it gives 3.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
	}

	public String GetNetworkOperatorName() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	private Intent batteryStatus() {
		// A null receiver just returns the current sticky battery broadcast without registering
		// anything.
		return registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/** 1 while charging or full, 0 otherwise. */
	public int GetBatteryChargingState() {
		Intent battery = batteryStatus();
		// A missing broadcast or status counts as not charging.
		int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL ? 1 : 0;
	}

	public int GetBatteryLevelInPercentage() {
		Intent battery = batteryStatus();
		if (battery == null) {
			return -1;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Example: level 45 on scale 50 gives 90; integer division drops fractions, so 1 of 3
		// gives 33. Unknown values give -1.
		return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
	}

	/** Shows the message as a notification after delay seconds; returns its id. */
	public int AddDelayedNotification(final String msg, int delay) {
		final int id = ++mNotificationId;
		final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android 8 notifications need a channel; it is created on every call, and
			// re-creating an existing id does not add a second channel.
			nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "Game", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, NOTIFICATION_CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		final Notification notification = builder
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText(msg)
				.setAutoCancel(true)
				.build();
		Runnable post = new Runnable() {
			@Override
			public void run() {
				// Removed from the pending map first, so a later removal only has the shown
				// notification to cancel.
				mPendingNotifications.remove(id);
				nm.notify(id, notification);
			}
		};
		mPendingNotifications.put(id, post);
		// Negative delays fire at once; seconds become milliseconds in long arithmetic, so 5 gives
		// 5000.
		mHandler.postDelayed(post, Math.max(0, delay) * 1000L);
		return id;
	}

	/** Cancels the notification of that id, whether it is still waiting or already shown. */
	public void RemoveNotification(int id) {
		// A notification that is still waiting is unscheduled; cancel then also clears one that is
		// already shown, and does nothing for an unknown id.
		Runnable pending = mPendingNotifications.get(id);
		if (pending != null) {
			mHandler.removeCallbacks(pending);
			mPendingNotifications.remove(id);
		}
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}

	public void RemoveAllNotifications() {
		// Unschedules every waiting runnable, then cancels every notification this app shows,
		// including any not made here.
		for (int i = 0; i < mPendingNotifications.size(); i++) {
			mHandler.removeCallbacks(mPendingNotifications.valueAt(i));
		}
		mPendingNotifications.clear();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** Android has no 3D Touch: the answer is always that it is not supported. */
	public void Req3DTouchSupportedInfo() {
		sendToEngine("3DTouch_NO");
	}

	public void saveImageIntoAlbum(byte[] bytes) {
		ContentValues values = new ContentValues();
		// The name carries the current time in milliseconds to keep names apart; the bytes are
		// written as given under a PNG type.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_" + System.currentTimeMillis() + ".png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		try {
			Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try (OutputStream out = getContentResolver().openOutputStream(uri)) {
				out.write(bytes);
			}
			// Success is reported only after the stream has been written and closed; an exception
			// at any step is reported as Screenshot_NO.
			sendToEngine("Screenshot_YES");
		} catch (Exception e) {
			Log.e(TAG, "save screenshot failed: " + e);
			sendToEngine("Screenshot_NO");
		}
	}

	/** The engine calls the view members below from its own thread; the views change on the UI thread. */
	public void showLoadingAnim() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Created once and afterwards only shown or hidden; addContentView lays it centred
				// over the existing content.
				if (mLoadingView == null) {
					mLoadingView = new ProgressBar(CODMainActivity.this);
					addContentView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				}
				mLoadingView.setVisibility(ProgressBar.VISIBLE);
			}
		});
	}

	public void hideLoadingAnim() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hiding before any show does nothing.
				if (mLoadingView != null) {
					mLoadingView.setVisibility(ProgressBar.GONE);
				}
			}
		});
	}

	public boolean OpenAppStorePage(String appId) {
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
		// Without an app that handles market links, nothing starts and false is returned.
		if (store.resolveActivity(getPackageManager()) == null) {
			Log.e(TAG, "no store app for " + appId);
			return false;
		}
		startActivity(store);
		return true;
	}

	public boolean SetClipboard(String text) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm == null) {
			return false;
		}
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
		return true;
	}

	/** The window's brightness 0..255, or the system's when the window follows it. */
	public int getScreenBrightness() {
		float windowValue = getWindow().getAttributes().screenBrightness;
		// A negative window value means the window follows the system setting. Example: 0.5 gives
		// round(127.5) = 128. The system value falls back to 125 when the setting cannot be read.
		if (windowValue >= 0) {
			return Math.round(windowValue * 255);
		}
		return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
	}

	public void SetBrightness(final int value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Clamped to 0..255 and scaled to the window's 0..1 range, so 300 becomes 255 and
				// then 1.0.
				lp.screenBrightness = Math.max(0, Math.min(255, value)) / 255f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/** Vibrates with a comma-separated pattern of milliseconds (off, on, off, ...). */
	public boolean DeviceVibrate(String pattern) {
		long[] timings;
		try {
			// Example: "0, 200, 100, 300" waits 0 ms, vibrates 200, pauses 100 and vibrates 300; a
			// null, empty or non-numeric pattern fails parsing and returns false.
			String[] parts = pattern.split(",");
			timings = new long[parts.length];
			for (int i = 0; i < parts.length; i++) {
				timings[i] = Long.parseLong(parts[i].trim());
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "bad vibration pattern: " + pattern);
			return false;
		}
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null || !vibrator.hasVibrator()) {
			return false;
		}
		// -1 plays the pattern once without repeating.
		vibrator.vibrate(timings, -1);
		return true;
	}
}
