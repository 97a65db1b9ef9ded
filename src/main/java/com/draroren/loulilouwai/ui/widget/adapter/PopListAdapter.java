/*
 * Fills a popup list with strings, one pop_list_item row per string, showing the string in the
 * row's wifiname text view; a null list counts as empty.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;

public class PopListAdapter extends BaseListAdapter<String> {


    public PopListAdapter(Context context){
        super(context);
    }
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, so convertView is never reused.
        View row = LayoutInflater.from(context).inflate(R.layout.pop_list_item, null);
        TextView disName = (TextView)row.findViewById(R.id.wifiname);
        disName.setText(items.get(position));
        return row;
    }
}
