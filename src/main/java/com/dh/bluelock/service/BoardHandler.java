/*
 * Runs timed work for BluetoothBoardService on the thread it was created on. Message 5 writes one
 * hex chunk to the write characteristic, and message 12 repeats service discovery while the
 * characteristics are missing. Message 13 is the answer timeout: it resends the queued command
 * once and then empties the queue.
 */
package com.dh.bluelock.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;

import com.dh.bluelock.util.FrameCodec;

final class BoardHandler extends Handler {
    final BluetoothBoardService service;

    BoardHandler(BluetoothBoardService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Code 5 carries a String in obj; codes 12 and 13 carry none, so data is null for them.
        String data = (String) msg.obj;
        switch (msg.what) {
            case 5:
                if (data != null && !data.isEmpty()) {
                    FrameCodec.logDebug("MSG_WHAT_SEND_MSG_TO_HOST");
                    FrameCodec.logDebug("send CMD str: " + data);

                    // While not connected, the chunk is not written.
                    if (BluetoothProfile.STATE_CONNECTED != service.connectionState) {
                        data = "device is disconnected." + data;
                    } else {
                        if (service.writeCharacteristic != null) {
                            final BluetoothGattCharacteristic dataSend = service.writeCharacteristic;
                            // FrameCodec.hexToBytes turns the hex chunk into the bytes set on the
                            // characteristic before the write.
                            dataSend.setValue(FrameCodec.hexToBytes(data));

                            if (service.bluetoothAdapter != null && service.gatt != null) {
                                service.gatt.writeCharacteristic(dataSend);
                            }
                        }
                    }
                }
                break;

            case 12:
                // Removing other pending 12 messages leaves at most one discovery retry per
                // firing.
                service.timeoutHandler.removeMessages(12);
                if ((service.writeCharacteristic == null || service.notifyCharacteristic == null) && service.gatt != null) {
                    service.retryDiscoverServices();
                }
                break;

            case 13:
                // no answer in time: send the queued commands again
                int i = 0;
                // Example: a queued 56-character command is resent as a 40-character chunk at 0 ms
                // and a 16-character chunk at 10 ms.
                final int length = service.sendQueue.size();
                long delay = 0;
                while (i < length) {
                    String sendMsg = (String) service.sendQueue.get(i);
                    if (sendMsg.length() <= 40) {
                        Message dataMsg = new Message();
                        dataMsg.what = 5;
                        dataMsg.obj = sendMsg;

                        service.timeoutHandler.sendMessageDelayed(dataMsg, delay);
                        delay += 10;
                    } else {
                        String cmd1 = sendMsg.substring(0, 40);
                        String cmd2 = sendMsg.substring(40, sendMsg.length());

                        Message dataMsg1 = service.timeoutHandler.obtainMessage(5);
                        dataMsg1.obj = cmd1;
                        service.timeoutHandler.sendMessageDelayed(dataMsg1, delay);
                        delay += 10;

                        Message dataMsg2 = service.timeoutHandler.obtainMessage(5);
                        dataMsg2.obj = cmd2;
                        // Every chunk is delayed 10 ms after the previous one, so the second part
                        // always directly follows its first part.
                        service.timeoutHandler.sendMessageDelayed(dataMsg2, delay);
                        delay += 10;
                    }

                    i++;
                }

                // Emptying the queue and removing message 13 means each command is resent at most
                // once; no new timeout is armed here.
                service.clearSendQueue();
                break;
        }
    }
}
