/*
 * Runs the flow for adding a multi-function control box, across two fragments and the device
 * search API. onCreate shows step 1, whose next button calls nextStep. nextStep either asks the
 * user to add a host first or shows step 2, and step 2's initView calls startSearch.
 * searchListener then picks an outcome from the result: a router dialog, a failure dialog, or, on
 * 0, marking the host connected, starting step 2's countdown and calling startSearch again. The
 * activity and step2Fragment call each other directly, so step2Fragment must be set before any
 * search or device callback arrives.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManage;
import com.zenlavex.homemate.util.MyLogger;

public class AddMultiFunctionActivity extends BaseActivity {

    private AddMultiFunctionStep1Fragment step1Fragment;
    /**
     * Stays null until nextStep builds step 2. Both searchListener and the new-device listener
     * dereference it.
     */
    AddMultiFunctionStep2Fragment step2Fragment;

    private String userTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userTel = getUserInfo().getUserTel();//手机号
        step1Fragment = new AddMultiFunctionStep1Fragment(this);
        switchContent(step1Fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1996 on request 1, from the host add screen opened by showNoHostDialog, is relayed
        // so this flow closes as well.
        if (requestCode == 1 && resultCode == 1996) {
            Intent intent = new Intent();
            setResult(1996, intent);
            finish();
        }

    }

    public void nextStep() {
        // An empty uid, as StringUtils.isEmpty judges it, is treated as no host bound yet. In that
        // case step 2, and the search it starts, are never reached.
        if (StringUtils.isEmpty(getUid(this))) {
            showNoHostDialog();
        } else {
            // Each call builds a fresh step-2 fragment and replaces the field that the search
            // callbacks use.
            step2Fragment = new AddMultiFunctionStep2Fragment(this);
            switchContent(step2Fragment);
        }
    }


    // Shows the "no host or gateway yet" dialog with an option to add a host
    private void showNoHostDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("无法添加设备");
        builder.setMessage("您还没有添加主机或网关");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("去添加", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(AddMultiFunctionActivity.this, AddSmartHostActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // Non-cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    // Shows the "host and phone not on the same router" dialog, then closes
    void showRouterDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("无法添加设备");
        builder.setMessage("请确认主机与手机连接是否在相同路由器上");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
               AddMultiFunctionActivity.this.finish();
            }
        });
        // Non-cancelable, so the only way out is the confirm button, which finishes this activity.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Shows a progress dialog, starts the search, and subscribes to new-device reports. Each
     * reported device goes to step2Fragment.setCancelTxt, so step2Fragment must already have been
     * built by nextStep.
     */
    public void startSearch() {
        showProgress("搜索附近设备...");
        // The true flag starts the search, and cancelSearch sends the same call with false. The
        // phone number and the current family id go with the request, and the result arrives in
        // searchListener.
        DeviceApi.searchDevice(getUserInfo().getTel(), FamilyManage.getCurrentFamilyId(), true, searchListener);
        // Subscribing with true turns on new-device reports. onNewCamera is empty, so camera
        // reports change nothing on screen.
        DeviceApi.newDeviceReport(true, new OnNewDeviceListener() {

            @Override
            public void onNewDevice(Device device) {
                MyLogger.jLog().d(device);
                // Each reported device raises step 2's device count and switches its button label
                // to 完成.
                step2Fragment.setCancelTxt();
            }

            @Override
            public void onNewCamera(CameraInfo info) {

            }
        });
    }

    /**
     * Stops the search. The result is logged and closes the progress dialog.
     */
    public void cancelSearch() {
        showProgress("取消搜索附近设备...");
        LogUtils.i("---" + getUid(this));
        // The result goes to cancelListener, which only logs and closes the progress dialog
        // without reading any result code.
        DeviceApi.searchDevice(getUserInfo().getTel(), FamilyManage.getCurrentFamilyId(), false, cancelListener);
    }

    private BaseResultListener searchListener = new BaseResultListener() {

        @Override
        public void onResultReturn(BaseEvent event) {
            LogUtils.i(event.getResult() + "----" + event.getUid() + "-----" + getUid(AddMultiFunctionActivity.this));

            // The progress dialog from startSearch is closed before branching, whatever the
            // result.
            dismissProgress();
            // Only 349, 1 and 0 are handled. Any other result just closes the progress dialog and
            // leaves step 2 as it is.
            if (event.getResult() == 349) {
                showRouterDialog();
            } else if (event.getResult() == 1) {
                showFailureDialog();
            } else if (event.getResult() == 0) {
                // On 0 the host label is updated, the countdown starts and startSearch runs again,
                // which shows a new progress dialog and adds another report subscription. Because
                // CountDownTimer.start restarts from full length, each 0 result resets the
                // countdown.
                step2Fragment.showHostConnected();
                step2Fragment.startCountdown();
                startSearch();
            }
        }
    };
    private BaseResultListener cancelListener = new BaseResultListener() {

        @Override
        public void onResultReturn(BaseEvent event) {
            LogUtils.i("已取消-----");
            dismissProgress();
        }

    };

    // Shows the "operation failed" dialog, then closes
    void showFailureDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("操作失败");
        builder.setMessage("1.请确认主机已连通电源\n2.请确认主机与手机连接到相同路由器");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AddMultiFunctionActivity.this.finish();
            }
        });
        // Non-cancelable, and the only button finishes the activity, so this dialog always ends
        // the flow.
        builder.setCancelable(false);
        builder.create().show();
    }

    private LoadingDialog progressDialog;

    /**
     * str is not shown. Each call creates a new dialog and replaces the reference, so dismissProgress can
     * only dismiss the latest one.
     */
    public void showProgress(String str) {
        // Uses a translucent theme without a title bar. Being non-cancelable, it ignores back
        // presses and closes only through dismissProgress.
        progressDialog = new LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgress() {
        // The guard makes the call do nothing before any showProgress, or once the dialog is
        // already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
