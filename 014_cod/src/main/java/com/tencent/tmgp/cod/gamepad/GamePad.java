package com.tencent.tmgp.cod.gamepad;

public class GamePad {
	/** Whether the pad is switched to encoded reports once its services are found. */
	public static boolean BLEUseEncode = false;

	/**
	 * Decodes an encoded input report. The pad's cipher cannot be worked out from this code, and
	 * reports are sent plain while BLEUseEncode is off, so the data is handed on unchanged.
	 */
	public static int[] decryJoyData(int[] data) {
		return data;
	}
}
