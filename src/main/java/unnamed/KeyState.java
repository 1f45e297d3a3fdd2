/*
 * Tracks input as two public static bitmasks shared by every caller, each bit being a mask
 * returned by toKeyMask. Callers test or clear bits through these methods: consumePress clears
 * only the pressedKeys bit, while consumeKey and releaseKey clear the bit in both masks.
 */
package unnamed;

public final class KeyState {
	public static int heldKeys = 0;
	public static int pressedKeys = 0;

	// 将按键码映射为位掩码
	public static int toKeyMask(int i) {
		// Unlisted codes return 0, and a zero mask makes consumePress, isPressed and consumeKey
		// all return false.
		switch (i) {
		case 48:
			return 1;
		case 49:
			return 2;
		case 50:
			return 4;
		case 51:
			return 8;
		case 52:
			return 16;
		case 53:
			return 32;
		case 54:
			return 64;
		case 55:
			return 128;
		case 56:
			return 256;
		case 57:
			return 512;
		case 1:
			return 1024;
		case 6:
			return 2048;
		case 2:
			return 4096;
		case 5:
			return 8192;
		case 8:
			return 16384;
		case -6:
			return 32768;
		case -7:
			return 65536;
		case 35:
			return 524288;
		case 42:
			return 262144;
		case 10:
			return 1048576;
		case 11:
			return 2097152;
		default:
			return 0;
		}
	}

	public static boolean consumePress(int mask) {
		if ((pressedKeys & mask) != 0) {
			pressedKeys &= ~mask;
			return true;
		}
		// A bit still set in heldKeys returns true on every call, because this method does not
		// clear heldKeys.
		if ((heldKeys & mask) != 0) {
			return true;
		}
		return false;
	}

	public static boolean isPressed(int k) {
		if ((pressedKeys & k) == 0)
			return false;
		return true;
	}

	public static boolean consumeKey(int v) {
		if ((pressedKeys & v) != 0) {
			pressedKeys &= ~v;
			heldKeys &= ~v;
			return true;
		}
		return false;
	}

	public static final void clearKeys() {
		pressedKeys = 0;
		heldKeys = 0;
	}

	public static final void releaseKey(int v) {
		pressedKeys &= ~v;
		heldKeys &= ~v;
	}
}
