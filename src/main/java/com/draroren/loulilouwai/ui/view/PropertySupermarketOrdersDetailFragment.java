/*
 * Shows one property-goods order and lets the user act on it according to its status. When the
 * host activity is created, the fragment reads the order number from the host intent, binds its
 * views and posts a detail request. That request parses the reply into an OrderEntity, stores it
 * in order and hands it to fillOrderData, which fills the views and chooses which buttons and
 * panels to show from the status code. Buttons lead to the payment screen, to confirm or cancel
 * dialogs that post their own requests, or to evaluation and refund screens started for a result.
 * Those paths set reload flags on list fragments and finish the host, and most handlers read
 * order, so they assume the detail has already loaded.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.draroren.loulilouwai.core.entity.CmTimeLineEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.core.entity.SendUserInfoEntity;
import com.draroren.loulilouwai.core.entity.ShoppingCarEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.MyListView;
import com.draroren.loulilouwai.ui.widget.ScrollViewWidget;
import com.draroren.loulilouwai.ui.widget.adapter.OrderTrackingNewListAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业订单的详情
 **/

@SuppressLint("ValidFragment")
public class PropertySupermarketOrdersDetailFragment extends BaseFragment {
    /**
     * Set only by a successful OrderDetailRequest; the pay button, phone button, image click and
     * confirm-success handler all read it, so it is null until that reply arrives.
     */
    private OrderEntity order;

    private TextView totalTxt;

    private TextView totalFeeSumTxt; // 订单总额

    private TextView citySaleTitle; // 城市优惠

    private TextView citySaleFeeTxt;

    private TextView villageSaleTitle; // 商户优惠

    private TextView villageSaleFeeTxt;

    private TextView payTypeSaleTitle; // 支付优惠

    private TextView payTypeSaleFeeTxt;

    private TextView payTypeTxt;

    private TextView orderStatusTxt;

    private TextView cancelBtn;

    private TextView payBtn;

    private TextView commentBtn;

    private TextView refundBtn;

    private LinearLayout commentLayout;

    private LinearLayout refundLayout;

    private LinearLayout noRefundLayout;

    private TextView commentSatisfiedTxt;

    private TextView commentContentTxt;

    private TextView commentTimeTxt;

    private TextView refundReasonTxt;

    private TextView refundTimeTxt;

    private TextView noRefundTxt;

    private TextView noRefundTimeTxt;

    private MyListView trackingList;

    /**
     * Created in bindViews with hostActivity and attached to trackingList; fillOrderData later
     * gives it the marked-up track list.
     */
    private OrderTrackingNewListAdapter trackingAdapter;

    /**
     * Assigned from order in fillOrderData and read by the tracking-list item listener, which
     * checks for null and empty because a tap can come before the detail arrives.
     */
    List<CmTimeLineEntity> trackList; // 跟踪列表数据

    private TextView roomNum;

    private TextView phoneNum;

    private TextView orderNumTxt;

    /**
     * Built fresh on each showCoinPopup call; the close image dismisses it, and its dismiss
     * listener finishes the host.
     */
    PopupWindow popupWindow;

    private SoundPool soundPool;

    private RelativeLayout parentLayout;

    /**
     * Shown while the coin popup is open and hidden again by the popup's dismiss listener.
     */
    TextView glassLayer;

    private LinearLayout goodList;

    private TextView goodCount;

    private TextView total;

    private TextView completeBtn;

    private TextView distributionTimeTxt;

    private TextView distributionMessageTxt;

    /**
     * Order key sent by the detail, confirm and cancel requests and passed as an extra to the
     * payment, evaluation and refund screens; read from the host intent's "id" extra.
     */
    String orderNumber;

    /**
     * Read by readOrderId from the same "id" extra as orderNumber.
     */
    private String orderId;

    private String extraName;

    private TextView cashFeeTxt; // 实付款

    private TextView propertyFeeCountTxt; // 物业币数量

    private ScrollViewWidget scrollView;

    private RelativeLayout payTypeSaleLayout; // 支付优惠

    private TextView serviceChargeNum;  // 手续费

    private RelativeLayout serviceChargeLayout;

    /**
     * Leaves hostActivity unset here, while every lifecycle method below dereferences it.
     */
    public PropertySupermarketOrdersDetailFragment() {

    }

    /**
     * Stores the activity in hostActivity, which is then used for intents, dialogs, requests and
     * finishing the screen.
     */
    public PropertySupermarketOrdersDetailFragment(Activity activity) {
        super();
        hostActivity = activity;
    }

    /**
     * Inflates with a null parent and returns the view without attaching it, so bindViews can only
     * find widgets through getView after this returns.
     */
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             ViewGroup paramViewGroup, Bundle paramBundle) {
        super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        View view = paramLayoutInflater.inflate(
                R.layout.property_supermarket_orders_detail_layout, null);
        return view;
    }

    /**
     * The order matters: bindViews must run before setClickListeners and loadOrderDetail, because
     * the listeners and the later fillOrderData write into the bound fields. loadOrderDetail comes
     * last since it needs orderNumber read above.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderNumber = hostActivity.getIntent().getStringExtra("id");
        extraName = hostActivity.getIntent().getStringExtra("name");
        setTitle(R.string.order_detail);
        setLeftBtnVisible();
        bindViews();
        setClickListeners();
        readOrderId();
        loadOrderDetail();
    }

    /**
     * Request code 1 is used by both the evaluation and the refund screen, so either one returning
     * result code 1996 flags the goods order list for refresh and closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1996){
            OrderListGoodsFragment.needRefresh = true;
            hostActivity.finish();
        }
    }

    // 绑定控件
    private void bindViews() {

        // getView is non-null only after onCreateView, which is why this runs from
        // onActivityCreated.
        View view = getView();
        scrollView = (ScrollViewWidget) view.findViewById(R.id.property_supermarket_orders_detail_layout_scroll);
        totalTxt = (TextView) view.findViewById(R.id.total_txt);
        serviceChargeLayout = (RelativeLayout) view.findViewById(R.id.service_charge_layout);
        serviceChargeNum = (TextView) view.findViewById(R.id.service_charge_num);
        payTypeSaleLayout = (RelativeLayout) view.findViewById(R.id.property_supermarket_orders_detail_layout_paytype_sale_title_l);
        payTypeSaleFeeTxt = (TextView) view.findViewById(R.id.property_supermarket_orders_detail_layout_paytype_sale);
        payTypeSaleTitle = (TextView) view.findViewById(R.id.property_supermarket_orders_detail_layout_paytype_sale_title);
        totalFeeSumTxt = (TextView) view.findViewById(R.id.property_supermarket_orders_detail_layout_spze);
        citySaleFeeTxt = (TextView) view.findViewById(R.id.property_supermarket_orders_detail_layout_city_sale);
        citySaleTitle = (TextView) view.findViewById(R.id.property_supermarket_orders_detail_layout_city_sale_title);
        villageSaleTitle = (TextView) view.findViewById(R.id.property_supermarket_orders_detail_layout_village_sale_title);
        villageSaleFeeTxt = (TextView) view.findViewById(R.id.property_supermarket_orders_detail_layout_village_sale);
        cashFeeTxt = (TextView) view.findViewById(R.id.wuyeb_layout_get_num);
        propertyFeeCountTxt = (TextView) view.findViewById(R.id.wuyeb_layout_num);
        glassLayer = (TextView) view.findViewById(R.id.layout_glass);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent);

        orderNumTxt = (TextView) view
                .findViewById(R.id.order_num);
        payTypeTxt = (TextView) view.findViewById(R.id.property_supermarket_orders_detail_layout_pay_type);
        orderStatusTxt = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_order_status);
        commentLayout = (LinearLayout) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_comment);
        commentSatisfiedTxt = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_comment_satisfied);
        commentContentTxt = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_comment_content);
        commentTimeTxt = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_comment_time);
        refundLayout = (LinearLayout) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_refund);
        refundReasonTxt = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_refund_txt);
        refundTimeTxt = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_refund_time);
        noRefundLayout = (LinearLayout) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_norefund);
        noRefundTxt = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_norefund_txt);
        noRefundTimeTxt = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_norefund_time);
        trackingList = (MyListView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_order_tracking_list);
        // The adapter starts empty; rows appear only after fillOrderData calls setList.
        trackingAdapter = new OrderTrackingNewListAdapter(hostActivity);
        trackingList.setAdapter(trackingAdapter);
        distributionTimeTxt = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_distribution_time);
        distributionMessageTxt = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_distribution_message_txt);
        completeBtn = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_complete_btn);
        cancelBtn = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_cancle_btn);
        payBtn = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_pay_btn);
        commentBtn = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_comment_btn);
        refundBtn = (TextView) view
                .findViewById(R.id.property_supermarket_orders_detail_layout_tuil_btn);
        roomNum = (TextView) view.findViewById(R.id.room_num);
        phoneNum = (TextView) view.findViewById(R.id.phone_num);
        goodCount = (TextView) view.findViewById(R.id.good_count);
        total = (TextView) view.findViewById(R.id.total);
        goodList = (LinearLayout) view.findViewById(R.id.good_list);
        // Hides every action button and status panel so nothing is offered until the status is
        // known.
        hideActionButtons();
    }


    /**
     * Reads the same "id" extra that onActivityCreated already put into orderNumber, storing it in
     * orderId.
     */
    private void readOrderId() {

        // 订单id
        orderId = hostActivity.getIntent().getStringExtra("id");

    }

    private void setClickListeners() {
        completeBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        refundBtn.setOnClickListener(this);
        // Tapping a tracking row dials the sender's phone only when that row carries sender info
        // with a non-empty number; other rows do nothing.
        trackingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (trackList != null && trackList.size() >= 1) {
                    // Uses the row id from the adapter, not position, as the index into trackList;
                    // fillOrderData writes each entry's id as its index.
                    CmTimeLineEntity timeLineEntity = trackList.get((int) id);
                    if (timeLineEntity != null && timeLineEntity.getSendUserInfo() != null && !StringUtils.isEmpty(timeLineEntity.getSendUserInfo().getTel())) {
                        callPhone(timeLineEntity.getSendUserInfo().getTel(), hostActivity);
                    }
                }
            }
        });

    }

    /**
     * Dispatches on the view id to the five action buttons bound in setClickListeners; any other
     * id only reaches the base handler.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.property_supermarket_orders_detail_layout_pay_btn: {
                // Falls back to the stored user entity for the token and city id when the global
                // values are empty, so the callback paths below are never built with empty fields
                // from that source.
                if (StringUtils.isEmpty(GlobalConstants.token)) {
                    GlobalConstants.token = loadUserEntity(hostActivity).getToken();
                }

                if (StringUtils.isEmpty(GlobalConstants.cityId)) {
                    GlobalConstants.cityId = loadUserEntity(hostActivity).getCityId();
                }
                // Both callback paths embed the app version, user id, order number and token; only
                // the first one also carries the city id, and both end with pay type 2.
                String zfbCallBackUrl = "https://api.example/app/Jmobile/PropertyGoodAlipay/buy" + "/app_version/" + getVersion(hostActivity).getLocalVersion() + "/user_id/"
                        + loadUserEntity(hostActivity).getUserId() + "/order_number/" + orderNumber + "/token/" + GlobalConstants.token + "/city_id/" + GlobalConstants.cityId + "/pay_type/2";
                String wxCallBackUrl = "https://api.example/app/Jmobile/PropertyGoodWeixin/buy" + "/app_version/" + getVersion(hostActivity).getLocalVersion() + "/user_id/"
                        + loadUserEntity(hostActivity).getUserId() + "/token/" + GlobalConstants.token + "/order_number/" + orderNumber + "/pay_type/2";

                // The payment screen gets the order's total fee as price plus fixed type codes;
                // this screen finishes right away, so it is not told of the payment result.
                Intent intent = new Intent(hostActivity, PayTypeActivity.class);
                intent.putExtra("price", order.getTotalFee());
                intent.putExtra("from_type", "2");
                intent.putExtra("order_num", orderNumber);
                intent.putExtra("zfb_callback", zfbCallBackUrl);
                intent.putExtra("wx_callback", wxCallBackUrl);
                intent.putExtra("lzf_url", "https://api.example/app/index.php?s=/Jmobile/CcbLongPay/index/pay_type/2");
                intent.putExtra("save_order_type", "12");
                startActivity(intent);
                hostActivity.finish();
                break;
            }
            case R.id.property_supermarket_orders_detail_layout_complete_btn: {
                showConfirmReceiptDialog(); // 确认收货
                break;
            }
            case R.id.property_supermarket_orders_detail_layout_cancle_btn: { // 取消订单
                showCancelOrderDialog();
                break;
            }
            case R.id.property_supermarket_orders_detail_layout_comment_btn: { // 评论
                // Both the evaluation and refund screens get the order number and type "3" and are
                // started with request code 1, which onActivityResult checks.
                Intent intent = new Intent(hostActivity, OrderEvaluationActivity.class);
                intent.putExtra("order_number", orderNumber);
                intent.putExtra("type", "3");
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.property_supermarket_orders_detail_layout_tuil_btn: { // 退款
                Intent intent = new Intent(hostActivity, OrderRefundActivity.class);
                intent.putExtra("order_number", orderNumber);
                intent.putExtra("type", "3");
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    // 弹出确认收货对话框
    private void showConfirmReceiptDialog() {
        // Closing with the negative button only dismisses the dialog; the request is sent only on
        // the positive button.
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("确认订单");
        builder.setMessage("您确定要确认收货么？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", loadUserEntity(hostActivity).getUserId());
                map.put("order_number", orderNumber);
                // The trailing 2 is passed through to ApiRequest.getJsonObjectRequest as given;
                // the reply goes to ConfirmOrderRequest.onSuccess.
                new ConfirmOrderRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true)
                        .getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/MyPropertyGoodOrder/confirmOrder", map, 2);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 显示获得物业币的弹窗，关闭后结束页面
    private void showCoinPopup(String originPrice) {
        // Dims the page behind the popup; the popup's dismiss listener hides this layer again.
        glassLayer.setVisibility(View.VISIBLE);
        View view = hostActivity.getLayoutInflater().inflate(R.layout.jinbi_layout, null);
        ImageView xImage = (ImageView) view.findViewById(R.id.jinbi_x);
        ImageView coinImage = (ImageView) view.findViewById(R.id.jinbi_huang);
        ImageView personImage = (ImageView) view.findViewById(R.id.jinbi_person);
        TextView coinTextView = (TextView) view.findViewById(R.id.jinbi_text);
        // The text shows the amount passed in, which ConfirmOrderRequest supplies as the order's
        // cash fee.
        coinTextView.setText("喜获物业币" + originPrice);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coinImage.getLayoutParams();
        // The coin image takes the global image size; the person image is scaled to 7/10 of it, so
        // a height of 200 gives 200 * 7 / 10 = 140 in integer math.
        params.height = GlobalConstants.imageHeight;
        params.width = GlobalConstants.imageWidth;
        coinImage.setLayoutParams(params);
        RelativeLayout.LayoutParams personParams = (RelativeLayout.LayoutParams) personImage.getLayoutParams();
        personParams.height = GlobalConstants.imageHeight * 7 / 10;
        personParams.width = GlobalConstants.imageWidth * 7 / 10;
        personImage.setLayoutParams(personParams);

        // 创建动画
        RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置动画属性
        animation.setDuration(5000);        //完成整个动画的时间
        // The coin spins from 0 to 359 degrees about its own center every 5000 ms at a constant
        // speed and repeats without end while the popup is shown.
        animation.setInterpolator(new LinearInterpolator());
        //Animation.INFINITE ：无限动画(值为-1时为无限动画——这样一个定义在系统里的常量)；
        animation.setRepeatCount(Animation.INFINITE);     //设置动画无限重复
        //绑定动画
        coinImage.setAnimation(animation);

        // A new pool is made on each call, with up to 10 streams on the system stream; it loads
        // the coin sound and then plays sample id 1 at full left and right volume, once, at normal
        // rate.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(hostActivity, R.raw.jinbi, 1);
        soundPool.play(1, 1, 1, 0, 0, 1);
        xImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Full-screen and focusable, centered over parentLayout, so the popup covers the page
        // until dismissed.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set because older PopupWindow versions need one for outside
        // touches to dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
        // Every way of closing the popup ends here, so after the coin popup the screen always
        // finishes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                glassLayer.setVisibility(View.GONE);
                hostActivity.finish();
            }
        });
    }

    // 取消订单
    private void showCancelOrderDialog() {
        // Mirrors the confirm dialog: the negative button only dismisses, and the positive one
        // sends the cancel request.
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("取消订单");
        builder.setMessage("您确定要取消订单吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Map<String, String> map = new HashMap<>();
                map.put("order_number", orderNumber);
                map.put("user_id", loadUserEntity(hostActivity).getUserId());
                // Success is handled in CancelOrderRequest.onSuccess, which flags the order list
                // for reload and finishes.
                new CancelOrderRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true)
                        .getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/MyPropertyGoodOrder/cancleOrder", map);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Posts the user id and order number; the reply is parsed by OrderDetailRequest and shown only
     * when parsing succeeds.
     */
    private void loadOrderDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", loadUserEntity(hostActivity).getUserId());
        map.put("order_number", orderNumber);
        new OrderDetailRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/MyPropertyGoodOrder/detail", map);
    }

    /**
     * The top-right button is made visible by fillOrderData only when a shop phone exists; it
     * dials that number and does nothing on an empty one.
     */
    @Override
    public void rightImgBtnOnclick() {
        super.rightImgBtnOnclick();
        if (!StringUtils.isEmpty(order.getShopTel())) {
            callPhone(order.getShopTel(), hostActivity);
        }
    }

    /**
     * Turns the detail reply into an OrderEntity; on any parse failure it sets lastError and
     * returns null, so onSuccess leaves the screen untouched.
     */
    private class OrderDetailRequest extends ApiRequest<OrderEntity> {

        public OrderDetailRequest(Activity activity, String loadingMessage,
                                  boolean canCancel, boolean isSilent) {
            super(activity, loadingMessage, canCancel, isSilent);
        }

        /**
         * Every field is read with getString or getJSONArray, which throw when a key is missing,
         * so one absent key discards the whole order instead of returning a partly filled one.
         */
        @Override
        public OrderEntity parJson(JSONObject response) {
            OrderEntity item = null;
            try {
                JSONObject data = response.getJSONObject("data");
                item = new OrderEntity();
                item.setOrderNumber(data.getString("order_number"));
                item.setShopTel(data.getString("shop_tel"));
                item.setService_charge(data.getString("service_charge"));
                item.setOrderStatus(data.getString("status"));
                item.setTotalFee(data.getString("total_fee"));
                item.setTotalFeeSum(data.getString("total_fee_sum"));
                item.setPropertyFeeCount(data.getString("property_fee_count"));
                item.setPayType(data.getString("pay_method"));
                item.setRoomId(data.getString("room_id"));
                item.setSendMessage(data.getString("set_send_message"));
                item.setSendtime(data.getString("set_sendtime"));
                item.setOrderComment(data.getString("comment_content"));
                item.setCommentTime(data.getString("comment_time"));
                item.setCommentIsSatisfied(data.getString("is_satisfied"));
                item.setRefundReason(data.getString("refund_reason"));
                item.setRefundTime(data.getString("refund_time"));
                item.setRefundResult(data.getString("handle_refund_result"));
                item.setHandleRefundReason(data.getString("handle_refund_reason"));
                item.setHandleRefundReasonTime(data.getString("close_trade_time"));
                item.setRoomNumber(data.getString("position_info"));
                item.setPhoneNumber(data.getString("user_tel"));
                item.setTotalNum(data.getString("total_num"));
                item.setUse_real_money_remark(data.getString("use_real_money_remark"));
                item.setCashFee(data.getString("cash_fee"));
                // Each tracking entry keeps the status text, status, time and operator in server
                // order; fillOrderData later relies on index 0 being the first entry.
                List<CmTimeLineEntity> timeLine = new ArrayList<>();
                JSONArray array = data.getJSONArray("track_list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    CmTimeLineEntity entity = new CmTimeLineEntity();
                    entity.setName(jsonObject.getString("status_text"));
                    entity.setStatus(jsonObject.getString("status"));
                    entity.setTime(jsonObject.getString("create_time"));
                    entity.setOperator(jsonObject.getString("operator"));
                    // Sender info is parsed only when the key is present, not JSON null and not an
                    // empty string; otherwise the entry has no sender and its row cannot dial.
                    if (!jsonObject.isNull("send_user_info") && !StringUtils.isEmpty(jsonObject.getString("send_user_info"))) {
                        JSONObject sendUserObj = jsonObject.getJSONObject("send_user_info");
                        SendUserInfoEntity userInfoEntity = new SendUserInfoEntity();
                        userInfoEntity.setName(sendUserObj.getString("name"));
                        userInfoEntity.setTel(sendUserObj.getString("tel"));
                        entity.setSendUserInfo(userInfoEntity);
                    }
                    timeLine.add(entity);
                }
                item.setTrackList(timeLine);
                // Each good keeps name, image, final price and quantity as strings for
                // addGoodViews to format.
                List<ShoppingCarEntity> carEntities = new ArrayList<>();
                JSONArray goodsArray = data.getJSONArray("good_lists");
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject jsonObject = goodsArray.getJSONObject(i);
                    ShoppingCarEntity entity = new ShoppingCarEntity();
                    entity.setName(jsonObject.getString("name"));
                    entity.setImage(jsonObject.getString("image"));
                    entity.setDicountPrice(jsonObject.getString("final_price"));
                    entity.setBuyNum(jsonObject.getString("buy_num"));
                    carEntities.add(entity);
                }
                item.setShoppingCarList(carEntities);
                // The discount block is optional; when it is absent, JSON null or empty, the sale
                // fields stay unset and fillOrderData falls back to the plain titles.
                if (!data.isNull("pay_sale_activity") && !StringUtils.isEmpty(data.getString("pay_sale_activity"))) {
                    JSONObject jsonObject = data.getJSONObject("pay_sale_activity");
                    item.setCityOrderSale(jsonObject.getString("city_order_sale"));
                    item.setCityOrderSaleName(jsonObject.getString("city_order_sale_name"));
                    item.setCityOrderSaleFee(jsonObject.getString("city_order_sale_fee"));
                    item.setVillageOrderSale(jsonObject.getString("village_order_sale"));
                    item.setVillageOrderSaleName(jsonObject.getString("village_order_sale_name"));
                    item.setVillageOrderSaleFee(jsonObject.getString("village_order_sale_fee"));
                    item.setPayTypeSale(jsonObject.getString("pay_type_sale"));
                    item.setPayTypeSaleName(jsonObject.getString("pay_type_sale_name"));
                    item.setPayTypeSaleFee(jsonObject.getString("pay_type_sale_fee"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Marking lastError lets onSuccess tell a parse failure from a real result.
                lastError = new VolleyError("JSON解析错误");
                item = null;
            }
            return item;
        }

        /**
         * Only a clean parse replaces order and redraws; a failed parse keeps any order already
         * shown.
         */
        @Override
        public void onSuccess(OrderEntity entity) {
            if (lastError == null && entity != null) {
                order = entity;
                fillOrderData();
            }
        }

        /**
         * Failures are left to ApiRequest; the screen stays as it was.
         */
        @Override
        public void onFailed(VolleyError error) {

        }
    }

    // 请求数据 来加载订单信息
    private void fillOrderData() {
        // 应付款
        totalTxt.setText(order.getUse_real_money_remark());

        // 支付类型
        String payTypeStr = order.getPayType();
        // Maps the pay-type code to a label: codes 1, 2 and 3 each get their own label and any
        // other value keeps the generic online-payment text. The label is reused below as the
        // title of the pay-type discount.
        String orderStatusStr = "在线支付";
        if ("1".equals(payTypeStr)) {
            orderStatusStr = "支付宝支付";
        } else if ("2".equals(payTypeStr)) {
            orderStatusStr = "微信支付";
        } else if ("3".equals(payTypeStr)) {
            orderStatusStr = "建行支付";
        }
        payTypeTxt.setText(orderStatusStr);
        // 手续费
        serviceChargeNum.setText(order.getService_charge());
        // The fee row is hidden when the service charge is empty, so orders without a charge show
        // no blank line.
        if (StringUtils.isEmpty(order.getService_charge())) {
            serviceChargeLayout.setVisibility(View.GONE);
        } else {
            serviceChargeLayout.setVisibility(View.VISIBLE);
        }

        // 订单总额
        totalFeeSumTxt.setText("￥" + order.getTotalFeeSum());

        // 城市活动
        if ("1".equals(order.getCityOrderSale())) {
            // Only the flag "1" adds the activity name in brackets; with no discount block the
            // flag is null and the plain title is used.
            citySaleTitle.setText("城市活动(" + order.getCityOrderSaleName() + ")");
        } else {
            citySaleTitle.setText("城市活动");
        }
        citySaleFeeTxt.setText(order.getCityOrderSaleFee());

        // 商户活动
        if ("1".equals(order.getVillageOrderSale())) {
            villageSaleTitle.setText("商户活动(" + order.getVillageOrderSaleName() + ")");
        } else {
            villageSaleTitle.setText("商户活动");
        }
        villageSaleFeeTxt.setText(order.getVillageOrderSaleFee());

        // 优惠方式
        if ("1".equals(order.getPayTypeSale())) {
            // With pay type "2" and a discount flag "1", the title becomes that pay-type label
            // followed by the discount name in brackets; without the flag it reads as a general
            // pay-method reduction.
            payTypeSaleTitle.setText(orderStatusStr + "(" + order.getPayTypeSaleName() + ")");
        } else {
            payTypeSaleTitle.setText("支付方式减免");
        }
        payTypeSaleFeeTxt.setText(order.getPayTypeSaleFee());

        // 有商家电话时显示右上角拨号按钮
        if (!StringUtils.isEmpty(order.getShopTel())) {
            // The phone icon appears only when the shop phone is present, which is also the check
            // rightImgBtnOnclick repeats.
            setRightImgBtnVisible();
            setRightImgBtnBg(R.drawable.phone_icon);
        } else {
            setRightImgBtnInVisible();
        }


        // 实付款
        cashFeeTxt.setText(order.getCashFee());


        orderNumTxt.setText(order.getOrderNumber());

        // 物业币
        propertyFeeCountTxt.setText("-" + order.getPropertyFeeCount());
        // Shares the parsed list through the field so the tracking item listener can read the
        // sender of a tapped row.
        trackList = order.getTrackList();
        // 订单状态
        String tempStatus = "";
        String orderStatus = order.getOrderStatus();
        // 订单状态
        payTypeSaleLayout.setVisibility(View.VISIBLE);
        // Each status first calls hideActionButtons and then shows only what applies: -1
        // cancelled, 1 awaiting payment with cancel and pay, 2 awaiting shipment with refund, 3 in
        // delivery, 4 delivered with refund and confirm, 5 refund requested, 6 received with
        // comment, 7 commented with the comment panel, 8 refunded, 9 closed with both refund
        // panels. An unknown code leaves the status text empty and the pay-discount row visible.
        if ("-1".equals(orderStatus)) {
            hideActionButtons();
            payTypeSaleLayout.setVisibility(View.GONE);
            tempStatus = "已取消";
        } else if ("1".equals(orderStatus)) {
            hideActionButtons();
            payTypeSaleLayout.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
            payBtn.setVisibility(View.VISIBLE);
            tempStatus = "待付款";
        } else if ("2".equals(orderStatus)) {
            hideActionButtons();
            // All three pay types set the same refund label, so the button text does not change
            // with the pay type here.
            if ("1".equals(payTypeStr)) {
                refundBtn.setText("申请退款");
            } else if ("2".equals(payTypeStr)) {
                refundBtn.setText("申请退款");
            } else if ("3".equals(payTypeStr)) {
                refundBtn.setText("申请退款");
            }
            refundBtn.setVisibility(View.VISIBLE);
            tempStatus = "待发货";
        } else if ("3".equals(orderStatus)) {
            hideActionButtons();
            tempStatus = "待收货（配送中）";
        } else if ("4".equals(orderStatus)) {
            hideActionButtons();
            refundBtn.setText("申请退款");
            refundBtn.setVisibility(View.VISIBLE);
            completeBtn.setVisibility(View.VISIBLE);
            tempStatus = "待收货（配送完成）";
        } else if ("5".equals(orderStatus)) {
            // Refund result "0" reads as waiting and "1" as in progress; any other value leaves
            // the status text empty while the refund panel is still shown.
            if ("0".equals(order.getRefundResult())) {
                tempStatus = "等待处理";
            } else if ("1".equals(order.getRefundResult())) {
                tempStatus = "处理中";
            }
            hideActionButtons();
            refundLayout.setVisibility(View.VISIBLE);
        } else if ("6".equals(orderStatus)) {
            hideActionButtons();
            commentBtn.setVisibility(View.VISIBLE);
            tempStatus = "已收货";
        } else if ("7".equals(orderStatus)) {
            hideActionButtons();
            commentLayout.setVisibility(View.VISIBLE);
            tempStatus = "已评价";
        } else if ("8".equals(orderStatus)) {
            hideActionButtons();
            refundLayout.setVisibility(View.VISIBLE);
            tempStatus = "退款完成";
        } else if ("9".equals(orderStatus)) {
            tempStatus = "交易关闭";
            hideActionButtons();
            refundLayout.setVisibility(View.VISIBLE);
            noRefundLayout.setVisibility(View.VISIBLE);
        }
        // 为了给物流列表 设置icon
        for (int i = 0; i < trackList.size(); i++) {
            // Every entry is first marked type "0" and given its index as id, then only the first
            // is set to type "1". Three entries end as types 1, 0, 0 with ids 0, 1, 2, which the
            // item listener uses as indexes.
            trackList.get(i).setType("0");
            trackList.get(i).setId(i + "");
        }
        if (!trackList.isEmpty()) {
            trackList.get(0).setType("1");
        }

        orderStatusTxt.setText(tempStatus);
        trackingAdapter.setList(trackList);
        String satisfied = order.getCommentIsSatisfied();
        // Only "0" counts as dissatisfied; any other value, null included, shows the satisfied
        // label.
        String satisfiedStr = "0".equals(satisfied) ? "不满意" : "满意";
        commentSatisfiedTxt.setText(satisfiedStr);
        commentContentTxt.setText(order.getOrderComment());
        commentTimeTxt.setText(order.getCommentTime());
        refundReasonTxt.setText(order.getRefundReason());
        refundTimeTxt.setText(order.getRefundTime());
        noRefundTxt.setText(order.getHandleRefundReason());
        noRefundTimeTxt.setText(order.getHandleRefundReasonTime());

        roomNum.setText(order.getRoomNumber());
        phoneNum.setText(order.getPhoneNumber());
        goodCount.setText("(共" + order.getTotalNum() + "件商品)");
        total.setText("￥" + order.getTotalFee());

        // Empty delivery note and time are replaced by placeholder text instead of leaving blank
        // fields.
        distributionMessageTxt.setText(StringUtils.isEmpty(order.getSendMessage()) ? "未填写" : order.getSendMessage());
        distributionTimeTxt.setText(StringUtils.isEmpty(order.getSendtime()) ? "未选择" : order.getSendtime());
        // Goods rows are appended to goodList; the list is taken as parsed, so an empty goods
        // array adds nothing.
        addGoodViews(order.getShoppingCarList());

        // 解决scrollView 跳到顶部
        orderStatusTxt.setFocusable(true);
        // Focusable in touch mode is needed for requestFocus to take effect on a touch device;
        // focusing this text keeps the scroll position near it after the goods rows are added.
        orderStatusTxt.setFocusableInTouchMode(true);
        orderStatusTxt.requestFocus();
    }

    // 设置订单条目
    private void addGoodViews(List<ShoppingCarEntity> list) {
        // For each good it inflates a row, loads the image, prefixes the price with a currency
        // sign and the quantity with "x", then adds a divider. Two goods therefore add four
        // children, and the last good is followed by a divider too.
        for (int i = 0; i < list.size(); i++) {
            ShoppingCarEntity entity = list.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.good_item_layout, null);
            ImageView image = (ImageView) view.findViewById(R.id.good_image);
            TextView good_name = (TextView) view.findViewById(R.id.good_name);
            TextView price = (TextView) view.findViewById(R.id.price);
            TextView buyNum = (TextView) view.findViewById(R.id.buy_num);
            displayUserImageView(hostActivity, entity.getImage(), image);
            good_name.setText(entity.getName());
            price.setText("￥" + entity.getDicountPrice());
            buyNum.setText("x" + entity.getBuyNum());
            goodList.addView(view);
            View viewline = new View(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The divider is inset 40 pixels on each side, in raw pixels rather than
            // density-scaled units.
            layoutParams.setMargins(40, 0, 40, 0);
            viewline.setLayoutParams(layoutParams);
            viewline.setBackgroundResource(R.drawable.horizontal_line_ico);
            goodList.addView(viewline);
        }
    }

    /**
     * Resets the panels and buttons to hidden; fillOrderData calls it before turning on the ones a
     * status needs.
     */
    private void hideActionButtons() {
        noRefundLayout.setVisibility(View.GONE);
        refundLayout.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);
        completeBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        payBtn.setVisibility(View.GONE);
        commentBtn.setVisibility(View.GONE);
        refundBtn.setVisibility(View.GONE);
    }

    /**
     * Reads only the "info" string of the reply; a missing key sets lastError and yields null,
     * which onSuccess ignores.
     */
    class CancelOrderRequest extends ApiRequest<String> {

        public CancelOrderRequest(Activity activity, String loadingMessage,
                                  boolean canCancel, boolean isSilent) {
            super(activity, loadingMessage, canCancel, isSilent);
        }

        @Override
        public String parJson(JSONObject response) {
            String item = null;
            try {
                item = response.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return item;
        }

        @Override
        public void onSuccess(String result) {
            // On success the property-goods order list is flagged for reload and the host
            // finishes, using the activity held by ApiRequest.
            if (lastError == null && result != null) {
                PropertySupermarketOrdersFragment.needReload = true;
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {

        }
    }

    /**
     * Parses the confirm reply the same way as the cancel request; its success path decides
     * between the coin popup and closing the screen.
     */
    class ConfirmOrderRequest extends ApiRequest<String> {

        public ConfirmOrderRequest(Activity activity, String loadingMessage,
                                   boolean canCancel, boolean isSilent) {
            super(activity, loadingMessage, canCancel, isSilent);
        }

        @Override
        public String parJson(JSONObject response) {
            String item = null;
            try {
                item = response.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return item;
        }

        @Override
        public void onSuccess(String result) {
            if (lastError == null && result != null) {
                PropertySupermarketOrdersFragment.needReload = true;
                if (!StringUtils.isEmpty(order.getCashFee())) {
                    // A positive cash fee such as "12.5" opens the coin popup, which finishes the
                    // host when dismissed; "0" or an empty fee finishes at once.
                    if (Double.valueOf(order.getCashFee()) > 0) {
                        showCoinPopup(order.getCashFee());
                    } else {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {

        }
    }

    /**
     * Opens the image pager with the order's image list wrapped in a serializable ImageEntity, or
     * shows a no-images toast when the list is null or empty.
     */
    @Override
    public void subImageOnclick(int position) {
        if (order.getImageList() != null && order.getImageList().size() > 0) {
            Intent intent = new Intent(getActivity(), ImageViewPagerActivity.class);
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setImageList(order.getImageList());
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", imageEntity);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            showToast("暂无图片", hostActivity);
        }
    }
}
