/*
 * Encrypts and decrypts byte arrays with AES in ECB mode and PKCS5 padding, using the raw bytes of
 * a password string as the key. Both methods build the key the same way, so a decrypt needs the
 * same password and isEmpty flag as its matching encrypt. Failures are printed and then reported
 * as the package's checked exceptions.
 */
package com.zenlavex.searchgateway.core;

import com.zenlavex.searchgateway.exception.HDecryptException;
import com.zenlavex.searchgateway.exception.HEncryptException;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * 生成key
     */
    private static Key buildKey(byte[] password) {
        // SecretKeySpec takes the bytes as they are, so the AES init fails on any key length other
        // than 16, 24 or 32 bytes; that failure reaches the caller as the method's exception.
        return new SecretKeySpec(password, "AES");
    }

    public static byte[] encrypt(byte[] content, String pwd, boolean isEmpty) throws HEncryptException {
        try {
            // 生成加密的key
            Key key = buildKey(isEmpty ? "".getBytes() : pwd.getBytes());

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // 设置为加密模式
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] result = cipher.doFinal(content);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the try block threw; the cause is printed, not chained into the
        // exception.
        throw new HEncryptException("Encrypt fail");
    }

    public static byte[] decrypt(byte[] content, String pwd, boolean isEmpty) throws HDecryptException {
        byte[] result = null;
        // When isEmpty is false and pwd is null or empty, no decryption is attempted and null is
        // returned instead of an exception.
        if (isEmpty || !HStringUtil.isEmpty(pwd)) {
            try {
                // 生成加密的key
                Key key = buildKey(isEmpty ? "".getBytes() : pwd.getBytes());

                // Cipher对象的获取
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

                // 初始化Cipher
                cipher.init(Cipher.DECRYPT_MODE, key);

                result = cipher.doFinal(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // result stays null when doFinal or init threw, for example on a wrong key or bad
            // padding.
            if (result != null) {
                return result;
            }
            throw new HDecryptException("Decrypt fail.key:" + pwd);
        } else {
            return null;
        }
    }
}
