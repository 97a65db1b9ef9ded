/*
 * Lists the user's parking lock devices, showing name and number on each mine_parking_lock_item
 * row.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ParkingLockEntity;

public class ParkingLockAdapter extends BaseListAdapter<ParkingLockEntity> {
    private Context context;

    public ParkingLockAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public ParkingLockEntity getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before inflation; getCount returns 0 for a null list, so the ListView asks for no
        // rows in that case.
        final ParkingLockEntity parkingLock = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mine_parking_lock_item, null);
        }
        TextView deviceName = (TextView) convertView.findViewById(R.id.mine_parking_lock_item_layout_name);
        TextView deviceNum = (TextView) convertView.findViewById(R.id.mine_parking_lock_item_layout_num);
        // Fixed label prefixes go before each value; a null value is joined as the text null.
        deviceName.setText("设备名称："+parkingLock.getDeviceName());
        deviceNum.setText("设备编号："+parkingLock.getDeviceNum());
        // The device number is stored as the row's tag, so code holding the row view can read it
        // from the view itself.
        convertView.setTag(parkingLock.getDeviceNum());
        return convertView;
    }
}
