/*
 * Confirms logout: clears the stored user and village data, resets the shared location name, and
 * finishes the host activity with RESULT_OK.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.draroren.loulilouwai.GlobalConstants;

class MineSetLogoutListener implements DialogInterface.OnClickListener {

    final MineSetFragment fragment;

    MineSetLogoutListener(MineSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((BaseActivity) fragment.hostActivity).clearUserInfo();
        fragment.clearVillageInfo(fragment.hostActivity);
        // Cleared so that readers of GlobalConstants.locationName, such as
        // MainRoomRouteClickListener, treat the location as unset.
        GlobalConstants.locationName = null;
        Intent intent = new Intent();
        // The caller receives RESULT_OK once this activity finishes.
        fragment.hostActivity.setResult(Activity.RESULT_OK, intent);
        fragment.hostActivity.finish();
    }

}
