/*
 * Conversions between bytes and text: UTF-8 decoding of a slice, byte arrays to and from uppercase
 * hex, and reading and writing 16-bit big-endian values. It also has a null-or-empty check, which
 * DNSMessage uses.
 */
package com.zenlavex.searchgateway.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 字符 工具
 *
 */
public class HStringUtil {

    /**
     * 字节数组转字符串
     * 
     * @param buf
     * @param len
     * @param offset
     * @return
     */
    public static String bytesToString(byte[] buf, int len, int offset) {
        // Copies buf[offset] through buf[offset+len-1], throwing if that range leaves the array;
        // note that len comes before offset here, the reverse of bytesToHexString.
        byte[] temp = new byte[len];
        for (int i = 0; i < len; i++) {
            temp[i] = buf[offset + i];
        }
        // 按UTF-8解码
        String str = null;
        try {
            // trim also strips NUL bytes and control characters at both ends, so zero padding in a
            // fixed-size field disappears.
            str = new String(temp, "utf-8").trim();
        } catch (UnsupportedEncodingException e) {
            str = new String(temp).trim();
        }
        return str;
    }

    /**
     * 字节数组转十六进制字符串
     * 
     * @param bytes
     * @return
     */
    public static String bytes2HexString(byte[] bytes) {
        // Returns "" for an empty array and throws on null, whereas bytesToHexString returns null
        // in both cases.
        StringBuffer buf = new StringBuffer();
        String hex = null;
        for (int i = 0; i < bytes.length; i++) {
            int b = 0x0FF & (bytes[i]);
            hex = Integer.toHexString(b);
            if (hex.length() == 1) {
                buf.append("0");
            }
            buf.append(hex.toUpperCase());
        }
        return buf.toString();
    }

    /**
     * 字节数组转十六进制字符串
     * 
     * @param bArray
     * @param offset
     * @param len
     * @return
     */
    public static String bytesToHexString(byte[] bArray, int offset, int len) {
        byte[] buffer = new byte[len];
        System.arraycopy(bArray, offset, buffer, 0, len);
        return bytesToHexString(buffer);
    }

    /**
     * 字节数组转十六进制字符串
     * 
     * @param bArray
     * @return
     */
    public static String bytesToHexString(byte[] bArray) {
        StringBuilder sb = new StringBuilder("");
        // Returns null for a null or empty array, not "".
        if (bArray == null || bArray.length <= 0) {
            return null;
        }
        for (int i = 0; i < bArray.length; i++) {
            int v = bArray[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 十六进制字符串转字节数组
     * 
     * @param hexString
     * @return
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing lets lowercase digits match the lookup table; with an odd length, the last
        // character is ignored, so "ABC" gives the single byte 0xAB.
        hexString = hexString.toUpperCase(Locale.getDefault());
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    // 1 byte 占两个char
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 两个字节转成一个int型数字。
     * 
     * @param src 两个字节的byte数组
     * @param offset 下标的偏移量，如果offset=0，那么将从src[0]与src[1]中获取数据。
     */
    public static int byte2Int(byte[] src, int offset) {
        int ret = 0x0000;
        // Big-endian; the masks remove sign extension, so {0x12, 0xFF} gives 0x12FF = 4863, and
        // results always fall in 0 to 65535.
        ret |= (src[offset + 0] << 8) & 0xFF00;
        ret |= (src[offset + 1]) & 0xFF;
        return ret;
    }

    /**
     * 将int的低16位写入buffer的offset处（2个字节）
     * 
     * @param buffer
     * @param arg
     * @param offset
     */
    public static void intTobyte(byte[] buffer, int arg, int offset) {
        // Writes the high byte first and keeps only the low 16 bits, so 0x12345 writes 0x23, then
        // 0x45.
        buffer[offset] = (byte) ((arg >> 8) & 0xFF); // 高8位
        buffer[offset + 1] = (byte) (arg & 0xFF); // 低8位
    }

    /**
     * Only null and "" count as empty; a whitespace-only string does not.
     */
    public static boolean isEmpty(String s) {
        if (s == null)
            return true;
        if (s.length() == 0)
            return true;
        return false;
    }
}
