/*
 * Binds GroupEntity items from the inherited items list to rows that show only each group's title.
 * A row is inflated once, and reused when the list view hands back a convertView.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.GroupEntity;

/**
 * 商圈列表数据适配器
 */
public class CircleListAdapter extends BaseListAdapter<GroupEntity> {
    private Context context;

    public CircleListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows and getView is never reached
        // with a null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.publish_choise_circle_list_item_layout, null);
        }
        // The title view is looked up again on every bind, because no holder is cached in the
        // row's tag.
        TextView titleView = (TextView) convertView.findViewById(R.id.complaintsitem_list_txt);
        titleView.setText(items.get(position).getTitle());
        return convertView;
    }
}
