/*
 * Dials the sender of a tapped tracking entry when its summary is "3" and the sender's phone
 * number is not empty; other entries do nothing.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.CmTimeLineEntity;
import com.draroren.loulilouwai.utils.StringUtils;

class TimeLineItemClickListener implements AdapterView.OnItemClickListener {
    final PropertySupermarketOrdersDetailFragment fragment;
    TimeLineItemClickListener(PropertySupermarketOrdersDetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the index into trackList, so ids must match list positions.
        CmTimeLineEntity entity = (CmTimeLineEntity) this.fragment.trackList.get((int) id);
        if("3".equals(entity.getSummary())){
            // getSendUserInfo must not be null for a summary "3" entry, or this line throws.
            if(!StringUtils.isEmpty(entity.getSendUserInfo().getTel())){
                this.fragment.callPhone(entity.getSendUserInfo().getTel(), this.fragment.hostActivity);
            }
        }
    }
}
