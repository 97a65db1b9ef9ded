package com.zenlavex.homemate.ap;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCoder {
	/**
	 * 密钥算法
	 */
	private static final String KEY_ALGORITHM = "AES";

	/**
	 * 加密/解密算法 / 工作模式 / 填充方式
	 */
	private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

	/**
	 * 解密
	 * 
	 * @param data
	 *            待解密数据
	 * @param key
	 *            密钥
	 * @return byte[] 解密数据, 出错时为null
	 */
	public static byte[] decrypt(byte[] data, String key) {
		byte[] decryptedData = null;

		try {
			Key k = toKey(key.getBytes());

			Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, k);

			decryptedData = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decryptedData;
	}

	/**
	 * 加密
	 * 
	 * @param data
	 *            待加密数据
	 * @param key
	 *            密钥
	 * @return byte[] 加密数据, 出错时为null
	 */
	public static byte[] encrypt(byte[] data, String key) {
		byte[] encryptedData = null;

		try {
			Key k = toKey(key.getBytes());

			Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, k);

			encryptedData = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptedData;
	}

	/**
	 * 转换密钥
	 * 
	 * @param key
	 *            二进制密钥
	 * @return Key 密钥
	 */
	private static Key toKey(byte[] key) {
		// 生成密钥
		Key secretKey = new SecretKeySpec(key, KEY_ALGORITHM);

		return secretKey;
	}
}
