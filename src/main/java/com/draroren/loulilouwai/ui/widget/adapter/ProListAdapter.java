/*
 * Shows product rows with an image, a title, a discount price prefixed with the yuan sign, and a
 * highlighted line built from the property count when that count is positive. Rows are reused when
 * the list passes one in, and each child view is looked up through the ViewHolder.get helper.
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

public class ProListAdapter extends BaseListAdapter<ProSuperNewEntity> {

	private Context context;

	public ProListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.home_index_pro_list_item_layout, null);
		}

		ProSuperNewEntity entity = items.get(i);

		TextView priceView = (TextView) ViewHolder.get(view,
				R.id.home_index_pro_list_item_layout_price);
		LinearLayout oriPriceLayLyt = (LinearLayout) ViewHolder.get(view,
                R.id.home_index_pro_list_item_layout_ori_price_layout);
        TextView oriPriceView = (TextView) ViewHolder.get(view,
				R.id.home_index_pro_list_item_layout_ori_price);
        TextView nameView = (TextView) ViewHolder.get(view,
				R.id.home_index_pro_list_item_layout_name);
        ImageView imageView = (ImageView) ViewHolder.get(view,
				R.id.home_index_pro_list_item_layout_image);

		loadImage(context, entity.getImage(), imageView);
		nameView.setText(entity.getTitle());
		priceView.setText("￥" + entity.getDiscountPrice());
		
		// getPropertyCount must parse as a number. For a count of "15", the fixed text shows ￥15
		// in the highlight color; for "0", the text is cleared.
		if (Double.valueOf(entity.getPropertyCount()) > 0) {
		    oriPriceView.setText(Html.fromHtml("抵<font color='#ffaf14'>￥" + entity.getPropertyCount() + "</font>物业费"));
	        oriPriceLayLyt.setVisibility(View.VISIBLE);
        } else {
            oriPriceView.setText("");
            // INVISIBLE, unlike GONE, keeps the layout's space, so the row's layout does not shift
            // when the line is hidden.
            oriPriceLayLyt.setVisibility(View.INVISIBLE);
        }
		return view;
	}

}
