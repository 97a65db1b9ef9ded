/*
 * Dialog button handler that calls the home fragment's requestAutoBind again; it does not dismiss
 * the dialog itself.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HomeRetryClickListener implements DialogInterface.OnClickListener {

    final HomeFragment outer;

    HomeRetryClickListener(HomeFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.requestAutoBind();
    }
}
