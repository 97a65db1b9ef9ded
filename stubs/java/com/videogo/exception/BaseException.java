// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

/** An SDK failure with its numeric error code and, where a step was retried, the retry count. */
public class BaseException extends Exception {
    private int errorCode;
    private int retryCount;
    private ErrorInfo errorInfo;

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public BaseException(String message, int errorCode, int retryCount) {
        this(message, errorCode);
        this.retryCount = retryCount;
    }

    public BaseException(String message, ErrorInfo errorInfo) {
        this(message, errorInfo == null ? 0 : errorInfo.errorCode);
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
