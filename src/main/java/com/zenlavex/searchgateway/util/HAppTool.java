/*
 * Computes the CRC32 of a byte array as an uppercase hex string of at least eight characters, or
 * returns null for null input.
 */
package com.zenlavex.searchgateway.util;

import java.util.zip.CRC32;

/**
 * 设备CRC算法
 * 
 */
public class HAppTool {
	
	private static final String TAG=HAppTool.class.getSimpleName();

	public static String getCrc32(byte[] buf) {
		if (buf == null)
			return null;
		CRC32 crc32 = new CRC32();
		crc32.update(buf);
		
		// 将整数型转化为不足8位补0的十六进制字符串
		String crc32Str = Long.toHexString(crc32.getValue()).toUpperCase();
		StringBuffer crcBuf = new StringBuffer();
		// Left-pads with zeros: a CRC of 0xABC gives "ABC", so five zeros are added to make
		// "00000ABC".
		int len = 8 - crc32Str.length();
		for (int i = 0; i < len; i++) {
			crcBuf.append("0");
		}
		crcBuf.append(crc32Str);
		
		return crcBuf.toString();
	}
}
