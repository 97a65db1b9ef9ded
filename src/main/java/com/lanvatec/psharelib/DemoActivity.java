/*
 * A demo screen that drives a Bluetooth lock through LockBluetoothController. onCreate binds the
 * buttons and text inputs, then onClick routes each view id to a helper that calls one controller
 * method with an anonymous listener. Results come back through these listener callbacks rather
 * than as return values, and each callback appends a line to logView. The version field is state
 * shared between the helpers: it is set only when readVersion succeeds, and until it holds 2 or
 * more, every sound, ultrasonic and timing command is refused with a log message instead of being
 * sent.
 */
package com.lanvatec.psharelib;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.loulilouwai.R;

public class DemoActivity extends Activity implements OnClickListener {

	private Button connectButton;//连接
	private Button extraButton;
	LockBluetoothController controller;
	TextView logView;
	private Button openLockButton;
	private Button closeLockButton;
	private Button updateLockButton;
	private Button disconnectButton;
	EditText testTimeInput;
	EditText filterTimeInput;
	
	
	/**
	 * -1 means the version has not been read yet. onClick checks it before every sound and
	 * ultrasonic command, and readVersion's success callback is the only place that changes it.
	 */
	int version = -1;//保存版本号信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psharelib_demo);
		//初始化视图控件
		logView = (TextView) findViewById(top.zibin.luban.R.dimen.abc_action_bar_default_height_material);
		connectButton = (Button) findViewById(R.dimen.big_img_dim_40dp);
		openLockButton = (Button) findViewById(R.dimen.big_img_layout_50dp);
		closeLockButton = (Button) findViewById(R.dimen.big_img_layout_80dp);
		updateLockButton = (Button) findViewById(R.dimen.big_img_layout_80dp3);
		extraButton = (Button) findViewById(R.dimen.big_img_layout_80dp2);
		disconnectButton = (Button) findViewById(R.dimen.add_image_width);
		testTimeInput = (EditText) findViewById(R.dimen.viewflow_dim_150dp);
		filterTimeInput = (EditText) findViewById(top.zibin.luban.R.dimen.abc_alert_dialog_button_bar_height);
		
		//初始化按钮事件
		connectButton.setOnClickListener(this);
		extraButton.setOnClickListener(this);
		openLockButton.setOnClickListener(this);
		closeLockButton.setOnClickListener(this);
		updateLockButton.setOnClickListener(this);
		disconnectButton.setOnClickListener(this);

		//初始化控制对象
		controller = new LockBluetoothController(this);
	}

	@Override
	public void onClick(View v) {
		// Every sound, ultrasonic and timing case repeats the same two-step check. With version -1
		// it asks for a version read first; with version 1 it reports that ultrasonic is
		// unsupported; with version 2 or higher it runs the command.
		switch (v.getId()) {
		case R.dimen.big_img_dim_40dp:
			//连接锁
			connectLock();
			break;
		case R.dimen.big_img_layout_50dp:
			//开锁
			openLock();
			break;
		case R.dimen.big_img_layout_80dp:
			//关锁
			closeLock();
			break;
		case R.dimen.big_img_layout_80dp3:
			//更新锁
			updateLock();
			break;
		case R.dimen.big_img_layout_80dp2:
		// Two different ids both lead to the version read.
		case R.dimen.bottom_size_50dp:
			//读取版本号
			readVersion();
			break;
		case R.dimen.min_txt_size:
			//读取声音
			if (version == -1) {
				logView.append("请先检测版本号\n");
			}else if (version<2) {
				logView.append("当前版本不支持超声波\n");
			}else {
				readSound();
			}
			break;
		case R.dimen.min_txt_size_m:
			//打开声音
			if (version == -1) {
				logView.append("请先检测版本号\n");
			}else if (version<2) {
				logView.append("当前版本不支持超声波\n");
			}else{
				openSound();
			}
			break;
		case R.dimen.small_txt_size:
			//关闭声音
			if (version == -1) {
				logView.append("请先检测版本号\n");
			}else if (version<2) {
				logView.append("当前版本不支持超声波\n");
			}else{
				closeSound();
			}
			break;
		case R.dimen.small_viewflow_30dp:
			//检测超声波开关状态
			if (version == -1) {
				logView.append("请先检测版本号\n");
			}else if (version<2) {
				logView.append("当前版本不支持超声波\n");
			}else{
				readUltrasonic();
			}
			break;
		case R.dimen.small_viewflow_35dp:
			//打开超声波
			if (version == -1) {
				logView.append("请先检测版本号\n");
			}else if (version<2) {
				logView.append("当前版本不支持超声波\n");
			}else{
				openUltrasonic();
			}
			break;
		case R.dimen.txt_size:
			//关闭超声波
			if (version == -1) {
				logView.append("请先检测版本号\n");
			}else if (version<2) {
				logView.append("当前版本不支持超声波\n");
			}else{
				closeUltrasonic();
			}
			break;
		case R.dimen.txt_size_max:
			//读取超声波检测时间
			if (version == -1) {
				logView.append("请先检测版本号\n");
			}else if (version<2) {
				logView.append("当前版本不支持超声波\n");
			}else{
				showTestTime();
			}
			break;
		case R.dimen.xiao_h:
			//设置超声波检测时间
			if (version == -1) {
				logView.append("请先检测版本号\n");
			}else if (version<2) {
				logView.append("当前版本不支持超声波\n");
			}else{
				applyTestTime();
			}
			break;
		case R.dimen.xiao_w:
			//读取超声波滤波时间
			if (version == -1) {
				logView.append("请先检测版本号\n");
			}else if (version<2) {
				logView.append("当前版本不支持超声波\n");
			}else{
				showFilterTime();
			}
			break;
		case R.dimen.add_image_height:
			//应用超声波滤波时间
			if (version == -1) {
				logView.append("请先检测版本号\n");
			}else if (version<2) {
				logView.append("当前版本不支持超声波\n");
			}else{
				applyFilterTime();
			}
			break;
		case R.dimen.add_image_width:
			//断开连接
			controller.disconnect();
		default:
			break;
		}
	}

	/**
	 * 应用超声波滤波时间
	 */
	private void applyFilterTime() {
		// An empty input is caught here with a toast so that no command is sent. Otherwise the raw
		// text is passed to the controller as a string without being parsed.
		if (TextUtils.isEmpty(filterTimeInput.getText().toString())) {
			ToastUtil.showToast(this, "请输入需要设置的超声波滤波时间");
		}else{
			//设置超声波滤波时间
			controller.setFilterTime(new LockBluetoothController.SetFilterTimeListener() {
				
				@Override
				public void setFilterTimeSuccess() {
					logView.append("设置超声波滤波时间成功\n");
					filterTimeInput.setText("");
				}
				
				@Override
				public void setFilterTimeFail(String msg) {
					logView.append("设置超声波滤波时间失败\n");
				}
			}, filterTimeInput.getText().toString());
		}
	}

	/**
	 * 获取超声波滤波时间
	 */
	private void showFilterTime() {
		controller.readFilterTime(new LockBluetoothController.ReadFilterTimeListener() {
			
			@Override
			public void readFilterTimeSuccess(long filterTime) {
				// The returned value is printed with an "s" suffix as a number of seconds.
				logView.append("当前超声波滤波时间为"+filterTime+"s\n");
			}
			
			@Override
			public void readFilterTimeFail(String msg) {
				logView.append("读取超声波滤波时间失败\n");
			}
		});
	}

	/**
	 * 设置超声波检测时间
	 */
	private void applyTestTime() {
		// This follows the same empty-check, send and clear-on-success sequence as
		// applyFilterTime, but for the test time input.
		if (TextUtils.isEmpty(testTimeInput.getText().toString())) {
			ToastUtil.showToast(this, "请输入需要设置的超声波检测时间");
		}else{
			//设置超声波检测时间
			controller.setTestTime(new LockBluetoothController.SetTestTimeListener() {
				
				@Override
				public void setTestTimeSuccess() {
					logView.append("设置超声波检测时间成功\n");
					testTimeInput.setText("");
				}
				
				@Override
				public void setTestTimeFail(String msg) {
					logView.append("设置超声波检测时间失败\n");
				}
			}, testTimeInput.getText().toString());
		}
	}

	/**
	 * 读取超声波检测时间
	 */
	private void showTestTime() {
		controller.readTestTime(new LockBluetoothController.ReadTestTimeListener() {
			
			@Override
			public void readTestTimeSuccess(long testTime) {
				logView.append("当前超声波检测时间为"+testTime+"s\n");
			}
			
			@Override
			public void readTestTimeFail(String msg) {
				logView.append("读取超声波检测时间失败");
			}
		});
	}

	/**
	 * 关闭超声波
	 */
	private void closeUltrasonic() {
		controller.closeUltrasonic(new LockBluetoothController.CloseUltrasonicListener() {
			
			@Override
			public void closeUltrasonicSuccess() {
				logView.append("关闭超声波成功\n");
			}
			
			@Override
			public void closeUltrasonicFail(String msg) {
				logView.append("关闭超声波失败\n");
			}
		});
	}

	/**
	 * 打开超声波
	 */
	private void openUltrasonic() {
		controller.openUltrasonic(new LockBluetoothController.OpenUltrasonicListener() {
			
			@Override
			public void openUltrasonicSuccess() {
				logView.append("开启超声波成功\n");
			}
			
			@Override
			public void openUltrasonicFail(String msg) {
				logView.append("开启超声波失败\n");
			}
		});
		
	}

	/**
	 * 读取超声波状态
	 */
	private void readUltrasonic() {
		controller.readUltrasonic(new LockBluetoothController.ReadUltrasonicListener() {
			
			@Override
			public void readUltrasonicSuccess(int open) {
				// The state is logged as the raw integer from the controller, without being mapped
				// to on or off.
				logView.append("读取超声波状态成功----"+open+"\n");
			}
			
			@Override
			public void readUltrasonicFail(String msg) {
				logView.append("读取超声波状态失败\n");
			}
		});
	}

	/**
	 * 关闭声音
	 */
	private void closeSound() {
		controller.closeSound(new LockBluetoothController.CloseSoundListener() {
			
			@Override
			public void closeSoundSuccess() {
				logView.append("关闭声音成功\n");
			}
			
			@Override
			public void closeSoundFail(String msg) {
				logView.append("关闭声音失败\n");
			}
		});
	}

	/**
	 * 打开声音
	 */
	private void openSound() {
		controller.openSound(new LockBluetoothController.OpenSoundListener() {
			
			@Override
			public void openSoundSuccess() {
				logView.append("开启声音成功\n");
			}
			
			@Override
			public void openSoundFail(String msg) {
				logView.append("开启声音失败\n");
			}
		});
		
	}

	/**
	 * 读取声音状态
	 */
	private void readSound() {
		controller.readSound(new LockBluetoothController.ReadSoundListener() {
			
			@Override
			public void readSoundSuccess(int open) {
				// As with the ultrasonic read, the sound state is shown as the raw integer.
				logView.append("读取声音状态成功----"+open+"\n");
			}
			
			@Override
			public void readSoundFail(String msg) {
				logView.append("读取声音状态失败\n");
			}
		});
	}

	/**
	 * 读取版本号
	 */
	private void readVersion() {
		controller.readVersion(new LockBluetoothController.ReadVersionListener() {
			
			@Override
			public void readVersionSuccess(int version) {
				// The qualified assignment is needed because the callback parameter shadows the
				// field. Storing the value here is what unlocks the version-gated commands in
				// onClick.
				DemoActivity.this.version = version;
				logView.append("当前版本----"+version+"\n");
			}
			
			@Override
			public void readVersionFail(String msg) {
				logView.append("读取版本号失败\n");
			}
		});
		
	}

	/**
	 * 关锁
	 */
	private void closeLock() {
		controller.closeLock(new LockBluetoothController.CloseLockListener() {
			
			@Override
			public void closeSuccess() {
				// Both lock callbacks write to Logcat as well as to logView; the failure callback
				// also logs the controller's message.
				Log.e("LanvatecLib", "关锁成功");
				logView.append("关锁成功\n");
			}
			
			@Override
			public void closeFail(String msg) {
				Log.e("LanvatecLib", "关锁失败---"+msg);
				logView.append("关锁失败\n");
			}
		});
		
	}

	/**
	 * 开锁
	 */
	private void openLock() {
		controller.openLock(new LockBluetoothController.OpenLockListener() {
			
			@Override
			public void openSuccess() {
				Log.e("LanvatecLib", "开锁成功");
				logView.append("开锁成功\n");
			}
			
			@Override
			public void openFail(String msg) {
				Log.e("LanvatecLib", "开锁失败"+msg);
				logView.append("开锁失败\n");
			}
		});
		
	}

	/**
	 * 更新锁
	 */
	private void updateLock() {
		// A fixed string argument is sent with the update request, and the outcome is only logged.
		controller.updateLock("FyQc07F5", new LockBluetoothController.UpdateLockListener() {
			
			@Override
			public void updateSuccess() {
				logView.append("更新成功\n");
			}
			
			@Override
			public void updateFail(String msg) {
				logView.append("更新失败\n");
			}
		});
	}

	/**
	 * 链接锁
	 */
	private void connectLock() {
		// The connection uses two fixed string arguments. Its listener has separate callbacks for
		// success, failure, timeout and disconnect; on success the lock's state and power arrive
		// as strings and are logged.
		controller.connectLock("6472D8C64531", "GtsWEIws", new LockBluetoothController.ConnectLockListener() {

			@Override
			public void onDisconnect() {
				Log.e("LanvatecLib", "断开连接");
				logView.append("连接断开\n");
			}

			@Override
			public void connectSuccess(String state, String power) {
				Log.e("LanvatecLib", state+"---状态");
				Log.e("LanvatecLib", power+"---电量");
				logView.append("连接成功 状态--"+state+"    电量"+power+"\n");
			}
			
			@Override
			public void connectFail(String msg) {
				logView.append(msg+"---连接异常\n");
				Log.e("LanvatecLib", msg+"---连接异常");
			}

			@Override
			public void connectTimeout() {
				logView.append("---连接超时\n");
			}
		});
	}


}
