/*
 * Checked exception raised when decryption fails, carrying only a detail message.
 */
package com.zenlavex.homemate.exception;

/**
 * 当解密失败时抛出异常
 */
public class DecryptException extends Exception {

    private static final long serialVersionUID = -962886729490162797L;

    public DecryptException(String detailMessage) {
        super(detailMessage);
    }
}
