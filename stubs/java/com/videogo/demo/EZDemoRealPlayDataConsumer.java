// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.demo;

import com.hik.RtspClient.RtspClientCallback;
import com.hik.streamconvert.StreamConvertCB;
import com.videogo.openapi.EZDataConsumer;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Feeds a demo (public RTSP) stream into the player: data type 1 is the stream header, which opens
 * the player, type 2 is stream data; while recording, the raw stream is also written to the file.
 */
public class EZDemoRealPlayDataConsumer extends EZDataConsumer implements RtspClientCallback {
    private FileOutputStream record;

    private void consume(int dataType, byte[] data, int size) {
        if (dataType == 1) {
            openPlayer(data, size);
        } else if (dataType == 2 && mPlayPort != -1) {
            mPlaySDK.inputData(mPlayPort, data, size);
        }
        synchronized (this) {
            if (record != null) {
                try {
                    record.write(data, 0, size);
                } catch (IOException e) {
                    stopRecord();
                }
            }
        }
    }

    @Override
    public void onDataCallBack(int engineIndex, int dataType, byte[] data, int dataSize, int frameRate, int width,
            int height) {
        consume(dataType, data, dataSize);
    }

    @Override
    public void onMessageCallBack(int engineIndex, int msgType, int param1, int param2, int param3) {
        sendMessage(msgType, param1, param2);
    }

    @Override
    public void onDataCallBack(int sessionHandle, int reserve, int dataType, byte[] data, int dataSize) {
        consume(dataType, data, dataSize);
    }

    @Override
    public void onMessageCallBack(int sessionHandle, int msgType, int resultCode, int error, int dataType,
            int dataSize) {
        sendMessage(msgType, resultCode, error);
    }

    @Override
    public synchronized boolean startRecord(String path, StreamConvertCB.OutputDataCB callback) {
        try {
            record = new FileOutputStream(path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public synchronized boolean stopRecord() {
        if (record == null) {
            return false;
        }
        try {
            record.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            record = null;
        }
    }
}
