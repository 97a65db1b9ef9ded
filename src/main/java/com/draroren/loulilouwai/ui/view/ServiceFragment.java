/*
 * Shows the service screen's nine tiles and sends each tap to a screen chosen from the user id,
 * the global village id and account fields such as relate link count, relate info id, user status
 * and bind flag. The smart home tile chains an optional bind request, a UserApi password login and
 * a progress dialog; cancelling that dialog sets a flag that stops navigation when the login
 * returns. Any screen started for a result comes back through onActivityResult. That method fires
 * two door requests, whose parsed results are written to the "doorinfo" preferences, and refreshes
 * user info for logged-in users. Views are bound in onActivityCreated, after onCreateView has
 * inflated them, so the tiles have listeners before any tap can reach onClick.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.DoorEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ez.ui.EZDeviceMainActivity;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;
import com.zenlavex.homemate.api.UserApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务
 */
@SuppressLint("ValidFragment")
public class ServiceFragment extends BaseFragment {
    /**
     * Filled by bindViews and given this fragment as click listener in setClickListeners; onClick
     * tells them apart only by view id.
     */
    private LinearLayout convenienceLayout, livingSmallSenseLayout, userActivityLayout, supermarketLayout,
            goodsLayout, accessControlLayout, smartHomeLayout, parkingLockLayout, smartSecurityLayout;

    /**
     * Replaced by a new dialog on each showProgress call, so dismissProgress only ever closes the
     * most recent one.
     */
    private LoadingDialog progressDialog;
    //是否被取消
    private boolean dialogCanceled = false;

    /**
     * Sets nothing itself, yet nearly every navigation, dialog and request below reads
     * hostActivity.
     */
    public ServiceFragment() {
    }

    /**
     * The activity kept here serves as the context for intents, dialogs, preferences and user
     * lookups throughout the fragment.
     */
    public ServiceFragment(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call's return value is discarded; only the inflated service layout is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means layout params on the XML root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.service_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() in bindViews is non-null; bindViews must come
        // before setClickListeners because the listeners are set on the fields it fills.
        super.onActivityCreated(savedInstanceState);
        setTitle("服务");
        bindViews();
        setClickListeners();
    }

    /**
     * 初始化View
     */
    private void bindViews() {
        // Returns the view inflated in onCreateView.
        View view = getView();
        convenienceLayout = (LinearLayout) view.findViewById(R.id.service_layout_convenience);
        livingSmallSenseLayout = (LinearLayout) view.findViewById(R.id.service_layout_living_small_sense);
        userActivityLayout = (LinearLayout) view.findViewById(R.id.service_layout_user_activity);
        supermarketLayout = (LinearLayout) view.findViewById(R.id.service_layout_supermarket);
        goodsLayout = (LinearLayout) view.findViewById(R.id.service_layout_goods);
        accessControlLayout = (LinearLayout) view.findViewById(R.id.service_layout_access_control);
        smartHomeLayout = (LinearLayout) view.findViewById(R.id.service_layout_smart_home);
        parkingLockLayout = (LinearLayout) view.findViewById(R.id.service_layout_parking_lock);
        smartSecurityLayout = (LinearLayout) view.findViewById(R.id.service_layout_smart_security);
    }

    /**
     * 设置监听器
     */
    private void setClickListeners() {
        // Registering the fragment itself routes every tile tap to onClick below.
        convenienceLayout.setOnClickListener(this);
        livingSmallSenseLayout.setOnClickListener(this);
        userActivityLayout.setOnClickListener(this);
        supermarketLayout.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
        accessControlLayout.setOnClickListener(this);
        smartHomeLayout.setOnClickListener(this);
        parkingLockLayout.setOnClickListener(this);
        smartSecurityLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the switch then acts only on the nine tile ids.
        super.onClick(v);
        switch (v.getId()) {
            // A guest (empty user id) without a village goes to village setup, and with one goes
            // to the web page. A logged-in user with a village goes to the web page; without one,
            // a positive relate link count opens cell switching, otherwise village setup. Example:
            // logged-in, no village, count "3" gives SwitchCellActivity.
            case R.id.service_layout_convenience://便民
                /*判断是否是游客*/
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {/*游客*/
                    if (StringUtils.isEmpty(GlobalConstants.villageId)) {/*游客且未设置小区*/
                        Intent intent = new Intent(hostActivity, SetVillageActivity.class);
                        // Request code 2015 still lands in onActivityResult, which refreshes door
                        // data whatever the code or result.
                        startActivityForResult(intent, 2015);
                    } else {/*游客且已设置小区*/
                        // The guest branch passes an empty "flag" extra, while the logged-in
                        // branch below omits it.
                        Intent intent = new Intent(hostActivity, WebViewActivity.class);
                        String url_string = "https://api.example/app/index.php?s=/Jmobile/YellowPage/index";
                        intent.putExtra("url", url_string);
                        intent.putExtra("title", "便民服务簿");
                        intent.putExtra("name", "便民服务簿");
                        intent.putExtra("summary", "立即查看");
                        intent.putExtra("flag", "");
                        startActivityForResult(intent, 1);
                    }
                } else {/*非游客*/
                    if (!StringUtils.isEmpty(GlobalConstants.villageId)) {/*非游客且一设置小区*/
                        Intent intent = new Intent(hostActivity, WebViewActivity.class);
                        String url_string = "https://api.example/app/index.php?s=/Jmobile/YellowPage/index";
                        intent.putExtra("url", url_string);
                        intent.putExtra("title", "便民服务簿");
                        intent.putExtra("name", "便民服务簿");
                        intent.putExtra("summary", "立即查看");
                        startActivityForResult(intent, 1);
                    } else if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity)
                            .getRelateLinkNum()) > 0) {
                        // Reached only when the relate link count is non-empty and parses to a
                        // value above zero.
                        Intent intent = new Intent(hostActivity, SwitchCellActivity.class);
                        startActivityForResult(intent, 2015);
                    } else {
                        Intent intent = new Intent(hostActivity, SetVillageActivity.class);
                        startActivityForResult(intent, 2015);
                    }
                }
                break;
            // Uses the same routing as the convenience tile, with a different page URL and title;
            // here both web branches pass the empty "flag" extra.
            case R.id.service_layout_living_small_sense://生活小常识
                /*判断是否是游客*/
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {/*游客*/
                    if (StringUtils.isEmpty(GlobalConstants.villageId)) {/*游客且未设置小区*/
                        Intent intent = new Intent(hostActivity, SetVillageActivity.class);
                        startActivityForResult(intent, 2015);
                    } else {/*游客且已设置小区*/
                        Intent intent = new Intent(hostActivity, WebViewActivity.class);
                        String url_string = "https://api.example/app/index.php?s=/Jmobile/AdvDetail/lists";
                        intent.putExtra("url", url_string);
                        intent.putExtra("title", "生活小常识");
                        intent.putExtra("name", "生活小常识");
                        intent.putExtra("summary", "立即查看");
                        intent.putExtra("flag", "");
                        startActivityForResult(intent, 1);
                    }
                } else {/*非游客*/
                    if (!StringUtils.isEmpty(GlobalConstants.villageId)) {/*非游客且一设置小区*/
                        Intent intent = new Intent(hostActivity, WebViewActivity.class);
                        String url_string = "https://api.example/app/index.php?s=/Jmobile/AdvDetail/lists";
                        intent.putExtra("url", url_string);
                        intent.putExtra("title", "生活小常识");
                        intent.putExtra("name", "生活小常识");
                        intent.putExtra("summary", "立即查看");
                        intent.putExtra("flag", "");
                        startActivityForResult(intent, 1);
                    } else if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity)
                            .getRelateLinkNum()) > 0) {
                        Intent intent = new Intent(hostActivity, SwitchCellActivity.class);
                        startActivityForResult(intent, 2015);
                    } else {
                        Intent intent = new Intent(hostActivity, SetVillageActivity.class);
                        startActivityForResult(intent, 2015);
                    }
                }
                break;
            // Uses the same guest and village routing, with YiGongYiActivity as the destination in
            // both cases where a village is set.
            case R.id.service_layout_user_activity://用户活动
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {/*游客*/
                    if (StringUtils.isEmpty(GlobalConstants.villageId)) {/*游客且未设置小区*/
                        Intent intent = new Intent(hostActivity, SetVillageActivity.class);
                        startActivityForResult(intent, 2015);
                    } else {/*游客且已设置小区*/
                        Intent intent = new Intent(hostActivity, YiGongYiActivity.class);
                        startActivityForResult(intent, 2015);
                    }
                } else {/*非游客*/
                    if (!StringUtils.isEmpty(GlobalConstants.villageId)) {/*非游客且一设置小区*/
                        Intent intent = new Intent(hostActivity, YiGongYiActivity.class);
                        startActivityForResult(intent, 2015);
                    } else if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity)
                            .getRelateLinkNum()) > 0) {
                        Intent intent = new Intent(hostActivity, SwitchCellActivity.class);
                        startActivityForResult(intent, 2015);
                    } else {
                        Intent intent = new Intent(hostActivity, SetVillageActivity.class);
                        startActivityForResult(intent, 2015);
                    }
                }
                break;
            case R.id.service_layout_supermarket://超市
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {/*游客*/
                    if (StringUtils.isEmpty(GlobalConstants.villageId)) {/*游客且未设置小区*/
                        Intent intent = new Intent(hostActivity, SetVillageActivity.class);
                        startActivityForResult(intent, 2015);
                    } else {/*游客且已设置小区*/
                        Intent intent = new Intent(hostActivity, ProSuperNewHomeActivity.class);
                        startActivityForResult(intent, 2015);
                    }
                } else {/*非游客*/
                    if (!StringUtils.isEmpty(GlobalConstants.villageId)) {/*非游客且一设置小区*/
                        Intent intent = new Intent(hostActivity, ProSuperNewHomeActivity.class);
                        startActivity(intent);
                    } else if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity)
                            .getRelateLinkNum()) > 0) {
                        Intent intent = new Intent(hostActivity, SwitchCellActivity.class);
                        startActivityForResult(intent, 2015);
                    } else {
                        Intent intent = new Intent(hostActivity, SetVillageActivity.class);
                        startActivityForResult(intent, 2015);
                    }
                }
                break;
            // Both branches that open GoodsAcitivty use startActivity, so only the village setup
            // and cell switching paths report back.
            case R.id.service_layout_goods://物品
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {/*游客*/
                    if (StringUtils.isEmpty(GlobalConstants.villageId)) {/*游客且未设置小区*/
                        Intent intent = new Intent(hostActivity, SetVillageActivity.class);
                        startActivityForResult(intent, 2015);
                    } else {/*游客且已设置小区*/
                        Intent intent = new Intent(hostActivity, GoodsAcitivty.class);
                        startActivity(intent);
                    }
                } else {/*非游客*/
                    if (!StringUtils.isEmpty(GlobalConstants.villageId)) {/*非游客且一设置小区*/
                        Intent intent = new Intent(hostActivity, GoodsAcitivty.class);
                        startActivity(intent);
                    } else if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity)
                            .getRelateLinkNum()) > 0) {
                        Intent intent = new Intent(hostActivity, SwitchCellActivity.class);
                        startActivityForResult(intent, 2015);
                    } else {
                        Intent intent = new Intent(hostActivity, SetVillageActivity.class);
                        startActivityForResult(intent, 2015);
                    }
                }
                break;
            // After the login check, the relate info id decides the path. Status "1" with an id
            // above zero opens entry directly. Any other status with an id above zero opens owner
            // authentication. An id of zero or less, or an empty id, opens add house. Example:
            // relate "12" with status "0" gives OwnerAauthenticationActivity with the room and
            // relate ids.
            case R.id.service_layout_access_control://无感出入
                /*判断是否是游客，游客跳转登录页面*/
                if (!checkLoginRequired()) {
                    String relate = loadUserEntity(hostActivity).getRelateInfoId();
                    if (!StringUtils.isEmpty(relate)) {
                        int relateInfoId = Integer.valueOf(relate);
                        if ("1".equals(loadUserEntity(hostActivity).getUserStatus()) && relateInfoId > 0) {
                            // The user info refresh is started and the entry screen opens at once,
                            // without waiting for it.
                            getUserInfo(hostActivity);
                            Intent intent = new Intent(hostActivity, NoCardEntryActivity.class);
                            startActivity(intent);
                        } else if (!"1".equals(loadUserEntity(hostActivity).getUserStatus()) && relateInfoId > 0) {
                            Intent intent = new Intent(hostActivity, OwnerAauthenticationActivity.class);
                            intent.putExtra("room_id", loadUserEntity(hostActivity).getRoomId());
                            intent.putExtra("link_relate_id", loadUserEntity(hostActivity).getRelateInfoId());
                            startActivityForResult(intent, 2015);
                        } else {
                            // Covers a parsed relate id of zero or below; the "AccessControl" type
                            // matches the empty-id case below.
                            Intent intent = new Intent(hostActivity, SwitchCellAddHouseActivity.class);
                            intent.putExtra("type", "AccessControl");
                            startActivityForResult(intent, 2015);
                        }
                    } else {
                        Intent intent = new Intent(hostActivity, SwitchCellAddHouseActivity.class);
                        intent.putExtra("type", "AccessControl");
                        startActivityForResult(intent, 2015);
                    }
                }
                break;
            // A bound account logs in straight away under a progress dialog; an unbound one is
            // first offered automatic binding through showBindDialog.
            case R.id.service_layout_smart_home://智能家居
                /*判断是否是游客，游客跳转登录页面*/
                if (!checkLoginRequired()) {
                    /*先判是否绑定过欧瑞博服务器账户*/
                    if (loadUserEntity(hostActivity).getIsBind()) {/*已绑定*/
                        // The dialog must be shown before login starts, because each outcome in
                        // the login callback dismisses it.
                        showProgress("连接中");
                        loginByPassword();
                    } else {/*未绑定*/
                        showBindDialog();
                    }
                }
                break;
            case R.id.service_layout_parking_lock://无忧停车
                // The Bluetooth LE check comes before the login check, so a device without it
                // shows the message even to a guest.
                if (!hostActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    homeTell(hostActivity, "您的手机不支持该功能");
                } else {
                    /*判断是否是游客，游客跳转登录页面*/
                    if (!checkLoginRequired()) {
                        Intent intent = new Intent(hostActivity, ParkingActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case R.id.service_layout_smart_security://智能安防
                /*判断是否是游客，游客跳转登录页面*/
                if (!checkLoginRequired()) {
                    /*打开智能安防*/
                    requestEzAccessToken();
                }
                break;
        }
    }

    /**
     * 判断是否需要登录
     *
     * @return 是否进入登录页面
     */
    private boolean checkLoginRequired() {
        // Returns true after opening the login screen so the caller skips the tile's action; false
        // means a user id is present.
        if (isUserIdEmpty()) {
            startActivity(new Intent(hostActivity, LoginActivity.class));
            return true;
        }
        return false;
    }

    public void showProgress(String message) {
        // The dialog is cancelable, so pressing back while connecting sets dialogCanceled through
        // the listener.
        progressDialog = new LoadingDialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Read by the login callback: when set, a successful login is not followed by
                // navigation.
                dialogCanceled = true;
            }
        });
        progressDialog.show();
    }

    public void dismissProgress() {
        // The null check covers a call made before showProgress has ever run.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 用密码登录
     */
    private void loginByPassword() {
        // Logs in with the user's phone number and the "password" entry of getOriboAccount(), cast
        // to String; the result arrives asynchronously in onResultReturn.
        UserApi.loginByMd5Password(loadUserEntity(hostActivity).getUserTel(), (String) getOriboAccount().get("password"), new
                BaseResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        LogUtils.d(event.getResult() + "---------" + event.getUid());
                        // Result 0 continues to the device screen, 12 opens the password error
                        // dialog, and any other value shows a failure toast; all three dismiss the
                        // progress dialog first.
                        if (event.getResult() == 0) {
                            dismissProgress();
                            // The flag is consumed once, so the next login attempt navigates
                            // normally.
                            if (dialogCanceled) {
                                dialogCanceled = false;
                            } else {
                                // Saves the first hub uid of the current family; a null or empty
                                // list skips the save, but the device screen still opens.
                                List<String> uid = FamilyManage.getFamilyHubUids(FamilyManage.getCurrentFamilyId());
                                if (uid != null && uid.size() > 0) {
                                    saveUid(uid.get(0), hostActivity);
                                }
                                Intent intent = new Intent(hostActivity, MySmartDeviceActivity.class);
                                startActivityForResult(intent, 1);
                            }
                        } else if (event.getResult() == 12) {
                            dismissProgress();
                            showPasswordErrorDialog();
                        } else {
                            dismissProgress();
                            ServiceFragment.this.showToast("请求失败", hostActivity);
                        }
                    }
                });
    }

    /**
     * 显示密码错误提示框
     */
    private void showPasswordErrorDialog() {
        // Offers a single positive button that leads to manual password entry; dismissing the
        // dialog otherwise does nothing further.
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("密码错误");
        builder.setMessage("您的手机之前已经注册过欧瑞博帐号且密码与邻家社区不一致!!!");
        builder.setPositiveButton("手动输入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent oriverIntent = new Intent(hostActivity, OriverPwdActivity.class);
                dialog.dismiss();
                startActivity(oriverIntent);
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * 显示绑定欧瑞博服务器账号的提示框
     */
    private void showBindDialog() {
        // Offers automatic binding; the positive button starts bindZenlavex, and cancelling leaves
        // the account unbound.
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("提示");
        builder.setMessage("您的帐号尚未绑定欧瑞博帐号");
        builder.setPositiveButton("自动绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bindZenlavex();
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * 与欧瑞博服务器绑定
     */
    private void bindZenlavex() {
        // Posts only the user id; LoginRequest handles the reply and goes on to the password login
        // when it succeeds.
        Map<String, String> params = new HashMap<>();
        LoginRequest request = new LoginRequest(hostActivity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        request.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Register/handleRegisterZenlavex", params);
    }

    /**
     * 绑定请求
     */
    private class LoginRequest extends ApiRequest<String> {

        /**
         * The label, cancel and first-post arguments are passed unchanged to ApiRequest.
         */
        public LoginRequest(Activity activity, String label, boolean cancel, boolean firstPost) {
            super(activity, label, cancel, firstPost);
        }

        @Override
        public String parJson(JSONObject data) {
            // Returns the "info" string; if it is missing, lastError is set and null is returned,
            // so onSuccess shows the error toast instead of logging in.
            String msg = null;
            try {
                msg = data.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                return msg;
            }
            return msg;
        }

        @Override
        public void onSuccess(String data) {
            // lastError is checked before data, and a null result without an error does nothing.
            if (lastError != null) {
                ServiceFragment.this.showToast(lastError.getMessage(), activity);
            } else if (data != null) {
                showProgress("连接中");
                loginByPassword();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Shows the request error's message; no login is attempted.
            ServiceFragment.this.showToast(error.getMessage(), activity);
        }
    }

    @Override
    protected void onEzTokenReady() {
        // Request code 2016 also lands in onActivityResult and triggers the door refresh there.
        Intent intent = new Intent(getActivity(), EZDeviceMainActivity.class);
        startActivityForResult(intent, 2016);
    }

    /**
     * 门禁
     */
    public void getDoorInfoTask() {
        // The same user id is sent under both the user_uid and user_id keys.
        Map<String, String> params = new HashMap<>();
        params.put("user_uid", loadUserEntity(hostActivity).getUserId());
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        DoorListRequest request = new DoorListRequest(hostActivity, getString(R.string.please_wait_a_latter), true, false);
        request.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Equipment/lists", params);
    }

    /**
     * 请求门禁列表
     */
    private class DoorListRequest extends ApiRequest<List<DoorEntity>> {

        public DoorListRequest(Activity activity, String label, boolean cancel, boolean firstPost) {
            super(activity, label, cancel, firstPost);
        }

        @Override
        public List<DoorEntity> parJson(JSONObject data) {
            // The list is never null. A JSONException stops the loop but keeps the entries added
            // before it. Example: three entries where the second lacks door_name leaves a list
            // with only the first.
            List<DoorEntity> doorInfoLists = new ArrayList<>();
            try {
                JSONArray dataJSONArray = data.getJSONArray("data");
                for (int i = 0; i < dataJSONArray.length(); i++) {
                    JSONObject object = dataJSONArray.getJSONObject(i);
                    DoorEntity doorEntity = new DoorEntity();
                    doorEntity.setId(object.getString("id"));
                    doorEntity.setName(object.getString("door_name"));
                    doorEntity.setDevice(object.getString("equipment_num"));
                    doorInfoLists.add(doorEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return doorInfoLists;
        }

        @Override
        public void onSuccess(List<DoorEntity> data) {
            // Both branches do the same thing; saveDoorInfo stores a count of 0 for null.
            if (data != null) {
                saveDoorInfo(data);
            } else {
                saveDoorInfo(data);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            saveDoorMessage(error.getMessage());
        }
    }

    /**
     * 保存数据
     *
     * @param doorInfoLists 门禁列表
     */
    private void saveDoorInfo(List<DoorEntity> doorInfoLists) {
        // Stores the layout num, device0..device(num-1) and name0..name(num-1). Each put commits
        // on its own. Keys at index num and above are not removed, so num is the only bound on
        // valid entries.
        SharedPreferences sharedPreferences = hostActivity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE);
        if (doorInfoLists == null) {
            sharedPreferences.edit().putInt("num", 0).commit();
        } else {
            sharedPreferences.edit().putInt("num", doorInfoLists.size()).commit();
            for (int i = 0; i < doorInfoLists.size(); i++) {
                sharedPreferences.edit().putString("device" + i, doorInfoLists.get(i).getDevice()).commit();
                sharedPreferences.edit().putString("name" + i, doorInfoLists.get(i).getName()).commit();
            }
        }
    }

    private void saveDoorMessage(String msg) {
        // Zeroes the count and stores the error text under "msg"; existing device and name keys
        // stay in place.
        SharedPreferences sharedPreferences = hostActivity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("num", 0).commit();
        sharedPreferences.edit().putString("msg", msg).commit();
    }

    /**
     * 编码
     */
    public void getDoorTypeTask() {
        // Sends the same two user id keys as getDoorInfoTask.
        Map<String, String> params = new HashMap<>();
        params.put("user_uid", loadUserEntity(hostActivity).getUserId());
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        DoorTypeRequest request = new DoorTypeRequest(hostActivity, getString(R.string.please_wait_a_latter), true, false);
        request.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Equipment/getEquipment", params);
    }

    private class DoorTypeRequest extends ApiRequest<String> {
        public DoorTypeRequest(Activity activity, String label, boolean cancel, boolean firstPost) {
            super(activity, label, cancel, firstPost);
        }

        @Override
        public String parJson(JSONObject data) {
            // Reads equipment_mark from the "data" object; on a parse error it returns null and
            // sets lastError.
            String doortype = null;
            try {
                doortype = data.getJSONObject("data").getString("equipment_mark");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return doortype;
        }

        @Override
        public void onSuccess(String data) {
            // A null type is not stored, so any previously saved door_type remains.
            if (data != null) {
                saveDoorType(data);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // A failed request stores "0" as the door type.
            saveDoorType("0");
        }
    }

    /**
     * @param type 信息
     */
    private void saveDoorType(String type) {
        // Writes to the same "doorinfo" file used by the door list, under the key door_type.
        hostActivity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE).edit().putString("door_type", type).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code and result, so each return fires both door requests; user
        // info is refreshed only when a user id exists.
        super.onActivityResult(requestCode, resultCode, data);
        getDoorInfoTask();
        getDoorTypeTask();
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            getUserInfo(hostActivity);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // whiteStatusBar is set before setStatusBar so the call applies it each time the hidden
        // state changes.
        super.onHiddenChanged(hidden);
        whiteStatusBar = true;
        setStatusBar();
    }
}
