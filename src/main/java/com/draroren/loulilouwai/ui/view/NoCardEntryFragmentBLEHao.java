/*
 * Handles the keyless door-entry screen for doors driven by the BlueLockApi library. A tap on the
 * door row starts OpenDoorHaoActivity and finishes the host, but only when doors are saved in the
 * "doorinfo" preferences and BLE is supported and enabled. If Bluetooth is off, a RESULT_OK from
 * the enable request makes onActivityResult start OpenDoorHaoActivity instead. bindViews creates
 * the lock manager, which a private Handler drives: message scanMessage starts a lock scan and
 * message 1001 calls openDoorWithDevice. startBLE queues that scan message and shows a loading
 * dialog, and onDestroy stops the lock scan.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.bluelock.imp.BlueLockApi;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockManager;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.DoorEntity;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
@TargetApi(18)
public class NoCardEntryFragmentBLEHao extends BaseFragment {
    /**
     * While true, taps on the door row do nothing.
     */
    private boolean opening;
    private Button    propertyPhoneButton;
    private LinearLayout cellDoorLayout;
    private Button    securityPhoneButton;
    private TextView                      propertyTelView;
    private String deviceName;
    private boolean scanning = false;
    public final Handler mainHandler = new Handler();


    public NoCardEntryFragmentBLEHao(){ }
    /**
     * In this class only this constructor sets hostActivity, which supplies the preferences,
     * system services and intents used below.
     */
    public NoCardEntryFragmentBLEHao(Activity activity) {
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.nocardentry_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.no_card_entry);
        setLeftBtnVisible();
        setRightBtnText("开门记录");
        setRightBtnVisible();
        // initHandler runs first so the handler exists before anything can send to it; bindViews
        // then creates the lock manager that the handler and onDestroy use.
        initHandler();
        bindViews();
        // This must follow bindViews, which binds the views.
        setClickListeners();
        getUserInfo(hostActivity);
    }

    @Override
    public void rightBtnOnclick() {
        super.rightBtnOnclick();
        Intent intent = new Intent(hostActivity , OpenRecordListActivity.class);
        startActivity(intent);
    }

    /**
     * onActivityCreated runs on the main thread, so this Handler binds to the main looper and its
     * messages are handled there.
     */
    private void initHandler() {
        // startBLE posts to this handler, so initHandler must run before startBLE.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case scanMessage:
                        // Asks the lock library to scan, passing 50000 as given.
                        lockManager.scanDevice(50000);
                        break;
                    case 1001:
                        openDoorWithDevice();
                        break;
                    default:
                        break;
                }
            }
        };

    }

    private void bindViews() {
        View view = getView();
        propertyPhoneButton = (Button) view.findViewById(R.id.nocard_property_phone_layout);
        cellDoorLayout = (LinearLayout) view.findViewById(R.id.nocard_cell_door_layout);
        securityPhoneButton = (Button) view.findViewById(R.id.nocard_security_phone_btn);
        LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parent);
        propertyTelView = (TextView)view.findViewById(R.id.property_tel);
        propertyTelView.setText(loadUserEntity(hostActivity).getPropertyTel());
        // Using the application context keeps the lock manager from holding the host activity;
        // onDestroy calls into it, so it relies on bindViews having run.
        lockManager = BlueLockManager.bleLockInit(hostActivity.getApplicationContext());
    }

    private void setClickListeners() {
        propertyPhoneButton.setOnClickListener(this);
        cellDoorLayout.setOnClickListener(this);
        securityPhoneButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.nocard_cell_door_layout:

                if(!opening) {
                    // active is rearmed on each accepted tap.
                    active = true;
                    // A null list means no doors are saved, so the tap ends in the message branch
                    // below.
                    if(loadDoorEntities() != null) {
                        // The message is shown and the flow stops here.
                        if (!hostActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                            tell(hostActivity, "您的手机不支持该功能");
                            break;
                        }
                        final BluetoothManager bluetoothManager =
                                (BluetoothManager) hostActivity.getSystemService(Context.BLUETOOTH_SERVICE);
                        bluetoothAdapter = bluetoothManager.getAdapter();
                        // Ensures Bluetooth is available on the device and it is enabled. If not,
                        // displays a dialog requesting user permission to enable Bluetooth.
                        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // Uses request code 1, the same value as REQUEST_ENABLE_BT;
                            // onActivityResult reacts to RESULT_OK without checking the code.
                            startActivityForResult(enableBtIntent, 1);
                        } else {
                            // Bluetooth is ready, so the door screen starts with no extras and the
                            // host finishes, which keeps Back from returning here.
                            Intent intent = new Intent(hostActivity, OpenDoorHaoActivity.class);
                            startActivity(intent);
                            hostActivity.finish();
                        }
                        break;
                    }
                    // Comparing with getDoorMessage's default routes an unset message, or this
                    // exact stored text, to tell; any other stored text leads to
                    // toPayPropertyCharges.
                    if("你所在的小区暂不支持该功能".equals(getDoorMessage())) {
                        tell(hostActivity , getDoorMessage());
                    } else {
                        toPayPropertyCharges(hostActivity, getDoorMessage());
                    }
                }
                break;
            case R.id.nocard_security_phone_btn:
                callPhone(loadUserEntity(hostActivity).getSecurityStaffTel(), hostActivity);
                break;
            case R.id.nocard_property_phone_layout:
                callPhone(loadUserEntity(hostActivity).getPropertyTel(), hostActivity);
                break;
        }
    }

    /**
     * Returns the stored "msg" value, or the fixed default when none is saved.
     */
    private String getDoorMessage() {
        SharedPreferences sp = hostActivity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE);
        return sp.getString("msg", "你所在的小区暂不支持该功能");
    }

    /**
     * Rebuilds the saved doors from indexed keys device0/name0 up to device(N-1)/name(N-1), where
     * N is "num". It returns null when num is 0 or missing, and an empty list for a negative num.
     * Absent keys leave that field null.
     */
    private List<DoorEntity> loadDoorEntities() {
        SharedPreferences sp = hostActivity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE);
        List<DoorEntity> entities;
        if(sp.getInt("num", 0)  != 0) {
            int num = sp.getInt("num", 0);
            entities = new ArrayList<DoorEntity>();
            for(int i = 0; i < num; i++) {
                DoorEntity entity = new DoorEntity();
                entity.setDevice(sp.getString("device" + i, null));
                entity.setName(sp.getString("name" + i, null));
                entities.add(entity);
            }
        }else {
            entities = null;
        }
        return entities;
    }

    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * What code for the scan message in handleMessage; it shares the value 1 with
     * REQUEST_ENABLE_BT, but handler messages and request codes are separate spaces.
     */
    private static final int scanMessage = 1;
    private LoadingDialog loadingDialog;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * When the adapter is missing or off, opens the enable dialog and returns. Otherwise it queues
     * the scan message and shows a cancelable loading dialog.
     */
    public void startBLE() {
        LogUtils.i("------------startBLE");
        if (!hostActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            tell(hostActivity, "您的手机不支持该功能");
        }
        final BluetoothManager bluetoothManager =
                (BluetoothManager) hostActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Ensures Bluetooth is available on the device and it is enabled. If not,
        // displays a dialog requesting user permission to enable Bluetooth.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }
        // The scan message is handled 500 ms later on the handler's looper, after the dialog below
        // has been shown.
        handler.sendEmptyMessageDelayed(scanMessage, 500);
        loadingDialog = new LoadingDialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        loadingDialog.show();
    }

    /**
     * Safe to call when no dialog was created or it is already closed.
     */
    public void dismissLoadingDialog() {
        if(loadingDialog != null) {
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Reacts to any request that returns RESULT_OK by starting the door screen; unlike the tap
     * path, the host stays open here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(hostActivity, OpenDoorHaoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Created in bindViews, asked to scan by the handler and stopped in onDestroy.
     */
    BlueLockApi lockManager;
    private LEDevice leDevice;
    @Override
    public void onDestroy() {
        // The lock scan is stopped before the fragment's own teardown.
        lockManager.stopScanDevice();
        super.onDestroy();
    }
    private Handler handler;
    /**
     * Set true on each accepted tap of the door row.
     */
    private boolean active = true;
    /**
     * Dismisses the dialog through dismissLoadingDialog(). leDevice and deviceName are passed as
     * "extra_leDevice_obj" and "device_name".
     */
    void openDoorWithDevice() {
        HashMap<String, String> map = new HashMap<>();

        // The dialog is closed before the host finishes below, so its window is not left attached
        // to a finished activity.
        dismissLoadingDialog();
        Intent intent = new Intent(hostActivity, OpenDoorHaoActivity.class);
        intent.putExtra("extra_leDevice_obj", leDevice);
        intent.putExtra("device_name", deviceName);
        startActivity(intent);
        hostActivity.finish();
    }
}
