/*
 * Shows the payment form for one utility (water, electricity or gas) and submits it either as an
 * online order or as a cash collection request. onActivityCreated reads the "type" argument, then
 * initViews finds the views and fillData fills them from the stored user entity and sets payType.
 * After that, bindListeners wires the clicks and the amount watcher. On submit, checkInput gates
 * one of two NetworkTask subclasses. CreateOrderTask hands the new order number, payType and
 * amount to HydropowerCostPayActivity. InitiativeCollectionTask opens the success screen with type
 * "1". Both tasks then finish the host activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当点击 “水电煤缴费”时的缴费详情
 */
@SuppressLint("ValidFragment")
public class HydropowerCostItemFragment extends BaseFragment {

    /**
     * Only the layout matching utilityType is left visible by fillData; hidePaymentLayouts hides
     * all three first.
     */
    private LinearLayout gasMeterLayout;
    private LinearLayout waterMeterLayout;
    private LinearLayout electricMeterLayout;
    private RadioButton onlinePaymentRadio;
    private RadioButton cashDeliveryRadio;
    private TextView onlinePaymentText;
    private TextView cashDeliveryText;
    private TextView ownerName;
    private TextView gasMeterNumber;
    private TextView waterMeterNumber;
    private TextView electricMeterNumber;
    private TextView building;
    private TextView cellText;
    private TextView roomText;
    private Button submitButton;
    private TextView tipText;

    // EditText 文字改变侦听器
    private TextWatcher amountWatcher = new AmountTextWatcher(this);

    /**
     * Package-private, so other classes in this package can reach the amount field directly.
     */
    EditText paymentAmount;

    // 缴费类型 1=水费 2=电费 3=燃气费
    private String payType = "1";

    // 缴费种类：水费、电费或燃气费
    private String utilityType;

    // 订单编号
    private String orderNumber;

    public HydropowerCostItemFragment() {
        super();
    }

    /**
     * Stores the host activity in the inherited activity field, which every loadUserEntity,
     * showToast and task call here relies on.
     */
    public HydropowerCostItemFragment(Activity context) {
        super();
        this.activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the container's layout parameters are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.hydropower_cost_item_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments utilityType becomes "", so no branch in fillData matches and payType
        // keeps its default "1".
        this.utilityType = bundle != null ? bundle.getString("type") : "";
        // Views must be found before bindListeners attaches listeners to them.
        initViews();
        bindListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        View view = getView();
        gasMeterLayout = (LinearLayout)view.findViewById(R.id.hydropower_cost_item_coal_gauge_number_layout);
        waterMeterLayout = (LinearLayout)view.findViewById(R.id.hydropower_cost_item_water_meter_number_layout);
        electricMeterLayout = (LinearLayout)view.findViewById(R.id.hydropower_cost_item_electric_meter_number_layout);
        onlinePaymentRadio = (RadioButton)view.findViewById(R.id.hydropower_cost_item_online_payment_radio);
        cashDeliveryRadio = (RadioButton)view.findViewById(R.id.hydropower_cost_item_cash_delivery_radio);
        onlinePaymentText = (TextView)view.findViewById(R.id.hydropower_cost_item_online_payment_text);
        cashDeliveryText = (TextView)view.findViewById(R.id.hydropower_cost_item_cash_delivery_text);
        ownerName = (TextView)view.findViewById(R.id.hydropower_cost_item_owner_name);
        gasMeterNumber = (TextView)view.findViewById(R.id.hydropower_cost_item_coal_gauge_number);
        waterMeterNumber = (TextView)view.findViewById(R.id.hydropower_cost_item_water_meter_number);
        electricMeterNumber = (TextView)view.findViewById(R.id.hydropower_cost_item_electric_meter_number);
        building = (TextView)view.findViewById(R.id.hydropower_cost_item_ban);
        cellText = (TextView)view.findViewById(R.id.hydropower_cost_item_cell);
        roomText = (TextView)view.findViewById(R.id.hydropower_cost_item_room);
        paymentAmount = (EditText)view.findViewById(R.id.hydropower_cost_item_payment_amount);
        submitButton = (Button)view.findViewById(R.id.hydropower_cost_item_btn);
        tipText = (TextView)view.findViewById(R.id.tip);
        fillData();
    }

    /**
     * 填充页面数据
     */
    private void fillData() {
        // 缴费人
        ownerName.setText(loadUserEntity(activity).getOwnerName());

        // 楼号
        building.setText(loadUserEntity(activity).getBuildingName());
        // 单元号
        cellText.setText(loadUserEntity(activity).getUnitName());
        // 房间号
        roomText.setText(loadUserEntity(activity).getRoomName());

        // utilityType is compared against the Chinese labels passed as the "type" argument, not
        // against payType codes.
        if ("水费".equals(utilityType)) {
            // 水费
            payType = "1";
            hidePaymentLayouts();
            waterMeterLayout.setVisibility(View.VISIBLE);
            // With an empty meter number the tip is shown and the amount field is disabled;
            // checkInput refuses submission in this case as well.
            if (StringUtils.isEmpty(loadUserEntity(activity).getWaterMeterNum())) {
                // 水表号为空
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("亲，您的水表号还没有告诉我们，有时间来物业维护一下吧！请您谅解！");
                paymentAmount.setEnabled(false);
            } else {
                waterMeterNumber.setText(loadUserEntity(activity).getWaterMeterNum());
            }
        } else if ("电费".equals(utilityType)) {
            // 电费
            payType = "2";
            hidePaymentLayouts();
            electricMeterLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(loadUserEntity(activity).getElectricMeterNum())) {
                // 电表号为空
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("亲，您的电表号还没有告诉我们，有时间来物业维护一下吧！请您谅解！");
                paymentAmount.setEnabled(false);
            } else {
                electricMeterNumber.setText(loadUserEntity(activity).getElectricMeterNum());
            }
        } else if ("燃气费".equals(utilityType)) {
            // 燃气费
            payType = "3";
            hidePaymentLayouts();
            gasMeterLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(loadUserEntity(activity).getGasMeterNum())) {
                // 燃气表号为空
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("亲，您的燃气表号还没有告诉我们，有时间来物业维护一下吧！请您谅解！");
                paymentAmount.setEnabled(false);
            } else {
                gasMeterNumber.setText(loadUserEntity(activity).getGasMeterNum());
            }
        }
    }

    /**
     * 布置侦听器
     */
    private void bindListeners() {
        // The fragment itself handles all three clicks in onClick.
        submitButton.setOnClickListener(this);
        onlinePaymentText.setOnClickListener(this);
        cashDeliveryText.setOnClickListener(this);
        paymentAmount.addTextChangedListener(amountWatcher);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.hydropower_cost_item_btn:
            // 提交
            if (checkInput()) {
                // If neither radio button is checked, a valid submit does nothing.
                if (onlinePaymentRadio.isChecked()) {
                    // 在线支付提交
                    submitOnlinePayment();
                } else if (cashDeliveryRadio.isChecked()) {
                    // 现金提交
                    submitCashDelivery();
                }
            }
            break;
        case R.id.hydropower_cost_item_online_payment_text:
            // 在线支付
            onlinePaymentRadio.setChecked(true);
            break;
        case R.id.hydropower_cost_item_cash_delivery_text:
            // 现金缴费
            cashDeliveryRadio.setChecked(true);
            break;
        }
    }

    /**
     * 监测输入内容
     * 
     * @return true=输入内容正确 false=输入内容有误
     */
    private boolean checkInput() {
        boolean result = false;
        // Only the meter number for the selected utility (payType) must be present to submit.
        if (!StringUtils.isEmpty("1".equals(payType) ? loadUserEntity(activity).getWaterMeterNum()
                : "2".equals(payType) ? loadUserEntity(activity).getElectricMeterNum()
                : loadUserEntity(activity).getGasMeterNum())) {
            // Only blankness is checked here; an input of "  " trims to "" and is rejected, but
            // non-numeric text passes.
            if ("".equals(paymentAmount.getText().toString().trim())) {
                // 请输入缴费金额
                showToast("请输入缴费金额", activity);
            } else {
                result = true;
            }
        } else {
            // 有表号为空
            showToast("看上边，看上边", activity);
        }

        return result;
    }

    /**
     * 在线支付提交
     */
    private void submitOnlinePayment() {
        // Both submit methods send the same three parameters; only the endpoint and the task class
        // differ.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(activity).getUserId());
        params.put("utilities_pay_type", payType);
        params.put("payment_money", paymentAmount.getText().toString().trim());
        // 生成订单
        new CreateOrderTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true).request("https://server.example/app/index.php?s=/Jmobile/DailyPayment/createOrder", params);
    }

    /**
     * 现金缴费提交
     */
    private void submitCashDelivery() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(activity).getUserId());
        params.put("utilities_pay_type", payType);
        params.put("payment_money", paymentAmount.getText().toString().trim());
        // 主动收款
        new InitiativeCollectionTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true).request("https://server.example/app/index.php?s=/Jmobile/DailyPayment/initiativeCollection", params);
    }

    /**
     * 生成订单
     * 
     */
    private class CreateOrderTask extends NetworkTask {

        @Override
        public Object parse(JSONObject jsonObject) {
            // Whatever parseOrderNumber returns, including null on a JSON error, is what
            // onOrderCreated later receives.
            return parseOrderNumber(jsonObject);
        }

        @Override
        public void onFailure(VolleyError error) {

        }

        @Override
        public void onSuccess(Object object) {
            onOrderCreated((String) object);
        }

        public CreateOrderTask(Activity context, String tipInfo, boolean isCancelable, boolean isToast) {
            super(context, tipInfo, isCancelable, isToast);
        }

        /**
         * 解析订单记录
         */
        public String parseOrderNumber(JSONObject jsonObject) {
            String orderNumber = null;
            try {
                JSONObject obj = jsonObject.getJSONObject("data");
                // Expects a response shaped like {"data":{"order_number":...}}; a missing key
                // leaves orderNumber null and sets the task's error field.
                orderNumber = obj.getString("order_number");
            } catch (JSONException e) {
                e.printStackTrace();
                error = new VolleyError("JSON解析错误");
            }
            return orderNumber;
        }

        /**
         * 生成订单事件监听
         */
        public void onOrderCreated(String object) {
            // error is the task field that parseOrderNumber sets on a JSON failure; with an error
            // or a null number the method does nothing.
            if (error == null) {
                if (object != null) {
                    orderNumber = object;
                    // The order is saved before navigation, together with the current payType.
                    HydropowerCostItemFragment.this.saveOrderInfo(orderNumber, payType, activity);
                    // 订单生成后，跳转到支付页面
                    Intent intent = new Intent(activity, HydropowerCostPayActivity.class);
                    intent.putExtra("pay_type", "" + payType);
                    intent.putExtra("order_number", orderNumber);
                    // The amount is read again from the field when the response arrives, not at
                    // the moment of submission. HydropowerCostPayFragment parses this extra with
                    // Double.parseDouble.
                    intent.putExtra("money", paymentAmount.getText().toString().trim());
                    HydropowerCostItemFragment.this.startActivity(intent);
                    // Finishing the host activity takes this form off the back stack once the pay
                    // screen is open.
                    activity.finish();
                }
            }
        }
    }

    /**
     * 隐藏缴费输入框布局
     */
    @SuppressLint("NewApi")
    private void hidePaymentLayouts() {
        // GONE also removes the layouts from measurement, so the single layout made visible
        // afterwards takes their place.
        waterMeterLayout.setVisibility(View.GONE);
        electricMeterLayout.setVisibility(View.GONE);
        gasMeterLayout.setVisibility(View.GONE);
    }

    /**
     * 提交主动收款请求
     * 
     */
    private class InitiativeCollectionTask extends NetworkTask {

        @Override
        public Object parse(JSONObject jsonObject) {
            // Only the top-level "info" string is read; its content is not inspected, and a
            // non-null value counts as success.
            return parseInfo(jsonObject);
        }

        @Override
        public void onFailure(VolleyError error) {

        }

        @Override
        public void onSuccess(Object object) {
            // The cast needs parse to return a String or null, which parseInfo does.
            onCollectionResult((String) object);
        }

        public InitiativeCollectionTask(Activity context, String tipInfo, boolean isCancelable, boolean isToast) {
            super(context, tipInfo, isCancelable, isToast);
        }

        /**
         * 解析请求结果
         */
        public String parseInfo(JSONObject jsonObject) {
            String info = null;
            try {
                info = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                error = new VolleyError("JSON解析错误");
            }

            return info;
        }

        /**
         * 主动收款监听
         */
        public void onCollectionResult(String object) {
            if (error == null) {
                if (object != null) {
                    // 跳转至主动收款成功对话框
                    Intent intent = new Intent(activity, HydropowerComeCollectionOkActivity.class);
                    // Type "1" marks a cash collection; HydropowerCostPayFragment sends "2" to the
                    // same screen after an online payment.
                    intent.putExtra("type", "1");
                    HydropowerCostItemFragment.this.startActivity(intent);
                    activity.finish();
                }

            } else {
                // 错误提示
                HydropowerCostItemFragment.this.showToast(error.getMessage(), activity);
            }

        }
    }
}
