/*
 * Lists one device's timing tasks. Each row shows the time as HH:MM, the command with its repeat
 * days, and a toggle drawn from isPause. setTxt supplies the user, device and device type used by
 * clicks and by the type check. setRefreshMarkListener must be set before a toggle call succeeds,
 * because the callback calls the listener directly. Tapping the toggle sends
 * TimerApi.activateTimingTask the opposite state and, on result 0, asks the listener to refresh;
 * the adapter never edits the item itself.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.zenlavex.homemate.api.TimerApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * @Description: 定时
 */
public class DeviceTimingAdapter extends BaseListAdapter<Timing> {
    private Context context;
    /**
     * Called after each successful toggle; it is not null-checked.
     */
    private RefreshMarkListener refreshListener;

    /**
     * Set through setTxt and read at click time, so they must be set before a row is tapped.
     */
    private String userId, deviceId, deviceType;

    public DeviceTimingAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public void setTxt(String userId, String deviceId, String deviceType) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_devicetime_item, null);
        }

        TextView layout_devicetime_time = (TextView) convertView.findViewById(R.id.layout_devicetime_time);
        TextView layout_devicetime_ps = (TextView) convertView.findViewById(R.id.layout_devicetime_ps);

        TextView layout_devicetime_cb = (TextView) convertView.findViewById(R.id.layout_devicetime_cb);
        // The row position is stored as a tag so the click handler can compare it with the
        // captured position.
        layout_devicetime_cb.setTag(position);
        convertView.setTag(position);

        layout_devicetime_time.setText(getHourMin(items.get(position).getHour(), items.get(position).getMinute()));
        layout_devicetime_ps.setText(items.get(position).getCommand() + "(" + formatWeekDays(items.get(position).getWeek()) + ")");
        // isPause 1 shows the open drawable; any other value shows the closed one.
        if (items.get(position).getIsPause() == 1) {
            layout_devicetime_cb.setBackgroundResource(R.drawable.sm_open);
        } else {
            layout_devicetime_cb.setBackgroundResource(R.drawable.sm_close);
        }
        // For device type "19" this replaces the command text set above. For example, value2 3
        // gives "打开(周一)", and value2 0 gives "关闭(周一)".
        if ("19".equals(deviceType)) {
            if (items.get(position).getValue2() > 0) {
                layout_devicetime_ps.setText("打开" + "(" + formatWeekDays(items.get(position).getWeek()) + ")");
            } else {
                layout_devicetime_ps.setText("关闭" + "(" + formatWeekDays(items.get(position).getWeek()) + ")");
            }
        }

        layout_devicetime_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler acts only when the clicked view's tag equals the position captured
                // when this listener was set.
                int mposition = (int) v.getTag();
                if (position == mposition) {
                    // 0-->停用  1-->启用
                    if (items.get(position).getIsPause() == 1) {
                        // Sends the opposite of the current state: isPause 1 sends 0 here, and any
                        // other value sends 1 in the branch below.
                        TimerApi.activateTimingTask(userId, deviceId, items.get(position).getTimingId(), 0, new BaseResultListener() {
                            @Override
                            public void onResultReturn(BaseEvent result) {
                                if (result.getResult() == 0) {
                                    // Only result 0 triggers the refresh; the drawable changes
                                    // only once items change and getView runs again.
                                    refreshListener.refreshMarkList();
                                }
                            }
                        });
                    } else {
                        TimerApi.activateTimingTask(userId, deviceId, items.get(position).getTimingId(), 1, new BaseResultListener() {
                            @Override
                            public void onResultReturn(BaseEvent result) {
                                if (result.getResult() == 0) {
                                    refreshListener.refreshMarkList();
                                }
                            }
                        });
                    }
                }

            }
        });

        return convertView;
    }

    public String getHourMin(int hour, int min) {
        // Pads values below 10 with a zero. For example, (7, 5) gives "07:05" and (14, 30) gives
        // "14:30".
        return (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min);
    }

    /**
     * 格式化重复周期
     *
     * @param days 周期数字
     * @return 逗号分隔的星期，小于1时为单次
     */
    private String formatWeekDays(int days) {
        // days is a bit mask: bit 0 is Monday and bit 6 is Sunday. Each step tests the lowest bit
        // and then halves days. For example, 5 (binary 101) gives "周一,周三", and 127 gives all seven
        // days. Bits above 6 are ignored.
        String weekDays = "";
        if (days < 1) {
            weekDays = "单次";
        } else {
            if (days % 2 == 1) {
                weekDays += ("周一" + ",");
            }
            days /= 2;
            if (days % 2 == 1) {
                weekDays += ("周二" + ",");
            }
            days /= 2;
            if (days % 2 == 1) {
                weekDays += ("周三" + ",");
            }
            days /= 2;
            if (days % 2 == 1) {
                weekDays += ("周四" + ",");
            }
            days /= 2;
            if (days % 2 == 1) {
                weekDays += ("周五" + ",");
            }
            days /= 2;
            if (days % 2 == 1) {
                weekDays += ("周六" + ",");
            }
            days /= 2;
            if (days % 2 == 1) {
                weekDays += ("周日" + ",");
            }
            if (weekDays.length() > 0) {
                // Drops the trailing comma; if only high bits were set, the result stays empty.
                weekDays = weekDays.substring(0, weekDays.length() - 1);
            }
        }
        return weekDays;
    }

    public void setRefreshMarkListener(RefreshMarkListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Implemented by the host so it can react after a timing task's state changes on the server
     * side.
     */
    public interface RefreshMarkListener {
        void refreshMarkList();
    }

}
