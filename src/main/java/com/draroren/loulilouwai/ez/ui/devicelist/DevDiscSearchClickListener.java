/*
 * Each click creates a new SearchTask and passes it the input field itself rather than its text,
 * so the task reads the field's text only when it runs.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.DialogInterface;

import com.videogo.widget.SecurityEditText;

class DevDiscSearchClickListener implements DialogInterface.OnClickListener {
    final EZDevDiscActivity activity;
    final SecurityEditText input;

    DevDiscSearchClickListener(EZDevDiscActivity this$0, SecurityEditText securityEditText) {
        this.activity = this$0;
        this.input = securityEditText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.new SearchTask().execute(new SecurityEditText[]{this.input});
    }
}
