package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.widget.TextView;

import com.draroren.loulilouwai.ui.widget.WheelView;
import com.draroren.loulilouwai.utils.DateFormatUtils;

/**
 * Carpool time picker "确定": writes the wheels' choice as "yyyy-MM-dd HH:mm" into the text view,
 * unless it is not later than beyond (seconds), in which case the note is shown instead.
 */
class TimePickerConfirmListener implements DialogInterface.OnClickListener {

    final CreateCarpoolingFragment fragment;
    final TextView textView;
    final long beyond;
    final String note;

    TimePickerConfirmListener(CreateCarpoolingFragment fragment, TextView textView, long beyond, String note) {
        this.fragment = fragment;
        this.textView = textView;
        this.beyond = beyond;
        this.note = note;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String time = item(fragment.yearWheel) + "-" + item(fragment.monthWheel) + "-" + item(fragment.dayWheel)
                + " " + item(fragment.hourWheel) + ":" + item(fragment.minuteWheel);
        if (DateFormatUtils.timestamp(time) / 1000 <= beyond) {
            fragment.showToast(note, fragment.activity);
        } else {
            textView.setText(time);
        }
    }

    private static String item(WheelView wheel) {
        return wheel.getAdapter().getItem(wheel.getCurrentItem());
    }
}
