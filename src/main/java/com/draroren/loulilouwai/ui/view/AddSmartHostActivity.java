/*
 * Hosts the steps for adding a smart host. onCreate shows step 1, whose next button calls
 * nextStep, which opens BindHubActivity. hostListener checks the gateway bind list and moves to
 * step 2 or shows a failure dialog. startSearch and cancelSearch call DeviceApi.searchDevice with
 * a true or false flag. Each listener dismisses the loading dialog, and the search and new-device
 * callbacks use step2Fragment, which only hostListener creates. A 1996 result from request code 1
 * is passed up and closes this activity.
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
import com.zenlavex.homemate.bo.GatewayBindInfo;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

public class AddSmartHostActivity extends BaseActivity {
    private AddSmartHostStep1Fragment step1Fragment;
    AddSmartHostStep2Fragment step2Fragment;

    private String userTel;
    private LoadingDialog progressDialog;

    /**
     * Success needs a non-empty list whose first entry has a non-empty uid and model "VIH001";
     * only then is step2Fragment created and shown. Any other entries are not checked.
     */
    private BaseResultListener.DataListener hostListener = new BaseResultListener.DataListener() {
        @Override
        public void onResultReturn(BaseEvent baseEvent, Object arg1) {
            LogUtils.i(baseEvent.getResult() + "----" + baseEvent.getUid());
            LogUtils.i("----" + arg1.toString());
            List<GatewayBindInfo> gatewayBindInfos = (List<GatewayBindInfo>) arg1;
            dismissProgress();
            if (null != gatewayBindInfos && gatewayBindInfos.size() >= 1
                    && !StringUtils.isEmpty(gatewayBindInfos.get(0).uid) && "VIH001".equals(gatewayBindInfos.get(0).model)) {
                LogUtils.i(gatewayBindInfos.get(0).uid + "---");
                step2Fragment = new AddSmartHostStep2Fragment(AddSmartHostActivity.this);
                switchContent(step2Fragment);
            } else {
                showFailureDialog();
            }
        }
    };
    private BaseResultListener searchListener = new BaseResultListener() {
        @Override
        public void onResultReturn(BaseEvent baseEvent) {
            LogUtils.i(baseEvent.getResult() + "----" + baseEvent.getUid());
            dismissProgress();
            // Result 1 fails the search; on result 0 startSearch is called again, so each
            // successful response issues another search with this same listener.
            if (baseEvent.getResult() == 1) {
                showFailureDialog();
            } else if (baseEvent.getResult() == 0) {
                step2Fragment.showHostAdded();
                startSearch();
            }
        }
    };
    /**
     * Cancelling only closes the loading dialog, whatever result comes back.
     */
    private BaseResultListener cancelListener = new BaseResultListener() {
        @Override
        public void onResultReturn(BaseEvent baseEvent) {
            LogUtils.i("已取消-----");
            dismissProgress();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userTel = getUserInfo().getUserTel();

        step1Fragment = new AddSmartHostStep1Fragment(AddSmartHostActivity.this);
        switchContent(step1Fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A 1996 result from request code 1 is passed up to this activity's caller with an empty
        // intent before finishing.
        if (requestCode == 1 && resultCode == 1996) {
            setResult(1996, new Intent());
            finish();
        }
    }

    public void startBind() {
        LogUtils.i("-----开始绑定主机");
    }


    public void nextStep() {
        startActivity(new Intent(this, BindHubActivity.class));

    }

    /**
     * The true flag starts a search and the new-device report; a reported device switches step 2's
     * button text through setCancelText, so step2Fragment must already exist.
     */
    public void startSearch() {
        showProgress("搜索附近设备...");
        LogUtils.i("---" + this.getUid(this));
        DeviceApi.searchDevice(userTel, this.getUid(this), true, searchListener);
        DeviceApi.newDeviceReport(true, new OnNewDeviceListener() {

            @Override
            public void onNewDevice(Device device) {
                step2Fragment.setCancelTxt();
            }

            @Override
            public void onNewCamera(CameraInfo arg0) {
            }
        });
    }

    public void cancelSearch() {
        showProgress("取消搜索附近设备...");
        LogUtils.i("---" + this.getUid(this));
        // Calls the same search API with false; cancelListener only closes the loading dialog.
        DeviceApi.searchDevice(userTel, this.getUid(this), false, cancelListener);
    }

    void showFailureDialog() {
        AlertDialog.Builder bd = new AlertDialog.Builder(this);
        bd.setTitle("操作失败");
        StringBuilder sb = new StringBuilder();
        sb.append("1.请确认主机已连通电源").append("\n");
        sb.append("2.请确认主机与手机连接到相同路由器");
        bd.setMessage(sb.toString());
        bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AddSmartHostActivity.this.finish();
            }
        });
        // The dialog cannot be dismissed by tapping outside or pressing back, so its button is the
        // only way out, and that button closes the activity.
        bd.setCancelable(false);
        bd.create().show();
    }

    public void showProgress(String str) {
        // A new dialog is created on every call, so dismissProgress only dismisses the most recent one.
        progressDialog = new LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgress() {
        // The null check covers calls made before any showProgress, and the isShowing check avoids
        // dismissing a dialog that is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
