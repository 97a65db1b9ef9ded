/*
 * Lists camera notices in rows built in code rather than from a layout, each with a message text
 * and a progress bar that starts hidden. The notices come from setAlarmList, and a null list shows
 * no rows. Every bind attaches a new AlarmItemClickListener built from this adapter.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.videogo.alarm.AlarmLogInfoEx;

import java.util.List;

/**
 * The camera notices shown over the screen; a tap on one goes to the OnAlarmItemListener (the
 * context, when it is one).
 */
public class NotifierAdapter extends BaseAdapter {

    public interface OnAlarmItemListener {
        void onAlarmItemAction(AlarmLogInfoEx alarmInfo, int position);
    }

    static class ViewHolder {
        TextView messageView;
        ProgressBar progressBar;
    }

    private final Context context;
    List<AlarmLogInfoEx> alarmList;
    OnAlarmItemListener alarmClickListener;

    public NotifierAdapter(Context context) {
        this.context = context;
        // Only a context that implements the interface becomes the listener; otherwise
        // alarmClickListener stays null.
        if (context instanceof OnAlarmItemListener) alarmClickListener = (OnAlarmItemListener) context;
    }

    public void setAlarmList(List<AlarmLogInfoEx> list) {
        // The given list is stored as is, and this method does not call notifyDataSetChanged.
        alarmList = list;
    }

    @Override
    public int getCount() {
        return alarmList == null ? 0 : alarmList.size();
    }

    @Override
    public Object getItem(int position) {
        return alarmList == null ? null : alarmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            // 12 dp converted to pixels: at density 2.0 the padding is 24 px on each side.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            holder = new ViewHolder();
            holder.messageView = new TextView(context);
            holder.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            holder.progressBar.setVisibility(View.GONE);
            // Width 0 with weight 1 lets the message take all the space left beside the progress
            // bar.
            row.addView(holder.messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(holder.progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Type 3 is a device that went offline; the other types are alarms of a camera.
        holder.messageView.setText(alarmList.get(position).getNotifyType() == 3 ? "设备已离线" : "收到摄像头告警消息");
        // The tag is set again on every bind, so a recycled row carries its current position
        // rather than the one it was first built for.
        holder.messageView.setTag(position);
        holder.messageView.setOnClickListener(new AlarmItemClickListener(this));
        return convertView;
    }
}
