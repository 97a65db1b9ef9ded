/*
 * Shows an RGB lamp control screen with a colour wheel, a brightness slider, an on/off button and
 * a timer entry, and sends colour and brightness to one device. Picking a colour converts it
 * through RGB2HSL, scales hue and saturation to 0..240 and sends them with the current brightness;
 * dragging the slider rescales its progress into brightness and sends the same three values. The
 * hue, saturation and brightness fields are shared by both paths and are reloaded from the cached
 * DeviceStatus in showSeek and onResume. An isSending flag keeps a single rgbLight request pending
 * at a time, dropping events that arrive before its result.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.ColorPickView;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.event.BaseEvent;

@SuppressLint("ValidFragment")
public class DeviceRGBLampControlFragment extends BaseFragment {

	/**
	 * 设备开关
	 */
	private TextView rgbOpenBtn;
	/**
	 * 定时
	 */
	private LinearLayout timeButton;
	private int value1;

	/**
	 * Reloaded by showSeek, showBtn and onResume; the on/off click reads its value1 and the
	 * command callbacks write it back.
	 */
	private DeviceStatus deviceStatus;

	/**
	 * 用户
	 */
	private String userTel;
	/**
	 * Filled from the intent in bindViews and used as the status-lookup key, while commands pass
	 * getUid(hostActivity).
	 */
	String uid;
	/**
	 * 设备编号
	 */
	String deviceId;
	/**
	 * 设备名称
	 */
	private String deviceName;
	/**
	 * 设备种类
	 */
	private String deviceType;
	/**
	 * 红外设备id
	 */
	private String irDeviceId;
	/**
	 * 房间id
	 */
	private String roomId;

	/**
	 * 外部地址
	 */
	private String extAddr;
	/**
	 * 调色板
	 */
	private ColorPickView colorPickView;
	/**
	 * 拖动条
	 */
	SeekBar brightnessSeekBar;

	/**
	 * The colour listener sets hue and saturation on a 0..240 scale, but showSeek and onResume
	 * overwrite them with the stored value4 and value3 as they are.
	 */
	int hue = 150;
	int saturation;
	/**
	 * Sent unchanged with each rgbLight call; showSeek clamps it to 13..255 when restoring from
	 * the cache.
	 */
	int brightness = 13;
	private int color;

	/**
	 * Written by RGB2HSL: hueRatio and saturationRatio fall in 0..1, lightness on the 0..255
	 * channel scale.
	 */
	double hueRatio = 0;
	double lightness = 0;
	double saturationRatio = 0;
	/**
	 * Set before each rgbLight request and cleared in its callback whatever the result, so colour
	 * and slider events arriving meanwhile send nothing.
	 */
	private boolean isSending;

	/**
	 * 构造函数
	 * 
	 * @param hostActivity
	 *            主视图
	 */
	@SuppressLint("ValidFragment")
	public DeviceRGBLampControlFragment(Activity hostActivity) {
		super();
		this.hostActivity = hostActivity;
	}

	public DeviceRGBLampControlFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.layout_device_rgb_lamp_control,
				null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userTel = loadUserEntity(hostActivity).getUserTel();
		setTitle("我的设备");
		setLeftBtnVisible();
		setRightImgBtnVisible();
		setRightImgBtnBg(R.drawable.set_selector);
		setTitleNoLine();
		// bindViews must come first, as showSeek and showBtn use the seek bar, button, uid and
		// deviceId it assigns.
		bindViews();
		setListener();
		showSeek();
		showBtn();
	}

	/**
	 * 设置监听器
	 */
	public void setListener() {
		// The colour wheel and slider get their listeners in bindViews; only the timer and the
		// on/off button go through onClick.
		timeButton.setOnClickListener(this);
		rgbOpenBtn.setOnClickListener(this);
	}

	/**
	 * 编辑
	 */
	@Override
	public void rightImgBtnOnclick() {
		super.rightBtnOnclick();
		Intent intent = new Intent(hostActivity, ZigBeeSDSettingActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("deviceid", deviceId);
		intent.putExtra("devicename", deviceName);
		intent.putExtra("devicetype", deviceType);
		intent.putExtra("roomid", roomId);
		intent.putExtra("irdeviceid", irDeviceId);
		intent.putExtra("extAddr", extAddr);
		// Request code 123 is what onActivityResult matches.
		startActivityForResult(intent, 123);
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		color = -16777216;

		View view = getView();
		rgbOpenBtn = (TextView) view.findViewById(R.id.rgb_open);
		timeButton = (LinearLayout) view.findViewById(R.id.bt_time);
		uid = hostActivity.getIntent().getStringExtra("uid");
		deviceId = hostActivity.getIntent().getStringExtra("deviceid");
		deviceName = hostActivity.getIntent().getStringExtra("devicename");
		deviceType = hostActivity.getIntent().getStringExtra("devicetype");
		irDeviceId = hostActivity.getIntent().getStringExtra("irdeviceid");
		roomId = hostActivity.getIntent().getStringExtra("roomid");
		extAddr = hostActivity.getIntent().getStringExtra("extAddr");

		colorPickView = (ColorPickView) view
				.findViewById(R.id.color_picker_view);
		colorPickView
				.setOnColorChangedListener(new ColorPickView.ColorPickListener() {

					@Override
					public void onColorChanged(int colo) {
						// RGB2HSL writes its results into fields read on the next two lines;
						// lightness is only logged, and the current brightness field is sent
						// instead.
						RGB2HSL(colo);
						// Scales the 0..1 hue to 0..240. Pure green (0,255,0) gives hueRatio 0.333, so
						// hue becomes 80.
						hue = (int) (hueRatio * 240);
						// Same scaling as hue: a fully saturated colour gives saturationRatio 1
						// and saturation 240.
						saturation = (int) (saturationRatio * 240);
						LogUtils.i("----hsl---" + hueRatio + "-----"
								+ saturationRatio + "-----" + lightness);
						LogUtils.i("-------" + hue + "-----" + saturation
								+ "-----" + brightness);
						// Checked on every colour event, so dragging across the wheel while
						// offline shows a toast each time.
						if (isOffline()) {
							showToast("该设备已离线", hostActivity);
						} else {
							// An event arriving while a request is pending is dropped, not queued;
							// the last colour picked goes out only if nothing was pending at that
							// moment.
							if (!isSending) {
								isSending = true;
								DeviceControlApi.rgbLight(
										getUid(hostActivity), deviceId,
										brightness, saturation, hue, true,
										new BaseResultListener() {

											@Override
											public void onResultReturn(
													BaseEvent event
											) {
												isSending = false;
											}
										});
							}
						}

					}
				});
		DeviceStatus status = LocalDataApi.getDeviceStatus(uid, deviceId);
		if (status != null) {
			value1 = status.getValue1();
		}
		brightnessSeekBar = (SeekBar) view.findViewById(R.id.mySeekBar);
		// Starts as raw progress 13; showSeek later sets brightness / 2.55 instead when a status
		// is cached.
		brightnessSeekBar.setProgress(brightness);
		brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
	}

	/**
	 * A missing cached status counts as online, so commands are still sent.
	 */
	private boolean isOffline() {
		DeviceStatus status = LocalDataApi.getDeviceStatus(uid, deviceId);
		return status != null && status.getOnline() == 0;
	}

	/** 拖动条事件监听器 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.i(logTag, "onStopTrackingTouch");
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.i(logTag, "onStartTrackingTouch");
		}

		/**
		 * 拖动进度条改变时调用
		 * 
		 * @param seekBar
		 * @param progress
		 *            进度值
		 * @param fromUser
		 *            是否由用户操作的
		 */
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser
		) {
			Log.i(logTag, "onProgressChanged");
			// Only drags by the user send commands.
			if (!fromUser) {
				return;
			}
			// Truncating scale from progress to 0..255, for example progress 50 gives 127.
			brightness = (int) (progress * 2.55);
			if (isOffline()) {
				showToast("该设备已离线", hostActivity);
			} else {
				if (!isSending) {
					isSending = true;
					DeviceControlApi.rgbLight(getUid(hostActivity), deviceId,
							brightness, saturation, hue, true,
							new BaseResultListener() {

								@Override
								public void onResultReturn(BaseEvent event) {
									isSending = false;
								}
							});
				}
			}

		}

	};

	/**
	 * 滑动条的值
	 */
	public void showSeek() {
		// The listener is already attached but returns early when fromUser is false, so
		// setProgress here sends no rgbLight command and leaves brightness as assigned.
		deviceStatus = LocalDataApi.getDeviceStatus(uid, deviceId);
		if (deviceStatus == null) {
			return;
		}
		LogUtils.i(deviceStatus.getValue1() + "*****" + deviceStatus.getValue2()
				+ "*****" + deviceStatus.getValue3() + "*****"
				+ deviceStatus.getValue4());
		saturation = deviceStatus.getValue3();
		hue = deviceStatus.getValue4();
		// A positive value1 resets brightness to 13 whatever value2 holds; value1 0 restores
		// value2 clamped to 13..255, for example 300 becomes 255 with progress 100 and 5 becomes
		// 13 with progress 5; a negative value1 changes nothing.
		if (deviceStatus.getValue1() > 0) {
			brightness = 13;
			brightnessSeekBar.setProgress((int) (brightness / 2.55));
		} else {
			if (deviceStatus.getValue1() == 0) {
				if (deviceStatus.getValue2() > 255) {
					brightness = 255;
					brightnessSeekBar.setProgress((int) (brightness / 2.55));
				} else if (deviceStatus.getValue2() < 13) {
					brightness = 13;
					brightnessSeekBar.setProgress((int) (brightness / 2.55));
				} else {
					brightness = deviceStatus.getValue2();
					brightnessSeekBar.setProgress((int) (brightness / 2.55));
				}

			}
		}
	}

	/**
	 * Channels stay at 0..255, not 0..1, so lightness and the sum m are on that scale. Sets the
	 * hueRatio, saturationRatio and lightness fields rather than returning them. Grey input (n == 0)
	 * gives hue 0 and saturation 0.
	 */
	public void RGB2HSL(
			int rgb
	) {
		double r2 = Color.red(rgb);
		double g2 = Color.green(rgb);
		double b2 = Color.blue(rgb);
		double max = max(r2, max(g2, b2));
		double min = min(r2, min(g2, b2));
		double m = (max + min) ;
		double n = (max - min) ;
		lightness = m / 2;
		if (n == 0) {
			hueRatio = 0d;
			saturationRatio = 0d;
		} else {
			// Both branches keep saturationRatio within 0..1; orange (255,128,0) has lightness
			// exactly 127.5, so it takes the second branch and gets 255 / 255 = 1.
			if (lightness < 127.5d) {
				saturationRatio = n / m;
			} else {
				saturationRatio = n / (510 - m);
			}
			// For the max channel this term is 0.5. The difference picks the sector: red (255,0,0)
			// gives bb = gg = 170/255, so hueRatio = 0.
			double rr = ((max - r2) / 6f + n / 2) / n;
			double gg = ((max - g2) / 6f + n / 2) / n;
			double bb = ((max - b2) / 6f + n / 2) / n;
			// Orange (255,128,0): bb 170/255 minus gg about 0.583 gives hueRatio about 0.084,
			// which the colour listener turns into hue 20.
			if (r2 == max) {
				hueRatio = bb - gg;
			} else if (g2 == max) {
				hueRatio = 1.0 / 3 + rr - bb;
			} else if (b2 == max) {
				hueRatio = 2.0 / 3 + gg - rr;
			}
			// Wraps hueRatio back into 0..1 after the sector offset.
			if (hueRatio < 0) {
				hueRatio += 1;
			}
			if (hueRatio > 1) {
				hueRatio -= 1;
			}
		}
	}

	/** 三位颜色转化为颜色 */
	public int HSL2RGB(
			double hue, double saturation, double luminance
	) {
		// Expects hue, saturation and luminance all in 0..1, unlike RGB2HSL's lightness on 0..255,
		// and returns an opaque colour int; grey (saturation 0) copies luminance into each
		// channel, so 0.5 gives 127 for all three.
		double r = 0, g = 0, b = 0;
		if (saturation == 0) {
			r = luminance * 255.0f;
			g = luminance * 255.0f;
			b = luminance * 255.0f;
		} else {
			double temp2, temp1;
			if (luminance < 0.5) {
				temp2 = luminance * (1.0 + saturation);
			} else {
				temp2 = luminance + saturation - saturation * luminance;
			}
			temp1 = 2.0 * luminance - temp2;
			// Red reads the hue a third ahead and blue a third behind; Hue2RGB wraps those back
			// into 0..1.
			double tempr = hue + 1.0 / 3.0;

			r = 255.0 * Hue2RGB(temp1, temp2, tempr);

			g = 255.0 * Hue2RGB(temp1, temp2, hue);

			double tempb = hue - 1.0 / 3.0;
			b = 255.0 * Hue2RGB(temp1, temp2, tempb);
		}
		return Color.rgb((int) r, (int) g, (int) b);
	}

	/**
	 * Piecewise ramp: rising from v1 to v2 over the first sixth, v2 until one half, falling back
	 * to v1 until two thirds, then v1; for example v1 0, v2 1 and vh 0.1 give 0.6.
	 */
	public double Hue2RGB(
			double v1, double v2, double vh
	) {
		// Wraps by one step only, which is enough for the plus or minus one third HSL2RGB adds to
		// a hue in 0..1.
		if (vh < 0) {
			vh += 1;
		}
		if (vh > 1) {
			vh -= 1;
		}
		if ((6 * vh) < 1) {
			return (v1 + (v2 - v1) * 6 * vh);
		}
		if ((2 * vh) < 1) {
			return (v2);
		}
		if ((3 * vh) < 2) {
			return (v1 + ((2.0 / 3) - vh) * (v2 - v1) * 6);
		}
		return (v1);
	}

	/**
	 * Double comparison helpers used only by RGB2HSL; equal inputs return o2.
	 */
	private double min(
			double o1, double o2
	) {
		if (o1 < o2) {
			return o1;
		}
		return o2;
	}

	private double max(
			double o1, double o2
	) {
		if (o1 > o2) {
			return o1;
		}
		return o2;
	}

	/**
	 * 清除改变
	 */
	public void clearChange() {
		DeviceApi.devicePropertyReport(null, false);
	}

	@Override
	public void onActivityResult(
			int requestCode, int resultCode, Intent data
	) {
		// Result code 11 with a true "delete" extra, or 12 with a true "update" extra, finishes
		// the host activity; other results keep the screen open.
		super.onActivityResult(requestCode, resultCode, data);
		// 判断是哪个页面返回的
		if (requestCode == 123
				&& resultCode == 11) {
			boolean backFlag = data.getBooleanExtra("delete", false);
			if (backFlag) {
				hostActivity.finish();
			}
		}
		if (requestCode == 123
				&& resultCode == 12) {
			boolean backFlag = data.getBooleanExtra("update", false);
			if (backFlag) {
				hostActivity.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_time:
			Intent intent = new Intent(hostActivity, DeviceTimeActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("deviceid", deviceId);
			intent.putExtra("devicename", deviceName);
			intent.putExtra("devicetype", deviceType);
			startActivity(intent);
			break;
		case R.id.rgb_open:

			// The command is chosen from the cached value1; on a zero result the callback swaps
			// the background and flips value1, so the next click sends the other command without a
			// reload.
			if (deviceStatus.getValue1() == 0) {
				DeviceControlApi.deviceClose(getUid(hostActivity), deviceId, 0,
						new BaseResultListener() {

							@Override
							public void onResultReturn(BaseEvent arg0) {
								if (arg0.getResult() == 0) {
									rgbOpenBtn
											.setBackgroundResource(R.drawable.open_l);
									deviceStatus.setValue1(1);
								}

							}
						});
			} else {
				DeviceControlApi.deviceOpen(getUid(hostActivity), deviceId, 0,
						new BaseResultListener() {

							@Override
							public void onResultReturn(BaseEvent arg0) {
								if (arg0.getResult() == 0) {
									rgbOpenBtn
											.setBackgroundResource(R.drawable.close_h);
									deviceStatus.setValue1(0);

								}
							}
						});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A positive value1 shows open_l and zero shows close_h; a negative value or a missing status
	 * leaves the background unchanged.
	 */
	public void showBtn() {
		deviceStatus = LocalDataApi.getDeviceStatus(uid, deviceId);
		if (deviceStatus == null) {
			return;
		}
		if (deviceStatus.getValue1() > 0) {
			rgbOpenBtn.setBackgroundResource(R.drawable.open_l);
		} else {
			if (deviceStatus.getValue1() == 0) {
				rgbOpenBtn.setBackgroundResource(R.drawable.close_h);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes hue and saturation for the next colour or slider command, but does not move
		// the slider or redraw the button.
		deviceStatus = LocalDataApi.getDeviceStatus(uid, deviceId);
		if (deviceStatus == null) {
			return;
		}
		LogUtils.i(deviceStatus.getValue1() + "*****" + deviceStatus.getValue2()
				+ "*****" + deviceStatus.getValue3() + "*****"
				+ deviceStatus.getValue4());
		saturation = deviceStatus.getValue3();
		hue = deviceStatus.getValue4();
	}
}
