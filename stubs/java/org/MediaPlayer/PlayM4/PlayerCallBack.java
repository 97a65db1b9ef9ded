// Stand-in for the PlayM4 player library of the camera SDK (not served): only the members the app calls.
package org.MediaPlayer.PlayM4;

import java.nio.ByteBuffer;

public interface PlayerCallBack {
    /** Told of each displayed frame; the app's consumers implement one of the two forms. */
    interface PlayerDisplayCB {
        default void onDisplay(int port, byte[] buffer, int size, int width, int height, int stamp, int type,
                int reserved) {
        }

        default void onPlayerDisplay(int port, ByteBuffer renderData, int size, int width, int height, long stamp,
                int type, Object reserved) {
        }
    }
}
