/*
 * Shows a list of network names as plain strings, one text row per item.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;

/**
 * wifi列表
 */
public class WifiListAdapter extends BaseListAdapter {

    public WifiListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? (String) items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // A new row view is inflated on every call and convertView is ignored, so no row view is
        // ever reused.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_list_item,
                null);
        TextView topic = (TextView) view.findViewById(R.id.wifiname);
        // Items must be CharSequence values here, and getItem casts them to String.
        topic.setText((CharSequence) items.get(position));
        return view;
    }
}
