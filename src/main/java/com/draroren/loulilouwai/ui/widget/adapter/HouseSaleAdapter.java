/*
 * Binds each house-for-sale entity to the house_list_item row that the rent list also uses. It
 * borrows HouseRentAdapter's decoration labels and its placeOrStatus choice between location and
 * review status.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.HouseSaleEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Houses for sale, in the public list and in the user's own list; laid out as the rent list.
 */
public class HouseSaleAdapter extends BaseListAdapter<HouseSaleEntity> {

	public HouseSaleAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.house_list_item, null);
		}
		HouseSaleEntity item = items.get(position);
		ImageView image = ViewHolder.get(convertView, R.id.house_list_item_img);
		TextView title = ViewHolder.get(convertView, R.id.house_list_item_title);
		TextView price = ViewHolder.get(convertView, R.id.house_list_item_price);
		TextView info = ViewHolder.get(convertView, R.id.house_list_item_info);
		TextView place = ViewHolder.get(convertView, R.id.house_list_item_place);
		loadImage(item.getImage(), image);
		title.setText(item.getTitle());
		price.setText(item.getSalePrice() + "元");
		// A loan flag of "1" shows 可贷款 and "0" shows 不可贷款; any other value, null included, leaves
		// only the decoration label and two spaces.
		info.setText(label(HouseRentAdapter.DECORATE, item.getDecorate()) + "  "
				+ ("1".equals(item.getIsLoan()) ? "可贷款" : "0".equals(item.getIsLoan()) ? "不可贷款" : ""));
		// A non-null building name shows building, unit and room joined with no separator; a null
		// one switches to the status label and the create time.
		place.setText(HouseRentAdapter.placeOrStatus(item.getBuildingName(), item.getUnitName(), item.getRoomName(),
				item.getStatus(), item.getCreateTime()));
		return convertView;
	}
}
