/*
 * Dialog cancel listener that cancels its loading task with cancel(true), which allows AsyncTask
 * to interrupt a running background thread.
 */
package com.draroren.loulilouwai.ez.ui;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {
    final BaseLoadingTask task;

    TaskCancelListener(BaseLoadingTask task) {
        this.task = task;
    }

    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
