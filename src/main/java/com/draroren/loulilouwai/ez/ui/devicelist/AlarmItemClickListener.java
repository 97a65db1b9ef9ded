package com.draroren.loulilouwai.ez.ui.devicelist;

import android.view.View;
import android.widget.AdapterView;

import com.videogo.util.LogUtil;

/** A detector row was tapped: detectors have no screen of their own, so the tap is only logged. */
class AlarmItemClickListener implements AdapterView.OnItemClickListener {
    final EZAlarmBoxFragment fragment;

    AlarmItemClickListener(EZAlarmBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.debugLog("EZAlarmBoxFragment", "detector clicked: " + position);
    }
}
