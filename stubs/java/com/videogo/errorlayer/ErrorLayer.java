// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.errorlayer;

/** Maps a module's raw error to the app-wide code (module base plus raw code, as the callers expect). */
public class ErrorLayer {
    private static final int CAS_BASE = 380000;

    public static ErrorInfo getErrorLayer(int module, int errorCode) {
        ErrorInfo info = new ErrorInfo();
        info.moduleCode = module;
        // Module 33 is the CAS client: its raw codes come in below the 380000 base.
        info.errorCode = (module == 33 && errorCode < CAS_BASE) ? CAS_BASE + errorCode : errorCode;
        info.description = "module " + module + " error " + info.errorCode;
        return info;
    }
}
