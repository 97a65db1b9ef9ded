/*
 * Returns the tapped map search result to the caller. The POI at that position is copied into a
 * position entity and put in a bundle under "address" with result code 2017, then the host
 * activity finishes.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.draroren.loulilouwai.core.entity.PositionEntity;

class PoiItemClickListener implements AdapterView.OnItemClickListener {
    final PublishChoiseAddressListFragment fragment;
    PoiItemClickListener(PublishChoiseAddressListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The lookup uses the adapter position, so the adapter must hold PoiInfo items or the cast
        // throws.
        PoiInfo poiInfo = (PoiInfo) this.fragment.addressAdapter.getItem(position);
        PositionEntity entity = new PositionEntity();
        // The POI's address fills placeName, and its name fills address.
        entity.setPlaceName(poiInfo.address);
        entity.setAddress(poiInfo.name);
        // location must be present on the POI; a result without one throws here.
        entity.setLatitude(poiInfo.location.latitude);
        entity.setLongitude(poiInfo.location.longitude);
        Intent intent = new Intent(this.fragment.hostActivity, PublishPostActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", entity);
        intent.putExtras(bundle);
        this.fragment.hostActivity.setResult(2017, intent);
        this.fragment.hostActivity.finish();
    }
}
