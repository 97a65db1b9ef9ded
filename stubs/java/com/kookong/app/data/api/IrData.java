// Stand-in for the Kookong IR device SDK (not served): an IR code set of a remote, holding its keys
// (function id and code), as the library's IR helpers read them.
package com.kookong.app.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class IrData implements Serializable {
    public ArrayList<IrKey> keys = new ArrayList<IrKey>();

    public static class IrKey implements Serializable {
        public int fid;
        public String fname;
        public String pulse;

        @Override
        public String toString() {
            return "IrKey{fid=" + fid + ", fname=" + fname + '}';
        }
    }
}
