package com.zenlavex.homemate.ap;

import android.text.TextUtils;
import android.util.Log;

public class ApCommand {
	public static final int HEAD_LENGTH = 42;
	private static final String HEAD = "hd";
	private static final String TAG = ApCommand.class.getName();

	/**
	 * @param jsonLength
	 *            length of the whole command (head + encrypted json)
	 * @param crc32
	 * @param customizeInfo
	 *            自定义信息位，长度是固定的，上层会有需求
	 * @return byte[] header bytes.
	 */
	private static byte[] getHead(int jsonLength, String funcType, String crc32, String customizeInfo) {
		byte[] head = new byte[HEAD_LENGTH];
		char[] hdChars = HEAD.toCharArray();
		head[0] = (byte) hdChars[0];
		head[1] = (byte) hdChars[1];
		// head[2] and head[3] hold the length, two bytes.
		head[2] = (byte) ((jsonLength >> 8) & 0xFF);
		head[3] = (byte) (jsonLength & 0xFF);
		char[] funcTypeChars = funcType.toCharArray();
		head[4] = (byte) funcTypeChars[0];
		head[5] = (byte) funcTypeChars[1];
		byte[] crcBytes = ApUtil.hexStringToBytes(crc32);
		System.arraycopy(crcBytes, 0, head, 6, crcBytes.length);
		if (TextUtils.isEmpty(customizeInfo)) {
			customizeInfo = "";
			for (int i = 0; i < 32; i++) {
				customizeInfo += " ";
			}
		}
		byte[] customizeInfoBytes = customizeInfo.getBytes();
		System.arraycopy(customizeInfoBytes, 0, head, 10, customizeInfoBytes.length);

		return head;
	}
	
	public static byte[] getSendMessage(String jsonString,String functionType,String apSsid){
		//encrypt jsonString by AES
		byte[] jsonBytes = AESCoder.encrypt(jsonString.getBytes(), apSsid);
		byte[] command = null;
		if (jsonBytes == null) {
			Log.e(TAG, "getCommand()-jsonBytes is empty after encrypt.");
		} else {
			//command = head + body
			String crc32 = ApUtil.getCrc32(jsonBytes);
			// head[2] and head[3] represent the whole command length
			byte[] headBytes = ApCommand.getHead(jsonBytes.length + 42, functionType, crc32, null);
			command = new byte[headBytes.length + jsonBytes.length];
			System.arraycopy(headBytes, 0, command, 0, headBytes.length);
			System.arraycopy(jsonBytes, 0, command, headBytes.length, jsonBytes.length);
		}
		return command;
	}
}
