/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 upper-case hex characters. It
 * returns null for null input or when the digest fails.
 */
package com.zenlavex.homemate.util;

import java.security.MessageDigest;

/**
 * MD5加密工具类
 *
 */
public class MD5 {
    public static final String encryptMD5(String s) {
        String md5Str = null;
        if (s != null) {
            char authKey[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'A', 'B', 'C', 'D', 'E', 'F'};
            try {
                // getBytes() uses the platform default charset, so non-ASCII text can hash
                // differently under different charsets.
                byte[] data = s.getBytes();
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(data);
                byte[] bt = md.digest();
                int j = bt.length;
                char str[] = new char[j * 2];
                int k = 0;
                for (int i = 0; i < j; i++) {
                    byte b = bt[i];
                    // The high nibble comes first. Byte 0xA7 is -89 as a signed byte; it widens to
                    // 0xFFFFFFA7, shifts to 0x0FFFFFFA and masks to 10, giving 'A'. The low nibble
                    // then gives '7'.
                    str[k++] = authKey[b >>> 4 & 0xf];
                    str[k++] = authKey[b & 0xf];
                }
                md5Str = new String(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return md5Str;
    }
}
