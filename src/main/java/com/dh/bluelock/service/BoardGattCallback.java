/*
 * Receives GATT events for BluetoothBoardService and turns them into state changes and host
 * messages. Connection changes update connectionState, reconnect up to twice while services are
 * still undiscovered, and otherwise close the link; service discovery marks the link usable and
 * looks up the characteristics. Notified or read values are parsed as frames. A packet whose
 * header prefix is 55AA starts a frame whose total length is the count from
 * FrameCodec.getStatusByte plus 3, and following packets are appended to service.frameBuffer until
 * it is full. Each complete frame becomes a hex string, decrypted when Constants.ENCRYPTED is set,
 * and is posted to hostHandler as message 3.
 */
package com.dh.bluelock.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Message;

import com.dh.bluelock.object.BoundedByteBuffer;
import com.dh.bluelock.util.Constants;
import com.dh.bluelock.util.CryptoUtils;
import com.dh.bluelock.util.FrameCodec;

final class BoardGattCallback extends BluetoothGattCallback {
    final BluetoothBoardService service;

    BoardGattCallback(BluetoothBoardService service) {
        this.service = service;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Characteristics may be null if a notification arrives before setup has finished, so they
        // are looked up again here.
        if (service.writeCharacteristic == null || service.notifyCharacteristic == null) {
            service.setupCharacteristics();
        }

        // Heart-rate values are only logged. Bit 0 of the characteristic's properties selects a
        // 16-bit or an 8-bit read at offset 1, and nothing is sent to the host.
        if (BluetoothBoardService.HEART_RATE_UUID.equals(characteristic.getUuid())) {
            int flag = characteristic.getProperties();
            int format = -1;
            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                FrameCodec.logDebug("Heart rate format UINT16.");
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                FrameCodec.logDebug("Heart rate format UINT8.");
            }
            final int heartRate = characteristic.getIntValue(format, 1);
            FrameCodec.logDebug(String.format("Received heart rate: %d", heartRate));
        } else {
            byte[] data = characteristic.getValue();

            StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data)
                stringBuilder.append(String.format("%02X ", byteChar));

            String receiveLog = "receive data from charactersitic: " + stringBuilder.toString();

            if (data != null && data.length > 0) {
                // The header checks below look only at the hex text of the first 30 bytes of the
                // packet.
                final StringBuilder stringBuilderTemp = new StringBuilder(data.length > 30 ? 30 : data.length);
                int temp = 0;
                for (byte byteChar : data) {
                    stringBuilderTemp.append(String.format("%02X ", byteChar));
                    temp++;
                    if (temp >= 30) {
                        break;
                    }
                }
                FrameCodec.getFrameCode(stringBuilderTemp.toString());
                String headerPrefix = FrameCodec.getHeaderPrefix(stringBuilderTemp.toString());
                if ("55AA".equals(headerPrefix)) {
                    String statusStr = stringBuilderTemp.toString();
                    // Example: a count of 17 gives 20 bytes, so a 20-byte packet is delivered at
                    // once. A count of 30 gives 33, so a 20-byte packet opens a 33-byte
                    // frameBuffer and waits for the remaining 13 bytes.
                    int byteCount = FrameCodec.getStatusByte(statusStr);
                    int contentLength = data.length;
                    int actureLength = byteCount + 3;
                    String lengthLog = "contentLength: " + contentLength + "actureLength: " + actureLength;
                    // A new header packet replaces any frame that was still incomplete.
                    if (actureLength > contentLength) {
                        // frame continues in following packets
                        service.frameBuffer = new BoundedByteBuffer(actureLength, data);
                        String frameLog = "frame size:" + service.frameBuffer.getCapacity() + " frame current size: " + service.frameBuffer.getPosition();
                        return;
                    } else {
                        String str = "";
                        // Without encryption the host gets every byte as space-separated hex. With
                        // encryption, the prefix from FrameCodec.bytesToHexPrefix is kept and
                        // CryptoUtils.decryptToString gets the array and data.length - 3.
                        if (!Constants.ENCRYPTED) {
                            StringBuilder hexBuilder = new StringBuilder(data.length);
                            for (byte byteChar : data)
                                hexBuilder.append(String.format("%02X ", byteChar));

                            str = hexBuilder.toString();
                        } else {
                            String hexHead = FrameCodec.bytesToHexPrefix(data);
                            str = hexHead + CryptoUtils.decryptToString(data, data.length - 3);
                        }
                        FrameCodec.logDebug("receive decrypt data: " + str);

                        // Posting to hostHandler moves the frame off the Bluetooth callback
                        // thread. Code 3 is what dispatchEvent treats as an arriving frame, which
                        // also cancels the pending resend.
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = str;
                        service.hostHandler.sendMessage(msg);
                        return;
                    }
                } else {
                    // Packets without the header prefix are appended only while a frame is open;
                    // with no open frame they are dropped.
                    if (service.frameBuffer != null) {
                        service.frameBuffer.write(data);
                        if (service.frameBuffer.isFull()) {
                            byte[] frameBufferData = service.frameBuffer.getData();

                            String str = "";
                            if (!Constants.ENCRYPTED) {
                                StringBuilder hexBuilder = new StringBuilder(frameBufferData.length);
                                for (byte byteChar : frameBufferData)
                                    hexBuilder.append(String.format("%02X ", byteChar));

                                str = hexBuilder.toString();
                            } else {
                                String hexHead = FrameCodec.bytesToHexPrefix(frameBufferData);
                                str = hexHead + CryptoUtils.decryptToString(frameBufferData, frameBufferData.length - 3);
                            }
                            String decryptLog = "receive decrypt data: " + str;

                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = str;
                            service.hostHandler.sendMessage(msg);
                            // Resetting frameBuffer after delivery makes a following packet
                            // without the header prefix be dropped, not appended to the finished
                            // frame.
                            service.frameBuffer = null;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a read exactly like a notification, but only on GATT_SUCCESS; any other status
     * refreshes the device cache instead.
     */
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        service.setupCharacteristics();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothGattCharacteristic charferAdapter = service.writeCharacteristic;

            if (BluetoothBoardService.HEART_RATE_UUID.equals(characteristic.getUuid())) {
                int flag = characteristic.getProperties();
                int format = -1;
                if ((flag & 0x01) != 0) {
                    format = BluetoothGattCharacteristic.FORMAT_UINT16;
                    FrameCodec.logDebug("Heart rate format UINT16.");
                } else {
                    format = BluetoothGattCharacteristic.FORMAT_UINT8;
                    FrameCodec.logDebug("Heart rate format UINT8.");
                }
                final int heartRate = characteristic.getIntValue(format, 1);
                FrameCodec.logDebug(String.format("Received heart rate: %d", heartRate));
            } else {
                byte[] data = characteristic.getValue();

                StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte byteChar : data)
                    stringBuilder.append(String.format("%02X ", byteChar));

                String receiveLog = "receive data from charactersitic: " + stringBuilder.toString();

                if (data != null && data.length > 0) {
                    final StringBuilder stringBuilderTemp = new StringBuilder(data.length > 30 ? 30 : data.length);
                    int temp = 0;
                    for (byte byteChar : data) {
                        stringBuilderTemp.append(String.format("%02X ", byteChar));
                        temp++;
                        if (temp >= 30) {
                            break;
                        }
                    }
                    FrameCodec.getFrameCode(stringBuilderTemp.toString());
                    String headerPrefix = FrameCodec.getHeaderPrefix(stringBuilderTemp.toString());
                    if ("55AA".equals(headerPrefix)) {
                        String statusStr = stringBuilderTemp.toString();
                        int byteCount = FrameCodec.getStatusByte(statusStr);
                        int contentLength = data.length;
                        int actureLength = byteCount + 3;
                        String lengthLog = "contentLength: " + contentLength + "actureLength: " + actureLength;
                        if (actureLength > contentLength) {
                            // frame continues in following packets
                            service.frameBuffer = new BoundedByteBuffer(actureLength, data);
                            String frameLog = "frame size:" + service.frameBuffer.getCapacity() + " frame current size: " + service.frameBuffer.getPosition();
                            return;
                        } else {
                            String str = "";
                            if (!Constants.ENCRYPTED) {
                                StringBuilder hexBuilder = new StringBuilder(data.length);
                                for (byte byteChar : data)
                                    hexBuilder.append(String.format("%02X ", byteChar));

                                str = hexBuilder.toString();
                            } else {
                                String hexHead = FrameCodec.bytesToHexPrefix(data);
                                str = hexHead + CryptoUtils.decryptToString(data, data.length - 3);
                            }
                            FrameCodec.logDebug("receive decrypt data: " + str);

                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = str;
                            service.hostHandler.sendMessage(msg);
                            return;
                        }
                    } else {
                        if (service.frameBuffer != null) {
                            service.frameBuffer.write(data);
                            if (service.frameBuffer.isFull()) {
                                byte[] frameBufferData = service.frameBuffer.getData();

                                String str = "";
                                if (!Constants.ENCRYPTED) {
                                    StringBuilder hexBuilder = new StringBuilder(frameBufferData.length);
                                    for (byte byteChar : frameBufferData)
                                        hexBuilder.append(String.format("%02X ", byteChar));

                                    str = hexBuilder.toString();
                                } else {
                                    String hexHead = FrameCodec.bytesToHexPrefix(frameBufferData);
                                    str = hexHead + CryptoUtils.decryptToString(frameBufferData, frameBufferData.length - 3);
                                }
                                String decryptLog = "receive decrypt data: " + str;

                                Message msg = new Message();
                                msg.what = 3;
                                msg.obj = str;
                                service.hostHandler.sendMessage(msg);
                                service.frameBuffer = null;
                                return;
                            }
                        }
                    }
                }
            }
        } else {
            service.refreshDeviceCache();
        }
    }

    /**
     * The second parameter, here named oldState, receives the framework's GATT status for the
     * event and is only logged. newState is stored as connectionState before anything else, so
     * sendCommand and BoardHandler see the new state.
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int oldState, int newState) {
        FrameCodec.logDebug("*********DeviceAddr: " + service.deviceAddress + " oldState: " + oldState + " newState: " + newState);
        service.connectionState = newState;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // A fresh connection resets discoverRetries, so on this link the cache refresh in
            // retryDiscoverServices starts again only from the third retry.
            service.lastConnectTime = System.currentTimeMillis();
            service.discoverRetries = 0;
            if (service.writeCharacteristic == null || service.notifyCharacteristic == null) {
                service.setupCharacteristics();
            }
            FrameCodec.logDebug("Connected to GATT server.\nAttempting to start service discovery:");
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // retry the connection while services have not been discovered yet
            if (!service.servicesDiscovered && service.connectRetries < 2) {
                // Example: the first unexpected disconnect reconnects and connectRetries goes from
                // 0 to 1. The second refreshes the cache first and goes to 2, and the third closes
                // the link. Because connect reuses the stored address, connectRetries is not reset
                // in between.
                if (service.connectRetries > 0) {
                    service.refreshDeviceCache();
                    FrameCodec.logDebug("clearCache BLE");
                }
                service.connectRetries++;
                service.connect(gatt.getDevice().getAddress());
                FrameCodec.logDebug("connect retryTime:  " + service.connectRetries);
                // The retry path returns early, so no message 1 is posted for that disconnect.
                return;
            }

            // Clearing the characteristics forces setupCharacteristics to look them up again on
            // the next connection. close then drops the GATT object and the stored address.
            service.writeCharacteristic = null;
            service.notifyCharacteristic = null;
            FrameCodec.logDebug("Disconnected from GATT server.");

            service.close();
        }

        // Message 1 carries the state as a decimal string, which dispatchEvent parses back into an
        // integer.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = "" + service.connectionState;
        service.hostHandler.sendMessage(msg);
    }

    /**
     * Setup is tried before checking the status and again after success. Success resets
     * connectRetries and sets servicesDiscovered, so a later disconnect is no longer retried
     * automatically. Failure only refreshes the cache and logs the status.
     */
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        service.setupCharacteristics();

        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.connectRetries = 0;
            service.servicesDiscovered = true;

            service.setupCharacteristics();

            // Message 2 reports the connection state once services are known; dispatchEvent has no
            // case for code 2.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = "" + service.connectionState;
            service.hostHandler.sendMessage(msg);
        } else {
            service.refreshDeviceCache();
            FrameCodec.logDebug("onServicesDiscovered received: " + status);
        }
    }
}
