/*
 * Shows Baidu map PoiInfo results as rows of name and address. The two TextViews of each row are
 * kept in a PoiViewHolder stored as the row's tag, so recycled rows skip findViewById. A selected
 * index is also held, set by the constructor and by setSelectedIndex.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.draroren.loulilouwai.R;

public class PoiAddressAdapter extends BaseListAdapter
{
    private Context context;
    private int selectedIndex;

    public PoiAddressAdapter(Context context,int selectedIndex)
    {
        super(context);
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount()
    {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null == items ? null : items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PoiViewHolder holder;
        if (convertView == null)
        {
            holder = new PoiViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.publish_choise_address_list_item_layout,null);
            holder.nameView = (TextView) convertView.findViewById(R.id.text_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.text_address);
            convertView.setTag(holder);
        } else
        {
            // The cast holds only for rows inflated by this adapter, since those are the only rows
            // tagged with a PoiViewHolder.
            holder = (PoiViewHolder) convertView.getTag();
        }
        // name and address are public fields of PoiInfo. They are set on every call, so a recycled
        // row never keeps the previous result's text.
        holder.nameView.setText(((PoiInfo) items.get(position)).name);
        holder.addressView.setText(((PoiInfo) items.get(position)).address);
        return convertView;
    }

    public class PoiViewHolder
    {
        TextView nameView;
        TextView addressView;
    }
}
