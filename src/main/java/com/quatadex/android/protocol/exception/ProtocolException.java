package com.quatadex.android.protocol.exception;

/**
 * The server could not be reached or answered with something that is not a protocol reply.
 */
public class ProtocolException extends Exception {
    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
