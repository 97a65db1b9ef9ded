/*
 * Binds nearby places (PoiInfo items) to rows showing each place's name and address. The two text
 * views are cached in a holder, so a recycled row skips findViewById.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.draroren.loulilouwai.R;

/**
 * 附近建筑物列表
 */
public class PoiListAdapter extends BaseListAdapter<PoiInfo> {

    private Context context;
    //所选择的位置
    private int checkedPosition;

    public void setCheckposition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    /**
     * position gives the starting value of checkedPosition, which setCheckposition can replace
     * later.
     */
    public PoiListAdapter(Context context,int position) {
        super(context);
        this.context = context;
        this.checkedPosition = position;
    }

    @Override
    public int getCount() {
        // A null items list is reported as zero rows.
        return items == null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null?null:items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder  holder = null;
        // A fresh row gets a new holder stored as its tag, and a recycled row returns that same
        // holder, so the tag and the inflated layout must stay paired.
        if (convertView == null) {
            holder = new PoiViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.publish_choise_address_list_item_layout, null);
            holder.nameView = (TextView)convertView.findViewById(R.id.text_name);
            holder.addressView = (TextView)convertView.findViewById(R.id.text_address);
            convertView.setTag(holder);
        }else{
            holder = (PoiViewHolder)convertView.getTag();
        }
        holder.nameView.setText(items.get(position).name);
        holder.addressView.setText(items.get(position).address);
        return convertView;
    }

    /**
     * Holds the two text views found once for each inflated row.
     */
    public class PoiViewHolder{
        TextView nameView;
        TextView addressView;

    }
}
