/*
 * Binds SearchGoodsEntity results to rows with an image, a name and a discount price, handing the
 * image path and its view to the inherited loadImage. Rows are reused when offered, but their
 * three child views are found again on each bind.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.SearchGoodsEntity;
import com.draroren.loulilouwai.utils.StringUtils;

/**
 * 搜索商品列表
 */
public class SearchGoodsAdapter extends BaseListAdapter<SearchGoodsEntity> {

    private Context context;

    public SearchGoodsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.search_goods_item_layout, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.search_goods_item_layout_img);
        TextView titleView = (TextView) convertView.findViewById(R.id.search_goods_item_layout_title);
        TextView priceView = (TextView) convertView.findViewById(R.id.search_goods_item_layout_price);
        titleView.setText(items.get(position).getName());
        // The price is shown as a yuan sign followed by the value, with no formatting, so a
        // discount price of 12.5 displays as ￥12.5.
        priceView.setText("￥"+items.get(position).getDiscountPrice());
        loadImage(context,items.get(position).getImage(),imageView);
        return convertView;
    }

    /**
     * Returns the placeholder text 暂无 for a string that StringUtils.isEmpty treats as empty, and
     * otherwise returns the string unchanged.
     */
    public String isNullStr(String str){
        return StringUtils.isEmpty(str)?"暂无":str;
    }
}
