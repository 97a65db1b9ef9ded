/*
 * Runs one Bluetooth LE GATT link to a board as a bound Android service. initBluetooth obtains the
 * adapter, connect opens or reopens the link, and setupCharacteristics looks up the board
 * characteristic and switches on its notifications. sendCommand stores a hex command for resend
 * and writes it in chunks of at most 40 hex characters through delayed handler messages.
 * BoardGattCallback and BoardHandler read and change the package-private fields here (gatt, the
 * two characteristics, sendQueue, frameBuffer, connectionState and the retry counters), so all
 * three classes share one state. onCreate must run before connect or sendCommand, since it creates
 * sendQueue and both handlers.
 */
package com.dh.bluelock.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dh.bluelock.callback.DataListener;
import com.dh.bluelock.object.BoundedByteBuffer;
import com.dh.bluelock.util.Constants;
import com.dh.bluelock.util.CryptoUtils;
import com.dh.bluelock.util.FrameCodec;
import com.dh.bluelock.util.GattUuids;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothBoardService extends Service {
    private final static String TAG = BluetoothBoardService.class.getSimpleName();
    public final static UUID CHAR_UUID = UUID.fromString(GattUuids.CHAR);
    public final static UUID SERVICE_UUID = UUID.fromString(GattUuids.SERVICE);
    public final static UUID OTHER_UUID = UUID.fromString(GattUuids.OTHER);
    public final static UUID HEART_RATE_UUID = UUID.fromString(GattUuids.HEART_RATE);
    private BluetoothManager bluetoothManager;
    BluetoothAdapter bluetoothAdapter;
    String deviceAddress;
    BluetoothGatt gatt;
    BluetoothGattCharacteristic writeCharacteristic;
    BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Collects a frame whose declared length exceeds one notification packet. BoardGattCallback
     * creates it on a header packet, appends later packets to it and sets it back to null once it
     * is full and delivered.
     */
    BoundedByteBuffer frameBuffer;
    /**
     * hostHandler carries events toward the host side as codes 1 to 4. timeoutHandler, a
     * BoardHandler, carries chunk writes (5), delayed rediscovery (12) and the answer timeout
     * (13). Both are created in onCreate.
     */
    Handler hostHandler;
    Handler timeoutHandler;
    int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Holds the command that is waiting for an answer. sendCommand clears it before adding, so it
     * has at most one entry, and an arriving frame or the resend in BoardHandler empties it.
     */
    List sendQueue;
    long lastConnectTime;
    /**
     * servicesDiscovered and connectRetries decide whether a disconnect triggers an automatic
     * reconnect in BoardGattCallback. discoverRetries counts calls to retryDiscoverServices since
     * the last connect.
     */
    boolean servicesDiscovered = false;
    int connectRetries = 0, discoverRetries;
    private DataListener listener;
    private final int connectedState = BluetoothProfile.STATE_CONNECTED;
    private final BluetoothGattCallback gattCallback = new BoardGattCallback(BluetoothBoardService.this);
    private final IBinder binder = new BoardBinder(BluetoothBoardService.this);

    /**
     * Calls a method named refresh on the GATT object through reflection, when the platform class
     * has one. Its result and every exception are ignored, so callers get no signal whether it
     * worked.
     */
    final void refreshDeviceCache() {
        try {
            Method method = gatt.getClass().getMethod("refresh");

            if (method != null) {
                boolean result = (Boolean) method.invoke(gatt);
            }
        } catch (NoSuchMethodException noSuchMethodException) {
        } catch (IllegalAccessException illegalAccessException) {
        } catch (IllegalArgumentException illegalArgumentException) {
        } catch (InvocationTargetException invocationTargetException) {
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing once both characteristics are known, so every callback can call it. Otherwise
     * it looks them up in the board service. When the service or a characteristic is still
     * missing, it starts another discovery and arms message 12, which repeats the discovery after
     * one second if they are still null.
     */
    final void setupCharacteristics() {
        if (writeCharacteristic == null || notifyCharacteristic == null) {
            if (gatt != null) {
                BluetoothGattService writeService = gatt.getService(SERVICE_UUID);

                if (writeService != null) {
                    writeCharacteristic = writeService.getCharacteristic(CHAR_UUID);
                    // Both fields come from the same UUID, so they refer to the same
                    // characteristic, used for writing and for notifications alike.
                    notifyCharacteristic = writeService.getCharacteristic(CHAR_UUID);
                    if ((writeCharacteristic == null || notifyCharacteristic == null) && gatt != null) {
                        timeoutHandler.removeMessages(12);
                        timeoutHandler.sendEmptyMessageDelayed(12, 1000);
                        retryDiscoverServices();

                        return;
                    }

                    if (notifyCharacteristic != null) {
                        BluetoothGattCharacteristic characteristic = notifyCharacteristic;
                        if (bluetoothAdapter != null && gatt != null) {
                            // Enabling notifications takes two steps: the local registration here,
                            // and writing ENABLE_NOTIFICATION_VALUE to the client configuration
                            // descriptor below.
                            gatt.setCharacteristicNotification(characteristic, true);
                            if (HEART_RATE_UUID.equals(characteristic.getUuid())) {
                                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(GattUuids.CLIENT_CONFIG));
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(descriptor);
                            }

                            if (CHAR_UUID.equals(characteristic.getUuid())) {
                                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(GattUuids.CLIENT_CONFIG));
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(descriptor);
                            }
                        }
                    }

                    // No-response writes let BoardHandler send the two chunks of a long command 10
                    // ms apart without a write acknowledgement in between.
                    writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    // Reports readiness 20 ms later as message 4 with value "1"; dispatchEvent
                    // maps code 4 to a serviceAction notification.
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = "1";
                    hostHandler.sendMessageDelayed(msg, 20);
                    FrameCodec.logDebug("service found.");
                    Log.e(TAG, "service found.");
                }

                // Also reached when the board service itself was not found; in that case discovery
                // is restarted without counting it in discoverRetries.
                if ((writeCharacteristic == null || notifyCharacteristic == null) && gatt != null) {
                    timeoutHandler.removeMessages(12);
                    timeoutHandler.sendEmptyMessageDelayed(12, 1000);
                    gatt.discoverServices();
                }
            }
        }
    }

    /**
     * Each call restarts discovery and counts it. From the third call since the last connect
     * onward (discoverRetries 3, 4, ...), the device cache is refreshed as well; the first two
     * calls only rediscover.
     */
    final void retryDiscoverServices() {
        if (gatt != null) {
            gatt.discoverServices();
            ++discoverRetries;
            if (discoverRetries > 2) {
                refreshDeviceCache();
            }
        }
    }

    /**
     * Removing message 13 together with the queue cancels the pending resend, so an answer or a
     * new command stops the old timeout.
     */
    final void clearSendQueue() {
        sendQueue.clear();
        timeoutHandler.removeMessages(13);
    }

    /**
     * Turns a handler event code into a DataListener call: 1 is a connection state, 4 a service
     * notice and 3 a received frame. Any other code is ignored, and cmd stays null except for
     * frames. For code 1 the value must be a decimal integer, or Integer.parseInt throws.
     */
    public final void dispatchEvent(int what, String value) {
        String cmd = null;
        switch (what) {
            case 1:
                int status = Integer.parseInt(value);
                notifyListener("connDevice", cmd, "" + Integer.parseInt(value));
                break;

            case 4:
                notifyListener("serviceAction", cmd, value);
                break;

            case 3:
                // A received frame counts as the answer, so the waiting command is dropped and not
                // resent. FrameCodec.getFrameCode gives the code passed as the listener's second
                // argument.
                clearSendQueue();
                cmd = FrameCodec.getFrameCode(value);

                notifyListener("dataArrive", cmd, value);
                FrameCodec.logDebug("cmd: " + cmd);
                break;
        }
    }

    public final void setListener(DataListener listener) {
        this.listener = listener;
    }

    /**
     * Exceptions thrown by the listener are caught and dropped, so a failing listener cannot break
     * the event path.
     */
    private void notifyListener(String type, String value1, String value2) {
        if (listener != null) {
            try {
                listener.onData(type, value1, value2);
            } catch (Exception ex) {
            }
        }
    }

    public final boolean isReady() {
        return gatt != null && writeCharacteristic != null && notifyCharacteristic != null;
    }

    /**
     * Returns true when a connection attempt was started, not when the link is up; the outcome
     * arrives later through BoardGattCallback.onConnectionStateChange. Any queued command is
     * discarded first. A null address or adapter returns false.
     */
    public final boolean connect(String address) {
        sendQueue.clear();
        FrameCodec.logDebug("*********connect new Addr: " + address + " oldAddr: " + deviceAddress);

        if (bluetoothAdapter != null && address != null) {
            // The same address with an existing GATT object reuses that object. The automatic
            // reconnect in BoardGattCallback takes this path, so connectRetries is not reset
            // there.
            if (this.deviceAddress != null && address.equals(this.deviceAddress) && this.gatt != null) {
                if (this.gatt.connect()) {
                    this.gatt.discoverServices();
                    this.connectionState = BluetoothProfile.STATE_CONNECTING;
                    return true;
                }

                return false;
            }

            BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(address);

            if (device == null) {
                return false;
            } else {
                // A new device starts with fresh retry state and with the previous GATT object
                // closed, since only one link is kept.
                connectRetries = 0;
                this.servicesDiscovered = false;

                if (this.gatt != null) {
                    this.gatt.close();
                }
                // autoConnect false asks for a direct connection attempt now, rather than waiting
                // in the background for the device to appear.
                this.gatt = device.connectGatt(this, false, gattCallback);

                boolean flag = false;
                try {
                    if (gatt != null) {
                        String name = this.gatt.getDevice().getName();
                        String subName = name.substring(0, 2);

                        // devices named "00..." or "01..." keep the low-power priority
                        int id = 0;
                        // Device names starting with two digits other than 00 or 01 request
                        // priority 1, BluetoothGatt.CONNECTION_PRIORITY_HIGH. For example, "05..."
                        // parses to 5 and gets priority 1, while "01..." gets low power. A null,
                        // short or non-numeric name throws, is caught below and leaves flag false.
                        if (Integer.parseInt(subName) != 0 && 1 != Integer.parseInt(subName)) {
                            id = 1;
                        } else {
                            id = BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER;
                        }

                        // The priority call goes through reflection, so a platform without
                        // requestConnectionPriority only logs the exception and the connection
                        // still proceeds.
                        Method requestConnectionPriority = gatt.getClass().getMethod("requestConnectionPriority", Integer.TYPE);

                        if (requestConnectionPriority != null) {
                            flag = (boolean) requestConnectionPriority.invoke(gatt, id);
                        }
                    }
                } catch (NoSuchMethodException noSuchMethodException1) {
                    FrameCodec.logDebug("requestMtu result: " + noSuchMethodException1.toString());
                } catch (IllegalAccessException illegalAccessException1) {
                    FrameCodec.logDebug("requestMtu result: " + illegalAccessException1.toString());
                } catch (IllegalArgumentException illegalArgumentException1) {
                    FrameCodec.logDebug("requestMtu result: " + illegalArgumentException1.toString());
                } catch (InvocationTargetException invocationTargetException1) {
                } catch (Exception exception) {
                }

                FrameCodec.logDebug("requestHighPriority result: " + flag);

                // Discovery is requested right after connectGatt. After the link comes up,
                // setupCharacteristics and message 12 request it again while the characteristics
                // are missing.
                this.gatt.discoverServices();
                Log.d(TAG, "Trying to create a new connection.");

                // The address is stored only after the GATT object exists, so sendCommand and a
                // later connect with the same address can reuse it.
                this.deviceAddress = address;

                this.connectionState = BluetoothProfile.STATE_CONNECTING;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns false only when the BluetoothManager or the adapter is unavailable. A disabled
     * adapter still returns true after asking the user to switch it on, so callers cannot assume
     * Bluetooth is on.
     */
    public final boolean initBluetooth() {
        if (null == bluetoothManager) {
            bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (null == bluetoothManager) {
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (null == bluetoothAdapter) {
            return false;
        } else if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // A service has no activity task, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        return true;
    }

    public final void disconnect() {
        try {
            FrameCodec.logDebug("*********disconnect addr: " + deviceAddress);
            if (bluetoothAdapter != null) {
                // Setting connectRetries to 2 makes the following disconnect event skip the
                // automatic reconnect in BoardGattCallback and close the link instead.
                connectRetries = 2;
                FrameCodec.logDebug("start mBluetoothGatt disconnect ");
                if (gatt != null) {
                    gatt.disconnect();
                }
            }
        } catch (Exception ex) {
        }
    }

    public final void close() {
        FrameCodec.logDebug("*********call close method");
        if (gatt != null) {
            FrameCodec.logDebug("*********close addr: " + gatt.getDevice().getAddress());
            // Clearing the address makes the next connect build a new GATT object instead of
            // reusing this closed one.
            deviceAddress = null;
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Sends a hex command string only when connected. Otherwise it just starts a reconnect to the
     * stored address, and the command is neither sent nor queued, so the caller must send it
     * again.
     */
    public final void sendCommand(String cmd) {
        FrameCodec.logDebug("send org cmd: " + cmd);
        if (connectedState != connectionState) {
            connect(deviceAddress);
        } else {
            // Characteristics may still be missing right after connecting. This command is written
            // only if writeCharacteristic is set by the time of the check below.
            if (writeCharacteristic == null) {
                setupCharacteristics();
            }
            if (writeCharacteristic == null) {
                gatt.discoverServices();
            }

            if (Constants.ENCRYPTED) {
                // Encrypted mode rebuilds the frame. The first 6 hex characters are the head, and
                // the rest is run through CryptoUtils.decryptHexString. Its byte count replaces
                // head characters 4 and 5, the last byte is replaced by a checksum over length
                // plus content, and everything after the head is encrypted again. For example, a
                // 10-character content gives byte count 5, so toPaddedHex(5, 2) becomes the length
                // field.
                String sendFrameCmdHead = cmd.substring(0, 6);
                String cmdcontent = CryptoUtils.decryptHexString(cmd.substring(6, cmd.length()));
                String length = FrameCodec.toPaddedHex(cmdcontent.length() / 2, 2);
                String cmdHead = sendFrameCmdHead.substring(0, 4) + length;
                String checksumInput = length + cmdcontent.substring(0, cmdcontent.length() - 2);
                String checksum = FrameCodec.computeChecksum(checksumInput);
                String sendFrameCmdContent = cmdHead + cmdcontent.substring(0, cmdcontent.length() - 2) + checksum;
                cmdHead = sendFrameCmdContent.substring(0, 6) + FrameCodec.bytesToHex(CryptoUtils.encryptToBytes(sendFrameCmdContent.substring(6, sendFrameCmdContent.length())));
                cmd = cmdHead;
            }

            // Only the latest command is kept for resend. Message 13 fires after the timeout
            // unless an arriving frame clears the queue first.
            sendQueue.clear();
            sendQueue.add(cmd);
            timeoutHandler.removeMessages(13);

            int sendTimeout = 1000;
            // The longer 2000 ms timeout applies only when the whole command string is exactly
            // "22" or "26".
            if (cmd.equals("22") || cmd.equals("26")) {
                sendTimeout = 2000;
            }

            timeoutHandler.sendEmptyMessageDelayed(13, sendTimeout);
            if (writeCharacteristic != null) {
                int timeIntaval = 10;
                try {
                    // Boards whose name starts with 00 or 01 get the first chunk after 1500 ms
                    // instead of 10 ms; a name that cannot be parsed keeps 10 ms.
                    String name = gatt.getDevice().getName();
                    String subName = name.substring(0, 2);

                    if (Integer.parseInt(subName) == 0 || 1 == Integer.parseInt(subName)) {
                        timeIntaval = 1500;
                    }
                } catch (Exception ex) {
                }

                FrameCodec.logDebug("timeIntaval: " + timeIntaval);

                // commands longer than 40 hex chars are sent in two parts
                if (cmd.length() <= 40) {
                    Message dataMsg = new Message();
                    dataMsg.what = 5;
                    dataMsg.obj = cmd;

                    timeoutHandler.sendMessageDelayed(dataMsg, timeIntaval);
                } else {
                    // Example: a 56-character command goes out as 40 and then 16 characters, the
                    // second 10 ms after the first, both through BoardHandler message 5.
                    String cmd1 = cmd.substring(0, 40);
                    String cmd2 = cmd.substring(40, cmd.length());

                    Message dataMsg1 = new Message();
                    dataMsg1.what = 5;
                    dataMsg1.obj = cmd1;

                    timeoutHandler.sendMessageDelayed(dataMsg1, timeIntaval);

                    Message dataMsg2 = new Message();
                    dataMsg2.what = 5;
                    dataMsg2.obj = cmd2;
                    timeoutHandler.sendMessageDelayed(dataMsg2, timeIntaval + 10);
                }
            }
        }
    }

    public final int getConnectionState() {
        return connectionState;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sendQueue = new ArrayList();
        // BoardHandler uses the default Handler constructor, so its messages run on the thread
        // that calls onCreate, not on the Bluetooth callback thread.
        timeoutHandler = new BoardHandler(BluetoothBoardService.this);
        hostHandler = new HostHandler(BluetoothBoardService.this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding closes the GATT link and clears the stored address.
        close();

        return super.onUnbind(intent);
    }
}
