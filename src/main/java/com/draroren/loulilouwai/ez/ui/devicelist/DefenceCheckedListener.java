/*
 * Turns the checked radio button on the alarm box screen into a defence mode on the fragment and
 * applies it, skipping the first two check changes.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.widget.RadioGroup;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;

class DefenceCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final EZAlarmBoxFragment fragment;

    DefenceCheckedListener(EZAlarmBoxFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.verbose(this.fragment.TAG, "init------>" + this.fragment.status);
        // The first two check changes are only counted, not applied
        if (this.fragment.status == 0 || this.fragment.status == 1) {
            EZAlarmBoxFragment ezAlarmBoxFragment = this.fragment;
            // From status 0 or 1 the counter rises to 1 or 2. At 2 it is never raised again, so
            // every later change is applied.
            ezAlarmBoxFragment.status++;
            return;
        }
        // at_home sets mode 8, out sets 16 and sleep sets 0. Any other id leaves defenceMode as it
        // was and applies nothing.
        switch (checkedId) {
            case R.id.at_home:
                this.fragment.defenceMode = 8;
                this.fragment.applyDefence();
                return;
            case R.id.out:
                this.fragment.defenceMode = 16;
                this.fragment.applyDefence();
                return;
            case R.id.sleep:
                this.fragment.defenceMode = 0;
                this.fragment.applyDefence();
                return;
            default:
                return;
        }
    }
}
