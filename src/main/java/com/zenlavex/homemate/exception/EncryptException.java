/*
 * Checked exception raised when encryption fails, carrying only a detail message that callers must
 * handle.
 */
package com.zenlavex.homemate.exception;

/**
 * 当加密失败时抛出异常
 */
public class EncryptException extends Exception {

    private static final long serialVersionUID = 304404285086189335L;

    /**
     * 加密异常
     * @param detailMessage 错误信息
     */
    public EncryptException(String detailMessage) {
        super(detailMessage);
    }
}
