/*
 * Holds one gamepad button change as plain mutable data: the pad slot, the button bit, press or
 * release, and a time. The receiver fills it in through the setters and then hands it to the
 * listener.
 */
package com.tencent.tmgp.cod.gamepad;

import android.view.KeyEvent;

public class ButtonEvent {
	private int action;
	private long eventTime;
	private int gamepadIndex;
	private int keyCode;
	private KeyEvent keyEvent;

	/**
	 * Action 0 marks a press and 1 marks a release, as CodeReceiverHelper sets it.
	 */
	public int getAction() {
		return action;
	}

	public long getEventTime() {
		return eventTime;
	}

	public int getGamepadIndex() {
		return gamepadIndex;
	}

	public int getKeyCode() {
		return keyCode;
	}

	/**
	 * Turns a single button bit into its name, e.g. 1024 gives "BUTTON_L1". A combined mask such
	 * as 1088 (L1 plus A), or any value not listed, gives "NON_".
	 */
	public String getKeyCodeStr(int key_value)
	{
		switch (key_value) {
		case 1:
			return "BUTTON_UP";
		case 2:
			return "BUTTON_DOWN";
		case 4:
			return "BUTTON_LEFT";
		case 8:
			return "BUTTON_RIGHT";
		case 16:
			return "BUTTON_SELECT";
		case 32:
			return "BUTTON_START";
		case 64:
			return "BUTTON_A";
		case 128:
			return "BUTTON_B";
		case 256:
			return "BUTTON_X";
		case 512:
			return "BUTTON_Y";
		case 1024:
			return "BUTTON_L1";
		case 2048:
			return "BUTTON_R1";
		case 4096:
			return "BUTTON_L2";
		case 8192:
			return "BUTTON_R2";
		case 16384:
			return "BUTTON_THUMBL";
		case 32768:
			return "BUTTON_THUMBR";
		case 65536:
			return "BUTTON_HOME";
		}
		return "NON_";
	}

	public KeyEvent getKeyEvent() {
		return keyEvent;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public void setGamepadIndex(int gamepadIndex) {
		this.gamepadIndex = gamepadIndex;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public void setKeyEvent(KeyEvent keyEvent) {
		this.keyEvent = keyEvent;
	}
}
