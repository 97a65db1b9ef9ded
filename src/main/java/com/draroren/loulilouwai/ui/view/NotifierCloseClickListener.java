/*
 * Closes the notifier screen on click, leaving the alarm lists as they are, unlike
 * NotifierClearClickListener.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class NotifierCloseClickListener implements View.OnClickListener {

    final NotifierActivity activity;

    NotifierCloseClickListener(NotifierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
