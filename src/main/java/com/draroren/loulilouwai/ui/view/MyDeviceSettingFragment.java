/*
 * Finds its two views once the activity exists, fills the host line through showHub, and starts
 * AddSmartHostActivity under request 1. Every return from another screen refreshes the host line.
 * A 1996 result is then copied onto this activity's own result, so the caller sees it when this
 * screen closes.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;

/**
 * 设备设置 from the device list's "mydevice_set": shows the bound host (gateway) uid and adds a host.
 * A host added here (result 1996) is passed back so MySmartDeviceFragment reloads its list.
 */
@SuppressLint("ValidFragment")
public class MyDeviceSettingFragment extends BaseFragment {

	private TextView hubUidText;
	private TextView addHubButton;

	public MyDeviceSettingFragment() {
	}

	public MyDeviceSettingFragment(Activity activity) {
		hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mydevice_setting_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("设置");
		setLeftBtnVisible();
		View view = getView();
		hubUidText = (TextView) view.findViewById(R.id.mydevice_setting_hub_uid);
		addHubButton = (TextView) view.findViewById(R.id.mydevice_setting_add_hub);
		addHubButton.setOnClickListener(this);
		showHub();
	}

	/**
	 * An empty or null uid shows 未绑定主机; otherwise the uid follows the prefix, so uid "abc" shows
	 * 主机：abc.
	 */
	private void showHub() {
		// The cast requires the host to be a BaseActivity.
		String uid = ((BaseActivity) hostActivity).getUid(hostActivity);
		hubUidText.setText(uid == null || uid.length() == 0 ? "未绑定主机" : "主机：" + uid);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.mydevice_setting_add_hub) {
			startActivityForResult(new Intent(hostActivity, AddSmartHostActivity.class), 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshed on any return, even a cancelled one, so the line shows whatever uid is stored
		// now.
		showHub();
		if (requestCode == 1 && resultCode == 1996) {
			// Only the code is passed on; the intent carries no extras.
			hostActivity.setResult(1996, new Intent());
		}
	}
}
