/*
 * Type picker list. Each row shows a type code, and a marker is shown only on the row whose code
 * equals selectedType.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * 类型选择列表
 */
public class SortListAdapter extends BaseListAdapter {
    /**
     * Stays null until setSelectedType is called; while it is null, no row shows the marker.
     */
    private String selectedType;

    public SortListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : (TypeEntity) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.activity_type_list_item_layout, null);
        }

        TextView tv = (TextView) ViewHolder.findViewCached(convertView,
                R.id.activity_type_item);
        TextView iconType = (TextView) ViewHolder.findViewCached(convertView,
                R.id.activity_type_item_icon);
        tv.setText(((TypeEntity) items.get(position)).getTypeCode());
        // INVISIBLE rather than GONE keeps the marker's space, so row text lines up whether or not
        // a row is marked.
        if (((TypeEntity) items.get(position)).getTypeCode().equals(this.selectedType)) {
            iconType.setVisibility(View.VISIBLE);
        } else {
            iconType.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * The new value shows only when rows are bound again.
     */
    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }
}
