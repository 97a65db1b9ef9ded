/*
 * Drives one Bluetooth LE device through a bound BtSmartService and turns app requests into
 * command frames and device replies into callbacks. The constructor enables the adapter, connect
 * binds the service, and when ServiceHandler gets message 2 it subscribes to the device
 * characteristics and sets connected. Each public setter stores a callback and passes a command
 * code to dispatchCommand. If authenticated, dispatchCommand posts the matching frame on the
 * shared main-thread Handler; otherwise it starts a scan and a connect timer. Replies come in
 * through ResponseHandler, and handleResponse reads each one by the integer state the sender set,
 * moves state on and calls the stored callback.
 */
package com.lanvatec.psharelib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;
import android.widget.Toast;

import com.csr.btsmart.BtSmartService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.UUID;

public class BleConnector
{

	/**
	 * Primary service and its characteristics: frames are written to writeUuid, replies arrive on
	 * notifyUuid, and 5-byte sequence frames arrive on controlUuid; ResponseHandler routes
	 * incoming values by comparing against these.
	 */
	protected static final UUID serviceUuid = UUID.fromString("");
	protected static final UUID notifyUuid = UUID.fromString("");
	protected static final UUID writeUuid = UUID.fromString("");
	protected static final UUID controlUuid = UUID.fromString("");

	/**
	 * Characteristic that sendAck writes its sequence frames to.
	 */
	protected static final UUID commandUuid = UUID.fromString("");
	/**
	 * Standard software-revision characteristic, read once at service connect; ResponseHandler
	 * passes its UTF-8 text to onTextReceived.
	 */
	protected static final UUID revisionUuid = BtSmartService.StandardUuid.SOFTWARE_REVISION.getUuid();

	static HashSet connectedDevices = new HashSet();

	Activity activity;
	BluetoothDevice remoteDevice = null;
	BluetoothManager bluetoothManager;
	BluetoothAdapter bluetoothAdapter;
	BtSmartService smartService = null;
	boolean connected = false;
	/**
	 * Sequence number of the next outgoing payload; sendData increments it after each complete
	 * payload.
	 */
	private int seqId = 1;
	/**
	 * Sequence number and announced length from the last incoming start frame (type 0x22);
	 * onSequenceFrame checks the end frame against them.
	 */
	private int ackSeq = 0;
	private int ackLength = 0;
	/**
	 * Count of notify bytes received since the last start or end frame; onDataReceived adds to it.
	 */
	private int chunkIndex = 0;
	private boolean receiving = false;
	private StringBuilder receiveBuffer = new StringBuilder();

	ConnectionCallback connectionCallback;
	private SensorCallback sensorCallback;
	private CounterCallback counterCallback;
	private MuteCallback muteCallback;
	private BeepOnCallback beepOnCallback;
	private AlarmCallback alarmCallback;
	private TimeCallback timeCallback;
	private BuzzerCallback buzzerCallback;
	private UltrasonicOnCallback ultrasonicOnCallback;
	private LevelCallback levelCallback;
	private LockCallback lockCallback;
	private ModeCallback modeCallback;
	private UnlockCallback unlockCallback;
	private VersionCallback versionCallback;
	private NameCallback nameCallback;
	protected String deviceName;

	protected CountDownTimer connectTimer;
	private final boolean initialized = true;
	/**
	 * Step of the current request/reply exchange; each sender sets a value and handleResponse
	 * dispatches on it. For most requests a value n moves to n+1 when the device accepts and n+2
	 * when it rejects, e.g. 26 to 27 or 28; unlock and lock also have an intermediate step.
	 */
	protected int state = 0;
	protected boolean authenticated = false;
	/**
	 * Checked by dispatchCommand so that no new connect attempt starts while one is running;
	 * cleared by disconnect and by the authentication replies.
	 */
	protected boolean busy = false;
	protected boolean paused = false;
	protected int lastCommand = 0;
	protected String lastValue = null;
	protected String authKey = null;
	/**
	 * Times in milliseconds: scanTimeout delays the scan-stop and poll tasks, writeDelay delays
	 * each posted frame, and connectTimeout is the PollTimer length.
	 */
	protected long scanTimeout = 15000;
	protected long writeDelay = 250;
	protected long connectTimeout = 15000;
	/**
	 * When true, handleResponse hands each notify value to rawListener; PendingWrite resets it to
	 * false before every write.
	 */
	private boolean rawMode = false;
	private final Handler responseHandler;
	private RawDataListener rawListener;
	/**
	 * Static, so every connector posts to the same main-thread queue; removeCallbacks with this
	 * instance's Runnables only removes this instance's tasks.
	 */
	private static Handler mainHandler = new Handler();

	/**
	 * Both tasks are posted by setScanning with scanTimeout delay; cancelPendingStop removes
	 * pollTask, and setScanning(false) removes scanTimeoutTask.
	 */
	private Runnable scanTimeoutTask = new ScanStopTask(this);
	private Runnable pollTask = new ConnectTimeoutTask(this);

	/**
	 * The listener and handlers are created first because disconnect(false) at the end calls
	 * setScanning(false), which passes scanCallback to stopLeScan.
	 */
	public BleConnector(Activity activity)
	{
		this.scanCallback = new LeScanListener(this);
		this.serviceConnection = new BtServiceConnection(this);
		this.responseHandler = new ResponseHandler(this);
		this.serviceHandler = new ServiceHandler(this);

		this.activity = activity;
		bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		enableBluetooth();

		// Starts from a reset state: flags cleared and any scan stopped; with smartService still
		// null, the unbind and stop steps are skipped.
		disconnect(false);
	}

    /**
     * BluetoothAdapter.enable only asks for the radio to turn on and returns without waiting for
     * it.
     */
    public void enableBluetooth()
    {
        bluetoothAdapter.enable();
    }


	/**
	 * A null address resets the connector instead of binding. Otherwise the address is reformatted
	 * with colons, since getRemoteDevice rejects addresses that are not colon-separated, and the
	 * service is bound with flag 1 (Context.BIND_AUTO_CREATE).
	 */
	public void connect(String macAddress)
	{
		if (macAddress == null)
		{
			Log.e("", "");
			disconnect(false);
			return;
		}
		macAddress = AppUtil.insertColons(macAddress);


		remoteDevice = bluetoothAdapter.getRemoteDevice(macAddress);

		Log.i("LanvatecLib", "" + macAddress);

		Intent i = new Intent(activity, BtSmartService.class);
		activity.bindService(i, serviceConnection, 1);
	}


	BluetoothAdapter.LeScanCallback scanCallback;
	ServiceConnection serviceConnection;
	/**
	 * Clears every session flag and stops scanning, then, when a service is bound, calls
	 * connectionCallback.onSuccess, unbinds and stops the service, and drops smartService. Passing
	 * timedOut true skips smartService.disconnect() but still unbinds and stops. With smartService
	 * null, only the flags and scan are reset.
	 */
	public void disconnect(boolean timedOut)
	{
		busy = false;
		authenticated = false;
		connected = false;
		state = 0;

		setScanning(false);
		cancelPendingStop();
		if (smartService != null)
		{
			if(connectionCallback != null)
			{
				connectionCallback.onSuccess();
			}

			if (!timedOut)
			{
				smartService.disconnect();
			}

			if (serviceConnection != null){
				activity.unbindService(this.serviceConnection);
				connected = false;
			}

			activity.stopService(new Intent(activity, BtSmartService.class));
			smartService = null;
		}
	}

	/**
	 * Starting needs a non-null deviceName and otherwise returns silently. Before posting, the old
	 * pollTask and scanTimeoutTask are removed so that repeated starts leave only one of each
	 * pending. Stopping removes only scanTimeoutTask, so pollTask stays until cancelPendingStop.
	 */
	protected void setScanning(boolean start)
	{
		if (start)
		{
			if (this.deviceName == null)
			{
				return;
			}
			cancelPendingStop();
			mainHandler.postDelayed(pollTask, scanTimeout);
			mainHandler.removeCallbacks(scanTimeoutTask);
			mainHandler.postDelayed(scanTimeoutTask, scanTimeout);

			bluetoothAdapter.startLeScan(scanCallback);
		}
		else{
			mainHandler.removeCallbacks(scanTimeoutTask);

			bluetoothAdapter.stopLeScan(scanCallback);
		}
	}

	final void cancelPendingStop()
	{
		mainHandler.removeCallbacks(pollTask);
	}

	/**
	 * Does nothing until ServiceHandler has set connected. A non-empty byte array takes precedence
	 * over the string, and the string is encoded with the platform default charset. Each payload
	 * is framed as: sequence frame 0x22, then 20-byte chunks to writeUuid, then sequence frame
	 * 0x33, then seqId++.
	 */
	protected void sendData(String dataStr, byte[] dataByte)
	{

		if (!connected){
			return;
		}

		if ((dataStr != null && !dataStr.isEmpty()) || (dataByte != null && dataByte.length != 0)){
			byte[] bytes = null;
			if ((dataByte != null) && (dataByte.length != 0)) {
				bytes = dataByte;
			}else{
				bytes = dataStr.getBytes();
			}

			int dataLen = bytes.length;
			if (dataLen > 0) {
				sendAck(this.seqId, dataLen, (byte)0x22);
				int l = dataLen;
				// The payload is written in chunks of at most 20 bytes
				for (int j = 0;; j += 20)
				{
					// Fewer than 20 bytes remain at offset j. For example, 45 bytes go out as 20,
					// 20 and then 5; exactly 40 bytes go out as two full chunks, and l reaches 0,
					// so no extra chunk is written but the end frame is still sent.
					if (l < 20)
					{
						if (l > 0)
						{
							byte[] lastChunk = new byte[l];
							System.arraycopy(bytes, j, lastChunk, 0, l);

							this.smartService.writeCharacteristicValue(5, this.serviceUuid, this.writeUuid, lastChunk, this.responseHandler);
						}
						sendAck(this.seqId, l, (byte)0x33);

						// Each complete payload gets a new sequence number, so the next 0x22/0x33
						// pair is distinct.
						this.seqId += 1;
						Log.i("LanvatecLib", "" + MTextUntils.Bytes2HexString(bytes));
						// Successful traffic removes the pending poll task so that it does not
						// fire for a link that is already in use.
						cancelPendingStop();
						return;
					}

					byte[] chunk = new byte[20];
					System.arraycopy(bytes, j, chunk, 0, 20);
					this.smartService.writeCharacteristicValue(5, this.serviceUuid, this.writeUuid, chunk, this.responseHandler);
					l -= 20;
				}
			}

			Toast.makeText(this.activity, "", Toast.LENGTH_SHORT).show();
			return;
		}
		// Reached when both the string and the byte array are null or empty.
		Log.w("", "Invalid parameter!");
	}

	/**
	 * Writes with request id 7 to commandUuid; skipped when no service is bound.
	 */
	private void sendAck(int seq, int length, byte frameType)
	{
		byte[] frame = new byte[0];
		if (this.smartService != null)
			this.smartService.writeCharacteristicValue(7, this.serviceUuid, this.commandUuid, frame, this.responseHandler);
	}

	/**
	 * Every notify value counts toward chunkIndex before it is parsed, so that the following 0x33
	 * end frame can be checked against the announced length.
	 */
	private void onDataReceived(byte[] cvalue)
	{
		Log.i("LanvatecLib", "" + MTextUntils.Bytes2HexString(cvalue));
		this.chunkIndex += cvalue.length;

		handleResponse(cvalue);

		cancelPendingStop();
	}

	/**
	 * Start frame 0x22 records seq and length and resets the byte count. End frame 0x33 answers
	 * 0x55 only when seq, length and received byte count all match, and 0x44 otherwise; the buffer
	 * and count are cleared either way. Example: start seq 3 length 45, notifies of 20+20+5, end
	 * seq 3 length 45 gives 0x55; if only 40 bytes arrived it gives 0x44. Incoming 0x44 is only
	 * logged; other types are ignored.
	 */
	private void onSequenceFrame(int seq, int length, byte frameType)
	{
		switch (frameType)
		{
			default:
				return;
			case 0x22:
				this.ackSeq = seq;
				this.ackLength = length;
				this.chunkIndex = 0;
				this.receiving = false;
				return;
			case 0x33:
				if ((seq == this.ackSeq) && (length == this.ackLength) && (this.chunkIndex == length))
				{
					sendAck(seq, length, (byte)0x55);

					this.receiveBuffer.delete(0, this.receiveBuffer.length());
					this.chunkIndex = 0;
					return;
				}

				sendAck(seq, length, (byte)0x44);

				this.receiveBuffer.delete(0, this.receiveBuffer.length());
				this.chunkIndex = 0;
				return;
			case 0x44:
				Log.w("", "NAK received with seqId = " + seq);
				return;
		}
	}

	private void onTextReceived(String text)
	{
	}

	private void logStatus(byte data)
	{
		new StringBuilder(String.valueOf(String.valueOf(data))).append("%").toString();
	}


	/**
	 * In raw mode with no listener the value is dropped; with a listener it is forwarded and still
	 * goes through the state switch. In each case the code treats a parsePackage result of 1 as
	 * accepted and 2 as rejected and reads the data from Commands.payload. Any other result, or an
	 * exception, leaves state unchanged.
	 */
	private void handleResponse(byte[] cvalue)
	{
		if (this.rawMode)
		{
			if (this.rawListener == null){
				return;
			}
			rawListener.onRawData(cvalue);
		}

		switch (state)
		{
		case 1:
			try
			{
				// Reply to requestAuth: the returned payload is hex-encoded, run through
				// CRC8.checksumHex, converted back to bytes and sent by sendAuthKey, which moves
				// state to 4.
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					busy = false;
					state = 3;
					ToastUtil.showToast(activity, "");
					connectionCallback.onFailure("申请认证因子失败");
					return;
				}else if (result == 1) {
					state = 2;
					byte[] authKeyBytes = AppUtil.hexToBytes(CRC8.checksumHex(MTextUntils.Bytes2HexString(Commands.payload), 0));
					sendAuthKey(authKeyBytes);
					// Clears the shared static payload so that the next step cannot read this
					// reply's bytes.
					Commands.payload = null;
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;

		// Reply to sendAuthKey: accepted sets authenticated, after which dispatchCommand sends
		// commands directly instead of reconnecting.
		case 4:
			busy = false;

			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 6;
					connectionCallback.onFailure("");
					return;
				}else if (result == 1) {
					state = 5;
					authenticated = true;
					Byte version = Commands.payload[0];
					Byte battery = Commands.payload[1];

					// Byte.toString gives the signed decimal, so 0x64 is reported as "100" and
					// 0xC8 as "-56".
					connectionCallback.onResult(version.toString(), battery.toString());

					Commands.payload = null;
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;

        // Unlock reply, in two stages picked by payload[0]: 1 is the first acknowledgement (state
        // 9 on accept, onFailure on reject), and 2 is the final result. On a final rejection
        // payload[1] selects the message: above zero gives the obstacle message, otherwise the
        // low-battery message.
        case 7:
            try {
                int result = Commands.parsePackage(cvalue);
                if (result == 2) {
                    if (Commands.payload[0] == 1) {
                        state = 8;
                        unlockCallback.onFailure("开锁指令发送失败");//哪里出错
                        return;
                    } else if(Commands.payload[0] == 2) {
                        state = 10;
                        if (Commands.payload[1] > 0) {
                            unlockCallback.onFailure("设备上有障碍物，请检查后再尝试");
                            return;
                        } else {
                            unlockCallback.onFailure("设备的电量过低，请更换电池");
                            return;
                        }
                    }
                } else if (result == 1) //回调指令
                {
                    if (Commands.payload[0] == 1) {
                        state = 9;
                        return;
                    } else if (Commands.payload[0] == 2) {
                        state = 11;
                        unlockCallback.onSuccess();
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        // Waiting for the final unlock result after the stage-1 acknowledgement; here any
        // rejection is classified by payload[1] without checking payload[0].
        case 9://开锁
            try {
                int result = Commands.parsePackage(cvalue);
                if (result == 2) {
                    state = 10;
                    if (Commands.payload[1] > 0) {
                        unlockCallback.onFailure("设备上有障碍物，请检查后再尝试");
                        return;
                    } else {
                        unlockCallback.onFailure("设备的电量过低，请更换电池");
                        return;
                    }
                } else if (result == 1) //回调指令
                {
                    state = 11;
                    unlockCallback.onSuccess();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
		// Lock reply, following the same two-stage rules as unlock, with lockCallback and states
		// 13 to 16.
		case 12://关锁
            try {
                int result = Commands.parsePackage(cvalue);
                if (result == 2) {
                    if (Commands.payload[0] == 1) {
                        state = 13;
                        lockCallback.onFailure("关锁指令发送失败");//哪里出错
                        return;
                    } else if(Commands.payload[0] == 2) {
                        state = 15;
                        if (Commands.payload[1] > 0) {
                            lockCallback.onFailure("设备上有障碍物，请检查后再尝试");
                            return;
                        } else {
                            lockCallback.onFailure("设备的电量过低，请更换电池");
                            return;
                        }
                    }
                } else if (result == 1) //回调指令
                {
                    if (Commands.payload[0] == 1) {
                        state = 14;
                        return;
                    } else if (Commands.payload[0] == 2) {
                        state = 16;
                        lockCallback.onSuccess();
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        case 14:
            try {
                int result = Commands.parsePackage(cvalue);
                if (result == 2) {
                    state = 15;
                    if (Commands.payload[1] > 0) {
                        lockCallback.onFailure("设备上有障碍物，请检查后再尝试");
                        return;
                    } else {
                        lockCallback.onFailure("设备的电量过低，请更换电池");
                        return;
                    }
                } else if (result == 1) //回调指令
                {
                    state = 16;
                    lockCallback.onSuccess();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;

		// Reply to setDeviceAlias (command byte 18), reported through nameCallback.
		case 17://设备名

			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 19;
					nameCallback.onFailure("");
					return;
				}else if (result == 1) {
					state = 18;
					nameCallback.onSuccess();
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;

		// Only moves state and reports to no callback.
		case 20:
			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 22;
					return;
				} else if (result == 1) {
					state = 21;
					Commands.payload = null;
				}

			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;

		// Reply to setDeviceName; like state 4 it sets authenticated, but it only reports version
		// and battery when a payload is present.
		case 23:

			busy = false;

			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 25;
					connectionCallback.onFailure("");
					return;
				}else if (result == 1) {
					state = 24;
					authenticated = true;
					if(Commands.payload != null)
					{
						Byte version = Commands.payload[0];
						Byte battery = Commands.payload[1];

						connectionCallback.onResult(version.toString(), battery.toString());
					}

					Commands.payload = null;
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;
		case 26:


			Log.i("LanvatecLib", "");

			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 28;
					sensorCallback.onFailure("");
					return;
				}else if (result == 1) {
					state = 27;
					// The signed byte is widened to int, so 0xC8 arrives as -56; states 47 and 53
					// instead pass the byte through Utilities.toUnsigned.
					sensorCallback.onValue(Commands.payload[0]);
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;

		case 29: //打开声音
			Log.i("LanvatecLib", "开启声音--返回");

			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 31;
					beepOnCallback.onFailure("开启声音失败");
					return;
				}else if (result == 1) {
					state = 30;
					beepOnCallback.onSuccess();
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;
		case 32://关闭声音

			Log.i("LanvatecLib", "");

			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 34;
					muteCallback.onFailure("");
					return;
				}else if (result == 1) {
					state = 33;
					muteCallback.onSuccess();
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;

		case 35:

			Log.i("LanvatecLib", "");

			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 37;
					alarmCallback.onFailure("");
					return;
				}else if (result == 1) {
					state = 36;
					alarmCallback.onValue(Commands.payload[0]);
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;

		case 38://打开超声波

			Log.i("LanvatecLib", "开启超声波--返回");

			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 40;
					ultrasonicOnCallback.onFailure("开启声音失败");
					return;
				}else if (result == 1) {
					state = 39;
					ultrasonicOnCallback.onSuccess();
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;
		case 41:

			Log.i("LanvatecLib", "");

			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 43;
					buzzerCallback.onFailure("");
					return;
				}else if (result == 1) {
					state = 42;
					buzzerCallback.onSuccess();
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;

		case 44://读取版本

			Log.i("LanvatecLib", "读取版本--返回");

			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 46;
					versionCallback.onFailure("获取版本失败");
					return;
				}else if (result == 1) {
					state = 45;
					// Reports the second payload byte, not the first.
					versionCallback.onValue(Commands.payload[1]);
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;

        case 47://读取状态
            try {
                int result = Commands.parsePackage(cvalue);
                if (result == 2) {
                    state = 49;
                    counterCallback.onFailure("");
                    return;
                } else if (result == 1) //回调指令
                {
                        state = 48;
                        int i = Utilities.toUnsigned(Commands.payload[0]);
                        counterCallback.onValue(i);
                        return;
                    }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;

		case 50:

			Log.i("LanvatecLib", "");

			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 52;
					levelCallback.onFailure("");
					return;
				}else if (result == 1) {
					state = 51;
					levelCallback.onSuccess();
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;

		case 53:

			Log.i("LanvatecLib", "");

			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 55;
					timeCallback.onFailure("");
					return;
				}else if (result == 1) {
					state = 54;
					int i = Utilities.toUnsigned(Commands.payload[0]);
					timeCallback.onValue(i);
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;

		case 56:

			Log.i("LanvatecLib", "");

			try
			{
				int result = Commands.parsePackage(cvalue);
				if (result == 2)
				{
					state = 58;
					modeCallback.onFailure("");
					return;
				}else if (result == 1) {
					state = 57;
					modeCallback.onSuccess();
					return;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;

		}
	}

	/**
	 * Starts a scan, then replaces any running PollTimer so that only one runs, ticking every 500
	 * ms for connectTimeout ms, with the reconnect flag passed through.
	 */
	protected void startConnectTimer(boolean reconnect)
	{
		setScanning(true);
		if (connectTimer != null)
			connectTimer.cancel();

		connectTimer = new PollTimer(this, connectTimeout, 500L, reconnect);
		connectTimer.start();
	}


	/**
	 * Sets state 23 and posts command 17 with the name bytes after 500 ms plus writeDelay (750 ms
	 * by default); a null name returns with state unchanged.
	 */
	protected void setDeviceName(String name)
	{
		if ((name == null))
			return;

		state = 23;
		byte[] frame = Commands.buildCommand((byte) 17, name.getBytes());
		mainHandler.postDelayed(new PendingWrite(frame), 500L + writeDelay);
	}


	/**
	 * Sets state 1 so that handleResponse reads the reply as the authentication challenge, then
	 * posts command 15 after 750 ms by default.
	 */
	protected void requestAuth()
	{
		state = 1;
		byte[] frame = Commands.buildCommand((byte) 15);
		mainHandler.postDelayed(new PendingWrite(frame), 500L + writeDelay);
	}

	protected void sendAuthKey(byte[] bytes)
	{
		state = 4;
		byte[] frame = Commands.buildCommand((byte) 16, bytes);
		mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
	}


	/**
	 * The code is recorded in lastCommand even when it is not sent or not known. When
	 * authenticated, the matching sender runs; otherwise a busy connector drops the request, and
	 * an idle one starts scanning and the connect timer. Codes 114 and 116 parse value with
	 * Integer.valueOf, which throws NumberFormatException for null or non-numeric text; code 103
	 * requires a non-null value.
	 */
	protected void dispatchCommand(int command, boolean reconnect, String value)
	{
		lastCommand = command;
		switch (command)
		{
		default:
			return;
		case 101:
			if (authenticated){
				sendUnlock();
				return;
			}

			if (busy){
				return;
			}
			startConnectTimer(reconnect);
			return;
		case 102:
			if (authenticated){
				sendLock();
				return;
			}

			if (busy){
				return;
			}
			startConnectTimer(reconnect);
			return;
		case 103:
			if (authenticated){
				setDeviceAlias(value);
				return;
			}

			if (busy){
				return;
			}
			startConnectTimer(reconnect);
			return;
		case 104:
			if (authenticated){
				onIdleCommandA();
				return;
			}

			if (busy){
				return;
			}
			startConnectTimer(reconnect);
			return;
		case 105:
			if (authenticated){
				onIdleCommandB();
				return;
			}

			if (busy){
				return;
			}
			startConnectTimer(reconnect);
			return;
		case 106:
			if (authenticated){
				setSoundModeHigh();
				return;
			}

			if (busy){
				return;
			}

			startConnectTimer(reconnect);
			return;
		case 107:
			if (authenticated){
				setSoundModeLow();
				return;
			}

			if (busy){
				return;
			}

			startConnectTimer(reconnect);
			return;
		case 108:
			if (authenticated){
				setSoundModeOff();
				return;
			}

			if (busy){
				return;
			}

			startConnectTimer(reconnect);
			return;
		case 109:
			if (authenticated){
				setAlarmModeHigh();
				return;
			}

			if (busy){
				return;
			}

			startConnectTimer(reconnect);
			return;
		case 110:
			if (authenticated){
				setUltrasonicModeHigh();
				return;
			}

			if (busy){
				return;
			}

			startConnectTimer(reconnect);
			return;
		case 111:
			if (authenticated){
				setBuzzerModeOff();
				return;
			}

			if (busy){
				return;
			}

			startConnectTimer(reconnect);
			return;
		case 112:
			if (authenticated){
				requestVersion();
				return;
			}

			if (busy){
				return;
			}

			startConnectTimer(reconnect);
			return;
		case 113:
			if (authenticated){
				requestStatus();
				return;
			}

			if (busy){
				return;
			}

			startConnectTimer(reconnect);
			return;
		case 114:
			if (authenticated){
				setLevel(Integer.valueOf(value));
				return;
			}

			if (busy){
				return;
			}

			startConnectTimer(reconnect);
			return;
		case 115:
			if (authenticated){
				requestTime();
				return;
			}

			if (busy){
				return;
			}

			startConnectTimer(reconnect);
			return;
		case 116:
			if (authenticated){
				setMode(Integer.valueOf(value));
				return;
			}

			if (busy){
				return;
			}

			startConnectTimer(reconnect);
			return;
		}
	}

    /**
     * Sets state 7 so that the two-stage unlock handling reads the reply, then posts command byte
     * 1 after writeDelay.
     */
    protected void sendUnlock()//开锁
    {
        lastCommand = 101;
        state = 7;
        byte[] frame = Commands.buildCommand((byte) 1);
        mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
    }

    /**
     * Sets state 12 for the two-stage lock handling and posts command byte 2.
     */
    protected void sendLock()//关锁
    {
        lastCommand = 102;
        state = 12;
        byte[] frame = Commands.buildCommand((byte) 2);
        mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
    }

	protected void setDeviceAlias(String alias){
		state = 17;
		byte[] frame = Commands.buildCommand((byte) 18, alias.getBytes());
		mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
	}

	protected void onIdleCommandA(){
		Log.i("LanvatecLib", "");
	}

	protected void onIdleCommandB(){
		Log.i("LanvatecLib", "");
	}

	/**
	 * Command byte 21 with payload 2, 1 or 0 is shared by this method and the next two; their
	 * distinct states (26, 29, 32) decide which callback gets the reply.
	 */
	protected void setSoundModeHigh(){
		state = 26;

		byte[] PayLoad = {2};
		byte[] frame = Commands.buildCommand((byte) 21, PayLoad);
		mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
	}

	protected void setSoundModeLow(){
		state = 29;

		byte[] PayLoad = {1};
		byte[] frame = Commands.buildCommand((byte) 21, PayLoad);

		mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
	}

	protected void setSoundModeOff(){
		state = 32;

		byte[] PayLoad = {0};
		byte[] frame = Commands.buildCommand((byte) 21, PayLoad);

		mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
	}

	/**
	 * Command byte 27 with payload 2, 1 or 0 is shared likewise, with states 35, 38 and 41.
	 */
	protected void setAlarmModeHigh(){
		state = 35;

		byte[] PayLoad = {2};
		byte[] frame = Commands.buildCommand((byte) 27, PayLoad);

		mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
	}

	protected void setUltrasonicModeHigh(){
		state = 38;

		byte[] PayLoad = {1};
		byte[] frame = Commands.buildCommand((byte) 27, PayLoad);

		mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
	}

	protected void setBuzzerModeOff(){
		state = 41;

		byte[] PayLoad = {0};
		byte[] frame = Commands.buildCommand((byte) 27, PayLoad);

		mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
	}

	protected void requestVersion(){
		state = 44;
		byte[] frame = Commands.buildCommand((byte) 26);
		mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
	}

    protected void requestStatus() {
        state = 47;
        byte[] frame = Commands.buildCommand((byte) 8);
        mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
    }

	/**
	 * The cast keeps only the low 8 bits: 300 is sent as 44, and 200 is sent as byte 0xC8.
	 */
	protected void setLevel(int level){

		byte dataByte = new Byte((byte)level);

		state = 50;
		byte[] PayLoad = {dataByte};
		byte[] frame = Commands.buildCommand((byte) 7, PayLoad);

		mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
	}

	protected void requestTime(){
		state = 53;
		byte[] frame = Commands.buildCommand((byte) 10);
		mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
	}

	protected void setMode(int mode){
		byte dataByte = new Byte((byte)mode);

		state = 56;

		byte[] PayLoad = {dataByte};
		byte[] frame = Commands.buildCommand((byte) 9, PayLoad);

		mainHandler.postDelayed(new PendingWrite(frame), writeDelay);
	}

	/**
	 * Each setter below stores its callback and then issues its command at once, so calling a
	 * setter twice sends the command twice. The code to reply path is: setSensorCallback 106 to
	 * state 26, setBeepOnCallback 107 to 29, setMuteCallback 108 to 32.
	 */
	public void setUnlockCallback(UnlockCallback unlockCallback){
		this.unlockCallback = unlockCallback;
		dispatchCommand(101, false, null);
	}

	public void setLockCallback(LockCallback lockCallback){
		this.lockCallback = lockCallback;
		dispatchCommand(102, false, null);
	}

	public void setVersionCallback(VersionCallback versionCallback){
		this.versionCallback = versionCallback;
		dispatchCommand(112, false, null);
	}

	public void setSensorCallback(SensorCallback sensorCallback){
		this.sensorCallback = sensorCallback;
		dispatchCommand(106, false, null);
	}

	public void setBeepOnCallback(BeepOnCallback beepOnCallback){
		this.beepOnCallback = beepOnCallback;
		dispatchCommand(107, false, null);
	}

	public void setMuteCallback(MuteCallback muteCallback){
		this.muteCallback = muteCallback;
		dispatchCommand(108, false, null);
	}

	public void setAlarmCallback(AlarmCallback alarmCallback){
		this.alarmCallback = alarmCallback;
		dispatchCommand(109, false, null);
	}

	public void setUltrasonicOnCallback(UltrasonicOnCallback ultrasonicOnCallback){
		this.ultrasonicOnCallback = ultrasonicOnCallback;
		dispatchCommand(110, false, null);
	}

	public void setBuzzerCallback(BuzzerCallback buzzerCallback){
		this.buzzerCallback = buzzerCallback;
		dispatchCommand(111, false, null);
	}


    public void setCounterCallback(CounterCallback counterCallback) {
        this.counterCallback = counterCallback;
        dispatchCommand(113, false, null);
    }

	/**
	 * The level string is parsed in dispatchCommand only when the connector is already
	 * authenticated.
	 */
	public void setLevelCallback(LevelCallback levelCallback, String level){
		this.levelCallback = levelCallback;
		dispatchCommand(114, false, level);
	}

	public void setTimeCallback(TimeCallback timeCallback){
		this.timeCallback = timeCallback;
		dispatchCommand(115, false, null);
	}

	public void setModeCallback(ModeCallback modeCallback, String mode){
		this.modeCallback = modeCallback;
		dispatchCommand(116, false, mode);
	}

	/**
	 * The name is sent through setDeviceAlias (command byte 18, state 17), not setDeviceName.
	 */
	public void writeName(String name, NameCallback nameCallback){
		this.nameCallback = nameCallback;
		dispatchCommand(103, false, name);
	}

	/**
	 * The old callback is cleared before disconnect so that neither the previous nor the new
	 * callback gets disconnect's onSuccess. Because disconnect clears authenticated and busy,
	 * command 104 always reaches startConnectTimer, and scanning starts because deviceName is now
	 * set.
	 */
	public void authenticate(String name, String key, ConnectionCallback callback){
		connectionCallback = null;
		disconnect(false);

		deviceName = name;
		authKey = key;
		connectionCallback = callback;
		dispatchCommand(104, false, null);
	}

	public void release(){
		disconnect(false);
	}

	/**
	 * Runs on the main thread after its posted delay and turns off raw mode so that the reply goes
	 * only through the state switch.
	 */
	private class PendingWrite implements Runnable
	{
		byte[] data;

		public PendingWrite(byte[] data)
		{
			this.data = data;
		}

		public void run()
		{
			rawMode = false;
			sendData(null, this.data);
		}
	}


	public static abstract interface RawDataListener
	{
		public abstract void onRawData(byte[] data);
	}

	/**
	 * Keeps only a weak reference, so queued messages do not keep a released connector alive.
	 * Message 3 carries a characteristic value in the SERVUUID, CHARUUID and CVALUE extras, and
	 * message 5 reports a failed client request.
	 */
	private static class ResponseHandler extends Handler
	{
		private final WeakReference activityRef;

		public ResponseHandler(BleConnector activity)
		{
			activityRef = new WeakReference(activity);
		}

		public void handleMessage(Message msg)
		{
			BleConnector activity = (BleConnector)activityRef.get();
			if (activity == null)
			{
				return;
			}

			switch (msg.what)
			{
			case 3:
				Bundle bundle = msg.getData();
				UUID serviceUuid = ((ParcelUuid)bundle.getParcelable("SERVUUID")).getUuid();
				UUID notifyUuid = ((ParcelUuid)bundle.getParcelable("CHARUUID")).getUuid();
				if (serviceUuid.compareTo(BleConnector.serviceUuid) == 0)
				{

					if ((notifyUuid.compareTo(BleConnector.notifyUuid) == 0)){

						byte[] cvalue = bundle.getByteArray("CVALUE");
						activity.onDataReceived(cvalue);

					}else if (notifyUuid.compareTo(controlUuid) == 0)
					{
						byte[] cvalue = bundle.getByteArray("CVALUE");
						// Control values of any other length are dropped.
						if (5 == cvalue.length)
						{
							// Both fields are little-endian: bytes 03 00 22 2D 00 decode to seq 3,
							// type 0x22, length 45.
							int seq = (cvalue[1] & 0xFF) << 8 | cvalue[0] & 0xFF;
							int length = (cvalue[4] & 0xFF) << 8 | cvalue[3] & 0xFF;
							byte frameType = cvalue[2];
							activity.onSequenceFrame(seq, length, frameType);
							return;
						}
					}
					else{

						String str = "";
						try
						{
							str = new String(bundle.getByteArray("CVALUE"), "UTF-8");
						}catch (UnsupportedEncodingException ex) {

						}
						// Values from other characteristics of the service are decoded as UTF-8,
						// but only the revision text is forwarded.
						if (notifyUuid.compareTo(BleConnector.revisionUuid) == 0){
							activity.onTextReceived(str);
						}
					}
				}
				else if ((serviceUuid.compareTo(BtSmartService.StandardUuid.BATTERY_SERVICE.getUuid()) == 0) && (notifyUuid.compareTo(BtSmartService.StandardUuid.BATTERY_LEVEL.getUuid()) == 0))
				{
					byte batteryStrength = bundle.getByteArray("CVALUE")[0];
					activity.logStatus(batteryStrength);
					return;
				}
				break;
			case 5:
				int requestId = msg.getData().getInt("CLIENTREQUESTID");
				switch (requestId)
				{
				default:
					Log.w("", "Failed to handle request with Id = " + requestId);
					// A failed control-indication request (id 6) is retried once under id 8; a
					// failure of id 8 falls through to this default branch again, and since 8 is
					// not 6, no further retry follows.
					if (6 == requestId)
						activity.smartService.requestCharacteristicIndication(8, BleConnector.serviceUuid, BleConnector.controlUuid, activity.responseHandler);
					return;
				case 4:
					Log.w("", "Failed to register data notifiation: requestId = " + requestId);
					return;
				}
			}
		}
	}

	public static abstract interface ConnectionCallback{
		public abstract void onSuccess();
		public abstract void onFailure(String reason);
		public abstract void onResult(String state, String battery);
		public abstract void onDisconnected();
	}

	/**
	 * Handles service lifecycle messages: 4 tears the session down, and 2 subscribes to
	 * characteristics.
	 */
	static class ServiceHandler extends Handler{
		private final WeakReference activityRef;

		public ServiceHandler(BleConnector activity){
			activityRef = new WeakReference(activity);
		}

		public void handleMessage(Message msg)
		{
			BleConnector activity = (BleConnector)activityRef.get();
			if (activity == null){
				return;
			}

			// Read when the message is handled, so a service bound after this handler was created
			// is still seen.
			BtSmartService smartService = activity.smartService;
			switch (msg.what)
			{
			case 4:
				Log.i("LanvatecLib", "");
				activity.authenticated = false;

				activity.disconnect(false);

				break;

			case 2:
				Log.i("LanvatecLib", "蓝牙服务连接上");
				if ((activity == null) || (smartService == null))
				{
					break;
				}

				// The request ids 6 and 4 match those that ResponseHandler checks when a request
				// fails. connected is set only after all requests are issued, and sendData refuses
				// writes until then. When no service is bound, connected stays false.
				smartService.requestCharacteristicIndication(6, BleConnector.serviceUuid, BleConnector.controlUuid, activity.responseHandler);
				smartService.requestCharacteristicNotification(4, BleConnector.serviceUuid, BleConnector.notifyUuid, activity.responseHandler);
				smartService.requestCharacteristicValue(1, BleConnector.serviceUuid, BleConnector.revisionUuid, activity.responseHandler);
				smartService.requestCharacteristicValue(2, BtSmartService.StandardUuid.BATTERY_SERVICE.getUuid(), BtSmartService.StandardUuid.BATTERY_LEVEL.getUuid(), activity.responseHandler);
				smartService.requestCharacteristicNotification(3, BtSmartService.StandardUuid.BATTERY_SERVICE.getUuid(), BtSmartService.StandardUuid.BATTERY_LEVEL.getUuid(), activity.responseHandler);
				activity.connected = true;

				break;
			}
		}
	}

	/**
	 * Assigned in the constructor.
	 */
	final ServiceHandler serviceHandler;

	public static abstract interface LockCallback {
        public abstract void onSuccess();
        public abstract void onFailure(String reason);
    }

	public static abstract interface UnlockCallback{
		public abstract void onSuccess();
		public abstract void onFailure(String reason);
	}
    /**
     * onValue receives the first payload byte passed through Utilities.toUnsigned and widened to
     * long.
     */
    public static abstract interface CounterCallback {
        public abstract void onValue(long value);
        public abstract void onFailure(String reason);
    }

	public static abstract interface BeepOnCallback{
		public abstract void onSuccess();
		public abstract void onFailure(String reason);
	}
	public static abstract interface MuteCallback{
		public abstract void onSuccess();
		public abstract void onFailure(String reason);
	}
	public static abstract interface BuzzerCallback{
		public abstract void onSuccess();
		public abstract void onFailure(String reason);
	}

	public static abstract interface UltrasonicOnCallback{
		public abstract void onSuccess();
		public abstract void onFailure(String reason);
	}

	public static abstract interface SensorCallback{
		public abstract void onValue(int value);
		public abstract void onFailure(String reason);
	}

	public static abstract interface AlarmCallback{
		public abstract void onValue(int value);
		public abstract void onFailure(String reason);
	}

	/**
	 * onValue receives payload[1] as a signed byte widened to int.
	 */
	public static abstract interface VersionCallback{
		public abstract void onValue(int value);
		public abstract void onFailure(String reason);
	}

	public static abstract interface LevelCallback{
		public abstract void onSuccess();
		public abstract void onFailure(String reason);
	}

	/**
	 * onValue receives the first payload byte passed through Utilities.toUnsigned and widened to
	 * long.
	 */
	public static abstract interface TimeCallback{
		public abstract void onValue(long value);
		public abstract void onFailure(String reason);
	}

	public static abstract interface ModeCallback{
		public abstract void onSuccess();
		public abstract void onFailure(String reason);
	}

	public static abstract interface NameCallback{
		public abstract void onSuccess();
		public abstract void onFailure(String reason);
	}
}
