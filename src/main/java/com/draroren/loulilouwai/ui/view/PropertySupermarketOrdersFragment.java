/*
 * Shows the current user's property supermarket orders as a paged list filtered by one of five
 * status tabs. loadOrders posts the user id, pageIndex and orderStatus to the list endpoint;
 * OrderListCallback parses the reply into OrderEntity objects, and its onSuccess either replaces
 * or appends to the orders field before pushing it to the adapter. Tab taps, pull-to-refresh,
 * lifecycle checks of needReload, activity results and the adapter's refresh callbacks all reset
 * pageIndex to 1 before reloading. A long press on an order with status "-1" asks for confirmation
 * and sends a hide request; OrderDeleteCallback then reloads the list. A positive price from the
 * adapter also opens a popup with a spinning coin and a sound.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.core.entity.ShoppingCarEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.SupermarketOrderListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression is needed because of the constructor that takes an Activity; the
 * no-argument constructor below does not assign hostActivity here.
 */
@SuppressLint("ValidFragment")
public class PropertySupermarketOrdersFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		XListView.XListViewListener, SupermarketOrderListAdapter.OnRefreshMarkListener {
	/**
	 * The given activity is used for every Intent, dialog, resource lookup and request this
	 * fragment makes.
	 */
	public PropertySupermarketOrdersFragment(Activity activity) {
		this.hostActivity = activity;
	}

	public PropertySupermarketOrdersFragment() {
	}

	/** 相对布局-----视图主平台 **/
	private RelativeLayout parentLayout;
	/** 线性布局 ------全部, 待付款, 待发货, 待收货, 待评价 **/
	private LinearLayout allLayout, payLayout, deliveryLayout, receiptLayout,
			evaluationLayout;
	/** 文本------全部, 待付款, 待发货, 待收货, 待评价 **/
	private TextView allText, payText, deliveryText, receiptText,
			evaluationText;
    /**
     * 是否需要重新加载订单
     */
	public static boolean needReload = false;
	/** 文本------全部, 待付款, 待发货, 待收货, 待评价对应的图标 **/
	private TextView allIcon, payIcon, deliveryIcon, receiptIcon,
			evaluationIcon;
	/** 文本------全部, 待付款, 待发货, 待收货, 待评价对应的指示线 **/
	private TextView allIndicator, payIndicator, deliveryIndicator,
			receiptIndicator, evaluationIndicator;
	/** 文本------遮罩 **/
	TextView glassLayer;
	/** 弹出窗口------物业币领取后弹出 **/
	PopupWindow coinPopup;

	
	/** 线性布局-----暂无数据 **/
	private LinearLayout noDataLayout;
	/** 适配器------订单列表 **/
	private SupermarketOrderListAdapter orderAdapter;
	/** 列表视图------主信息 **/
	private XListView listView;

	/** 声音池 ------金币声音 **/
	private SoundPool soundPool;

	/** 订单实体类类对象------列表 **/
	private List<OrderEntity> orders;

	/**
	 * The 1-based page number sent as "page". Every reload path sets it back to 1, and only
	 * onLoadMore raises it.
	 */
	private int pageIndex = 1;
	/** 订单状态------当前选中的标签 **/
	private String orderStatus = "0";

	/**
	 * The layout is inflated with a null parent, so the root's layout params come from the XML and
	 * not from the container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.property_supermarket_orders_layout,
				null);
	}

	/**
	 * The order matters: the views must be bound before listeners are attached to them. The first
	 * load is the only one that passes isShow true, so only it shows the waiting dialog.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTitle("物业超市订单");
		setLeftBtnVisible();
		setRightBtnText("退款订单");
		setRightBtnVisible();
		bindViews();
		setClickListeners();
		loadOrders(true, true);
	}
	

    @Override
    public void onResume() {
        super.onResume();
        // needReload is a static flag that this class only reads and clears; clearing it after the
        // reload means one reload per set.
        if (needReload) {
        	pageIndex = 1;
        	loadOrders(false, true);
            needReload = false;
        }
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// onStart runs before onResume and clears the flag, so when both see it set only this
		// branch reloads and the check in onResume finds false.
		if (needReload) {
			pageIndex = 1;
			loadOrders(false, true);
			needReload = false;
		}
	}
	@Override
	public void rightBtnOnclick() {
		super.rightBtnOnclick();
		// Opens the refund order screen; nothing comes back from it.
		startActivity(new Intent(hostActivity,PropertySupermarketTuilOrdersActivity.class));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the detail screen started in onItemClick. A result of RESULT_OK or
		// 1997 from it, or 1996 from any request, reloads page 1 of the current tab.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			pageIndex = 1;
			loadOrders(false,true);
		} else if (requestCode == 1 && resultCode == 1997) {
			pageIndex = 1;
			loadOrders(false,true);
		} else if (resultCode == 1996) {
			pageIndex = 1;
			loadOrders(false,true);
		}
	};

	/** 视图绑定 ---- 全部, 待付款, 待发货, 待收货, 待评价的布局, 文本, 图标, 线, 列表, 无数据布局, 适配器 */
	private void bindViews() {
		// getView() is non-null only after onCreateView has returned, which is why this runs from
		// onActivityCreated.
		View layout = getView();
		glassLayer = (TextView) layout.findViewById(R.id.layout_glass);
		parentLayout = (RelativeLayout) layout.findViewById(R.id.parent);
		allLayout = (LinearLayout) layout.findViewById(R.id.property_supermarket_orders_layout_all_layout);
		payLayout = (LinearLayout) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_pay_layout);
		deliveryLayout = (LinearLayout) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_delivery_layout);
		receiptLayout = (LinearLayout) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_receipt_layout);
		evaluationLayout = (LinearLayout) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_evaluation_layout);
		// 获取所有订单, 待付款, 待发货, 待收货和待评价的文本
		allText = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_all);
		payText = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_pay);
		deliveryText = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_delivery);
		receiptText = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_receipt);
		evaluationText = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_evaluation);

		allIcon = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_all_img);
		payIcon = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_pay_img);
		deliveryIcon = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_delivery_img);
		receiptIcon = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_receipt_img);
		evaluationIcon = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_evaluation_img);

		allIndicator = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_all_xian);
		payIndicator = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_pay_xian);
		deliveryIndicator = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_delivery_xian);
		receiptIndicator = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_receipt_xian);
		evaluationIndicator = (TextView) layout.findViewById(R.id.property_supermarket_orders_layout_waiting_evaluation_xian);
		noDataLayout = (LinearLayout) layout.findViewById(R.id.property_supermarket_orders_layout_no_data);
		orderAdapter = new SupermarketOrderListAdapter(hostActivity);
		// Registering this fragment lets the adapter call refreshMarkList after an action on an
		// order.
		orderAdapter.setRefreshMarkListener(this);
		listView = (XListView) layout.findViewById(R.id.property_supermarket_orders_layout_list_view);
		listView.setAdapter(orderAdapter);
		// Loading more stays off until OrderListCallback.onSuccess receives a full page of 10 or
		// more orders.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	/** 设置点击监听器 */
	private void setClickListeners() {
		listView.setOnItemLongClickListener(this);
		// The tab layouts pass this fragment, so their taps arrive at onClick below, which also
		// calls the base class handler first.
		allLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		deliveryLayout.setOnClickListener(this);
		receiptLayout.setOnClickListener(this);
		evaluationLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		// Each tab first clears all tabs, then highlights itself and sets orderStatus: "0" all,
		// "1" awaiting payment, "2" awaiting delivery, "3" awaiting receipt, "4" awaiting
		// evaluation. It then reloads page 1 without a dialog. Any other view id gets only the
		// base class handling.
		switch (v.getId()) {
		case R.id.property_supermarket_orders_layout_all_layout:
			resetTabs();
			allText.setTextColor(getResources().getColor(
					R.color.tab_text_checked));
			allIcon.setBackgroundResource(R.drawable.all);
			allIndicator.setBackgroundColor(hostActivity.getResources()
					.getColor(R.color.tab_text_checked));

			pageIndex = 1;
			orderStatus = "0";
			loadOrders(false,true);

			break;
		case R.id.property_supermarket_orders_layout_waiting_pay_layout: // 待付款
			resetTabs();

			payText.setTextColor(getResources().getColor(R.color.tab_text_checked));
			payIcon.setBackgroundResource(R.drawable.waiting_pay);
			payIndicator.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));

			pageIndex = 1;
			orderStatus = "1";
			loadOrders(false,true);

			break;
		case R.id.property_supermarket_orders_layout_waiting_delivery_layout: // 待发货
			resetTabs();

			deliveryText.setTextColor(getResources().getColor(R.color.tab_text_checked));
			deliveryIcon.setBackgroundResource(R.drawable.waiting_delivery);
			deliveryIndicator.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));

			pageIndex = 1;
			orderStatus = "2";
			loadOrders(false,true);

			break;
		case R.id.property_supermarket_orders_layout_waiting_receipt_layout:// 待收货
			resetTabs();

			receiptText.setTextColor(getResources().getColor(R.color.tab_text_checked));
			receiptIcon.setBackgroundResource(R.drawable.waiting_receipt);
			receiptIndicator.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));

			pageIndex = 1;
			orderStatus = "3";
			loadOrders(false,true);

			break;
		case R.id.property_supermarket_orders_layout_waiting_evaluation_layout: // 待评价
			resetTabs();

			evaluationText.setTextColor(getResources().getColor(R.color.tab_text_checked));
			evaluationIcon.setBackgroundResource(R.drawable.waiting_evaluation);
			evaluationIndicator.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));

			pageIndex = 1;
			orderStatus = "4";
			loadOrders(false,true);

			break;

		}
	}

	/** 重置选中态 */
	private void resetTabs() {
		// This sets all five tabs to black text, normal icons and white indicator lines, so each
		// case in onClick only has to highlight its own tab.
		allText.setTextColor(Color.BLACK);
		payText.setTextColor(Color.BLACK);
		deliveryText.setTextColor(Color.BLACK);
		receiptText.setTextColor(Color.BLACK);
		evaluationText.setTextColor(Color.BLACK);

		allIcon.setBackgroundResource(R.drawable.all_normal);
		payIcon.setBackgroundResource(R.drawable.waiting_pay_normal);
		deliveryIcon.setBackgroundResource(R.drawable.waiting_delivery_normal);
		receiptIcon.setBackgroundResource(R.drawable.waiting_receipt_normal);
		evaluationIcon.setBackgroundResource(R.drawable.waiting_evaluation_normal);
		allIndicator.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
		payIndicator.setBackgroundColor(hostActivity.getResources().getColor(
				R.color.white));
		deliveryIndicator.setBackgroundColor(hostActivity.getResources()
				.getColor(R.color.white));
		receiptIndicator.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));

		evaluationIndicator.setBackgroundColor(hostActivity.getResources()
				.getColor(R.color.white));

	}

	/** 订单列表单击事件 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(hostActivity,
				PropertySupermarketOrdersDetailActivity.class);
		// The row id, cast to int, is used as the index into orders. The order number is passed as
		// extra "id", and request code 1 is the value onActivityResult checks for.
		intent.putExtra("id", orders.get((int) id).getOrderNumber());
		startActivityForResult(intent, 1);
	}

	/** 长按点击列表 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only orders with status "-1" can be deleted by a long press. Returning true consumes the
		// press so no item click follows; for any other status, returning false lets normal
		// handling go on.
		if ("-1".equals(orders.get((int) id).getOrderStatus())) {
			deleteOrder(orders.get((int) id).getOrderNumber());
			return true;
		}
		return false;
	}

	public void deleteOrder(final String orderNumber) {
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		// Because the dialog cannot be cancelled, the user has to choose confirm or cancel. Only
		// confirm calls hideOrder.
		builder.setCancelable(false);
		builder.setTitle("确认");
		builder.setMessage("确认删除订单");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				hideOrder(orderNumber);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	private void hideOrder(String orderId) {
		// Posts user_id and order_number to the hidden_order endpoint with a cancellable waiting
		// dialog. The reply goes to OrderDeleteCallback.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("order_number", orderId);
		new OrderDeleteCallback(
				hostActivity,
				getResources().getString(R.string.please_wait_a_latter), true,
				true)
				.getJsonObjectRequest(
						"https://api.example/app/index.php?s=/Jmobile/MyPropertyGoodOrder/hidden_order",
						params);
	}

	/** 列表刷新 */
	public void onRefresh() {
		// A pull-to-refresh always restarts from the first page of the current tab.
		pageIndex = 1;
		loadOrders(false,true);
	}

	/** 列表加载更多 */
	public void onLoadMore() {
		// The page is advanced before the request, so the next response is appended in onSuccess
		// rather than replacing the list.
		pageIndex = pageIndex + 1;
		
		loadOrders(false,false);
	}

	/** 加载订单 */
	private void loadOrders(boolean isShow, boolean canCancel) {
		// The filter is the current orderStatus and page. The constructor takes canCancel before
		// isShow, the reverse of this method's parameters, and they are passed through in the
		// matching order.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("page", pageIndex + "");
		params.put("order_status", orderStatus);

		new OrderListCallback(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), canCancel, isShow)
				.getJsonObjectRequest(
						"https://api.example/app/index.php?s=/Jmobile/MyPropertyGoodOrder/lists", params);
		// Logs the endpoint together with the parameter map for debugging.
		LogUtils.i("https://api.example/app/index.php?s=/Jmobile/MyPropertyGoodOrder/lists/json/"
				+ params.toString());
	}

	/** 更新列表 */
	private void updateList() {
		// The adapter is given the whole accumulated orders list, so on later pages it redraws
		// every loaded order and not just the new page.
		orderAdapter.clearView();
		orderAdapter.setList(orders);
		orderAdapter.notifyDataSetChanged();
	}

	/** 停止列表加载 */
	private void stopListLoading() {
		// Both indicators are stopped because the caller cannot tell whether a refresh or a
		// load-more started the request.
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void refreshMarkList(String buyPrice) {
		// The popup appears only when buyPrice is non-empty and parses above zero. For example,
		// "5.00" shows "喜获物业币5.00", while "0" shows nothing; the list reloads either way.
		if (!StringUtils.isEmpty(buyPrice) && Double.valueOf(buyPrice) > 0)
			showCoinPopup(buyPrice);
		pageIndex = 1;
		loadOrders(false,true);
	}

	@Override
	public void refreshMarkList() {
		// This variant skips the popup and only reloads page 1.
		pageIndex = 1;
		loadOrders(false,true);
	}
	
	  /**
     * 弹出获得物业币的提示窗口
     * @param price 获得的物业币数量
     */
    private void showCoinPopup(String price){
        // The glass layer dims the screen while the popup is up; the OnDismissListener below hides
        // it again.
        glassLayer.setVisibility(View.VISIBLE);
        View container = hostActivity.getLayoutInflater().inflate(R.layout.jinbi_layout, null);

        ImageView close = (ImageView) container.findViewById(R.id.jinbi_x);
        ImageView coin = (ImageView) container.findViewById(R.id.jinbi_huang);
        ImageView hint = (ImageView) container.findViewById(R.id.jinbi_person);
        TextView jinbiText = (TextView)container.findViewById(R.id.jinbi_text);
        jinbiText.setText("喜获物业币" + price);
        
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coin.getLayoutParams();
        // The coin takes the full image size from GlobalConstants.
        lp.height = GlobalConstants.imageHeight;
        lp.width = GlobalConstants.imageWidth;
        coin.setLayoutParams(lp);

        RelativeLayout.LayoutParams hintParams = (RelativeLayout.LayoutParams) hint.getLayoutParams();
        // The figure is sized to 70% with integer arithmetic, multiplying before dividing; for
        // example, a height of 200 gives 200*7/10 = 140.
        hintParams.height = GlobalConstants.imageHeight * 7 / 10;
        hintParams.width = GlobalConstants.imageWidth * 7 / 10;
        hint.setLayoutParams(hintParams);

        // The rotation pivots on the view's centre from 0 to 359 degrees, so the coin makes one
        // turn every 5000 ms at a steady speed and repeats forever.
        RotateAnimation rotate = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(5000); // 设置动画时长
        rotate.setInterpolator(new LinearInterpolator()); // 设置匀速
        rotate.setRepeatCount(Animation.INFINITE);
        coin.setAnimation(rotate);

        // 播放金币声音
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(hostActivity, R.raw.jinbi, 1);
        soundPool.play(1, 1, 1, 0, 0, 1);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the popup triggers its OnDismissListener, which hides the glass
                // layer.
                coinPopup.dismiss();
            }
        });

        // The popup fills the screen and is focusable, so it takes key and touch input while
        // shown.
        coinPopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        coinPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // 设置点击窗口外边窗口消失
        coinPopup.setOutsideTouchable(true);
        // A background drawable is set because outside-touch and back-key dismissal of a
        // PopupWindow rely on one on older Android versions.
        coinPopup.setBackgroundDrawable(new BitmapDrawable());
        coinPopup.setAnimationStyle(R.style.AnimBottom);
        coinPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置显示位置，居中
        coinPopup.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
        coinPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                glassLayer.setVisibility(View.GONE);
            }
        });
    }

	/** 订单列表请求回调 */
	private class OrderListCallback extends ApiRequest<List<OrderEntity>> {

		boolean refresh;

		public OrderListCallback(Activity activity, String text,
				boolean canCancel, boolean isShow) {
			super(activity, text, canCancel, isShow);
		}

		@Override
		public List<OrderEntity> parJson(JSONObject jsonObject) {
			// This local list hides the fragment's orders field. Any JSONException, including a
			// missing key since getString and getJSONArray throw on one, discards the whole page
			// and returns null.
			List<OrderEntity> orders = null;
			try {
				JSONArray data = jsonObject.getJSONArray("data");
				orders = new ArrayList<OrderEntity>();

				// 获取订单列表内容
				for (int i = 0; i < data.length(); i++) {
					JSONObject orderObj = data.getJSONObject(i);

					OrderEntity orderEntity = new OrderEntity();
					orderEntity.setOrderNumber(orderObj.getString("order_number"));
					orderEntity.setTotalFee(orderObj.getString("total_fee"));
					orderEntity.setTotalFeeSum(orderObj.getString("total_fee_sum"));
					orderEntity.setPropertyFeeCount(orderObj.getString("property_fee_count"));
					orderEntity.setRoomNumber(orderObj.getString("position_info"));
					orderEntity.setPhoneNumber(orderObj.getString("user_tel"));
					orderEntity.setOrderStatus(orderObj.getString("status"));
					orderEntity.setRefundResult(orderObj.getString("handle_refund_result"));
					orderEntity.setOrderCreateTime(orderObj.getString("create_time"));
					orderEntity.setPayType(orderObj.getString("pay_method"));
					orderEntity.setTotalNum(orderObj.getString("total_num"));
					orderEntity.setCashFee(orderObj.getString("cash_fee"));
					orderEntity.setRoomId(orderObj.getString("room_id"));
					orderEntity.setSendMessage(orderObj.getString("set_send_message"));
					orderEntity.setSendtime(orderObj.getString("set_sendtime"));
					// Each order's good_lists array becomes a list of ShoppingCarEntity objects
					// holding name, image, final price and quantity.
					JSONArray shoppingCarArray = orderObj.getJSONArray("good_lists");
					List<ShoppingCarEntity> shoppingCarEntities = new ArrayList<ShoppingCarEntity>();

					// 获取购物车内容
					for (int j = 0; j < shoppingCarArray.length(); j++) {
						JSONObject goodObj = shoppingCarArray.getJSONObject(j);
						ShoppingCarEntity shoppingCarEntity = new ShoppingCarEntity();
						shoppingCarEntity.setName(goodObj.getString("name"));
						shoppingCarEntity.setImage(goodObj.getString("image"));
						shoppingCarEntity.setDicountPrice(goodObj.getString("final_price"));
						shoppingCarEntity.setBuyNum(goodObj.getString("buy_num"));
						shoppingCarEntities.add(shoppingCarEntity);
					}

					orderEntity.setShoppingCarList(shoppingCarEntities);
					orders.add(orderEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Setting lastError makes onSuccess skip the list update for this response.
				this.lastError = new VolleyError("JSON解析错误");
				orders = null;
			}
			return orders;
		}

		@Override
		public void onSuccess(List<OrderEntity> result) {
			// The loading indicators are stopped first, whatever the outcome. On page 1 the
			// adapter is cleared and orders is set to null, so the result replaces the list; later
			// pages are appended to it.
			stopListLoading();
			if (refresh || pageIndex == 1) {
				orderAdapter.clear();
				orders = null;
			}
			if (lastError == null) {
				if (result != null) {
					listView.setPullRefreshEnable(true);
					listView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
					// A page of fewer than 10 orders is treated as the last page. For example, 7
					// results turn load-more off, while exactly 10 leave it on.
					if (result.size() < 10)
						listView.setPullLoadEnable(false);
					else
						listView.setPullLoadEnable(true);

					if (orders == null)
						orders = result;
					else
						orders.addAll(result);
					updateList();
				} else {
					// A null result with no error only turns off load-more and leaves the list as
					// it is.
					listView.setPullLoadEnable(false);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// A failure on page 1 hides the list, shows the no-data layout and turns off
			// pull-to-refresh. On later pages the loaded orders stay visible.
			stopListLoading();
			listView.setPullLoadEnable(false);
			if (pageIndex == 1) {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(false);
			}
		}
	}

	private class OrderDeleteCallback extends ApiRequest<String> {

		public OrderDeleteCallback(Activity activity, String text,
				boolean canCancel, boolean isShow) {
			super(activity, text, canCancel, isShow);
		}

		@Override
		public String parJson(JSONObject jsonObject) {
			// The reply's "info" string counts as success. If the key is missing, the result is
			// null and lastError is set.
			String res = null;
			try {
				res = jsonObject.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				this.lastError = new VolleyError("JSON解析错误");
			}
			return res;
		}

		@Override
		public void onSuccess(String result) {
			// On success the user sees a toast and page 1 of the current tab is reloaded, so the
			// hidden order disappears.
			if (lastError == null && result != null) {
				showToast("删除成功", activity);
				pageIndex = 1;
				loadOrders(false,true);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// The error's message is shown to the user as a toast.
			showToast(error.getMessage(), activity);
		}
	}

}
