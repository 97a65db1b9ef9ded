/*
 * Builds the discovery page: a set of rows that each open another screen, plus two web links
 * fetched from the server during setup. onActivityCreated starts the NewsInfoTask request before
 * binding views, and the response later fills amazeUrl and claspUrl. On each click, onClick first
 * runs the auth check for users whose status is "0". Five of the seven rows then require a
 * logged-in user and a passing isCertified check before starting their activity. The ultraman row
 * needs only a login, and the manchester row opens claspUrl in a web view with no checks.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.NetworkTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页布局
 *
 */
@SuppressLint("ValidFragment")
public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private RelativeLayout skillLayout;//技能广场
	private RelativeLayout manchesterLayout;//曼彻斯特商区
	private RelativeLayout distinctBusinessLayout;//区域商圈
	private RelativeLayout rentalLayout;//房屋租赁
	private RelativeLayout carpoolingLayout;//顺路拼车
	private RelativeLayout replacementLayout;//商品代购
	private RelativeLayout ultramanLayout;//超人

	/**
	 * Both URLs stay null until NewsInfoTask's response arrives, and they remain null if the
	 * request or the parsing fails.
	 */
	private String amazeUrl;
	private String claspUrl;

	public FindFragment() {
	}

	/**
	 * Stores the activity used by every intent, login check and request in this class.
	 */
	public FindFragment(Activity context) {
		super();
		super.hostActivity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.find_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("发现");
		// This only starts the request; the rest of setup does not wait for it.
		loadNewsInfo();
		initViews();
		bindClickListeners();
		initUserState(this.hostActivity);
	}

	public void initViews() {
		View view = getView();
		distinctBusinessLayout = (RelativeLayout) view.findViewById(R.id.find_distric_business);
		replacementLayout = (RelativeLayout) view.findViewById(R.id.find_replacement);
		skillLayout = (RelativeLayout) view.findViewById(R.id.find_skill);
		rentalLayout = (RelativeLayout) view.findViewById(R.id.find_rental);
		carpoolingLayout = (RelativeLayout) view.findViewById(R.id.find_carpooling);
		manchesterLayout = (RelativeLayout) view.findViewById(R.id.find_manchester_business);
		ultramanLayout = (RelativeLayout) view.findViewById(R.id.find_ultraman);
		// GONE removes the row from layout and touch, so while it is hidden its click branch in
		// onClick cannot fire, even though a listener is bound.
		ultramanLayout.setVisibility(View.GONE);
	}
	
	private void bindClickListeners() {
		replacementLayout.setOnClickListener(this);
		skillLayout.setOnClickListener(this);
		rentalLayout.setOnClickListener(this);
		carpoolingLayout.setOnClickListener(this);
		distinctBusinessLayout.setOnClickListener(this);
		manchesterLayout.setOnClickListener(this);
		ultramanLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The click is still handled below, whatever checkUserIsAuth does.
		if("0".equals(loadUserEntity(hostActivity).getStatus())) {
			checkUserIsAuth(hostActivity);
		}
		Intent intent;
		int id = v.getId();
		// This row needs only a login, and its URL is fixed rather than taken from the server
		// response.
		if (id == R.id.find_ultraman) {//超人汽车人
			if (!redirectIfNotLoggedIn()) {
				intent = new Intent(hostActivity, UltramanWebViewActivity.class);
				intent.putExtra("title", "澳特曼汽车人");
				intent.putExtra("url", "http://partner.example/app/index.php?s=/Jmobile/Information/index/openid/OPENID_PLACEHOLDER");
				startActivity(intent);
			}
		} else if (id == R.id.find_distric_business) {//区域商圈
			// Because of short-circuit order, isCertified runs only for a logged-in user, and a
			// logged-out user is sent to login instead.
			if (!redirectIfNotLoggedIn() && isCertified()) {
				intent = new Intent(hostActivity, DistrictBusinessActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.find_replacement) {// 商品代购
			if (!redirectIfNotLoggedIn() && isCertified()) {
				intent = new Intent(hostActivity, CommoditySubstitueActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.find_skill) {// 技能广场
			if (!redirectIfNotLoggedIn() && isCertified()) {
				intent = new Intent(hostActivity, SkillSquareActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.find_rental) {// 房屋租赁
			if (!redirectIfNotLoggedIn() && isCertified()) {
				intent = new Intent(hostActivity, HousingRentalListActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.find_carpooling) {//顺路拼车
			if (!redirectIfNotLoggedIn() && isCertified()) {
				intent = new Intent(hostActivity, CarpoolingListActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.find_manchester_business) {// 曼彻斯特分区
			// There is no login or certification check here. If the news request has not
			// completed, claspUrl is null and the web view receives a null url extra.
			intent = new Intent(hostActivity, WebViewActivity.class);
			intent.putExtra("title", "曼扣");
			intent.putExtra("url", claspUrl);
			startActivity(intent);
		}
	}
	
	/**
	 * Returns true after starting LoginActivity when the user id is empty, so callers negate the
	 * result to mean "proceed".
	 */
	private boolean redirectIfNotLoggedIn() {
		if (isUserIdEmpty()) {
			startActivity(new Intent(hostActivity, LoginActivity.class));
			return true;
		}
		return false;
	}

	/**
	 * 加载发现页用到的链接
	 */
	public void loadNewsInfo() {
		// An empty parameter map is posted.
		HashMap<String, String> postParams = new HashMap<String, String>();
		new NewsInfoTask(hostActivity, getString(R.string.please_wait_a_latter), false, false)
			.post("https://service.example/app/index.php?s=/Jmobile/User/getNewsInfo", postParams);
	}
	
	/******************* 获取信息的异步任务 **************************/
	private class NewsInfoTask extends NetworkTask {

		@Override
		public Object parseResponse(JSONObject jsonObject) {
			return parseNewsInfo(jsonObject);
		}

		@Override
		public void onResponse(Object parsedData) {
			handleNewsInfo((HashMap<String, String>)parsedData);
		}

		public NewsInfoTask(Activity activity, String progressMsg,
				boolean showProgress, boolean showErrorMsg) {
			super(activity, progressMsg, showProgress, showErrorMsg);
		}

		/**
		 * Expects data.amaze_url and data.clasp_url. If either key is missing, the map stays null
		 * and the inherited error is set, so a response with only amaze_url yields no URLs at all.
		 */
		public HashMap<String, String> parseNewsInfo(JSONObject jsonData) {
			HashMap<String, String> resultMap = null;
			try {
				JSONObject data = jsonData.getJSONObject("data");
				String amazeUrl = data.getString("amaze_url");
				String claspUrl = data.getString("clasp_url");
				resultMap = new HashMap<String, String>();
				resultMap.put("amaze", amazeUrl);
				resultMap.put("clasp", claspUrl);
			} catch (JSONException e) {
				e.printStackTrace();
				this.error = new VolleyError("JSON解析错误");
			}
			return resultMap;
		}

		public void handleNewsInfo(HashMap<String, String> urlMap) {
			// A failed parse leaves the previous field values untouched.
			if (this.error != null || null == urlMap) {
				return;
			}
			amazeUrl = urlMap.get("amaze");
			claspUrl = urlMap.get("clasp");
		}
		
		/**
		 * Request failures are ignored here, so the URLs keep their previous values.
		 */
		@Override
		public void onError(VolleyError error) {
		}
	}
	
}
