/*
 * Connects to a Bluetooth LE door device through a bound BluetoothLeService and sends it a
 * time-stamped command frame when the open button is tapped. onCreate reads the device name and
 * address from the intent, sizes the images to the screen width, binds the service and registers
 * gattReceiver; once the service is bound, the connection to the device is started. Broadcasts
 * then drive the screen's state. Service discovery enables the button, a disconnect disables it
 * behind a dialog, and one specific data reply opens a web page and closes this screen.
 * buildCommand, computeChecksum and the hex helpers share the static command and commandBytes
 * fields, so the checksum has to be computed while commandBytes still holds the encoded payload.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;

import java.security.SecureRandom;
import java.util.Calendar;

public class OpenDoorActivity extends BaseActivity {
	static final String TAG = OpenDoorActivity.class.getSimpleName();
	String deviceName;
	String deviceAddress;
	ImageView openButton;
	ImageView earthImage,plantImage;
	private LinearLayout statusBarLayout;
	TextView titleView;

	/**
	 * These two fields are static, so every instance shares them. buildCommand rewrites both on
	 * each tap, and onClick then replaces commandBytes with the full frame.
	 */
	public static String command;
	public static byte[] commandBytes;

	BluetoothLeService bluetoothService;
	/**
	 * Holds the previous frame only so that buildCommand can log whether the new frame repeats it.
	 */
	private String lastCommand;
	boolean connected = false;

	// 绑定服务
	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {

			bluetoothService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!bluetoothService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			Log.e(TAG, "mBluetoothLeService is okay");
			// The device connection can start only here, once the service is bound and there is a
			// service object to call.
			bluetoothService.connect(deviceAddress);

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			bluetoothService = null;
		}
	};

	// 广播接收器
	private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				Log.e(TAG, "Only gatt, just wait");
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				connected = false;
				showDisconnectDialog();
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// The device counts as ready only after service discovery. The button becomes
				// clickable, and the plant image starts an endless 5-second reverse rotation about
				// its centre.
				connected=true;
				openButton.setClickable(true);
				openButton.setImageDrawable(getResources().getDrawable(R.drawable.bt_od_open));
				titleView.setText(deviceName);
				RotateAnimation rotate = new RotateAnimation(359, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(5000);
				LinearInterpolator lir = new LinearInterpolator();
				rotate.setInterpolator(lir);
				rotate.setRepeatCount(Animation.INFINITE);
				plantImage.startAnimation(rotate);
				Log.e(TAG, "In what we need");
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"
					.equals(action)) {
				Log.e(TAG, "RECV DATA");
				String data = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				if (data != null) {
					Log.e(TAG, data);
					// Only this exact reply string opens the web page; any other data is just
					// logged.
					if("AA55048001010086".equals(data)){
						Intent intent2=new Intent(OpenDoorActivity.this,OpenDoorWebActivity.class);
						intent2.putExtra("title","关于我们");
						intent2.putExtra("url", "https://portal.example/app/index.php?s=/Jmobile/OpenDoor/index");
						startActivity(intent2);
						finish();
					}
				}
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_door_layout);


		final Intent intent = getIntent();
		deviceName = intent.getStringExtra("name");
		deviceAddress = intent.getStringExtra("address");
		openButton=(ImageView)findViewById(R.id.bt_open);
		earthImage=(ImageView)findViewById(R.id.earth);
		plantImage=(ImageView)findViewById(R.id.plant);
		titleView=(TextView)findViewById(R.id.title);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth=displayMetrics.widthPixels;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) earthImage.getLayoutParams();
		// Sizes follow the screen width. At 1080 px, the earth image is 1360 high (68040/50 with
		// the fraction dropped) and 972 wide, the button is 648 square and the plant is 1026
		// square.
		layoutParams.height=screenWidth*63/50;
		layoutParams.width=9*screenWidth/10;
		earthImage.setLayoutParams(layoutParams);


		layoutParams= (RelativeLayout.LayoutParams) openButton.getLayoutParams();
		layoutParams.height=3*screenWidth/5;
		layoutParams.width=3*screenWidth/5;
		openButton.setLayoutParams(layoutParams);
		layoutParams= (RelativeLayout.LayoutParams) plantImage.getLayoutParams();
		layoutParams.height=95*screenWidth/100;
		layoutParams.width=95*screenWidth/100;
		plantImage.setLayoutParams(layoutParams);


		openButton.setOnClickListener(new OpenDoorClickListener());
		// The button stays disabled until gattReceiver sees services discovered.
		openButton.setClickable(false);

		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		boolean f = bindService(gattServiceIntent, serviceConnection,Context.BIND_AUTO_CREATE);
		Log.d(TAG, "Try to bindService=" + f);
		registerReceiver(gattReceiver, makeGattUpdateIntentFilter());

		statusBarLayout=(LinearLayout)findViewById(R.id.ll_bar);
		lightStatusBar = true;
		setStatusBar(statusBarLayout);
		setStatusBarColor(statusBarLayout, R.color.tab_text_checked);


	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The link is disconnected before unbinding, so the service still exists while the
		// connection is closed.
		if (bluetoothService != null) {
			bluetoothService.disconnect();
			bluetoothService = null;
		}

		unregisterReceiver(gattReceiver);
		unbindService(serviceConnection);
		Log.d(TAG, "We are in destroy");
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("android.bluetooth.device.action.UUID");
		return intentFilter;
	}


	/**
	 * @return 设备端需要的16进制命令
	 */
	private String buildCommand() {
		// Builds a 28-character text: "YYYY-MM-DD-HH-mm-SS-" followed by eight random digits.
		// Calendar months are zero-based, hence the +1 below.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// SS is the sum of the last decimal digits of year, month, day, hour and minute. It is at
		// most 45, so it always fits in two digits; for example, last digits 4, 3, 5, 9 and 7 give
		// "28-".
		int sum = year % 10 + month % 10 + day % 10 + hour % 10 + minute % 10;
		Log.i("-", year + "-" + month + "" + "-" + day + "-" + hour + "-"
				+ minute + "-" + sum);
		command = year + "-";
		if (month < 10) {

			command += "0" + month + "-";
		} else {
			command += month + "-";
		}
		if (day < 10) {
			command += "0" + day + "-";
		} else {
			command += +day + "-";
		}

		if (hour < 10) {
			command += "0" + hour + "-";
		} else {
			command += hour + "-";
		}
		if (minute < 10) {
			command += "0" + minute + "-";
		} else {
			command += minute + "-";
		}
		if (sum < 10) {
			command += "0" + sum + "-";
		} else {
			command += sum + "-";
		}
		SecureRandom random = new SecureRandom();
		for (int i = 1; i < 9; i++) {
			int ran1 = random.nextInt(10);
			command += ran1;
		}
		// Each character becomes its ASCII byte by going to hex and back. Each byte is then
		// scrambled by encodeByte, and these 28 encoded bytes are what the checksum adds up.
		commandBytes = hexStr2Bytes(str2HexStr(command));
		for (int j = 0; j < commandBytes.length; j++) {
			commandBytes[j] = encodeByte(commandBytes[j]);
		}
		// The frame is the fixed prefix, then 56 hex characters of payload, then the checksum as
		// four hex digits with the high nibble first. For example, 4000 = 0x0FA0 gives "0", "F",
		// "A", "0". Even the largest checksum (28 × 255 + 162 = 7302) fits in four digits, so the
		// result is always 72 characters, or 36 bytes.
		command="AA5520018001" + byte2HexStr(commandBytes)+int2HexStr(computeChecksum()/256/16)+
		int2HexStr((computeChecksum()/256)%16)+int2HexStr((computeChecksum()/16)%16)
		+int2HexStr(computeChecksum()%16);
		Log.i("==", "---" + command.equals(lastCommand));
		Log.i("99",byte2HexStr(commandBytes).length()+"/"+command.length());
		lastCommand = command;
		return command;

	}

	// seed value plus the unsigned sum of the encoded command bytes
	private static int computeChecksum() {
		// Java bytes are signed, so negative values get 256 added to count them as 0..255; for
		// example, -109 counts as 147.
		int checksum=162;
		for(int i=0;i<commandBytes.length;i++){
			if(commandBytes[i]<0){
				checksum+=commandBytes[i]+256;
			}else{
				checksum+=commandBytes[i];
			}
		}
		return checksum;
	}


	/**
	 * @return 加密后的asic码
	 */
	private static byte encodeByte(byte b) {
		// Builds the result bit by bit while halving b. Bits 0 and 5 are inverted, bits 1 to 4 and
		// 6 are copied, and bit 7 is set when b/128 is 0. For the ASCII inputs buildCommand
		// passes, this equals b XOR 0xA1; for example, '2' = 0x32 gives 1+2+16+128 = 147 = 0x93.
		if (b < 0) {
			b = (byte) (b + 256);
		}
		int res = 0;
		if (b % 2 == 0) {
			res = (byte) 1;
		}
		byte n1 = (byte) (b / 2);
		if (n1 % 2 == 1) {
			res += 2;
			res = (byte) (res);
		}
		byte n2 = (byte) (n1 / 2);
		if (n2 % 2 == 1) {
			res += 4;
			res = (byte) (res);
		}
		byte n3 = (byte) (n2 / 2);
		if (n3 % 2 == 1) {
			res += 8;
			res = (byte) (res);
		}
		byte n4 = (byte) (n3 / 2);
		if (n4 % 2 == 1) {
			res += 16;
			res = (byte) (res);
		}
		byte n5 = (byte) (n4 / 2);
		if (n5 % 2 == 0) {
			res += 32;
			res = (byte) (res);
		}
		byte n6 = (byte) (n5 / 2);
		if (n6 % 2 == 1) {
			res += 64;
			res = (byte) (res);
		}
		if ((byte) (n6 / 2) == 0) {
			res += 128;
			res = (byte) (res);
		}
		return (byte) res;
	}

	/**
	 *
	 * @param b
	 *            数组
	 * @return 字符串
	 */
	public static String byte2HexStr(byte[] b) { // 一个字节的数，
		// 转成16进制字符串
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps each signed byte to 0..255, and single digits get a leading
			// zero, so every byte yields exactly two characters.
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex;
		}
		return ret.toUpperCase();
	}

	/**
	 * 把hex字符串 转为byte
	 */
	public static byte[] hexStr2Bytes(String hex) {
		// Reads two characters per byte. A trailing odd character is ignored, and a non-hex
		// character makes Byte.decode throw NumberFormatException.
		byte[] bts = new byte[hex.length() / 2];
		for (int i = 0; i < bts.length; i++) {
			bts[i] = hexDigitsToByte(hex.substring(2 * i, 2 * i + 1),
					hex.substring(2 * i + 1, 2 * i + 2));
		}
		return bts;
	}

	/**
	 * @param high
	 * @param low
	 * @return 通过十六进制数组得到byte
	 */
	private static byte hexDigitsToByte(String high, String low) {
		byte bi = Byte.decode("0x" + high).byteValue();
		// Moves the high digit into the upper nibble. For example, "9" and "3" give 0x90 | 0x03 =
		// 0x93, which is stored as -109.
		bi = (byte) ((bi << 4) );
		byte bj = Byte.decode("0x" + low).byteValue();
		bi = (byte) (bi | bj);
		return bi;
	}

	/**
	 * @param str
	 * @return byte数组字符串转为短整数字符串
	 */
	public static String str2HexStr(String str) {

		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		// getBytes uses the platform default charset. For the digits and dashes that buildCommand
		// passes, each char is one byte, giving two hex characters per char.
		byte[] bs = str.getBytes();
		for (int i = 0; i < bs.length; i++) {
			sb.append(chars[(bs[i] & 0xF0) >> 4]);
			sb.append(chars[bs[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * @return 将十进制数转成十六进制的 0-F
	 */
	public static String int2HexStr(int data) {
		String command = "";
		// Only 0..15 map to a digit; any other value yields an empty string.
		switch (data) {
			case 1:
				command = "1";
				break;
			case 2:
				command = "2";
				break;
			case 3:
				command = "3";
				break;
			case 4:
				command = "4";
				break;
			case 5:
				command = "5";
				break;
			case 6:
				command = "6";
				break;
			case 7:
				command = "7";
				break;
			case 8:
				command = "8";
				break;
			case 9:
				command = "9";
				break;
			case 10:
				command = "A";
				break;
			case 11:
				command = "B";
				break;
			case 12:
				command = "C";
				break;
			case 13:
				command = "D";
				break;
			case 14:
				command = "E";
				break;
			case 15:
				command = "F";
				break;
			case 0:
				command = 0 + "";
				break;
			default:
				break;
		}
		return command;
	}

	void showDisconnectDialog(){
		openButton.setClickable(false);
		openButton.setImageDrawable(getResources().getDrawable(R.drawable.opendoor_unclick));
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("连接已断开");
		builder.setPositiveButton("重新连接", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bluetoothService.connect(deviceAddress);
			}
		});
		// The dialog cannot be dismissed, so the user must choose between reconnecting to the
		// saved address and cancelling, which closes the screen.
		builder.setCancelable(false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create();
		builder.show();
	}

	class OpenDoorClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.bt_open) {

					String commandString = buildCommand();
					// commandBytes is replaced by the full 36-byte frame, and these are the bytes
					// written to the device.
					commandBytes = hexStr2Bytes(commandString);
					Log.i("99","" + commandBytes.length);
					Log.i("99", "" + commandString);
					bluetoothService.writeData(commandBytes);

			}
		}
	}

}
