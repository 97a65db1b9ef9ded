/*
 * Settings for one device. The host intent supplies its uid, id, name, type, IR id and room. The
 * user can delete the device after a confirmation dialog, or rename it in a popup. Both paths call
 * DeviceApi with userTel, which onActivityCreated loads before initView. The delete path finishes
 * the host with code 11 and "delete"=true. The rename path finishes it with code 12 and
 * "update"=true. A dimming glassView is shown while the rename popup is open and hidden whenever
 * the popup closes.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

@SuppressLint("ValidFragment")
public class SDSettingFragment extends BaseFragment {

	private TextView deleteBtn;
	TextView nameText;
	private RelativeLayout nameLayout;
	/**
	 * Identifies the device for both deleteDevice and modifyDevice.
	 */
	String deviceUid;
	String deviceId;
	private String deviceName;
	/**
	 * Must hold a decimal integer string, because renaming passes it through Integer.valueOf. A
	 * missing or non-numeric extra throws there.
	 */
	String deviceType;
	private RelativeLayout parentLayout;
	/**
	 * The overlay behind the rename popup. showRenameDialog shows it, and the popup's dismiss
	 * listener hides it.
	 */
	TextView glassView;
	/**
	 * A new popup is built on each rename. The success callback dismisses this one.
	 */
	PopupWindow popupWindow;
	protected String userTel;
	LoadingDialog loadingDialog;
	/**
	 * Stored when OK is tapped so the async callback can show the name that was sent.
	 */
	protected String newName;

	String irDeviceId;

	String roomId;

	public SDSettingFragment() {

	}

	public SDSettingFragment(Activity host) {
		this.hostActivity = host;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.sdsetting, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The phone number must be loaded here before any dialog can run, since both API calls
		// send it.
		userTel = loadUserEntity(hostActivity).getUserTel();
		setTitle("设置");
		setLeftBtnVisible();
		initView();
	}

	public void initView() {
		View mView = getView();
		// Every device extra is read once here. deviceName keeps the intent value even after a
		// rename.
		deviceUid = hostActivity.getIntent().getStringExtra("uid");
		deviceId = hostActivity.getIntent().getStringExtra("deviceid");
		deviceName = hostActivity.getIntent().getStringExtra("devicename");
		deviceType = hostActivity.getIntent().getStringExtra("devicetype");
		irDeviceId = hostActivity.getIntent().getStringExtra("irdeviceid");
		roomId = hostActivity.getIntent().getStringExtra("roomid");
		glassView = (TextView) mView.findViewById(R.id.sdsetting_layout_glass);
		deleteBtn = (TextView) mView.findViewById(R.id.delete);
		nameText = (TextView) mView.findViewById(R.id.name);
		nameText.setText(deviceName);
		parentLayout = (RelativeLayout) mView.findViewById(R.id.parent);
		nameLayout = (RelativeLayout) mView.findViewById(R.id.bt_name);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog();
			}
		});
		nameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRenameDialog();
			}
		});
	}

	/**
	 * Confirmation dialog: "cancel" only closes it, and "confirm" sends the delete.
	 */
	void showDeleteDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(hostActivity);
		mBuilder.setTitle("删除设备");
		mBuilder.setMessage("您确定要删除这个设备吗？");

		mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only a successful result finishes the host with code 11 and "delete"=true.
				DeviceApi.deleteDevice(userTel, deviceUid,
						new BaseResultListener() {
							@Override
							public void onResultReturn(BaseEvent result) {
								if (!result.isSuccess()) {
									showToast("删除失败", hostActivity);
									return;
								}
								Intent upData = new Intent();
								upData.putExtra("delete", true);
								hostActivity.setResult(
										11, upData);
								hostActivity.finish();
							}
						});
				// The dialog closes at once; the delete callback arrives later and, on success,
				// finishes the host.
				dialog.dismiss();
			}

		});

		mBuilder.create().show();
	}

	// 显示修改名称对话框
	void showRenameDialog() {
		// The overlay goes up before the popup is built. The dismiss listener set at the end takes
		// it down.
		glassView.setVisibility(View.VISIBLE);
		View v = hostActivity.getLayoutInflater().inflate(R.layout.pop_changename,
				null);
		final EditText nameEdit = (EditText) v.findViewById(R.id.ed_phone);
		TextView okButton = (TextView) v.findViewById(R.id.ok);

		nameEdit.setText(deviceName);
		// The current name is preselected, so typing replaces it.
		nameEdit.selectAll();

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newName = nameEdit.getText().toString();
				// Only an empty field is rejected. A single space has length 1 and is sent.
				if (newName.length()<1) {
					showToast("新名称不能为空", hostActivity);
				} else {
					// The loading dialog stays up until the modify callback dismisses it, if it is
					// still showing.
					loadingDialog = new LoadingDialog(hostActivity,
							android.R.style.Theme_Translucent_NoTitleBar);
					loadingDialog.show();
					LogUtils.i(deviceUid + "-----------" + deviceId);
					// 调用修改设备的方法
					DeviceApi.modifyDevice(userTel, deviceUid, deviceId,
							newName, Integer.valueOf(deviceType), roomId, irDeviceId, "",
							new BaseResultListener() {
								@Override
								public void onResultReturn(BaseEvent result) {
									LogUtils.i("-------2----" + result.getResult());
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									// Here a result code of 0 means success, unlike the delete
									// path, which uses isSuccess().
									if (result.getResult() != 0) {
										showToast("修改失败", hostActivity);
									} else {
										nameText.setText(newName);
										// Dismissing the popup also fires its dismiss listener,
										// which hides the glass overlay before the host finishes.
										popupWindow.dismiss();
										Intent upData = new Intent();
										upData.putExtra("update", true);
										hostActivity.setResult(
												12, upData);
										hostActivity.finish();
									}
								}
							});
				}
			}
		});
		// The true argument makes the popup focusable, so its EditText can take keyboard input. It
		// fills the width and wraps its height.
		popupWindow = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// 设置点击popuWindow之外的地方，popuWindow消失
		popupWindow.setOutsideTouchable(true);
		// The background drawable is paired with outside-touchable. PopupWindow needs a background
		// to dismiss on outside touches on older Android releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// Adjust-resize lets the keyboard shrink the popup's window instead of covering the name
		// field.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);

		// Set after showing, but it runs on every dismissal: outside touch, back key or the
		// success path.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				glassView.setVisibility(View.GONE);
			}
		});
	}
}
