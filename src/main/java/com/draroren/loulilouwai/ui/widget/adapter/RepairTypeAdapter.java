/*
 * Binds RepairTypeEntity items to single-line rows showing each repair type's name, reusing a
 * recycled row when the list view offers one.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.RepairTypeEntity;

/**
 * 报修范围适配器
 */
public class RepairTypeAdapter extends BaseListAdapter<RepairTypeEntity> {

    private Context context;

    public RepairTypeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list means zero rows.
        return items == null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null?null:items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.repair_type_list_item, null);
        }
        // This view is looked up on every bind, since no holder is kept in the tag; it uses the
        // same view id as the circle list rows.
        TextView titleView = (TextView)convertView.findViewById(R.id.complaintsitem_list_txt);
        // getView relies on items being non-null, which holds whenever getCount has returned a
        // positive count.
        titleView.setText(items.get(position).getRepairTypeName());
        return convertView;
    }
}
