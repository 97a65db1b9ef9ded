// Stand-in for CSR's uEnergy BtSmartService (not served): a bound Service that does the GATT work
// through android.bluetooth, with only the members the parking-lock library calls.
package com.csr.btsmart;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

/**
 * One GATT client connection. connectAsClient sends the client handler what 2 once services are
 * discovered and what 4 when the link is lost. Requests run one at a time in the order given;
 * values (read results and notifications/indications) go to the request's handler as what 3 with
 * the Bundle keys SERVUUID and CHARUUID (ParcelUuid) and CVALUE (byte[]); a request that cannot be
 * carried out gives what 5 with CLIENTREQUESTID.
 */
public class BtSmartService extends Service {
    public static final int MESSAGE_CONNECTED = 2;
    public static final int MESSAGE_CHARACTERISTIC_VALUE = 3;
    public static final int MESSAGE_DISCONNECTED = 4;
    public static final int MESSAGE_REQUEST_FAILED = 5;
    private static final String TAG = "BtSmartService";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Standard Bluetooth SIG services and characteristics. */
    public enum StandardUuid {
        SOFTWARE_REVISION(0x2A28), BATTERY_SERVICE(0x180F), BATTERY_LEVEL(0x2A19);

        private final UUID uuid;

        StandardUuid(int shortId) {
            uuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortId));
        }

        public UUID getUuid() {
            return uuid;
        }
    }

    /** Local binder. */
    public class LocalBinder extends Binder {
        public BtSmartService getService() {
            return BtSmartService.this;
        }
    }

    private static final int READ = 0, WRITE = 1, NOTIFY = 2, INDICATE = 3;

    private static final class Request {
        final int type, id;
        final UUID service, characteristic;
        final byte[] value;
        final Handler handler;

        Request(int type, int id, UUID service, UUID characteristic, byte[] value, Handler handler) {
            this.type = type;
            this.id = id;
            this.service = service;
            this.characteristic = characteristic;
            this.value = value;
            this.handler = handler;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final LinkedList<Request> queue = new LinkedList<Request>();
    private final Map<UUID, Handler> notifyHandlers = new HashMap<UUID, Handler>();
    private Request current;
    private BluetoothGatt gatt;
    private Handler clientHandler;
    private boolean debug;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        disconnect();
        return super.onUnbind(intent);
    }

    public void enableDebug(boolean enable) {
        debug = enable;
    }

    public void connectAsClient(BluetoothDevice device, Handler handler) {
        clientHandler = handler;
        if (device != null) {
            gatt = device.connectGatt(this, false, callback);
        }
    }

    public void disconnect() {
        synchronized (queue) {
            queue.clear();
            current = null;
        }
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    public void writeCharacteristicValue(int id, UUID service, UUID characteristic, byte[] value, Handler handler) {
        add(new Request(WRITE, id, service, characteristic, value, handler));
    }

    public void requestCharacteristicValue(int id, UUID service, UUID characteristic, Handler handler) {
        add(new Request(READ, id, service, characteristic, null, handler));
    }

    public void requestCharacteristicNotification(int id, UUID service, UUID characteristic, Handler handler) {
        add(new Request(NOTIFY, id, service, characteristic, null, handler));
    }

    public void requestCharacteristicIndication(int id, UUID service, UUID characteristic, Handler handler) {
        add(new Request(INDICATE, id, service, characteristic, null, handler));
    }

    private void add(Request request) {
        synchronized (queue) {
            queue.add(request);
            if (current != null) {
                return;
            }
        }
        next();
    }

    /** Starts queued requests until one is waiting for its GATT callback. */
    private void next() {
        while (true) {
            Request r;
            synchronized (queue) {
                current = queue.poll();
                r = current;
            }
            if (r == null || start(r)) {
                return;
            }
            fail(r);
        }
    }

    private boolean start(Request r) {
        BluetoothGattCharacteristic c = find(r.service, r.characteristic);
        if (c == null) {
            return false;
        }
        switch (r.type) {
            case READ:
                return gatt.readCharacteristic(c);
            case WRITE:
                c.setValue(r.value);
                return gatt.writeCharacteristic(c);
            default:
                BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
                if (!gatt.setCharacteristicNotification(c, true) || d == null) {
                    return false;
                }
                notifyHandlers.put(r.characteristic, r.handler);
                d.setValue(r.type == NOTIFY ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                return gatt.writeDescriptor(d);
        }
    }

    private BluetoothGattCharacteristic find(UUID service, UUID characteristic) {
        BluetoothGattService s = gatt == null ? null : gatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    private void fail(Request r) {
        if (r.handler != null) {
            Message m = r.handler.obtainMessage(MESSAGE_REQUEST_FAILED);
            m.getData().putInt("CLIENTREQUESTID", r.id);
            m.sendToTarget();
        }
    }

    private void done(boolean ok) {
        Request r;
        synchronized (queue) {
            r = current;
        }
        if (r != null && !ok) {
            fail(r);
        }
        next();
    }

    private static void sendValue(Handler h, BluetoothGattCharacteristic c) {
        if (h == null) {
            return;
        }
        Message m = h.obtainMessage(MESSAGE_CHARACTERISTIC_VALUE);
        Bundle data = m.getData();
        data.putParcelable("SERVUUID", new ParcelUuid(c.getService().getUuid()));
        data.putParcelable("CHARUUID", new ParcelUuid(c.getUuid()));
        data.putByteArray("CVALUE", c.getValue());
        m.sendToTarget();
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (debug) {
                Log.d(TAG, "state " + newState + " status " + status);
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && clientHandler != null) {
                clientHandler.sendEmptyMessage(MESSAGE_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (clientHandler != null) {
                clientHandler.sendEmptyMessage(status == BluetoothGatt.GATT_SUCCESS ? MESSAGE_CONNECTED
                        : MESSAGE_DISCONNECTED);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            Request r = current;
            if (status == BluetoothGatt.GATT_SUCCESS && r != null) {
                sendValue(r.handler, c);
            }
            done(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            done(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            done(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            sendValue(notifyHandlers.get(c.getUuid()), c);
        }
    };
}
