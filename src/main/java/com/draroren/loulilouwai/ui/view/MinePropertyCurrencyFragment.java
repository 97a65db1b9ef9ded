/*
 * Shows the signed-in user's property-currency figures (balance, granted amount and total amount)
 * and opens other screens when one of five rows is tapped. The balance is first taken from the
 * host activity's "balance" intent extra. Each onResume then fetches all three amounts from the
 * server through PropertyCountRequest. Its parJson builds a ProperTyCountEntity, and its callbacks
 * write the three TextViews. The balance field is shared state: the fetch overwrites it and the
 * donation row forwards it. Views are bound in onActivityCreated, which the fragment lifecycle
 * runs before onResume starts the fetch.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ProperTyCountEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is silenced because of the extra constructor that takes an Activity; the framework
 * re-creates fragments through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class MinePropertyCurrencyFragment extends BaseFragment {

	private TextView balanceView;
	private TextView grantPropertyView;
	private TextView totalPropertyView;
	private RelativeLayout aboutLayout;
	private RelativeLayout buyLayout;
	private RelativeLayout proLayout;
	private RelativeLayout detailLayout;
	private RelativeLayout donationLayout;

	/**
	 * Starts as the intent extra and is replaced by property_money after each successful fetch. It
	 * is what the donation screen receives as "balStr", so a tap before the first fetch returns
	 * forwards the intent value.
	 */
	private String balance;
	private String grantMoney;
	private String totalMoney;

	public MinePropertyCurrencyFragment() {
		super();
	}

	/**
	 * Stores the activity that this fragment's intents, user lookups and requests use.
	 */
	public MinePropertyCurrencyFragment(Activity activity) {
		super();
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_property_currency_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("物业币");
		setLeftBtnVisible();
		// Read before bindViews because bindViews puts this value on screen.
		balance = hostActivity.getIntent().getStringExtra("balance");
		// bindViews needs getView(), which is available once onCreateView has returned a view.
		// Listeners come after because they attach to the views bindViews found.
		bindViews();
		setClickListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so the amounts update after returning from the buy or
		// donation screens that onClick opens.
		loadPropertyCount();
	}

	private void bindViews() {
		View v = getView();
		// findViewById
		aboutLayout = (RelativeLayout) v
				.findViewById(R.id.mine_property_currency_about);
		buyLayout = (RelativeLayout) v
				.findViewById(R.id.mine_property_currency_buy);
		proLayout = (RelativeLayout) v
				.findViewById(R.id.mine_property_currency_pro);
		detailLayout = (RelativeLayout) v
				.findViewById(R.id.mine_property_currency_detail);
		donationLayout = (RelativeLayout) v
				.findViewById(R.id.mine_property_currency_donation);
		
		balanceView = (TextView) v
				.findViewById(R.id.mine_property_currency_layoutbalance);
		grantPropertyView = (TextView) v
				.findViewById(R.id.mine_property_currency_layout_grant_property);
		totalPropertyView = (TextView) v
				.findViewById(R.id.mine_property_currency_layout_total_property);
		// update data
		balanceView.setText(balance);
		// With no user id the balance text becomes the not-logged-in label, replacing the extra. A
		// later fetch result or failure still overwrites it.
		if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			balanceView.setText("未登录");
		}
	}

	private void setClickListeners() {
		aboutLayout.setOnClickListener(this);
		buyLayout.setOnClickListener(this);
		proLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		donationLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mine_property_currency_about:
			Intent intent = new Intent(hostActivity, WebViewActivity.class);
			intent.putExtra("title", "关于物业币");
			intent.putExtra("url",
					"https://app.example/api/index.php?s=/Jmobile/AboutPropertyFee/index");
			startActivity(intent);
			break;
		case R.id.mine_property_currency_buy:
			startActivity(new Intent(hostActivity, ProSuperNewHomeActivity.class));
			break;
		case R.id.mine_property_currency_pro:
			// A room id that is empty or "0" counts as having no room. For example, room id "0"
			// opens SelectCellActivity instead of calling checkPerFeeTask("1").
			if (StringUtils.isEmpty(loadUserEntity(hostActivity).getRoomId())
					|| "0".equals(loadUserEntity(hostActivity).getRoomId())) {
				startActivity(new Intent(hostActivity, SelectCellActivity.class));
			} else {
				checkPerFeeTask("1");
			}

			break;
		case R.id.mine_property_currency_detail:
			Intent intent1 = new Intent(hostActivity, WebViewActivity.class);
			intent1.putExtra("title", "物业币明细");
			intent1.putExtra("url",
					"https://app.example/api/index.php?s=/Jmobile/PropertyMoneyHistory/lists");
			startActivity(intent1);
			break;
		case R.id.mine_property_currency_donation:
			Intent intents = new Intent(hostActivity, DonationActivity.class);
			intents.putExtra("balStr", balance);
			startActivity(intents);
			break;
		default:
			break;
		}
	}

	private void loadPropertyCount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		// Passes true for both cancelable and closeCurrentActivity, with the please-wait string as
		// the title.
		PropertyCountRequest req = new PropertyCountRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), true,
				true);
		req.getJsonObjectRequest(
				"https://app.example/api/index.php?s=/Jmobile/User/getOwnerPropertyFee",
				params);
	}

	private class PropertyCountRequest extends ApiRequest<ProperTyCountEntity> {

		public PropertyCountRequest(Activity activity, String title,
				boolean cancelable, boolean closeCurrentActivity) {
			super(activity, title, cancelable, closeCurrentActivity);
		}

		/**
		 * If any of the three keys is missing from data, getString throws. The half-built entity
		 * is then dropped, lastError is set and null is returned rather than a partly filled
		 * object.
		 */
		@Override
		public ProperTyCountEntity parJson(JSONObject response) {
			ProperTyCountEntity resultList = null;
			try {
				JSONObject dataObject = response.getJSONObject("data");
				resultList = new ProperTyCountEntity();
				resultList.setPropertyMoney(dataObject
						.getString("property_money"));
				resultList.setGrantMoney(dataObject
						.getString("property_grant_money"));
				resultList.setTotalMoney(dataObject
						.getString("property_total_money"));
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				resultList = null;
			}
			return resultList;
		}

		/**
		 * Writes nothing if parsing failed, so the previous texts stay on screen.
		 */
		@Override
		public void onSuccess(ProperTyCountEntity entity) {
			if (lastError == null && entity != null) {
				balance = entity.getPropertyMoney();
				grantMoney = entity.getGrantMoney();
				totalMoney = entity.getTotalMoney();
				balanceView.setText(balance);
				grantPropertyView.setText(grantMoney);
				totalPropertyView.setText(totalMoney);
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			// On a network failure every amount shows "0", which also replaces the not-logged-in
			// label.
			balanceView.setText("0");
			grantPropertyView.setText("0");
			totalPropertyView.setText("0");
		}
	}
}
