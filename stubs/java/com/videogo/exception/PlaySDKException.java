// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class PlaySDKException extends BaseException {
    public PlaySDKException(String message) {
        super(message);
    }

    public PlaySDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    public PlaySDKException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }

    public PlaySDKException(String message, ErrorInfo errorInfo) {
        super(message, errorInfo);
    }
}
