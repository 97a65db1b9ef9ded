/*
 * Binds OrderEntity items to order rows that show an image, goods name, quantity, price, creation
 * date and a status label. getView fills the text fields straight from the entity. It then turns
 * the numeric order status code, plus the pay type for paid orders, into display text. A recycled
 * row is reused when one is passed in.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.OrderEntity;

public class OrderListAdapter extends BaseListAdapter<OrderEntity> {

	private Context context;

	private RefreshListener refreshListener;

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public OrderListAdapter(Context context) {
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
			view = LayoutInflater.from(context).inflate(R.layout.order_list_goods_layout_item, null);

		TextView timeView = (TextView) view.findViewById(R.id.order_list_goods_layout_item_time);
		TextView moneyView = (TextView) view.findViewById(R.id.order_list_goods_layout_item_money);
		TextView titleView = (TextView) view.findViewById(R.id.order_list_goods_layout_item_title);
		TextView numView = (TextView) view.findViewById(R.id.order_list_goods_layout_item_num);
		TextView statusView = (TextView) view.findViewById(R.id.order_list_goods_layout_item_status);

		ImageView imgView = (ImageView) view.findViewById(R.id.order_list_goods_layout_item_img);
		
		OrderEntity orderEntity=items.get(position);

		loadImage(context, orderEntity.getImg(), imgView);
		titleView.setText(orderEntity.getGoodsName());
		numView.setText(orderEntity.getBuyNum());
		// The price is shown as "￥" followed by the value as returned, with no formatting.
		moneyView.setText("￥"+orderEntity.getGoodsPrice());
		// Keeps only the first 10 characters of the creation time, so the value must have at least
		// 10 characters or substring throws; a 19-character timestamp shows just its leading 10.
		timeView.setText(orderEntity.getOrderCreateTime().substring(0, 10));
	
		String payType = orderEntity.getPayType();
		// Starts empty so that an unknown status code leaves the label blank. The comparisons put
		// the literal first, so a null code never throws and also gives a blank label.
		String status = "";
		String orderStatus = orderEntity.getOrderStatus();

//		1 接单
//		2 未付款
//		3 付款（支付宝支付、微信支付、建行支付）
//		4 退款中
//		5 已退款
//		6 取消
//		7 派送中
//		8 派送完成
//		9 已评价
//		10 投诉处理中
//		11 投诉已解决
//		12 已过期
		
		if("1".equals(orderStatus)){
			status = "已接单";
		}else if("2".equals(orderStatus)){
			status = "未付款";
		}else if("3".equals(orderStatus)){
			// Status "3" also needs a pay type of "1", "2" or "3"; e.g. status "3" with pay type
			// "2" shows "已付款（微信支付）", while any other pay type leaves the label empty.
			if("1".equals(payType)){
				status = "已付款（支付宝支付）";
			}else if("2".equals(payType)){
				status = "已付款（微信支付）";
			}else if("3".equals(payType)){
				status = "已付款（建行支付）";
			}
		}else if("4".equals(orderStatus)){
			status = "退款中";
		}else if("5".equals(orderStatus)){
			status = "已退款";
		}else if("6".equals(orderStatus)){
			status = "已取消";
		}else if("7".equals(orderStatus)){
			status = "派送中";
		}else if("8".equals(orderStatus)){
			status = "派送完成";
		}else if("9".equals(orderStatus)){
			status = "已评价";
		}else if("10".equals(orderStatus)){
			status = "投诉处理中";
		}else if("11".equals(orderStatus)){
			status = "投诉已解决";
		}else if("12".equals(orderStatus)){
			status = "已过期";
		}
		
		// Set on every bind, so a recycled row never keeps the previous order's status.
		statusView.setText(status);
		
		return view;
	}

	public interface RefreshListener {
		public void refreshList();
	}
}
