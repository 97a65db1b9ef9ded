// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.errorlayer;

/** A numeric error code together with the layer (module) that raised it. */
public class ErrorInfo {
    public int errorCode;
    public int moduleCode;
    public String description;
}
