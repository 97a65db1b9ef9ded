// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class CASClientSDKException extends BaseException {
    public CASClientSDKException(String message) {
        super(message);
    }

    public CASClientSDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    public CASClientSDKException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }

    public CASClientSDKException(String message, ErrorInfo errorInfo) {
        super(message, errorInfo);
    }
}
