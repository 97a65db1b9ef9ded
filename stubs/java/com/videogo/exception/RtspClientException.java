// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class RtspClientException extends BaseException {
    public RtspClientException(String message) {
        super(message);
    }

    public RtspClientException(String message, int errorCode) {
        super(message, errorCode);
    }

    public RtspClientException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }

    public RtspClientException(String message, ErrorInfo errorInfo) {
        super(message, errorInfo);
    }
}
