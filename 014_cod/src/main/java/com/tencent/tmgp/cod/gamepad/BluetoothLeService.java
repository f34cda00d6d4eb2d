/*
 * Runs a bound Android service that connects to a Bluetooth LE gamepad over GATT, turns its input
 * reports into button and axis arrays and broadcasts them, and sends vibration commands back.
 * Report bytes arrive through the GATT callback from read completions or notifications. They are
 * deduplicated, optionally decrypted, masked to 0..255 and decoded by parseData into m_BtnValue
 * and m_MotionValue, which are then broadcast. Clients call init, then connect, and after service
 * discovery ChangeToEncodeCharacteristic, which selects m_BleGC for later writes. Vibration
 * requests from Alert go through a queue to a worker thread, which pauses the read loop, waits on
 * writeLock for the pending read to finish, then writes. m_IsRunning, canWrite and lastWriteTime
 * are shared between that thread and the GATT callbacks.
 */
package com.tencent.tmgp.cod.gamepad;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
	/**
	 * Broadcast with no extras by the GATT callback when the link comes up, when it drops, or when
	 * service discovery succeeds.
	 */
	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	private BluetoothManager m_BluetoothManager;
	private BluetoothAdapter m_BluetoothAdapter;
	private BluetoothGatt m_BluetoothGatt;
	public final static UUID GAMESIR_BLE_SERVICE_UUID = UUID
			.fromString(GattAttributes.GAMESIR_BLE_SERVICE_UUID_STR);
	/**
	 * Button states, one 0/1 slot per button; parseData fills indices 0 to 16, and the same array
	 * object is sent in every input broadcast.
	 */
	int[] m_BtnValue = new int[17];
	/**
	 * Hat direction as bit flags: 1 up, 2 down, 4 left, 8 right, so diagonals combine, e.g. 9 is
	 * up plus right.
	 */
	public int m_HatChange;
	/**
	 * Axes: slots 0-3 range -1..1, slots 4-5 range 0..1, and slots 6-7 hold the hat as x and y,
	 * with -1 for up and left.
	 */
	float[] m_MotionValue = new float[8];
	/**
	 * Characteristic used for every write and for restarting reads after a refused write; set only
	 * by ChangeToEncodeCharacteristic.
	 */
	public BluetoothGattCharacteristic m_BleGC = null;
	private final IBinder m_Binder = new LocalBinder();
	// 为true时读取完成后继续读取，写入前置为false
	private boolean m_IsRunning = true;
	/**
	 * Last accepted payload; a report equal to it in content is dropped before parsing.
	 */
	private byte [] m_LastDatas = null;
	/**
	 * Unbounded, so put in Alert does not block; each positive value asks the worker for one
	 * vibration write, and a non-positive value ends the worker.
	 */
	private BlockingQueue<Integer> alertQueue= new LinkedBlockingQueue<Integer>();
	private  Thread alertThread = null;
	/**
	 * Time of the last write in ms, used by writeAlertData to keep writes at least 300 ms apart.
	 */
	private long lastWriteTime = 0;
	/**
	 * Set by the read callback once the read loop has stopped; writeAlertData waits for it and
	 * clears it after writing. Guarded by writeLock.
	 */
	private boolean canWrite = false;
	private Object writeLock = new Object();
	/**
	 * 将原始到的byte数据转化为float类型
	 * @param byteVal
	 * @return
	 */
	private float myIntToFloat8(int byteVal){
		// Maps a byte 0..255 to about -1..1, centred on 128, then snaps the ends and a dead zone
		// around 0. Examples: 255 gives 127/128 = 0.992, above 0.98, so 1.0; 0 gives -1.0; 130
		// gives 0.0156, inside the dead zone, so 0.0; 134 gives 0.047 and is kept.
		float temp = (float)(byteVal - 128) / 128.0f;
		if (temp < -0.98) {
			temp = -1.0f;
		}
		if (temp > 0.98) {
			temp = 1.0f;
		}
		if ((temp > -0.02) && (temp < 0.02)) {
			temp = 0.0f;
		}
		return temp;
	}
	/**
	 * 将接收到的数据，组装成TGPA保存的格式
	 * @param data
	 */
	 private void parseData(int[] data) {
		// The same action is used for input reports and status reports; they differ only by their
		// extras.
		Intent intent = new Intent("KEY_CODE_FROM_SERVICE_SDK");
		int offset = 0;
		// The first byte selects the report type; any other value broadcasts nothing.
		switch (data[offset]) {
		case 161: // 按键与摇杆数据
		{
			// Indices 0 to 10 are read below, so shorter reports are ignored.
			if (data.length < 11) {
				break;
			}
			// 模拟量从下标2开始
			offset = 1;
			float temp;
			// Pre-increment means the first analog byte read is data[2], and data[1] is skipped.
			// Bytes 2 to 5 fill slots 0 to 3.
			temp =  myIntToFloat8(data[++offset]);  m_MotionValue[0] = temp;
			temp =  myIntToFloat8(data[++offset]);  m_MotionValue[1] = temp;
			temp =  myIntToFloat8(data[++offset]);  m_MotionValue[2] = temp;
			temp =  myIntToFloat8(data[++offset]);  m_MotionValue[3] = temp;
			// Bytes 6 and 7 are one-sided: a value at or below the centre 128 maps to zero or
			// below and is clamped to 0, so these slots stay in 0..1. Example: 200 gives 0.5625
			// and is kept; 100 gives -0.22, so 0.
			temp =  myIntToFloat8(data[++offset]); 
			if (temp > 0.98) {
				temp = 1.0f;
			}
			if (temp < 0.002) {
				temp = 0.0f;
			}
			m_MotionValue[4] = temp;
			temp =  myIntToFloat8(data[++offset]);
			if (temp > 0.98) {
				temp = 1.0f;
			}
			if (temp < 0.002) {
				temp = 0.0f;
			}
			m_MotionValue[5] = temp;
			// 数字量
			if ((data[++offset] & 0x1)==0x1) { //A
				if (m_BtnValue[0] != 1)
					m_BtnValue[0] = 1;
			} else {
				if (m_BtnValue[0] != 0)
					m_BtnValue[0] = 0;
			}
			if ((data[offset] &0x2)==0x2) { //B
				if (m_BtnValue[1] != 1)
					m_BtnValue[1] = 1;
			} else {
				if (m_BtnValue[1] != 0)
					m_BtnValue[1] = 0;
			}
			if ((data[offset] &0x8)==0x8) { //C
				if (m_BtnValue[2] != 1)
					m_BtnValue[2] = 1;
			} else {
				if (m_BtnValue[2] != 0)
					m_BtnValue[2] = 0;
			}
			if ((data[offset] &0x10)==0x10) {//D 
				if (m_BtnValue[3] != 1)
					m_BtnValue[3] = 1;
			} else {
				if (m_BtnValue[3] != 0)
					m_BtnValue[3] = 0;
			}
			if ((data[offset] &0x40)==0x40) { //Menu
				if (m_BtnValue[4] != 1)
					m_BtnValue[4] = 1;
			} else {
				if (m_BtnValue[4] != 0)
					m_BtnValue[4] = 0;
			}
			if ((data[offset] &0x80)==0x80) { //Start
				if (m_BtnValue[5] != 1)
					m_BtnValue[5] = 1;
			} else {
				if (m_BtnValue[5] != 0)
					m_BtnValue[5] = 0;
			}
			// data[9] carries the rest: 0x1 and 0x2 go to slots 6 and 7, 0x4 and 0x8 to 8 and 9,
			// 0x20 and 0x40 to 14 and 15, and 0x10 to 16; bit 0x80 is not read.
			if ((data[++offset] &0x1)==0x1) { //E
				if (m_BtnValue[6] != 1)
					m_BtnValue[6] = 1;
			} else {
				if (m_BtnValue[6] != 0)
					m_BtnValue[6] = 0;
			}
			if ((data[offset] &0x2)==0x2) {//F 
				if (m_BtnValue[7] != 1)
					m_BtnValue[7] = 1;
			} else {
				if (m_BtnValue[7] != 0)
					m_BtnValue[7] = 0;
			}
			if ((data[offset] &0x10)==0x10) { 	//reset
				if (m_BtnValue[16] != 1)
					m_BtnValue[16] = 1;
			} else {
				if (m_BtnValue[16] != 0)
					m_BtnValue[16] = 0;
			}
			if ((data[offset] &0x4)==0x4) { 	//left joy stick
				if (m_BtnValue[8] != 1)
					m_BtnValue[8] = 1;
			} else {
				if (m_BtnValue[8] != 0)
					m_BtnValue[8] = 0;
			}
			if ((data[offset] &0x8)==0x8) {	//right joy stick
				if (m_BtnValue[9] != 1)
					m_BtnValue[9] = 1;
			} else {
				if (m_BtnValue[9] != 0)
					m_BtnValue[9] = 0;
			}
			if ((data[offset] &0x20)==0x20) {	//share
				if (m_BtnValue[14] != 1)
					m_BtnValue[14] = 1;
			} else {
				if (m_BtnValue[14] != 0)
					m_BtnValue[14] = 0;
			}
			if ((data[offset] &0x40)==0x40) {	//health
				if (m_BtnValue[15] != 1)
					m_BtnValue[15] = 1;
			} else {
				if (m_BtnValue[15] != 0)
					m_BtnValue[15] = 0;
			}
			//hat
			switch (data[++offset] & 0x0F) {
			case 0x01:
				m_HatChange = 1;
				m_MotionValue[6] = 0.f;
				m_MotionValue[7] = -1.f;
				break;
			case 0x02:
				m_HatChange = 9;
				m_MotionValue[6] = 1.f;
				m_MotionValue[7] = -1.f;
				break;
			case 0x03:
				m_HatChange = 8;
				m_MotionValue[6] = 1.f;
				m_MotionValue[7] = 0.f;
				break;
			case 0x04:
				m_HatChange = 10;
				m_MotionValue[6] = 1.f;
				m_MotionValue[7] = 1.f;
				break;
			case 0x05:
				m_HatChange = 2;
				m_MotionValue[6] = 0.f;
				m_MotionValue[7] = 1.f;
				break;
			case 0x06:
				m_HatChange = 6;
				m_MotionValue[6] = -1.f;
				m_MotionValue[7] = 1.f;
				break;
			case 0x07:
				m_HatChange = 4;
				m_MotionValue[6] = -1.f;
				m_MotionValue[7] = 0.f;
				break;
			case 0x08:
				m_HatChange = 5;
				m_MotionValue[6] = -1.f;
				m_MotionValue[7] = -1.f;
				break;
			default:
				m_HatChange = 0;
				m_MotionValue[6] = 0.f;
				m_MotionValue[7] = 0.f;
				break;
			}
			// Slots 10 to 13 are derived from the hat bits, so a diagonal presses two of them; 9
			// sets UP and RIGHT.
			if ((m_HatChange & 0x1) == 0x1) { // UP
				if (m_BtnValue[10] != 1)
					m_BtnValue[10] = 1;
			} else {
				if (m_BtnValue[10] != 0)
					m_BtnValue[10] = 0;
			}
			if ((m_HatChange & 0x2) == 0x2) { // DOWN
				if (m_BtnValue[11] != 1)
					m_BtnValue[11] = 1;
			} else {
				if (m_BtnValue[11] != 0)
					m_BtnValue[11] = 0;
			}
			if ((m_HatChange & 0x4) == 0x4) { // LEFT
				if (m_BtnValue[12] != 1)
					m_BtnValue[12] = 1;
			} else {
				if (m_BtnValue[12] != 0)
					m_BtnValue[12] = 0;
			}
			if ((m_HatChange & 0x8) == 0x8) { // RIGHT
				if (m_BtnValue[13] != 1)
					m_BtnValue[13] = 1;
			} else {
				if (m_BtnValue[13] != 0)
					m_BtnValue[13] = 0;
			}
			// KEY_INDEX 100 marks an input report. The two arrays are fields reused across
			// reports.
			intent.putExtra("KEY_INDEX", 100);
			intent.putExtra("KEY_CODE", m_BtnValue);
			intent.putExtra("KEY_3D", m_MotionValue);
			sendBroadcast(intent);
		} break;
		case 201: // 电量与版本数据
		{
			// Indices up to 19 are read below.
			if (data.length < 20) {
				break;
			}
			// Builds a readable status text. It holds a hex dump of the whole report, three
			// versions as major.minor with the higher byte first, a timestamp, and the battery
			// value from data[19].
			StringBuilder sb = new StringBuilder();
			sb.append("电量、版本原始数据:");
			for (int i : data) {
				sb.append(String.format("%02x ", 0xff & i));
			}
			sb.append("\n数据解析\n硬件版本 =");
			sb.append(String.format(" %02d.%02d", data[8], data[7]));
			sb.append("\t蓝牙版本 =");
			sb.append(String.format(" %02d.%02d", data[10], data[9]));
			sb.append("\t软件版本 =");
			sb.append(String.format(" %02d.%02d", data[12], data[11]));
			sb.append("\n");
			// The year is two bytes, data[14] high and data[13] low, joined as hex digits and
			// parsed base 16. Example: 0x01 and 0x02 give "0102", which is 258. Values are already
			// masked to 0..255, so each gives exactly two digits.
			sb.append(Integer.valueOf(String.format("%02x", data[14])
					+ String.format("%02x", data[13]), 16)).append("年");
			sb.append(String.format("%02d月", data[15]));
			sb.append(String.format("%02d日", data[16]));
			sb.append(String.format("%02d时", data[17]));
			sb.append(String.format("%02d分", data[18]));
			sb.append(String.format(" 电量:%02d", data[19]));
			intent.putExtra("KEY_CODE_FROM_SERVICE.STATE_DATA",
					sb.toString());
			sendBroadcast(intent);
			break;
		}
		}
	 }
	/**
	 * 一次读取结束后，将状态标志位改为true。 由于input设备在锁定情况下一直在读取数据，所以，要有锁来平衡读写指令。
	 */
	private void writeAlertData () {
		Log.i ("bledev", "call writeAlertData");
		try {
			// Throttle, run on the alert worker thread: if the last write was 100 ms ago, this
			// sleeps 200 ms, so writes are at least 300 ms apart.
			long now = System.currentTimeMillis();
			long delta = now - lastWriteTime;
			if (delta < 300L) {
				Thread.sleep(300L - delta);
			}
		} catch (Exception e) {
		}
		try {
			// Clears m_IsRunning, so the next read completion sets canWrite and wakes the wait
			// below instead of issuing another read.
			stopRead();
			// 同步读写，等待读取结束后再写入; with no read in flight the wait ends after about 1 s
			synchronized (writeLock) {
				for (int i = 0; !canWrite && i < 10; i++) {
					writeLock.wait (100);
				}
			}	
			// 将震动数据写入一次
			writeCharacteristicData(BLEConstants.VIBRATION_DATA);
			// The write's callback calls readCharacteristic, which sets m_IsRunning again and
			// restarts the read loop. canWrite is cleared so the next alert waits for a fresh read
			// completion.
			lastWriteTime = System.currentTimeMillis();
			canWrite = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 触发手柄震动
	 */
	public void Alert(){
		try {
			Log.d("bledev","alertQueue put 1");
			// Only queues the request; the worker thread started by init performs the write, so
			// this returns without waiting for Bluetooth.
			alertQueue.put (1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Gatt 的连接由SDK,自动发送数据的写入由Service负责
	 */
	private final BluetoothGattCallback m_GattCallback = new BluetoothGattCallback() {
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			Log.d("bledev", "On Connection State Changed.");
			
			// Service discovery is started only on connect, and its result arrives in
			// onServicesDiscovered.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.d("bledev", "On Connect Succ, Begin to discover services.");
				broadcastUpdate(ACTION_GATT_CONNECTED);

				if (!m_BluetoothGatt.discoverServices()) {
					Log.e("bledev", "DiscoverServices failed!");
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.d("bledev", "On connect failed.");
				// The GATT handle passed to the callback is closed after the broadcast.
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
				// 释放系统资源
				gatt.close();								
			}
		}

		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Only the two input characteristics drive the read loop; reads of any other
				// characteristic end without a follow-up read.
				if (GattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR
						.equals(characteristic.getUuid().toString())
						|| GattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR
								.equals(characteristic.getUuid().toString())) {
					broadcastUpdate("KEY_CODE_FROM_SERVICE_SDK",
							characteristic);
					// Once stopRead has been called, the loop ends here and the waiting writer is
					// released instead of a next read being issued.
					if (!m_IsRunning) {
						synchronized (writeLock) {
							canWrite = true;
							writeLock.notifyAll();
						}
						return;
					}
					// Reading again from the completion callback keeps one read in flight at a
					// time, so the pad is polled continuously.
					readCharacteristic(characteristic);
				}
			}
		}
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			// Any completed write restarts reading on the written characteristic, which also
			// resets m_IsRunning to true.
			readCharacteristic(characteristic);
		}
		public void onServicesDiscovered(BluetoothGatt gatt, int status){
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.d("bledev", "On discover Succ.");
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
				if(GamePad.BLEUseEncode)
				{
				}
			} else {
				Log.d("bledev", "onServicesDiscovered received: " + status);
			}
		}
		
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Notifications take the same decode path as reads but do not touch the read loop or
			// canWrite.
			broadcastUpdate("KEY_CODE_FROM_SERVICE_SDK",
					characteristic);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorRead(gatt, descriptor, status);
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			super.onReliableWriteCompleted(gatt, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			super.onReadRemoteRssi(gatt, rssi, status);
		}

	};
	// 发送一次广播，将报告告知
	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}
	// 发送一次广播，将数据组装好
	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic) {
			// Empty or missing values are ignored.
			byte[] temValue = characteristic.getValue();
			if(temValue!=null&&temValue.length>0)
			{
				//相同数据不处理
				if(!Arrays.equals(temValue,m_LastDatas))
				{
					m_LastDatas = temValue;//保存上次数据，新数据与上一次相同，则忽略
				}
				else
				{
					return;
				}
				// Bytes are widened as signed values here (0xF0 becomes -16); the mask below
				// brings each back to 0..255 after the optional decryption.
				int[] ib = new int[temValue.length];
				for (int i = 0; i < ib.length; i++) 
				{
					ib[i] = temValue[i];
				}
				//解密
			  if (GattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR
					.equals(characteristic.getUuid().toString())
					&&(ib.length == 16)) 
				{
				   ib = GamePad.decryJoyData (ib);
				 }
				for (int i = 0; i < ib.length; i++) 
				{
					ib[i] &= 0xff;
				}
				//处理按键数据
				parseData (ib);
			}
		}
	@Override
	public IBinder onBind(Intent intent) {
		return m_Binder;
	}

	/**
	 * Lets a client in the same process get the service instance after binding.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}
	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding stops the alert thread and closes the GATT connection.
		close();
		return super.onUnbind(intent);
	}
	
	/**
	 * Finds the encoded characteristic in the service whose UUID matches the service UUID constant
	 * and makes it m_BleGC. It then writes a two-byte command: 7, followed by 1 to enable or 0 to
	 * disable encoding. With no GATT or no matching service, nothing happens. The write time is
	 * recorded, so the next alert write is throttled from it.
	 */
	public void ChangeToEncodeCharacteristic(boolean isEncode) {
		List<BluetoothGattService> list = getSupportedGattServices();
		if (list != null) {
			for (BluetoothGattService gattService : list) {
				String serviceUuid = (gattService.getUuid()).toString();
				
				if (GattAttributes.GAMESIR_BLE_SERVICE_UUID_STR
						.equals(serviceUuid)) {
					if (gattService != null) {
						List<BluetoothGattCharacteristic> listGattc = gattService
								.getCharacteristics();
						if (listGattc != null) {
							for (BluetoothGattCharacteristic gattCharacteristic : listGattc) {
								String charactisticsUuid = (gattCharacteristic
										.getUuid()).toString();
								if (charactisticsUuid
										.equals(GattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR)) 
								{
									m_BleGC = gattCharacteristic;
									byte []data = new byte[2];
									data[0] = (byte) 7;
									if(isEncode)
									{
										data[1] = (byte) 0x01;
									}
									else
									{
										data[1] = (byte) 0x00;
									}
									Log.i ("bledev", "write ChangeToEncodeCharacteristic");
									writeCharacteristicData(data);
									lastWriteTime = System.currentTimeMillis();
								}
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Gets the manager and adapter, then creates the alert worker if none exists and starts it.
	 * Must run before connect, which fails while the adapter is null. Returns false when Bluetooth
	 * is unavailable.
	 */
	public boolean init() {

		if (m_BluetoothManager == null) {
			m_BluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (m_BluetoothManager == null) {
				Log.e("bledev", "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		m_BluetoothAdapter = m_BluetoothManager.getAdapter();
		if (m_BluetoothAdapter == null) {
			Log.e("bledev", "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		if (alertThread == null) {
			// The worker blocks on the queue and performs one writeAlertData per positive value; a
			// non-positive value or any exception, including interruption, ends it.
			alertThread = new Thread(new Runnable(){
				@Override
				public void run() {
					// 取到非正数时结束线程
					try {
						int value = alertQueue.take ();
							while (value > 0) {
								writeAlertData ();
								value = alertQueue.take ();
							
						}
					} catch (Exception e) {
					}	
					
				}
			});
		}
		
		if (!alertThread.isAlive()){
			alertThread.start ();
		}
		
		return true;
	}

	/**
	 * Starts an asynchronous connection with autoConnect false. Returning true means only that the
	 * request was issued; progress comes through m_GattCallback.
	 */
	public boolean connect(final String address) {
		Log.d("bledev", "Connect to Gatt.");
		if (m_BluetoothAdapter == null || address == null) {
			return false;
		}
		final BluetoothDevice device = m_BluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			return false;
		}
		m_BluetoothGatt = device.connectGatt(this, false, m_GattCallback);
		return true;
	}

	/**
	 * Requests a disconnect; the result arrives as a state change in the callback.
	 */
	public void disconnect() {
		if (m_BluetoothAdapter == null || m_BluetoothGatt == null) {
			Log.w("bledev", "BluetoothAdapter not initialized");
			return;
		}
		m_BluetoothGatt.disconnect();
		m_BluetoothGatt = null;
	}

	public void close() {
		// The alert thread is ended even after disconnect() has dropped the GATT. Queued alerts
		// are dropped and a wait in progress is interrupted, so the join is short.
		if (alertThread != null) {
			try {
				alertQueue.clear ();
				alertQueue.put (-1);
				alertThread.interrupt ();
				alertThread.join (1000);
				Log.i ("bledev", "alert thread end!");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			alertThread = null;
		}
		if (m_BluetoothGatt == null) {
			return;
		}
		m_BluetoothGatt.close();
		m_BluetoothGatt = null;
	}
	/**
	 * Does not cancel a read; it only keeps the next read completion from starting another.
	 */
	public void stopRead () {
		m_IsRunning = false;
	}
	public boolean readCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		// Marks the read loop as running before any check, so a call that fails still leaves
		// m_IsRunning true.
		m_IsRunning = true;
		if (m_BluetoothAdapter == null || m_BluetoothGatt == null) {
			Log.w("bledev", "BluetoothAdapter not initialized");
			return false;
		}
		return m_BluetoothGatt.readCharacteristic(characteristic);
	}
	
	
	/**
	 * Writes go to m_BleGC with the acknowledged write type; if m_BleGC is unset, only an error is
	 * logged.
	 */
	public void writeCharacteristicData(byte[] data) {
		if (m_BleGC == null) {
			Log.e("bledev", "link loss charateristic not found!");
		} else {
			Log.e("bledev", "writeCharacteristicData");
			m_BleGC.setValue(data != null ? data : null);
			m_BleGC.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			boolean state = m_BluetoothGatt.writeCharacteristic(m_BleGC);
			int i = 0;
			// writeCharacteristic returns false while another GATT operation is pending. This
			// retries every 5 ms, 11 retries after the first call (12 attempts, about 55 ms of
			// sleep). If every attempt is refused, no write callback will restart reading, so it
			// is restarted here.
			while (!state) {
				if (i > 10) {
					readCharacteristic(m_BleGC);
					break;
				}
				try {
					Thread.sleep(5);
					state = m_BluetoothGatt.writeCharacteristic(m_BleGC);
					i++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 获取Gatt的服务列表
	public List<BluetoothGattService> getSupportedGattServices() {
		if (m_BluetoothGatt == null)
			return null;
		return m_BluetoothGatt.getServices();
	}
}
