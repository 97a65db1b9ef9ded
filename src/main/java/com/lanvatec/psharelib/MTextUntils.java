/*
 * Static helpers that convert byte arrays to hex text and back, format times with
 * SimpleDateFormat, and compute MD5 digests. Md5 chains two of them: MD5 hashes the string, and
 * Bytes2HexString turns the digest into text.
 */
package com.lanvatec.psharelib;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义的用于转换类型的工具类
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class MTextUntils {


	/**
	 * 将一个字节数组转换成字符串
	 * @param bArray 要转化的字节数组
	 * @return 转化后的字符串。（如果字节数组为空，返回空字符串）
	 */
	public static String Bytes2HexString(byte[] bArray) {
		//若字节数组为空，返回空字符串
		if(bArray == null){
			// A null array gives an empty string here, while hexString returns the text "null" for
			// the same input.
			return "";
		}
		String sTemp = "";
		String sOutput = "";
		//循环将每个字节转换为字符串
		for (int i = 0; i < bArray.length; i++) {
			//将字节转换成16进制数据
			sTemp = Integer.toHexString(0xff & bArray[i]);
			//若不足两位，在头部补0
			if (sTemp.length() == 1)
				sOutput = sOutput + "0" + sTemp.toUpperCase();
			else
				sOutput += sTemp.toUpperCase();
		}
		return sOutput;
	}
	
	/**
	 * 将一个字节数组转换成字符串
	 * @param byteArray 要转化的字节数组
	 * @param length 长度
	 * @return 转化后的字符串
	 */
	public static String Bytes2HexString(byte[] byteArray,int length) {
		// Only the first length bytes are encoded. If length is larger than the array, arraycopy
		// throws IndexOutOfBoundsException.
		byte[] temp = new byte[length];
		System.arraycopy(byteArray, 0, temp, 0, length);
		return Bytes2HexString(temp);
	}



	 /** 
     * 数据转换为16进制的字符串，每个字节后跟一个空格
     */  
    public static String hexString(byte[] src) {  
        if (src == null) {  
            return "null";  
        }  
  
        final StringBuilder hexString = new StringBuilder();  
  
        for (final byte b : src) {  
            // For a byte argument, %x prints the unsigned value, so {1, -1} becomes "01 ff " in
            // lowercase with a trailing space.
            hexString.append(String.format("%02x ", b));  
        }  
  
        return hexString.toString();  
    }  

	/**  
     * 将给出的16进制的字符串转换为byte数据  
     */  
    public static byte[] hexStringToByteData(String hexString) {  
        // 去掉空格
    	hexString = hexString.replace(" ", "");
        final int len = hexString.length();  
        // In the prefixed form each byte takes four characters, so "0x1A0xFF" (length 8) gives two
        // bytes. byteValue wraps 0xFF to -1.
        if (hexString.startsWith("0x") || hexString.startsWith("0X")) {  
            if (len > 0 && len % 4 == 0) {  
                final byte[] r = new byte[len / 4];//每"0x??"变成一个Byte  
                for (int i = 0; i < len / 4; i++) {  
                    r[i] = Integer.decode(hexString.substring(i * 4, (i + 1) * 4))  
                            .byteValue();  
                }  
  
                return r;  
            }  
        } else if (len > 0 && len % 2 == 0) {  
            final byte[] r = new byte[len / 2];//每两个字符变成一个Byte  
            for (int i = 0; i < len / 2; i++) {  
                r[i] = (byte) Integer.parseInt(hexString.substring(i * 2, (i + 1) * 2),  
                        16);  
            }  
  
            return r;  
        }  
        // This is reached for empty input, an odd plain length, or a prefixed length that is not a
        // multiple of 4.
        return null;  
    } 



	/**
	 * 格式化时间毫秒转年月日、时分秒 默认格式为yyyy-MM-dd HH:mm:ss
	 * @param timeMillis	时间毫秒
	 * @return 		格式化后的时间字符串
	 */
	public static String dateFormat(long timeMillis) {
		// A new formatter is built on every call, so no instance is shared between threads. It
		// uses the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(timeMillis));
	}

	/**
	 * 格式化时间转年月日、时分秒 默认格式为yyyy-MM-dd HH:mm:ss
	 * @param date	时间
	 * @return 		格式化后的时间字符串
	 */
	public static String dateFormat(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

	/**
	 * 格式化时间毫秒转成相应格式的字符串
	 * @param timeMillis	时间毫秒
	 * @param formatter			指定时间格式
	 * @return					格式化后的时间字符串
	 */
	public static String dateFormat(long timeMillis, String formatter) {
		SimpleDateFormat format = new SimpleDateFormat(formatter);
		return format.format(new Date(timeMillis));
	}

	/**
	 * 格式化时间转成相应格式的字符串
	 * @param date	时间
	 * @return		格式化后的时间字符串
	 */
	public static String dateFormat(Date date, String formatter) {
		SimpleDateFormat format = new SimpleDateFormat(formatter);
		return format.format(date);
	}

	public static byte[] MD5(String data) {
		byte[] output = null;
		try {
			// The string is encoded with the platform default charset before hashing. If the
			// algorithm is unavailable, the method returns null.
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			md5.update(data.getBytes());

			output = md5.digest();

		} catch (NoSuchAlgorithmException e) {// 没有MD5算法时抛出，返回null
			e.printStackTrace();
		}

		return output;
	}

	// If MD5 returns null, Bytes2HexString turns that into an empty string, so this method returns
	// "" rather than throwing.
	public static String Md5(String data) {

		// The result is the 16 digest bytes as a 32-character lowercase hex string.
		return Bytes2HexString(MD5(data)).toLowerCase();
	}
}
