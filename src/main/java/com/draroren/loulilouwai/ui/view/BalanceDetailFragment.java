/*
 * Shows one balance record and lets the user pay for it while it is unpaid. The record id and pay
 * type come from the hosting activity's intent in onActivityCreated. Each onResume then posts the
 * detail request, and the parsed BalanceEntity is stored in the entity field and rendered by
 * refreshView. The payment buttons read that same stored entity, so they act on the record
 * returned by the last successful load.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.BalanceEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BalanceDetailFragment extends BaseFragment{

	private TextView balanceNumTv;
	private TextView balanceTypeTv;
	private TextView balancePayTv;
	private TextView payTypeTv;
	private TextView payStatusTv;
	private TextView balanceTotalTv;
	private TextView otherTv;
	private TextView zfbPayBtn;
	private TextView weixinPayBtn;
	private LinearLayout payTypeLayout;
	private ImageView payTypeImg;
	private LinearLayout payLayout;
	
	/**
	 * Set only by showEntity after a successful parse, and read by both refreshView and onClick,
	 * so it stays null until the first load succeeds.
	 */
	private BalanceEntity entity;
	/**
	 * Comes from the intent, not from the server response; refreshView shows the Alipay label for
	 * "1" and the WeChat label for any other value, including a missing extra.
	 */
	private String payType;
	
	private String balanceId;
	
	public BalanceDetailFragment() {
	}
	
	public BalanceDetailFragment(Activity context) {
		activity = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_balance_detail_layout, null);
	}
	
	@SuppressLint("NewApi")
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The extras are read once per activity creation and reused by every reload in onResume.
        balanceId = activity.getIntent().getStringExtra("id");
        payType = activity.getIntent().getStringExtra("payType");
        setTitle("余额详情");
        initTitleBar();
        initViews();
        bindClickListeners();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume. Because onActivityCreated has already run, the views that
		// refreshView writes to are bound.
		loadDetail();
	}
	
	public void initViews() {
		View view = getView();
		balanceNumTv = (TextView) view.findViewById(R.id.balance_num_tv);
		balanceTypeTv = (TextView) view.findViewById(R.id.balance_type_tv);
		balancePayTv = (TextView) view.findViewById(R.id.balance_pay_tv);
		payTypeTv = (TextView) view.findViewById(R.id.balance_paytype_tv);
		payStatusTv = (TextView) view.findViewById(R.id.balance_pay_status_tv);
		balanceTotalTv = (TextView) view.findViewById(R.id.balance_balancenum_tv);
		otherTv = (TextView) view.findViewById(R.id.balance_other_tv);
		payTypeLayout = (LinearLayout) view.findViewById(R.id.balance_paytype_rl);
		payTypeImg = (ImageView) view.findViewById(R.id.balance_paytype_img);
		payLayout = (LinearLayout) view.findViewById(R.id.balance_pay_ll);
		weixinPayBtn = (TextView) view.findViewById(R.id.balance_weixin_pay_btn);
		zfbPayBtn = (TextView) view.findViewById(R.id.balance_zfb_pay_btn);
	}
	
	private void loadDetail() {
		String url = "https://service.example/app/index.php?s=/Jmobile/Myincome/detail";
		Map<String,String> params = new HashMap<String, String>();
		// user_uid and user_id both carry the signed-in user's id, and id selects the record
		// passed in through the intent.
		params.put("user_uid", loadUserEntity(activity).getUserId());
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("id", balanceId);
		new BalanceDetailRequest(activity, 
				this.getResources().getString(R.string.please_wait_a_latter), true, false).request(url, params);
	}
	
	/**
	 * Status "1" shows a recharge with the plain price. Status "2" shows an online payment with a
	 * leading minus, so price "30" shows as "-30". Any other status leaves the type and amount
	 * text untouched. pay_status "1" means unpaid: it hides the pay-type row and shows the payment
	 * buttons, while any other value hides the buttons.
	 */
	private void refreshView() {
		String type = entity.getStatus();
		Log.i("type", type + "==========");
		if("1".equals(type)) {
			balanceTypeTv.setText("充值");
			balancePayTv.setText(entity.getPrice().toString());
		} else if("2".equals(type)) {
			balanceTypeTv.setText("在线支付");
			balancePayTv.setText("-" + entity.getPrice().toString());
		}
		balanceNumTv.setText(entity.getOrderNum());
		payTypeTv.setText("1".equals(payType) ? "支付宝支付" : "微信支付");
		if("1".equals(entity.getPayStatus())) {
			payStatusTv.setText("未支付");
			payStatusTv.setTextColor(0xFFFD6F6F);
			payTypeLayout.setVisibility(View.GONE);
			payTypeImg.setVisibility(View.GONE);
			payLayout.setVisibility(View.VISIBLE);
		} else {
			payStatusTv.setText("已支付");
			payStatusTv.setTextColor(0xFF29D0B9);
			payLayout.setVisibility(View.GONE);
		}
		balanceTotalTv.setText(entity.getBalance());
		otherTv.setText(entity.getRemarks());
	}
	
	private void bindClickListeners() {
		weixinPayBtn.setOnClickListener(this);
		zfbPayBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both branches charge the stored entity's price, which must parse as a double or
		// parseDouble throws. Each builds its gateway URL from the user id, the order number and
		// the global token.
		switch (v.getId()) {
		 case R.id.balance_zfb_pay_btn:
			 payByAlipay(Double.parseDouble(entity.getPrice()), "充值" + entity.getOrderNum(), loadUserEntity(activity).getUserName(), 
					 "https://service.example/app/Jmobile/Zfb/buy/user_uid/" + 
					 loadUserEntity(activity).getUserId() + "/user_id/" + loadUserEntity(activity).getUserId() + "/order_num/" + entity.getOrderNum() +
					 "/token/" + GlobalConstants.token + "/city_id/" + GlobalConstants.cityId, activity);
			 break;
		 case R.id.balance_weixin_pay_btn:
			 // Stores the order number with code "9" before starting the WeChat flow. Unlike the
			 // Alipay branch, this branch finishes the activity as soon as the call returns.
			 saveOrderInfo(entity.getOrderNum(), "9", activity);
			 payByWeixin("https://service.example/app/Jmobile/Weixin/buy/user_uid/" + 
					 loadUserEntity(activity).getUserId() + "/user_id/" + loadUserEntity(activity).getUserId() + "/token/" + GlobalConstants.token +
					 "/order_num/" + entity.getOrderNum(), Double.parseDouble(entity.getPrice()), "充值" + 
					 entity.getOrderNum(), activity);
			 activity.finish();
			 break;
		default:
			break;
		}
	}
	
	private class BalanceDetailRequest extends NetworkTask {

		public BalanceDetailRequest(Activity context, String loadingTip,
				boolean displayLoading, boolean cancelRequest) {
			super(context, loadingTip, displayLoading, cancelRequest);
		}

		@Override
		public Object parseResponse(JSONObject response) {
			return parseEntity(response);
		}

		@Override
		public void onSuccess(Object data) {
			showEntity((BalanceEntity)data);
		}
		
		/**
		 * Reads the object under "data". Every listed key is required, because getString throws
		 * when one is missing; the catch then sets error and returns null.
		 */
		public BalanceEntity parseEntity(JSONObject json) {
			BalanceEntity entity = null;
			try {
				entity = new BalanceEntity();
				JSONObject obj = json.getJSONObject("data");
				entity.setId(obj.getString("id"));
				entity.setPayStatus(obj.getString("pay_status"));
				entity.setBalance(obj.getString("balance"));
				entity.setOrderNum(obj.getString("order_num"));
				entity.setCreateTime(obj.getString("create_time"));
				entity.setStatus(obj.getString("status"));
				entity.setRemarks(obj.getString("remarks"));
				entity.setPrice(obj.getString("price"));
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
				entity = null;
			}
			return entity;
		}
		
		/**
		 * Applies the result only when no parse error was recorded and an entity exists; otherwise
		 * the previous entity and views stay as they were.
		 */
		public void showEntity(BalanceEntity entity) {
			if(error != null) {
				return;
			} else {
				if(entity == null) {
					return;
				} else {
					BalanceDetailFragment.this.entity = entity;
					refreshView();
				}
			}
		}

		/**
		 * Network failures leave the screen unchanged.
		 */
		@Override
		public void onError(VolleyError error) {
			
		}
		
	}

}
