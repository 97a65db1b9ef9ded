/*
 * Runs the balance top-up screen: it fetches and shows the current balance, lets the user pick
 * WeChat or Alipay, and turns a typed amount into a server order and then a payment. The balance
 * path runs loadBalance, then BalanceTask, then showBalance. A confirm tap runs submitRecharge,
 * then RechargeOrderTask, whose "info" string becomes the order number, then pay(). The fields
 * payType, amount and orderNum are set by clicks and callbacks at different times and read
 * together in pay().
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RechargeFragment
 * @Description: 充值
 */
@SuppressLint("ValidFragment")
public class RechargeFragment extends BaseFragment {
    /**
     * Each checkbox and its surrounding row go through the same onClick case, so tapping either
     * one picks the same method.
     */
    private CheckBox weixinRadio, alipayRadio,qqRadio;
    private RelativeLayout weixinLayout, alipayLayout,qqLayout;
    private TextView confirmButton, balanceText,backText;
    EditText amountEdit;
    /**
     * Set from the text field only when confirm is tapped, and read again in pay() after the order
     * response arrives.
     */
    private double amount = 0;
    /**
     * Starts at 1, so if no method is tapped pay() takes the WeChat branch; for any value other
     * than 1 or 2, pay() starts no payment.
     */
    private int payType = 1; // 支付类型 1.微信 2.支付宝
    /**
     * Filled from the order response before pay() runs, and then joined into the payment URLs and
     * the payment title.
     */
    private String orderNum;
    /**
     * Prefix for the payment title: order number "123" gives "充值123".
     */
    private String rechargeTitle = "充值";
    /**
     * Null until BalanceTask succeeds; showBalance reads it, so it must run only after
     * handleBalance has assigned it.
     */
    private UserEntity user;
    
    /**
     * Leaves activity unset; RechargeActivity uses the one-argument form, which every request and
     * toast in this class needs.
     */
    public RechargeFragment(){}
    
    public RechargeFragment(Activity activity){
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mine_recharge_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("余额充值");
        setLeftBtnVisible();
        // Order matters: setListeners dereferences the views that initViews binds, and loadBalance
        // comes last because its result fills balanceText.
        initViews();
        setListeners();
        loadBalance();
    }

    private void initViews() {
        // getView returns the view built in onCreateView, which already exists by
        // onActivityCreated.
        View view = getView();
        weixinRadio = (CheckBox) view.findViewById(R.id.recharg_wexin_radio);
        alipayRadio = (CheckBox) view
                .findViewById(R.id.recharg_zhifubao_radio);
        qqRadio = (CheckBox) view.findViewById(R.id.recharg_qq_radio);
        amountEdit = (EditText) view.findViewById(R.id.recharge_num_ev);
        weixinLayout = (RelativeLayout) view
                .findViewById(R.id.recharg_weixin_rl);
        alipayLayout = (RelativeLayout) view
                .findViewById(R.id.recharg_zhifubao_rl);
        qqLayout = (RelativeLayout) view.findViewById(R.id.recharg_qq_rl);
        balanceText = (TextView) view.findViewById(R.id.recharge_balance_num);
        backText=(TextView)view.findViewById(R.id.recharg_back);
        confirmButton = (TextView) view.findViewById(R.id.recharg_ok);
    }

    private void setListeners() {
        weixinRadio.setOnClickListener(this);
        alipayRadio.setOnClickListener(this);
        qqRadio.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        backText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        amountEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so the style follows the last
                // edit and not the total length. Typing "5" gives count 1 and the selected shape;
                // deleting one digit of "50" gives count 0 and the normal shape.
                if(count<=0){
                    confirmButton.setBackgroundResource(R.drawable.normal_btn_shape);
                }else{
                    confirmButton.setBackgroundResource(R.drawable.normal_btn_select);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        // clearChecked followed by a single setChecked(true) leaves only the chosen box ticked,
        // even though the boxes toggle themselves on click.
        case R.id.recharg_wexin_radio:
            payType = 1;
            clearChecked();
            weixinRadio.setChecked(true);
            break;
        case R.id.recharg_zhifubao_radio:
            payType = 2;
            clearChecked();
            alipayRadio.setChecked(true);
            break;
        case R.id.recharg_weixin_rl:
            payType = 1;
            clearChecked();
            weixinRadio.setChecked(true);
            break;
        case R.id.recharg_zhifubao_rl:
            payType = 2;
            clearChecked();
            alipayRadio.setChecked(true);
            break;
        case R.id.recharg_back:
            getActivity().finish();
            break;
        case R.id.recharg_ok:
            // An empty field does nothing, with no toast. "0" parses to 0.0 and shows the toast;
            // "12.5" parses to 12.5 and starts submitRecharge.
            if(TextUtils.isEmpty(amountEdit.getText().toString()) == false){
                amount = Double.parseDouble(amountEdit.getText().toString());
                if(amount > 0){
                    submitRecharge();
                }else{
                    showToast("金额需大于0元", activity);
                }
            }
            break;

        default:
            break;
        }
    }

    private void clearChecked() {
        weixinRadio.setChecked(false);
        alipayRadio.setChecked(false);
    }

    /**加载余额
     * 
     */
    private void loadBalance(){
       
        // The same uid is sent under both user_uid and user_id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_uid", loadUserEntity(activity).getUid());
        params.put("user_id", loadUserEntity(activity).getUid());
        // The arguments show the wait message as a progress indicator (true) and skip the login
        // check (false), going by NetworkTask's parameter names.
        BalanceTask task = new BalanceTask(
                activity, getResources().getString(R.string.please_wait_a_latter), true,
        		false);
        task.execute("https://api.service.example/app/index.php?s=/Jmobile/Balance/lists", params);
    }
    
    /**显示余额
     * 
     */
    private void showBalance(){
        // An empty balance shows "当前余额 0". Any other value is appended with no space, so "8.5"
        // shows as "当前余额8.5".
        if(StringUtils.isEmpty(user.getBalance())){
            balanceText.setText("当前余额 0");
        }else{
            balanceText.setText("当前余额"+user.getBalance());
        }
    }
    
    /**
     * @ClassName: BalanceTask
     * @Description: 加载余额
     */
    private class BalanceTask extends NetworkTask {

        public BalanceTask(Activity activity, String progressMessage,
                boolean isShow, boolean isCheckLogin) {
            super(activity, progressMessage, isShow, isCheckLogin);
        }

        @Override
        public Object parseResponse(JSONObject response) {
            return parseBalance(response);
        }

        @Override
        public void handleResponse(Object result) {
            handleBalance((UserEntity) result);
        }
        
        /**
         * Both data.balance and data.integral are required; if either is missing, or data itself
         * is missing, a JSONException sets error and the method returns null.
         */
        public UserEntity parseBalance(JSONObject response){
            UserEntity user = null;
            try {
                user = new UserEntity();
                JSONObject dataObject = response.getJSONObject("data");
                user.setBalance(dataObject.getString("balance"));
                user.setIntegral(dataObject.getString("integral"));
            } catch (JSONException e) {
                e.printStackTrace();
                this.error = new VolleyError("JSON解析错误");
                return null;
            }
            return user;
        }
        
        public void handleBalance(UserEntity entity){
            // A parse error or a null entity leaves the balance text unchanged, with no message to
            // the user.
            if(this.error != null || entity == null){
              return;
            }else{
                // The outer-class prefix is needed to reach the fragment's field, which the local
                // named user in parseBalance would otherwise hide.
                RechargeFragment.this.user = entity;
                showBalance();
            }
        }

        @Override
        public void onError(VolleyError error) {
            
        }
    }
    
    /**提交充值
     * 
     */
    private void submitRecharge(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_uid", loadUserEntity(activity).getUid());
        params.put("user_id", loadUserEntity(activity).getUid());
        // Sends the raw text, not the parsed amount: typing "012" sends "012" while amount holds
        // 12.0.
        params.put("price", amountEdit.getText().toString());
        RechargeOrderTask task = new RechargeOrderTask(
                activity, getResources().getString(R.string.please_wait_a_latter), true,
        		false);
        task.execute("https://api.service.example/app/index.php?s=/Jmobile/Myincome/add", params);
    }

    /**
     * @ClassName: RechargeOrderTask
     * @Description: 提交充值订单
     */
    private class RechargeOrderTask extends NetworkTask {

        public RechargeOrderTask(Activity activity, String progressMessage,
                boolean isShow, boolean isCheckLogin) {
            super(activity, progressMessage, isShow, isCheckLogin);
        }

        @Override
        public Object parseResponse(JSONObject response) {
            return parseInfo(response);
        }

        @Override
        public void handleResponse(Object result) {
            handleInfo((String) result);
        }
        
        /**
         * Reads the top-level "info" string, which handleInfo treats as the order number.
         */
        public String parseInfo(JSONObject response){
            String info = null;
            try {
                info = response.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                this.error = new VolleyError("JSON解析错误");
                return null;
            }
            return info;
        }
        
        public void handleInfo(String info){
            // Stops silently on a parse error or a null value, so no payment starts.
            if(this.error != null || info == null){
                return;
            }else{
                // Stored before pay() is called, because pay() reads orderNum from the field and
                // does not take it as a parameter.
                orderNum = info;
                pay();
            }
        }

        @Override
        public void onError(VolleyError error) {
            
        }
    }
    
    /**充值付款
     * 
     */
    private void pay(){
        if(payType == 1){//微信支付
            // Saves the order number with the code "8" before the WeChat hand-off. The URL then
            // carries the uid twice, the global token and the order number.
            saveOrderInfo(orderNum, "8", activity);
            payByWeixin("https://api.service.example/app/"
                    + "Jmobile/Weixin/buy/user_uid/" + loadUserEntity(activity).getUid()
                    + "/user_id/" + loadUserEntity(activity).getUid() + "/token/"
                    + GlobalConstants.token + "/order_num/" + orderNum, amount,
                    rechargeTitle + orderNum, activity);
            // Finishes right after starting the WeChat payment. The Alipay branch below does not
            // finish the activity.
            activity.finish();
        }else if (payType == 2) {//支付宝支付
            // The Alipay call also passes the user's phone, and its URL adds the global city id
            // after the token.
            payByAlipay(amount, rechargeTitle + orderNum,
                    loadUserEntity(activity).getPhone(),
                    "https://api.service.example/app/" + "Jmobile/Zfb/buy/user_uid/"
                    + loadUserEntity(activity).getUid()
                    + "/user_id/" + loadUserEntity(activity).getUid()
                    + "/order_num/" + orderNum + "/token/"
                    + GlobalConstants.token + "/city_id/"
                    + GlobalConstants.cityId, activity);
        }
    }
}
