/*
 * Passes a tapped row's alarm and its position to the adapter's alarmClickListener; it returns
 * early if the listener, view, tag or alarm list is null, or the list is empty.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;


/**
 * @ClassName AlarmItemClickListener
 */
class AlarmItemClickListener implements View.OnClickListener {
    
    final NotifierAdapter adapter;

    AlarmItemClickListener(NotifierAdapter adapter) {
        this.adapter = adapter;

    }

    @Override
    public void onClick(View view) {
        if (null == adapter.alarmClickListener || null == view
                || null == view.getTag() || adapter.alarmList == null || adapter.alarmList.size() <= 0) {
            return;
        }
        // The tag must hold the row index as an Integer.
        int position = (Integer) view.getTag();
        adapter.alarmClickListener.onAlarmItemAction(adapter.alarmList.get(position), position);
    }

}
