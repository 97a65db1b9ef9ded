/*
 * A form that builds one timed command for a curtain or TV: the three buttons set commandValue to
 * 100, 0 or 50 (open, close or stop), the picker gives the hour and minute, and a weekday bitmask
 * comes back from ChooseWeekActivity. Saving packs these into a Timing and sends it through
 * TimerApi, closing the host activity on success. The device uid and id are read from the host
 * activity's intent, so that activity must carry them.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 窗帘/电视定时任务添加页面
 *
 */
@SuppressLint("ValidFragment")
public class AddSMCurtainTvTimerFragment extends BaseFragment implements
        View.OnClickListener {
    private String uid;
    private String deviceId;
    private String deviceName;
    private RelativeLayout weekLayout;
    private TextView weekText;
    private TextView openButton;
    private TextView stopButton;
    private TextView closeButton;
    /**
     * Weekday bitmask from ChooseWeekActivity, with bit 0 for Monday through bit 6 for Sunday; 0
     * means the task runs once.
     */
    private int week = 0;
    private TimePicker timePicker;
    /**
     * Defaults to 50, so a save made without pressing a button sends "stop".
     */
    private int commandValue = 50;

    public AddSMCurtainTvTimerFragment() {
        super();
    }

    /**
     * initView and rightBtnOnclick read hostActivity; the no-argument constructor does not set it.
     */
    public AddSMCurtainTvTimerFragment(Activity activity) {
        super();
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(
                R.layout.add_curtain_tv_timer_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("添加定时任务");
        setLeftBtnVisible();
        setRightBtnText("保存");
        setRightBtnVisible();
        // initView must run before setListener, because setListener uses the buttons that initView
        // looks up.
        initView();
        setListener();
    }

    public void initView() {
        View view = getView();
        // Reads the intent extras "uid" and "deviceid"; a missing extra leaves the field null, and
        // that null goes into the request.
        uid = hostActivity.getIntent().getStringExtra("uid");
        deviceId = hostActivity.getIntent().getStringExtra("deviceid");
        deviceName = hostActivity.getIntent().getStringExtra("devicename");

        openButton = (TextView) view.findViewById(R.id.open_btn);
        stopButton = (TextView) view.findViewById(R.id.stop_btn);
        closeButton = (TextView) view.findViewById(R.id.close_btn);

        timePicker = (TimePicker) view.findViewById(R.id.tp);
        // Shows a 24-hour clock; the hour passed to Timing is in the 0 to 23 range either way.
        timePicker.setIs24HourView(true);
        weekLayout = (RelativeLayout) view.findViewById(R.id.bt_week);
        weekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(hostActivity, ChooseWeekActivity.class);
                // Request code 13 pairs with the result code 16 checked in onActivityResult.
                startActivityForResult(i, 13);
            }
        });
        weekText = (TextView) view.findViewById(R.id.tv_week);
    }

    public void setListener() {
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == 16) {
            // Defaults to 0 (one-time) if the result has no "week" extra.
            week = data.getIntExtra("week", 0);
            weekText.setText(weekToText(week));
        }
    }

    /**
     * For example, 5 (binary 101) gives "周一,周三". Bits above bit 6 are ignored, and values below 1
     * give "单次". A positive value with no day bits, such as 128, gives an empty string.
     */
    private String weekToText(int week) {
        String ret = "";
        if (week < 1) {
            ret = "单次";
        } else {
            // Each block tests the lowest bit and then halves week, which moves the next day's bit
            // down.
            if (week % 2 == 1) {
                ret += "周一,";
            }
            week /= 2;
            if (week % 2 == 1) {
                ret += "周二,";
            }
            week /= 2;
            if (week % 2 == 1) {
                ret += "周三,";
            }
            week /= 2;
            if (week % 2 == 1) {
                ret += "周四,";
            }
            week /= 2;
            if (week % 2 == 1) {
                ret += "周五,";
            }
            week /= 2;
            if (week % 2 == 1) {
                ret += "周六,";
            }
            week /= 2;
            if (week % 2 == 1) {
                ret += "周日,";
            }
            // Removes the trailing comma; this is skipped when no day bit was set.
            if (ret.length() > 0) {
                ret = ret.substring(0, ret.length() - 1);
            }
        }
        return ret;
    }

    @Override
    public void rightBtnOnclick() {
        super.rightBtnOnclick();
        String command = "stop";
        // Only 100 and 0 map to "open" and "close"; any other value, including the default 50,
        // stays "stop".
        if (commandValue == 100) {
            command = "open";
        } else if (commandValue == 0) {
            command = "close";
        }
        Timing timing = new Timing();
        timing.setDeviceId(deviceId);
        timing.setValue1(commandValue);
        timing.setHour(timePicker.getCurrentHour());
        timing.setMinute(timePicker.getCurrentMinute());
        timing.setWeek(week);
        timing.setCommand(command);
        // The request carries the user's phone number, the device uid and the Timing; result 0
        // closes the host activity, 10 and 38 show a toast, and any other code gives no feedback.
        TimerApi.createTimingTask(
                loadUserEntity(hostActivity).getUserTel(), uid, timing,
                new BaseResultListener.DataListener() {
                    @Override
                    public void onResultReturn(BaseEvent event, Object data) {
                        LogUtils.i("----------" + event.getResult());
                        if (event.getResult() == 0) {
                            hostActivity.finish();
                        } else if (event.getResult() == 10) {
                            showToast("定时任务已达到最大数量",
                                    hostActivity);
                        } else if (event.getResult() == 38) {
                            showToast("当前时间已存在定时任务",
                                    hostActivity);
                        }
                    }
                });

    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.open_btn:
                // Resets all three buttons to the normal background before highlighting the
                // pressed one, so only one appears selected, matching the single commandValue.
                btnBackground();
                openButton.setBackgroundResource(R.drawable.yuan_btn_check);
                commandValue = 100;
                break;
            case R.id.close_btn:
                btnBackground();
                closeButton.setBackgroundResource(R.drawable.yuan_btn_check);
                commandValue = 0;
                break;
            case R.id.stop_btn:
                btnBackground();
                stopButton.setBackgroundResource(R.drawable.yuan_btn_check);
                commandValue = 50;
                break;
            default:
                break;
        }
    }

    public void btnBackground() {
        openButton.setBackgroundResource(R.drawable.yuan_btn_normal);
        closeButton.setBackgroundResource(R.drawable.yuan_btn_normal);
        stopButton.setBackgroundResource(R.drawable.yuan_btn_normal);
    }

}
