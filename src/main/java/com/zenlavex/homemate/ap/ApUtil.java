/*
 * Static helpers for access-point setup: adding and removing double quotes around SSIDs,
 * converting between byte arrays and hex strings, integers or text, AES encryption and decryption
 * with a string key, and CRC32 checksums as hex. Each method is stateless and works on its own.
 * The only shared pieces are the cipher constants and the private hex and key helpers. The encrypt
 * and decrypt methods report any failure by returning null rather than throwing.
 */
package com.zenlavex.homemate.ap;

import android.text.TextUtils;

import java.security.Key;
import java.util.Locale;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ApUtil {

    /**
     * Transformation used by both encrypt and decrypt, so data must go through the same mode and
     * padding in both directions.
     */
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    private static final String KEY_ALGORITHM = "AES";

    /**
     * Wraps a value in double quotes, the form Android expects for an SSID or passphrase in a
     * WifiConfiguration. Null, empty, already-quoted input and input ending in a single quote are
     * returned unchanged. Example: abc becomes "abc".
     */
    public static synchronized String addDoubleQuotes(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return paramString;
        } else if (paramString.startsWith("\"")) {
            return paramString;
        } else if (paramString.endsWith("'")) {
            return paramString;
        } else {
            return "\"" + paramString + "\"";
        }
    }

    /**
     * Each byte is masked to 0..255 and written as two uppercase hex digits, so {0x0A, (byte)
     * 0xFF} gives "0AFF". Null or empty input returns null, not "".
     */
    public static String bytesToHexString(byte[] paramArrayOfByte) {
        String str = null;
        if ((paramArrayOfByte != null) && (paramArrayOfByte.length > 0)) {
            int i = 0;
            StringBuilder localStringBuilder = new StringBuilder("");
            while (i < paramArrayOfByte.length) {
                String hex = Integer.toHexString(0xFF & paramArrayOfByte[i]);
                // Integer.toHexString drops leading zeros, so single-digit values get a 0 in front
                // to keep each byte two characters wide.
                if (hex.length() < 2) {
                    localStringBuilder.append(0);
                }
                localStringBuilder.append(hex);
                i++;
            }
            str = localStringBuilder.toString().toUpperCase();
        }
        return str;
    }

    /**
     * Copies the slice first, so index + length must lie within the array or arraycopy throws.
     */
    public static String bytesToHexString(byte[] paramArrayOfByte, int index, int length) {
        byte[] target = new byte[length];
        System.arraycopy(paramArrayOfByte, index, target, 0, length);
        return bytesToHexString(target);
    }

    /**
     * Reads two bytes as an unsigned big-endian 16-bit value in 0..65535. The masks undo sign
     * extension of negative bytes. Example: {0x01, 0x02} gives 258.
     */
    public static int bytesToInt(byte[] array, int startIndex) {
        // array[startIndex + 1] | array[startIndex] << 8
        return (array[startIndex] << 8) & 0xff00 | (array[startIndex + 1]) & 0x00ff;
    }

    /**
     * Decodes the slice with the platform default charset.
     */
    public static String bytesToString(byte[] array, int startIndex, int length) {
        byte[] target = new byte[length];
        System.arraycopy(array, startIndex, target, 0, length);
        return new String(target);
    }

    /**
     * Maps an uppercase hex digit to its value by its position in the digit string, so 'A' gives
     * 10.
     */
    private static byte charToByte(char paramChar) {
        return (byte) "0123456789ABCDEF".indexOf(paramChar);
    }

    /**
     * Decrypts with AES using the key string's bytes, in the platform charset, as the raw key.
     * Mode 2 is Cipher.DECRYPT_MODE. A key whose byte length AES does not accept, bad padding or
     * any other exception is printed and yields null.
     */
    public static byte[] decrypt(byte[] paramArrayOfByte, String key) {
        byte[] localObject = null;
        byte[] arrayOfByte = null;
        try {
            Key secretKey = toKey(key.getBytes());
            Cipher localCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            localCipher.init(2, secretKey);
            arrayOfByte = localCipher.doFinal(paramArrayOfByte);
            localObject = arrayOfByte;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return localObject;
    }

    /**
     * Mirror of decrypt: mode 1 is Cipher.ENCRYPT_MODE, with the same key derivation and the same
     * null result on any exception.
     */
    public static byte[] encrypt(byte[] paramArrayOfByte, String key) {
        byte[] localObject = null;
        byte[] arrayOfByte = null;
        try {
            Key secretKey = toKey(key.getBytes());
            Cipher localCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            localCipher.init(1, secretKey);
            arrayOfByte = localCipher.doFinal(paramArrayOfByte);
            localObject = arrayOfByte;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return localObject;
    }

    /**
     * Returns the CRC32 of the bytes as exactly eight uppercase hex digits, left-padded with
     * zeros. For example a checksum of 0x1A2B gives "00001A2B". Null input returns null.
     */
    public static String getCrc32(byte[] paramArrayOfByte) {
        if (paramArrayOfByte == null) {
            return null;
        }
        CRC32 localCRC32 = new CRC32();
        localCRC32.update(paramArrayOfByte);
        String str = Long.toHexString(localCRC32.getValue()).toUpperCase();
        StringBuilder localStringBuilder = new StringBuilder();
        // CRC32 values fit in 32 bits, so the hex string is never longer than eight characters and
        // this count is never negative.
        int i = 8 - str.length();
        for (int j = 0; j < i; j++)
            localStringBuilder.append("0");
        localStringBuilder.append(str);
        return localStringBuilder.toString();
    }

    /**
     * Parses pairs of hex digits into bytes, case-insensitively, because the input is uppercased
     * first. "0aff" gives {0x0A, (byte) 0xFF}. With an odd length the last character is ignored.
     * Null or "" returns null.
     */
    public static byte[] hexStringToBytes(String paramString) {
        byte[] arrayOfByte = null;
        if ((paramString != null) && (!paramString.equals(""))) {
            paramString = paramString.toUpperCase(Locale.getDefault());
            int i = paramString.length() / 2;
            char[] arrayOfChar = paramString.toCharArray();
            arrayOfByte = new byte[i];
            for (int j = 0; j < i; j++) {
                int k = j * 2;
                // The high digit is shifted into the upper four bits and ORed with the low digit.
                arrayOfByte[j] = (byte) (charToByte(arrayOfChar[k]) << 4 | charToByte(arrayOfChar[(k + 1)]));
            }
        }
        return arrayOfByte;
    }

    /**
     * Strips one pair of surrounding double quotes, as Android reports SSIDs, only when both ends
     * are quotes. A lone '"' of length 1 is left as is, and null returns null.
     */
    public static synchronized String removeDoubleQuotes(String paramString) {
        String localObject = null;
        if (paramString == null) {
            localObject = null;
        } else {
            int i = paramString.length();
            if ((i > 1)
                    && (paramString.charAt(0) == '"')
                    && (paramString.charAt(i - 1) == '"')) {
                paramString = paramString.substring(1, i - 1);
            }
            localObject = paramString;
        }
        return localObject;
    }

    /**
     * Wraps the raw bytes as an AES key. Their length decides the AES key size and is checked when
     * the cipher is initialised, not here.
     */
    private static Key toKey(byte[] paramArrayOfByte) {
        return new SecretKeySpec(paramArrayOfByte, KEY_ALGORITHM);
    }
}
