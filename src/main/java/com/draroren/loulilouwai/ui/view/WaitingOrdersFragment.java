/*
 * Shows an order that is waiting to be accepted. It reads the order number from the intent, asks
 * the order info endpoint for it with the stored user id, and turns the reply's status and times
 * into a step timeline for the tracking list. Pulling the header reloads the same order with a
 * non-cancelable dialog. Cancelling goes through a confirmation dialog, opened from the in-layout
 * button or after a back press; a cancel reply carrying an info string marks the door order list
 * for refresh and closes the activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CmTimeLineEntity;
import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.PullToRefreshView;
import com.draroren.loulilouwai.ui.widget.adapter.OrderTrackingAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等待接单
 * 
 *
 */
@SuppressLint("ValidFragment")
public class WaitingOrdersFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	
	private TextView orderNumText;  //     订单编号
	private TextView typeNameText; //     分类名称
	private TextView cancelButton; //   取消订单
	
	// order tracking
		private ListView trackingList;
		private OrderTrackingAdapter trackingAdapter;

		/**
		 * Read from the order_id extra and sent as order_number.
		 */
		String orderId;
		
		PullToRefreshView refreshView;
		ScrollView scrollView;
		
		int pageIndex = 0;

		List items = new ArrayList();
		private String extraArg1;
		private String extraArg2;
		
		//定时刷新
		TimerTask refreshTask = new AutoRefreshTask(this);

	public WaitingOrdersFragment() {
		
	}
	public WaitingOrdersFragment(Activity context) {
		super();
		this.activity = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.waiting_orders_layout, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		this.extraArg1 = activity.getIntent().getStringExtra("");
		this.extraArg2 = activity.getIntent().getStringExtra("");
		
		setTitle("等待接单");
		setLeftBtnVisible();
		
		// 初始化
		readOrderId();
		initViews();
		initListeners();
		setRightButtonText("取消叫人");
		setRightBtnVisible();
		// Replaces the adapter initViews attached to the list; showOrderInfo calls setAdapter
		// again, so the list picks up this instance once data arrives.
		trackingAdapter = new OrderTrackingAdapter(activity);
		// The first load uses a cancelable progress dialog; refreshes pass false.
		loadOrderInfo(true);
	
	}
	
	/**
	 * 读取订单id
	 */
	private void readOrderId() {
		this.orderId = activity.getIntent().getStringExtra("order_id");
	}
	
	private void initViews() {
		View view = getView();
		this.orderNumText = (TextView) view.findViewById(R.id.waiting_orders_layout_num);
		this.typeNameText = (TextView) view.findViewById(R.id.waiting_orders_layout_type_name);
		this.cancelButton = (TextView) view.findViewById(R.id.waiting_orders_layout_cancle);
		// order tracking list
		this.trackingList = (ListView) view.findViewById(R.id.order_door_detail_layout_order_tracking_list);
		this.trackingAdapter = new OrderTrackingAdapter(activity);
		trackingList.setAdapter(this.trackingAdapter);
		scrollView = (ScrollView) view.findViewById(R.id.scrollview_skill);
		// 下拉刷新
		refreshView = (PullToRefreshView)view.findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		// Stamps the header with the current time, formatted for the device locale, when the views
		// are built.
		refreshView.setLastUpdated(new Date().toLocaleString());
		
		// The cancel button starts hidden; its click listener is still attached in initListeners.
		this.cancelButton.setVisibility(View.GONE);
	}
	private void initListeners() {
		this.cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vid = v.getId();
		if (vid == R.id.waiting_orders_layout_cancle) {
			showCancelDialog();
		}
	}
	
	
	/**
	 * 显示取消订单窗口
	 */
	private void showCancelDialog() {
		// 显示提示，并取消订单
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("取消订单");
		builder.setMessage("您确定要取消订单吗？");
		builder.setNegativeButton("取消", new WaitingOrderCancelDismissListener(this));
		builder.setPositiveButton("确定", new WaitingOrderCancelConfirmListener(this));
		// A new dialog is built on each call, so each back press or button click opens its own.
		builder.create().show();
	}
	
	
	/**
	 * 只创建刷新消息，不发送
	 * 
	 * @param delay
	 */
	private void notifyRefresh(int delay) {
		Message msg = new Message();
		msg.what = 1;
	}
	
	/**
	 * 显示订单详细信息
	 * 
	 * @param order
	 */
	private void showOrderInfo(OrderEntity order) {
		// The list is replaced only when the reply produced at least one step; otherwise the
		// previous steps stay shown.
		if (order.getTimeline() != null && order.getTimeline().size() > 0) {
			LogUtils.debug(order.getTimeline().size() + "timeline");
			// 订单跟踪
			trackingAdapter.setList(order.getTimeline());
			LogUtils.debug(trackingAdapter.getCount() + "count");
			// Reattaching makes the list use the current adapter, the one onActivityCreated
			// created after initViews.
			trackingList.setAdapter(trackingAdapter);
			trackingAdapter.notifyDataSetChanged();
		}
		// An empty total_num keeps the earlier order number text.
		if (!StringUtils.isEmpty(order.getTotalNum())) {
			this.orderNumText.setText(order.getTotalNum());
		}
	}

	/**
	 * 根据订单id读取订单详细信息 请求
	 * 
	 * @param cancelable
	 */
	public void loadOrderInfo(boolean cancelable) {
		Map<String, String> params = new HashMap<String, String>();
		// orderId from readOrderId must already be set; the user id is read from the stored user
		// entity on each call.
		params.put("order_number", orderId);
		params.put("user_id", loadUserEntity(activity).getUserId());
		// The please-wait message always shows; only cancelable follows the argument.
		new OrderInfoRequest(activity, getString(
				R.string.please_wait_a_latter), true, cancelable).execute(
				"https://service.example/app/index.php?s=/Jmobile/MerchantOrder/getOrderInfo", params);
		LogUtils.debug("https://service.example/app/index.php?s=/Jmobile/MerchantOrder/getOrderInfo/json/"
				+ params.toString());
	}
	
	private class OrderInfoRequest extends NetworkTask {

		public OrderInfoRequest(Activity context,
				String message, boolean showMessage, boolean cancelable) {
			super(context, message, showMessage, cancelable);
		}

		@Override
		public Object parseResponse(JSONObject json) {
			return parseOrder(json);
		}

		@Override
		public void onSuccess(Object userObject) {
			onLoaded((OrderEntity) userObject);
		}

		@Override
		public void onError(VolleyError error) {
		}

		/**
		 * 分析服务器返回数据,解析返回信息为订单信息
		 * 
		 * @param json
		 * @return
		 */
		public OrderEntity parseOrder(JSONObject json) {
			// Created before parsing, so the method never returns null and onLoaded always reaches
			// showOrderInfo; after a JSON error it holds only what was set before the throw.
			OrderEntity order = new OrderEntity();
			try {
				JSONObject data = json.getJSONObject("data");
				order.setTotalNum(data.getString("total_num"));
				// 订单追踪
				List timeline = new ArrayList();
				CmTimeLineEntity timeEntry;
				// Steps with status 1 are current and 0 are done. Order status 0 gives one current
				// order step; 1 adds accepted as current after a done order step; 8 gives three
				// steps with service completed current, so the index set below is 2; any other
				// status falls back to the single current order step.
				String status = data.getString("order_status");
				if(status.equals("0")) {
					timeEntry = new CmTimeLineEntity();
					timeEntry.setTitle("下单");
					timeEntry.setStatus("1");//当前状态
					timeEntry.setTime(data.getString("create_time"));
					timeline.add(timeEntry);
				}else if (status.equals("1")) {
					timeEntry = new CmTimeLineEntity();
					timeEntry.setTitle("下单");
					timeEntry.setStatus("0");
					timeEntry.setTime(data.getString("create_time"));
					timeline.add(timeEntry);
					timeEntry = new CmTimeLineEntity();
					timeEntry.setTitle("已接单");
					timeEntry.setStatus("1");
					timeEntry.setTime(data.getString("getorder_time"));
					timeline.add(timeEntry);
				}else if(status.equals("8")) {
					timeEntry = new CmTimeLineEntity();
					timeEntry.setTitle("下单");
					timeEntry.setStatus("0");
					timeEntry.setTime(data.getString("create_time"));
					timeline.add(timeEntry);
					timeEntry = new CmTimeLineEntity();
					timeEntry.setTitle("已接单");
					timeEntry.setStatus("0");
					timeEntry.setTime(data.getString("getorder_time"));
					timeline.add(timeEntry);
					timeEntry = new CmTimeLineEntity();
					timeEntry.setTitle("服务完成");
					timeEntry.setStatus("1");
					timeEntry.setTime(data.getString("send_finish_time"));
					timeline.add(timeEntry);
					
				}else {
					timeEntry = new CmTimeLineEntity();
					timeEntry.setTitle("下单");
					timeEntry.setStatus("1");
					timeEntry.setTime(data.getString("create_time"));
					timeline.add(timeEntry);
				}
				timeEntry.setIndex("" + (timeline.size() - 1));// the current step, marked at its row
				// Reached only after every time field was read; a missing time key skips it and
				// the order keeps no timeline.
				order.setTimeline(timeline);
				
			} catch (JSONException e) {
				e.printStackTrace();
				
			}
			return order;
		}

		public void onLoaded(OrderEntity order) {
			if (order != null) {
				showOrderInfo(order);
			}
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// false makes the reload's dialog non-cancelable; the header is marked complete as soon as
		// loadOrderInfo returns.
		loadOrderInfo(false);
		refreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Scrolls up at once, closes the footer 3000 ms later and scrolls up again 1000 ms after
		// that, 4000 ms after the pull in all.
		scrollToTop();
		loadOrderInfo(false);
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshView.onFooterRefreshComplete();
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollToTop();
					}
				}, 1000);
			}
		}, 3000);
	}

	final void scrollToTop() {
		// Posting to the scroll view's queue runs the scroll after the current message instead of
		// inside this call.
		scrollView.post(new ScrollToTopRunnable(this));
	}
	
	/**
	 * 订单取消请求封装
	 */
	 class OrderCancelRequest extends NetworkTask {

		public OrderCancelRequest(Activity context,
				String message, boolean showMessage, boolean cancelable) {
			super(context, message, showMessage, cancelable);
		}

		@Override
		public Object parseResponse(JSONObject json) {
			return parseInfo(json);
		}

		@Override
		public void onSuccess(Object userObject) {
			onCancelled((String) userObject);
		}

		@Override
		public void onError(VolleyError error) {
		}

		/**
		 * 分析服务器返回数据
		 * 
		 * @param json
		 * @return String
		 */
		public String parseInfo(JSONObject json) {
			String info = null;
			try {
				// getString throws when info is absent, and the method then returns null.
				info = json.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return info;
		}

		/**
		 * A null info leaves the screen open and the order list flag unchanged.
		 */
		public void onCancelled(String info) {
			// 需要订单取消成功
			if (info != null) {
				// 需要同时刷新我的订单页面
				OrderListDoorFragment.needsRefresh = true;
				// Finishes the host activity after raising the order list's static needsRefresh
				// flag.
				activity.finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Base back handling runs first, then the cancel confirmation opens.
		super.onBackPressed();
		showCancelDialog();
	}

}
