/*
 * Checked exception that AesCipher.encrypt throws when encryption fails; it carries only a
 * message.
 */
package com.zenlavex.searchgateway.exception;

public class HEncryptException extends Exception {

    private static final long serialVersionUID = 304404285086189335L;

    public HEncryptException(String detailMessage) {
        super(detailMessage);
    }
}
