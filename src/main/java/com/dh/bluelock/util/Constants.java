package com.dh.bluelock.util;

/**
 * Library switches. ENCRYPTED turns on CryptoUtils for every frame; its key is not in the code,
 * so it stays off. allowAllTypes lets the scanners pass devices whose type code is above 0x0F.
 */
public final class Constants {
	public static final boolean ENCRYPTED = false;
	public static boolean allowAllTypes = false;

	private Constants() {
	}
}
