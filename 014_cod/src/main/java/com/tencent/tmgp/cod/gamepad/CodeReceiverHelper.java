/*
 * Turns gamepad broadcasts into listener callbacks. onReceive forwards a state string if there is
 * one; otherwise it sends an axis event built from eight floats and passes the per-button int
 * array to parserGamesirKeyEvent. That method reports only changes against the last stored state.
 * Each change goes to handlerGamesirButtonEvent, which checks the running mask of held buttons
 * against the composite table that InputInterceptor installs through setAllCompositeButton, and
 * then reports the plain button.
 */
package com.tencent.tmgp.cod.gamepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

public class CodeReceiverHelper extends BroadcastReceiver {
	/**
	 * For each pad slot, a table from an ORed button mask to the composite name that mask
	 * triggers.
	 */
	private SparseArray<SparseArray<String>> allCompositeButton;
	/**
	 * Mask of held buttons for slots 1 to 4, stored at (slot - 1) % 4; it is static, so all
	 * instances share it.
	 */
	private static int[] tmpComb = new int[4];
	/**
	 * Last state for each pad and array position, 1 for pressed and 0 for released; a missing
	 * entry reads as 0.
	 */
	private SparseArray<SparseIntArray> allButtonValue;
	private IGamePadEventListener listener;
	private int[] buttonValue;
	/**
	 * Static and never cleared, so each slot drops only its first report in the whole process.
	 */
	private static int[] isFirst = new int[4];

	public CodeReceiverHelper(IGamePadEventListener gamePadEventListener) {
		allCompositeButton = new SparseArray<SparseArray<String>>();
		allButtonValue = new SparseArray<SparseIntArray>();
		buttonValue = new int[17];
		listener = gamePadEventListener;
		for (int i = 0; i < buttonValue.length; i++) {
			buttonValue[i] = 0;
		}
	}

	public SparseArray<SparseArray<String>> getAllCompositeButton() {
		return allCompositeButton;
	}

	/**
	 * Maps a position in the KEY_CODE array to a GamePadButton bit, e.g. 4 gives 1024 (L1) and 10
	 * gives 1 (up). Anything outside 0 to 16 takes the default and gives 64.
	 */
	public int getCodeByIndex(int index) {
		switch (index) {
		default:
		case 0:
			return 64;
		case 1:
			return 128;
		case 2:
			return 256;
		case 3:
			return 512;
		case 4:
			return 1024;
		case 5:
			return 2048;
		case 6:
			return 4096;
		case 7:
			return 8192;
		case 8:
			return 16;
		case 9:
			return 32;
		case 10:
			return 1;
		case 11:
			return 2;
		case 12:
			return 4;
		case 13:
			return 8;
		case 14:
			return 16384;
		case 15:
			return 32768;
		case 16:
			return 65536;
		}
	}

	/**
	 * One ButtonEvent is reused for every change in a report and is overwritten here, so a
	 * listener that keeps it sees later values. The composite callback comes before the plain one.
	 */
	public void handlerGamesirButtonEvent(int action, int code,
			ButtonEvent buttonEvent) {
		buttonEvent.setAction(action);
		buttonEvent.setKeyCode(code);

		if (action == 0) {
			String name = onKeyDown(buttonEvent.getGamepadIndex(), code);
			if (null != name) {
				CompositeButtonEvent compositeButtonEvent = new CompositeButtonEvent();
				compositeButtonEvent.setCompositeName(name);
				compositeButtonEvent.setEventTime(System.currentTimeMillis());
				compositeButtonEvent.setAction(0);
				compositeButtonEvent.setGamepadIndex(buttonEvent
						.getGamepadIndex());
				this.listener.onGamePadCompositeButtonEvent(compositeButtonEvent);
			}
		} else {
			String name = onKeyUp(buttonEvent.getGamepadIndex(), code);
			if (null != name) {
				CompositeButtonEvent compositeButtonEvent = new CompositeButtonEvent();
				compositeButtonEvent.setCompositeName(name);
				compositeButtonEvent.setEventTime(System.currentTimeMillis());
				compositeButtonEvent.setAction(1);
				compositeButtonEvent.setGamepadIndex(buttonEvent
						.getGamepadIndex());
				this.listener.onGamePadCompositeButtonEvent(compositeButtonEvent);
			}
		}

		this.listener.onGamePadButtonEvent(buttonEvent);
	}

	/**
	 * With L1 (1024) held, pressing R1 (2048) looks up 3072. Without a table for the pad, the mask
	 * still changes and null is returned.
	 */
	public String onKeyDown(int index, int keyCode) {
		tmpComb[(index - 1) % 4] = (tmpComb[(index - 1) % 4] | keyCode);
		SparseArray<String> compositeButton = allCompositeButton.get(index);

		if (compositeButton != null) {
			int key = tmpComb[((index - 1) % 4)];

			return compositeButton.get(key);
		}

		return null;
	}

	/**
	 * The name is looked up on a copy taken before the bit is toggled, so releasing either half of
	 * a held 3072 pair still reports that pair.
	 */
	public String onKeyUp(int index, int keyCode) {
		String name = null;

		if (allCompositeButton.get(index) != null) {
			int[] comb = tmpComb.clone();

			tmpComb[((index - 1) % 4)] ^= keyCode;

			int key = comb[((index - 1) % 4)];

			name = allCompositeButton.get(index).get(key);
		} else {

			tmpComb[((index - 1) % 4)] ^= keyCode;
		}

		return name;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (("ACTION_BLE_CONNECTED".equals(intent.getAction()))
				|| ("ACTION_BLE_DISCONNECTED".equals(intent.getAction()))
				|| ("ACTION_BLE_SCAN_START".equals(intent.getAction()))
				|| ("ACTION_BLE_SCAN_STOP".equals(intent.getAction())))
			return;
		// A non-empty state string is forwarded on its own, and no axis or key data is read from
		// that intent.
		if ("KEY_CODE_FROM_SERVICE_SDK".equals(intent.getAction())) {
			if (!TextUtils.isEmpty(intent
					.getStringExtra("KEY_CODE_FROM_SERVICE.STATE_DATA"))) {
				this.listener.onGamePadStateEvent(intent
						.getStringExtra("KEY_CODE_FROM_SERVICE.STATE_DATA"));
				return;
			}
			int[] keyCode = intent.getIntArrayExtra("KEY_CODE");
			float[] axisValue = intent.getFloatArrayExtra("KEY_3D");

			if ((keyCode == null) || (axisValue == null)
					|| (axisValue.length < 8)) {
				return;
			}

			// GamePadIndexHelper turns this id into a slot from 1 to 4 and assigns one on first
			// sight; 10000 is used when the extra is missing.
			int index = intent.getIntExtra("KEY_INDEX", 10000);

			AxisEvent axisEvent = new AxisEvent();
			axisEvent.setEventTime(System.currentTimeMillis());
			axisEvent.setGamepadIndex(GamePadIndexHelper.getGamepadIndex(index));
			axisEvent.setLeft3DX(axisValue[0]);
			axisEvent.setLeft3DY(axisValue[1]);
			axisEvent.setRight3DZ(axisValue[2]);
			axisEvent.setRight3DRZ(axisValue[3]);
			axisEvent.setL2(axisValue[4]);
			axisEvent.setR2(axisValue[5]);
			axisEvent.setHatX(axisValue[6]);
			axisEvent.setHatY(axisValue[7]);

			this.listener.onGamePadAxisEvent(axisEvent);

			ButtonEvent buttonEvent = new ButtonEvent();
			buttonEvent.setEventTime(System.currentTimeMillis());
			buttonEvent.setGamepadIndex(GamePadIndexHelper
					.getGamepadIndex(index));

			parserGamesirKeyEvent(keyCode, buttonEvent);
		}
	}

	public void parserGamesirKeyEvent(int[] buttonStatus,
			ButtonEvent buttonEvent) {

		if (allButtonValue.get(buttonEvent.getGamepadIndex()) == null) {

			SparseIntArray buttonBoolean = new SparseIntArray();
			allButtonValue.put(buttonEvent.getGamepadIndex(), buttonBoolean);
		}

		// The first report of each gamepad only marks it as seen
		if (isFirst[((buttonEvent.getGamepadIndex() - 1) % 4)] == 0) {
			isFirst[((buttonEvent.getGamepadIndex() - 1) % 4)] = 1;
			return;
		}

		// A 1 after a stored non-1 is a press (action 0), and a 0 after a stored non-0 is a
		// release (action 1). For example, position 4 going from 0 to 1 sends a press of 1024. The
		// new state is stored after the handler runs.
		for (int i = 0; i < buttonStatus.length; i++) {

			if (buttonStatus[i] == 1) {

				if (allButtonValue.get(buttonEvent.getGamepadIndex())
						.get(i) != 1) {
					
					handlerGamesirButtonEvent(0, getCodeByIndex(i), buttonEvent);
					allButtonValue.get(buttonEvent.getGamepadIndex()).put(i, 1);

				}
			} else {

				if (allButtonValue.get(buttonEvent.getGamepadIndex()).get(i) != 0) {
					
					handlerGamesirButtonEvent(1, getCodeByIndex(i), buttonEvent);
					allButtonValue.get(buttonEvent.getGamepadIndex()).put(i, 0);

				}
			}
		}
	}

	public void setAllCompositeButton(SparseArray<SparseArray<String>> allButton) {
		allCompositeButton = allButton;
	}
}
