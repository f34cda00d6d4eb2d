/*
 * Front end for gamepad input. onResume registers a CodeReceiverHelper for five broadcast actions,
 * and OnPause and OnDestroy each unregister it, so only one of them may follow a given onResume.
 * It also keeps the composite-button table: for each pad slot, a map from an ORed GamePadButton
 * mask to a name. After each change it passes that same table object to the helper, which does the
 * matching. onKeyDown and onKeyUp repeat the matching for direct callers, using their own static
 * mask.
 */
package com.tencent.tmgp.cod.gamepad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.util.SparseArray;

public class InputInterceptor {
	public static int maxSupportGamepadNumber = 4;
	/**
	 * Kept apart from CodeReceiverHelper's mask; both are static and indexed by (slot - 1) % 4.
	 */
	private static int[] tmpComb = new int[4];
	public boolean axis_key_event = true;

	private CodeReceiverHelper codeReceiverHelper;
	private Context mContext;
	private IntentFilter mCodeIntentFilter;
	private SparseArray<SparseArray<String>> allCompositeButton;

	public InputInterceptor(Context context, IGamePadEventListener listener) {
		allCompositeButton = new SparseArray<SparseArray<String>>();
		mContext = context;
		codeReceiverHelper = new CodeReceiverHelper(listener);
		mCodeIntentFilter = new IntentFilter();
		mCodeIntentFilter.addAction("KEY_CODE_FROM_SERVICE_SDK");
		mCodeIntentFilter.addAction("ACTION_BLE_CONNECTED");
		mCodeIntentFilter.addAction("ACTION_BLE_DISCONNECTED");
		mCodeIntentFilter.addAction("ACTION_BLE_SCAN_START");
		mCodeIntentFilter.addAction("ACTION_BLE_SCAN_STOP");
	}

	private void registerReceiver() {
		mContext.registerReceiver(codeReceiverHelper, mCodeIntentFilter);
	}

	public void OnDestroy() {
		mContext.unregisterReceiver(codeReceiverHelper);
	}

	public void OnPause() {
		mContext.unregisterReceiver(codeReceiverHelper);
	}

	public void disableRockerWithDpad() {
		this.axis_key_event = false;
	}

	/**
	 * Moves a name that is already registered to a new combination; an unknown name or pad gives
	 * false. E.g. moving a name from A+B (192) to L1+R1 stores it under 3072, and put overwrites
	 * any name already there.
	 */
	public boolean modifyCompositeButtons(GamePadIndex gamePadIndex,
			String newName, GamePadButton... gamePadButton) {
		if (newName == null) {
			return false;
		}
		if (allCompositeButton.get(gamePadIndex.value()) == null) {
			return false;
		}
		if (allCompositeButton.get(gamePadIndex.value()).indexOfValue(newName) < 0) {
			return false;
		}
		int keyCode = 0;

		for (GamePadButton button : gamePadButton) {
			keyCode |= button.value();
		}
		// The name's old combination is dropped before the new one is set.
		allCompositeButton.get(gamePadIndex.value()).removeAt(
				allCompositeButton.get(gamePadIndex.value()).indexOfValue(newName));
		allCompositeButton.get(gamePadIndex.value()).put(keyCode, newName);
		codeReceiverHelper.setAllCompositeButton(allCompositeButton);
		return true;
	}

	public String onKeyDown(int gamepadIndex, GamePadButton keyCode)
	{
		tmpComb[((gamepadIndex - 1) % 4)] |= keyCode
				.value();
		SparseArray<String> compositeButton = allCompositeButton
				.get(gamepadIndex);
		if (compositeButton != null) {
			int key = tmpComb[((gamepadIndex - 1) % 4)];
			return compositeButton.get(key);
		}
		return null;
	}

	/**
	 * Uses the same before-release lookup as CodeReceiverHelper: the name matched belongs to the
	 * full mask that was still held.
	 */
	public String onKeyUp(int gamepadIndex, GamePadButton keyCode) {
		String name = null;
		if (allCompositeButton.get(gamepadIndex) != null) {
			int[] comb = tmpComb.clone();
			tmpComb[((gamepadIndex - 1) % 4)] ^= keyCode.value();
			int key = comb[((gamepadIndex - 1) % 4)];

			name = allCompositeButton.get(gamepadIndex).get(key);
		} else {
			tmpComb[((gamepadIndex - 1) % 4)] ^= keyCode.value();
		}
		return name;
	}

	public void onResume() {
		registerReceiver();
	}

	/**
	 * Creates the pad's table on first use, even when the call then fails. A name already in the
	 * table gives false, while a new name whose mask is taken replaces the old name. With no
	 * buttons the mask is 0.
	 */
	public boolean registerCompositeButtons(GamePadIndex gamePadIndex,
			String name, GamePadButton... gamePadButton) {
		if (allCompositeButton.get(gamePadIndex.value()) == null) {
			SparseArray<String> buttonComb = new SparseArray<String>();
			allCompositeButton.put(gamePadIndex.value(), buttonComb);
		}
		if (name == null) {
			return false;
		}
		if (allCompositeButton.get(gamePadIndex.value()) == null) {
			return false;
		}
		if (allCompositeButton.get(gamePadIndex.value()).indexOfValue(name) >= 0) {
			return false;
		}
		int keyCode = 0;

		for (GamePadButton button : gamePadButton) {
			keyCode |= button.value();
		}
		allCompositeButton.get(gamePadIndex.value()).put(keyCode, name);
		codeReceiverHelper.setAllCompositeButton(allCompositeButton);
		return true;
	}

	/**
	 * Registers the name on slots 1 through 4 and skips slots that already have it. It returns
	 * true only when slot 4 receives the name in this call.
	 */
	public boolean registerCompositeButtons(String name,
			GamePadButton... gamePadButton) {
		for (int i = 1; i <= maxSupportGamepadNumber; i++) {
			if (allCompositeButton.get(i) == null) {
				SparseArray<String> buttonComb = new SparseArray<String>();
				allCompositeButton.put(i, buttonComb);
			}

			if (name == null)
				continue;
			if (allCompositeButton.get(i) == null)
				continue;
			if (allCompositeButton.get(i).indexOfValue(name) >= 0)
				continue;

			int keyCode = 0;
			for (GamePadButton button : gamePadButton) {
				keyCode |= button.value();
			}
			allCompositeButton.get(i).put(keyCode, name);
			codeReceiverHelper.setAllCompositeButton(allCompositeButton);
			if (i == maxSupportGamepadNumber) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the name and its combination from one pad; a null name, unknown pad or unknown name
	 * does nothing.
	 */
	@SuppressLint({ "NewApi" })
	public void unregisterCompositeButtons(GamePadIndex gamePadIndex,
			String name) {
		if (name == null)
			return;
		if (allCompositeButton.get(gamePadIndex.value()) == null)
			return;

		int index = allCompositeButton.get(gamePadIndex.value())
				.indexOfValue(name);
		if (index >= 0) {
			allCompositeButton.get(gamePadIndex.value()).removeAt(index);
			codeReceiverHelper.setAllCompositeButton(allCompositeButton);
		}
	}
}
