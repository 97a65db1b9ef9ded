/*
 * Converts a signed byte to its unsigned value from 0 to 255, e.g. -1 becomes 255.
 */
package com.lanvatec.psharelib;

public class Utilities {

	public static int toUnsigned(byte b) {
		int sb = (int) b;
		if (sb < 0) {
			sb = 128+ 128 + sb;
		}
		return sb;
	}

}
