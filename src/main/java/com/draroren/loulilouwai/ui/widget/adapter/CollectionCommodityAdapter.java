/*
 * Renders favorited commodity rows: an image loaded through the inherited loadImage, a title, a
 * summary and a price label. A delete area is shown only for entities whose isDet flag is "1". The
 * convert view is reused when one is passed, but children are found with findViewById on every
 * call.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CollectionCommodityEntity;

public class CollectionCommodityAdapter extends BaseListAdapter<CollectionCommodityEntity> {

    private Context context;


    public CollectionCommodityAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Inflated with a null parent only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.mine_collection_commodity_item, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.collection_item_img);
        TextView title = (TextView) convertView.findViewById(R.id.collection_item_title);
        TextView content = (TextView) convertView.findViewById(R.id.collection_itom_contion);
        TextView price = (TextView) convertView.findViewById(R.id.collection_item_jiage);
        TextView time = (TextView) convertView.findViewById(R.id.collection_item_shijian);
        RelativeLayout shangpin_delete = (RelativeLayout) convertView.findViewById(R.id.shangpin_delete);
        // The delete area is made visible only when isDet is "1", and hidden otherwise.
        if("1".equals(items.get(position).getIsDet())){
            shangpin_delete.setVisibility(View.VISIBLE);
        } else {
            shangpin_delete.setVisibility(View.GONE);
        }
        // Image loading is delegated to the base class with the entity's image value and the
        // target view.
        loadImage(context, items.get(position).getImage(), img);
        title.setText(items.get(position).getTitle());
        content.setText(items.get(position).getSummary());
        // For example, a price of "12.5" is shown as "价格：12.5".
        price.setText("价格："+items.get(position).getPrice());
        return convertView;
    }
}
