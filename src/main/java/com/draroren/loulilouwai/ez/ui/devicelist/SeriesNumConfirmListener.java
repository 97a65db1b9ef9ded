/*
 * Stores the typed text as verifyCode, checks it with checkSerialNo, and starts the search only if
 * the check passes.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.DialogInterface;
import android.widget.EditText;

class SeriesNumConfirmListener implements DialogInterface.OnClickListener {
    final SeriesNumSearchActivity activity;
    final EditText input;

    SeriesNumConfirmListener(SeriesNumSearchActivity this$0, EditText editText) {
        this.activity = this$0;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.verifyCode = this.input.getText().toString();
        if (this.activity.checkSerialNo(this.activity.verifyCode)) {
            this.activity.startSearch();
        } else {
            // A rejected entry is cleared back to null, so verifyCode never holds text that failed
            // the check.
            this.activity.verifyCode = null;
        }
    }
}
