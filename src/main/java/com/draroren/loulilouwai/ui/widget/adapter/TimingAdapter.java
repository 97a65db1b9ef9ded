/*
 * Lists a device's timed commands; each is a Timing with an hour, minute, week mask, command text
 * and pause flag. getView shows the time as HH:MM, the command followed by the days from
 * formatWeek, and a switch drawable chosen by getIsPause(). For device type "19", the command text
 * is replaced by "打开" or "关闭" according to getValue2(). setDeviceInfo supplies that device type,
 * so it must run before rows are drawn for the override to apply. Each switch gets a
 * TimingToggleListener built from this adapter and the row position.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.zenlavex.homemate.bo.Timing;

public class TimingAdapter extends BaseListAdapter {

	private Context context;
	
	String deviceId;
	String deviceName;
	private String deviceType;

	OnTimingChangeListener listener;

	public TimingAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		int count = 0;
		count = items == null ? 0 : items.size();
		return count;
	}

	public void setDeviceInfo(String deviceId, String deviceName, String deviceType) {
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.deviceType = deviceType;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		obj = items == null ? null : (Timing) items.get(position);
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_devicetime_item, null);
		}
		TextView tv_time = (TextView) convertView.findViewById(R.id.layout_devicetime_time);
		TextView tv_ps = (TextView) convertView.findViewById(R.id.layout_devicetime_ps);
		TextView cb = (TextView) convertView.findViewById(R.id.layout_devicetime_cb);
		// The row position is stored as a tag on both the switch and the row view.
		cb.setTag(position);
		convertView.setTag(position);

		tv_time.setText(formatTime(((Timing) items.get(position)).getHour(), ((Timing) items.get(position)).getMinute()));
		tv_ps.setText(((Timing) items.get(position)).getCommand() + "(" + formatWeek(((Timing) items.get(position)).getWeek()) + ")");

		// A getIsPause() of 1 shows sm_open; any other value shows sm_close.
		if (((Timing) items.get(position)).getIsPause() == 1) {
			cb.setBackgroundResource(R.drawable.sm_open);
		} else
			cb.setBackgroundResource(R.drawable.sm_close);

		// Replaces the command text set above but keeps the same day suffix. A getValue2() above 0
		// reads as "打开", and 0 or less as "关闭".
		if("19".equals(deviceType)){
			if(((Timing) items.get(position)).getValue2() > 0){
				tv_ps.setText("打开" + "(" + formatWeek(((Timing) items.get(position)).getWeek()) + ")");
			} else {
				tv_ps.setText("关闭" + "(" + formatWeek(((Timing) items.get(position)).getWeek()) + ")");
			}
		}
		
		cb.setOnClickListener(new TimingToggleListener(this, position));

		return convertView;
	}

	/**
	 * Zero-pads single digits, so hour 9 and minute 5 give "09:05". Values are not range-checked.
	 */
	public String formatTime(int hour, int minute) {
		String max = hour < 10 ? ("0" + hour) : hour + "";
		String min = minute < 10 ? ("0" + minute) : minute + "";
		return max + ":" + min;
	}

	/**
	 * Reads week as a bitmask, from the lowest bit for Monday to bit 6 for Sunday, halving the
	 * value after each day. For example, 5 (binary 101) gives "周一,周三", and 0 or less gives "单次".
	 * Higher bits are ignored, and the trailing comma is cut off at the end.
	 */
	private String formatWeek(int week) {
		if (week < 1) {
			return "单次";
		}
		String mWeek = "";
		if (week % 2 == 1) { // 一这天开启
			mWeek += "周一,";
		}
		week /= 2;
		if (week % 2 == 1) {
			mWeek += "周二,";
		}
		week /= 2;
		if (week % 2 == 1) {
			mWeek += "周三,";
		}
		week /= 2;
		if (week % 2 == 1) {
			mWeek += "周四,";
		}
		week /= 2;
		if (week % 2 == 1) {
			mWeek += "周五,";
		}
		week /= 2;
		if (week % 2 == 1) {
			mWeek += "周六,";
		}
		week /= 2;
		if (week % 2 == 1) {
			mWeek += "周日,";
		}
		return mWeek.length() > 0 ? mWeek.substring(0, mWeek.length() - 1) : mWeek;
	}

	 public void setListener(OnTimingChangeListener listener) {
	        this.listener = listener;
	    }
	 
	    /**
	     * No-argument callback for a change in a timing's pause state.
	     */
	    public interface OnTimingChangeListener {
	        void onPauseToggled();
	    }
}
