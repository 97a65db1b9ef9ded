package com.videogo.remoteplayback;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

class EZRemotePlayBackHelper$7 implements DialogInterface.OnClickListener {
    EZRemotePlayBackHelper$7(final EZRemotePlayBackHelper helper, final EditText editText, final EZRemotePlayBackManager manager) {
        this.helper = helper;
        this.editText = editText;
        this.manager = manager;
    }

    final EZRemotePlayBackHelper helper;
    final EditText editText;
    final EZRemotePlayBackManager manager;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The field is cleared before any task starts, so the dialog is never reused.
        EZRemotePlayBackHelper.access$4800(this.helper, this.helper.passwordDialog);
        this.helper.passwordDialog = null;
        String password = this.editText.getText().toString();
        // An empty password starts nothing and reports 206 with 400011. The cloud file wins when
        // both files are set; with neither, nothing happens.
        if (!TextUtils.isEmpty(password)) {
            if (this.helper.cloudFile != null) {
                this.helper.startRemotePlayBackTask(this.helper.cloudFile, this.helper.playCalendar, password);
            } else if (this.helper.deviceFile != null) {
                this.helper.startRemotePlayBackTask(this.helper.deviceFile, this.helper.playCalendar, password);
            }
        } else {
            this.helper.sendMessage(this.manager.getHandler(), 206, 400011);
        }

    }
}
