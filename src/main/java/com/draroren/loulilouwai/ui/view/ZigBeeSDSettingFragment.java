/*
 * Settings screen for one device, with a rename action and a delete action, both sent to the
 * server through DeviceApi. onActivityCreated loads the user's phone number and calls initView,
 * which reads the device's ids, name, type, room and address from the launching intent and binds
 * the views. Delete asks for confirmation, then calls deleteDevice; on result 0 it returns code 11
 * with "delete" set to true and finishes the host. Rename opens a centered popup over a dimming
 * overlay, shows a loading dialog while modifyDevice runs, and on result 0 returns code 12 with
 * "update" set to true and finishes.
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
import android.view.View.OnClickListener;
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
public class ZigBeeSDSettingFragment extends BaseFragment {

    /**
     * irDeviceId and roomId are sent with the rename request.
     */
    String irDeviceId;
    String roomId;
    /**
     * extAddr is sent only with the delete request.
     */
    String extAddr;
    String deviceId;
    String uid;

    private TextView deleteView;
    TextView nameView;

    /**
     * An overlay that is visible only while the rename popup is open; the popup's dismiss listener
     * hides it again.
     */
    TextView glassLayout;

    private RelativeLayout parentLayout;
    private RelativeLayout nameLayout;

    /**
     * The rename popup; the success callback dismisses it through this field.
     */
    PopupWindow popupWindow;

    /**
     * Kept as the raw intent string and parsed with Integer.valueOf when a request is sent, so it
     * must hold a number or that call throws NumberFormatException.
     */
    String deviceType;

    /**
     * Created fresh for each rename submission and closed in the callback whatever the result.
     */
    LoadingDialog progressDialog;

    /**
     * The current name from the intent, used both for the label and to prefill the rename field.
     */
    private String deviceName;

    public ZigBeeSDSettingFragment() {
    }


    public ZigBeeSDSettingFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.zigbee_sd_setting, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // userTel is set here, before any click handler can send a request that uses it.
        userTel = loadUserEntity(hostActivity).getUserTel();
        setTitle("设置");
        setLeftBtnVisible();
        initView();
    }

    public void initView() {
        View view = getView();
        uid = hostActivity.getIntent().getStringExtra("uid");
        deviceId = hostActivity.getIntent().getStringExtra("deviceid");
        deviceName = hostActivity.getIntent().getStringExtra("devicename");
        deviceType = hostActivity.getIntent().getStringExtra("devicetype");
        irDeviceId = hostActivity.getIntent().getStringExtra("irdeviceid");
        roomId = hostActivity.getIntent().getStringExtra("roomid");
        extAddr = hostActivity.getIntent().getStringExtra("extAddr");
        glassLayout = ((TextView) view.findViewById(R.id.sdsetting_layout_glass));
        deleteView = (TextView) view.findViewById(R.id.delete);
        nameView = ((TextView) view.findViewById(R.id.name));
        nameView.setText(deviceName);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent);

        nameLayout = (RelativeLayout) view.findViewById(R.id.bt_name);
        // Delete first goes through a confirmation dialog rather than calling the server directly.
        deleteView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        nameLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showRenamePopup();
            }
        });

    }

    /**
     * Builds a two-button dialog; only the positive button sends a request.
     */
    void showDeleteDialog() {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(hostActivity);
        mAlertDialog.setTitle("删除设备");
        mAlertDialog.setMessage("您确定要删除这个设备吗？");
        mAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Cancel only closes the dialog; nothing is sent.
                dialog.dismiss();
            }
        });
        mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the server replies with a result of 0, result code 11 with delete=true is
                // handed back to the launching activity, which then closes.
                DeviceApi.deleteDevice(userTel, uid, deviceId,
                        extAddr, Integer.valueOf(deviceType),
                        new BaseResultListener() {

                            @Override
                            public void onResultReturn(BaseEvent event) {
                                // On failure the screen stays open and only a toast appears.
                                if (event.getResult() != 0) {
                                    showToast("删除失败", hostActivity);
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("delete", true);
                                hostActivity.setResult(11, intent);
                                hostActivity.finish();

                            }
                        });
                // The dialog closes as soon as the request is sent, before the server replies.
                dialog.dismiss();

            }
        });
        mAlertDialog.create().show();
    }

    protected String userTel;
    /**
     * Kept in a field so the asynchronous callback can show the name that was submitted.
     */
    protected String newName;

    /**
     * Each call inflates a new popup, shows the dim overlay and wires a submit button that sends
     * modifyDevice.
     */
    void showRenamePopup() {
        // The overlay goes on before the popup appears; the dismiss listener at the end turns it
        // off.
        glassLayout.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = hostActivity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.pop_changename, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.ed_phone);
        TextView change = (TextView) view.findViewById(R.id.ok);
        nameEdit.setText(deviceName);
        // Selecting all the text means the first keystroke replaces the old name.
        nameEdit.selectAll();
        change.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is not trimmed, so only a zero-length name is rejected; a name of
                // spaces is sent as typed.
                newName = nameEdit.getText().toString();
                if (newName.length() < 1) {
                    showToast("新名称不能为空", hostActivity);
                    return;
                }

                progressDialog = new LoadingDialog(hostActivity,
                        android.R.style.Theme_Translucent_NoTitleBar);
                progressDialog.show();

                LogUtils.i(uid + "-----------" + deviceId);
                DeviceApi.modifyDevice(userTel, uid,
                        deviceId, newName, Integer.valueOf(deviceType), roomId,irDeviceId, "",
                        new BaseResultListener() {

                            @Override
                            public void onResultReturn(BaseEvent event) {
                                LogUtils.i("-------2----" + event.getResult());
                                // The dialog is closed only if it still exists and is showing,
                                // whatever the result.
                                if (progressDialog != null
                                        && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // On failure the popup stays open, so the user can edit the name
                                // and submit again.
                                if (event.getResult() != 0) {
                                    showToast("修改失败", hostActivity);
                                } else {
                                    // The label is updated and the popup dismissed, which also
                                    // hides the overlay, before the host returns code 12 and
                                    // finishes.
                                    nameView.setText(newName);
                                    popupWindow.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("update", true);
                                    hostActivity.setResult(12, intent);
                                    hostActivity.finish();
                                }
                            }
                        });

            }
        });
        // Focusable so the EditText inside can take input.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // INPUT_METHOD_NEEDED lets the keyboard appear for the name field while the popup is
        // showing.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Centered over parentLayout rather than anchored to the tapped row.
        popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
        // Runs on every kind of dismissal, including a tap outside, so the overlay never stays
        // visible after the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                glassLayout.setVisibility(View.GONE);
            }
        });

    }

}
