/*
 * On any broadcast, calls the hot post fragment's refreshPl unless its deleted flag equals 1, so a
 * deleted post is not refreshed.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HotPostReceiver extends BroadcastReceiver{

    final HotPostDetailFragment outer;

    HotPostReceiver(HotPostDetailFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        if (outer.deleted != 1) {
            outer.refreshPl();
        }
    }
}
