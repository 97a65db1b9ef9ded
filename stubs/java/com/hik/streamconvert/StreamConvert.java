// Stand-in for the Hikvision stream SDK inside the EZVIZ camera SDK (not served): only the members the app calls.
package com.hik.streamconvert;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stream converter for recording: the stand-in passes the data through unchanged (header first)
 * to the registered callback and, when a file name is given at Start, to that file.
 */
public class StreamConvert {
    public static final int BAD_HANDLE = 1;
    public static final int WRITE_FAILED = 2;

    private static final StreamConvert INSTANCE = new StreamConvert();

    private static class Conversion {
        byte[] header;
        StreamConvertCB.OutputDataCB callback;
        FileOutputStream out;
        boolean started;
    }

    private final Map<Integer, Conversion> conversions = new HashMap<Integer, Conversion>();
    private int nextHandle = 0;
    private int lastError = 0;

    public static StreamConvert getInstance() {
        return INSTANCE;
    }

    public synchronized int getLastError() {
        return lastError;
    }

    public synchronized int Create(byte[] header, int headerLen, int targetType) {
        Conversion c = new Conversion();
        c.header = new byte[headerLen];
        System.arraycopy(header, 0, c.header, 0, headerLen);
        conversions.put(nextHandle, c);
        lastError = 0;
        return nextHandle++;
    }

    /**
     * In this stub the key, its type and its bit length are ignored and only the handle is looked
     * up, so later data passes through undecrypted, whereas the SDK's converter uses the key to
     * decrypt the stream.
     */
    public synchronized boolean SetEncryptKey(int handle, int type, byte[] key, int keyBits) {
        return get(handle) != null;
    }

    public synchronized int RegisterOutputDataCB(int handle, StreamConvertCB.OutputDataCB callback, Object user) {
        Conversion c = get(handle);
        if (c == null) {
            return -1;
        }
        c.callback = callback;
        return 0;
    }

    public synchronized boolean Start(int handle, String srcFile, String dstFile) {
        Conversion c = get(handle);
        if (c == null) {
            return false;
        }
        try {
            if (dstFile != null) {
                c.out = new FileOutputStream(dstFile);
            }
            c.started = true;
            return write(handle, c, c.header, c.header.length);
        } catch (IOException e) {
            lastError = WRITE_FAILED;
            return false;
        }
    }

    public synchronized boolean InputData(int handle, int dataType, byte[] data, int len) {
        Conversion c = get(handle);
        if (c == null || !c.started) {
            lastError = BAD_HANDLE;
            return false;
        }
        return write(handle, c, data, len);
    }

    public synchronized boolean Stop(int handle) {
        Conversion c = get(handle);
        if (c == null) {
            return false;
        }
        c.started = false;
        return close(c);
    }

    public synchronized boolean Release(int handle) {
        Conversion c = conversions.remove(handle);
        if (c == null) {
            lastError = BAD_HANDLE;
            return false;
        }
        return close(c);
    }

    private Conversion get(int handle) {
        Conversion c = conversions.get(handle);
        lastError = c == null ? BAD_HANDLE : 0;
        return c;
    }

    private boolean write(int handle, Conversion c, byte[] data, int len) {
        if (c.callback != null) {
            c.callback.onOutputData(handle, data, len);
        }
        if (c.out != null) {
            try {
                c.out.write(data, 0, len);
            } catch (IOException e) {
                lastError = WRITE_FAILED;
                return false;
            }
        }
        return true;
    }

    private boolean close(Conversion c) {
        if (c.out != null) {
            try {
                c.out.close();
            } catch (IOException e) {
                lastError = WRITE_FAILED;
                return false;
            } finally {
                c.out = null;
            }
        }
        return true;
    }
}
