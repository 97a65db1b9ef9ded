/*
 * Lists unpaid activity sign-ups, showing image, title, price and a countdown, with a pay button
 * per row. The pay button fills GlobalConstants.token and cityId from the local user when they are
 * empty, builds Alipay and WeChat callback URLs from app version, user id, entity id and token,
 * and starts PayTypeActivity with those URLs plus amount and order extras.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineActtivityEntity;
import com.draroren.loulilouwai.ui.view.PayTypeActivity;
import com.draroren.loulilouwai.utils.StringUtils;

public class MineActivityToPayAdapter extends
		BaseListAdapter<MineActtivityEntity> {
	Context context;

	public MineActivityToPayAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mine_activity_to_pay_item_layout, null);
		}
		ImageView iv_img = (ImageView) convertView
				.findViewById(R.id.mine_activity_to_pay_item_layout_img);
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.mine_activity_to_pay_item_layout_title);
		TextView tv_to_pay = (TextView) convertView
				.findViewById(R.id.mine_activity_to_pay_item_layout_to_pay);
		TextView price = (TextView) convertView
				.findViewById(R.id.mine_activity_to_pay_item_layout_price);
		TextView cal_down_time = (TextView) convertView
				.findViewById(R.id.mine_activity_to_pay_item_layout_time);
		// The tag is rewritten on every bind, so it matches the row's current position.
		convertView.setTag(position);
		// Final so the pay button's listener captures the entity bound to this row.
		final MineActtivityEntity entity = items.get(position);
		loadImage(context, entity.getImage(), iv_img);
		// If either countdown part contains the timeout text the label shows only that; otherwise
		// minutes and seconds are joined, e.g. "4" and "30" give 剩余4分30秒.
		if (entity.getCountTimeMin().indexOf("已超时") != -1
				|| entity.getCountTimeSec().indexOf("已超时") != -1) {
			cal_down_time.setText("已超时");
		} else {
			cal_down_time.setText("剩余" + entity.getCountTimeMin() + "分"
					+ entity.getCountTimeSec() + "秒");
		}
		tv_title.setText(entity.getTitle());
		// The shown price uses getCostCount, while the amount sent to the payment screen uses
		// getRealCostCount.
		price.setText("￥" + entity.getCostCount());
		tv_to_pay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Globals are filled only when empty, so an existing token or city id is kept.
				if (StringUtils.isEmpty(GlobalConstants.token)) {
					GlobalConstants.token = getLocalUser().getToken();
				}
				if (StringUtils.isEmpty(GlobalConstants.cityId)) {
					GlobalConstants.cityId = getLocalUser().getCityId();
				}
				// Both callback URLs share one path pattern and differ only in the payment
				// controller segment; the token comes from the local user, not from
				// GlobalConstants.
				String ali_call_back_url = "https://app.example/app/Jmobile/CommonActivityAlipay/buy/app_version/"
						+ getVersion().getLocalVersion()
						+ "/user_id/"
						+ getLocalUser().getUserId()
						+ "/partake_id/"
						+ entity.getId()
						+ "/token/" + getLocalUser().getToken() + "/pay_type/1";
				String wx_call_back_url = "https://app.example/app/Jmobile/CommonActivityWeiXin/buy/app_version/"
						+ getVersion().getLocalVersion()
						+ "/user_id/"
						+ getLocalUser().getUserId()
						+ "/partake_id/"
						+ entity.getId() + "/token/"
						+ getLocalUser().getToken() + "/pay_type/1";
				Intent i = new Intent(context, PayTypeActivity.class);
				i.putExtra("price", entity.getRealCostCount());// 支付的金额
				i.putExtra("from_type","1");
				i.putExtra("order_num", entity.getId());// 订单ID
				i.putExtra("zfb_callback", ali_call_back_url);
				i.putExtra("wx_callback", wx_call_back_url);
				i.putExtra("lzf_url", "https://app.example/app/index.php?s=/Jmobile/CcbLongPay/index/pay_type/1");
				i.putExtra("save_order_type", "14");
				context.startActivity(i);
			}
		});
		return convertView;
	}

}
