/*
 * Shows flash-sale goods as list rows whose buy button follows each good's status text. getView
 * fills a reused row with the image, name, discount price, property-fee deduction, time left and
 * number left. It then styles the button by matching the status against four fixed strings. Only
 * the 立即抢购 status gets a click handler. That handler sends logged-out users to LoginActivity and
 * everyone else to ProSuperNewPanicBuyConfirmActivity, with the panic id as the "good_ids" extra.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.view.ProSuperNewPanicBuyConfirmActivity;
import com.draroren.loulilouwai.utils.StringUtils;

// 最新商品抢购adapter
public class ProSuperNewPanicBuyAdapter extends BaseListAdapter<ProSuperNewEntity> {

	private PanicBuyRefreshListener refreshListener;

	public ProSuperNewPanicBuyAdapter(Context context) {
		super(context);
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
		// Final so the click listener reads this row's entity.
		final ProSuperNewEntity entity = items.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pro_super_new_panic_buy_list_item_layout, null);
		}
		// The tag holds the good's id.
		convertView.setTag(entity.getId());

		ImageView image = (ImageView) convertView.findViewById(R.id.pro_super_new_panic_buy_list_item_layout_img);
		TextView name = (TextView) convertView.findViewById(R.id.pro_super_new_panic_buy_list_item_layout_name);
		TextView price = (TextView) convertView.findViewById(R.id.pro_super_new_panic_buy_list_item_layout_price);
		LinearLayout oriPriceLayout = (LinearLayout) convertView.findViewById(R.id.pro_super_new_panic_buy_list_item_layout_ori_price_layout);
		TextView oriPrice = (TextView) convertView.findViewById(R.id.pro_super_new_panic_buy_list_item_layout_ori_price);
		TextView buy = (TextView) convertView.findViewById(R.id.pro_super_new_panic_buy_list_item_layout_buy);
		TextView leftTimeIcon = (TextView) convertView.findViewById(R.id.pro_super_new_panic_buy_list_item_layout_left_time_icon);
		TextView leftTime = (TextView) convertView.findViewById(R.id.pro_super_new_panic_buy_list_item_layout_left_time);
		TextView leftNum = (TextView) convertView.findViewById(R.id.pro_super_new_panic_buy_list_item_layout_left_num);

		loadImage(context, entity.getImage(), image);
		name.setText(entity.getName());
		price.setText("￥" + entity.getDiscountPrice());
		// A positive deduction such as "3" shows 抵￥3物业费. Otherwise the layout turns INVISIBLE and
		// keeps its space.
		if (Double.valueOf(entity.getPropertyCount()) > 0) {
			oriPrice.setText(Html.fromHtml("抵<font color='#ffaf14'>￥" + entity.getPropertyCount() + "</font>物业费"));
			oriPriceLayout.setVisibility(View.VISIBLE);
		} else {
			oriPrice.setText("");
			oriPriceLayout.setVisibility(View.INVISIBLE);
		}
		// The button's label is the status string itself, the same value the branches below match
		// on.
		buy.setText(entity.getStatus());
		// A reused row may still carry a handler from a 立即抢购 row, so it is cleared here. Only that
		// branch attaches a handler again, and setOnClickListener makes the view clickable once
		// more.
		buy.setOnClickListener(null);
		buy.setClickable(false);
		// Default time and count lines; the 敬请期待 and 已结束 branches overwrite them.
		leftTime.setText(Html.fromHtml("距结束：<font color='#ffaf14'>" + entity.getLeftTime() + "</font>"));
		leftNum.setText(Html.fromHtml("剩余<font color='#ffaf14'>" + entity.getLeftNum() + "</font>份"));
		// A status outside these four leaves the background and text colour from whatever row last
		// used this view.
		if ("立即抢购".equals(entity.getStatus())) {
			buy.setBackgroundResource(R.drawable.yellow_white_content_bg);
			buy.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
			buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (StringUtils.isEmpty(getLocalUser().getUserId())) {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, ProSuperNewPanicBuyConfirmActivity.class);
						// The "good_ids" extra carries the panic id, not the good id.
						intent.putExtra("good_ids", entity.getPanicId());
						context.startActivity(intent);
					}
				}
			});
		} else if ("敬请期待".equals(entity.getStatus())) {
			buy.setBackgroundResource(R.drawable.yellow_white_content_bg);
			buy.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
			leftTime.setText(entity.getStartTime() + "开始");
		} else if ("已抢光".equals(entity.getStatus())) {
			buy.setBackgroundResource(R.drawable.white_content_bg);
			buy.setTextColor(context.getResources().getColor(R.color.gray_txt));
		} else if ("已结束".equals(entity.getStatus())) {
			buy.setBackgroundResource(R.drawable.white_content_bg);
			buy.setTextColor(context.getResources().getColor(R.color.gray_txt));
			leftTime.setText("已结束");
			leftNum.setText("");
		}

		return convertView;
	}

	/**
	 * Implemented by the host screen and passed in through setRefreshListener.
	 */
	public interface PanicBuyRefreshListener {
		public void refreshShoppingCar();
	}

	public void setRefreshListener(PanicBuyRefreshListener listener) {
		this.refreshListener = listener;
	}
}
