/*
 * Retries the search, choosing the path by the text captured when the listener was built.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.DialogInterface;

class SeriesNumRetryListener implements DialogInterface.OnClickListener {
    final SeriesNumSearchActivity activity;
    final String text;

    SeriesNumRetryListener(SeriesNumSearchActivity this$0, String str) {
        this.activity = this$0;
        this.text = str;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null or empty text retries without a code; any other text retries with a code.
        if (this.text == null || this.text.equals("")) {
            this.activity.retryWithoutCode();
        } else {
            this.activity.retryWithCode();
        }
    }
}
