// Stand-in for the Hikvision stream SDK inside the EZVIZ camera SDK (not served): only the members the app calls.
package com.hik.streamconvert;

public interface StreamConvertCB {
    /** Receives the converted stream's bytes. */
    interface OutputDataCB {
        void onOutputData(int handle, byte[] data, int length);
    }
}
