/*
 * Binds ProSuperNewEntity items to grid cells with an image, title, discount price and an optional
 * property-fee credit line. Views are fetched through ViewHolder.get on a reused or newly inflated
 * cell. The credit line is shown only when the entity's property count is above zero.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

public class PanicBuyGridAdapter extends BaseListAdapter<ProSuperNewEntity> {

	private Context context;

	public PanicBuyGridAdapter(Context context) {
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
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.panic_buy_grid_home_item_layout, null);

		ProSuperNewEntity oEntity = items.get(position);

		TextView priceNewView = ViewHolder.get(view, R.id.panic_buy_grid_home_item_layout_price);
		LinearLayout oldPriceLayout = ViewHolder.get(view, R.id.panic_buy_grid_home_item_layout_ori_price_layout);
		TextView oldPriceView = ViewHolder.get(view, R.id.panic_buy_grid_home_item_layout_ori_price);

		ImageView imgView = ViewHolder.get(view, R.id.panic_buy_grid_home_item_layout_image);
		TextView nameView = ViewHolder.get(view, R.id.panic_buy_grid_home_item_layout_name);

		loadImage(context, oEntity.getImage(), imgView);
		nameView.setText(oEntity.getTitle());

		// The discount price is shown as "￥" plus the value as returned.
		priceNewView.setText("￥" + oEntity.getDiscountPrice());
		// The count is converted with Double.valueOf before the comparison, so e.g. 0 hides the
		// line and 5 shows it.
		if(Double.valueOf(oEntity.getPropertyCount())>0){
			// Html.fromHtml renders the font tag, so only the amount appears in the given colour
			// inside the surrounding text.
			oldPriceView.setText(Html.fromHtml("抵<font color='#ffaf14'>￥"+oEntity.getPropertyCount()+"</font>物业费"));
			oldPriceLayout.setVisibility(View.VISIBLE);
		}else{
			oldPriceView.setText("");
			// INVISIBLE keeps the layout's space, unlike GONE, and the text is cleared so a
			// recycled cell does not hold the previous amount.
			oldPriceLayout.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
}
