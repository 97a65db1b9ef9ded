package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;

/**
 * Shown when the automatic connection to the device's hotspot timed out: tells the user to join
 * the device's WiFi by hand, opens the system WiFi settings, then goes back to the add screen.
 */
@SuppressLint("ValidFragment")
public class ToApConfigTipsFragment extends BaseFragment {

	private TextView toWifiButton;

	public ToApConfigTipsFragment() {
	}

	public ToApConfigTipsFragment(Activity activity) {
		hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.to_ap_config_tips_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("手动连接设备");
		setLeftBtnVisible();
		View view = getView();
		((TextView) view.findViewById(R.id.to_ap_config_tips_txt))
				.setText("1.请打开手机WiFi设置\n2.连接设备的热点\n3.连接成功后返回本应用继续添加");
		toWifiButton = (TextView) view.findViewById(R.id.to_ap_config_tips_wifi);
		toWifiButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.to_ap_config_tips_wifi) {
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			hostActivity.finish();
		}
	}
}
