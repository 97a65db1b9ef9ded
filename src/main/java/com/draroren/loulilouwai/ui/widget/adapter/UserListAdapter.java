/*
 * Binds UserEntity items to rows with a circular avatar and a name, loading the photo through the
 * inherited loadImage. Rows are reused when offered, and their child views are found again on each
 * bind.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.utils.StringUtils;

/**
 * 用户列表adapter
 */
public class UserListAdapter extends BaseListAdapter<UserEntity> {

    Context context;

    public UserListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null items list means zero rows, so getView is not called for it.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.publish_at_list_item_layout, null);
        }
        CircelImageView imageView = (CircelImageView) convertView.findViewById(R.id.publish_at_list_item_layout_img);
        TextView nameView = (TextView) convertView.findViewById(R.id.publish_at_list_item_layout_name);
        loadImage(context,items.get(position).getUserPhoto(),imageView);
        // A user name that StringUtils.isEmpty treats as empty falls back to the placeholder 无昵称
        // (no nickname), so no row is left blank.
        nameView.setText(StringUtils.isEmpty(items.get(position).getUserName())?"无昵称":items.get(position).getUserName());
        return convertView;
    }
}
