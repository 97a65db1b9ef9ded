/*
 * Shows one goods order loaded from the server and offers the actions its status allows.
 * onActivityCreated reads the order number and an optional item name from the host activity's
 * intent, binds the views with every action hidden, then starts LoadOrderTask. Its onSuccess
 * stores the parsed OrderEntity in the order field and calls renderOrder, which picks the visible
 * buttons and panels, builds the tracking timeline and fills the text views. The cancel and
 * confirm-receipt buttons post a request whose task sets OrderListGoodsFragment.needRefresh and
 * finishes the host on success; the other buttons open a payment, comment, complaint or refund
 * screen.
 */
package com.draroren.loulilouwai.ui.view;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CmTimeLineEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.MyListView;
import com.draroren.loulilouwai.ui.widget.ViewFlow;
import com.draroren.loulilouwai.ui.widget.adapter.OrderTrackingListAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android lint's ValidFragment check is silenced because the class also has a constructor taking
 * an Activity. When the framework recreates the fragment it uses the public no-argument
 * constructor, which does not set hostActivity.
 */
@SuppressLint("ValidFragment")
public class OrderGoodsDetailFragment extends BaseFragment{
	
	/**
	 * Read from the intent extra "id". It is sent as order_number in every request made here and
	 * is shown as the order number text.
	 */
	private String orderId;  //订单号
	/**
	 * Optional label from the intent extra "name". When it is null or empty, bindViews hides the
	 * label.
	 */
	private String itemName;
	
	/**
	 * Stays null until LoadOrderTask succeeds. renderOrder and showImages run only from that
	 * success path, so they always see it set.
	 */
	private OrderEntity order;
	String orderNumber;
	/**
	 * Rebuilt on each renderOrder and handed to trackingAdapter. Its first entry is always the
	 * order-creation step.
	 */
	private List<CmTimeLineEntity> timelineEntries;
	
	public OrderGoodsDetailFragment(){}
	public OrderGoodsDetailFragment(Activity activity){
		// Keeps the activity used for intents, dialogs, preferences and requests.
		// onActivityCreated also reads the launch extras from this activity directly.
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the root's XML layout params are not resolved against the
		// container.
		return inflater.inflate(R.layout.order_goods_detail_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The extras are read before bindViews because bindViews uses itemName to decide whether
		// the label shows.
		orderId = hostActivity.getIntent().getStringExtra("id");
		itemName = hostActivity.getIntent().getStringExtra("name");
		setTitle(R.string.order_detail);
		setLeftBtnVisible();
		// bindViews must run first: setClickListeners, and the renderOrder call that follows the
		// request, both use the view fields it assigns.
		bindViews();
		setClickListeners();
		loadOrderId();
		// The request runs asynchronously. Until it returns, the screen shows the bare layout with
		// every action hidden.
		loadOrderDetail();
	}
	
	/**
	 * 上页面返回刷新数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used to launch the comment, complaint and refund screens. On
		// result 1996 from any of them, the order list is flagged for refresh and this screen
		// closes instead of reloading its own data.
		if (requestCode == 1 && resultCode == 1996){
			OrderListGoodsFragment.needRefresh = true;
			hostActivity.finish();
		}
	}
	
	/**
	 * View references assigned once in bindViews. Afterwards, renderOrder and hideAllActions only
	 * toggle their visibility or set their text.
	 */
	private RelativeLayout imageFlowLayout;
	private TextView emptyImageText;
	private ViewFlow imageFlow;
	private LinearLayout codeLayout;
	private ImageView codeImage;
	private TextView goodsNameText;
	private TextView unitPriceText;
	private TextView totalMoneyText;
	private TextView monthSalesText;
	private TextView integralText;
	private TextView summaryText;
	private TextView orderNumText;
	private TextView payTypeText;
	private TextView buyNumText;
	private TextView statusText;
	/**
	 * Holds the tracking timeline list. It is bound to the id ending in comment_layout and is
	 * shown for most statuses.
	 */
	private LinearLayout trackingLayout;
	private MyListView trackingList;
	/**
	 * Created in bindViews with no entries. renderOrder later supplies timelineEntries through
	 * setList.
	 */
	private OrderTrackingListAdapter trackingAdapter;
	private RelativeLayout merchantTelLayout;
	private TextView merchantNameText;
	private TextView merchantTelText;
	private LinearLayout commentLayout;
	private TextView commentSatisfiedText;
	private TextView commentContentText;
	private TextView commentTimeText;
	private LinearLayout complaintLayout;
	private TextView complaintText;
	private TextView complaintTimeText;
	private TextView addressNameText;
	private TextView addressPhoneText;
	private TextView addressDetailText;
	private LinearLayout refundLayout;
	private TextView refundReasonText;
	private TextView refundTimeText;
	private TextView itemNameText;
	
	private void bindViews() {
		// getView is non-null here because this runs from onActivityCreated, after onCreateView
		// has returned the inflated layout.
		View view = getView();
		imageFlowLayout = (RelativeLayout)view.findViewById(R.id.order_goods_detail_layout_my_vf);
		emptyImageText = (TextView) view.findViewById(R.id.order_goods_detail_layout_my_tv);
		imageFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		codeLayout = (LinearLayout)view.findViewById(R.id.order_goods_detail_layout_code);
		codeImage = (ImageView)view.findViewById(R.id.order_goods_detail_layout_code_img);
		goodsNameText = (TextView)view.findViewById(R.id.order_goods_detail_layout_title);
		unitPriceText = (TextView)view.findViewById(R.id.order_goods_detail_layout_dan_money);
		totalMoneyText = (TextView)view.findViewById(R.id.order_goods_detail_layout_zong_money);
		monthSalesText = (TextView)view.findViewById(R.id.order_goods_detail_layout_sum);
		integralText = (TextView)view.findViewById(R.id.order_goods_detail_layout_order_integral);
		summaryText = (TextView)view.findViewById(R.id.order_goods_detail_layout_detail);
		orderNumText = (TextView)view.findViewById(R.id.order_goods_detail_layout_order_num);
		payTypeText = (TextView)view.findViewById(R.id.order_goods_detail_layout_pay_type);
		buyNumText = (TextView)view.findViewById(R.id.order_goods_detail_layout_buy_num);
		statusText = (TextView)view.findViewById(R.id.order_goods_detail_layout_order_status);
		trackingLayout = (LinearLayout)view.findViewById(R.id.order_goods_detail_layout_comment_layout);
		merchantNameText = (TextView)view.findViewById(R.id.order_goods_detail_layout_merchant_name);
		merchantTelText = (TextView)view.findViewById(R.id.order_goods_detail_layout_merchant_tel);
		merchantTelLayout = (RelativeLayout)view.findViewById(R.id.order_goods_detail_layout_merchant_tel_layout);
		commentLayout = (LinearLayout)view.findViewById(R.id.order_goods_detail_layout_comment);
		commentSatisfiedText = (TextView)view.findViewById(R.id.order_goods_detail_layout_comment_satisfied);
		commentContentText = (TextView)view.findViewById(R.id.order_goods_detail_layout_comment_content);
		commentTimeText = (TextView)view.findViewById(R.id.order_goods_detail_layout_comment_time);
		complaintLayout = (LinearLayout)view.findViewById(R.id.order_goods_detail_layout_complaint);
		complaintText = (TextView)view.findViewById(R.id.order_goods_detail_layout_complaint_txt);
		complaintTimeText = (TextView)view.findViewById(R.id.order_goods_detail_layout_complaint_time);
		addressNameText = (TextView)view.findViewById(R.id.order_goods_detail_layout_address_name);
		addressPhoneText = (TextView)view.findViewById(R.id.order_goods_detail_layout_address_phone);
		addressDetailText = (TextView)view.findViewById(R.id.order_goods_detail_layout_address_address);
		refundLayout = (LinearLayout)view.findViewById(R.id.order_goods_detail_layout_refund);
		refundReasonText = (TextView)view.findViewById(R.id.order_goods_detail_layout_refund_txt);
		refundTimeText = (TextView)view.findViewById(R.id.order_goods_detail_layout_refund_time);
		
		trackingList = (MyListView)view.findViewById(R.id.order_goods_detail_layout_order_tracking_list);
		
		// The adapter is attached to the list before any data exists, so the list can render as
		// soon as renderOrder calls setList.
		trackingAdapter = new OrderTrackingListAdapter(hostActivity);
		trackingList.setAdapter(trackingAdapter);
		
		completeBtn = (TextView) view.findViewById(R.id.order_goods_detail_layout_complete_btn);
		cancelBtn = (TextView) view.findViewById(R.id.order_goods_detail_layout_cancle_btn);
		payBtn = (TextView) view.findViewById(R.id.order_goods_detail_layout_pay_btn);
		complaintBtn = (TextView) view.findViewById(R.id.order_goods_detail_layout_complaint_btn);
		commentBtn = (TextView) view.findViewById(R.id.order_goods_detail_layout_comment_btn);
		refundBtn = (TextView) view.findViewById(R.id.order_goods_detail_layout_tuil_btn);
		
		itemNameText = (TextView)view.findViewById(R.id.order_goods_detail_layout_str);
		// A null or empty item name hides the label, so no blank row takes up space.
		if(!StringUtils.isEmpty(itemName)){
			itemNameText.setText(itemName);
			itemNameText.setVisibility(View.VISIBLE);
		}else itemNameText.setVisibility(View.GONE);
		
		// Every action button and status panel starts hidden, so nothing can be pressed before the
		// order arrives and renderOrder chooses what to show.
		hideAllActions();
	}
	
	private void loadOrderId(){
		// Reads the same "id" extra as orderId, into a separate field.
		orderNumber = hostActivity.getIntent().getStringExtra("id");
	}
	
	private TextView completeBtn;
	private TextView cancelBtn;
	private TextView payBtn;
	private TextView complaintBtn;
	private TextView commentBtn;
	private TextView refundBtn;
	private void setClickListeners() {
		// The fragment itself is the listener, so every tap lands in onClick below, which
		// dispatches on the view id.
		completeBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		complaintBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		refundBtn.setOnClickListener(this);
		merchantTelLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees the click first. Ids not matched below get no further handling here.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.order_goods_detail_layout_complete_btn) {
			showConfirmReceiptDialog();  //确认收货
		} else if (id == R.id.order_goods_detail_layout_cancle_btn) {
			showCancelOrderDialog();     //取消订单
		} else if (id == R.id.order_goods_detail_layout_pay_btn) {
			// The token and city id are global values. They are filled from the stored user only
			// when empty, so an existing value is kept.
			if (StringUtils.isEmpty(GlobalConstants.token)){
				GlobalConstants.token = loadUserEntity(hostActivity).getToken();
			}
			if (StringUtils.isEmpty(GlobalConstants.cityId)){
				GlobalConstants.cityId = loadUserEntity(hostActivity).getCityId();
			}
			// Each payment gateway gets its own callback path, built by concatenation from the
			// user id, order number, token and app version. Only the Alipay one also carries the
			// city id, and all three end with pay_type 3.
			String hostZFB1 = "https://app.example/portal/Jmobile/CommodityAlipay/buy/user_id/" + loadUserEntity(hostActivity).getUserId() + "/order_number/" + orderId +
					"/token/" + GlobalConstants.token + "/city_id/" + GlobalConstants.cityId + "/app_version/" + getVersion(hostActivity).getLocalVersion() + "/pay_type/3";
			String hostWX1 = "https://app.example/portal/Jmobile/CommodityWeixin/buy/user_id/" + loadUserEntity(hostActivity).getUserId() +
					"/token/" + GlobalConstants.token + "/order_number/" + orderId + "/app_version/" + getVersion(hostActivity).getLocalVersion() + "/pay_type/3";
			String lzf_url1 = "https://app.example/portal/index.php?s=/Jmobile/CcbLongPay/index/pay_type/3";
			Intent intent1 = new Intent(hostActivity, PayTypeActivity.class);
			// order is non-null here because payBtn becomes visible only inside renderOrder, for
			// status "2" with a pay type other than "3".
			intent1.putExtra("price", order.getTotalFee());  //支付金额
			intent1.putExtra("from_type", "3");
			
			intent1.putExtra("order_num", orderId);  //订单号
			intent1.putExtra("zfb_callback", hostZFB1); //支付宝回调
			intent1.putExtra("wx_callback", hostWX1);  //微信回调
			intent1.putExtra("lzf_url", lzf_url1);  //建行支付
			intent1.putExtra("save_order_type", "6");  //保存订单类型
			
			startActivity(intent1);
			// The host is finished once payment starts, so leaving the payment screen does not
			// return to this order.
			hostActivity.finish();
		} else if (id == R.id.order_goods_detail_layout_merchant_tel_layout) {
			// The phone row is clickable from setClickListeners on, before the order has loaded,
			// hence the null check.
			if (order != null) {
				callPhone(order.getMerchantTel(), hostActivity);  //拨打商家电话
			}
		} else if (id == R.id.order_goods_detail_layout_comment_btn) {
			// The comment, complaint and refund screens all receive order_number and type "1", and
			// all use request code 1, which onActivityResult checks.
			Intent intent = new Intent(hostActivity, OrderEvaluationActivity.class);
			intent.putExtra("order_number", orderId);
			intent.putExtra("type", "1");
			startActivityForResult(intent, 1);
		} else if (id == R.id.order_goods_detail_layout_complaint_btn) {
			Intent intent2 = new Intent(hostActivity, OrderComplaintActivity.class);
			intent2.putExtra("order_number", orderId);
			intent2.putExtra("type", "1");
			startActivityForResult(intent2, 1);
		} else if (id == R.id.order_goods_detail_layout_tuil_btn) {
			Intent intent3 = new Intent(hostActivity, OrderRefundActivity.class);
			intent3.putExtra("order_number", orderId);
			intent3.putExtra("type", "1");
			startActivityForResult(intent3, 1);
		}
	}
	
	//展示确认收货对话框
	private void showConfirmReceiptDialog(){
		// The negative button only dismisses. The positive button posts order_number to the
		// receipt-confirmation endpoint through ConfirmReceiptTask, whose success path flags the
		// list and finishes the host.
		AlertDialog.Builder dialog = new AlertDialog.Builder(hostActivity);
		dialog.setTitle("确认订单");
		dialog.setMessage("您确定要确认收货么？");
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("order_number", orderId);
				// The request is asynchronous, so the dialog closes at once without waiting for
				// the reply.
				new ConfirmReceiptTask(
					hostActivity, getResources().getString(R.string.please_wait_a_latter),
					true, false
				).getJsonObjectRequest("https://app.example/portal/index.php?s=/Jmobile/MerchantOrder/spqrsh", map);
				
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}
	
	//展示取消订单对话框
	private void showCancelOrderDialog(){
		// Same shape as the receipt dialog, but the confirm button posts to the delete endpoint
		// through CancelOrderTask, which flags the list and finishes the host on success.
		AlertDialog.Builder dialog = new AlertDialog.Builder(hostActivity);
		dialog.setTitle("取消订单");
		dialog.setMessage("您确定要取消订单吗？");
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("order_number", orderId);
				new CancelOrderTask(
					hostActivity, getResources().getString(R.string.please_wait_a_latter),
					true, false
				).getJsonObjectRequest("https://app.example/portal/index.php?s=/Jmobile/MerchantOrder/delsp", map);
				
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}
	
	//加载订单详情
	private void loadOrderDetail(){
		// order_number is the only parameter. Unlike the two action tasks, this task is built with
		// its last flag set to true.
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_number", orderId);
		new LoadOrderTask(hostActivity, getResources().getString(R.string.please_wait_a_latter),
				true, true).getJsonObjectRequest("https://app.example/portal/index.php?s=/Jmobile/MerchantOrder/goodsOrderShow", map);
	}
	
	/**
	 * 渲染订单
	 */
	private void renderOrder() {
		// Maps the shipping method to a delivery note that is appended to the status label. Only
		// statuses "8" to "11" use it; any value other than "1" or "2" leaves it empty.
		String deliveryDesc = "";
		String deliveryNumber = order.getShippingMethod();
		if("2".equals(deliveryNumber)){
			deliveryDesc = "（送至物业）";
		}else if ("1".equals(deliveryNumber)){
			deliveryDesc = "（送货上门）";
		}
		
		//渲染二维码
		displayUserImageView(hostActivity, order.getCodePath(), codeImage);
		
		String payType = "";
		String payTypeNumber = order.getPayType();
		// Any pay type other than "1", "2" or "3", including null, leaves the label empty.
		if("1".equals(payTypeNumber)){
			payType = "支付宝";  //支付方式：1=支付宝，2=微信，3=建行
		}else if("2".equals(payTypeNumber)){
			payType = "微信";
		}else if("3".equals(payTypeNumber)){
			payType = "建行支付";
		}
		// Status "2" replaces the label with the online-payment text whatever the pay type. For
		// example, pay type "1" with status "2" shows 在线支付.
		if("2".equals(order.getOrderStatus())){
			payType = "在线支付";
		}
		payTypeText.setText(payType);
		
		// A fresh list is made on each render and always starts with the creation step. Because it
		// is never empty, the last-entry marking further down is always valid.
		timelineEntries = new ArrayList<CmTimeLineEntity>();
		CmTimeLineEntity createOder = new CmTimeLineEntity();
		createOder.setName("创建订单");
		createOder.setTime(order.getOrderCreateTime());
		timelineEntries.add(createOder);
				
		String status = "";
		String orderStatus = order.getOrderStatus();
		if ("1".equals(orderStatus)) {
			// 已接单
			hideAllActions();
			trackingLayout.setVisibility(VISIBLE);
			CmTimeLineEntity orderPayOrder = new CmTimeLineEntity();
			orderPayOrder.setName("支付订单");
			orderPayOrder.setTime(order.getOrderPayTime());
			timelineEntries.add(orderPayOrder);

			CmTimeLineEntity orderGetoder = new CmTimeLineEntity();
			orderGetoder.setName("商家接单");
			orderGetoder.setTime(order.getGetorderTime());
			timelineEntries.add(orderGetoder);
			
			status = "已接单";
		} else if ("2".equals(orderStatus)) {
			// 已下单 或者 未付款
			hideAllActions();
			// With pay type "3", the order shows cancel plus tracking and is labelled 已下单.
			// Otherwise it shows cancel plus pay, is labelled 未付款, and the tracking list stays
			// hidden.
			if ("3".equals(payTypeNumber)) {
				cancelBtn.setVisibility(VISIBLE);
				trackingLayout.setVisibility(VISIBLE);
				status = "已下单";
			} else {
				cancelBtn.setVisibility(VISIBLE);
				payBtn.setVisibility(VISIBLE);
				status = "未付款";
			}
		} else if ("3".equals(orderStatus)) {
			// 已付款
			hideAllActions();
			trackingLayout.setVisibility(VISIBLE);
			CmTimeLineEntity orderPayOrder = new CmTimeLineEntity();
			orderPayOrder.setName("支付订单");
			orderPayOrder.setTime(order.getOrderPayTime());
			timelineEntries.add(orderPayOrder);

			// A paid order offers only the refund action.
			refundBtn.setVisibility(VISIBLE);
			status = "已付款";
		} else if ("4".equals(orderStatus)) {
			// 退款中
			hideAllActions();
			trackingLayout.setVisibility(VISIBLE);
			// Refunding shows the refund panel, whose reason and time are filled near the end of
			// this method.
			refundLayout.setVisibility(VISIBLE);

			CmTimeLineEntity orderPayOrder = new CmTimeLineEntity();
			orderPayOrder.setName("支付订单");
			orderPayOrder.setTime(order.getOrderPayTime());
			timelineEntries.add(orderPayOrder);

			CmTimeLineEntity refundOrder = new CmTimeLineEntity();
			refundOrder.setName("退款");
			refundOrder.setTime(order.getRefundTime());
			timelineEntries.add(refundOrder);

			status = "退款中";
		} else if ("5".equals(orderStatus)) {
			// 已退款
			hideAllActions();
			trackingLayout.setVisibility(VISIBLE);
			// For a finished refund, the timeline after the creation step holds the refund entry
			// and then the refund-success entry.
			refundLayout.setVisibility(VISIBLE);

			CmTimeLineEntity orderPayOrder = new CmTimeLineEntity();
			orderPayOrder.setName("支付订单");
			orderPayOrder.setTime(order.getOrderPayTime());

			CmTimeLineEntity refundOrder = new CmTimeLineEntity();
			refundOrder.setName("退款");
			refundOrder.setTime(order.getRefundTime());
			timelineEntries.add(refundOrder);

			CmTimeLineEntity refundSuccess = new CmTimeLineEntity();
			refundSuccess.setName("退款成功");
			refundSuccess.setTime(order.getTkwcTime());
			timelineEntries.add(refundSuccess);

			status = "已退款";
		} else if ("6".equals(orderStatus)) {
			// 已取消
			hideAllActions();
			// A cancelled order shows tracking with the cancel time and offers no actions.
			trackingLayout.setVisibility(VISIBLE);

			CmTimeLineEntity cancelOrder = new CmTimeLineEntity();
			cancelOrder.setName("取消订单");
			cancelOrder.setTime(order.getCancelTime());
			timelineEntries.add(cancelOrder);

			status = "已取消";
		} else if ("7".equals(orderStatus)) {
			// 派送中
			hideAllActions();
			trackingLayout.setVisibility(VISIBLE);
			// Out for delivery is the only status that shows the receipt-confirmation button and
			// the QR code panel.
			completeBtn.setVisibility(VISIBLE);
			codeLayout.setVisibility(VISIBLE);

			CmTimeLineEntity orderPayOrder = new CmTimeLineEntity();
			orderPayOrder.setName("支付订单");
			orderPayOrder.setTime(order.getOrderPayTime());
			timelineEntries.add(orderPayOrder);

			CmTimeLineEntity orderGetoder = new CmTimeLineEntity();
			orderGetoder.setName("商家接单");
			orderGetoder.setTime(order.getGetorderTime());
			timelineEntries.add(orderGetoder);

			CmTimeLineEntity orderSend = new CmTimeLineEntity();
			orderSend.setName("商家派送");
			orderSend.setTime(order.getOrderSendTime());
			timelineEntries.add(orderSend);

			status = "派送中";
		} else if ("8".equals(orderStatus)) {
			// 派送完成
			status = "派送完成" + deliveryDesc;
			hideAllActions();
			trackingLayout.setVisibility(VISIBLE);
			complaintBtn.setVisibility(VISIBLE);
			commentBtn.setVisibility(VISIBLE);

			CmTimeLineEntity orderPayOrder = new CmTimeLineEntity();
			orderPayOrder.setName("支付订单");
			orderPayOrder.setTime(order.getOrderPayTime());
			timelineEntries.add(orderPayOrder);

			CmTimeLineEntity orderGetoder = new CmTimeLineEntity();
			orderGetoder.setName("商家接单");
			orderGetoder.setTime(order.getGetorderTime());
			timelineEntries.add(orderGetoder);

			CmTimeLineEntity orderSend = new CmTimeLineEntity();
			orderSend.setName("商家派送");
			orderSend.setTime(order.getOrderSendTime());
			timelineEntries.add(orderSend);

			CmTimeLineEntity finishSend = new CmTimeLineEntity();
			finishSend.setName("派送完成");
			finishSend.setTime(order.getSendFinishTime());
			timelineEntries.add(finishSend);
		} else if ("9".equals(orderStatus)) {
			// 已评价
			status = "已评价" + deliveryDesc;
			hideAllActions();
			trackingLayout.setVisibility(VISIBLE);
			// A reviewed order shows the comment panel. Its satisfaction, text and time are filled
			// from the order near the end of this method.
			commentLayout.setVisibility(VISIBLE);

			CmTimeLineEntity orderPayOrder = new CmTimeLineEntity();
			orderPayOrder.setName("支付订单");
			orderPayOrder.setTime(order.getOrderPayTime());
			timelineEntries.add(orderPayOrder);

			CmTimeLineEntity orderGetoder = new CmTimeLineEntity();
			orderGetoder.setName("商家接单");
			orderGetoder.setTime(order.getGetorderTime());
			timelineEntries.add(orderGetoder);

			CmTimeLineEntity orderSend = new CmTimeLineEntity();
			orderSend.setName("商家派送");
			orderSend.setTime(order.getOrderSendTime());
			timelineEntries.add(orderSend);

			CmTimeLineEntity finishSend = new CmTimeLineEntity();
			finishSend.setName("派送完成");
			finishSend.setTime(order.getSendFinishTime());
			timelineEntries.add(finishSend);

			CmTimeLineEntity review = new CmTimeLineEntity();
			review.setName("评论");
			review.setTime(order.getCommentTime());
			timelineEntries.add(review);
		} else if ("10".equals(orderStatus)) {
			// 投诉处理中
			status = "投诉处理中" + deliveryDesc;
			hideAllActions();
			trackingLayout.setVisibility(VISIBLE);
			// Statuses "10" and "11" both show the complaint panel. They differ in their label and
			// in the extra timeline step that "11" adds.
			complaintLayout.setVisibility(VISIBLE);

			CmTimeLineEntity orderPayOrder = new CmTimeLineEntity();
			orderPayOrder.setName("支付订单");
			orderPayOrder.setTime(order.getOrderPayTime());
			timelineEntries.add(orderPayOrder);

			CmTimeLineEntity orderGetoder = new CmTimeLineEntity();
			orderGetoder.setName("商家接单");
			orderGetoder.setTime(order.getGetorderTime());
			timelineEntries.add(orderGetoder);

			CmTimeLineEntity orderSend = new CmTimeLineEntity();
			orderSend.setName("商家派送");
			orderSend.setTime(order.getOrderSendTime());
			timelineEntries.add(orderSend);

			CmTimeLineEntity finishSend = new CmTimeLineEntity();
			finishSend.setName("派送完成");
			finishSend.setTime(order.getSendFinishTime());
			timelineEntries.add(finishSend);

			CmTimeLineEntity complaint = new CmTimeLineEntity();
			complaint.setName("投诉");
			complaint.setTime(order.getComplainTime());
			timelineEntries.add(complaint);
		} else if ("11".equals(orderStatus)) {
			// 投诉已解决
			status = "投诉已解决" + deliveryDesc;
			hideAllActions();
			trackingLayout.setVisibility(VISIBLE);
			complaintLayout.setVisibility(VISIBLE);

			CmTimeLineEntity orderPayOrder = new CmTimeLineEntity();
			orderPayOrder.setName("支付订单");
			orderPayOrder.setTime(order.getOrderPayTime());
			timelineEntries.add(orderPayOrder);

			CmTimeLineEntity orderGetoder = new CmTimeLineEntity();
			orderGetoder.setName("商家接单");
			orderGetoder.setTime(order.getGetorderTime());
			timelineEntries.add(orderGetoder);

			CmTimeLineEntity orderSend = new CmTimeLineEntity();
			orderSend.setName("商家派送");
			orderSend.setTime(order.getOrderSendTime());
			timelineEntries.add(orderSend);

			CmTimeLineEntity finishSend = new CmTimeLineEntity();
			finishSend.setName("派送完成");
			finishSend.setTime(order.getSendFinishTime());
			timelineEntries.add(finishSend);

			CmTimeLineEntity complaint = new CmTimeLineEntity();
			complaint.setName("投诉");
			complaint.setTime(order.getComplainTime());
			timelineEntries.add(complaint);

			CmTimeLineEntity complaintSolved = new CmTimeLineEntity();
			complaintSolved.setName("投诉解决");
			complaintSolved.setTime(order.getComplainTime());
			timelineEntries.add(complaintSolved);
		} else if ("12".equals(orderStatus)) {
			// 已过期
			hideAllActions();
			status = "已过期";
		}

		// Numbers the entries and marks them all type "0". For status "7", that gives ids "0" to
		// "3" for creation, payment, acceptance and dispatch.
		for (int i = 0; i < timelineEntries.size(); i++) {
			timelineEntries.get(i).setType("0");
			timelineEntries.get(i).setId(i + "");
		}

		// Only the final step gets type "1", so the adapter can set it apart from the others. The
		// creation entry guarantees that index size-1 exists.
		timelineEntries.get(timelineEntries.size() - 1).setType("1"); // 最后一个
		statusText.setText(status);
		trackingAdapter.setList(timelineEntries);
		// The unit price view shows totalFee, which is parsed from commodity_final_price. The
		// total view shows orderTotal, which is parsed from total_fee.
		unitPriceText.setText("￥" + order.getTotalFee());
		totalMoneyText.setText("￥" + order.getOrderTotal());
		monthSalesText.setText("月销量：" + order.getSum());
		integralText.setText("商品积分：" + order.getSpIntegral());
		summaryText.setText(order.getSummary());
		orderNumText.setText(orderId);
		buyNumText.setText("X " + order.getBuyNum());
		merchantNameText.setText(order.getMerchantName());
		// The merchant phone number is wrapped in <u> and passed through Html.fromHtml, so it
		// appears underlined as the tap target for calling.
		merchantTelText.setText(Html.fromHtml("<u>" + order.getMerchantTel() + "</u>"));
		// Only "0" reads as not satisfied. Any other value, including null, shows 满意.
		commentSatisfiedText.setText("0".equals(order.getCommentIsSatisfied()) ? "不满意" : "满意");
		commentContentText.setText(order.getOrderComment());
		commentTimeText.setText(order.getCommentTime());
		refundReasonText.setText(order.getRefundReason());
		refundTimeText.setText(order.getRefundTime());
		addressNameText.setText(order.getAddressName());
		addressPhoneText.setText(order.getAddressTel());
		addressDetailText.setText(order.getShdz());
		complaintText.setText(order.getComplainConent());
		complaintTimeText.setText(order.getComplainTime());
		goodsNameText.setText(order.getGoodsName());
		// Images are handled last, after all text is set.
		this.showImages();
	}

	/**
	 * Hides the QR code, complaint, refund, comment and tracking panels and the six action
	 * buttons. The merchant, address, price and status views are never hidden here.
	 */
	private void hideAllActions() {
		codeLayout.setVisibility(GONE);
		complaintLayout.setVisibility(GONE);
		refundLayout.setVisibility(GONE);
		commentLayout.setVisibility(GONE);
		trackingLayout.setVisibility(View.GONE);
		completeBtn.setVisibility(GONE);
		cancelBtn.setVisibility(GONE);
		payBtn.setVisibility(GONE);
		complaintBtn.setVisibility(GONE);
		commentBtn.setVisibility(GONE);
		refundBtn.setVisibility(GONE);
	}
	
	/**
	 * 展示图片
	 */
	private void showImages() {
		// A null list leaves the image area as laid out. LoadOrderTask always sets a list, which
		// may be empty.
		if (order.getImageList() != null ) {
			List<ViewFlowEntity> viewflowList = new ArrayList<ViewFlowEntity>();
			for (int i = 0; i < order.getImageList().size(); i++) {
				ViewFlowEntity entity = new ViewFlowEntity();
				entity.setImgUrl(order.getImageList().get(i));
				viewflowList.add(entity);
			}
			// A non-empty list goes to showViewFlow. An empty one hides the flow and shows the
			// placeholder text instead.
			if(order.getImageList() != null && order.getImageList().size() > 0){
				showViewFlow(viewflowList, hostActivity);
			}else{
				imageFlowLayout.setVisibility(View.GONE);
				emptyImageText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void subImageOnclick(int pos) {
		// pos is not forwarded. The pager receives the whole list, wrapped in a serializable
		// ImageEntity under the key "entity".
		if(order.getImageList() != null && order.getImageList().size() > 0){
			Intent intent = new Intent(getActivity(),ImageViewPagerActivity.class);
			ImageEntity entity = new ImageEntity();
			entity.setImageList(order.getImageList());
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			showToast("暂无图片", hostActivity);
		}
	}
	
	/**
	 * parJson returns the response's "info" string. If that key is missing, it records lastError
	 * and returns null.
	 */
	class CancelOrderTask extends ApiRequest<String>{

		public CancelOrderTask(Activity context, String waitLabel,
				boolean cancelable, boolean isEnd) {
			super(context, waitLabel, cancelable, isEnd);
		}

		@Override
		public String parJson(JSONObject json) {
			String info = null;
			try{
				info = json.getString("info");
			}catch(JSONException e){
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(String result) {
			// Both checks gate the close. A parse error or a null info leaves the screen open and
			// the list flag untouched.
			if(lastError == null && result != null){
				OrderListGoodsFragment.needRefresh = true;
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
		}
	}
	
	/**
	 * Identical in shape to CancelOrderTask; only the endpoint it is sent to differs.
	 */
	class ConfirmReceiptTask extends ApiRequest<String>{

		public ConfirmReceiptTask(Activity context, String waitLabel,
				boolean cancelable, boolean isEnd) {
			super(context, waitLabel, cancelable, isEnd);
		}

		@Override
		public String parJson(JSONObject json) {
			String info = null;
			try{
				info = json.getString("info");
			}catch(JSONException e){
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(String result) {
			if(lastError == null && result != null){
				OrderListGoodsFragment.needRefresh = true;
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
		}
	}
	
	/**
	 * 加载订单详情task
	 * 
	 */
	private class LoadOrderTask extends ApiRequest<OrderEntity>{
	
		public LoadOrderTask(Activity activity, String wait, boolean cancelable,
				boolean end) {
			super(activity, wait, cancelable, end);
		}

		@Override
		public OrderEntity parJson(JSONObject json) {
			// This local shadows the fragment's order field. Each key is read with getString,
			// which throws when the key is missing, so a single absent key discards the whole
			// order.
			OrderEntity order = null;
			try{
				JSONObject data = json.getJSONObject("data");
				order = new OrderEntity();
				order.setCommodityId(data.getString("commodity_id"));
				order.setGoodsName(data.getString("commodity_name"));
				order.setCommodityImage(data.getString("commodity_image"));
				order.setBuyNum(data.getString("buy_num"));
				order.setShippingMethod(data.getString("shipping_method"));
				order.setTotalFee(data.getString("commodity_final_price"));
				order.setOrderStatus(data.getString("order_status"));
				order.setOrderCreateTime(data.getString("create_time"));
				order.setOrderPayTime(data.getString("pay_time"));
				order.setGetorderTime(data.getString("getorder_time"));
				order.setOrderSendTime(data.getString("delivery_time"));
				order.setSendFinishTime(data.getString("send_finish_time"));
				order.setCommentTime(data.getString("comment_time"));
				order.setComplainTime(data.getString("complain_time"));
				order.setBackCommentTime(data.getString("back_comment_time"));
				order.setMerchantId(data.getString("merchant_id"));
				order.setMerchantName(data.getString("merchant_name"));
				order.setMerchantTel(data.getString("merchant_tel"));
				order.setCommentIsSatisfied(data.getString("comment_is_satisfied"));
				order.setOrderComment(data.getString("comment_content"));
				order.setRefundReason(data.getString("refund_reason"));
				order.setPayType(data.getString("pay_type"));
				order.setCodePath(data.getString("code_path"));
				order.setCancelTime(data.getString("cancel_time"));
				order.setRefundTime(data.getString("refund_time"));
				order.setTkwcTime(data.getString("tkwc_time"));
				order.setOrderTotal(data.getString("total_fee"));
				order.setAddressId(data.getString("shipping_address_id"));
				order.setAddressName(data.getString("shipping_name"));
				order.setAddressTel(data.getString("shipping_tel"));
				order.setShdz(data.getString("shdz"));
				order.setSum(data.getString("sum"));
				order.setSummary(data.getString("summary"));
				order.setSpIntegral(data.getString("sp_integral"));
				order.setOrderNumber(data.getString("order_number"));
				order.setComplainConent(data.getString("complain_conent"));
				ArrayList<String> images = new ArrayList<String>();
				// Each entry of the image array is read as a string, and the order of the array is
				// kept.
				JSONArray iamgeArray = data.getJSONArray("image");
				for (int i = 0; i < iamgeArray.length(); i++) {
					images.add(iamgeArray.getString(i));
				}
				order.setImageList(images);
			}catch(JSONException e){
				e.printStackTrace();
				// On failure, lastError is set and null is returned, so onSuccess neither stores
				// the order nor renders.
				lastError = new VolleyError("JSON解析错误");
				order = null;
			}
			return order;
		}

		@Override
		public void onSuccess(OrderEntity result) {
			if(lastError == null && result != null){
				// Here order is the fragment's field. It must be assigned before renderOrder,
				// which reads the field rather than taking a parameter.
				order = result;
				renderOrder();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
		}
		
	}
	
}
