/*
 * Checked exception that AesCipher.decrypt throws when decryption fails; it carries only a
 * message.
 */
package com.zenlavex.searchgateway.exception;

public class HDecryptException extends Exception {

    private static final long serialVersionUID = -962886729490162797L;

    public HDecryptException(String detailMessage) {
        super(detailMessage);
    }
}
