/*
 * Shows one door-service order. onActivityCreated reads the order id and an optional caption from
 * the host activity's intent, binds every view, hides all status-dependent sections and buttons,
 * then sends the order number to the server through OrderDetailTask. A successful parse stores the
 * OrderEntity in orderEntity and calls fillOrderDetails. That method picks the visible sections,
 * action buttons and timeline entries from the order_status code and fills the text views. The
 * action buttons open follow-up screens with request code 1, and a result of 1996 flags
 * OrderListDoorFragment for refresh and closes the host activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.core.entity.CmTimeLineEntity;
import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.MyListView;
import com.draroren.loulilouwai.ui.widget.ViewFlow;
import com.draroren.loulilouwai.ui.widget.adapter.DoorOrderTrackingAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上门服务详情
 */
@SuppressLint("ValidFragment")
public class OrderDoorDetailFragment extends BaseFragment  {

	/**
	 * Order number read from the "id" intent extra. It is sent as order_number in the detail
	 * request and passed to every follow-up screen opened from onClick.
	 */
	String orderNumber;
	/**
	 * Holds the same "id" extra as orderNumber, filled by readIntentExtras.
	 */
	private String orderId;
	/**
	 * Optional caption from the "name" extra. When it is non-empty, findViews shows it in strText;
	 * otherwise strText is hidden.
	 */
	private String extraName;
	/**
	 * Parsed order, null until OrderDetailTask succeeds. Click handlers that read it either
	 * null-check it or are reached only through buttons that fillOrderDetails reveals after
	 * setting it.
	 */
	private OrderEntity orderEntity;
	/**
	 * Raw list of CmTimeLineEntity, rebuilt on every fillOrderDetails call and handed to
	 * trackingAdapter. It always holds at least the order-creation entry.
	 */
	private List timelineEntries;

	/**
	 * Created once in findViews and bound to trackingList. Each fillOrderDetails call replaces its
	 * list.
	 */
	private DoorOrderTrackingAdapter trackingAdapter;

	private RelativeLayout myVfLayout;
	private TextView myText;

	private TextView titleText;
	private TextView moneyText;
	private TextView sumText;
	private TextView detailText;
	private TextView payTypeText;
	private TextView orderNumText;
	private TextView orderStatusText;
	private LinearLayout commentLayout;
	private TextView merchantNameText;
	private TextView merchantTelText;
	private TextView commentSatisfiedText;
	private TextView commentContentText;
	private TextView commentTimeText;
	private RelativeLayout merchantTelLayout;
	private TextView addressNameText;
	private TextView addressPhoneText;
	private LinearLayout refundLayout;
	private TextView refundText;
	private TextView refundTimeText;
	private LinearLayout employeeLayout;
	private TextView employeeNameText;
	private RelativeLayout employeeTelLayout;
	private TextView employeeTelText;
	private TextView successNumText;
	private TextView addressDetailText;
	private LinearLayout complaintLayout;
	private TextView complaintText;
	private TextView complaintTimeText;
	private MyListView trackingList;
	private TextView cancelButton;
	private TextView payButton;
	private TextView complaintButton;
	private TextView commentButton;
	private TextView refundButton;
	private TextView orderTypeText;
	/**
	 * Made visible only in the status "1" branch; it holds the image loaded from code_path.
	 */
	private LinearLayout codeLayout;
	private ImageView codeImage;
	/**
	 * Made visible only for status "9", the evaluated state.
	 */
	private LinearLayout commentBox;
	/**
	 * Made visible for statuses "8", "9", "10", "11" and "13".
	 */
	private LinearLayout moneyLayout;
	private TextView totalMoneyText;
	private ViewFlow viewFlow;

	private LinearLayout summaryLayout;
	private TextView summaryText;
	/**
	 * Shown for service type "1", while summaryLayout is shown for type "2". For any other type,
	 * neither visibility is touched.
	 */
	private LinearLayout doorLayout;
	private TextView singleModeText;
	private TextView advancePaymentText;
	private TextView orderTotalText;
	private TextView differenceText;
	/**
	 * Made visible only in the status "13" branch, so its click handler can rely on orderEntity
	 * being set.
	 */
	private TextView fillPostButton;
    private TextView twoPayTypeText;
    /**
     * Shown for statuses "8" to "11" only when the difference value is not the string "0".
     */
    private LinearLayout twoPayTypeLayout;
	private TextView strText;


    /**
     * Public no-arg constructor that Android needs to re-create the fragment. This constructor
     * itself leaves the activity field untouched.
     */
    public OrderDoorDetailFragment(){}

	/**
	 * Stores the host in the inherited activity field. Every later step uses it for intents,
	 * dialogs, network tasks and the tracking adapter. The class-level SuppressLint silences the
	 * lint check against non-default fragment constructors.
	 */
	public OrderDoorDetailFragment(Activity activity){
		this.activity =  activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflates with a null parent, so the root's layout parameters are not resolved against a
		// container. Views are looked up later in findViews because getView() only returns this
		// view after the method returns.
		View v = inflater.inflate(R.layout.order_door_detail_layout, null);
		return v;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both extras are read before findViews, because findViews uses extraName to decide
        // whether strText is shown.
        orderNumber = activity.getIntent().getStringExtra("id");
        extraName = activity.getIntent().getStringExtra("name");
        setTitle(R.string.order_detail);
        setLeftBtnVisible();
        // findViews must run before bindListeners and the request. It assigns every view field,
        // and both the listener binding and the response callback write into those fields.
        findViews();
        bindListeners();
        readIntentExtras();
        // Starts the asynchronous load. Until OrderDetailTask.onSuccess fills the screen, it keeps
        // the all-hidden state set by findViews.
        requestOrderDetail();

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every startActivityForResult call in onClick uses request code 1. Any evaluation,
        // complaint, refund, pay or fill-post screen that returns 1996 therefore lands here.
        if (requestCode == 1 &&
                resultCode == 1996) {
            // Flags the order list for reload and closes this detail screen instead of refreshing
            // it in place.
            OrderListDoorFragment.needsRefresh = true;
            activity.finish();
        }
    }


	/**
	 * 获取上一个页面传递来的数据
	 */
	private void readIntentExtras() {
        orderId = activity.getIntent().getStringExtra("id");
	}



	/**
	 * Routes clicks on the five action buttons, the fill-post button and both phone rows to
	 * onClick. All eight views must already be assigned by findViews.
	 */
	private void bindListeners() {

		cancelButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		complaintButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		refundButton.setOnClickListener(this);
        merchantTelLayout.setOnClickListener(this);
        employeeTelLayout.setOnClickListener(this);
        fillPostButton.setOnClickListener(this);
	}



	/**
	 * 明确了View对象，需要等数据
	 */
	private void findViews() {

		// getView() is non-null only after onCreateView has returned, which is why the lookup
		// happens from onActivityCreated.
		View v = getView();
        myVfLayout = (RelativeLayout) v.findViewById(R.id.order_door_detail_layout_my_vf);
        myText = (TextView) v.findViewById(R.id.order_door_detail_layout_my_tv);
        viewFlow = (ViewFlow) v.findViewById(R.id.viewflow);

        summaryLayout = (LinearLayout) v.findViewById(R.id.order_door_detail_layout_fw_summary_layout);
        summaryText = (TextView) v.findViewById(R.id.order_door_detail_layout_fw_summary);
        moneyLayout = (LinearLayout) v.findViewById(R.id.order_door_detail_layout_moneylayout);
        doorLayout = (LinearLayout) v.findViewById(R.id.order_door_detail_layout_doorlayout);
        singleModeText = (TextView) v.findViewById(R.id.order_door_detail_layout_single_mode);
        advancePaymentText = (TextView) v.findViewById(R.id.order_door_detail_layout_advance_payment);
        orderTotalText = (TextView) v.findViewById(R.id.order_door_detail_layout_order_total);
        differenceText = (TextView) v.findViewById(R.id.order_door_detail_layout_difference);
        orderTypeText = (TextView) v.findViewById(R.id.order_door_detail_layout_order_type);

		codeLayout = (LinearLayout) v.findViewById(R.id.order_door_detail_layout_code);
		codeImage = (ImageView) v.findViewById(R.id.order_door_detail_layout_code_img);

		titleText = (TextView) v.findViewById(R.id.order_door_detail_layout_title);
		moneyText = (TextView) v.findViewById(R.id.order_door_detail_layout_money);
		totalMoneyText = (TextView) v.findViewById(R.id.order_door_detail_layout_zong_money);
		sumText = (TextView) v.findViewById(R.id.order_door_detail_layout_sum);
		detailText = (TextView) v.findViewById(R.id.order_door_detail_layout_detail);

		orderNumText = (TextView) v.findViewById(R.id.order_door_detail_layout_order_num);
		payTypeText = (TextView) v.findViewById(R.id.order_door_detail_layout_pay_type);
		orderStatusText = (TextView) v.findViewById(R.id.order_door_detail_layout_order_status);

		commentLayout = (LinearLayout) v.findViewById(R.id.order_door_detail_layout_comment_layout);
		merchantNameText = (TextView) v.findViewById(R.id.order_door_detail_layout_merchant_name);
		merchantTelText = (TextView) v.findViewById(R.id.order_door_detail_layout_merchant_tel);
		merchantTelLayout = (RelativeLayout) v.findViewById(R.id.order_door_detail_layout_merchant_tel_layout);

		employeeLayout = (LinearLayout) v.findViewById(R.id.order_door_detail_layout_employee_layout);
        employeeNameText = (TextView) v.findViewById(R.id.order_door_detail_layout_employee_name);
        employeeTelLayout = (RelativeLayout) v.findViewById(R.id.order_door_detail_layout_employee_tel_layout);
        employeeTelText = (TextView) v.findViewById(R.id.order_door_detail_layout_employee_tel);
		successNumText = (TextView) v.findViewById(R.id.order_door_detail_layout_success_num);

		commentBox = (LinearLayout) v.findViewById(R.id.order_door_detail_layout_comment);
		commentSatisfiedText = (TextView) v.findViewById(R.id.order_door_detail_layout_comment_satisfied);
		commentContentText = (TextView) v.findViewById(R.id.order_door_detail_layout_comment_content);
		commentTimeText = (TextView) v.findViewById(R.id.order_door_detail_layout_comment_time);

		addressNameText = (TextView) v.findViewById(R.id.order_door_detail_layout_address_name);
		addressPhoneText = (TextView) v.findViewById(R.id.order_door_detail_layout_address_phone);
		addressDetailText = (TextView) v.findViewById(R.id.order_door_detail_layout_address_address);

		refundLayout = (LinearLayout) v.findViewById(R.id.order_door_detail_layout_refund);
		refundText = (TextView) v.findViewById(R.id.order_door_detail_layout_refund_txt);
		refundTimeText = (TextView) v.findViewById(R.id.order_door_detail_layout_refund_time);

		complaintLayout = (LinearLayout) v.findViewById(R.id.order_door_detail_layout_complaint);
		complaintText = (TextView) v.findViewById(R.id.order_door_detail_layout_complaint_txt);
		complaintTimeText = (TextView) v.findViewById(R.id.order_door_detail_layout_complaint_time);

		trackingList = (MyListView) v.findViewById(R.id.order_door_detail_layout_order_tracking_list);
		// The adapter starts empty and receives its list from fillOrderDetails.
		trackingAdapter = new DoorOrderTrackingAdapter(activity);
		trackingList.setAdapter(trackingAdapter);

		cancelButton = (TextView) v.findViewById(R.id.order_door_detail_layout_cancle_btn);
		payButton = (TextView) v.findViewById(R.id.order_door_detail_layout_pay_btn);
		complaintButton = (TextView) v.findViewById(R.id.order_door_detail_layout_complaint_btn);
		commentButton = (TextView) v.findViewById(R.id.order_door_detail_layout_comment_btn);
		refundButton = (TextView) v.findViewById(R.id.order_door_detail_layout_tuil_btn);
        fillPostButton = (TextView) v.findViewById(R.id.order_door_detail_layout_fill_post_btn);

        twoPayTypeText = (TextView) v.findViewById(R.id.order_door_detail_layout_two_pay_type);
        twoPayTypeLayout = (LinearLayout) v.findViewById(R.id.order_door_detail_layout_two_pay_type_layout);

        strText = (TextView) v.findViewById(R.id.order_door_detail_layout_str);
        // extraName comes from getStringExtra, which yields null when the "name" extra is absent.
        if (!StringUtils.isEmpty(extraName)) {
            strText.setText(extraName);
            strText.setVisibility(View.VISIBLE);
        } else {
            strText.setVisibility(View.GONE);
        }

		// Hides every status-dependent section and button before any data exists. This keeps
		// actions that read orderEntity out of reach while it is still null.
		hideAllActions();
	}

    /**
     * 从服务器请求订单详情
     */
    private void requestOrderDetail() {

        // 构建订单详情请求URL
        String url = "https://api.example/app/index.php?s=/Jmobile/MerchantOrder/goodsFwShow";

        // 构建提交的数据
        Map params = new HashMap();
        // The only parameter is the order number from the "id" extra. A null orderNumber goes into
        // the HashMap as a null value.
        params.put("order_number", orderNumber);

        // 开始网络请求
        OrderDetailTask task = new OrderDetailTask(
                activity,
                getResources().getString(R.string.please_wait_a_latter),
                true, true);
        // Passes the wait message and true for both the cancelable and error-toast flags. The JSON
        // reply is handled by OrderDetailTask.parseResponse and then onSuccess.
        task.sendRequest(url, params);
    }

    /** Cancels a door-to-door order (order_number, user_id). */
    static final String CANCEL_URL = "https://api.example/app/index.php?s=/Jmobile/MerchantOrder/cancelOrder";

    /**
     * Network task for the cancel endpoint. Its success path flags the order list for refresh and
     * finishes the activity, but only when the reply carries an info string.
     */
    class CancelOrderTask extends NetworkTask {

        public CancelOrderTask(Activity activity, String message,
                               boolean cancelable, boolean shouldShowErrorToast) {
            super(activity, message, cancelable, shouldShowErrorToast);
        }

        /**
         * Returns the reply's "info" string. When that key is missing or cannot be read as a
         * string, it prints the stack trace and returns null.
         */
        public String parseInfo(JSONObject json) {
            String info = null;
            try {
                info = json.getString("info");
            } catch (JSONException exny) {
                exny.printStackTrace();
                info = null;
            }

            return info;
        }

        @Override
        public Object parseResponse(JSONObject json) {
            // Delegates to parseInfo, so the parsed object is a String or null.
            return parseInfo(json);
        }

        @Override
        public void onSuccess(Object data) {
            // Casts back to the String that parseInfo produced; a null stays null.
            String info = (String) data;
            onCancelResult(info);
        }

        public void onCancelResult(String info) {

            // A null info, from a missing or unreadable "info" key, leaves the screen open and the
            // list unflagged.
            if (info != null) {
                OrderListDoorFragment.needsRefresh = true;
                // the task's own activity
                activity.finish();
            }
        }

        /**
         * Failures are ignored here, and the screen stays as it is.
         */
        @Override
        public void onError(VolleyError error) {}
    }

	@Override
	public void onClick(View v) {
		// Runs BaseFragment's click handling first, then dispatches on the clicked view's id.
		super.onClick(v);
		switch (v.getId()) {
            // The phone rows are clickable from the start, so orderEntity is null-checked. A tap
            // before the load finishes does nothing.
            case R.id.order_door_detail_layout_merchant_tel_layout: { // 商家电话
                if (orderEntity != null)
                    callPhone(orderEntity.getMerchantTel(), activity);
                break;
            }
            case R.id.order_door_detail_layout_employee_tel_layout: {// 上门员工电话
                if (orderEntity != null)
                    callPhone(orderEntity.getEmployeeTel(), activity);
                break;
            }
            // Only asks for confirmation. What happens next is decided by the listener objects
            // attached in showCancelDialog.
            case R.id.order_door_detail_layout_cancle_btn: { // 取消订单
                showCancelDialog();
                break;
            }
            // The evaluation, complaint and refund screens all receive the order number and type
            // "2". Each is started with request code 1, so onActivityResult can react to a 1996
            // result.
            case R.id.order_door_detail_layout_comment_btn: { // 评价
                Intent intent = new Intent(activity, OrderEvaluationActivity.class);
                intent.putExtra("order_number", orderNumber);
                intent.putExtra("type", "2");
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.order_door_detail_layout_complaint_btn: { // 投诉
                Intent intent = new Intent(activity, OrderComplaintActivity.class);
                intent.putExtra("order_number", orderNumber);
                intent.putExtra("type", "2");
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.order_door_detail_layout_tuil_btn: { // 退款
                Intent intent = new Intent(activity, OrderRefundActivity.class);
                intent.putExtra("order_number", orderNumber);
                intent.putExtra("type", "2");
                startActivityForResult(intent, 1);
                break;
            }
            // Reads orderEntity without a null check. That is sound because payButton is only made
            // visible by fillOrderDetails, which runs after orderEntity is assigned.
            case R.id.order_door_detail_layout_pay_btn: { // 未支付-跳转到订单支付
                Intent intent = new Intent(activity, OrderPayActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("single_mode", orderEntity.getServiceType());
                intent.putExtra("door_type", orderEntity.getType());
                intent.putExtra("order_number", orderNumber);
                intent.putExtra("name", orderEntity.getCommodityName());
                intent.putExtra("address_id", orderEntity.getShippingAddressId());
                // The price extra follows the service type: "1" sends the commodity final price
                // and "2" sends the advance. Any other type sends no price extra at all.
                if ("1".equals(orderEntity.getServiceType())) {
                    intent.putExtra("price", orderEntity.getCommodityFinalPrice());
                } else if ("2".equals(orderEntity.getServiceType())) {
                    intent.putExtra("price", orderEntity.getAdvance());
                }
                intent.putExtra("total", orderEntity.getTotalFee());
                startActivityForResult(intent, 1);
                break;
            }
            // Visible only for status "13", so orderEntity is set here. It forwards the advance,
            // difference and total that FillPostActivity needs for the second payment.
            case R.id.order_door_detail_layout_fill_post_btn: { // 补差价
                Intent intent = new Intent(activity, FillPostActivity.class);
                intent.putExtra("order_number", orderNumber);
                intent.putExtra("mer_name", orderEntity.getMerchantName());
                intent.putExtra("advance", orderEntity.getAdvance());
                intent.putExtra("difference", orderEntity.getDifference());
                intent.putExtra("total", orderEntity.getTotal());
                startActivityForResult(intent, 1);
                break;
            }
		}
	}


	/**
	 * Builds a two-button confirmation dialog. Both listeners receive this fragment so they can
	 * act on it.
	 */
	private void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("取消订单");
		builder.setMessage("您确定要取消订单吗？");
		builder.setNegativeButton("取消", new CancelOrderDismissListener(this));
		builder.setPositiveButton("确定", new CancelOrderConfirmListener(this));
		builder.create().show();
	}

	/**
	 * OrderDetailTask
	 * 订单详情请求任务
	 */
	private class OrderDetailTask extends NetworkTask {
		public OrderDetailTask(Activity activity, String message,
                               boolean cancelable, boolean shouldShowErrorToast) {
			super(activity, message, cancelable, shouldShowErrorToast);
		}

		/**
		 * Maps the reply's "data" object onto a new OrderEntity, one getString per field, keeping
		 * the server's short key names as they are.
		 */
		public OrderEntity parseOrder(JSONObject json) {
			OrderEntity result = null;

			try {
				// getJSONObject and every getString throw JSONException on a missing key. One
				// absent field therefore discards the whole order rather than leaving that field
				// empty.
				JSONObject data = json.getJSONObject("data");
				result = new OrderEntity();
				result.setShippingAddressId(data.getString("shipping_address_id"));
				result.setOrderNumber(data.getString("order_number"));
				result.setCancelTime(data.getString("cancel_time"));
				result.setRefundTime(data.getString("refund_time"));
				result.setRefundFinishTime(data.getString("tkwc_time"));
				result.setRefundReason(data.getString("refund_reason"));
				result.setCommodityFinalPrice(data.getString("commodity_final_price"));
				result.setEmployeeName(data.getString("employee_name"));
				result.setEmployeeTel(data.getString("employee_tel"));
				result.setComeTime(data.getString("cometime"));
				result.setCommodityId(data.getString("commodity_id"));
				result.setCommodityName(data.getString("commodity_name"));
				result.setCommodityImage(data.getString("commodity_image"));
				result.setBuyNum(data.getString("buy_num"));
				result.setTotalFee(data.getString("total_fee"));
				result.setOrderStatus(data.getString("order_status"));
				result.setCreateTime(data.getString("create_time"));
				result.setPayTime(data.getString("pay_time"));
				result.setDescription(data.getString("description"));
				result.setAcceptTime(data.getString("getorder_time"));
				result.setSendFinishTime(data.getString("send_finish_time"));
				result.setFinalPayType(data.getString("finalpaytype"));
				result.setCommentTime(data.getString("comment_time"));
				result.setComplainTime(data.getString("complain_time"));
				result.setBackCommentTime(data.getString("back_comment_time"));
				result.setMerchantId(data.getString("merchant_id"));
				result.setMerchantName(data.getString("merchant_name"));
				result.setMerchantTel(data.getString("merchant_tel"));
				result.setCommentIsSatisfied(data.getString("comment_is_satisfied"));
				result.setCommentContent(data.getString("comment_content"));
				result.setPayType(data.getString("pay_type"));
				result.setCodePath(data.getString("code_path"));
				result.setType(data.getString("type"));
				result.setShippingAddress(data.getString("shdz"));
				result.setScanTime(data.getString("sm_time"));
				result.setSum(data.getString("sum"));
				result.setSuccessNum(data.getString("ds"));
				result.setSummary(data.getString("summary"));
				result.setShippingName(data.getString("shipping_name"));
				result.setShippingTel(data.getString("shipping_tel"));
				result.setComplainContent(data.getString("complain_conent"));
                result.setAdvance(data.getString("advance"));
                result.setServiceType(data.getString("fwlx"));
                result.setTotal(data.getString("zj"));
                result.setDifference(data.getString("cj"));
                result.setTwoPayTime(data.getString("twopay_time"));

			} catch (JSONException exny) {
				exny.printStackTrace();
				// Sets the task's error field and returns null, so onOrderLoaded skips the update.
				error = new VolleyError("JSON解析错误");
				result = null;
			}

			return result;
		}

		/**
		 * Only a parse without error that produced an order replaces orderEntity and refreshes the
		 * views. Otherwise the screen keeps its previous state.
		 */
		public void onOrderLoaded(OrderEntity order) {
			if (error == null && order != null) {
				orderEntity = order;
				fillOrderDetails();
			}
		}

		/**
		 * Network failures are not handled here; the screen keeps whatever state it had.
		 */
		@Override
		public  void onError(VolleyError error) {}

		@Override
		public Object parseResponse(JSONObject json) {
			return parseOrder(json);
		}

		@Override
		public void onSuccess(Object data) {
			// Receives the OrderEntity, or null, returned by parseOrder.
			OrderEntity order = (OrderEntity) data;
			onOrderLoaded(order);
		}
	}

	/**
	 * 用订单详情传过来的数据填充界面控件
	 */
	private void fillOrderDetails() {
		// Maps finalpaytype "1", "2" or "3" to a label for the second-payment row. Any other value
		// leaves the row text empty.
		String types = "";
		String type = orderEntity.getFinalPayType();
		if ("1".equals(type)) {
			types = "支付宝";
		} else if ("2".equals(type)) {
			types = "微信";
		} else if ("3".equals(type)) {
			types = "当面付";
		}

		twoPayTypeText.setText(types);

		// 二维码
		String codeUrl = orderEntity.getCodePath();
		// The code image is requested on every load, even though codeLayout is only made visible
		// in the status "1" branch.
		loadImage(codeUrl, codeImage);

		// Service type "1" shows the door block with advance, total and difference. Type "2" shows
		// the service summary instead.
		String serviceType = orderEntity.getServiceType();
		if ("1".equals(serviceType)) {
            doorLayout.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.GONE);
		} else if ("2".equals(serviceType)) {
            doorLayout.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.VISIBLE);
		}
		// 服务简介
		summaryText.setText(orderEntity.getSummary());

		String type1 = "";
		// type is reused here for pay_type. Every later check of "3".equals(type) in the status
		// branches tests this pay type, not finalpaytype.
		type = orderEntity.getPayType();
		// Pay types "1" and "2" get their own label, replaced by the online-payment text while
		// order_status is "2". Pay type "3" gets the face-to-face label, and any other value
		// leaves the label empty.
		if ("1".equals(type)) {
			type1 = "支付宝";
			if ("2".equals(orderEntity.getOrderStatus())) {
				type1 = "在线支付";
			}
		} else if ("2".equals(type)) {
			type1 = "微信";
			if ("2".equals(orderEntity.getOrderStatus())) {
				type1 = "在线支付";
			}
		} else if ("3".equals(type)) {
			type1 = "当面付";
		}
		payTypeText.setText(type1);

		// The timeline is rebuilt from scratch and always begins with the creation entry. The
		// status branches below append to it in order.
		timelineEntries = new ArrayList();
		/** 创建订单 */
		CmTimeLineEntity entity = new CmTimeLineEntity();
		entity.setTitle("创建订单");
		entity.setTime(orderEntity.getCreateTime());
		timelineEntries.add(entity);

		// 状态
		String status = orderEntity.getOrderStatus();
		// Status label shown in orderStatusText. It stays empty when no branch matches.
		String s = "";
		if ("1".equals(status)) {

			// Each branch starts with hideAllActions, so only the areas that branch turns on end
			// up visible. hideAllActions re-shows employeeLayout, which several branches then hide
			// again.
			hideAllActions();
			codeLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
			employeeLayout.setVisibility(View.GONE);

			// Pay type "3" skips the payment entry. For status "1" the timeline is then create,
			// accept; with any other pay type it is create, pay, accept.
			if (!"3".equals(type)) {
				entity = new CmTimeLineEntity();
				entity.setTitle("支付订单");
				entity.setTime(orderEntity.getPayTime());
				timelineEntries.add(entity);

			}

			entity = new CmTimeLineEntity();
			entity.setTitle("商家接单");
			entity.setTime(orderEntity.getAcceptTime());
			timelineEntries.add(entity);
			s = "已接单";
		} else if ("2".equals(status)) {
			hideAllActions();
			// With face-to-face payment, status "2" counts as placed and offers only cancel. With
			// any other pay type it counts as unpaid and offers cancel and pay.
			if ("3".equals(type)) {
				cancelButton.setVisibility(View.VISIBLE);
				commentLayout.setVisibility(View.VISIBLE);
				employeeLayout.setVisibility(View.GONE);
				s = "已下单";
			} else {
				cancelButton.setVisibility(View.VISIBLE);
				payButton.setVisibility(View.VISIBLE);
				s = "未付款";
			}

		} else if ("3".equals(status)) {
			hideAllActions();
			// Unlike status "1", the comment section here is shown only for service type "1", and
			// employeeLayout stays visible otherwise.
			if ("1".equals(serviceType)) {
				commentLayout.setVisibility(View.VISIBLE);
				employeeLayout.setVisibility(View.GONE);
			}

			// Paid orders get a payment entry and a refund button. Face-to-face orders get only a
			// cancel button and the unpaid label.
			if (!"3".equals(type)) {
				entity = new CmTimeLineEntity();
				entity.setTitle("支付订单");
				entity.setTime(orderEntity.getPayTime());
				timelineEntries.add(entity);
				refundButton.setVisibility(View.VISIBLE);
				s = "已付款";
			} else {
				cancelButton.setVisibility(View.VISIBLE);
				s = "未付款";
			}
		} else if ("4".equals(status)) {
			hideAllActions();
			if ("1".equals(serviceType)) {
				commentLayout.setVisibility(View.VISIBLE);
			}
			
			// A refund in progress always shows the refund section, and its timeline is create,
			// pay, refund, with no pay-type check.
			refundLayout.setVisibility(View.VISIBLE);
			employeeLayout.setVisibility(View.GONE);

			entity = new CmTimeLineEntity();
			entity.setTitle("支付订单");
			entity.setTime(orderEntity.getPayTime());
			timelineEntries.add(entity);

			entity = new CmTimeLineEntity();
			entity.setTitle("退款");
			entity.setTime(orderEntity.getRefundTime());
			timelineEntries.add(entity);
			s = "退款中";
		} else if ("5".equals(status)) {
			// Refunded orders show the refund section, and the timeline ends with the
			// refund-finish time.
			hideAllActions();
			if ("1".equals(serviceType)) {
				commentLayout.setVisibility(View.VISIBLE);
			}
			
			refundLayout.setVisibility(View.VISIBLE);
			employeeLayout.setVisibility(View.GONE);
			entity = new CmTimeLineEntity();
			entity.setTitle("支付订单");
			entity.setTime(orderEntity.getPayTime());
			timelineEntries.add(entity);

			entity = new CmTimeLineEntity();
			entity.setTitle("退款");
			entity.setTime(orderEntity.getRefundTime());

			entity = new CmTimeLineEntity();
			entity.setTitle("退款成功");
			entity.setTime(orderEntity.getRefundFinishTime());
			timelineEntries.add(entity);
			s = "已退款";
		} else if ("6".equals(status)) {
			// Cancelled orders end the timeline with the cancel time and show no action buttons.
			hideAllActions();
			if ("1".equals(serviceType)) {
				commentLayout.setVisibility(View.VISIBLE);
			}
			
			employeeLayout.setVisibility(View.GONE);
			entity = new CmTimeLineEntity();
			entity.setTitle("取消订单");
			entity.setTime(orderEntity.getCancelTime());
			timelineEntries.add(entity);
			s = "已取消";
		} else if ("8".equals(status)) {
			// Service done offers complaint and comment buttons and the money section. Example:
			// pay type "1" and difference "0" give create, pay, accept, scan, done, indexed 0 to
			// 4.
			hideAllActions();
			moneyLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
			complaintButton.setVisibility(View.VISIBLE);
			commentButton.setVisibility(View.VISIBLE);
			
			if (!"3".equals(type)) {
				entity = new CmTimeLineEntity();
				entity.setTitle("支付订单");
				entity.setTime(orderEntity.getPayTime());
				timelineEntries.add(entity);

			}

			entity = new CmTimeLineEntity();
			entity.setTitle("商家接单");
			entity.setTime(orderEntity.getAcceptTime());
			timelineEntries.add(entity);

			entity = new CmTimeLineEntity();
			entity.setTitle("商家扫码");
			entity.setTime(orderEntity.getScanTime());
			timelineEntries.add(entity);

			// Only the exact string "0" suppresses this entry. Any other text, such as "0.00" or
			// "12.5", shows the second-payment row and inserts the difference entry before the
			// done entry, so the example above grows to six entries.
			if (!"0".equals(orderEntity.getDifference())) {
                twoPayTypeLayout.setVisibility(View.VISIBLE);
				entity = new CmTimeLineEntity();
				entity.setTitle("补差价");
				entity.setTime(orderEntity.getTwoPayTime());
				timelineEntries.add(entity);
			}

			entity = new CmTimeLineEntity();
			entity.setTitle("服务完成");
			entity.setTime(orderEntity.getSendFinishTime());
			timelineEntries.add(entity);
			s = "服务完成";
		} else if ("9".equals(status)) {
			// Evaluated orders additionally show the comment box, and the timeline ends with the
			// comment time after service done.
			s = "已评价";
			hideAllActions();
			moneyLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
			commentBox.setVisibility(View.VISIBLE);

            if (!"3".equals(type)) {
				entity = new CmTimeLineEntity();
				entity.setTitle("支付订单");
				entity.setTime(orderEntity.getPayTime());
				timelineEntries.add(entity);

			}

			entity = new CmTimeLineEntity();
			entity.setTitle("商家接单");
			entity.setTime(orderEntity.getAcceptTime());
			timelineEntries.add(entity);

			entity = new CmTimeLineEntity();
			entity.setTitle("商家扫码");
			entity.setTime(orderEntity.getScanTime());
			timelineEntries.add(entity);

            if (!"0".equals(orderEntity.getDifference())) {
                twoPayTypeLayout.setVisibility(View.VISIBLE);
                entity = new CmTimeLineEntity();
                entity.setTitle("补差价");
                entity.setTime(orderEntity.getTwoPayTime());
                timelineEntries.add(entity);
            }

			entity = new CmTimeLineEntity();
			entity.setTitle("服务完成");
			entity.setTime(orderEntity.getSendFinishTime());
			timelineEntries.add(entity);

			entity = new CmTimeLineEntity();
			entity.setTitle("评论");
			entity.setTime(orderEntity.getCommentTime());
			timelineEntries.add(entity);
		} else if ("10".equals(status)) {
			// A complaint in progress shows the complaint section, and the timeline ends with the
			// complaint time after service done.
			s = "投诉处理中";
			hideAllActions();
            moneyLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
			complaintLayout.setVisibility(View.VISIBLE);

			if (!"3".equals(type)) {
				entity = new CmTimeLineEntity();
				entity.setTitle("支付订单");
				entity.setTime(orderEntity.getPayTime());
				timelineEntries.add(entity);

			}

			entity = new CmTimeLineEntity();
			entity.setTitle("商家接单");
			entity.setTime(orderEntity.getAcceptTime());
			timelineEntries.add(entity);

			entity = new CmTimeLineEntity();
			entity.setTitle("商家扫码");
			entity.setTime(orderEntity.getScanTime());
			timelineEntries.add(entity);

            if (!"0".equals(orderEntity.getDifference())) {
                twoPayTypeLayout.setVisibility(View.VISIBLE);
                entity = new CmTimeLineEntity();
                entity.setTitle("补差价");
                entity.setTime(orderEntity.getTwoPayTime());
                timelineEntries.add(entity);
            }

			entity = new CmTimeLineEntity();
			entity.setTitle("服务完成");
			entity.setTime(orderEntity.getSendFinishTime());
			timelineEntries.add(entity);

			entity = new CmTimeLineEntity();
			entity.setTitle("投诉");
			entity.setTime(orderEntity.getComplainTime());
			timelineEntries.add(entity);
		} else if ("11".equals(status)) {
			// A resolved complaint extends the status "10" timeline with a resolution entry.
			hideAllActions();
            moneyLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
			complaintLayout.setVisibility(View.VISIBLE);

			if (!"3".equals(type)) {
				entity = new CmTimeLineEntity();
				entity.setTitle("支付订单");
				entity.setTime(orderEntity.getPayTime());
				timelineEntries.add(entity);

			}

			entity = new CmTimeLineEntity();
			entity.setTitle("商家接单");
			entity.setTime(orderEntity.getAcceptTime());
			timelineEntries.add(entity);

			entity = new CmTimeLineEntity();
			entity.setTitle("商家扫码");
			entity.setTime(orderEntity.getScanTime());
			timelineEntries.add(entity);

            if (!"0".equals(orderEntity.getDifference())) {
                twoPayTypeLayout.setVisibility(View.VISIBLE);
                entity = new CmTimeLineEntity();
                entity.setTitle("补差价");
                entity.setTime(orderEntity.getTwoPayTime());
                timelineEntries.add(entity);
            }

			entity = new CmTimeLineEntity();
			entity.setTitle("服务完成");
			entity.setTime(orderEntity.getSendFinishTime());
			timelineEntries.add(entity);

			entity = new CmTimeLineEntity();
			entity.setTitle("投诉");
			entity.setTime(orderEntity.getComplainTime());
			timelineEntries.add(entity);

			// back_comment_time serves as the complaint-resolution time.
			entity = new CmTimeLineEntity();
			entity.setTitle("投诉解决");
			entity.setTime(orderEntity.getBackCommentTime());
			timelineEntries.add(entity);
			s = "投诉已解决";
		} else if ("13".equals(status)) {
            // Awaiting the price difference, this state offers only the fill-post button. Its
            // timeline stops at the scan entry, since no difference has been paid yet.
            s = "补差价";
            hideAllActions();
            moneyLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            fillPostButton.setVisibility(View.VISIBLE);

            if (!"3".equals(type)) {
                entity = new CmTimeLineEntity();
                entity.setTitle("支付订单");
                entity.setTime(orderEntity.getPayTime());
                timelineEntries.add(entity);

            }

            entity = new CmTimeLineEntity();
            entity.setTitle("商家接单");
            entity.setTime(orderEntity.getAcceptTime());
            timelineEntries.add(entity);

            entity = new CmTimeLineEntity();
            entity.setTitle("商家扫码");
            entity.setTime(orderEntity.getScanTime());
            timelineEntries.add(entity);
		}


		// Each entry is reset to state "0" and given its position as a string index; the last
		// entry alone is then set to state "1". The list always holds the creation entry, so that
		// lookup cannot underflow. Codes matching no branch, such as "7" or "12", leave only that
		// entry, an empty label and the previous visibilities.
		for (int i = 0; i < timelineEntries.size(); i++) {
			((CmTimeLineEntity) timelineEntries.get(i)).setState("0"); // 全部设置成无状态
			((CmTimeLineEntity) timelineEntries.get(i)).setIndex("" + i);
		}

        merchantNameText.setText(orderEntity.getMerchantName());

		// 初始化状态
		((CmTimeLineEntity) timelineEntries.get(timelineEntries.size() - 1)).setState("1");

		orderStatusText.setText(s);
		trackingAdapter.setList(timelineEntries);

        // 垫付
        advancePaymentText.setText(orderEntity.getAdvance() + "元");

        // 订单类型
        singleModeText.setText("1".equals(serviceType) ? "购买" : "一键呼叫");
        // 总计
        orderTotalText.setText(orderEntity.getTotal() + "元");
        // 差额
        differenceText.setText(orderEntity.getDifference() + "元");
        // ￥
        if ("0.00".equals(orderEntity.getCommodityFinalPrice())) {
            // A final price of exactly "0.00" is shown as negotiable instead of an amount. Any
            // other text, including "0", is printed after the currency sign.
            moneyText.setText("￥：面议");
        } else {
            moneyText.setText("￥" + orderEntity.getCommodityFinalPrice());
        }
		// The total row shows the advance amount, not total_fee.
		totalMoneyText.setText("￥" + orderEntity.getAdvance());
        // Prefixes the "sum" field with the monthly-sales label.
        this.sumText.setText("月销量：" + orderEntity.getSum());
		detailText.setText(orderEntity.getDescription());

		// 订单信息
		orderNumText.setText(orderNumber);
        // Underlines the merchant phone to signal that it is tappable. The tap handler dials the
        // number from orderEntity, not this text.
        merchantTelText.setText(Html.fromHtml("<u>" + orderEntity.getMerchantTel() + "</u>"));
		// 评价信息
        commentSatisfiedText.setText("0".equals(orderEntity.getCommentIsSatisfied()) ? "不满意":"满意");
        commentContentText.setText(orderEntity.getCommentContent());

        commentTimeText.setText(orderEntity.getCommentTime());
        // 退款信息
        refundText.setText(orderEntity.getRefundReason());
        refundTimeText.setText(orderEntity.getRefundTime());
        // 地址信息
        addressNameText.setText(orderEntity.getShippingName());
        addressPhoneText.setText(orderEntity.getShippingTel());
        addressDetailText.setText(orderEntity.getShippingAddress());

        // 上门员工信息
        employeeNameText.setText(orderEntity.getEmployeeName());
        employeeTelText.setText(Html.fromHtml("<u>" + orderEntity.getEmployeeTel() + "</u>"));
        successNumText.setText(orderEntity.getSuccessNum());


        // 订单类型
        orderTypeText.setText(orderEntity.getType());

        // 投诉信息
        complaintText.setText(orderEntity.getComplainContent());
        complaintTimeText.setText(orderEntity.getComplainTime());

        titleText.setText(orderEntity.getCommodityName());
	}

	// 隐藏所有区域
	private void hideAllActions() {
        // Resets every status-dependent area to hidden. fillOrderDetails uses this as the baseline
        // for each branch, and findViews uses it before any data arrives.
        twoPayTypeLayout.setVisibility(View.GONE);
        moneyLayout.setVisibility(View.GONE);
		codeLayout.setVisibility(View.GONE);
        fillPostButton.setVisibility(View.GONE);
		complaintLayout.setVisibility(View.GONE);
		refundLayout.setVisibility(View.GONE);
		commentBox.setVisibility(View.GONE);
		commentLayout.setVisibility(View.GONE);

		cancelButton.setVisibility(View.GONE);
		payButton.setVisibility(View.GONE);
		complaintButton.setVisibility(View.GONE);
		commentButton.setVisibility(View.GONE);
		refundButton.setVisibility(View.GONE);
		// employeeLayout is the one area shown by default. Branches that should not show it hide
		// it again after this call.
		employeeLayout.setVisibility(View.VISIBLE);
	}



	/**
	 * Wraps the order's image list in a CarpoolingEntity so it can travel to ImageDetailActivity
	 * as the Serializable "entity" extra.
	 */
	@Override
	public void onImageClick(int position) {
		if (orderEntity.getImageList() != null && orderEntity.getImageList().size() > 0) {
			Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
			CarpoolingEntity entity = new CarpoolingEntity();
			entity.setImageList(orderEntity.getImageList());
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			// A null or empty image list shows a toast instead of opening the viewer.
			showToast("暂无图片",activity);
		}
	}
}
