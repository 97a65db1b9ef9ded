/*
 * Drives a BLE door lock for the whole process. API calls arrive through BlueLockManager and
 * become either scan and link steps or command frames. For each frame, send records the command's
 * code in state and arms a single reply timer, and a reply handled by onData clears both. Board
 * events from the service arrive in onData and are turned into one of seven internal event kinds.
 * notifyCallbacks then hands each event first to the running operation and then to every
 * registered callback. No frame goes out while boardService is null.
 */
package com.dh.bluelock.pub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.dh.bluelock.callback.DataListener;
import com.dh.bluelock.callback.LockCallback;
import com.dh.bluelock.callback.ResultCallBack;
import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.imp.NearestDeviceCallback;
import com.dh.bluelock.imp.RepeatingScanCallback;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.scan.BleScanner;
import com.dh.bluelock.service.BluetoothBoardService;
import com.dh.bluelock.util.FrameCodec;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One per process (getInstance). Scans through BleScanner, connects through BluetoothBoardService,
 * sends command frames (FrameCodec) and hands the board's events and replies to the running
 * operation (listener, an OperationCallback) and to every registered callback.
 * <p>
 * The frame code of each command is also its timeout code: when no reply comes within
 * REPLY_TIMEOUT, MessageHandler passes the code to handler (CallbackDispatchHandler), which closes
 * the link and reports -6. Message 25 on handler is the connect timeout.
 */
public class BluetoothController extends OperationListenerAdapter implements DataListener {
    /**
     * Delay in ms before replyTimer's message 0 fires after a command. Each send re-arms it, so
     * only the latest command's timeout is ever pending.
     */
    static final int REPLY_TIMEOUT = 5000;
    /**
     * Connect timeout in ms, used when connect is given a timeout of 0 or less.
     */
    static final int CONNECT_TIMEOUT = 10000;
    /**
     * Internal event kinds passed from onData and finishScan to notifyOne, which maps each kind to
     * one LockCallback method.
     */
    private static final int EV_OPEN = 1, EV_INFO = 2, EV_VER = 3, EV_RESULT = 4, EV_CONNECTED = 5,
            EV_READY = 6, EV_CLOSED = 7;

    private static BluetoothController instance;
    /**
     * Static and assigned in the constructor, so it stays null until getInstance has run once.
     * BlueLockManager reads it right after calling getInstance.
     */
    static Handler handler;

    final Context context;
    BluetoothAdapter adapter;
    BluetoothBoardService boardService;
    /**
     * The current link. It is null when no link is open, and then onDeviceDisconnected does
     * nothing.
     */
    BoardLink device;
    /**
     * Registered callbacks, whose values are always TRUE as put by onSessionStarted. Adding the
     * same callback twice keeps one entry. The concurrent map lets notifyCallbacks iterate while
     * callbacks are added or removed, and scan hands this same map to the scanner.
     */
    final Map<LockCallback, Boolean> callbacks = new ConcurrentHashMap<LockCallback, Boolean>();
    /**
     * The running operation, notified before the registered callbacks. connect sets it, and
     * finishScan and handleServiceDisconnected clear it.
     */
    LockCallback listener;
    /**
     * Code of the command awaiting a reply, or 0 when none is awaited. It is reset on a reply, on
     * link close, on preOneKey and when the service goes away.
     */
    int state;
    /**
     * Set to 1 when a link was started in nearest-device mode, otherwise 0. proceed resets it.
     */
    int nextStep;
    long lastOperationTime;
    private final Handler replyTimer;
    private final Handler disconnectHandler;
    private BlueLockPubCallBackBase scanMode;
    private BleScanner scanner;

    /**
     * Keeps the application context when there is one, so the singleton holds the same context
     * whoever creates it. Later calls ignore their context argument.
     */
    public static synchronized BluetoothController getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothController(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private BluetoothController(Context context) {
        this.context = context;
        // adapter stays null when the system has no Bluetooth manager, and getSupportStatus then
        // reports -2.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        handler = new CallbackDispatchHandler(this);
        replyTimer = new MessageHandler(this);
        disconnectHandler = new DisconnectHandler(this);
    }

    /** Reports a timeout for the command code through the dispatch handler. */
    static void dispatchState(Handler h, int code) {
        // A null handler or a code of 0 or less sends nothing, so an idle state of 0 never reports
        // a timeout.
        if (h != null && code > 0) {
            h.sendEmptyMessage(code);
        }
    }

    // ---- API (BlueLockManager names in brackets) ----

    /** [bleInit] 0 when BLE can be used; asks to turn Bluetooth on when it is off. */
    @Override
    public int getSupportStatus(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return -1;
        }
        if (adapter == null) {
            return -2;
        }
        // Example: a device without BLE returns -1 before the adapter is checked. With BLE but
        // Bluetooth off, the call returns 0 and posts the enable request to the handler, so
        // Bluetooth may still be off when it returns.
        if (!adapter.isEnabled()) {
            handler.post(new EnableTask(this));
        }
        return 0;
    }

    /**
     * [setLockMode] 1: keep scanning and open the nearest known device on a one-key open; 3: scan
     * in steps on a one-key open and connect the first known device; any other mode stops.
     * nearestOnly makes a device's stored rssi a floor.
     */
    @Override
    public void onListResult(int mode, List devices, boolean nearestOnly) {
        // Stopping the scan and clearing scanMode first ends any earlier mode, so only the newest
        // mode is live. Mode 1 begins scanning through reset, and mode 3 waits for a one-key open.
        stopScan();
        scanMode = null;
        if (mode == 1) {
            NearestDeviceCallback nearest = new NearestDeviceCallback(context, devices, nearestOnly);
            scanMode = nearest;
            nearest.reset();
        } else if (mode == 3) {
            scanMode = new RepeatingScanCallback(context, devices, nearestOnly);
        }
    }

    /** [scanDevice] Plain scan; found devices go to the registered callbacks. */
    @Override
    public void schedule(int milliseconds) {
        // A null operation callback means scan results reach only the registered callbacks.
        scan(null, milliseconds);
    }

    /** [stopScanDevice] */
    @Override
    public void reset() {
        stopScan();
    }

    /** [addResultCallBack] */
    @Override
    public void onSessionStarted(ResultCallBack callback) {
        // Null is ignored because the concurrent map rejects null keys.
        if (callback != null) {
            callbacks.put(callback, Boolean.TRUE);
        }
    }

    /** [removeResultCallBack] */
    @Override
    public void onSessionEnded(ResultCallBack callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    /** [preOneKey] Stops scanning and drops a pending reply timeout. */
    @Override
    public void onComplete() {
        stopScan();
        replyTimer.removeMessages(0);
        state = 0;
    }

    /**
     * [oneKeyOpenDevice] Opens the given device, or with none, finds one through the lock mode.
     * With no lock mode or no device found, callbacks get an open result of -9.
     */
    @Override
    public void onOperationAborted(LEDevice lockDevice, String serial, String password) {
        // Running onComplete first stops any scan and drops any earlier reply timeout before the
        // new open starts.
        onComplete();
        if (lockDevice != null) {
            // A given password replaces the one stored on the device object, so later connects of
            // the same object use it too.
            if (password != null) {
                lockDevice.setDevicePsw(password);
            }
            connect(lockDevice, lockDevice.getDevicePsw());
        } else if (scanMode instanceof RepeatingScanCallback) {
            ((RepeatingScanCallback) scanMode).startScan(0);
        } else if (scanMode instanceof NearestDeviceCallback) {
            // Example: in mode 1 with no known device in range, selectNearest returns null and
            // finishScan reports -9.
            LEDevice nearest = ((NearestDeviceCallback) scanMode).selectNearest();
            if (nearest != null) {
                connect(nearest, nearest.getDevicePsw());
            } else {
                finishScan();
            }
        } else {
            // With no lock mode set and no device given, a one-key open can only report -9.
            finishScan();
        }
    }

    // ---- scanning, used by the lock-mode callbacks ----

    private void scan(LockCallback callback, int milliseconds) {
        // The scanner is fetched on the first scan and reused afterwards.
        if (scanner == null) {
            scanner = BleScanner.getInstance(context);
        }
        scanner.setCallback(callback);
        // The cast relies on callbacks being created as a ConcurrentHashMap.
        scanner.setListeners((ConcurrentHashMap) callbacks);
        scanner.setScanning(true, milliseconds);
    }

    /**
     * Scans on behalf of the current lock mode. When no mode is set, scanMode is null and this
     * acts as a plain scan.
     */
    public void startScan(int milliseconds) {
        scan(scanMode, milliseconds);
    }

    public void stopScan() {
        if (scanner != null) {
            scanner.stop();
        }
    }

    /** Ends a one-key scan that found no device: callbacks get an open result of -9. */
    public void finishScan() {
        // listener is cleared first, so the old operation is left out of the -9 report.
        stopScan();
        listener = null;
        notifyCallbacks(EV_OPEN, -9, 0, null);
    }

    // ---- link ----

    public void connect(LEDevice lockDevice) {
        // lockDevice must not be null, since its stored password is read here.
        connect(lockDevice, lockDevice.getDevicePsw());
    }

    public void connect(LEDevice lockDevice, String password) {
        connect(lockDevice, password, 0);
    }

    /**
     * Connects and, once the board's service is ready, opens the lock with the password.
     * timeout is the connect timeout in ms (CONNECT_TIMEOUT when 0).
     */
    public void connect(LEDevice lockDevice, String password, int timeout) {
        stopScan();
        // Recorded so that the step taken after the link closes can resume the nearest-device
        // scan.
        nextStep = scanMode instanceof NearestDeviceCallback ? 1 : 0;
        // The new operation replaces any running one and hears each link event before the
        // registered callbacks do.
        listener = new OperationCallback(this, lockDevice, password, null, null, 1);
        // Removing message 25 before posting keeps a single connect timeout pending. Example: a
        // timeout of 0 posts it after 10000 ms, and a timeout of 3000 posts it after 3000 ms.
        handler.removeMessages(25);
        handler.sendEmptyMessageDelayed(25, timeout > 0 ? timeout : CONNECT_TIMEOUT);
        // A fresh BoardLink is made for each connect, and onDeviceDisconnected closes this one.
        device = new BoardLink(this);
        // With the service already bound, the address is connected directly. Otherwise binding
        // creates the service, and the connection object is given the device.
        if (boardService != null) {
            boardService.connect(lockDevice.getDeviceAddr());
        } else {
            context.bindService(new Intent(context, BluetoothBoardService.class),
                    new BluetoothServiceConnection(this, lockDevice), Context.BIND_AUTO_CREATE);
        }
    }

    /** After a link closed: step 1 resumes the nearest-device scan. */
    void proceed(int step) {
        // nextStep is cleared whatever step is passed in.
        nextStep = 0;
        if (step == 1 && scanMode instanceof NearestDeviceCallback) {
            ((NearestDeviceCallback) scanMode).reset();
        }
    }

    void handleServiceDisconnected() {
        // Clears the link, running operation, awaited code and reply timeout together.
        device = null;
        listener = null;
        state = 0;
        replyTimer.removeMessages(0);
    }

    /** [disconnectDevice] */
    @Override
    public void onDeviceDisconnected(LEDevice lockDevice) {
        // The argument is not used, and whatever link is current gets closed.
        if (device != null) {
            device.close();
        }
    }

    /** [disconnectCurrentDevice] Closes the link shortly, after the board's reply went out. */
    void closeConnection() {
        // This message 25 goes to disconnectHandler rather than handler, so it is not the connect
        // timeout and connect does not remove it.
        disconnectHandler.sendEmptyMessageDelayed(25, 100);
    }

    // ---- board events ----

    @Override
    public void onData(String type, String code, String value) {
        // connDevice carries the link state in value. "2" is reported as connected. "0" clears the
        // link and any awaited reply before callbacks hear of the close. Other values are ignored.
        if ("connDevice".equals(type)) {
            if ("2".equals(value)) {
                notifyCallbacks(EV_CONNECTED, 0, 0, null);
            } else if ("0".equals(value)) {
                device = null;
                replyTimer.removeMessages(0);
                state = 0;
                notifyCallbacks(EV_CLOSED, 0, 0, null);
            }
        } else if ("serviceAction".equals(type)) {
            // The board's service is up, so the connect timeout is cancelled before callbacks get
            // the ready event with status 1.
            handler.removeMessages(25);
            notifyCallbacks(EV_READY, 0, 1, null);
        } else if ("dataArrive".equals(type) && value != null) {
            byte[] frame = FrameCodec.frameBytes(value);
            // A frame shorter than five bytes is dropped without clearing the reply timer, so the
            // awaited command can still time out.
            if (frame.length < 5) {
                return;
            }
            replyTimer.removeMessages(0);
            state = 0;
            // Byte 4 is the result read as a signed byte, so 0xFF arrives as -1, while byte 3 is
            // masked to give a command code from 0 to 255. Example: a frame whose bytes 3 and 4
            // are 9 and 0 reports an open result of 0, with the text read from byte 5 on.
            int result = frame[4];
            String text = FrameCodec.readString(frame, 5);
            // Codes 9, 10, 12, 13, 14 and 20 are the open and close commands sent below, so their
            // replies go out as open results with the text as a device id. Codes 4 and 3 answer
            // readDeviceInfo and readVerInfo. Any other code gets a plain result.
            switch (frame[3] & 0xFF) {
                case 9:
                case 10:
                case 12:
                case 13:
                case 14:
                case 20:
                    notifyCallbacks(EV_OPEN, result, 0, text);
                    break;
                case 4:
                    notifyCallbacks(EV_INFO, result, 0, text);
                    break;
                case 3:
                    notifyCallbacks(EV_VER, result, 0, text);
                    break;
                default:
                    notifyCallbacks(EV_RESULT, result, 0, null);
                    break;
            }
        }
    }

    /** Tells the running operation, then every enabled callback; a failing one is skipped. */
    private void notifyCallbacks(int event, int a, int b, String text) {
        // listener is read once, so the null check and the call see the same operation even if it
        // changes meanwhile.
        LockCallback op = listener;
        if (op != null) {
            notifyOne(op, event, a, b, text);
        }
        for (Map.Entry<LockCallback, Boolean> entry : callbacks.entrySet()) {
            if (entry.getValue()) {
                notifyOne(entry.getKey(), event, a, b, text);
            }
        }
    }

    private void notifyOne(LockCallback cb, int event, int a, int b, String text) {
        try {
            switch (event) {
                case EV_OPEN:
                    // An open result with no text passes an empty array, so deviceIds is never
                    // null.
                    cb.onNotice(a, b, text == null ? new String[0] : new String[]{text});
                    break;
                case EV_INFO:
                    cb.onNotice(a, text, b);
                    break;
                case EV_VER:
                    // The version event always gets an empty extra string.
                    cb.onNotice(a, text, "", b);
                    break;
                case EV_RESULT:
                    cb.onCommand(a);
                    break;
                case EV_CONNECTED:
                    cb.onConnected(a);
                    break;
                case EV_READY:
                    cb.onCommand(a, b);
                    break;
                case EV_CLOSED:
                    cb.onFlag(a, b);
                    break;
            }
        } catch (Exception e) {
            FrameCodec.logDebug("callback failed: " + e);
        }
    }

    // ---- commands: the frame code is also the timeout code ----

    private void send(int code, String frame) {
        // With no bound service nothing is sent, state is unchanged and no timeout is armed, so
        // the caller gets no result at all.
        if (boardService == null) {
            return;
        }
        // state is set before the frame goes out, so if the timeout fires it reports this
        // command's code.
        state = code;
        replyTimer.removeMessages(0);
        replyTimer.sendEmptyMessageDelayed(0, REPLY_TIMEOUT);
        boardService.sendCommand(frame);
    }

    /**
     * Builds a frame from the code, serial, key and fields, in that order, and sends it.
     */
    private void cmd(int code, String serial, String key, Object... fields) {
        send(code, FrameCodec.buildCommand(code, serial, key, fields));
    }

    /**
     * A null device gives a null serial.
     */
    private static String idOf(LEDevice d) {
        return d == null ? null : d.getDeviceId();
    }

    /** [openDevice] */
    @Override
    public void onDeviceError(LEDevice d, String serial, String key) {
        // Among the command methods, the device matters only to readVerInfo and readDeviceInfo,
        // which send its id as the serial. All the others address the lock by serial and key.
        cmd(9, serial, key);
    }

    /** [openDeviceUserId] */
    @Override
    public void onDeviceTextQuad(LEDevice d, String serial, String key, String userId, String passwd) {
        cmd(10, serial, key, userId, passwd);
    }

    /** [openDeviceExt] */
    @Override
    public void onOperationStart(LEDevice d, String serial, String key) {
        cmd(13, serial, key);
    }

    /** [openLockWithUserSign] */
    @Override
    public void onDeviceIndex(LEDevice d, String serial, int userId) {
        // No key is sent, and the user id is the only field.
        cmd(14, serial, null, userId);
    }

    /** [openDevice with timeout] */
    @Override
    public void onDeviceStringPairCode(LEDevice d, String serial, String key, int timeout) {
        // The timeout travels as a field of the frame, and it is neither the connect nor the reply
        // timeout.
        cmd(20, serial, key, timeout);
    }

    /** [closeDevice] */
    @Override
    public void onDataReceived(LEDevice d, String serial, String key) {
        cmd(12, serial, key);
    }

    /** [readVerInfo] */
    @Override
    public void onDeviceReady(LEDevice d) {
        // The device's id serves as the serial, and no key is sent.
        cmd(3, idOf(d), null);
    }

    /** [readDeviceInfo] */
    @Override
    public void onDeviceString(LEDevice d, String key) {
        // The API's serial argument arrives here as key and is sent as the key, with the device's
        // id as the serial.
        cmd(4, idOf(d), key);
    }

    /** [readDeviceConfig] */
    @Override
    public void onDeviceStringPair(LEDevice d, String serial, String key) {
        cmd(5, serial, key);
    }

    /** [addPaswdAndCardKey] */
    @Override
    public void onDeviceLabelDetails(LEDevice d, String serial, String key, int type, String value, String id,
            int permission, int checkTime, int lastTime) {
        cmd(6, serial, key, type, value, id, permission, checkTime, lastTime);
    }

    /** [deletePaswdAndCardKey] */
    @Override
    public void onDeviceLabel(LEDevice d, String serial, String key, int type, String value) {
        cmd(7, serial, key, type, value);
    }

    /** [modifyDevicePassword] */
    @Override
    public void onDeviceTextPair(LEDevice d, String serial, String key, String newPassword) {
        cmd(8, serial, key, newPassword);
    }

    /** [modifyDeviceName] */
    @Override
    public void onDeviceNotice(LEDevice d, String serial, String key, String newName) {
        cmd(11, serial, key, newName);
    }

    /** [readPaswdAndCardKey] */
    @Override
    public void onDeviceErrorCode(LEDevice d, String serial, String key, int index) {
        cmd(15, serial, key, index);
    }

    /** [setDeviceConfig] */
    @Override
    public void onDeviceDetails(LEDevice d, String serial, String key, int a, int b, int c, int e) {
        cmd(16, serial, key, a, b, c, e);
    }

    /** [setDeviceConfigExt] */
    void sendDetails(String serial, String key, int a, int b, int c, int e, int f) {
        // Shares code 16 with setDeviceConfig but sends five fields instead of four.
        cmd(16, serial, key, a, b, c, e, f);
    }

    /** [configWifiHeartBeat] */
    @Override
    public void onDeviceStringPairCodes(LEDevice d, String serial, String key, int frequency, int interval) {
        cmd(17, serial, key, frequency, interval);
    }

    /** [readClock] */
    @Override
    public void onOperationDone(LEDevice d, String serial, String key) {
        cmd(18, serial, key);
    }

    /** [flashAddKey] */
    @Override
    public void onDeviceLists(LEDevice d, String serial, String key, int start, List cardKeys, List passwords) {
        cmd(19, serial, key, start, cardKeys, passwords);
    }

    /** [flashDeleteKey] */
    @Override
    public void onDeviceErrorMessage(LEDevice d, String serial, String key, int type, String value) {
        cmd(21, serial, key, type, value);
    }

    /** [setIbeaconConfig] */
    void sendCoordinates(LEDevice d, String serial, String key, int major, int minor, int rssi, int enable) {
        cmd(22, serial, key, major, minor, rssi, enable);
    }

    /** [setIbeaconUUID] */
    void sendTitle(LEDevice d, String serial, String key, String uuid) {
        cmd(23, serial, key, uuid);
    }

    /** [readIbeaconConfig] */
    void requestInfo(LEDevice d, String serial, String key) {
        cmd(35, serial, key);
    }

    /** [setClock] */
    @Override
    public void onDeviceFullDetails(LEDevice d, String serial, String key, int year, int month, int day, int hour,
            int min, int sec) {
        // The clock uses its own frame layout from FrameCodec, but its code still arms the reply
        // timeout as the other commands do.
        send(0x7D, FrameCodec.buildFrame7D(serial, key, year, month, day, hour, min, sec));
    }

    /** [configServer] */
    @Override
    public void onDeviceFullDetailsLabel(LEDevice d, String serial, String key, int port, int ip1, int ip2, int ip3,
            int ip4, String domain) {
        // The port comes before the four address parts in this frame.
        cmd(39, serial, key, port, ip1, ip2, ip3, ip4, domain);
    }

    /** [setDefaultDevice] */
    @Override
    public void onOperationProgress(LEDevice d, String serial, String key) {
        cmd(38, serial, key);
    }

    /** [registeDevice] */
    @Override
    public void onDataWritten(LEDevice d, String serial, String key, String name) {
        cmd(40, serial, key, name);
    }

    /** [sendUserConfig] */
    void setTagRange(String serial, String key, int type, int index, String name) {
        // Codes 0x41 to 0x4A serve the user and key commands that take no device.
        cmd(0x41, serial, key, type, index, name);
    }

    /** [readUserInfo] */
    void readTagCount(String serial, String key) {
        cmd(0x42, serial, key);
    }

    /** [addKeyWithDate] */
    void setTimedEntry(String serial, String key, int type, String user, String value, Date validEnd) {
        // validEnd is passed to FrameCodec as a Date, and the encoding is left to it.
        cmd(0x43, serial, key, type, user, value, validEnd);
    }

    /** [deleteKeyByIndex] */
    void setRepeatCount(String serial, String key, int index) {
        cmd(0x44, serial, key, index);
    }

    /** [writeKeyList] */
    void setEntries(String serial, String key, List keys) {
        // The whole key list goes as one field.
        cmd(0x45, serial, key, keys);
    }

    /** [setUserCard] */
    void setOffsetLength(String serial, String key, int user, int card) {
        cmd(0x46, serial, key, user, card);
    }

    /** [deleteUserByNumber] */
    void setId(String serial, String key, int number) {
        cmd(0x47, serial, key, number);
    }

    /** [deleteUser] */
    void setOffset(String serial, String key, int user) {
        cmd(0x48, serial, key, user);
    }

    /** [readKeyInfo] */
    void clearAll(String serial, String key) {
        // readKeyInfo maps here and sends code 0x49 with no extra fields.
        cmd(0x49, serial, key);
    }

    /** [addUserName] */
    void setName(String serial, String key, String name) {
        cmd(0x4A, serial, key, name);
    }
}
