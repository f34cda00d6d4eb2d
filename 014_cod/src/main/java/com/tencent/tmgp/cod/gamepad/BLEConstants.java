package com.tencent.tmgp.cod.gamepad;

public class BLEConstants {
	/**
	 * Placeholder for the pad's vibration command (no source gives the real bytes): command 5,
	 * strength 0xFF, 200 ms.
	 */
	public static final byte[] VIBRATION_DATA = {5, (byte) 0xFF, (byte) 200};
}
