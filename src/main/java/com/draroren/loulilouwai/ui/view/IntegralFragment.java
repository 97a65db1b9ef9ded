/*
 * Shows the user's points balance and three placeholder entries. onActivityCreated sets the title,
 * finds the views and wires clicks. onResume runs BalanceTask each time the fragment resumes, so
 * the figure is refreshed on every return. BalanceTask parses the response into a UserEntity; on
 * success it stores it in user and calls showBalance, which formats the points text. All three
 * entry clicks only show a "coming soon" toast.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分查询页面
 */
@SuppressLint("ValidFragment")
public class IntegralFragment extends BaseFragment {
	private RelativeLayout aboutLayout; // 关于积分
	private RelativeLayout buyLayout; // 购买积分
	private RelativeLayout deductibleLayout; // 积分抵扣
	/**
	 * Set only by BalanceTask after a successful parse; showBalance reads it.
	 */
	private UserEntity user; // 用户信息实体
	
	// 积分余额
	private TextView balanceText;
	
	public IntegralFragment() {
		super();
	}
	
	public IntegralFragment(Activity context) {
		super();
		this.activity = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.mine_integral_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("积分");
		setLeftBtnVisible();
		initViews();
		bindListeners();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadBalance();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		View view = getView();
		aboutLayout = (RelativeLayout)view.findViewById(R.id.integral_about_rl);
		buyLayout = (RelativeLayout)view.findViewById(R.id.integral_buy_rl);
		deductibleLayout = (RelativeLayout)view.findViewById(R.id.integral_deductible_rl);
		balanceText = (TextView)view.findViewById(R.id.integral_balance);
		
		// A user without an id sees "未登录". This text stays unless a later balance request succeeds
		// and overwrites it.
		if(StringUtils.isEmpty(loadUserEntity(activity).getUserId())){
			balanceText.setText("未登录");
		}
	}
	
	/**
	 * 绑定侦听器
	 */
	private void bindListeners(){
		aboutLayout.setOnClickListener(this);
		buyLayout.setOnClickListener(this);
		deductibleLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.integral_about_rl: //关于积分
			showToast("敬请期待", activity);
			break;
		case R.id.integral_buy_rl: //购买积分
			showToast("敬请期待", activity);
			break;
		case R.id.integral_deductible_rl: //积分抵扣
			showToast("敬请期待", activity);
			break;
		}
	}
	
	/**
	 * 加载余额
	 */
	private void loadBalance(){
		Map<String, String> params = new HashMap<String, String>();
		// The same user id is sent under both user_uid and user_id.
		params.put("user_uid", loadUserEntity(activity).getUserId());
		params.put("user_id", loadUserEntity(activity).getUserId());
		// Here isToast is false, unlike the submit tasks of the payment screen.
		new BalanceTask(activity, getResources().getString(R.string.please_wait_a_latter), true, false).request("https://server.example/app/index.php?s=/Jmobile/Balance/lists", params);
	}

	/**
	 * 加载余额任务
	 * 
	 */
	private class BalanceTask extends NetworkTask {

		@Override
		public Object parse(JSONObject jsonObject) {
			return parseUserEntity(jsonObject);
		}

		@Override
		public void onFailure(VolleyError error) {
		}

		@Override
		public void onSuccess(Object object) {
			onBalanceLoaded((UserEntity)object);
		}

		public BalanceTask(Activity context, String tipInfo,
				boolean isCancelable, boolean isToast) {
			super(context, tipInfo, isCancelable, isToast);
		}
		
		/**
		 * 解析请求返回数据
		 * 
		 * @param jsonObject 余额Json字符串
		 * @return 用户信息实体
		 */
		public UserEntity parseUserEntity(JSONObject jsonObject) {
			UserEntity entity = null;
			try {
				entity = new UserEntity();
				JSONObject obj = jsonObject.getJSONObject("data");
				// Both "balance" and "integral" must be present under "data"; if either is
				// missing, the whole entity becomes null and error is set.
				entity.setBalance(obj.getString("balance"));
				entity.setIntegral(obj.getString("integral"));
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
				entity = null;
			}

			return entity;
		}
		
		/**
		 * 当余额信息加载完成时
		 */
		public void onBalanceLoaded(UserEntity entity) {
			// Nothing changes on screen when the parse failed or returned null.
			if (error == null) {
				if (entity != null) {
					IntegralFragment.this.user = entity;
					IntegralFragment.this.showBalance();
				}
			}
		}
	}
	
	/**
	 * 显示余额
	 */
	private void showBalance(){
		// org.json's getString returns the text "null" for a JSON null, so an empty value or
		// "null" shows 0 points; any other value is shown as is.
		if (StringUtils.isEmpty(user.getIntegral().toString())
				|| "null".equals(user.getIntegral().toString())) {
			balanceText.setText("亲，您现在拥有0积分哦！");
		}else{
			balanceText.setText("亲，您现在拥有" + user.getIntegral() + "积分哦！");
		}
	}
}
