/*
 * Drives a Bluetooth Low Energy lock from an Activity: it scans for the lock's address, binds
 * BtSmartService to connect, authenticates with a password or a challenge handshake, then sends
 * numbered commands and reports each reply to a listener supplied by the caller. Public calls such
 * as openLock store their listener and go through sendCommand. While connected, sendCommand builds
 * a packet with Commands.buildCommand and posts a PacketSender on MAIN_HANDLER; otherwise it
 * starts the scan-and-authenticate countdown instead. Outgoing packets are split into 20-byte
 * characteristic writes framed by control writes. Replies arrive in CharacteristicHandler and pass
 * to dispatchResponse, which uses the shared state code set by the last sender to pick the
 * listener. ServiceHandler marks the link ready after requesting subscriptions and tears
 * everything down when the service reports a disconnect.
 */
package com.lanvatec.psharelib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;
import android.widget.Toast;

import com.csr.btsmart.BtSmartService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.UUID;

public class LockBluetoothController {
	/**
	 * Lock to connect to; set from the MAC in connectBluetooth and from the scan result, then
	 * passed to connectAsClient once the service binds.
	 */
	private BluetoothDevice device = null;
	/**
	 * Bound service instance, non-null only between onServiceConnected and disconnectBluetooth or
	 * onServiceDisconnected; every write and subscription goes through it.
	 */
	private BtSmartService service = null;
	/**
	 * Becomes true only after ServiceHandler has requested the indication and notification
	 * subscriptions; sendData and the countdown tick both refuse to send until then.
	 */
	private boolean serviceReady = false;
	/**
	 * Outgoing packet counter, starting at 1 and incremented after each packet sendData writes.
	 */
	private int sequenceId = 1;
	/**
	 * Sequence id and byte length announced by the lock's last start-of-packet control (34),
	 * compared at its end-of-packet control (51).
	 */
	private int ackSequenceId = 0;
	private int ackLength = 0;
	/**
	 * Bytes received through notifications since the last start or end control; onPacketReceived
	 * adds to it and handleAck resets it.
	 */
	private int receivedCount = 0;
	private boolean receiving = false;
	private StringBuilder responseBuffer = new StringBuilder();

	private final boolean usingBle = true;
	/**
	 * Both handlers hold the controller through a WeakReference, so messages still queued after
	 * the controller is collected are dropped rather than keeping it alive.
	 */
	private final ServiceHandler serviceHandler = new ServiceHandler(this);
	private final Handler characteristicHandler = new CharacteristicHandler(this);

	/**
	 * Identifiers for the lock's service and its characteristics; CharacteristicHandler routes
	 * incoming values by comparing against these, and sendData and sendControl write to WRITE_UUID
	 * and CONTROL_UUID.
	 */
	protected static final UUID SERVICE_UUID = UUID.fromString("");
	protected static final UUID NOTIFY_UUID = UUID.fromString("");

	protected static final UUID WRITE_UUID = UUID.fromString("");
	protected static final UUID INDICATE_UUID = UUID.fromString("");
	protected static final UUID CONTROL_UUID = UUID.fromString("");

	protected static final UUID SOFTWARE_REVISION_UUID = BtSmartService.StandardUuid.SOFTWARE_REVISION.getUuid();

	protected String mac;

	BluetoothManager bluetoothManager;
	BluetoothAdapter bluetoothAdapter;
	private Activity activity;

	/**
	 * Request or result code for dispatchResponse: each sender sets a request code, and for most
	 * requests a reply moves it to code+1 on success or code+2 on failure, e.g. read sound 26
	 * becomes 27 or 28; disconnectBluetooth resets it to 0.
	 */
	protected int state = 0;
	/**
	 * True only after the password (state 23) or auth response (state 4) succeeded; sendCommand
	 * sends the requested command directly only while this holds.
	 */
	protected boolean connected = false;
	/**
	 * Set when the countdown sends authentication and cleared on the auth reply or disconnect;
	 * while set, sendCommand does not start a second countdown.
	 */
	protected boolean pending = false;
	protected boolean ready = false;
	/**
	 * At most one countdown runs per controller: startCountdown cancels the previous timer before
	 * creating a new one.
	 */
	protected CountDownTimer retryTimer;

	protected int lastCommand = 0;
	protected String unusedString = null;
	/**
	 * Sent by the countdown when authentication uses the password rather than the handshake; set
	 * by connectLock.
	 */
	protected String password = null;

	/**
	 * All in milliseconds: scanTimeout bounds both the scan and the connect timeout, sendDelay is
	 * the wait before posting a command packet, and countdownMillis is how long the countdown
	 * waits for the service to become ready.
	 */
	protected long scanTimeout = 15000L;
	protected long sendDelay = 250L;
	protected long countdownMillis = 15000L;

	/**
	 * Static, so addresses seen by the scan accumulate across every controller instance in the
	 * process.
	 */
	private static HashSet<String> SCANNED_ADDRESSES = new HashSet<String>();
	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that first
	 * initializes this class; all delayed sends and timeouts run there.
	 */
	private static Handler MAIN_HANDLER = new Handler();
	/**
	 * When true, dispatchResponse first hands the raw reply bytes to rawDataListener; PacketSender
	 * clears it before every send.
	 */
	private boolean rawMode = false;

	/**
	 * Enables the adapter and then calls disconnectBluetooth(false) while service is still null,
	 * which only resets the flags and stops any scan.
	 */
	public LockBluetoothController(Activity activity) {
		this.activity = activity;
		bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		openBluetooth();
		disconnectBluetooth(false);
	}

	/**
	 * 请手机的蓝牙功能
	 */
	public void openBluetooth() {
		// BluetoothAdapter.enable only requests the radio to turn on and returns before it is on,
		// so a scan started right after may not see devices yet.
		bluetoothAdapter.enable();
	}

	/**
	 * 连接参数中传来的蓝牙设备，根据mac
	 */
	public void connectBluetooth(String mac) {
		// A null MAC is treated as a request to drop the current session.
		if (null == mac) {
			Log.e("", "");
			disconnectBluetooth(false);
		} else {
			// Reformats the MAC with AppUtil.insertColons, the same form the scan callback
			// compares against getAddress(); getRemoteDevice throws IllegalArgumentException for
			// an address it cannot parse.
			mac = AppUtil.insertColons(mac);
			device = bluetoothAdapter.getRemoteDevice(mac);
			Log.i("LanvatecLib", "" + mac);

			// Binding with BIND_AUTO_CREATE starts the service if needed; the connection itself
			// continues asynchronously in serviceConnection.onServiceConnected.
			Intent intent = new Intent(activity, BtSmartService.class);
			activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * 断开蓝牙
	 */
	public void disconnectBluetooth(boolean force) {
		// Flags and timers are reset unconditionally, so calling this with no bound service is
		// harmless and still stops scanning and the connect timeout.
		pending = false;
		connected = false;
		serviceReady = false;
		state = 0;
		setScanning(false);
		cancelConnectTimeout();

		if (null != service) {
			// The listener is told of the disconnect only when a service was bound; connectLock
			// nulls the listener first so a reconnect does not report to it.
			if (null != connectLockListener) {
				connectLockListener.onDisconnect();
			}
			// force skips the GATT disconnect request, used by the connect timeout, and only
			// unbinds and stops the service.
			if (!force) {
				service.disconnect();
			}
			if (null != serviceConnection) {
				activity.unbindService(serviceConnection);
				serviceReady = false;
			}
			activity.stopService(new Intent(activity, BtSmartService.class));
			service = null;
		}

	}

	/**
	 * Starting a scan needs mac to be set; it arms both the connect timeout and the stop-scan
	 * runnable for scanTimeout, e.g. 15000 ms, after first removing any earlier ones so only one
	 * of each is pending.
	 */
	protected void setScanning(boolean scanning) {
		if (scanning) {
			if (mac != null) {
				cancelConnectTimeout();
				MAIN_HANDLER.postDelayed(connectTimeoutRunnable, scanTimeout);
				MAIN_HANDLER.removeCallbacks(stopScanRunnable);
				MAIN_HANDLER.postDelayed(stopScanRunnable, scanTimeout);
				bluetoothAdapter.startLeScan(scanCallback);
			}
		} else {
			MAIN_HANDLER.removeCallbacks(stopScanRunnable);
			bluetoothAdapter.stopLeScan(scanCallback);
		}
	}

	private void cancelConnectTimeout() {
		MAIN_HANDLER.removeCallbacks(connectTimeoutRunnable);
	}

	/**
	 * Ends a scan that did not find the lock within scanTimeout.
	 */
	private Runnable stopScanRunnable = new Runnable() {
		@Override
		public void run() {
			bluetoothAdapter.stopLeScan(scanCallback);
		}
	};

	/**
	 * Fires scanTimeout after scanning starts unless onServiceConnected, sendData,
	 * onPacketReceived or disconnectBluetooth cancels it first; it reports the timeout and then
	 * force-disconnects.
	 */
	private Runnable connectTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			Log.i("LanvatecLib", "");
			connectLockListener.connectTimeout();
			disconnectBluetooth(true);

		}
	};

	// 扫描到目标锁后停止扫描并连接
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice scannedDevice, int rssi, byte[] scanRecord) {
			// Scan results arrive on a Bluetooth thread, so matching and connecting are moved to
			// the UI thread where the other state changes happen.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!SCANNED_ADDRESSES.contains(scannedDevice.getAddress())) {
						SCANNED_ADDRESSES.add(scannedDevice.getAddress());
					}
					// On the first result whose address equals the reformatted mac, scanning stops
					// before connectBluetooth binds the service, so the lock is connected once per
					// scan.
					if (AppUtil.insertColons(mac).equals(scannedDevice.getAddress())) {
						setScanning(false);
						device = scannedDevice;
						connectBluetooth(mac);
					}
				}
			});
		}
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The binder is cast to the service's LocalBinder, so this connection only works with
			// the in-process BtSmartService.
			service = ((BtSmartService.LocalBinder) binder).getService();
			if (service != null) {
				service.enableDebug(false);
				// ServiceHandler receives the link's connect and disconnect messages from here on;
				// subscriptions are requested there once the link is up.
				service.connectAsClient(device, serviceHandler);
				// Binding succeeded, so the scan-stage timeout no longer applies.
				cancelConnectTimeout();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("LanvatecLib", "service disconnect");
			service = null;
		}
	};

	/**
	 * Sends payload if it is non-empty, otherwise the bytes of str; nothing is written until
	 * serviceReady is true, and a call with both empty only logs a warning.
	 */
	protected void sendData(final String str, final byte[] payload) {
		if (!serviceReady) {
			return;
		}

		byte[] tmp = null;

		if ((str != null && !str.isEmpty()) || (payload != null && payload.length != 0)) {
			if (payload == null || payload.length == 0) {
				tmp = str.getBytes();
			} else {
				tmp = payload;
			}

			// Example: a 45-byte packet gives a start control, writes of 20, 20 and 5 bytes, then
			// an end control, all with the same sequenceId.
			int sendLen = tmp.length;
			if (sendLen > 0) {
				// 34: start of packet
				sendControl(sequenceId, sendLen, (byte) 34);
				int curPos = 0;
				// 20 bytes is the per-write chunk size; every full chunk is copied into its own
				// array because the service receives whole arrays.
				while (sendLen >= 20) {
					byte[] byteToWrite = new byte[20];

					System.arraycopy(tmp, curPos, byteToWrite, 0, 20);

					service.writeCharacteristicValue(5, SERVICE_UUID, WRITE_UUID,
							byteToWrite, characteristicHandler);
					curPos += 20;
					sendLen -= 20;
				}

				// Writes the remainder shorter than 20 bytes, if any, so the total written equals
				// the packet length.
				if (sendLen > 0) {
					byte[] byteToWrite = new byte[sendLen];
					System.arraycopy(tmp, curPos, byteToWrite, 0, sendLen);

					service.writeCharacteristicValue(5, SERVICE_UUID, WRITE_UUID,
							byteToWrite, characteristicHandler);
				}

				// 51: end of packet
				sendControl(sequenceId, sendLen, (byte) 51);

				// The counter advances only after a packet went out, so each packet's start and
				// end controls share one id.
				sequenceId++;
				Log.i("LanvatecLib", "" + MTextUntils.Bytes2HexString(tmp));
				cancelConnectTimeout();
			} else {
				Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
			}
		} else {
			Log.w("", "Invalid parameter!");
		}

	}

	/**
	 * Writes to the control characteristic with request id 7 when a service is bound; with no
	 * service nothing is written.
	 */
	private void sendControl(int seqId, int length, byte type) {
		byte[] byteToWrite = {};

		if (service != null) {
			service.writeCharacteristicValue(7, SERVICE_UUID, CONTROL_UUID,
					byteToWrite, characteristicHandler);
		}
	}

	/**
	 * A notification carries part of a reply: its length is added to receivedCount for handleAck's
	 * completeness check, and the bytes go straight to dispatchResponse.
	 */
	private void onPacketReceived(byte[] bytes) {
		Log.i("LanvatecLib", "" + MTextUntils.Bytes2HexString(bytes));
		receivedCount += bytes.length;
		dispatchResponse(bytes);
		cancelConnectTimeout();
	}

	/**
	 * Handles the lock's 5-byte indications: seqId and logicalByteCount come little-endian from
	 * bytes 0-1 and 3-4, and controlByte is byte 2.
	 */
	private void handleAck(int seqId, int logicalByteCount, byte controlByte) {
		switch (controlByte) {
		case 68: // NAK
			Log.w("", "NAK received with seqId = " + seqId);
			break;
		case 34: // start of packet
			// A start control opens a new inbound packet, so the counters from any earlier packet
			// are discarded.
			ackSequenceId = seqId;
			ackLength = logicalByteCount;
			receivedCount = 0;
			receiving = false;
			break;
		case 51: // end of packet: answer with ACK (85) or NAK (68)
			// ACK needs the end control to match the start's id and length and the notified byte
			// count to equal that length; e.g. start id 3 length 40, notifications of 20 and 20,
			// end id 3 length 40 gives 85.
			if (seqId == ackSequenceId && logicalByteCount == ackLength && receivedCount == logicalByteCount) {
				sendControl(seqId, logicalByteCount, (byte) 85);
			} else {
				sendControl(seqId, logicalByteCount, (byte) 68);
			}
			responseBuffer.delete(0, responseBuffer.length());
			receivedCount = 0;
			break;
		}
	}

	// Formats the value as a percentage; the result is not used
	private void logByte(byte b) {
		StringBuilder b2 = new StringBuilder();
		b2.append(String.valueOf(b)).append("%");
		b2.toString();
	}

	private void onStringReceived(String str) {
	}

	// parserPackage: 1 = success, 2 = error
	private void dispatchResponse(byte[] bytes) {
		// With rawMode on and no raw listener the reply is dropped entirely; with a listener it is
		// passed on and then still parsed by the state switch below.
		if (this.rawMode) {
			if (this.rawDataListener == null) {
				return;
			}
			this.rawDataListener.accept(bytes);
		}
		// Each case parses with Commands.parsePackage, which returns 1 on success and 2 on error
		// and leaves the reply data in the static Commands.payload; a state with no case ignores
		// the reply.
		switch (state) {
		case 1:
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					pending = false;
					state = 3;
					ToastUtil.showToast(activity, "");
					connectLockListener.connectFail("申请认证因子失败");
				} else if (rt == 1) {

					state = 2;

					// Handshake reply: the challenge in Commands.payload is turned into a hex
					// string, its CRC8 is computed as hex, and those bytes are sent back as the
					// auth response, which moves state to 4.
					sendAuthResponse(AppUtil.hexToBytes(CRC8.checksumHex(
							MTextUntils.Bytes2HexString(Commands.payload), 0)));

					Commands.payload = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			pending = false;
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 6;
					connectLockListener.connectFail("");
				} else if (rt == 1) {
					state = 5;
					connected = true;
					// First payload byte is reported as voltage and second as status, each as a
					// signed decimal string, e.g. byte 0xC8 becomes "-56".
					Byte voltage = Commands.payload[0];
					Byte status = Commands.payload[1];
					connectLockListener.connectSuccess(voltage.toString(), status.toString());

					Commands.payload = null;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			break;
		case 7:

			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					// Unlock replies come in two stages: payload[0] 1 is the command
					// acknowledgement (failure 8, success 9 waiting for the next reply) and 2 is
					// the final result (failure 10, success 11).
					if (Commands.payload[0] == 1) {
						state = 8;
						openLockListener.openFail("开锁指令发送失败");
					} else if (Commands.payload[0] == 2) {
						state = 10;
						// For a final failure, a positive payload[1] is reported as an obstacle on
						// the device, otherwise as a low battery.
						if (Commands.payload[1] > 0) {
							openLockListener.openFail("设备上有障碍物，请检查后再尝试");
						} else {
							openLockListener.openFail("设备的电量过低，请更换电池");
						}
					}

				} else if (rt == 1) {
					if (Commands.payload[0] == 1) {
						state = 9;
					} else if (Commands.payload[0] == 2) {
						state = 11;
						openLockListener.openSuccess();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Second reply after the unlock was acknowledged; only the final result is expected here,
		// so payload[0] is not checked.
		case 9:
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 10;
					if (Commands.payload[1] > 0) {
						openLockListener.openFail("设备上有障碍物，请检查后再尝试");
					} else {
						openLockListener.openFail("设备的电量过低，请更换电池");
					}

				} else if (rt == 1) {

					state = 11;
					openLockListener.openSuccess();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Lock-closing replies follow the same two stages as unlocking: 13 or 14 after the
		// acknowledgement, 15 or 16 after the final result.
		case 12:

			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					if (Commands.payload[0] == 1) {
						state = 13;
						closeLockListener.closeFail("关锁指令发送失败");
					} else if (Commands.payload[0] == 2) {
						state = 15;
						if (Commands.payload[1] > 0) {
							closeLockListener.closeFail("设备上有障碍物，请检查后再尝试");
						} else {
							closeLockListener.closeFail("设备的电量过低，请更换电池");
						}
					}

				} else if (rt == 1) {
					if (Commands.payload[0] == 1) {
						state = 14;

					} else if (Commands.payload[0] == 2) {
						state = 16;
						closeLockListener.closeSuccess();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Second reply after the close was acknowledged; failure picks obstacle versus low battery
		// from payload[1] as in unlocking.
		case 14:
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 15;
					if (Commands.payload[1] > 0) {
						closeLockListener.closeFail("设备上有障碍物，请检查后再尝试");
					} else {
						closeLockListener.closeFail("设备的电量过低，请更换电池");
					}

				} else if (rt == 1) {

					state = 16;
					closeLockListener.closeSuccess();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 更新锁
		case 17:
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 19;
					updateLockListener.updateFail("");
				} else if (rt == 1) {

					state = 18;
					updateLockListener.updateSuccess();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		// 连接锁
		case 20:
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 22;
				} else if (rt == 1) {
					state = 21;
					Commands.payload = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 密码认证
		case 23:
			pending = false;
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 25;
					connectLockListener.connectFail("");
				} else if (rt == 1) {
					state = 24;
					connected = true;
					// A successful password reply may carry no data; voltage and status are
					// reported only when a payload is present, but connected is set either way.
					if (Commands.payload != null) {
						Byte voltage = Commands.payload[0];
						Byte status = Commands.payload[1];
						connectLockListener.connectSuccess(voltage.toString(), status.toString());
					}
					Commands.payload = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 读取声音
		case 26:
			Log.i("LanvatecLib", "");
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 28;
					readSoundListener.readSoundFail("");
				} else if (rt == 1) {

					state = 27;
					// The sound setting is the first payload byte, passed as a signed value
					// widened to int.
					readSoundListener.readSoundSuccess(Commands.payload[0]);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 开启声音
		case 29:
			Log.i("LanvatecLib", "开启声音--返回");
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 31;
					openSoundListener.openSoundFail("开启声音失败");
				} else if (rt == 1) {

					state = 30;
					openSoundListener.openSoundSuccess();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 关闭声音
		case 32:
			Log.i("LanvatecLib", "");
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 34;
					closeSoundListener.closeSoundFail("");
				} else if (rt == 1) {

					state = 33;
					closeSoundListener.closeSoundSuccess();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 读取超声波
		case 35:
			Log.i("LanvatecLib", "");
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 37;
					readUltrasonicListener.readUltrasonicFail("");
				} else if (rt == 1) {

					state = 36;
					readUltrasonicListener.readUltrasonicSuccess(Commands.payload[0]);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 打开超声波
		case 38:
			Log.i("LanvatecLib", "开启超声波--返回");
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 40;
					openUltrasonicListener.openUltrasonicFail("开启声音失败");
				} else if (rt == 1) {

					state = 39;
					openUltrasonicListener.openUltrasonicSuccess();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 关闭超声波
		case 41:
			Log.i("LanvatecLib", "");
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 43;
					closeUltrasonicListener.closeUltrasonicFail("");
				} else if (rt == 1) {

					state = 42;
					closeUltrasonicListener.closeUltrasonicSuccess();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 读取版本
		case 44:
			Log.i("LanvatecLib", "读取版本--返回");
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 46;
					readVersionListener.readVersionFail("获取版本失败");
				} else if (rt == 1) {

					state = 45;

					// The version is taken from the second payload byte, not the first.
					readVersionListener.readVersionSuccess(Commands.payload[1]);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 读取当前测试时间
		case 47:
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 49;
					readTestTimeListener.readTestTimeFail("");
				} else if (rt == 1) {

					state = 48;
					// Converts the signed first payload byte with Utilities.toUnsigned before
					// widening to the listener's long.
					int tt = Utilities.toUnsigned(Commands.payload[0]);
					readTestTimeListener.readTestTimeSuccess(tt);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 设置当前测试时间
		case 50:
			Log.i("LanvatecLib", "");
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 52;
					setTestTimeListener.setTestTimeFail("");
				} else if (rt == 1) {

					state = 51;
					setTestTimeListener.setTestTimeSuccess();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 读取滤波时间
		case 53:
			Log.i("LanvatecLib", "");
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 55;
					readFilterTimeListener.readFilterTimeFail("");
				} else if (rt == 1) {

					state = 54;
					int tt = Utilities.toUnsigned(Commands.payload[0]);

					readFilterTimeListener.readFilterTimeSuccess(tt);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 设置滤波时间
		case 56:
			Log.i("LanvatecLib", "");
			try {
				int rt = Commands.parsePackage(bytes);

				if (rt == 2) {
					state = 58;
					setFilterTimeListener.setFilterTimeFail("");
				} else if (rt == 1) {

					state = 57;
					setFilterTimeListener.setFilterTimeSuccess();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Starts scanning and a countdown ticking every 500 ms; on the first tick where serviceReady
	 * is true it sends the handshake or the password once and sets pending. If the service is not
	 * ready within countdownMillis nothing is sent and onFinish does nothing.
	 */
	protected void startCountdown(final boolean handshake) {
		setScanning(true);
		if (retryTimer != null) {
			retryTimer.cancel();
		}
		retryTimer = new CountDownTimer(countdownMillis, 500L) {
			// Per-timer flag, so a second tick after the service is ready cannot resend
			// authentication.
			boolean tickDone = false;

			@Override
			public void onTick(long l) {
				if (serviceReady && !tickDone) {
					pending = true;
					tickDone = true;
					if (handshake) {
						sendHandshake();
					} else {
						sendPassword(password);
					}
				}
			}

			@Override
			public void onFinish() {
			}
		};
		retryTimer.start();
	}

	/**
	 * A null password sends nothing and leaves state unchanged; otherwise the reply is handled
	 * under state 23.
	 */
	protected void sendPassword(String password) {
		if (password != null) {
			state = 23;

			byte[] sppCmd = Commands.buildCommand((byte) 17,
					password.getBytes());

			// Waits sendDelay plus 500 ms, e.g. 750 ms with the defaults, longer than ordinary
			// commands, as the first packet after the link comes up.
			MAIN_HANDLER.postDelayed(new PacketSender(sppCmd), sendDelay + 500L);
		}

	}

	protected void sendHandshake() {
		state = 1;

		// Command 15 with no payload asks the lock for the challenge that dispatchResponse answers
		// in state 1.
		byte[] sppCmd = Commands.buildCommand((byte) 15);
		MAIN_HANDLER.postDelayed(new PacketSender(sppCmd), sendDelay + 500L);
	}

	protected void sendAuthResponse(byte[] signature) {
		state = 4;

		// Follows the handshake reply, so it waits only sendDelay; the reply is handled under
		// state 4.
		byte[] sppCmd = Commands.buildCommand((byte) 16, signature);
		MAIN_HANDLER.postDelayed(new PacketSender(sppCmd), sendDelay);
	}

	/**
	 * Posted runnable that sends one prebuilt packet; state is set by the caller before posting,
	 * so the reply is matched to that request.
	 */
	private class PacketSender implements Runnable {
		byte[] packet;

		public PacketSender(byte[] packet) {
			this.packet = packet;
		}

		@Override
		public void run() {
			// Replies to a normal command go through the state switch, not only to the raw
			// listener.
			rawMode = false;

			sendData(null, packet);
		}
	}

	// 发送命令
	protected void sendCommand(int cmd, boolean handshake, String str) {

		// lastCommand is recorded even when not connected, but in that case only the connect
		// countdown starts and this method does not send the requested command itself.
		lastCommand = cmd;

		switch (cmd) {
		case 101:
			// The password path is used because every public method passes handshake false; the
			// handshake path runs only for callers passing true.
			if (connected) {
				sendOpenLock();
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 102:
			if (connected) {
				sendCloseLock();
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 103:
			if (connected) {
				sendUpdateLock(str);
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 104:
			if (connected) {
				sendConnectLock();
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 105:
			if (connected) {
				sendNoop();
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 106:
			if (connected) {
				sendReadSound();
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 107:
			if (connected) {
				sendOpenSound();
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 108:
			if (connected) {
				sendCloseSound();
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 109:
			if (connected) {
				sendReadUltrasonic();
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 110:
			if (connected) {
				sendOpenUltrasonic();
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 111:
			if (connected) {
				sendCloseUltrasonic();
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 112:
			if (connected) {
				sendReadVersion();
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 113:
			if (connected) {
				sendReadTestTime();
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 114:
			if (connected) {
				// Integer.valueOf throws NumberFormatException for a null or non-numeric string,
				// and the exception leaves this method.
				sendSetTestTime(Integer.valueOf(str));
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 115:
			if (connected) {
				sendReadFilterTime();
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;
		case 116:
			if (connected) {
				sendSetFilterTime(Integer.valueOf(str));
			} else {
				if (!pending) {
					startCountdown(handshake);
				}
			}
			break;

		}

	}

	// 开锁
	protected void sendOpenLock() {
		// Command 1 with no payload; replies are handled from state 7.
		lastCommand = 101;

		state = 7;

		byte[] sppCmd = Commands.buildCommand((byte) 1);

		MAIN_HANDLER.postDelayed(new PacketSender(sppCmd), sendDelay);
	}

	// 关锁
	protected void sendCloseLock() {
		lastCommand = 102;

		state = 12;
		byte[] sppCmd = Commands.buildCommand((byte) 2);

		MAIN_HANDLER.postDelayed(new PacketSender(sppCmd), sendDelay);
	}

	// 更新锁
	protected void sendUpdateLock(String newPwd) {
		state = 17;
		// newPwd.getBytes uses the platform default charset and throws NullPointerException for
		// null; the reply is handled in state 17.
		byte[] sppCmd = Commands.buildCommand((byte) 18,
				newPwd.getBytes());

		MAIN_HANDLER.postDelayed(new PacketSender(sppCmd), sendDelay);
	}

	// 连接锁
	protected void sendConnectLock() {
		// Only logs: connectLock reaches here only when already connected, and no packet is sent.
		Log.i("LanvatecLib", "");
	}

	// 空命令
	protected void sendNoop() {
		Log.i("LanvatecLib", "");
	}

	// 读取声音
	protected void sendReadSound() {
		// Sound commands share command 21 and differ by the payload byte: 2 reads, 1 turns on, 0
		// turns off.
		state = 26;
		byte[] payload = new byte[1];
		payload[0] = 2;
		byte[] SppCmd = Commands.buildCommand((byte) 21, payload);

		MAIN_HANDLER.postDelayed(new PacketSender(SppCmd), sendDelay);
	}

	// 开启声音
	protected void sendOpenSound() {
		state = 29;
		byte[] payload = new byte[1];
		payload[0] = 1;
		byte[] SppCmd = Commands.buildCommand((byte) 21, payload);
		MAIN_HANDLER.postDelayed(new PacketSender(SppCmd), sendDelay);
	}

	// 关闭声音
	protected void sendCloseSound() {
		state = 32;
		byte[] payload = new byte[1];
		// The new array is zero-filled, so the payload byte is 0.
		byte[] SppCmd = Commands.buildCommand((byte) 21, payload);
		MAIN_HANDLER.postDelayed(new PacketSender(SppCmd), sendDelay);
	}

	// 读取超声波
	protected void sendReadUltrasonic() {
		// Ultrasonic commands share command 27 with the same payload values as sound: 2 reads, 1
		// turns on, 0 turns off.
		state = 35;
		byte[] payload = new byte[1];
		payload[0] = 2;
		byte[] SppCmd = Commands.buildCommand((byte) 27,
				payload);
		MAIN_HANDLER.postDelayed(new PacketSender(SppCmd), sendDelay);
	}

	// 开启超声波
	protected void sendOpenUltrasonic() {
		state = 38;
		byte[] payload = new byte[1];
		payload[0] = 1;
		byte[] SppCmd = Commands.buildCommand((byte) 27,
				payload);
		MAIN_HANDLER.postDelayed(new PacketSender(SppCmd), sendDelay);
	}

	// 关闭超声波
	protected void sendCloseUltrasonic() {
		state = 41;
		byte[] payload = new byte[1];
		byte[] SppCmd = Commands.buildCommand((byte) 27,
				payload);
		MAIN_HANDLER.postDelayed(new PacketSender(SppCmd), sendDelay);
	}

	// 读取版本
	protected void sendReadVersion() {
		state = 44;
		// Command 26 with no payload; the reply's second byte is the version.
		byte[] SppCmd = Commands.buildCommand((byte) 26);
		MAIN_HANDLER.postDelayed(new PacketSender(SppCmd), sendDelay);
	}

	// 读取当前测试时间
	protected void sendReadTestTime() {
		state = 47;
		byte[] SppCmd = Commands.buildCommand((byte) 8);
		MAIN_HANDLER.postDelayed(new PacketSender(SppCmd), sendDelay);
	}

	// 设置当前测试时间
	protected void sendSetTestTime(int time) {
		// The cast keeps only the low 8 bits, e.g. 300 becomes 44 and 200 becomes -56, which is
		// sent as byte 0xC8.
		Byte testTime = new Byte((byte) time);
		state = 50;
		byte[] payload = new byte[1];
		payload[0] = testTime.byteValue();
		byte[] sppCmd = Commands.buildCommand((byte) 7,
				payload);
		MAIN_HANDLER.postDelayed(new PacketSender(sppCmd), sendDelay);

	}

	// 读取滤波时间
	protected void sendReadFilterTime() {
		state = 53;

		byte[] sppCmd = Commands.buildCommand((byte) 10);
		MAIN_HANDLER.postDelayed(new PacketSender(sppCmd), sendDelay);
	}

	// 设置滤波时间
	protected void sendSetFilterTime(int time) {
		state = 56;
		// Same 8-bit truncation as the test time, sent as the single payload byte of command 9.
		Byte ft = new Byte((byte) time);
		byte[] payload = new byte[1];
		payload[0] = ft.byteValue();
		byte[] sppCmd = Commands.buildCommand((byte) 9,
				payload);
		MAIN_HANDLER.postDelayed(new PacketSender(sppCmd), sendDelay);
	}

	// ------------------------------------
	// 以下为提供给外部调用的方法
	// 使用者实现对应的接口即可
	// ------------------------------------

	public void openLock(OpenLockListener openLockListener) {
		// Each public call replaces the stored listener for its result type, so with two calls of
		// the same kind outstanding only the latest listener gets the reply.
		this.openLockListener = openLockListener;
		sendCommand(101, false, null);
	}

	public void closeLock(CloseLockListener closeLockListener) {
		this.closeLockListener = closeLockListener;

		sendCommand(102, false, null);
	}

	public void readVersion(ReadVersionListener readVersionListener) {
		this.readVersionListener = readVersionListener;

		sendCommand(112, false, null);
	}

	public void readSound(ReadSoundListener readSoundListener) {
		this.readSoundListener = readSoundListener;

		sendCommand(106, false, null);
	}

	public void openSound(OpenSoundListener openSoundListener) {
		this.openSoundListener = openSoundListener;
		sendCommand(107, false, null);

	}

	public void closeSound(CloseSoundListener closeSoundListener) {
		this.closeSoundListener = closeSoundListener;

		sendCommand(108, false, null);
	}

	public void readUltrasonic(ReadUltrasonicListener readUltrasonicListener) {
		this.readUltrasonicListener = readUltrasonicListener;

		sendCommand(109, false, null);

	}

	public void openUltrasonic(OpenUltrasonicListener openUltrasonicListener) {
		this.openUltrasonicListener = openUltrasonicListener;
		sendCommand(110, false, null);

	}

	public void closeUltrasonic(CloseUltrasonicListener closeUltrasonicListener) {
		this.closeUltrasonicListener = closeUltrasonicListener;
		sendCommand(111, false, null);
	}

	public void readTestTime(ReadTestTimeListener readTestTimeListener) {
		this.readTestTimeListener = readTestTimeListener;

		sendCommand(113, false, null);
	}

	public void setTestTime(SetTestTimeListener setTestTimeListener,
			String time) {
		this.setTestTimeListener = setTestTimeListener;
		sendCommand(114, false, time);
	}

	public void readFilterTime(ReadFilterTimeListener readFilterTimeListener) {
		this.readFilterTimeListener = readFilterTimeListener;

		sendCommand(115, false, null);
	}

	public void setFilterTime(SetFilterTimeListener setFilterTimeListener,
			String time) {
		this.setFilterTimeListener = setFilterTimeListener;
		sendCommand(116, false, time);
	}

	public void updateLock(String newPassword,
			UpdateLockListener updateLockListener) {
		this.updateLockListener = updateLockListener;
		sendCommand(103, false, newPassword);
	}

	/**
	 * Resets any previous session before storing the new MAC, password and listener, then starts
	 * the scan and password authentication through command 104.
	 */
	public void connectLock(String macAddress, String lockPassword,
			ConnectLockListener connectLockListener) {
		// Cleared before disconnecting so onDisconnect is not sent to the previous listener when a
		// new connection replaces the old one.
		this.connectLockListener = null;
		disconnectBluetooth(false);

		this.mac = macAddress;
		this.password = lockPassword;
		this.connectLockListener = connectLockListener;
		sendCommand(104, false, null);

	}

	public void disconnect() {
		disconnectBluetooth(false);
	}

	// 处理特征值回调
	private static class CharacteristicHandler extends Handler {
		private final WeakReference<LockBluetoothController> controllerRef;

		public CharacteristicHandler(LockBluetoothController controller) {
			controllerRef = new WeakReference<LockBluetoothController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			// Nothing is done once the controller has been garbage-collected.
			LockBluetoothController controller = controllerRef.get();
			if (controller != null) {
				// Message code 3 delivers a characteristic value with its service and
				// characteristic ids in the bundle; 5 reports a failed request by its client
				// request id.
				switch (msg.what) {
				case 3: {
					Bundle data = msg.getData();
					UUID serviceUuid = ((ParcelUuid) data.getParcelable("SERVUUID")).getUuid();
					UUID charUuid = ((ParcelUuid) data.getParcelable("CHARUUID")).getUuid();
					// Values from the lock's own service are routed by characteristic; values from
					// other services are only checked for the standard battery level.
					if (serviceUuid.compareTo(SERVICE_UUID) == 0) {
						if (charUuid.compareTo(NOTIFY_UUID) == 0) {
							// After a notification is handed off there is no break, so its bytes
							// are also decoded as text below, but onStringReceived runs only for
							// the software revision characteristic.
							controller.onPacketReceived(data.getByteArray("CVALUE"));
						}
						if (charUuid.compareTo(INDICATE_UUID) == 0) {
							byte[] value = data.getByteArray("CVALUE");
							// Only 5-byte indications are control frames; values of any other
							// length are ignored.
							if (5 == value.length) {
								// Example: bytes 0x02, 0x01, 34, 0x10, 0x00 give seqId 0x0102 =
								// 258, length 16 and a start-of-packet control.
								controller.handleAck((value[1] & 0xff) << 8 | value[0] & 0xff,
										(value[4] & 0xff) << 8 | value[3] & 0xff, value[2]);
							}
							break;
						}
						String str = "";
						try {
							str = new String(data.getByteArray("CVALUE"), "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}
						if (charUuid.compareTo(SOFTWARE_REVISION_UUID) == 0) {
							controller.onStringReceived(str);
						}
						break;
					}
					// The first byte of the battery level value is passed to logByte.
					if (serviceUuid.compareTo(BtSmartService.StandardUuid.BATTERY_SERVICE.getUuid()) == 0
							&& charUuid.compareTo(BtSmartService.StandardUuid.BATTERY_LEVEL.getUuid()) == 0) {
						controller.logByte(data.getByteArray("CVALUE")[0]);
					}
					break;
				}
				case 5: {
					// Request ids match those used when subscribing: 4 is the data notification
					// and 6 the control indication.
					int requestId = msg.getData().getInt("CLIENTREQUESTID");
					switch (requestId) {
					case 4:
						Log.w("", "Failed to register data notifiation: requestId = " + requestId);
						break;
					default:
						Log.w("", "Failed to handle request with Id = " + requestId);
						// A failed indication request (id 6) is retried once with id 8; a failure
						// of that retry is only logged.
						if (6 == requestId) {
							controller.service.requestCharacteristicIndication(8, SERVICE_UUID, INDICATE_UUID,
									controller.characteristicHandler);
						}
						break;
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}

	// 处理蓝牙服务连接状态
	private static class ServiceHandler extends Handler {
		private final WeakReference<LockBluetoothController> controllerRef;

		public ServiceHandler(LockBluetoothController controller) {
			controllerRef = new WeakReference<LockBluetoothController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			LockBluetoothController controller = controllerRef.get();
			if (controller != null) {
				// Read before the switch, so a disconnect that already cleared service makes the
				// subscription case skip its requests.
				BtSmartService smartService = controller.service;
				switch (msg.what) {
				case 2:
					Log.i("LanvatecLib", "蓝牙服务连接上");
					if (controller != null && smartService != null) {
						// Subscribes to control indications and data notifications, reads the
						// software revision and battery level, and subscribes to battery
						// notifications, before marking the link ready.
						smartService.requestCharacteristicIndication(6, SERVICE_UUID, INDICATE_UUID,
								controller.characteristicHandler);
						smartService.requestCharacteristicNotification(4, SERVICE_UUID, NOTIFY_UUID,
								controller.characteristicHandler);
						smartService.requestCharacteristicValue(1, SERVICE_UUID, SOFTWARE_REVISION_UUID,
								controller.characteristicHandler);
						smartService.requestCharacteristicValue(2, BtSmartService.StandardUuid.BATTERY_SERVICE.getUuid(),
								BtSmartService.StandardUuid.BATTERY_LEVEL.getUuid(), controller.characteristicHandler);
						smartService.requestCharacteristicNotification(3,
								BtSmartService.StandardUuid.BATTERY_SERVICE.getUuid(),
								BtSmartService.StandardUuid.BATTERY_LEVEL.getUuid(), controller.characteristicHandler);
						// From here sendData and the countdown tick may send.
						controller.serviceReady = true;
					}
					break;
				case 4:
					Log.i("LanvatecLib", "");
					// Link loss clears connected and unbinds, so the next command runs the full
					// scan and authentication again.
					controller.connected = false;
					controller.disconnectBluetooth(false);
					break;
				default:
					break;
				}
			}
		}
	}

	// ------------------------------------
	// 以下为接口
	// ------------------------------------

	// 开锁接口
	public interface OpenLockListener {
		public void openSuccess();

		public void openFail(String msg);
	}

	/**
	 * Listener fields are set by the matching public method and read by dispatchResponse; each is
	 * invoked without a null check, so a reply in a state whose listener was never set throws, and
	 * the surrounding catch only prints the trace.
	 */
	private OpenLockListener openLockListener;

	// 关锁接口
	public interface CloseLockListener {
		public void closeSuccess();

		public void closeFail(String msg);
	}

	private CloseLockListener closeLockListener;

	// 读取版本接口
	public interface ReadVersionListener {
		public void readVersionSuccess(int version);

		public void readVersionFail(String msg);
	}

	private ReadVersionListener readVersionListener;

	// 读取声音接口
	public interface ReadSoundListener {
		public void readSoundSuccess(int sound);

		public void readSoundFail(String msg);
	}

	private ReadSoundListener readSoundListener;

	// 开启声音接口
	public interface OpenSoundListener {
		public void openSoundSuccess();

		public void openSoundFail(String msg);
	}

	private OpenSoundListener openSoundListener;

	// 关闭声音接口
	public interface CloseSoundListener {
		public void closeSoundSuccess();

		public void closeSoundFail(String msg);
	}

	private CloseSoundListener closeSoundListener;

	// 读取超声波接口
	public interface ReadUltrasonicListener {
		public void readUltrasonicSuccess(int ultrasonic);

		public void readUltrasonicFail(String msg);
	}

	private ReadUltrasonicListener readUltrasonicListener;

	// 开启超声波接口
	public interface OpenUltrasonicListener {
		public void openUltrasonicSuccess();

		public void openUltrasonicFail(String msg);
	}

	private OpenUltrasonicListener openUltrasonicListener;

	// 关闭超声波接口
	public interface CloseUltrasonicListener {
		public void closeUltrasonicSuccess();

		public void closeUltrasonicFail(String msg);
	}

	private CloseUltrasonicListener closeUltrasonicListener;

	// 读取当前测试时间接口
	public interface ReadTestTimeListener {
		public void readTestTimeSuccess(long testTime);

		public void readTestTimeFail(String msg);
	}

	private ReadTestTimeListener readTestTimeListener;

	// 设置当前测试时间接口
	public interface SetTestTimeListener {
		public void setTestTimeSuccess();

		public void setTestTimeFail(String msg);
	}

	private SetTestTimeListener setTestTimeListener;

	// 读取滤波时间接口
	public interface ReadFilterTimeListener {
		public void readFilterTimeSuccess(long testTime);

		public void readFilterTimeFail(String msg);
	}

	private ReadFilterTimeListener readFilterTimeListener;

	// 设置滤波时间接口
	public interface SetFilterTimeListener {
		public void setFilterTimeSuccess();

		public void setFilterTimeFail(String msg);
	}

	private SetFilterTimeListener setFilterTimeListener;

	// 更新锁接口
	public interface UpdateLockListener {
		public void updateSuccess();

		public void updateFail(String msg);
	}

	private UpdateLockListener updateLockListener;

	// 连接锁接口
	public interface ConnectLockListener {
		/**
		 * Called with payload[0] and payload[1] of the auth reply as signed decimal strings.
		 */
		public void connectSuccess(String dianliang, String zhuangtai);

		public void connectFail(String msg);

		/**
		 * Sent when the lock is not bound within scanTimeout of the scan starting, before a forced
		 * disconnect.
		 */
		public void connectTimeout();

		public void onDisconnect();
	}

	private ConnectLockListener connectLockListener;

	/**
	 * Receives reply bytes only while rawMode is true.
	 */
	private RawDataListener rawDataListener;

	public interface RawDataListener {
		public void accept(byte[] data);
	}
}
