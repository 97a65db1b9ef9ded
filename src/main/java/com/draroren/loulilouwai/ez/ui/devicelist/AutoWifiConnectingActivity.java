/*
 * Drives adding a camera after Wi-Fi setup. Entering status 100 posts a 60-second register timeout
 * on the handler and schedules a 120-second overtime task on a Timer. Entering 102 starts a probe
 * thread, whose success step stops both and starts AutoWifiAddDeviceThread. setStatus and
 * reportError move results onto the UI thread, and cancelTimers stops the handler callbacks and
 * the Timer on error, cancel, probe success and destroy.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.ui.RootActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.resp.CameraInfo;

import java.util.Timer;

/**
 * Waits for a camera that was just given the Wi-Fi settings ("wifi_ssid") to register, probes it
 * and adds it to the account. Statuses: 100 registering, 102 registered, 10 added.
 */
public class AutoWifiConnectingActivity extends RootActivity {
    static final int MAX_RETRY_COUNT = 3;
    static final int STATUS_REGISTING = 100, STATUS_REGISTED = 102, STATUS_ADDED = 10;
    /**
     * 60 × 1000 = 60,000 ms for the register timeout; the overtime task gets twice that, 120,000
     * ms.
     */
    private static final long REGISTER_TIMEOUT = 60 * 1000;

    EZOpenSDK sdk;
    String deviceSerial;
    String verifyCode;
    String wifiName;
    CameraInfo cameraInfo;
    boolean isRegistered;
    boolean timeoutFired;
    long statusTime;
    /**
     * Written by probeDevice on failure and by reportError, so it holds the most recent error
     * code.
     */
    int lastError;

    /**
     * Built during construction on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    private final AutoWifiOwner owner = new AutoWifiOwner(this);
    /**
     * A java.util.Timer runs its task on its own background thread, not the UI thread.
     */
    private Timer overtimeTimer;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_connecting);
        statusText = (TextView) findViewById(R.id.tvStatus);
        sdk = EZOpenSDK.getInstance();
        deviceSerial = getIntent().getStringExtra("SerialNo");
        verifyCode = getIntent().getStringExtra("very_code");
        wifiName = getIntent().getStringExtra("wifi_ssid");
        // statusText must already be set at this point, because changeStatus writes to it straight
        // away.
        changeStatus(STATUS_REGISTING);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending timeouts so that none of them fires against a destroyed activity.
        cancelTimers();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly: only the dialog's OK runs AutoWifiCancelListener, and the
        // null cancel listener just closes the dialog.
        new AlertDialog.Builder(this).setMessage(R.string.auto_wifi_cancel)
                .setPositiveButton(android.R.string.ok, new AutoWifiCancelListener(this))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    void changeStatus(int status) {
        statusTime = System.currentTimeMillis();
        if (status == STATUS_REGISTING) {
            statusText.setText(R.string.auto_wifi_registing);
            // Both timeouts start together. For example, at time t the handler timeout fires at
            // t+60 s and the Timer task at t+120 s, unless cancelTimers runs first.
            handler.postDelayed(new AutoWifiRegisterTimeoutRunnable(owner), REGISTER_TIMEOUT);
            // A new Timer is created on each entry into status 100 and replaces the field.
            overtimeTimer = new Timer();
            overtimeTimer.schedule(new AutoWifiOvertimeTask(this, new AutoWifiProbeFailRunnable(owner)), 2 * REGISTER_TIMEOUT);
        } else if (status == STATUS_REGISTED) {
            // The flag is set on the UI thread before the probe thread starts.
            isRegistered = true;
            statusText.setText(R.string.auto_wifi_registed);
            // probeDeviceInfo goes over the network, so it runs on its own thread, with one
            // runnable for success and one for failure.
            new Thread(new AutoWifiProbeStatusRunnable(owner, new Runnable() {
                @Override
                public void run() {
                    // Both timeouts are cancelled before the add step starts, so neither can
                    // report an error while the device is being added.
                    cancelTimers();
                    new AutoWifiAddDeviceThread(AutoWifiConnectingActivity.this).start();
                }
            }, new AutoWifiProbeFailRunnable(owner))).start();
        }
    }

    /** Probes the serial; 0 on success, else the SDK error code (also kept as lastError). */
    int probeDevice(String serial) {
        try {
            // On success cameraInfo is replaced and 0 is returned. On an SDK error the old
            // cameraInfo stays and the error code is returned.
            cameraInfo = sdk.probeDeviceInfo(serial);
            return 0;
        } catch (BaseException e) {
            lastError = e.getErrorCode();
            return lastError;
        }
    }

    void setStatus(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only STATUS_ADDED has an effect here; any other value posts a runnable that does
                // nothing.
                if (status == STATUS_ADDED) {
                    statusText.setText(R.string.add_device_success);
                    // The broadcast tells other screens a device was added before this screen
                    // closes.
                    sendBroadcast(new Intent("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION"));
                    finish();
                }
            }
        });
    }

    void reportError(final int step, final int errorCode) {
        // lastError is stored on the calling thread before the work moves to the UI thread.
        lastError = errorCode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showError(step, errorCode);
            }
        });
    }

    void showError(int step, int errorCode) {
        // Timers are stopped first, so a later timeout cannot overwrite the error text.
        cancelTimers();
        // The text combines the add_device_fail string with the string id that getErrorStringId
        // chooses for the code.
        statusText.setText(buildErrorMessage(R.string.add_device_fail, getErrorStringId(errorCode)));
    }

    void cancelRegistration() {
        cancelTimers();
        finish();
    }

    private void cancelTimers() {
        // A null token removes every callback and message this handler holds, including both
        // posted runnables.
        handler.removeCallbacksAndMessages(null);
        if (overtimeTimer != null) {
            overtimeTimer.cancel();
            // Clearing the field makes a second cancelTimers call skip the Timer.
            overtimeTimer = null;
        }
    }
}
