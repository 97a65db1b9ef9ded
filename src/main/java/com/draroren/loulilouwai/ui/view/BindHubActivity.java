/*
 * Finds hubs (gateways) on the local network, then lets the user bind one to the current family or
 * check its bind status. onCreate shows a loading dialog and starts a SearchGateway search. Each
 * onSearch callback closes the dialog, stops searching and fills the list through a HubAdapter.
 * onClick handles the add and status controls by view id. It reads the hub uid from the clicked
 * view's content description, shows the dialog again and closes it in the result callback. The
 * loading dialog is the one piece of state these paths share.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.ui.widget.adapter.HubAdapter;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManage;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.model.gateway.bindstatus.QueryHubBindStatus;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

public class BindHubActivity extends BaseActivity implements View.OnClickListener {
    private SearchGateway searchGateway;
    private LoadingDialog loadingDialog;
    private LinearLayout titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_hub);
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar = (LinearLayout) findViewById(R.id.ll_bar);
        // lightStatusBar is set before setStatusBar so that call sees the new value.
        lightStatusBar = true;
        setStatusBar(titleBar);
        /**
         * 初始化网关搜索,需要用到上下文
         */
        searchGateway = new SearchGateway(getApplicationContext()) {
            /**
             * 搜索回调
             * @param gatewayList 搜索到的gateway列表
             */
            @Override
            public void onSearch(List<GatewayInfo> gatewayList) {
                // Closes the dialog and stops the search, then replaces the list's adapter with
                // the hubs found so far.
                BindHubActivity.this.dismissProgress();
                searchGateway.stopSearch();
                ListView lvHubs = (ListView) BindHubActivity.this.findViewById(R.id.lv_hubs);
                lvHubs.setAdapter(new HubAdapter(gatewayList, BindHubActivity.this));
            }
        };
        // The dialog opens before the search starts and stays up until onSearch runs.
        showProgress();
        searchGateway.search();

    }
    //loading框
    public void showProgress() {
        // Each call makes a new non-cancelable dialog, and dismissProgress dismisses only the most recent
        // one. Calls should therefore be paired one show with one dismiss.
        loadingDialog = new LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Does nothing if no dialog has been shown yet or the latest one is already closed.
     */
    public void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * item子项的点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //添加/绑定主机
            case R.id.tv_addHub:
                showProgress();
                // The hub uid is taken from the clicked view's content description; appending ""
                // makes it a String, which reads "null" if none was set.
                String uid = v.getContentDescription() + "";
                DeviceApi.bindHub(FamilyManage.getCurrentFamilyId(), uid, new BaseResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        dismissProgress();
                        // Result 322 is shown as a connection timeout; any other result is shown
                        // as its raw number.
                        if (event.getResult() == 322) {
                            showToast("连接超时", BindHubActivity.this);
                        } else
                            showToast("Result：" + event.getResult(), BindHubActivity.this);
                    }
                });
                break;
            //查询主机绑定的状态
            case R.id.tv_checkHubBindStatus:
                showProgress();
                String uid1 = v.getContentDescription() + "";
                // A new QueryHubBindStatus is built for each click. The query takes a list, here
                // holding only this uid, and the listener shows a toast for each status returned.
                QueryHubBindStatus qy = new QueryHubBindStatus(getApplicationContext());
                qy.setOnQueryHubBindStatusListener(new QueryHubBindStatus.OnQueryHubBindStatusListener() {
                    @Override
                    public void onQueryHubBindStatus(int result, List<HubBindStatus> hubBindStatuses) {
                        MyLogger.debugLog().d("result:" + result + ",hubBindStatuses:" + hubBindStatuses);
                        dismissProgress();
                        // A result of 0 is the success path; the else branch logs a failure. Bind
                        // status codes 0 to 5 each map to a message, and any other code shows
                        // nothing.
                        if (result == 0) {
                            for (HubBindStatus hubStatus : hubBindStatuses) {
                                switch (hubStatus.getBindStatus()) {
                                    case 0:
                                        showToast("新主机，没有被任何家庭绑定", BindHubActivity.this);
                                        break;
                                    case 1:
                                        showToast("被其他账号的家庭绑定", BindHubActivity.this);
                                        break;
                                    case 2:
                                        showToast("被当前账号的其他家庭绑定", BindHubActivity.this);
                                        break;
                                    case 3:
                                        showToast("主机所在的家庭已被删除", BindHubActivity.this);
                                        break;
                                    case 4:
                                        showToast("当前家庭的主机", BindHubActivity.this);
                                        break;
                                    case 5:
                                        showToast("其他", BindHubActivity.this);
                                        break;
                                }
                            }
                        } else
                            MyLogger.debugLog().w("Fail to queury hub bind status");
                    }
                });
                List<String> mac = new ArrayList<String>();
                mac.add(uid1);
                // Sent only after the listener has been set on the same instance.
                qy.queryHubBindStatus(mac);
        }
    }
}
