/*
 * Callback contract for pad input, with separate methods for button, composite-button and axis
 * events and for state changes given as strings.
 */
package com.tencent.tmgp.cod.gamepad;

public interface IGamePadEventListener {
	void onGamePadButtonEvent(ButtonEvent event);

	void onGamePadCompositeButtonEvent(CompositeButtonEvent event);

	void onGamePadAxisEvent(AxisEvent event);

	void onGamePadStateEvent(String state);
}
