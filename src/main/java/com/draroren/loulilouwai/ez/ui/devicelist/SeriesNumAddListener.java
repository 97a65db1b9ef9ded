/*
 * Checks the typed text with checkSerialNoCode. Only if it passes is the text stored as the
 * activity's verifyCode and the search started.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.DialogInterface;
import android.widget.EditText;

class SeriesNumAddListener implements DialogInterface.OnClickListener {
    final SeriesNumSearchActivity activity;
    final EditText input;

    SeriesNumAddListener(SeriesNumSearchActivity this$0, EditText editText) {
        this.activity = this$0;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = this.input.getText().toString();
        // Rejected input leaves the earlier verifyCode untouched and starts no search.
        if (this.activity.checkSerialNoCode(value)) {
            this.activity.verifyCode = this.input.getText().toString();
            this.activity.startSearch();
        }
    }
}
