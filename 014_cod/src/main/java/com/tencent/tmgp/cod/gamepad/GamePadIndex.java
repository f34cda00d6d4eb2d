/*
 * Four pad slots, each overriding value() to give a number from 1 to 4, so GAMEPAD_1 gives 1 while
 * its ordinal() is 0.
 */
package com.tencent.tmgp.cod.gamepad;

public enum GamePadIndex {
	GAMEPAD_1 {
		public int value() {
			return 1;
		}
	},
	GAMEPAD_2 {
		public int value() {
			return 2;
		}
	},
	GAMEPAD_3 {
		public int value() {
			return 3;
		}
	},
	GAMEPAD_4 {
		public int value() {
			return 4;
		}
	};

	public abstract int value();
}
