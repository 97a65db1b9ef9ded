// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi;

import com.hik.streamconvert.StreamConvertCB;

import java.nio.ByteBuffer;

/**
 * Receives what a playback decodes. Playback does its own stream handling, so this consumer only
 * reports each decoded frame handed to it to its handler.
 */
public class EZPlaybackDataConsumer extends EZDataConsumer {
    /** Handler message for a decoded frame: arg1 width, arg2 height. */
    public static final int MSG_VIDEO_FRAME = 230;

    public void onVideoDataCallBack(int port, ByteBuffer data, int size, int width, int height, long stamp, int type,
            Object reserved) {
        sendMessage(MSG_VIDEO_FRAME, width, height);
    }

    @Override
    public void onDataCallBack(int sessionHandle, int reserve, int dataType, byte[] data, int dataSize) {
    }

    @Override
    public void onMessageCallBack(int sessionHandle, int msgType, int resultCode, int error, int dataType,
            int dataSize) {
    }

    @Override
    public boolean startRecord(String path, StreamConvertCB.OutputDataCB callback) {
        return false;
    }

    @Override
    public boolean stopRecord() {
        return false;
    }
}
