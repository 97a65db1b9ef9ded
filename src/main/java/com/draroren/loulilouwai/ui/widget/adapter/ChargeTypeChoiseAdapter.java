/*
 * Renders one row per ChargeTypeEntity for a charge type picker, showing the name, remaining
 * count, price and a radio mark. getView decides from getPartakeCount() whether the row is
 * available. It then colours the row as active or greyed and picks the checked, unchecked or
 * disabled radio drawable. A property coin gift from getPropertyCount() is appended to the name in
 * both states, but it is red only when the row is available. Items come from the inherited items
 * field.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ChargeTypeEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

public class ChargeTypeChoiseAdapter extends BaseListAdapter {

	private Context context;

	public ChargeTypeChoiseAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		int count = 0;
		count = items == null ? 0 : items.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		obj = items == null ? null : (ChargeTypeEntity) items.get(position);
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.charge_type_choise_pop_item_layout, null);
		}

		ChargeTypeEntity entity = null;
		if (items != null && items.size() > 0) {
			// With a non-empty list, entity is the item at this position.
			entity = (ChargeTypeEntity) items.get(position);
		}

		TextView name = ViewHolder.findViewCached(convertView, R.id.charge_type_choise_pop_item_layout_name);
		TextView surplus = ViewHolder.findViewCached(convertView, R.id.charge_type_choise_pop_item_layout_surplus);
		TextView money_icon = ViewHolder.findViewCached(convertView, R.id.charge_type_choise_pop_item_layout_money_icon);
		TextView money = ViewHolder.findViewCached(convertView, R.id.charge_type_choise_pop_item_layout_money);
		TextView image = ViewHolder.findViewCached(convertView, R.id.charge_type_choise_pop_item_layout_check);

		// Shows the raw getPartakeCount() text after the prefix; for example, "5" gives "剩余：5".
		surplus.setText("剩余：" + entity.getPartakeCount());
		money.setText(entity.getChargeCount());
		// getPartakeCount() is either "不限制人数" or an integer count. The text check runs first, so the unlimited
		// case never reaches Integer.valueOf.
		if ("不限制人数".equals(entity.getPartakeCount()) || Integer.valueOf(entity.getPartakeCount()) > 0) {
			name.setTextColor(context.getResources().getColor(R.color.txt_hei));
			surplus.setTextColor(context.getResources().getColor(R.color.grey));
			money_icon.setTextColor(context.getResources().getColor(R.color.jiazheng));
			money.setTextColor(context.getResources().getColor(R.color.jiazheng));
			// getCheck() equal to "1" marks the current choice.
			if ("1".equals(entity.getCheck())) {
				image.setBackgroundResource(R.drawable.btn_radio_check);
			} else {
				image.setBackgroundResource(R.drawable.btn_radio);
			}
			// getPropertyCount() is parsed as a double. "0" or a negative value shows the plain
			// type name with no gift note.
			if (Double.valueOf(entity.getPropertyCount()) > 0) {
				// The gift note is red through HTML. For example, getChargeType() "月卡" and getPropertyCount() "10" give
				// "月卡(赠送10元物业币)".
				String str = "<font color='#FF0000'>" + "(赠送" + entity.getPropertyCount() + "元物业币)" + "</font>";
				name.setText(Html.fromHtml(entity.getChargeType() + str));
			} else {
				name.setText(entity.getChargeType());
			}

		} else {
			// Unavailable row: the gift note is added as plain text, not HTML. Every field then
			// takes the no_choise colour, and the radio shows the disabled drawable.
			if (Double.valueOf(entity.getPropertyCount()) > 0) {
				name.setText(entity.getChargeType() + "(赠送" + entity.getPropertyCount() + "元物业币)");
			} else {
				name.setText(entity.getChargeType());
			}
			name.setTextColor(context.getResources().getColor(R.color.no_choise));
			surplus.setTextColor(context.getResources().getColor(R.color.no_choise));
			money_icon.setTextColor(context.getResources().getColor(R.color.no_choise));
			money.setTextColor(context.getResources().getColor(R.color.no_choise));
			image.setBackgroundResource(R.drawable.btn_radio_no);
		}

		return convertView;
	}

}
