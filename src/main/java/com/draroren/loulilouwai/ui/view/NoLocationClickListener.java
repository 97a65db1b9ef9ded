/*
 * Returns a "no location" choice to the caller. The entity has the same fixed label as both place
 * name and address and coordinates 0,0, is put under "address" with result code 2017, and the host
 * activity then finishes.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draroren.loulilouwai.core.entity.PositionEntity;

class NoLocationClickListener implements View.OnClickListener {
    final PublishChoiseAddressListFragment fragment;
    NoLocationClickListener(PublishChoiseAddressListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        PositionEntity entity = new PositionEntity();
        entity.setPlaceName("不显示位置");
        entity.setAddress("不显示位置");
        entity.setLatitude(0.0);
        entity.setLongitude(0.0);
        Intent intent = new Intent(this.fragment.hostActivity, PublishPostActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", entity);
        intent.putExtras(bundle);
        // Uses the same result code and key as a picked place, so the caller receives both kinds
        // of choice the same way.
        this.fragment.hostActivity.setResult(2017, intent);
        this.fragment.hostActivity.finish();
    }
}
