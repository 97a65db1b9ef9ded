/*
 * On the dialog's confirm button, joins the five wheels' selected labels into one visit time and
 * writes it into the given text view, without comparing it to any time.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.widget.TextView;

import com.draroren.loulilouwai.ui.widget.WheelView;

/**
 * Visit time picker "确定": writes the wheels' choice as "yyyy-MM-dd HH:mm" into the text view.
 */
class TimePickerListener implements DialogInterface.OnClickListener {

    final FriendVisitDetailFragment fragment;
    final TextView textView;

    TimePickerListener(FriendVisitDetailFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        textView.setText(item(fragment.yearWheel) + "-" + item(fragment.monthWheel) + "-"
                + item(fragment.dayWheel) + " " + item(fragment.hourWheel) + ":" + item(fragment.minuteWheel));
    }

    /**
     * Returns the adapter's label at the wheel's current index, so the written text follows the
     * adapter's labels exactly.
     */
    private static String item(WheelView wheel) {
        return wheel.getAdapter().getItem(wheel.getCurrentItem());
    }
}
