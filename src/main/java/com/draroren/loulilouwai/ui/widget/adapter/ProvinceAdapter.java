/*
 * Shows a list of AreaEntity provinces, one province name per row, from a list passed in at
 * construction. It keeps that list itself and extends BaseAdapter directly, not BaseListAdapter.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.AreaEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

import java.util.List;

/**
 * 省份列表的适配器
 */
public class ProvinceAdapter extends BaseAdapter {

    private Context context;
    private List<AreaEntity> areas;

    public ProvinceAdapter(Context context, List<AreaEntity> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public AreaEntity getItem(int position) {
        // Returns the typed entity, so callers need no cast, and returns null when no list was
        // given.
        return areas == null ? null : areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaEntity entity = null;
        // With a null or empty list the entity stays null, and the guard below then skips setText,
        // so the row's text is left unchanged.
        if (areas != null && areas.size() > 0) {
            entity = areas.get(position);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.province_item, null);
        }
        TextView tv = ViewHolder.get(convertView, R.id.pro_name);
        if (entity != null) {
            tv.setText(entity.getProvinceName());
        }
        return convertView;
    }
}
