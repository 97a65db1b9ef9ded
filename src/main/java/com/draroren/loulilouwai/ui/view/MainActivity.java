package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.DoorEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

    private boolean dialogShowing;
    private Intent serviceIntent;
    private long lastTapTime;
    private long previousTapTime;
    long lastBackPressTime = 0;
    int checkedTabId = R.id.main;
    private int lastTabId = R.id.main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startServices();
        startUpdateService();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        GlobalConstants.screenWidth = dm.widthPixels;
        GlobalConstants.screenHeight = dm.heightPixels;
        checkVersion("main");
        setOpenDoorListener();
        setTabListeners();
        showHomeTab();
        showBottom();
        RelativeLayout.LayoutParams mParam = (RelativeLayout.LayoutParams) unreadLayout.getLayoutParams();
        mParam.leftMargin = GlobalConstants.screenWidth / 5 * 4 - 85;
        unreadLayout.setLayoutParams(mParam);
        if (!StringUtils.isEmpty(getUserInfo().getUserId())) {
            getMainInfo();
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        if (!isOpened) {
            if("0".equals(getNoticeAuth(this))) {
                alertGoAppDetail(this,
                        "您尚未打开应用通知权限，会导致您不能及时收到应用推送，请前往设置-应用管理-楼里楼外-权限管理 中打开通知权限");
            }
            saveNoticeAuth(this, "1");
        } else {
            saveNoticeAuth(this, "0");
        }
    }

    public void startServices() {
        List<DoorEntity> doors = getDoor();
        if (doors != null && doors.size() > 0) {
            serviceIntent = new Intent(this, LightScreenLockService.class);
            startService(serviceIntent);
        }
    }

    private void setOpenDoorListener() {
        openDoorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(getUserInfo().getUserId())) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    String linkRelate = getUserInfo().getRelateInfoId();
                    if (!StringUtils.isEmpty(linkRelate)) {
                        int relateStatus = Integer.valueOf(linkRelate);
                        if ("1".equals(getUserInfo().getUserStatus()) && relateStatus > 0) {
                            checkPpenDoorPer();
                        } else if (!"1".equals(getUserInfo().getUserStatus()) && relateStatus > 0) {
                            Intent intent = new Intent(MainActivity.this, OwnerAauthenticationActivity.class);
                            intent.putExtra("room_id", getUserInfo().getRoomId());
                            intent.putExtra("link_relate_id", getUserInfo().getRelateInfoId());
                            startActivityForResult(intent, 2015);
                        } else {
                            Intent intent = new Intent(MainActivity.this, SwitchCellAddHouseActivity.class);
                            intent.putExtra("type", "AccessControl");
                            startActivityForResult(intent, 2015);
                        }
                    } else {
                        Intent intent = new Intent(MainActivity.this, SwitchCellAddHouseActivity.class);
                        intent.putExtra("type", "AccessControl");
                        startActivityForResult(intent, 2015);
                    }
                }
            }
        });
    }

    private void showHomeTab() {
        // each tab shows its own title bar
        titleBar.setVisibility(View.GONE);
        circleFragment = new HomeRevisionFragment(this);
        switchContent(circleFragment);
    }

    @SuppressWarnings("deprecation")
    public void checkGoodsBtn() {
        goodsTab.setChecked(true);
    }

    @SuppressWarnings("deprecation")
    public void checkLQBtn() {
        circleTab.setChecked(true);
    }

    private void setTabListeners() {
        bottomRadioGroup.setOnCheckedChangeListener(this);
        circleTab.setOnTouchListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (!StringUtils.isEmpty(getUserInfo().getUserId())) {
            getMainInfo();
        }
        if ("0".equals(getUserInfo().getUserStatus())) {
            checkUserIsAuth(this);
        }
        if (checkedId != R.id.goods) {
            lastTabId = checkedId;
        }
        if (checkedId != R.id.goods && checkedId != R.id.building_circle) {
            checkedTabId = checkedId;
            dialogShowing = false;
        }
        switch (checkedId) {
            case R.id.main:
                // 首页
                if (null == circleFragment) {
                    circleFragment = new HomeRevisionFragment(this);
                }
                switchContent(circleFragment);
                break;
            case R.id.service:
                // 服务
                if (homeFragment == null) {
                    homeFragment = new ServiceFragment(this);
                }
                switchContent(homeFragment);
                break;
            case R.id.building_circle:
                // 楼里
                if (!StringUtils.isEmpty(getUserInfo().getUserId()) && StringUtils.isEmpty(getUserInfo().getUserName())
                        && !dialogShowing) {
                    dialogShowing = true;
                    showNicknameDialog();
                } else {
                    if (goodsFragment == null) {
                        goodsFragment = new BuildingCircleFragment(this, this);
                    }
                    switchContent(goodsFragment);
                }
                break;
            case R.id.goods:
                // 楼外，未选小区时先提示选择
                if (StringUtils.isEmpty(GlobalConstants.selectedVillage) && !dialogShowing) {
                    dialogShowing = true;
                    showVillageDialog(3);
                } else {
                    userFragment = new GoodsFragment(this);
                    switchContent(userFragment);
                }
                break;

            case R.id.user:
                // 我的
                if (serviceFragment == null) {
                    serviceFragment = new MineFragment(this);
                }
                switchContent(serviceFragment);
                break;
        }
    }

    private void showNicknameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage("你还没有昵称，请创建您的昵称");
        builder.setPositiveButton("去维护", new DialogInterface.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainActivity.this, UpdataInfoNameActivity.class);
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bottomRadioGroup.check(checkedTabId);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showVillageDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage("您还没有选小区，请先选择小区");
        builder.setPositiveButton("选小区", new DialogInterface.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (StringUtils.isEmpty(getUserInfo().getUserId())) {
                    if (StringUtils.isEmpty(GlobalConstants.selectedVillage)) {
                        Intent intent = new Intent(MainActivity.this, SetVillageActivity.class);
                        startActivityForResult(intent, requestCode);
                    } else {
                        Intent intent = new Intent(MainActivity.this, ProSuperNewHomeActivity.class);
                        startActivityForResult(intent, requestCode);
                    }

                } else {
                    if (!StringUtils.isEmpty(GlobalConstants.selectedVillage)) {
                        Intent intent = new Intent(MainActivity.this, ProSuperNewHomeActivity.class);
                        startActivity(intent);
                    } else {
                        if (!StringUtils.isEmpty(getUserInfo().getRelateLinkNum())
                                && Integer.valueOf(getUserInfo().getRelateLinkNum()) > 0) {
                            Intent intent = new Intent(MainActivity.this, SwitchCellActivity.class);
                            startActivityForResult(intent, requestCode);
                        } else {
                            Intent intent = new Intent(MainActivity.this, SetVillageActivity.class);
                            startActivityForResult(intent, requestCode);
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bottomRadioGroup.check(lastTabId);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == 2015) {
            bottomRadioGroup.check(R.id.goods);
            onCheckedChanged(bottomRadioGroup, R.id.goods);
        } else {
            if (resultCode == -2000) {
                bottomRadioGroup.check(checkedTabId);
            }
            if (resultCode == 20174) {
                goodsFragment.onActivityResult(requestCode, resultCode, data);
            }
            if (serviceFragment != null) {
                serviceFragment.onActivityResult(requestCode, resultCode, data);
            }
            if (requestCode == 1 && resultCode == 30) {
                bottomRadioGroup.check(R.id.building_circle);
                onCheckedChanged(bottomRadioGroup, R.id.building_circle);
            }
        }
    }

    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastBackPressTime >= 2000l) {
            Toast.makeText(MainActivity.this, getString(R.string.double_click_to_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = curTime;
        } else {
            exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != serviceIntent) {
            stopService(serviceIntent);
        }
    }

    public void getMainInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_uid", getUserInfo().getUserId());
        new MessageCountTask(MainActivity.this,
                getString(R.string.please_wait_a_latter), false, false)
                .getJsonObjectRequestLQPost("https://community.example/sns/index.php/jucenter/message/index", params);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        getMainInfo();
        if (serviceIntent == null) {
            startServices();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean toado = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                previousTapTime = lastTapTime;
                lastTapTime = System.currentTimeMillis();
                // 双击楼里标签时刷新列表
                if (lastTapTime - previousTapTime < 500) {
                    if (goodsFragment == null || ((BuildingCircleFragment) goodsFragment).hotPostFragment == null) {
                        toado = true;
                    } else {
                        ((BuildingCircleFragment) goodsFragment).hotPostFragment.doubleRefresh();
                        toado = true;
                    }
                }
                break;
            default:
                break;
        }
        return toado;
    }

    private class MessageCountTask extends ApiRequest<Integer> {
        public MessageCountTask(Activity activity, String message, boolean isShowMessage, boolean canCancel) {
            super(activity, message, isShowMessage, canCancel);
        }

        @Override
        public Integer parJson(JSONObject response) {
            int messageCount = 0;
            try {
                JSONObject data = response.getJSONObject("data");
                int comment = data.getInt("comment_count");
                int praise = data.getInt("praise_count");
                int notice = data.getInt("notice_count");
                int atCount = data.getInt("at_count");
                messageCount = comment + praise + notice + atCount;
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return messageCount;
        }

        @Override
        public void onSuccess(Integer result) {
            if (lastError == null && result > -1) {
                setLQTabCount(result);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            setLQTabCount(0);
        }
    }

}
