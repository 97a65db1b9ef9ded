/*
 * Static hex-string helpers: one groups characters into colon-separated pairs, and the other
 * parses pairs of hex digits into bytes.
 */
package com.lanvatec.psharelib;

import android.annotation.SuppressLint;
import android.text.TextUtils;

@SuppressLint("DefaultLocale")
public class AppUtil {
	public static String insertColons(String address){
		if(!TextUtils.isEmpty(address)){
			char[] addchar = address.toCharArray();
			StringBuffer addBuffer = new StringBuffer();
			for(int i=0, l=addchar.length; i<l; i++){
				addBuffer.append(addchar[i]);
				// A colon follows every odd index except the last, so "A1B2C3" becomes "A1:B2:C3"
				// and odd-length "A1B" becomes "A1:B"; null or empty input returns null.
				if(i%2==1 && i != l-1){
					addBuffer.append(":");
				}
			}
			return addBuffer.toString();
		}
		return null;
	}
	
	/**
	 * Each byte is read from two characters, and a trailing odd character is dropped. A pair that
	 * is not hex makes Integer.decode throw NumberFormatException.
	 */
	public static byte[] hexToBytes(String hex){
		byte[] bytes = new byte[hex.length()/2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = Integer.decode("0x" + hex.substring(i*2, i*2+2)).byteValue();
		}
		return bytes;
	}
	
}
