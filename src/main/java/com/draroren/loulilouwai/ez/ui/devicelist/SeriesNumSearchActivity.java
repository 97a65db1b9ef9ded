/*
 * Runs the add-by-serial screen on the main thread. onCreate checks the serial extra and starts a
 * ProbeDeviceThread. Worker threads report back through notifyStatus and notifyError, which post
 * to handler, so onStatus and onError update the views on the thread that built the activity. A
 * probed device that is not yet added opens the code dialog, whose SeriesNumAddListener gets this
 * activity and the input field, and startSearch runs an AddDeviceThread. cameraInfo, verifyCode
 * and clearFlag are package-visible state shared with those threads and listeners.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.ui.RootActivity;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.resp.CameraInfo;

/**
 * Adds a camera by its serial number: the serial comes in as "SerialNo" (typed or scanned), is
 * probed, and after the user enters the verification code the device is added to the account.
 * Status 1: probed; 10: added. Errors arrive as (0 probe | 12 add, SDK error code).
 */
public class SeriesNumSearchActivity extends RootActivity {
    /**
     * MSG_STATUS carries the status in arg1. MSG_ERROR carries the step in arg1 and the SDK error
     * code in arg2.
     */
    static final int MSG_STATUS = 1, MSG_ERROR = 2;

    EZOpenSDK sdk;
    String deviceSerial;
    String verifyCode;
    CameraInfo cameraInfo;
    /**
     * While this is true, later add errors are ignored, so at most one failure dialog is opened by
     * onError.
     */
    boolean clearFlag;

    private TextView statusText;

    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_STATUS) {
                onStatus(msg.arg1);
            } else {
                onError(msg.arg1, msg.arg2);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.series_num_search_page);
        sdk = EZOpenSDK.getInstance();
        statusText = (TextView) findViewById(R.id.search_status_tv);
        findViewById(R.id.btn_back).setOnClickListener(new SeriesNumBackListener(this));
        // A missing extra gives null, which checkSerialNo rejects with a toast; no probe then
        // starts and the screen stays idle.
        deviceSerial = getIntent().getStringExtra("SerialNo");
        verifyCode = getIntent().getStringExtra("very_code");
        if (checkSerialNo(deviceSerial)) {
            new ProbeDeviceThread(this, deviceSerial).start();
        }
    }

    /** A serial is 9 letters or digits. */
    boolean checkSerialNo(String serial) {
        // The serial must be exactly nine ASCII letters or digits: "ABC123456" passes, while
        // "ABC12345" (eight characters) and "ABC-12345" fail.
        if (serial == null || !serial.matches("[A-Za-z0-9]{9}")) {
            showToast(R.string.serial_number_error);
            return false;
        }
        return true;
    }

    /** A verification code is 6 letters or digits. */
    boolean checkSerialNoCode(String code) {
        // The code must be exactly six letters or digits: "AB12CD" passes, and "12345" fails and
        // shows the verify_code_error toast.
        if (code == null || !code.matches("[A-Za-z0-9]{6}")) {
            showToast(R.string.verify_code_error);
            return false;
        }
        return true;
    }

    void notifyStatus(int status) {
        handler.obtainMessage(MSG_STATUS, status, 0).sendToTarget();
    }

    void notifyError(int step, int errorCode) {
        handler.obtainMessage(MSG_ERROR, step, errorCode).sendToTarget();
    }

    void startSearch() {
        new AddDeviceThread(this).start();
    }

    void retryWithCode() {
        showCodeDialog();
    }

    void retryWithoutCode() {
        // The stored code is cleared before a new AddDeviceThread starts.
        verifyCode = null;
        startSearch();
    }

    private void onStatus(int status) {
        if (status == 1) {
            // A null cameraInfo counts as not added, so the serial is shown and the code dialog
            // opens.
            if (cameraInfo != null && cameraInfo.isAdded()) {
                statusText.setText(R.string.added_by_me);
            } else {
                statusText.setText(deviceSerial);
                showCodeDialog();
            }
        } else if (status == 10) {
            statusText.setText(R.string.add_device_success);
            sendBroadcast(new Intent("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION"));
            finish();
        }
    }

    private void onError(int step, int errorCode) {
        // Probe failures only change the status text; they open no retry dialog and do not touch
        // clearFlag.
        if (step == 0) {
            statusText.setText(buildErrorMessage(R.string.serial_number_error, getErrorStringId(errorCode)));
            return;
        }
        if (clearFlag) {
            return;
        }
        clearFlag = true;
        // The retry listener receives verifyCode as it is at the moment this dialog is built.
        new AlertDialog.Builder(this)
                .setMessage(buildErrorMessage(R.string.add_device_fail, getErrorStringId(errorCode)))
                .setPositiveButton(R.string.retry, new SeriesNumRetryListener(this, verifyCode))
                .setNeutralButton(R.string.wireless_settings, new WirelessSettingsClickListener(this))
                .setNegativeButton(android.R.string.cancel, new SeriesNumNegativeListener(this))
                .setOnCancelListener(new SeriesNumCancelListener(this))
                .show();
    }

    private void showCodeDialog() {
        EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.verify_code).setView(input)
                .setPositiveButton(android.R.string.ok, new SeriesNumAddListener(this, input))
                .setNegativeButton(android.R.string.cancel, new SeriesNumDismissListener(this))
                .show();
    }
}
