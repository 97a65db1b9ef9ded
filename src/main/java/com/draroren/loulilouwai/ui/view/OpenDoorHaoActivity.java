/*
 * Runs a Bluetooth door-opening screen. onCreate builds and sizes the views, creates a
 * BleCallback, loads door devices saved in the "doorinfo" SharedPreferences into the lock manager,
 * and then starts a one-key open attempt. The lock library reports results through BleCallback,
 * which posts each change back to the UI thread. Those changes switch the open button between its
 * clickable open image and its disabled searching image. A successful open plays a sound and
 * vibrates, and when the sound ends the screen opens OpenDoorWebActivity and finishes. The
 * callback is registered only between onResume and onPause.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockManager;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.DoorEntity;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开门界面的UI设计
 */
public class OpenDoorHaoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Obtained in initView. onResume and onPause attach and detach bleCallback on it.
     */
    private BlueLockManager lockManager;
    private ImageView openButton;
    private ImageView earthView;
    private ImageView plantView;
    private TextView titleView;
    /**
     * Its completion listener drives navigation away from this screen. The error listener sets it
     * to null, which is why onDestroy checks it.
     */
    MediaPlayer mediaPlayer;
    Vibrator vibrator;
    /**
     * Reread from preferences each time loadDoorDevices runs.
     */
    private List<DoorEntity> doorList;
    private BleCallback bleCallback;
    private LinearLayout barLayout;
    /**
     * Set true whenever the lock library reports a scanned device.
     */
    private boolean deviceFound;

    /**
     * Sent as the "url" extra to OpenDoorWebActivity once the success sound finishes.
     */
    private static final String url = "https://community.example/portal/index.php?s=/Jmobile/OpenDoor/index";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_door_layout);
        // initView must come before setListeners, which uses mediaPlayer and openButton.
        // openDoor(false) skips reloading devices because initBle has just loaded them.
        initView();
        initBle();
        setListeners();
        openDoor(false);
    }

    /**
     * 创建蓝牙回调并加载门禁列表
     */
    private void initBle() {
        bleCallback = new BleCallback();
        loadDoorDevices();
    }

    private void setListeners() {
        // The button stays disabled until a lock callback turns it back on.
        openButton.setClickable(false);
        openButton.setOnClickListener(this);
        // One finished playback ends this screen: it starts the web page and then calls finish().
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.i("播放完毕");
                Intent intent = new Intent(OpenDoorHaoActivity.this, OpenDoorWebActivity.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("url", url);
                startActivity(intent);
                finish();
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The player is released and set to null. Returning false makes MediaPlayer call
                // the completion listener as well, so the web page still opens after a playback
                // error.
                mediaPlayer.release();
                mediaPlayer = null;
                return false;
            }
        });

    }

    public void initView() {
        mediaPlayer = MediaPlayer.create(this, R.raw.open_door);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        lockManager = BlueLockManager.bleLockInit(this);

        // A non-zero result from bleInit closes the screen.
        if (lockManager.bleInit(this) != 0) {
            finish();
        }

        openButton = (ImageView) findViewById(R.id.bt_open);
        earthView = (ImageView) findViewById(R.id.earth);
        plantView = (ImageView) findViewById(R.id.plant);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("开门");
        // All three views are sized from the screen width. For example, at 1080 px wide: earth is
        // 972×1360, the button is 648×648 and the plant is 1026×1026. The integer division
        // truncates, so 1080*63/50 gives 1360.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) earthView.getLayoutParams();
        params.height = width * 63 / 50;
        params.width = width * 9 / 10;
        earthView.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) openButton.getLayoutParams();
        params.height = width * 3 / 5;
        params.width = width * 3 / 5;
        openButton.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) plantView.getLayoutParams();
        params.height = width * 95 / 100;
        params.width = width * 95 / 100;
        plantView.setLayoutParams(params);
        // Turns from 359 to 0 degrees around the view's centre, which is counter-clockwise. One
        // turn takes 5 seconds, at a constant speed, repeated forever.
        RotateAnimation rotateAnimation = new RotateAnimation(359, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5 * 1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        plantView.startAnimation(rotateAnimation);
        barLayout = (LinearLayout) findViewById(R.id.ll_bar);
        // Set before setStatusBar so that call sees the light-bar choice.
        lightStatusBar = true;
        setStatusBar(barLayout);
        setStatusBarColor(barLayout, R.color.tab_text_checked);
    }

    /**
     * true shows the open image and allows clicks. false shows the searching image and blocks
     * clicks, so a second attempt cannot start while one is running.
     */
    void setOpenButtonState(boolean b) {
        LogUtils.i("呵呵---------" + b);

        if (b) {
            openButton.setImageDrawable(getResources().getDrawable(R.drawable.bt_od_open));
            openButton.setClickable(true);
        } else {
            openButton.setClickable(false);
            openButton.setImageDrawable(getResources().getDrawable(R.drawable.opendoor_search));

        }
    }

    /**
     * Every callback that changes a view wraps the change in runOnUiThread.
     */
    class BleCallback extends BlueLockPubCallBackBase {
        final OpenDoorHaoActivity activity = OpenDoorHaoActivity.this;

        /**
         * 开关门回调
         */
        @Override
        public void openCloseDeviceCallBack(final int result, int status, final String... deviceID) {
            // After every open or close result, the lock mode is switched to 4 with no device
            // list. This replaces the device list set by loadDoorDevices, so a later click goes
            // through openDoor(true) to reload it.
            BlueLockManager bleKeyRingMrg = BlueLockManager.bleLockInit(OpenDoorHaoActivity.this);
            bleKeyRingMrg.setLockMode(4, null, false);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(tag, " =============openCloseDeviceCallBack result: " + result);

                    // The first id is read as base-16. For example, "00A1B2C3" becomes "10597059".
                    // An id that is not hex throws NumberFormatException inside this runnable.
                    if (null != deviceID && deviceID.length > 0) {
                        String mac = "" + Long.parseLong(deviceID[0], 16);
                        LogUtils.i(tag, " ============device Id: " + deviceID[0]);
                    }

                    // On success the button stays disabled, because the completion listener then
                    // closes the screen. For 11 the same failure message is shown but the button
                    // is left disabled. Any other code re-enables it.
                    if (result == 0) {// 开门成功
                        mediaPlayer.start();
                        vibrator.vibrate(1000L);
                    } else if (11 == result) {
                        tell(OpenDoorHaoActivity.this, "开门失败，请稍后再试！\n可能导致失败的原因：\n1.网络不稳定，小区门禁获取失败\n2.距离门禁太远\n3.门禁处于开启状态\n4.小区选择不正确");

                    } else {
                        setOpenButtonState(true);
                        tell(OpenDoorHaoActivity.this, "开门失败，请稍后再试！\n可能导致失败的原因：\n1.网络不稳定，小区门禁获取失败\n2.距离门禁太远\n3.门禁处于开启状态\n4.小区选择不正确");

                    }

                }
            });
        }

        @Override
        public void disconnectDeviceCallBack(int result, int status) {
            // Any disconnect re-enables the button, whatever the result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setOpenButtonState(true);
                }
            });
        }

        @Override
        public void connectDeviceCallBack(final int result, int status) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A successful connect leaves the button disabled until
                    // openCloseDeviceCallBack reports the result.
                    if (result != 0) {
                        setOpenButtonState(true);
                    }
                }
            });
        }

        @Override
        public void scanDeviceCallBack(LEDevice device, int trycount, int trycountMode) {
            LogUtils.i(tag, "ledevice  " + device.getDeviceId());
            deviceFound = true;

        }

    }

    @Override
    protected void onPause() {
        // Results that arrive while paused are not delivered to this activity. onResume attaches
        // the callback again.
        lockManager.removeResultCallBack(bleCallback);
        super.onPause();
    }

    @Override
    protected void onResume() {
        lockManager.addResultCallBack(bleCallback);
        super.onResume();
    }

    private void loadDoorDevices() {
        doorList = getDoor();
        List<LEDevice> leDeviceList = new ArrayList<>();

        // getDoor returns null rather than an empty list when nothing is stored. A message equal
        // to getDoorMessage's default, which is also what you get when no "msg" is saved, is only
        // shown. Any other message is passed to toPayPropertyCharges. In both cases the lock
        // manager is left unchanged.
        if (doorList == null || doorList.size() == 0) {
            if ("你所在的小区暂不支持该功能".equals(getDoorMessage())) {
                tell(this, getDoorMessage());
            } else {
                toPayPropertyCharges(this, getDoorMessage());

            }
            return;
        }

        for (int i = 0; i < doorList.size(); i++) {
            // Entries whose device string contains "L" are skipped. The rest must be decimal
            // numbers and are turned into 8-digit hex ids, for example "10597059" becomes
            // "00A1B2C3". A null device throws on indexOf.
            if (doorList.get(i).getDevice().indexOf("L") == -1) {
                LEDevice leDevice = new LEDevice();
                String deviceId = intToHex(Long.parseLong(doorList.get(i).getDevice()));
                leDevice.setDeviceId(deviceId);
                leDevice.setDevicePsw("12345678");
                leDevice.setRssi(-90);
                leDeviceList.add(leDevice);
            }
        }

        // If every entry was skipped, the user is told, instead of handing the lock manager an
        // empty list.
        if (leDeviceList == null || leDeviceList.size() == 0) {
            tell(this, "您所在的小区不支持该功能");
        } else {
            lockManager.setLockMode(3,
                    leDeviceList, true);
        }
    }


    /**
     * Converts by repeated division by 16, storing digits least significant first and then
     * reversing them. For example, 255 gives 'F','F', which becomes "FF" and is padded to
     * "000000FF". The 20-char buffer holds the at most 16 hex digits of a long.
     */
    public String intToHex(long str) {
        char[] arr = new char[20];
        long result = str;
        int n = 0;
        String hex = "";
        while (true) {
            // The quotient is checked only after a digit is stored, so 0 still yields one digit,
            // "0", padded to "00000000".
            result = str / 16;
            long k = str % 16;
            if (k == 15) {
                arr[n] = 'F';
            } else if (k == 14) {
                arr[n] = 'E';
            } else if (k == 13) {
                arr[n] = 'D';
            } else if (k == 12) {
                arr[n] = 'C';
            } else if (k == 11) {
                arr[n] = 'B';
            } else if (k == 10) {
                arr[n] = 'A';
            } else {
                arr[n] = (char) (k + 48);
            }
            n++;
            if (result == 0) {
                break;
            }
            str = result;
        }
        StringBuffer ss = new StringBuffer();
        ss.append(arr, 0, n);

        ss.reverse();
        hex = hex + ss.toString();
        while (hex.length() < 8) hex = "0" + hex; // ids are 8 hex digits, as LightScreenLockService.Int2HexStr pads them
        return hex;
    }

    private String getDoorMessage() {  //门禁获取错误信息
        SharedPreferences mysp = getSharedPreferences("doorinfo",
                Context.MODE_PRIVATE);
        // The default is the exact text loadDoorDevices compares against to choose between a plain
        // message and toPayPropertyCharges.
        String msg = mysp.getString("msg", "你所在的小区暂不支持该功能");
        return msg;
    }

    @Override
    public List<DoorEntity> getDoor() {
        List<DoorEntity> doorList = null;
        SharedPreferences mysp = getSharedPreferences("doorinfo",
                Context.MODE_PRIVATE);
        // "num" gives the entry count. Entries are stored as "device"+i and "name"+i. A missing
        // key leaves that field null.
        int num = mysp.getInt("num", 0);
        if (num != 0) {
            doorList = new ArrayList<>();
            for (int i = 0; i < num; i++) {
                DoorEntity door = new DoorEntity();
                door.setDevice(mysp.getString("device" + i, null));
                door.setName(mysp.getString("name" + i, null));
                doorList.add(door);
            }
        }
        return doorList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_open:
                openDoor(true);
                break;
        }
    }

    public void openDoor(boolean flag) {
        // The button is disabled first so a second tap cannot overlap this attempt. flag=true
        // reloads the device list, because the previous result switched the lock mode away from
        // it.
        setOpenButtonState(false);
        if (flag)
            loadDoorDevices();
        lockManager.oneKeyOpenDevice(null, null, null);
    }

    @Override
    public void onDestroy() {
        // mediaPlayer may already be null if its error listener ran.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        super.onDestroy();
    }
}
