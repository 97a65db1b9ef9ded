// Stand-in for the PlayM4 player library of the camera SDK (not served): only the members the app calls.
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The player ports. This stand-in keeps each port's stream state and counts the data it is fed,
 * but decodes nothing: picture size, snapshots and the OSD time are never available, and the
 * display callback is never called (the picture is the renderer's part).
 */
public class Player {
    public static final int MAX_PORTS = 16;
    /** Error codes (the callers add 320000). */
    public static final int ERR_PARA = 2, ERR_ORDER = 3, ERR_NO_FRAME = 4, ERR_NO_PORT = 5;

    public static class MPInteger {
        public int value;
    }

    public static class MPRect {
        public int left, top, right, bottom;
    }

    public static class MPSystemTime {
        public int year, month, day, hour, min, sec, ms;
    }

    private static class Port {
        int mode;
        byte[] header;
        byte[] key;
        boolean playing;
        boolean paused;
        long bytesIn;
        SurfaceHolder surface;
        PlayerCallBack.PlayerDisplayCB displayCB;
        int lastError;
    }

    private final Map<Integer, Port> ports = new HashMap<Integer, Port>();
    private int soundPort = -1;

    /** A free port number, or -1 when all are taken. */
    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORTS; i++) {
            if (!ports.containsKey(i)) {
                ports.put(i, new Port());
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean freePort(int port) {
        if (soundPort == port) {
            soundPort = -1;
        }
        return ports.remove(port) != null;
    }

    public synchronized int getLastError(int port) {
        Port p = ports.get(port);
        return p == null ? ERR_NO_PORT : p.lastError;
    }

    public synchronized boolean setStreamOpenMode(int port, int mode) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        p.mode = mode;
        return true;
    }

    public synchronized boolean setSecretKey(int port, int type, byte[] key, int keyBits) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        if (key == null || keyBits <= 0) {
            return fail(p, ERR_PARA);
        }
        p.key = key.clone();
        return true;
    }

    public synchronized boolean openStream(int port, byte[] header, int headerLen, int bufferSize) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        if (header == null || headerLen <= 0 || headerLen > header.length || bufferSize <= 0) {
            return fail(p, ERR_PARA);
        }
        p.header = new byte[headerLen];
        System.arraycopy(header, 0, p.header, 0, headerLen);
        return true;
    }

    public synchronized boolean closeStream(int port) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        p.header = null;
        p.playing = false;
        return true;
    }

    public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB cb) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        p.displayCB = cb;
        return true;
    }

    public synchronized boolean setVideoWindow(int port, int region, SurfaceHolder surface) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        p.surface = surface;
        return true;
    }

    public synchronized boolean play(int port, SurfaceHolder surface) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        if (p.header == null) {
            return fail(p, ERR_ORDER);
        }
        p.surface = surface;
        p.playing = true;
        p.paused = false;
        return true;
    }

    /** pause 1 pauses, 0 resumes. */
    public synchronized boolean pause(int port, int pause) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, ERR_ORDER);
        }
        p.paused = pause != 0;
        return true;
    }

    public synchronized boolean inputData(int port, byte[] data, int len) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        if (p.header == null) {
            return fail(p, ERR_ORDER);
        }
        if (data == null || len < 0 || len > data.length) {
            return fail(p, ERR_PARA);
        }
        p.bytesIn += len;
        return true;
    }

    public synchronized boolean playSound(int port) {
        Port p = ports.get(port);
        if (p == null || !p.playing) {
            return false;
        }
        soundPort = port;
        return true;
    }

    public synchronized boolean stopSound() {
        boolean wasOn = soundPort >= 0;
        soundPort = -1;
        return wasOn;
    }

    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        // In this stub the size never arrives, even after a stream is opened, played and fed,
        // while the real player reports the decoded picture size once frames come in.
        return noFrame(port);
    }

    public synchronized boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger jpegSize) {
        return noFrame(port);
    }

    public synchronized boolean getSystemTime(int port, MPSystemTime time) {
        return noFrame(port);
    }

    public synchronized boolean setDisplayRegion(int port, int region, MPRect rect, SurfaceHolder surface, int enable) {
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        // The rect, region and enable arguments are dropped here, so asking for a zoomed region
        // changes nothing, while the real player then shows only that part of the picture.
        p.surface = surface;
        return true;
    }

    private boolean noFrame(int port) {
        Port p = ports.get(port);
        return p != null && fail(p, ERR_NO_FRAME);
    }

    private static boolean fail(Port p, int error) {
        p.lastError = error;
        return false;
    }
}
