/*
 * Opens SetVillageActivity with request code 2015 only when the stored user has no village,
 * meaning its villageId is empty or "0"; otherwise the click does nothing. The user entity is
 * reloaded from the host activity for each check.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.draroren.loulilouwai.utils.StringUtils;

class HomeVillageClickListener implements DialogInterface.OnClickListener {

    final HomeFragment outer;

    HomeVillageClickListener(HomeFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //跳转设置我的小区
        if (StringUtils.isEmpty(outer.loadUserEntity(outer.hostActivity).getVillageId()) || "0".equals(outer
                .loadUserEntity
                        (outer
                                .hostActivity).getVillageId())) {
            Intent intent = new Intent(outer.hostActivity, SetVillageActivity.class);
            // The "type" extra with value "0" is added only when the user already has a city id.
            if (!StringUtils.isEmpty(outer.loadUserEntity(outer.hostActivity).getCityId()))
                intent.putExtra("type", "0");
            outer.startActivityForResult(intent, 2015);
        }
    }
}
