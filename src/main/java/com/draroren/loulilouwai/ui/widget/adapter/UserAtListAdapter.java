/*
 * Lists UserEntity items as rows of avatar and name in publish_at_list_item_layout. The avatar is
 * loaded into a CircelImageView through the inherited loadImage. A null items list counts as zero
 * rows.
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

public class UserAtListAdapter extends BaseListAdapter
{

    private Context context;

    public UserAtListAdapter(Context context)
    {
        super(context);
        this.context = context;
    }


    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null == items ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated. The views are looked up again on every call, and both
        // avatar and name are set each time, so a recycled row never shows the previous user.
        if (null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.publish_at_list_item_layout,null);
        }
        CircelImageView img = (CircelImageView) convertView.findViewById(R.id.publish_at_list_item_layout_img);
        TextView name = (TextView) convertView.findViewById(R.id.publish_at_list_item_layout_name);
        // Avatar source is getUserPhoto() and the displayed name is getUserName().
        loadImage(((UserEntity) items.get(position)).getUserPhoto(),img);
        // Falls back to "无昵称" when getUserName() is empty.
        name.setText(StringUtils.isEmpty(((UserEntity) items.get(position)).getUserName()) ? "无昵称" : ((UserEntity) items.get(position)).getUserName());
        return convertView;
    }
}
