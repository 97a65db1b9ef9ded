/*
 * Builds a scheduled colour-control task for one device: the user picks a time, optional repeat
 * days and a colour plus brightness, and the save button sends them as a Timing. The colour picker
 * callback converts the chosen RGB to HSL fractions through RGB2HSL, scales them to the 0..240
 * range kept in hue, saturation and brightness, and moves the seek bar; the seek bar then replaces
 * brightness with its own progress. The repeat-day mask comes back from ChooseWeekActivity through
 * onActivityResult. initView must run after the view exists, since it reads views through getView
 * and device ids from the host activity's intent.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.ColorPickView;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.api.TimerApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * The suppression covers the extra constructor that takes the host activity; when the system
 * re-creates the fragment it uses the no-argument one, so this class does not set hostActivity in
 * that case.
 */
@SuppressLint("ValidFragment")
public class AddSMMultiFunctionTimerFragment extends BaseFragment implements View.OnClickListener {
    String uid;
    String deviceId;
    private String deviceName;

    private int color;
    private TimePicker timePicker;
    private RelativeLayout weekLayout;
    private TextView weekText;

    /**
     * Repeat-day bit mask sent unchanged through setWeek; 0 means a one-off task, as formatWeek
     * shows.
     */
    private int week = 0;
    private ColorPickView colorPickView;
    SeekBar brightnessSeekBar;
    /**
     * Hue on the 0..240 scale; 150 is saved as is if no colour is picked before saving, and
     * saturation then stays 0.
     */
    int hue = 150;
    int saturation;
    /**
     * Brightness as a percent, written by both the colour callback and the seek bar, whichever ran
     * last; it is scaled up to the device range only when saving.
     */
    int brightness = 0;
    /**
     * Fractions in 0..1 that RGB2HSL fills as a side effect; the colour callback reads them right
     * after the call.
     */
    double hueRatio = 0;
    double saturationRatio = 0;
    double lightnessRatio = 0;
    private int deviceValue;

    public AddSMMultiFunctionTimerFragment() {

    }

    public AddSMMultiFunctionTimerFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.add_multi_function_timer_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("添加定时任务");
        setLeftBtnVisible();
        setRightBtnText("保存");
        setRightBtnVisible();
        initView();
        setListener();
    }

    public void initView() {
        color = Color.BLACK;

        View contentView = getView();

        // Device identity comes from the host activity's intent extras; uid and deviceId also key
        // the LocalDataApi status lookups in isOffline.
        uid = hostActivity.getIntent().getStringExtra("uid");
        deviceId = hostActivity.getIntent().getStringExtra("deviceid");
        deviceName = hostActivity.getIntent().getStringExtra("devicename");

        timePicker = (TimePicker) contentView.findViewById(R.id.tp);
        timePicker.setIs24HourView(true);

        weekLayout = (RelativeLayout) contentView.findViewById(R.id.bt_week);
        weekLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, ChooseWeekActivity.class);
                // Request code 13 is the one onActivityResult checks before reading the chosen
                // week.
                startActivityForResult(intent, 13);
            }
        });

        weekText = (TextView) contentView.findViewById(R.id.tv_week);

        colorPickView = (ColorPickView) contentView.findViewById(R.id.color_picker_view);
        colorPickView.setOnColorChangedListener(new ColorPickView.ColorPickListener() {

            @Override
            public void onColorChanged(int rgb) {
                // Example: pure red gives ratios 0, 1 and 0.5, so hue 0, saturation 240 and
                // brightness 120, which then becomes 120 / 2.54 = 47 on the seek bar.
                RGB2HSL(rgb);
                hue = (int) (hueRatio * 240);
                saturation = (int) (saturationRatio * 240);
                brightness = (int) (lightnessRatio * 240);
                if (brightness > 254) {
                    brightness = 100;
                } else {
                    // Converts the 0..240 lightness to a rough percent; the division by 2.54 is
                    // undone by the multiply in rightBtnOnclick.
                    brightness = (int) (brightness / 2.54);
                }
                // setProgress fires onProgressChanged, which writes the same value back to
                // brightness, so the field and the bar stay in step.
                brightnessSeekBar.setProgress(brightness);
                LogUtils.i("----hsl---" + hueRatio + "-----" + saturationRatio + "-----" + lightnessRatio);
                LogUtils.i("-------" + hue + "-----" + saturation + "-----" + brightness);
                // Going offline only warns; the picked colour is still kept for the task.
                if (isOffline()) {
                    showToast("该设备已离线", hostActivity);
                }
            }
        });

        // When no status is cached, deviceValue keeps its default of 0.
        DeviceStatus status = LocalDataApi.getDeviceStatus(uid, deviceId);
        if (status != null) {
            deviceValue = status.getValue1();
        }

        brightnessSeekBar = (SeekBar) contentView.findViewById(R.id.mySeekBar);
        // Starts at 0, so brightness is 0 until the user moves the bar or picks a colour.
        brightnessSeekBar.setProgress(0);
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i(logTag, "onStopTrackingTouch");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.i(logTag, "onStartTrackingTouch");
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.i(logTag, "onProgressChanged");
            // A drag replaces any brightness derived from the last picked colour.
            brightness = progress;
            if (isOffline()) {
                showToast("该设备已离线", hostActivity);
            }
        }
    };

    public void setListener() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 13 with result code 16 updates the mask; any other result, including a
        // cancel, leaves week and its label as they were.
        if (requestCode == 13 && resultCode == 16) {
            week = data.getIntExtra("week", 0);
            weekText.setText(formatWeek(week));
        }
    }

    // week is a bit mask: bit 0 = Monday ... bit 6 = Sunday
    private String formatWeek(int week) {
        String weekStr = "";
        // Zero or a negative mask shows the one-off label instead of any day names.
        if (week < 1) {
            weekStr = "单次";
        } else {
            weekStr = "";
            // Each step tests the low bit and then halves, walking the days in order; e.g. 5
            // (binary 101) gives Monday and Wednesday.
            if (week % 2 == 1) {
                weekStr = weekStr + "周一" + ",";
            }
            week /= 2;
            if (week % 2 == 1) {
                weekStr = weekStr + "周二" + ",";
            }
            week /= 2;
            if (week % 2 == 1) {
                weekStr = weekStr + "周三" + ",";
            }
            week /= 2;
            if (week % 2 == 1) {
                weekStr = weekStr + "周四" + ",";
            }
            week /= 2;
            if (week % 2 == 1) {
                weekStr = weekStr + "周五" + ",";
            }
            week /= 2;
            if (week % 2 == 1) {
                weekStr = weekStr + "周六" + ",";
            }
            week /= 2;
            if (week % 2 == 1) {
                weekStr = weekStr + "周日" + ",";
            }
            // Drops the trailing comma; the length check covers a positive mask with bits only
            // above bit 6, such as 128, which leaves the string empty.
            if (weekStr.length() > 0) {
                weekStr = weekStr.substring(0, weekStr.length() - 1);
            }
        }
        return weekStr;
    }

    /*************************** 标题bar上的事件 **************************************/

    @Override
    public void rightBtnOnclick() {
        super.rightBtnOnclick();
        // Above 98 percent the saved value is capped at 80 percent; e.g. 100 is saved as 80 * 2.54
        // = 203, while 98 is saved as 248.
        if (brightness > 98) {
            brightness = (int) (100 * 0.8);
        }
        LogUtils.i("******rgb:" + hue + "*****" + brightness);
        Timing timing = new Timing();
        timing.setDeviceId(deviceId);
        timing.setCommand("color control");
        timing.setValue1(1);
        // Scales the percent back to the device range by truncation: 47 gives 119.
        timing.setValue2((int) (brightness * 2.54));
        timing.setValue3(saturation);
        timing.setValue4(hue);
        timing.setHour(timePicker.getCurrentHour());
        timing.setMinute(timePicker.getCurrentMinute());
        timing.setWeek(week);
        // The listener runs when the server answers; result 0 closes the host activity, results 10
        // and 38 each show their own message, and any other result does nothing, leaving the
        // screen open.
        TimerApi.createTimingTask(loadUserEntity(hostActivity).getUserTel(), getUid(hostActivity), timing,
                new BaseResultListener.DataListener() {

                    @Override
                    public void onResultReturn(BaseEvent baseEvent, Object data) {
                        LogUtils.i("----------" + baseEvent.getResult());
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

    /*************************** 控件的点击事件 **************************************/

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    /**
     * A missing cached status counts as online, so no warning is shown for a device with no
     * status.
     */
    private boolean isOffline() {
        DeviceStatus status = LocalDataApi.getDeviceStatus(uid, deviceId);
        return status != null && status.getOnline() == 0;
    }

    /**
     * Splits the colour into its channels as 0..1 fractions and stores the hue, saturation and lightness parts
     * in the ratio fields instead of returning them.
     */
    public void RGB2HSL(int RGB) {

        double red = Color.red(RGB) / 255.0;
        double green = Color.green(RGB) / 255.0;
        double blue = Color.blue(RGB) / 255.0;

        double min = min(red, min(green, blue));
        double max = max(red, max(green, blue));
        double delta = max - min;

        lightnessRatio = (max + min) / 2;

        // Grey input: max equals min, so hue and saturation are 0 and the divisions by delta below
        // are skipped.
        if (delta == 0) {
            hueRatio = 0;
            saturationRatio = 0;
        } else {
            // Saturation divides by max + min for dark colours and by 2 - max - min for light
            // ones, keeping the result in 0..1.
            if (lightnessRatio < 0.5) {
                saturationRatio = delta / (max + min);
            } else {
                saturationRatio = delta / (2 - max - min);
            }

            // Each d value is that channel's distance from max in hue units, offset by half of
            // delta, so the differences below give the position within the max channel's third of
            // the wheel.
            double d_r = (((max - red) / 6) + (delta / 2)) / delta;
            double d_g = (((max - green) / 6) + (delta / 2)) / delta;
            double d_b = (((max - blue) / 6) + (delta / 2)) / delta;

            if (red == max) {
                hueRatio = d_b - d_g;
            } else if (green == max) {
                hueRatio = (1.0 / 3) + d_r - d_b;
            } else if (blue == max) {
                hueRatio = (2.0 / 3) + d_g - d_r;
            }

            // The red-max case can go below 0 and the others above 1; one wrap brings hueRatio
            // back into 0..1.
            if (hueRatio < 0) {
                hueRatio += 1;
            }

            if (hueRatio > 1) {
                hueRatio -= 1;
            }

        }

    }

    /**
     * Inverse of RGB2HSL on 0..1 fractions; e.g. (0, 1, 0.5) gives temp2 1 and temp1 0 and returns
     * pure red, 255, 0, 0.
     */
    public int HSL2RGB(double _h, double _s, double _l) {
        double r, g, b;
        double temp1, temp2;

        if (_s == 0) {
            r = g = b = _l * 255; // 如果饱和度为0，颜色即为无色，灰度为亮度
        } else {

            if (_l < 0.5) { // 亮度若小于0.5
                temp2 = _l * (1.0 + _s);
            } else {
                temp2 = (_l + _s) - (_l * _s); // 亮度若大于等于0.5
            }

            // temp1 and temp2 are the low and high channel levels; each channel samples the same
            // curve at the hue shifted by a third.
            temp1 = 2 * _l - temp2;
            r = 255 * Hue2RGB(temp1, temp2, _h + (double) 1 / 3);
            g = 255 * Hue2RGB(temp1, temp2, _h);
            b = Hue2RGB(temp1, temp2, _h - (double) 1 / 3) * 255;
        }
        // The casts truncate, so a channel of 127.5 becomes 127.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * vH is wrapped once into 0..1 and then mapped over four segments: rising from v1 to v2 over
     * the first sixth, v2 up to one half, falling back to v1 by two thirds, and v1 after that.
     */
    public double Hue2RGB(double v1, double v2, double vH) {
        if (vH < 0) {
            vH += 1;
        }

        if (vH > 1) {
            vH -= 1;
        }

        if ((6 * vH) < 1) {
            return (v1 + (v2 - v1) * 6 * vH);
        }

        if ((2 * vH) < 1) {
            return (v2);
        }

        if ((3 * vH) < 2) {
            return (v1 + (v2 - v1) * ((double) 2 / 3 - vH) * 6);
        }

        return (v1);

    }

    private double min(double a, double b) {
        return a < b ? a : b;
    }

    private double max(double a, double b) {
        return a > b ? a : b;
    }

}
