/*
 * Names each gamepad button with its own power-of-two bit, so that held buttons can be ORed into
 * one int mask. NONE is 0, and ALL is 262143, the OR of all eighteen button bits.
 */
package com.tencent.tmgp.cod.gamepad;

public enum GamePadButton {
	NONE {
		public int value() {
			return 0;
		}
	},
	BUTTON_UP {
		public int value() {
			return 1;
		}
	},
	BUTTON_DOWN {
		public int value() {
			return 2;
		}
	},
	BUTTON_LEFT {
		public int value() {
			return 4;
		}
	},
	BUTTON_RIGHT {
		public int value() {
			return 8;
		}
	},
	BUTTON_SELECT {
		public int value() {
			return 16;
		}
	},
	BUTTON_START {
		public int value() {
			return 32;
		}
	},
	BUTTON_A {
		public int value() {
			return 64;
		}
	},
	BUTTON_B {
		public int value() {
			return 128;
		}
	},
	BUTTON_X {
		public int value() {
			return 256;
		}
	},
	BUTTON_Y {
		public int value() {
			return 512;
		}
	},
	BUTTON_L1 {
		public int value() {
			return 1024;
		}
	},
	BUTTON_R1 {
		public int value() {
			return 2048;
		}
	},
	BUTTON_L2 {
		public int value() {
			return 4096;
		}
	},
	BUTTON_R2 {
		public int value() {
			return 8192;
		}
	},
	BUTTON_THUMBL {
		public int value() {
			return 16384;
		}
	},
	BUTTON_THUMBR {
		public int value() {
			return 32768;
		}
	},
	BUTTON_C {
		public int value() {
			return 65536;
		}
	},
	BUTTON_Z {
		public int value() {
			return 131072;
		}
	},
	ALL {
		public int value() {
			return 262143;
		}	
	};
	
public abstract int value();
	
    /**
     * Picks a constant by its declaration position, not by value(): valueOf(3) returns
     * BUTTON_LEFT, whose value() is 4. Anything below 0 or above 19 throws.
     */
    public static GamePadButton valueOf(int value) {
        if (value < 0 || value >= GamePadButton.values().length) {
            throw new IndexOutOfBoundsException("Invalid ordinal");
        }
        return GamePadButton.values()[value];
    }
}
