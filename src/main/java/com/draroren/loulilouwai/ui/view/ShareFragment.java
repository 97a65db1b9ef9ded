/*
 * Shows a share screen whose single button opens a share through ShareSdkTools, passing a fixed
 * title, text, icon link and download link plus the app name. Views are bound in
 * onActivityCreated, and the fragment itself is the click listener, with the base class's onClick
 * called first.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.ShareSdkTools;

/**
 * describe:分享好友界面
 */
@SuppressLint("ValidFragment")
public class ShareFragment extends BaseFragment {

	private Button shareButton;

	public ShareFragment() {

	}

	/**
	 * Keeps the host activity that onClick passes to ShareSdkTools; the no-argument constructor
	 * does not set it here.
	 */
	@SuppressLint("ValidFragment")
	public ShareFragment(Activity context) {

		this.hostActivity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.share_app_layout, null);
	}

	/**
	 * Binding must come after onCreateView has inflated share_app_layout, and listeners are set
	 * after binding because they use shareButton.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
		setTitle("分享好友");
		setLeftBtnVisible();
		setClickListeners();
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		View view = getView(); // 视图
		shareButton = (Button) view.findViewById(R.id.share_share_btn); // 分享按钮
	}

	/**
	 * 设置点击事件
	 */
	private void setClickListeners() {
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first; after that, only the share button id is acted on.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.share_share_btn) { // 分享
			// 显示分享界面
			String appName = getString(R.string.app_name);
			ShareSdkTools.shareInfo(hostActivity, "邻家|社区O2O|互联网+物业|互联网+社区|互联网+智慧家庭", "无卡门禁蓝牙开门是咱招牌技能，一键缴物业水电费、投诉、报修是咱基础功能。亲，下载体验，还有福利哟！",
					"https://community.example/Public/Jmobile/images/logo_72.png",
					"https://community.example/index.php?s=/Jmobile/DownloadPage/index/app_id/YOUR_APP_ID", appName);
		}
	}

}
