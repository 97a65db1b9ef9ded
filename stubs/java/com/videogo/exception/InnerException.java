// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class InnerException extends BaseException {
    public InnerException(String message) {
        super(message);
    }

    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }

    public InnerException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }

    public InnerException(String message, ErrorInfo errorInfo) {
        super(message, errorInfo);
    }
}
