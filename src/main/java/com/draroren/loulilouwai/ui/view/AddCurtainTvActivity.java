/*
 * Runs the two-step flow for adding a curtain motor: step 1 is a static page, and step 2 searches
 * for devices through the host. nextStep moves to step 2 only when getUid returns a non-empty host
 * id; otherwise it offers to add a host first. Step 2 calls startSearch, and searchListener maps
 * the result code to a router dialog (349), a failure dialog (1), or, on 0, the connected state
 * with the countdown and another search. Each newly reported device updates step 2's status text.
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

/**
 * 添加窗帘电机
 *
 */
public class AddCurtainTvActivity extends BaseActivity {

    private AddCurtainTvStep1Fragment step1Fragment;
    /**
     * Package-visible and null until nextStep succeeds; searchListener and the new-device listener
     * both call into it.
     */
    AddCurtainTvStep2Fragment step2Fragment;
    private LoadingDialog loadingDialog;
    private String userTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userTel = getUserInfo().getUserTel();
        // The flow always starts at step 1. Step 2 is created only in nextStep.
        step1Fragment = new AddCurtainTvStep1Fragment(this);
        switchContent(step1Fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Request code 1 comes only from the "去添加" button. When the host-adding screen
                // returns 1996, this activity passes that result on to its own caller and ends the
                // flow. Any other result leaves the user on the current step.
                if (resultCode == 1996) {
                    setResult(1996, new Intent());
                    finish();
                }
                break;

            default:
                break;
        }
    }

    void showNoHostDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
                Intent intent = new Intent(AddCurtainTvActivity.this, AddSmartHostActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        // Not cancelable, so the user must choose one of the two buttons.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    void showRouterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("无法添加设备");
        builder.setMessage("请确认主机与手机连接是否在相同路由器上");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The flow cannot continue without a reachable host, so confirming closes the
                // whole activity.
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    public void nextStep() {
        if (StringUtils.isEmpty(getUid(this))) {
            showNoHostDialog();
        } else {
            step2Fragment = new AddCurtainTvStep2Fragment(this);
            switchContent(step2Fragment);
        }
    }

    private BaseResultListener searchListener = new BaseResultListener() {
        @Override
        public void onResultReturn(BaseEvent baseEvent) {
            LogUtils.i(baseEvent.getResult() + "----" + baseEvent.getUid() + "-----" + getUid(AddCurtainTvActivity.this));
            // The progress dialog from startSearch is dismissed for every result; codes other than
            // 349, 1 and 0 do nothing more.
            dismissProgress();
            if (baseEvent.getResult() == 349) {
                showRouterDialog();
            } else if (baseEvent.getResult() == 1) {
                showFailureDialog();
            } else if (baseEvent.getResult() == 0) {
                // step2Fragment is set in nextStep before any search can start, because searches
                // begin from step 2.
                step2Fragment.showHostConnected();
                step2Fragment.startCountdown();
                // Searching again shows a new progress dialog and registers the listeners again,
                // so each further result 0 runs this branch once more.
                startSearch();
            }
        }
    };

    public void startSearch() {
        showProgress("搜索附近设备...");
        // true starts a search, and cancelSearch passes false with cancelListener. Both calls use
        // the user's phone number and the current family id.
        DeviceApi.searchDevice(getUserInfo().getTel(), FamilyManage.getCurrentFamilyId(), true, searchListener);
        // Registered on every startSearch call. Each reported device makes step 2 switch its
        // button to "完成" and count one more device.
        DeviceApi.newDeviceReport(true, new OnNewDeviceListener() {
            @Override
            public void onNewDevice(Device device) {
                MyLogger.jLog().d(device);
                step2Fragment.setCancelTxt();
            }

            // Cameras reported here are ignored by this flow.
            @Override
            public void onNewCamera(CameraInfo cameraInfo) {

            }
        });
    }

    public void cancelSearch() {
        showProgress("取消搜索附近设备...");
        LogUtils.i("---" + getUid(this));
        // cancelListener only logs the reply.
        DeviceApi.searchDevice(getUserInfo().getTel(), FamilyManage.getCurrentFamilyId(), false, cancelListener);
    }

    void showFailureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("操作失败");
        builder.setMessage("1.请确认主机已连通电源\n2.请确认主机与手机连接到相同路由器");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button closes the flow; the dialog goes away with the activity.
                finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private BaseResultListener cancelListener = new BaseResultListener() {
        @Override
        public void onResultReturn(BaseEvent baseEvent) {
            LogUtils.i("已取消-----");
        }
    };

    public void showProgress(String msg) {
        // Each call creates a new dialog and overwrites the field, so dismissProgress acts only on
        // the latest one.
        loadingDialog = new LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // The dialog cannot be cancelled, so the user cannot close it with Back. It goes away only
        // when dismissProgress runs after a search result.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void dismissProgress() {
        // dismissProgress can run before showProgress has ever created a dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
