/*
 * Maps Bluetooth GATT service and characteristic UUID strings to readable names. The static block
 * fills five entries, and lookup returns the caller's default for any other UUID.
 */
package com.tencent.tmgp.cod.gamepad;

import java.util.HashMap;

public class GattAttributes
{
	/**
	 * Filled only by the static initializer; lookup reads it without changing it.
	 */
	private static HashMap<String, String> attributes = new HashMap<String, String>();

	public static String GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR = "00008655-0000-1000-8000-00805f9b34fb";
	public static String GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR = "00008651-0000-1000-8000-00805f9b34fb";
	public static String GAMESIR_BLE_SERVICE_UUID_STR = "00008650-0000-1000-8000-00805f9b34fb";

	static
	{
		attributes.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access Profile");
		attributes.put("00001801-0000-1000-8000-00805f9b34fb", "Generic Attribute Profile");
		attributes.put(GAMESIR_BLE_SERVICE_UUID_STR, "Gamesir_BLE Services");
		attributes.put(GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR, "Gamesir_BLE Handle Data");
		attributes.put(GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR, "Gamesir_BLE Encode Handle Data");
	}

	/**
	 * A null uuid also yields defaultName, because HashMap.get(null) finds no entry here.
	 */
	public static String lookup(String uuid, String defaultName)
	{
		String name = attributes.get(uuid);

		return name == null ? defaultName : name;
	}
}
