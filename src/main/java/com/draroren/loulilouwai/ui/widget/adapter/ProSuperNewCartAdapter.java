/*
 * Shows the newest goods as list rows whose button adds a good to the shopping cart. getView fills
 * a reused row from the inherited items list and wires the button. A click sends users with no
 * stored user id to LoginActivity; otherwise it calls addShopping, which posts the user and good
 * ids through the inner AddToCartRequest. That request reads the reply's "info" field and, on
 * success, shows a toast and calls the CartRefreshListener given to setRefreshListener, so that
 * listener must be set before any add is sent.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 最新商品加入购物车adapter
public class ProSuperNewCartAdapter extends BaseListAdapter<ProSuperNewEntity> {

	/**
	 * Told after each successful add so the host screen can reload its cart.
	 */
	private CartRefreshListener refreshListener;

	/**
	 * The context is kept for inflating rows, starting screens and building requests; addShopping casts it to
	 * Activity, so the adapter must be created with an Activity.
	 */
	public ProSuperNewCartAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// A null items list counts as an empty list.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, not the good's id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProSuperNewEntity entity = null;
		if (items != null && items.size() > 0) {
			entity = items.get(position);
		}

		// Reused rows keep their old contents, so every view below is set again on each call,
		// including the hidden state of the deduction layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pro_super_new_list_item_layout, null);
		}
		// The tag holds the good's id.
		convertView.setTag(entity.getId());

		TextView name = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_name);
		TextView addShopping = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_add_shopping);
		TextView price = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_price);
		LinearLayout oriPriceLayout = (LinearLayout) convertView.findViewById(R.id.pro_super_new_list_item_layout_ori_price_layout);
		TextView oriPrice = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_ori_price);
		ImageView image = (ImageView) convertView.findViewById(R.id.pro_super_new_list_item_layout_img);
		TextView sellTotal = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_sell_total);
		TextView satisfied = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_satisfied);
		TextView buyTotal = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_buy_total);

		loadImage(context, entity.getImage(), image);
		name.setText(entity.getName());
		price.setText("￥" + entity.getDiscountPrice());
		// propertyCount is a numeric string. A positive value such as "5.00" shows 抵￥5.00物业费 with
		// the amount in orange. Zero or less hides the layout with INVISIBLE, so the row keeps its
		// space.
		if (Double.valueOf(entity.getPropertyCount()) > 0) {
			oriPrice.setText(Html.fromHtml("抵<font color='#ffaf14'>￥" + entity.getPropertyCount() + "</font>物业费"));
			oriPriceLayout.setVisibility(View.VISIBLE);
		} else {
			oriPrice.setText("");
			oriPriceLayout.setVisibility(View.INVISIBLE);
		}
		// Only a goods status of "1" gives the active 加购物车 button; every other value shows 已售完 in
		// red.
		if ("1".equals(entity.getGoodsStatus())) {
			addShopping.setBackgroundResource(R.drawable.yellow_white_content_bg);
			addShopping.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
			addShopping.setText("加购物车");
		} else{
			addShopping.setBackgroundResource(R.drawable.red_white_content_bg);
			addShopping.setTextColor(context.getResources().getColor(R.color.red));
			addShopping.setText("已售完");
		}
		sellTotal.setText("月销量" + entity.getSellTotalNum());
		buyTotal.setText(entity.getBuyTotalPerson() + "人付款");
		satisfied.setText(entity.getCommentSatisfiedPercent() + "好评");

		// A final copy lets the click listener hold the entity bound in this call.
		final ProSuperNewEntity item = entity;
		addShopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Login is checked at click time, so a user who logs in later can add without the
				// list being rebound.
				if (StringUtils.isEmpty(getLocalUser().getUserId())) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					// Sold-out rows still get a listener, but for a logged-in user the click does
					// nothing.
					if ("1".equals(item.getGoodsStatus())) {
						addShopping(item.getId());
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Sends user_id from the stored local user and good_id, with the wait message and both flags
	 * passed to ApiRequest as true.
	 */
	public void addShopping(String goodId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", getLocalUser().getUserId());
		params.put("good_id", goodId);
		AddToCartRequest addToCartRequest = new AddToCartRequest((Activity) context,
				context.getResources().getString(R.string.please_wait_a_latter), true, true);
		addToCartRequest.getJsonObjectRequest("https://shop.example/app/index.php?s=/Jmobile/PropertyGoodNew/addGoodToCart", params);
	}

	/**
	 * A String-typed request whose result is the reply's "info" text.
	 */
	private class AddToCartRequest extends ApiRequest<String> {

		public AddToCartRequest(Activity activity, String message, boolean show, boolean cancle) {
			super(activity, message, show, cancle);
		}

		@Override
		public String parJson(JSONObject jsonObject) {
			// If "info" is missing, lastError is set and null is returned, so onSuccess skips the
			// toast and refresh.
			String info = null;
			try {
				info = jsonObject.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(String data) {
			// Both checks are needed because parJson reports a parse error through lastError and
			// null instead of throwing.
			if (lastError == null && data != null) {
				ProSuperNewCartAdapter.this.showToast("添加购物车成功", activity);
				refreshListener.refreshShoppingCar();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Shows the VolleyError's own message to the user.
			ProSuperNewCartAdapter.this.showToast(error.getMessage(), activity);
		}
	}

	/**
	 * Implemented by the screen hosting the list.
	 */
	public interface CartRefreshListener {
		public void refreshShoppingCar();
	}

	public void setRefreshListener(CartRefreshListener listener) {
		this.refreshListener = listener;
	}
}
