/*
 * Mutable holder for one snapshot of a pad's analog readings: the left3DX/left3DY and
 * right3DZ/right3DRZ pairs, l2, r2 and hatX/hatY, plus the pad index and an event time. It is the
 * type IGamePadEventListener.onGamePadAxisEvent receives and is filled field by field through the
 * setters. No value is range-checked, and unset fields stay 0.
 */
package com.tencent.tmgp.cod.gamepad;

public class AxisEvent {
	private long eventTime;
	private int gamepadIndex;
	private float left3DX;
	private float left3DY;
	private float right3DZ;
	private float right3DRZ;
	private float l2;
	private float r2;
	private float hatX;
	private float hatY;

	public long getEventTime() {
		return eventTime;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public int getGamepadIndex() {
		return gamepadIndex;
	}

	public void setGamepadIndex(int gamepadIndex) {
		this.gamepadIndex = gamepadIndex;
	}

	public float getLeft3DX() {
		return left3DX;
	}

	public void setLeft3DX(float left3DX) {
		this.left3DX = left3DX;
	}

	public float getLeft3DY() {
		return left3DY;
	}

	public void setLeft3DY(float left3DY) {
		this.left3DY = left3DY;
	}

	public float getRight3DZ() {
		return right3DZ;
	}

	public void setRight3DZ(float right3DZ) {
		this.right3DZ = right3DZ;
	}

	public float getRight3DRZ() {
		return right3DRZ;
	}

	public void setRight3DRZ(float right3DRZ) {
		this.right3DRZ = right3DRZ;
	}

	public float getL2() {
		return l2;
	}

	public void setL2(float l2) {
		this.l2 = l2;
	}

	public float getR2() {
		return r2;
	}

	public void setR2(float r2) {
		this.r2 = r2;
	}

	public float getHatX() {
		return hatX;
	}

	public void setHatX(float hatX) {
		this.hatX = hatX;
	}

	public float getHatY() {
		return hatY;
	}

	public void setHatY(float hatY) {
		this.hatY = hatY;
	}

	@Override
	public String toString() {
		// Comma-joined in field order starting with gamepadIndex, with eventTime left out; pad 1
		// with every axis 0 except l2 = 0.5 prints 1,0.0,0.0,0.0,0.0,0.5,0.0,0.0,0.0.
		return gamepadIndex + "," + left3DX + "," + left3DY + "," + right3DZ + "," + right3DRZ + "," + l2 + "," + r2 + "," + hatX + "," + hatY;
	}
}
