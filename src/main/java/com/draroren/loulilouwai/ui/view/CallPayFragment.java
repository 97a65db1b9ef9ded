/*
 * Collects a payment method for a service order and submits it. onActivityCreated reads the
 * amount, type name, push type id, message and address id from the host Activity's intent and
 * fills the views. It then resolves the shipping address, either from a local lookup or from a
 * server request made through AddressTask. The submit button maps the checked radio to payType
 * "1", "2" or "3" and posts the order through OrderTask. The response's data.id becomes orderId,
 * which routes to Alipay, WeChat pay or the waiting-orders screen. The shared address field stays
 * null until resolved, and submitOrder does nothing while it is null.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 */
@SuppressLint("ValidFragment")
public class CallPayFragment extends BaseFragment {

    /**
     * Does not set mActivity, yet every lifecycle step below reads it, so it must be set before
     * onActivityCreated runs.
     */
    public CallPayFragment(){
    }

    /**
     * Stores the host Activity, whose intent supplies the order data and which is finished once
     * the order is dispatched.
     */
    public CallPayFragment(Activity activity) {
        this.mActivity=activity;
    }

    /**
     * Server-assigned id taken from data.id of the order response; onSubmitDone forwards it to the
     * waiting-orders screen.
     */
    private String orderId;


    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;

    private TextView typeView;
    private TextView moneyView;

    private RadioButton zhifubaoRadio;
    private RadioButton weixinRadio;
    private RadioButton dangmianRadio;

    private Button submitButton;

    /**
     * 选中的地址
     */
    private MyAddressEntity address;
    /**
     * Taken from the intent key "add_id"; used both for the local lookup and as the "id" parameter
     * of the detail request.
     */
    private String addressId;

    private String typeName;
    /**
     * money stays as text for display and the total_fee parameter, while totalFee is its parsed
     * double passed to the payment calls.
     */
    private String money;
    private double totalFee;
    private String pushTypeId;
    private String description;


    /**
     * These are looked up with the same ids as zhifubaoLayout and weixinLayout, so each pair
     * refers to one view: one field is used for hiding, the other for clicks.
     */
    private RelativeLayout zhifubaoPayLayout;
    private RelativeLayout weixinPayLayout;
    private RelativeLayout zhifubaoLayout;
    private RelativeLayout weixinLayout;
    private RelativeLayout dangmianLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Inflated without a parent, so bindViews later finds the children through getView.
        return inflater.inflate(R.layout.call_pay_layout,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("支付");
        setLeftBtnVisible();
        // Order matters: bindViews displays money and typeName, so the intent must be read first,
        // and showAddress writes into views, so binding must happen before refreshAddress.
        loadIntentData();
        bindViews();
        bindClickListeners();
        refreshAddress(true, true);
    }

    /**
     * 等待订单页面返回结果码1996时，关闭此界面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult calls in this class; result 1996 is
        // passed on to the host, which is then closed.
        if (requestCode == 1 && resultCode == 1996) {
            Intent intent = new Intent();
            mActivity.setResult(1996, intent);
            mActivity.finish();
        }
    }



    public void loadIntentData() {
        Intent intent = mActivity.getIntent();
        money = intent.getStringExtra("money");
        // money must be numeric text, e.g. "25.5" gives 25.5; a missing or non-numeric extra makes
        // Double.valueOf throw here.
        totalFee = Double.valueOf(money);
        typeName = intent.getStringExtra("typeName");
        pushTypeId = intent.getStringExtra("pushTypeId");
        // The extra "yourmessage" is later sent as the description parameter.
        description = intent.getStringExtra("yourmessage");
        LogUtils.debug("pushTypeID" + pushTypeId);

        addressId = intent.getStringExtra("add_id");
    }

    private void bindViews() {
        View window = getView();
        nameView = (TextView) window.findViewById(R.id.call_pay_layout_name);
        phoneView = (TextView) window.findViewById(R.id.call_pay_layout_phone);
        addressView = (TextView) window.findViewById(R.id.call_pay_layout_address);
        typeView = (TextView) window.findViewById(R.id.call_pay_layout_type);
        moneyView = (TextView) window.findViewById(R.id.call_pay_layout_money);
        zhifubaoRadio = (RadioButton) window.findViewById(R.id.call_pay_layout_zhifubao);
        weixinRadio = (RadioButton) window.findViewById(R.id.call_pay_layout_weixin);
        dangmianRadio = (RadioButton) window.findViewById(R.id.call_pay_layout_dangmian);
        zhifubaoPayLayout = (RelativeLayout) window.findViewById(R.id.call_pay_layout_zhifubao_layout);
        weixinPayLayout = (RelativeLayout) window.findViewById(R.id.call_pay_layout_weixin_layout);
        zhifubaoLayout = (RelativeLayout) window.findViewById(R.id.call_pay_layout_zhifubao_layout);
        weixinLayout = (RelativeLayout) window.findViewById(R.id.call_pay_layout_weixin_layout);
        dangmianLayout = (RelativeLayout) window.findViewById(R.id.call_pay_layout_dangmian_layout);
        submitButton = (Button) window.findViewById(R.id.call_pay_layout_btn);

        LogUtils.debug(typeName+"  "+money+"元");


        typeView.setText(typeName);
        moneyView.setText(money);
        // Only the exact text "0" hides the online options, so "0.00" keeps them visible; the
        // in-person option is never hidden.
        if(!StringUtils.isEmpty(money)){
            if(money.equals("0")){            //不需要支付，隐藏支付方式
                zhifubaoPayLayout.setVisibility(View.GONE);
                weixinPayLayout.setVisibility(View.GONE);
                zhifubaoRadio.setVisibility(View.GONE);
                weixinRadio.setVisibility(View.GONE);

            }
        }
    }

    private String payRemark = "";
    private String defaultFlag ="0";
    /**
     * Set when submit is clicked; it stays null if no radio is checked.
     */
    private String payType;
    /**
     * Uses the local entity when the lookup finds one; otherwise it requests the detail from the
     * server, and the result arrives asynchronously through AddressTask, so address can still be
     * null right after this returns.
     */
    private void refreshAddress(boolean reset, boolean updateState) {

        address = getAddressById(addressId);
        if (address != null) {
            showAddress();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // The same user id is sent under both keys.
            params.put("user_uid", loadUserEntity(mActivity).getUserId());
            params.put("user_id", loadUserEntity(mActivity).getUserId());
            params.put("id", addressId);
            AddressTask mAddressTask = new AddressTask(mActivity, getResources().getString(R.string.please_wait_a_latter),
                    true, true);
            mAddressTask.request("https://shop.example/app/index.php?s=/Jmobile/ShippingAddress/detail", params);
            LogUtils.debug("https://shop.example/app/index.php?s=/Jmobile/ShippingAddress/detail/json/" + params.toString());
        }
    }

    private void bindClickListeners() {
        zhifubaoLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        dangmianLayout.setOnClickListener(this);

        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.call_pay_layout_btn: {            //支付按钮

                //判断支付方式
                if(zhifubaoRadio.isChecked()){                      //支付宝
                    payType="1";
                }else if(weixinRadio.isChecked()){                  //微信
                    payType="2";
                }else if(dangmianRadio.isChecked()){                //当面支付
                    payType="3";
                }
                submitOrder();
                break;
            }

            case R.id.call_pay_layout_zhifubao_layout:{         //点击支付宝布局时，选中支付宝
                zhifubaoRadio.setChecked(true);
                break;
            }

            case R.id.call_pay_layout_weixin_layout:{           //选择微信时，点击布局选中微信
                weixinRadio.setChecked(true);
                break;
            }

            case R.id.call_pay_layout_dangmian_layout:{         //选择当面支付时，点击布局选中当面支付
                dangmianRadio.setChecked(true);
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * 显示地址包括名字，电话，地址
     */
    private void showAddress() {
        nameView.setText("姓名："+address.getShippingName());
        phoneView.setText(address.getShippingTel());
        addressView.setText("地址："+address.getFullAddress());
    }

    private void submitOrder() {
        // Returns silently while the address is unresolved, for example before the AddressTask
        // response arrives.
        if (address == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", pushTypeId);
        params.put("total_fee",money);
        params.put("shipping_address_id", address.getId());
        params.put("pay_type", payType);
        params.put("user_id", loadUserEntity(mActivity).getUserId());
        params.put("user_name", loadUserEntity(mActivity).getUserName());
        params.put("user_tel", loadUserEntity(mActivity).getUserTel());
        params.put("address", address.getFullAddress());
        params.put("description", description);

        OrderTask mSubmitTask = new OrderTask(mActivity, getString(R.string.please_wait_a_latter), true, true);

        mSubmitTask.request("https://shop.example/app/index.php?s=/Jmobile/MerchantOrder/addfwOrder", params);
        LogUtils.debug("https://shop.example/app/index.php?s=/Jmobile/MerchantOrder/addfwOrder/json/" + params.toString());
    }

    private class OrderTask extends NetworkTask {

        public OrderTask(Activity activity, String dialogMessage, boolean cancelable, boolean showProgress) {
            super(activity, dialogMessage, cancelable, showProgress);
        }

        @Override
        public Object parseResponse(JSONObject response) {
            // Returns the id string or null, which onResult casts back to String.
            return parseOrderId(response);
        }

        @Override
        public void onResult(Object result) {
            onOrderCreated((String) result);
        }

        @Override
        public void onError(VolleyError error) {

        }

        public String parseOrderId(JSONObject response) {
            // Stays null when data or id is missing, because the JSONException is caught, and
            // onOrderCreated then ignores the response.
            String orderId = null;
            try {
                JSONObject data = response.getJSONObject("data");
                orderId = data.getString("id");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return orderId;
        }


        public void onOrderCreated(String result) {
            // A null id means parsing failed: nothing is dispatched and the screen stays open.
            if (result != null) {
                orderId = result;

                if ("1".equals(payType)) {													//达到条件就是支付宝支付
                    Log.i("pay=====", "pay===" + "https://shop.example/app/Jmobile/ComeDoorPay/onezfbbuy/user_id/" + loadUserEntity(activity).getUserId() + "/order_number/" + orderId+"/token/***/city_id/"+GlobalConstants.cityId);

                    // The subject is the type name followed by the id, e.g. "Cleaning" and "88"
                    // give "Cleaning88"; the amount is the totalFee parsed from the intent.
                    payByAlipay(totalFee,typeName+orderId, loadUserEntity(activity).getUserAccount(), "https://shop.example/app/Jmobile/ComeDoorPay/onezfbbuy/user_id/" + loadUserEntity(activity).getUserId() + "/order_number/" + orderId+"/token/"+GlobalConstants.token+"/city_id/"+GlobalConstants.cityId,
                            activity);

                } else if ("2".equals(payType)) {            //微信支付

                    // Records the order id before handing off to the WeChat flow, then closes the
                    // host.
                    saveOrderInfo(orderId, "7", activity);
                    payByWeixin("https://shop.example/app/Jmobile/ComeDoorPay/onebuy/user_id/" + loadUserEntity(activity).getUserId() + "/token/"+ GlobalConstants.token+"/order_number/" + orderId,
                            totalFee, typeName+orderId, activity);
                    activity.finish();
                } else if ("3".equals(payType)) {             //当面支付
                    // Uses request code 1 so onActivityResult can match it; the host is finished
                    // right after launching.
                    Intent intent = new Intent(activity, WaitingOrdersActivity.class);
                    intent.putExtra("order_id", result);
                    startActivityForResult(intent, 1);
                    mActivity.finish();
                }
            }
        }
    }

    private class AddressTask extends NetworkTask {
        public AddressTask(Activity activity, String dialogMessage, boolean cancelable, boolean showProgress) {
            super(activity, dialogMessage, cancelable, showProgress);
        }

        @Override
        public Object parseResponse(JSONObject response) {
            return parseAddress(response);
        }

        @Override
        public void onResult(Object result) {
            onAddressLoaded((MyAddressEntity) result);
        }

        @Override
        public void onError(VolleyError error) {

        }

        public MyAddressEntity parseAddress(JSONObject response) {
            JSONObject data;
            try {
                data = response.getJSONObject("data");
                // Writes straight into the fragment's address field and also returns it. On a
                // JSONException, the fields set before the failure remain: a missing "youbian"
                // leaves id, name and tel set but later fields unset, and the non-null address
                // still lets submitOrder proceed.
                address = new MyAddressEntity();
                address.setId(data.getString("id"));
                address.setShippingName(data.getString("shipping_name"));
                address.setShippingTel(data.getString("shipping_tel"));
                address.setZipCode(data.getString("youbian"));
                address.setAddress(data.getString("address"));
                address.setProvinceId(data.getString("province_id"));
                address.setProvinceName(data.getString("province_name"));
                address.setCityId(data.getString("city_id"));
                address.setCityName(data.getString("city_name"));
                address.setType(data.getString("type"));
                address.setAreaId(data.getString("area_id"));
                address.setAreaName(data.getString("area_name"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return address;
        }

        public void onAddressLoaded(MyAddressEntity items) {
            // A non-null result replaces address and refreshes the name, phone and address views.
            if (items != null) {
                address = items;
                showAddress();
            }
        }
    }


    /**
     * Opens the waiting-orders screen with the stored orderId, in the same way as the in-person
     * path, and closes the host.
     */
    @Override
    protected void onSubmitDone() {
        super.onSubmitDone();
        Intent intent = new Intent(mActivity, WaitingOrdersActivity.class);
        intent.putExtra("order_id", orderId);
        startActivityForResult(intent, 1);
        mActivity.finish();
    }

    @Override
    protected void onClose() {
        // Closing simply finishes the host Activity.
        mActivity.finish();
    }
}
