// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class HCNetSDKException extends BaseException {
    public HCNetSDKException(String message) {
        super(message);
    }

    public HCNetSDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    public HCNetSDKException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }

    public HCNetSDKException(String message, ErrorInfo errorInfo) {
        super(message, errorInfo);
    }
}
