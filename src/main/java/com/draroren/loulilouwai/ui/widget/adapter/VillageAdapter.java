/*
 * Displays VillageEntity items as recycled rows with the village name, address, distance and
 * image. Each image is fetched through the inherited loadImage.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.VillageEntity;
import com.draroren.loulilouwai.utils.StringUtils;
import com.draroren.loulilouwai.utils.ViewHolder;

public class VillageAdapter extends BaseListAdapter<VillageEntity> {
	private Context context;

	public VillageAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.village_item_layout, null);
		}

		TextView tv_village_list_name = ViewHolder.get(convertView,
				R.id.tv_village_list_name);
		TextView tv_village_list_add = ViewHolder.get(convertView,
				R.id.tv_village_list_add);
		TextView village_juli  = ViewHolder.get(convertView,
				R.id.village_juli);
		
		ImageView village_img = ViewHolder.get(convertView,
				R.id.village_img);

		tv_village_list_name.setText(items.get(position).getVillageName());
		// An address that StringUtils.isEmpty reports as empty is replaced by a fixed placeholder
		// text, so the row never shows a blank address.
		tv_village_list_add.setText(StringUtils.isEmpty(items.get(position).getAddress())?"无地址":items.get(position).getAddress());
		// Distance is shown as given with a km suffix, so 1.2 displays as 1.2km.
		village_juli.setText(items.get(position).getDistance()+"km");

		// The image is loaded on every bind, so a recycled row gets the current village's picture
		// instead of the old one.
		loadImage(context, items.get(position).getImage(), village_img);
		return convertView;
	}
}
