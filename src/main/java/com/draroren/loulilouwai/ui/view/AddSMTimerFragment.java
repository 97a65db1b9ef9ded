/*
 * Collects one timer for a device and submits it. The time comes from a 24-hour TimePicker, on or
 * off comes from a checkbox, and the days come as a bitmask returned by ChooseWeekActivity.
 * initView runs from onActivityCreated, once the view exists, and reads the user uid and device id
 * from the host activity's intent. The week field is written in onActivityResult and read when the
 * save button builds the Timing, so a user who never picks days sends 0. The save button builds a
 * Timing and sends it through TimerApi.createTimingTask; the result code then either closes the
 * host activity or shows a toast.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.TimerApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * The lint suppression covers the constructor that takes the Activity; build the fragment through
 * it so hostActivity is set before onActivityCreated, because initView and rightBtnOnclick
 * dereference it.
 */
@SuppressLint("ValidFragment")
public class AddSMTimerFragment extends BaseFragment implements View.OnClickListener {
    private TimePicker timePicker;
    private CheckBox enableCheckBox;
    private RelativeLayout weekLayout;
    private TextView weekText;
    private String deviceId, deviceName, userUid;
    /**
     * Weekday bitmask, bit 0 for Monday through bit 6 for Sunday; 0 means a one-off timer.
     */
    private int week = 0;

    public AddSMTimerFragment(){}

    public AddSMTimerFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.add_timer_layout,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("添加定时任务");
        setLeftBtnVisible();
        setRightBtnText("保存");
        setRightBtnVisible();
        // initView has to run here rather than in the constructor because getView() only returns
        // the inflated layout after onCreateView.
        initView();
    }

    public void initView()
    {
        View view = getView();
        // The host activity's intent must carry the "uid" and "deviceid" extras; both go straight
        // into the timer request.
        userUid = hostActivity.getIntent().getStringExtra("uid");
        deviceId = hostActivity.getIntent().getStringExtra("deviceid");
        deviceName = hostActivity.getIntent().getStringExtra("devicename");
        timePicker = (TimePicker)view.findViewById(R.id.tp);
        timePicker.setIs24HourView(true);
        enableCheckBox = (CheckBox) view.findViewById(R.id.cb);
        weekLayout = (RelativeLayout) view.findViewById(R.id.bt_week);
        weekLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hostActivity, ChooseWeekActivity.class);
                // Calling the fragment's own startActivityForResult delivers the result to this
                // fragment's onActivityResult, which matches the same code 13.
                startActivityForResult(intent, 13);
            }
        });
        weekText = (TextView)view.findViewById(R.id.tv_week);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13) {
            // Only result code 16 updates the days, so backing out of the chooser leaves the
            // previous mask and label in place; a missing "week" extra reads as 0.
            if (resultCode == 16) {
                week = data.getIntExtra("week", 0);
                weekText.setText(formatWeek(week));
            }
        }
    }
    // 每一位代表一周中的一天，从周一开始
    private String formatWeek(int week) {
        // Each repeated halving shifts the mask right one place, so the checks test bits 0 to 6 in
        // turn: week 5 (binary 101) gives Monday and Wednesday. Values below 1 give the one-off
        // label, and bits above bit 6 are ignored.
        LogUtils.i("week    " + week);
        if (week < 1) {
            return "单次";
        }
        String temWeek = "";
        if (week % 2 == 1) {
            temWeek += "周一,";
        }

        if ((week / 2) % 2 == 1) {
            temWeek += "周二,";
        }
        if (week / 2 / 2 % 2 == 1) {
            temWeek += "周三,";
        }
        if (week / 2 / 2 / 2 % 2 == 1) {
            temWeek += "周四,";
        }
        if (week / 2 / 2 / 2 / 2 % 2 == 1) {
            temWeek += "周五,";
        }
        if (week / 2 / 2 / 2 / 2 / 2 % 2 == 1) {
            temWeek += "周六,";
        }
        if (week / 2 / 2 / 2 / 2 / 2 / 2 % 2 == 1) {
            temWeek += "周日,";
        }
        // Drops the trailing comma; the guard matters when only high bits are set (for example
        // 128), which leaves the string empty.
        if (temWeek.length() > 0) {
            temWeek = temWeek.substring(0, temWeek.length() - 1);
        }
        return temWeek;
    }
    @Override
    public void rightBtnOnclick() {
        super.rightBtnOnclick();
        String command = "";
        if (enableCheckBox.isChecked()) {
            command = "on";
        } else {
            command = "off";
        }

        // The hour comes from the picker's 0 to 23 range and the week is the last mask chosen, or
        // 0; the request also sends the logged-in user's phone number and the uid from the intent.
        Timing timerEntry = new Timing();
        timerEntry.setDeviceId(deviceId);
        timerEntry.setHour(timePicker.getCurrentHour());
        timerEntry.setMinute(timePicker.getCurrentMinute());
        timerEntry.setWeek(week);
        timerEntry.setCommand(command);
        //创建定时列表任务
        TimerApi.createTimingTask(loadUserEntity(hostActivity).getUserTel(), userUid, timerEntry,
                new BaseResultListener.DataListener() {
                    @Override
                    public void onResultReturn(BaseEvent baseEvent, Object arg1) {
                        LogUtils.i("----------" + baseEvent.getResult());
                        // Result 0 closes the host activity; 10 means the timer limit is reached
                        // and 38 means a timer already exists at that time; any other code is only
                        // logged.
                        if (baseEvent.getResult() == 0) {
                            hostActivity.finish();
                        } else if (baseEvent.getResult() == 10) {
                            showToast("定时任务已达到最大数量", hostActivity);
                        } else if (baseEvent.getResult() == 38) {
                            showToast("当前时间已存在定时任务", hostActivity);
                        }
                    }
                });
    }
}
