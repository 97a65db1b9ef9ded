/*
 * Runs the order confirmation screen for a limited-purchase item. It takes the item ids from the
 * host activity's intent and asks the server for price, deduction and delivery-slot data, then
 * fills the views from the reply. Plus and minus buttons change the quantity and request the data
 * again, so the server recomputes the totals. A watcher on the fee field subtracts the typed
 * deduction from the server's final amount, within the server's maximum and the user's balance.
 * Buying checks room and phone, posts an order, then opens the payment activity and finishes the
 * host. Fields set in fillViews are read by the watcher and by goToPay.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CheckInfo;
import com.draroren.loulilouwai.core.entity.RoomNumberEntity;
import com.draroren.loulilouwai.core.entity.ShippingEntity;
import com.draroren.loulilouwai.core.entity.ShippingTimeEntity;
import com.draroren.loulilouwai.core.entity.TimeEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.adapter.ShippingAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业抢购下单
 */
@SuppressLint("ValidFragment")
public class ProSuperNewPanicBuyConfirmFragment extends BaseFragment {
    /**
     * Two-decimal formatter for amounts shown or written back into the fee field, e.g. 12.5
     * becomes "12.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    
    private TextView needPayText; // 需要支付text
    private TextView propertyFeeNumText; // 物业币数text
    private EditText propertyFeeEdit; // 物业币数edit
    private TextView payTotalText; // 支付合计
    private TextView goodsAmountText; // 商品总额text
    private TextView citySaleFeeText; // 城市活动抵扣
    private TextView citySaleTitleText; // 城市活动
    private TextView villageSaleTitleText; // 商户活动
    private TextView villageSaleFeeText; // 商户活动抵扣
    private TextView usePropertyFeeText; // 已使用物业币抵扣
    TextView buyNumText; // 购买数量
    private Button reduceButton; // 减按钮
    private Button addButton; // 加按钮
    private ImageView goodImage; // 商品图片
    private TextView goodNameText; // 商品名字
    private TextView priceText; // 商品价格
    private TextView buyButton;
    private TextView roomNumText; // 房间号
    private EditText phoneEdit; // 手机号码
    private TextView phoneNumText;
    TextView goodCountText; // 商品数量
    TextView distributionTimeText; // 配送时间
    private TextView distributionMessageText; // 配送留言
    private EditText messageEdit; // 配送留言edit
    TextView totalText; // 合计
    String totalPrice; // 合计金额
    private ImageView arrowRight;
    private ImageView distributionTimeArrow;
    private ListView timeList;

    /**
     * Room id passed in by the previous screen; it only seeds roomNumber in readIntentExtras.
     */
    private String roomId; // 房间号
    /**
     * Latest server reply; it also supplies the limit and price read by the quantity buttons and
     * the quantity watcher.
     */
    CheckInfo checkInfo;
    /**
     * Holds the intent's order number until CreateOrderRequest replaces it with the number the
     * server returns, which goToPay embeds in the payment URLs.
     */
    private String orderNum;
    /**
     * Item id sent as panic_id in both the info and the create-order requests.
     */
    private String goodIds;
    /**
     * The room submitted with the order; it is replaced by the room chooser's result or, on the
     * first server reply, by the server's room id.
     */
    private RoomNumberEntity roomNumber;
    /**
     * Upper limit on the deduction, from the server's max_use_fee, or 0 when that is empty.
     */
    private double maxUseFee; // 最大用户物业币抵扣
    /**
     * Balance the user owns, from user_fee_count, or 0 when empty; it is the second cap in the fee
     * watcher.
     */
    private double userFeeCount; // 用户已有物业币
    /**
     * Deduction last parsed from the fee field, after capping.
     */
    private double usedFee; // 已抵扣物业币数量
    /**
     * Server's sale_final_fee as a number; the fee watcher subtracts the deduction from this, not
     * from the current payAmount.
     */
    private double originalAmount; // 原金额
    /**
     * Amount passed to the payment screen; it equals originalAmount until a deduction is accepted.
     */
    private double payAmount; // 实际支付金额
    private String userTel;
    private String goodNum;
    /**
     * Lets the first server reply fill room, phone, image and title once, so later replies after
     * quantity changes keep what the user has edited.
     */
    private boolean isFirstLoad; // 标示首次加载页面
    /**
     * Flat list of delivery slots built from the nested day/slot reply; it backs the time-picker
     * list and is indexed by the clicked position.
     */
    List<ShippingEntity> shippingList;
    /**
     * Null until a slot is picked in the dialog; submitOrder then sends its date and times.
     */
    ShippingEntity selectedShipping; // 已选择的配送时间

    public ProSuperNewPanicBuyConfirmFragment() {
    }

    /**
     * Keeps the activity used for toasts, dialogs, intents and user lookups throughout the
     * fragment.
     */
    public ProSuperNewPanicBuyConfirmFragment(Activity activity) {
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflating with a null parent means the layout root's layout params are not resolved
        // against the container.
        return inflater.inflate(R.layout.pro_super_new_panic_buy_confirm_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set before requestShowInfo so that the first reply takes the one-time branch in
        // fillViews.
        isFirstLoad = true;
        setTitle("抢购下单");
        setLeftBtnVisible();
        // Must run before requestShowInfo, which sends goodIds, and before any click handler that
        // reads checkInfo.
        readIntentExtras(); // 获取上个页面传递的数据
        // Views must be found before listeners are attached and before visibilities are set below.
        initView(); // 初始化各个控件
        setClickListeners(); // 绑定事件

        // 初始化电话和留言框的规则
        distributionMessageText.setVisibility(View.GONE);
        messageEdit.setVisibility(View.VISIBLE);
        phoneNumText.setVisibility(View.GONE);
        phoneEdit.setVisibility(View.VISIBLE);
        distributionTimeArrow.setVisibility(View.VISIBLE);
        arrowRight.setVisibility(View.VISIBLE);
        // Sends whatever quantity text the layout starts with, because no quantity has been set
        // yet.
        requestShowInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1005 is the request code used when the room chooser is started in onClick; only result
        // code 1006 carries a room.
        if (requestCode == 1005 && resultCode == 1006) {
            roomNumber = data.getParcelableExtra("room_number_info");
            if (roomNumber != null) {
                // Shows the room as building-unit-room, e.g. "3-2-101". The whole roomNumber is
                // replaced, so validateInput checks the chosen room's id.
                roomNumText.setText(roomNumber.getBuildName() + "-" + roomNumber.getUnitName() + "-" + roomNumber.getRoomName());
            }
        }
    }

    /**
     * 获取上个页面传递的数据
     */
    private void readIntentExtras() {
        // Reads extras from the activity's intent, so the fragment must be hosted by an activity
        // started with these keys.
        Intent intent = getActivity().getIntent();
        roomId = intent.getStringExtra("room_id");
        orderNum = intent.getStringExtra("order_num");
        goodIds = intent.getStringExtra("good_ids");
        goodNum = intent.getStringExtra("good_num");
        checkInfo = intent.getParcelableExtra("order_info");
        roomNumber = new RoomNumberEntity();
        // An empty CheckInfo stands in for a missing extra, so checkInfo is not null before the
        // first reply arrives.
        if (checkInfo == null) {
            checkInfo = new CheckInfo();
        }
        // Gives validateInput a room id even before the server reply; the first reply replaces it
        // with the server's room.
        roomNumber.setRoomId(roomId);
    }

    /**
     * 初始化各个控件
     */
    public void initView() {
        View v = getView();
        needPayText = (TextView) v.findViewById(R.id.pro_expenses_need_pay);
        propertyFeeNumText = (TextView) v.findViewById(R.id.pro_expenses_layout_wuyeb_num);
        propertyFeeEdit = (EditText) v.findViewById(R.id.wuyeb_layout_edit);
        payTotalText = (TextView) v.findViewById(R.id.buy_property_commodity_layout_need_pay);
        goodsAmountText = (TextView) v.findViewById(R.id.buy_property_commodity_layout_spze);
        citySaleFeeText = (TextView) v.findViewById(R.id.buy_property_commodity_layout_city_sale);
        citySaleTitleText = (TextView) v.findViewById(R.id.buy_property_commodity_layout_city_sale_title);
        villageSaleTitleText = (TextView) v.findViewById(R.id.buy_property_commodity_layout_village_sale_title);
        villageSaleFeeText = (TextView) v.findViewById(R.id.buy_property_commodity_layout_village_sale);
        usePropertyFeeText = (TextView) v.findViewById(R.id.buy_property_commodity_layout_use_pro_num);
        reduceButton = (Button) v.findViewById(R.id.buy_property_commodity_layout_num_reduce_btn);
        addButton = (Button) v.findViewById(R.id.buy_property_commodity_layout_num_add_btn);
        goodImage = (ImageView) v.findViewById(R.id.good_image);
        goodNameText = (TextView) v.findViewById(R.id.good_name);
        priceText = (TextView) v.findViewById(R.id.price);
        buyNumText = (TextView) v.findViewById(R.id.buy_num);
        buyButton = (TextView) v.findViewById(R.id.buy_property_commodity_layout_btn);
        roomNumText = (TextView) v.findViewById(R.id.room_num);

        distributionMessageText = (TextView) v.findViewById(R.id.distribution_message_txt);
        distributionTimeArrow = (ImageView) v.findViewById(R.id.arrow_right1);

        phoneEdit = (EditText) v.findViewById(R.id.phone_num);
        phoneNumText = (TextView) v.findViewById(R.id.phone_num_txt);
        goodCountText = (TextView) v.findViewById(R.id.good_count);
        distributionTimeText = (TextView) v.findViewById(R.id.distribution_time);
        messageEdit = (EditText) v.findViewById(R.id.distribution_message);
        totalText = (TextView) v.findViewById(R.id.total);
        arrowRight = (ImageView) v.findViewById(R.id.arrow_right);
    }

    /**
     * 绑定事件
     */
    private void setClickListeners() {
        // The fee field and the quantity text get watchers; the other views route clicks to
        // onClick below.
        propertyFeeEdit.addTextChangedListener(propertyFeeWatcher);
        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        roomNumText.setOnClickListener(this);
        arrowRight.setOnClickListener(this);
        distributionTimeText.setOnClickListener(this);
        buyNumText.addTextChangedListener(buyNumWatcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.buy_property_commodity_layout_num_add_btn: { // 加号
                // An empty quantity is reset to "1" without a server request.
                if (StringUtils.isEmpty(buyNumText.getText().toString().trim())) {
                    buyNumText.setText("1");
                } else {
                    int num = Integer.valueOf(buyNumText.getText().toString());
                    // At the limit the quantity stays the same and a toast is shown. For example,
                    // with limit "3", quantity 3 shows the toast and quantity 2 becomes 3.
                    if (num == Integer.valueOf(checkInfo.getLimitNum())) {
                        showToast("限购商品，每个用户最多可购买" + checkInfo.getLimitNum() + "个", hostActivity);
                    } else {
                        num++;
                        buyNumText.setText(num + "");
                        Double d1 = Double.valueOf(checkInfo.getPrice());
                        Double d2 = Double.valueOf(buyNumText.getText().toString().trim());
                        goodCountText.setText("共" + buyNumText.getText().toString().trim() + "件商品");

                        // Sends the new panic_num; the reply runs fillViews again, which also
                        // reapplies any deduction already typed.
                        requestShowInfo(); // 重新计算合计
                    }
                }
                break;
            }
            case R.id.buy_property_commodity_layout_num_reduce_btn: { // 减号
                if (StringUtils.isEmpty(buyNumText.getText().toString().trim())) {
                    buyNumText.setText("1");
                }

                int num = Integer.valueOf(buyNumText.getText().toString());
                // The quantity never goes below 1; at 1 the click does nothing and sends no
                // request.
                if (num != 1) {
                    num--;
                    buyNumText.setText(num + "");
                    Double d1 = Double.valueOf(checkInfo.getPrice());
                    Double d2 = Double.valueOf(buyNumText.getText().toString().trim());
                    goodCountText.setText("共" + buyNumText.getText().toString().trim() + "件商品");

                    requestShowInfo(); // 重新计算合计
                }
                break;
            }
            case R.id.buy_property_commodity_layout_btn: { // 立即购买
                // validateInput also stores userTel, which submitOrder sends, so the order of
                // these two calls matters.
                if (validateInput()) {
                    submitOrder();
                }
                break;
            }
            // The arrow and the room text both fall through to open the room chooser. Its result
            // is handled in onActivityResult by the matching 1005.
            case R.id.arrow_right:
            case R.id.room_num: { // 选择房间
                Intent intent = new Intent(hostActivity, UpdataUserHouseActivity.class);
                intent.putExtra("villageId", loadUserEntity(hostActivity).getVillageId());
                intent.putExtra("villageName", loadUserEntity(hostActivity).getVillageName());
                intent.putExtra("from_type", 1);
                startActivityForResult(intent, 1005);
                break;
            }
            case R.id.distribution_time: {
                showTimePicker();
                break;
            }
        }
    }

    /**
     * Recomputes the payable amount whenever the deduction text changes. A capped value is written
     * back with setText, which runs this watcher again on the new text.
     */
    private TextWatcher propertyFeeWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // Reset first, so an empty field means no deduction.
            usedFee = 0;

            // A lone "." cannot be parsed as a double, so it is replaced by "0". That setText runs
            // this watcher again before the current run continues.
            if (".".equals(propertyFeeEdit.getText().toString().trim())) {
                propertyFeeEdit.setText("0");
            }

            if (!StringUtils.isEmpty(propertyFeeEdit.getText().toString().trim())) {
                usedFee = Double.parseDouble(propertyFeeEdit.getText().toString());
            }

            // 如果抵扣的物业币超过最大可抵扣物业币
            if (usedFee > maxUseFee) {
                showToast("最多可用物业币抵扣" + maxUseFee, hostActivity);
                usedFee = maxUseFee;
                propertyFeeEdit.setText(decimalFormat.format(maxUseFee));
            } else if (usedFee > userFeeCount) { // 如果抵扣物业币超过拥有的物业币
                showToast("最多可用物业币抵扣" + userFeeCount, hostActivity);
                usedFee = userFeeCount;
                propertyFeeEdit.setText(decimalFormat.format(userFeeCount));
            } else {
                // Only a value within both caps updates the labels. For example, 50.00 minus 6
                // gives 44 and shows "￥44.00", while the deduction label shows the raw double as
                // "-6.0".
                payAmount = originalAmount - usedFee;
                String showPayAmount = decimalFormat.format(payAmount);
                usePropertyFeeText.setText("-" + usedFee);
                needPayText.setText("￥" + showPayAmount); // 实际支付金额
                payTotalText.setText("￥" + showPayAmount); // 支付合计金额
            }
        }
    };

    /**
     * Keeps the quantity text between 1 and the server limit and updates the item count label,
     * without sending a new request.
     */
    private TextWatcher buyNumWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.d("TAG", "onTextChanged--------------->");
            if (buyNumText.getText().toString().length() >= 1) {
                // A value out of range is replaced by setText, which fires this watcher again with
                // the corrected text; "0" becomes "1".
                int buynum = Integer.valueOf(buyNumText.getText().toString());
                if (buynum < 1) {
                    buyNumText.setText("1");
                }
                if (buynum > Integer.valueOf(checkInfo.getLimitNum())) {
                    buyNumText.setText(checkInfo.getLimitNum());
                }
                Double d1 = Double.valueOf(checkInfo.getPrice());
                Double d2 = Double.valueOf(buyNumText.getText().toString().trim());
                goodCountText.setText("共" + buyNumText.getText().toString().trim() + "件商品");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            LogUtils.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.d("TAG", "afterTextChanged--------------->");
        }
    };

    /**
     * 请求订单信息
     */
    private class ShowInfoRequest extends ApiRequest<CheckInfo> {
        public ShowInfoRequest(Activity activity, String dialogMsg, boolean isCancelable, boolean shouldCache) {
            super(activity, dialogMsg, isCancelable, shouldCache);
        }

        @Override
        public CheckInfo parJson(JSONObject json) {
            CheckInfo tmpCheckInfo = new CheckInfo();
            JSONObject dataObj;
            try {
                dataObj = json.getJSONObject("data");
                tmpCheckInfo.setUserTel(dataObj.getString("user_tel"));
                tmpCheckInfo.setRoomId(dataObj.getString("room_id"));
                tmpCheckInfo.setPositionInfo(dataObj.getString("position_info"));
                tmpCheckInfo.setImage(dataObj.getString("image"));
                tmpCheckInfo.setTitle(dataObj.getString("title"));
                tmpCheckInfo.setPrice(dataObj.getString("price"));
                tmpCheckInfo.setMaxUseFee(dataObj.getString("max_use_fee"));
                tmpCheckInfo.setUserFeeCount(dataObj.getString("user_fee_count"));
                tmpCheckInfo.setLimitNum(dataObj.getString("limit_num"));

                List<ShippingTimeEntity> shippingLists = new ArrayList<ShippingTimeEntity>();
                // A null or empty shipping_time_lists leaves the shipping lists unset, and
                // buildShippingList then yields an empty picker.
                if (!dataObj.isNull("shipping_time_lists") && !StringUtils.isEmpty(dataObj.getString("shipping_time_lists"))) {
                    JSONArray array = dataObj.getJSONArray("shipping_time_lists");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject shippingObj = array.getJSONObject(i);
                        ShippingTimeEntity entity = new ShippingTimeEntity();
                        entity.setTitle(shippingObj.getString("title"));
                        entity.setDate(shippingObj.getString("date"));

                        List<TimeEntity> timeLists = new ArrayList<TimeEntity>();
                        // Time slots are attached only when time_lists is present; a day without
                        // them is skipped later in buildShippingList.
                        if (!shippingObj.isNull("time_lists") && !StringUtils.isEmpty(shippingObj.getString("time_lists"))) {
                            JSONArray timeArray = shippingObj.getJSONArray("time_lists");
                            for (int j = 0; j < timeArray.length(); j++) {
                                JSONObject timeObj = timeArray.getJSONObject(j);
                                TimeEntity timeEntity = new TimeEntity();
                                timeEntity.setStartTime(timeObj.getString("start_time"));
                                timeEntity.setEndTime(timeObj.getString("end_time"));
                                timeLists.add(timeEntity);
                            }
                            entity.setTimeLists(timeLists);
                        }

                        shippingLists.add(entity);
                    }
                    tmpCheckInfo.setShippingTimeLists(shippingLists);
                }

                // The sale block is optional; without it the sale fields are left unset on the new
                // CheckInfo.
                if (!dataObj.isNull("pay_sale_activity") && !StringUtils.isEmpty(dataObj.getString("pay_sale_activity"))) {
                    JSONObject payJsonObj = dataObj.getJSONObject("pay_sale_activity");
                    tmpCheckInfo.setCityOrderSale(payJsonObj.getString("city_order_sale"));
                    tmpCheckInfo.setCityOrderSaleName(payJsonObj.getString("city_order_sale_name"));
                    tmpCheckInfo.setCityOrderSaleFee(payJsonObj.getString("city_order_sale_fee"));
                    tmpCheckInfo.setVillageOrderSale(payJsonObj.getString("village_order_sale"));
                    tmpCheckInfo.setVillageOrderSaleName(payJsonObj.getString("village_order_sale_name"));
                    tmpCheckInfo.setVillageOrderSaleFee(payJsonObj.getString("village_order_sale_fee"));
                    tmpCheckInfo.setSaleFinalFee(payJsonObj.getString("sale_final_fee"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError(e);
                return null;
            }
            return tmpCheckInfo;
        }

        @Override
        public void onSuccess(CheckInfo key) {
            if (key != null) {
                checkInfo = key;
                // The slot list is rebuilt before fillViews so that the picker and the views
                // reflect the same reply.
                buildShippingList();
                fillViews();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
        }
    }

    /**
     * 请求订单创建
     */
    private class CreateOrderRequest extends ApiRequest<String> {
        public CreateOrderRequest(Activity activity, String dialogMsg, boolean isCancelable, boolean shouldCache) {
            super(activity, dialogMsg, isCancelable, shouldCache);
        }

        @Override
        public String parJson(JSONObject json) {
            String tempOrderNum = null;
            try {
                JSONObject dataObj = json.getJSONObject("data");
                tempOrderNum = dataObj.getString("order_number");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return tempOrderNum;
        }

        @Override
        public void onSuccess(String key) {
            if (key != null) {
                // The number is stored before goToPay because goToPay reads orderNum to build its
                // URLs.
                orderNum = key;
                goToPay();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Shows the failure message from the request error.
            showToast(error.getMessage(), activity);
        }
    }

    /**
     * 校验房间和联系电话
     */
    private boolean validateInput() {
        userTel = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(roomNumber.getRoomId()) || "0".equals(roomNumber.getRoomId())) {
            showToast("请先选择房间", hostActivity);
        } else if (StringUtils.isEmpty(userTel)) {
            showToast("请输入联系电话", hostActivity);
        } else {
            return true;
        }
        return false;
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        params.put("panic_id", goodIds);
        params.put("property_fee_count", propertyFeeEdit.getText().toString().trim());
        params.put("room_id", roomNumber.getRoomId());
        params.put("user_tel", userTel);
        params.put("buy_num", buyNumText.getText().toString().trim());
        // Delivery fields are sent blank when no slot was picked or the label still reads "选择".
        if (selectedShipping == null || "选择".equals(distributionTimeText.getText().toString().trim())) {
            params.put("set_send_date", "");
            params.put("set_send_starttime", "");
            params.put("set_send_endtime", "");
        } else {
            params.put("set_send_date", selectedShipping.getSetSendDate());
            params.put("set_send_starttime", selectedShipping.getSetSendStarttime());
            params.put("set_send_endtime", selectedShipping.getSetSendEndtime());
        }
        params.put("set_send_message", messageEdit.getText().toString().trim());

        // Starts the create request; the reply continues in CreateOrderRequest.onSuccess.
        ApiRequest req = new CreateOrderRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
        String apiName = "https://api.example/app/index.php?s=/Jmobile/PropertyGoodPanicOrder/createOrder";
        req.getJsonObjectRequest(apiName, params);
    }

    /**
     * 跳转到付款界面
     */
    private void goToPay() {
        if (StringUtils.isEmpty(GlobalConstants.token)) {
            GlobalConstants.token = loadUserEntity(hostActivity).getToken();
        }
        if (StringUtils.isEmpty(GlobalConstants.cityId)) {
            GlobalConstants.cityId = loadUserEntity(hostActivity).getCityId();
        }
        // The zfb callback path includes city_id; the wx path below does not.
        String zfbCallbackUrl = "https://api.example/app/"
                + "Jmobile/PropertyGoodAlipay/buy/app_version/" + getVersion(hostActivity).getLocalVersion() + "/user_id/"
                + loadUserEntity(hostActivity).getUserId() + "/order_number/"
                + orderNum + "/token/" + GlobalConstants.token
                + "/city_id/" + GlobalConstants.cityId + "/pay_type/2";
        String wxCallbackUrl = "https://api.example/app/" + "Jmobile/PropertyGoodWeixin/buy/app_version/"
                + getVersion(hostActivity).getLocalVersion() + "/user_id/" + loadUserEntity(hostActivity).getUserId()
                + "/token/" + GlobalConstants.token + "/order_number/" + orderNum
                + "/pay_type/2";
        Intent intent = new Intent(hostActivity, PayTypeActivity.class);
        // Passes payAmount as the string form of a double, e.g. 44.0 becomes "44.0".
        intent.putExtra("price", "" + payAmount); // 需要付款的金额
        intent.putExtra("from_type", "2");
        intent.putExtra("order_num", orderNum);
        intent.putExtra("zfb_callback", zfbCallbackUrl);
        intent.putExtra("wx_callback", wxCallbackUrl);
        intent.putExtra("lzf_url", "https://api.example/app/" + "index.php?s=/Jmobile/CcbLongPay/index/pay_type/2");
        intent.putExtra("save_order_type", "12");
        startActivity(intent);
        // Finishing the host removes this confirmation screen, so going back from the payment
        // screen does not return here.
        hostActivity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the current quantity text; the reply flows through ShowInfoRequest to buildShippingList
     * and fillViews.
     */
    private void requestShowInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        params.put("panic_id", goodIds);
        params.put("panic_num", buyNumText.getText().toString().trim());

        ApiRequest req = new ShowInfoRequest(getActivity(), getString(R.string.please_wait_a_latter), true, true);
        String apiName = "https://api.example/app/index.php?s=/Jmobile/PropertyGoodPanicOrder/showInfo";
        req.getJsonObjectRequest(apiName, params);
    }

    /**
     * 填充控件
     */
    private void fillViews() {
        if (checkInfo != null) {
            totalText.setText("合计：￥" + checkInfo.getPrice());
            goodsAmountText.setText("￥" + checkInfo.getPrice());
            if ("1".equals(checkInfo.getCityOrderSale())) {
                citySaleTitleText.setText("城市活动(" + checkInfo.getCityOrderSaleName() + ")");
            } else {
                citySaleTitleText.setText("城市活动");
            }
            citySaleFeeText.setText(checkInfo.getCityOrderSaleFee());
            if ("1".equals(checkInfo.getVillageOrderSale())) {
                villageSaleTitleText.setText("商户活动(" + checkInfo.getVillageOrderSaleName() + ")");
            } else {
                villageSaleTitleText.setText("商户活动");
            }
            villageSaleFeeText.setText(checkInfo.getVillageOrderSaleFee());
            if (!StringUtils.isEmpty(checkInfo.getSaleFinalFee())) {
                // The final fee becomes both the base and the payable amount, discarding any
                // earlier deduction until the watcher below reapplies it.
                originalAmount = Double.valueOf(checkInfo.getSaleFinalFee());
                payAmount = Double.valueOf(checkInfo.getSaleFinalFee());
            } else {
                originalAmount = 0;
                payAmount = 0;
            }
            if(StringUtils.isEmpty(checkInfo.getUserFeeCount())) {
                userFeeCount = 0;
                propertyFeeNumText.setText("0.00");
            } else {
                userFeeCount = Double.valueOf(checkInfo.getUserFeeCount());
                propertyFeeNumText.setText("(" + checkInfo.getUserFeeCount() + ")");
            }
            if(!StringUtils.isEmpty(checkInfo.getMaxUseFee())) {
                maxUseFee = Double.valueOf(checkInfo.getMaxUseFee());
            } else {
                maxUseFee = 0;
            }

            // The hint shows the smaller of the two caps. For example, owned 6 and max 10 give a
            // hint of 6.
            if (userFeeCount < maxUseFee) {
                propertyFeeEdit.setHint("可用物业币抵扣" + userFeeCount);
            } else {
                propertyFeeEdit.setHint("可用物业币抵扣" + maxUseFee);
            }
            needPayText.setText("￥" + checkInfo.getSaleFinalFee());
            payTotalText.setText("￥" + checkInfo.getSaleFinalFee());
            usePropertyFeeText.setText("-0.00");
            // A deduction already typed is applied again against the new amount and limits.
            if (!StringUtils.isEmpty(propertyFeeEdit.getText().toString().trim())) {
                propertyFeeWatcher.afterTextChanged(propertyFeeEdit.getText());
            }
            // Cleared at once, so quantity refreshes do not overwrite a room or phone the user has
            // changed.
            if (isFirstLoad) {
                isFirstLoad = false;
                roomNumText.setText(checkInfo.getPositionInfo());
                phoneEdit.setText(loadUserEntity(hostActivity).getUserTel());
                // Puts the cursor at the end of the prefilled phone number.
                phoneEdit.setSelection(loadUserEntity(hostActivity).getUserTel().length());
                phoneNumText.setText(loadUserEntity(hostActivity).getUserTel());
                goodCountText.setText("共1件商品");
                distributionMessageText.setText(StringUtils.isEmpty(checkInfo.getSendMessage()) ? "未填写" : checkInfo.getSendMessage());
                distributionTimeText.setText(StringUtils.isEmpty(checkInfo.getSendtime()) ? "未选择" : checkInfo.getSendtime());
                displayUserImageView(hostActivity, checkInfo.getImage(), goodImage);

                goodNameText.setText(checkInfo.getTitle());
                priceText.setText("￥" + checkInfo.getPrice());

                roomNumber = new RoomNumberEntity();
                // Replaces the intent's room with the server's room id, which validateInput then
                // checks.
                roomNumber.setRoomId(checkInfo.getRoomId());
            }
        }
    }

    /**
     * Builds a new dialog and adapter on each open, showing the current shippingList.
     */
    private void showTimePicker() {
        LayoutInflater inflater = (LayoutInflater)hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.type_picker, null);

        timeList = (ListView) view.findViewById(R.id.type_list);
        ShippingAdapter adapter = new ShippingAdapter(hostActivity);
        timeList.setAdapter(adapter);

        adapter.setList(shippingList);

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setView(view);
        builder.setTitle("配送时间");

        // The dialog is shown before the click listener is attached; the listener closes it after
        // a pick.
        final AlertDialog dialog = builder.show();

        timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShippingEntity shippingEntity = shippingList.get(position);
                String selectedShippingTime = null;
                // The label uses the first two characters of the day title. For example, title
                // "ABCD" with slot 09:00 to 10:00 gives "AB  09:00~10:00"; shorter titles are used
                // whole.
                if (shippingEntity.getTitle().length() >= 2) {
                    selectedShippingTime = shippingEntity.getTitle().substring(0, 2) + "  " + shippingEntity.getSetSendStarttime() + "~" + shippingEntity.getSetSendEndtime();
                } else {
                    selectedShippingTime = shippingEntity.getTitle() + "  " + shippingEntity.getSetSendStarttime() + "~" + shippingEntity.getSetSendEndtime();
                }
                distributionTimeText.setText(selectedShippingTime);
                selectedShipping = shippingEntity;
                dialog.dismiss();
            }
        });
    }

    /**
     * Flattens days and their time slots into one list, one entry per slot, carrying the day's
     * title and date. Only the first slot of each day has titleShow set, so the adapter can show
     * each day's header once. For example, two days with 3 and 2 slots give 5 entries flagged
     * true, false, false, true, false. Days without slots add nothing, and the list is rebuilt
     * from scratch on every reply.
     */
    private void buildShippingList() {
        shippingList = new ArrayList<ShippingEntity>();
        List<ShippingTimeEntity> shippingTimeLists = checkInfo.getShippingTimeLists();
        if (shippingTimeLists != null && shippingTimeLists.size() > 0) {
            for (int i = 0; i < shippingTimeLists.size(); i++) {
                List<TimeEntity> timeLists = shippingTimeLists.get(i).getTimeLists();
                if (timeLists != null && timeLists.size() > 0) {
                    for (int j = 0; j < timeLists.size(); j++) {
                        ShippingEntity entity = new ShippingEntity();
                        if (j == 0) {
                            entity.setTitleShow(true);
                        } else {
                            entity.setTitleShow(false);
                        }

                        entity.setTitle(shippingTimeLists.get(i).getTitle());
                        entity.setSetSendDate(shippingTimeLists.get(i).getDate());
                        entity.setSetSendStarttime(timeLists.get(j).getStartTime());
                        entity.setSetSendEndtime(timeLists.get(j).getEndTime());

                        shippingList.add(entity);
                    }
                }
            }
        }
    }
}
