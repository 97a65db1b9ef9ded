/*
 * Robolectric tests that drive the app through AppDriver's login, clicks and clock, and check the
 * screens, preferences and backend records that result. The door tests fake each lock with
 * DoorLock. DoorLock hooks the shadow adapter's GATT connection, reassembles the app's writes into
 * whole frames and answers each one as a notification. Because the lock library keeps singletons,
 * forgetLockLibrary must clear them before each test builds new Bluetooth shadows. The parking
 * tests fill the add-lock popup by hand or from a synthetic camera frame holding a QR code, and
 * read the list and the backend back.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.dh.bluelock.pub.BlueLockManager;
import com.dh.bluelock.pub.BluetoothController;
import com.dh.bluelock.scan.BleScanner;
import com.dh.bluelock.service.BluetoothBoardService;
import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.google.zxing.camera.CameraManager;
import com.draroren.loulilouwai.ui.view.BluetoothLeService;
import com.draroren.loulilouwai.ui.view.LightScreenLockService;
import com.draroren.loulilouwai.ui.view.MineParkingLockActivity;
import com.draroren.loulilouwai.ui.view.NoCardEntryActivity;
import com.draroren.loulilouwai.ui.view.OpenDoorActivity;
import com.draroren.loulilouwai.ui.view.OpenDoorHaoActivity;
import com.draroren.loulilouwai.ui.view.OpenDoorWebActivity;
import com.draroren.loulilouwai.ui.view.OpenRecordListActivity;
import com.draroren.loulilouwai.ui.view.ParkingActivity;
import com.draroren.loulilouwai.ui.view.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import standin.backend.Backend;

/** Door and parking locks. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * A door lock played by Robolectric's Bluetooth shadows: it advertises its name, offers its GATT service and
     * answers each whole command written to its characteristic (a frame of LEN + overhead bytes) as its board does.
     */
    static class DoorLock extends BluetoothGattCallback {
        /**
         * The remote device the app scans for and connects to; its name carries the door id that
         * board() echoes back.
         */
        final BluetoothDevice device;
        final UUID serviceUuid;
        final UUID charUuid;
        /**
         * Bytes a whole frame holds beyond its LEN byte, the third byte of the frame: 3 for the
         * board, 4 for the older lock.
         */
        final int overhead;
        /**
         * Hex text of each completed command, in the order received; the tests read index 0.
         */
        final List<String> commands = new ArrayList<String>();
        /**
         * Hex of the writes received so far for the command being assembled, since one command may
         * arrive over several writes.
         */
        final StringBuilder frame = new StringBuilder();
        /**
         * Turns a completed command, as hex, into the raw bytes notified back to the app.
         */
        final Function<String, byte[]> answer;
        /**
         * The app's own GATT callback, captured in accept(); it stays null until the app connects.
         */
        BluetoothGattCallback app;

        DoorLock(String address, String name, String service, String characteristic, int overhead,
                Class<? extends Service> boundService, Function<String, byte[]> answer) {
            serviceUuid = UUID.fromString(service);
            charUuid = UUID.fromString(characteristic);
            this.overhead = overhead;
            this.answer = answer;
            // Every shadow below hangs off the application context, so DoorLock must be built
            // after AppDriver has one.
            Application app = (Application) AppDriver.context();
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            shadowOf(adapter).setEnabled(true);
            device = adapter.getRemoteDevice(address);
            shadowOf(device).setName(name);
            // Each connectGatt to this device is routed through accept(), which builds the service
            // the app expects to discover.
            shadowOf(device).setGattConnectionInterceptor(this::accept);
            // Binding boundService returns the binder of a real service created by Robolectric, so
            // the app's bindService gets a working connection.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, boundService),
                    Robolectric.setupService(boundService).onBind(new Intent()));
        }

        /** A board of the com.dh.bluelock library (its UUIDs are a setting): replies 55 AA LEN CODE 00 id CHK. */
        static DoorLock board(String address, String name) {
            // The UUIDs are set as system properties before the lock is built and are then read
            // back, so lock and library use the same values; the char and other entries share one
            // value.
            System.setProperty("bluelock.uuid.service", "0000aaa0-0000-1000-8000-00805f9b34fb");
            System.setProperty("bluelock.uuid.char", "0000aaa1-0000-1000-8000-00805f9b34fb");
            System.setProperty("bluelock.uuid.other", "0000aaa1-0000-1000-8000-00805f9b34fb");
            return new DoorLock(address, name, System.getProperty("bluelock.uuid.service"), System.getProperty("bluelock.uuid.char"),
                    3, BluetoothBoardService.class, command -> {
                        // For "0100012345Door", characters 2 to 9 give the id "00012345", 8 bytes.
                        byte[] id = name.substring(2, 10).getBytes();
                        // With an 8-byte id the reply is 15 bytes: 55 AA, LEN 12 (15 minus the 3
                        // overhead bytes), the command's code, a 00 left from array
                        // initialisation, the id length 8, the 8 id bytes, then the check byte.
                        byte[] out = new byte[id.length + 7];
                        out[0] = 0x55;
                        out[1] = (byte) 0xAA;
                        out[2] = (byte) (out.length - 3);
                        // Hex characters 6 to 7 are the command's fourth byte, its code; for the
                        // open command "…09…" the reply code is 9.
                        out[3] = (byte) Integer.parseInt(command.substring(6, 8), 16);
                        out[5] = (byte) id.length;
                        System.arraycopy(id, 0, out, 6, id.length);
                        // The check byte is the XOR of every byte from LEN through the last id
                        // byte; it starts at zero, so nothing else feeds into it.
                        for (int i = 2; i < out.length - 1; i++) {
                            out[out.length - 1] ^= out[i];
                        }
                        return out;
                    });
        }

        private void accept(BluetoothGatt gatt) {
            // Write-without-response plus notify lets the app write commands and enable
            // notifications on this one characteristic.
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(charUuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            // Adds the standard Client Characteristic Configuration descriptor, which the app
            // writes to when it turns notifications on.
            characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(characteristic);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
            // Keeps the app's callback and then puts this object in its place, so writes reach
            // onCharacteristicWrite first; connection and discovery events are forwarded
            // unchanged.
            app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(this);
            // The connect is posted to the main looper, so it runs on a later turn of the loop
            // rather than inside the app's connectGatt call.
            new Handler(Looper.getMainLooper()).post(gatt::connect);
        }

        /** Advertises to every running LE scan, new and old API. */
        void advertise(int rssi) {
            BluetoothAdapter adapter = ((BluetoothManager) AppDriver.context().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            // The newer BluetoothLeScanner callbacks get a ScanResult with no scan record.
            // Callback type 1 is CALLBACK_TYPE_ALL_MATCHES.
            for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                callback.onScanResult(1, new ScanResult(device, null, rssi, 0));
            }
            // The older LeScanCallback API gets an empty scan record. A scan must already be
            // running, or neither loop has a callback to call.
            for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
                callback.onLeScan(device, rssi, new byte[0]);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Forwarded, since the app drives its own discovery and writes from these events.
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
            // Writes are appended as uppercase hex, so a command split over several writes joins
            // into one frame.
            for (byte b : written.getValue()) {
                frame.append(String.format("%02X", b));
            }
            // Waits until 3 bytes are in, so LEN can be read, and then for 2*(LEN+overhead) hex
            // characters. For the board's open command LEN is 0x14 = 20, so 23 bytes (46
            // characters) are needed.
            if (frame.length() < 6 || frame.length() < 2 * (Integer.parseInt(frame.substring(4, 6), 16) + overhead)) {
                return;
            }
            commands.add(frame.toString());
            // The reply replaces the characteristic's value and is delivered to the app as a
            // notification, as the lock would send it.
            written.setValue(answer.apply(frame.toString()));
            // Cleared before notifying, so a command the app writes in response to this reply
            // starts a fresh frame.
            frame.setLength(0);
            app.onCharacteristicChanged(gatt, written);
        }
    }

    /** The lock library keeps per-process singletons; each test's Bluetooth is new, so they start again. */
    @Before
    public void forgetLockLibrary() throws Exception {
        // Each of these classes holds its singleton in a static "instance" field. Without the
        // reset, a later test would reuse one tied to an earlier test's application and adapter.
        for (Class<?> type : new Class<?>[]{BlueLockManager.class, BluetoothController.class, BleScanner.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void openDoorButtonOpensTheNearbyDoorLock() throws Exception {
        // Name "0100012345Door" gives the door id 00012345 used in the expected command below.
        DoorLock lock = DoorLock.board("00:11:22:33:44:55", "0100012345Door");
        // Each media source reports a 500 ms duration, so sounds the app plays can finish under
        // the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Activity main = AppDriver.loginAsDemo();
        // Waits until the login's door list is saved: two doors, with door_type "1", the board
        // type this lock imitates.
        AppDriver.waitFor(() -> main.getSharedPreferences("doorinfo", Context.MODE_PRIVATE).getInt("num", 0) == 2
                && "1".equals(main.getSharedPreferences("doorinfo", Context.MODE_PRIVATE).getString("door_type", "")), 10000);
        ShadowChoreographer.setPaused(true);
        Activity door = AppDriver.click(main, R.id.open_door);
        assertEquals(OpenDoorHaoActivity.class, door.getClass());
        // Gives the door screen 100 ms to start its LE scan before the lock advertises, since
        // advertise() only reaches running scans.
        AppDriver.advance(100);
        lock.advertise(-60);
        // Four seconds in 100 ms steps lets connection, discovery, write and notification each
        // settle.
        advance(4000);
        // the open command (9) with the door's id 00012345 and its key
        assertEquals("55AA1409083030303132333435083132333435363738" + "14", lock.commands.get(0));
        // Once the lock has answered, the door screen goes on to the web page checked here.
        Intent web = shadowOf(door).getNextStartedActivity();
        assertEquals(OpenDoorWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("OpenDoor/index"));
    }

    @Test
    public void screenOnOpensTheDoorAndTheOpenRecordIsListed() throws Exception {
        DoorLock lock = DoorLock.board("00:11:22:33:44:66", "0100012346Unit");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Activity first = AppDriver.loginAsDemo();
        // Only the saved door count is awaited here; the screen-on path reads these saved doors on
        // the next launch.
        AppDriver.waitFor(() -> first.getSharedPreferences("doorinfo", Context.MODE_PRIVATE).getInt("num", 0) == 2, 10000);
        // the next start of the app runs the screen-on door service for the saved doors
        Activity splash = AppDriver.launch();
        AppDriver.advance(2500);
        // After 2.5 s on the splash screen, follow() opens the activity it started, the main
        // screen.
        Activity main = AppDriver.follow(splash);
        Intent service = shadowOf(main).getNextStartedService();
        // Skips other services the main screen started until the screen-on lock service turns up.
        while (!service.getComponent().getClassName().equals(LightScreenLockService.class.getName())) {
            service = shadowOf(main).getNextStartedService();
        }
        // Runs the service with its own start intent; flags 0, start id 1.
        Robolectric.buildService(LightScreenLockService.class, service).create().startCommand(0, 1);
        // The screen-on broadcast is what starts the service's search for the saved doors.
        AppDriver.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppDriver.advance(100);
        lock.advertise(-60);
        advance(4000);
        Backend backend = AppDriver.backend();
        // The open must reach the backend as a DoorRecord before the record list can show it.
        AppDriver.waitFor(() -> !backend.records("DoorRecord").isEmpty(), 10000);
        main.findViewById(R.id.service).performClick();
        AppDriver.idle();
        Activity entry = AppDriver.click(main, R.id.service_layout_access_control);
        assertEquals(NoCardEntryActivity.class, entry.getClass());
        Activity records = AppDriver.click(entry, R.id.right_btn);
        assertEquals(OpenRecordListActivity.class, records.getClass());
        AppDriver.waitForText(records, "1号楼单元门");
    }

    /** A community with the older door board (equipment_mark 0): 无感出入 finds it, records the entry and opens it. */
    @Test
    public void olderDoorBoardOpensFromTheNoCardEntryScreen() throws Exception {
        Backend backend = AppDriver.backend();
        // The older lock answers every command with the same 8 bytes: header AA 55, LEN 4, and 4
        // more bytes of overhead.
        DoorLock lock = new DoorLock("00:11:22:33:44:77", "L20001", "0000ffe0-0000-1000-8000-00805f9b34fb",
                "0000ffe1-0000-1000-8000-00805f9b34fb", 4, BluetoothLeService.class,
                command -> new byte[]{(byte) 0xAA, 0x55, 0x04, (byte) 0x80, 0x01, 0x01, 0x00, (byte) 0x86});
        // Logs in as an account whose community holds one older board, so the door list below has
        // a single entry of type "0".
        Activity main = AppDriver.login(AppDriver.launchToLogin(), "13700000000", AppDriver.DEMO_PASSWORD);
        AppDriver.waitFor(() -> main.getSharedPreferences("doorinfo", Context.MODE_PRIVATE).getInt("num", 0) == 1
                && "0".equals(main.getSharedPreferences("doorinfo", Context.MODE_PRIVATE).getString("door_type", "")), 10000);
        main.findViewById(R.id.service).performClick();
        AppDriver.idle();
        Activity entry = AppDriver.click(main, R.id.service_layout_access_control);
        entry.findViewById(R.id.nocard_cell_door_layout).performClick();
        // the user cancels the search and taps again 6 s later: the first search's 10 s timeout must not end the second
        ShadowDialog.getLatestDialog().cancel();
        AppDriver.advance(6000);
        entry.findViewById(R.id.nocard_cell_door_layout).performClick();
        AppDriver.advance(6000);
        lock.advertise(-60);
        // Lets the found lock's result reach the entry screen, which then starts the door screen
        // followed next.
        AppDriver.idle();
        ShadowChoreographer.setPaused(true);
        Activity door = AppDriver.follow(entry);
        assertEquals(OpenDoorActivity.class, door.getClass());
        AppDriver.advance(100);
        door.findViewById(R.id.bt_open).performClick();
        AppDriver.advance(100);
        // AA 55 with LEN 0x20 makes a 36-byte command with the older lock's 4 overhead bytes; only
        // its first six bytes are checked.
        assertTrue(lock.commands.get(0).startsWith("AA5520018001"));
        assertEquals(OpenDoorWebActivity.class.getName(), shadowOf(door).getNextStartedActivity().getComponent().getClassName());
        // The entry recorded on the backend carries this door's name, which the record list must
        // show later.
        AppDriver.waitFor(() -> backend.records("DoorRecord").stream().anyMatch(r -> "北城南门".equals(r.get("door_name"))), 10000);
        // 开门记录 lists it once the screen's frames run again (while they are paused, the first layout's sync barrier
        // holds back every message of the main thread, the list's answer among them)
        ShadowChoreographer.setPaused(false);
        AppDriver.advance(100);
        // Reopens the access-control screen from main and taps its right button to reach the
        // record list.
        Activity records = AppDriver.click(AppDriver.click(main, R.id.service_layout_access_control), R.id.right_btn);
        AppDriver.waitForText(records, "北城南门");
    }

    /** A first page of 开门记录 that fails (the stand-in is down) is loaded again by a tap on the empty screen. */
    @Test
    public void openRecordsLoadAgainAfterAFailedFirstPage() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Backend backend = AppDriver.backend();
        // Keeps the port so the backend comes back at the same base URL the app already uses.
        int port = new URL(backend.getBaseUrl()).getPort();
        backend.stop();
        main.findViewById(R.id.service).performClick();
        AppDriver.idle();
        Activity records = AppDriver.click(AppDriver.click(main, R.id.service_layout_access_control), R.id.right_btn);
        // With the backend stopped, the list's first load fails and the empty-state text is shown.
        AppDriver.waitForText(records, "暂无开门记录");
        backend.start(port);
        // A record is added through the app's own API before the retry, so the second load has an
        // entry to list.
        HttpURLConnection open = (HttpURLConnection) new URL(backend.getBaseUrl()
                + "/app/index.php?s=/Jmobile/Equipment/record").openConnection();
        open.setDoOutput(true);
        open.getOutputStream().write("user_id=1&user_uid=1&equipment_num=74566".getBytes("UTF-8"));
        assertEquals(200, open.getResponseCode());
        // Tapping the empty-state layout triggers the reload.
        records.findViewById(R.id.open_record_list_layout_no_data).performClick();
        AppDriver.waitForText(records, "1号楼单元门");
    }

    /** Lets the lock's exchange run in steps, as replies from other threads may land in between. */
    private static void advance(long millis) {
        // For example, 4000 ms runs as 40 steps of 100 ms each.
        for (long t = 0; t < millis; t += 100) {
            AppDriver.advance(100);
        }
    }

    /** Fills the add-lock form (layout add_parking_lock) and confirms it. */
    private static void addLock(View form, String name, String number, String offlineCode) {
        ((EditText) form.findViewById(R.id.add_parking_lock_layout_parking_lock_name)).setText(name);
        ((EditText) form.findViewById(R.id.add_parking_lock_layout_parking_lock_num)).setText(number);
        ((EditText) form.findViewById(R.id.add_parking_lock_layout_parking_lock_outlinenum)).setText(offlineCode);
        // Confirming sends the form. With an empty name the app shows a toast instead of adding
        // the lock.
        form.findViewById(R.id.add_parking_lock_layout_parking_lock_ok).performClick();
    }

    @Test
    public void mineParkingLockAddsALockAndListsItBack() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity mine = AppDriver.click(main, R.id.mine_layout_parking_lock);
        assertEquals(MineParkingLockActivity.class, mine.getClass());
        mine.findViewById(R.id.right_btn_img).performClick();
        AppDriver.idle();
        // The add-lock form opens in a popup window, so its views are reached through the latest
        // popup's content view.
        addLock(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "地库A12", "PL0012", "6688");
        AppDriver.waitForText(mine, "设备编号：PL0012");
        // The saved parking list must hold entries with an "id", which shows the backend's reply
        // was stored and not only the form's input.
        AppDriver.waitFor(() -> mine.getSharedPreferences("parking_info", Context.MODE_PRIVATE).getString("list", "").contains("\"id\""), 10000);
        assertTrue(AppDriver.texts(mine).contains("设备名称：地库A12"));
        // The backend record has to carry the device number and this app_mac value.
        assertTrue(AppDriver.backend().records("CarLock").stream().anyMatch(r -> "PL0012".equals(r.get("device_num"))
                && "D0:39:72:00:00:12".equals(r.get("app_mac"))));
    }

    @Test
    public void scanningALocksCodeFillsTheAddForm() throws Exception {
        // A 100 ms media duration lets the scan screen's sound complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Activity main = AppDriver.loginAsDemo();
        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity mine = AppDriver.click(main, R.id.mine_layout_parking_lock);
        mine.findViewById(R.id.right_btn_img).performClick();
        AppDriver.idle();
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        form.findViewById(R.id.add_parking_lock_layout_erweima).performClick();
        // The intent is peeked, not taken, so follow() can still open it and receiveResult can
        // match it later.
        Intent scanIntent = shadowOf(mine).peekNextStartedActivity();
        Activity scan = AppDriver.follow(mine);
        assertEquals(ScanActivity.class, scan.getClass());
        // the camera's surface comes up and its next preview frame shows the lock's QR code "PL0203_7788"
        SurfaceHolder holder = ((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder();
        // Calling surfaceCreated on each registered callback is what opens the camera, so
        // CameraManager's camera is set before it is read.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = CameraManager.get().camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("PL0203_7788", BarcodeFormat.QR_CODE, 300, 300);
        // An NV21 preview buffer: width*height luma bytes and then half as many chroma bytes, left
        // zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only luma is written: dark modules of the 300×300 code become 0 in the top-left
                // corner, and everything else is 255.
                frame[y * size.width + x] = x < 300 && y < 300 && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        AppDriver.waitFor(scan::isFinishing, 10000);
        // The scan screen's result is handed back to the parking screen by hand, as the test's
        // activity stack does not deliver it.
        shadowOf(mine).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // "PL0203_7788" is split at the underscore into the device number and the offline code.
        assertEquals("PL0203", ((EditText) form.findViewById(R.id.add_parking_lock_layout_parking_lock_num)).getText().toString());
        assertEquals("7788", ((EditText) form.findViewById(R.id.add_parking_lock_layout_parking_lock_outlinenum)).getText().toString());
    }

    @Test
    public void addingALockWithoutANameIsRefused() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity mine = AppDriver.click(main, R.id.mine_layout_parking_lock);
        mine.findViewById(R.id.right_btn_img).performClick();
        AppDriver.idle();
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        addLock(form, "", "PL0099", "1234");
        assertEquals("请输入设备备注名", AppDriver.lastToast());
        // A refused form must not reach the backend either.
        assertTrue(AppDriver.backend().records("CarLock").stream().noneMatch(r -> "PL0099".equals(r.get("device_num"))));
    }

    /**
     * A lock the user added on another phone is listed on the parking screen, which then asks for Bluetooth;
     * opening and closing it stop further on (the parking library's hidden UUIDs).
     */
    @Test
    public void parkingScreenListsTheUsersLocks() throws Exception {
        // The lock is added straight to the backend before login, as it would be from another
        // phone.
        HttpURLConnection add = (HttpURLConnection) new URL(AppDriver.backend().getBaseUrl()
                + "/app/index.php?s=/Jmobile/CarLock/addDevice").openConnection();
        add.setDoOutput(true);
        // The percent-encoded device_name is the UTF-8 form of the name asserted below.
        add.getOutputStream().write("user_id=1&device_name=%E4%B8%9C%E5%8C%BAB07&device_info=PL0107".getBytes("UTF-8"));
        assertEquals(200, add.getResponseCode());
        // LE is reported as supported but the adapter is never enabled, so the parking screen asks
        // the user to turn Bluetooth on.
        shadowOf(AppDriver.context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Activity main = AppDriver.loginAsDemo();
        main.findViewById(R.id.service).performClick();
        AppDriver.idle();
        Activity parking = AppDriver.click(main, R.id.service_layout_parking_lock);
        assertEquals(ParkingActivity.class, parking.getClass());
        parking.findViewById(R.id.list_btn).performClick();
        AppDriver.waitForText(parking, "PL0107");
        assertTrue(AppDriver.texts(parking).contains("东区B07"));
        // The enable request is the first activity the parking screen starts.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(parking).getNextStartedActivity().getAction());
    }
}
