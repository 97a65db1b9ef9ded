/*
 * Picks which screen to open when a dialog button is pressed, based on whether the user has an id
 * and whether GlobalConstants.locationName is set. It then always dismisses the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.utils.StringUtils;

class MainRoomRouteClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    final int requestCode;

    MainRoomRouteClickListener(MainActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no user id and no location name, the user sets a village first; otherwise
        // ProSuperNewHomeActivity opens. Both wait for a result under requestCode.
        if (StringUtils.isEmpty(activity.getUserInfo().getUserId())) {
            if (StringUtils.isEmpty(GlobalConstants.locationName)) {
                Intent intent = new Intent(activity, SetVillageActivity.class);
                activity.startActivityForResult(intent, requestCode);
            } else {
                Intent intent = new Intent(activity, ProSuperNewHomeActivity.class);
                activity.startActivityForResult(intent, requestCode);
            }
        } else {
            // With a user id and a location name, plain startActivity is used, so this branch
            // alone returns no result.
            if (!StringUtils.isEmpty(GlobalConstants.locationName)) {
                Intent intent = new Intent(activity, ProSuperNewHomeActivity.class);
                activity.startActivity(intent);
            } else {
                // The cell count is text: for example "2" opens SwitchCellActivity, while empty or
                // "0" falls through to SetVillageActivity. Non-numeric text makes Integer.valueOf
                // throw.
                if (!StringUtils.isEmpty(activity.getUserInfo().getCellCount()) && Integer.valueOf(activity.getUserInfo().getCellCount()) > 0) {
                    Intent intent = new Intent(activity, SwitchCellActivity.class);
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    Intent intent = new Intent(activity, SetVillageActivity.class);
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        }
        dialog.dismiss();
    }

}
