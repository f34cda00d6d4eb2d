/*
 * Mutable record of one named composite-button event, holding its name, time, action code and pad
 * index, and the type that IGamePadEventListener.onGamePadCompositeButtonEvent receives. The
 * setters check nothing, so compositeName stays null until it is set.
 */
package com.tencent.tmgp.cod.gamepad;

public class CompositeButtonEvent {
	private String compositeName;
	private long eventTime;
	private int action;
	private int gamepadIndex;

	public String getCompositeName() {
		return compositeName;
	}

	public long getEventTime() {
		return eventTime;
	}

	public int getAction() {
		return action;
	}

	public int getGamepadIndex() {
		return gamepadIndex;
	}

	public void setCompositeName(String compositeName) {
		this.compositeName = compositeName;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setGamepadIndex(int gamepadIndex) {
		this.gamepadIndex = gamepadIndex;
	}
}
