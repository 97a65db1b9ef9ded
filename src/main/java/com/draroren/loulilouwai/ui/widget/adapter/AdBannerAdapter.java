/*
 * Binds ViewFlowEntity entries from the inherited items list to ad_item rows for a banner. Each
 * row gets the entity's image through the inherited loadImage, its content as text, and a click
 * listener built from this adapter and the entity.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

public class AdBannerAdapter extends BaseListAdapter
{
    Context context;

    public AdBannerAdapter(Context ctx)
    {
        super(ctx);
        context = ctx;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewFlowEntity entity = (ViewFlowEntity) items.get(position);
        // A recycled row is reused as is, and only a missing one is inflated from ad_item. It is
        // inflated with a null parent, so the layout's root layout_ attributes are not applied.
        if (null == convertView)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.ad_item, null);
        }
        TextView title = ViewHolder.get(convertView,
                R.id.ad_content);
        ImageView main = ViewHolder.get(convertView,
                R.id.ad_img);
        if (null != items && items.size() > 0)
        {
            loadImage(entity.getImageUrl(),
                    main);
            title.setText("" + entity.getContent());
        }
            // Set on every bind, because a recycled row still holds the listener for the entity it
            // showed before.
            convertView.setOnClickListener(new AdClickListener(this, entity));
        return convertView;
    }
}
