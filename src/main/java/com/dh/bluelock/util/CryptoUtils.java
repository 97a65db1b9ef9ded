package com.dh.bluelock.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB frame body encryption, used only when Constants.ENCRYPTED is set. The board key is not
 * in the code (KEY is empty), so every call fails with an exception until a key is supplied.
 */
public final class CryptoUtils {
	private static final byte[] KEY = new byte[0];

	private CryptoUtils() {
	}

	private static byte[] run(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(KEY, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException("bluelock: no frame key", e);
		}
	}

	/** Encrypts the hex text's bytes, zero-padded to 16-byte blocks. */
	public static byte[] encryptToBytes(String hex) {
		byte[] plain = FrameCodec.hexToBytes(hex);
		byte[] padded = new byte[(plain.length + 15) / 16 * 16];
		System.arraycopy(plain, 0, padded, 0, plain.length);
		return run(Cipher.ENCRYPT_MODE, padded);
	}

	/** Decrypts hex text and gives the clear bytes back as hex text. */
	public static String decryptHexString(String hex) {
		return FrameCodec.bytesToHex(run(Cipher.DECRYPT_MODE, FrameCodec.hexToBytes(hex)));
	}

	/** Decrypts the last len bytes of a frame (after its 3 clear header bytes) to spaced hex. */
	public static String decryptToString(byte[] frame, int len) {
		byte[] body = new byte[len];
		System.arraycopy(frame, frame.length - len, body, 0, len);
		return FrameCodec.spaced(run(Cipher.DECRYPT_MODE, body));
	}
}
