/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, building a
 * SecretKeySpec from the key string's bytes on every call. Any failure is printed and rethrown as
 * EncryptException or DecryptException, and the original exception only reaches that stack-trace
 * print.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.exception.EncryptException;
import com.zenlavex.homemate.util.StringUtil;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static Key createKey(byte[] strKey) {
        Key key = new SecretKeySpec(strKey, "AES");
        return key;
    }

    /**
     * AES加密
     */
    public static byte[] encrypt(byte[] data, String strKey, boolean useEmptyKey) throws EncryptException {
        byte[] result;
        try {
            // The key string is encoded with the platform default charset and must come to 16, 24
            // or 32 bytes, or init fails and EncryptException is thrown; a null strKey with
            // useEmptyKey false ends the same way.
            byte[] key = useEmptyKey ? "".getBytes() : strKey.getBytes();
            Key rawKey = createKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rawKey);
            // Padding rounds the output up to the next multiple of 16 bytes, so 20 input bytes
            // give 32, and 16 give 32.
            result = cipher.doFinal(data);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new EncryptException("Encrypt fail");
        }
        return result;
    }


    /**
     * AES解密。如果不是使用空密钥加密。即useEmptyKey为false时。那么key为空时返回null。
     */
    public static byte[] decrypt(byte[] data, String strKey, boolean useEmptyKey) throws DecryptException {
        byte[] result;
        // strKey is checked only when useEmptyKey is false; a null or empty key then yields null
        // instead of an exception.
        if (!useEmptyKey) {
            if (StringUtil.isEmpty(strKey)) {
                return null;
            }
        }
        try {
            byte[] key = useEmptyKey ? "".getBytes() : strKey.getBytes();
            Key rawKey = createKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, rawKey);
            result = cipher.doFinal(data);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new DecryptException("Decrypt fail.");
        }
        return result;
    }
}
