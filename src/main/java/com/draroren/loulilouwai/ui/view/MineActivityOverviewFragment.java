/*
 * Shows counts of the user's activities in three groups and routes each tile to the matching list.
 * loadOverview posts the user id. OverviewRequest reads "sign", "partake" and "cost" from the
 * "data" object into a map, and showOverview writes them into the stay-in, completed and to-pay
 * counters. The tiles open MineActivityActivity with type 0, 1 or 2, or MineActivityToPayActivity
 * with type 3; MineActivityFragment sends these values as activity_status. Counts are loaded on
 * creation and reloaded on resume and on any activity result.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MineActivityOverviewFragment extends BaseFragment{

	private RelativeLayout allLayout;

	private LinearLayout stayInLayout;
	private TextView stayInNumView;

	private LinearLayout completedLayout;
	private TextView completedNumView;

	private LinearLayout toPayLayout;
	private TextView toPayNumView;

	public MineActivityOverviewFragment() {
	}
	public MineActivityOverviewFragment(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.mine_activity_overview_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("我的活动");
		setLeftBtnVisible();
		bindViews();
		setClickListeners();
		loadOverview();
	}
	private void bindViews(){
		View view = getView();
		allLayout = (RelativeLayout) view.findViewById(R.id.mine_activity_overview_layout_all);
		stayInLayout = (LinearLayout) view.findViewById(R.id.mine_activity_overview_layout_stay_in);
		stayInNumView = (TextView) view.findViewById(R.id.mine_activity_overview_layout_stay_in_num);
		completedLayout = (LinearLayout) view.findViewById(R.id.mine_activity_overview_layout_completed);
		completedNumView = (TextView) view.findViewById(R.id.mine_activity_overview_layout_completed_num);
		toPayLayout = (LinearLayout) view.findViewById(R.id.mine_activity_overview_layout_to_pay);
		toPayNumView = (TextView) view.findViewById(R.id.mine_activity_overview_layout_to_pay_num);
	}
	private void setClickListeners(){
		allLayout.setOnClickListener(this);
		stayInLayout.setOnClickListener(this);
		completedLayout.setOnClickListener(this);
		toPayLayout.setOnClickListener(this);
	}
	/**
	 * intent is declared in the first case and reused by the later ones, which share the switch
	 * scope; only the to-pay tile opens a different activity.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mine_activity_overview_layout_all:
			Intent intent = new Intent(hostActivity,MineActivityActivity.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		case R.id.mine_activity_overview_layout_stay_in:
			intent = new Intent(hostActivity,MineActivityActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.mine_activity_overview_layout_completed:
			intent = new Intent(hostActivity,MineActivityActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.mine_activity_overview_layout_to_pay:
			intent = new Intent(hostActivity,MineActivityToPayActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Reloads the counts whenever a result is delivered to this fragment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loadOverview();
	}
	private void loadOverview(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		OverviewRequest request = new OverviewRequest(hostActivity,getResources().getString(R.string.please_wait_a_latter), true, true);
		request.getJsonObjectRequest("https://app.example/site/index.php?s=/Jmobile/MyCommonActivity/my_activity", params);
	}
	private class OverviewRequest extends ApiRequest<HashMap<String, String>>{

		public OverviewRequest(Activity host, String loading, boolean show, boolean cancel) {
			super(host, loading, show, cancel);
		}

		/**
		 * A missing key among the three throws; lastError is then set and null returned, so
		 * onSuccess leaves the counters as they were.
		 */
		@Override
		public HashMap<String, String> parJson(JSONObject j) {
			HashMap<String, String> map = null;
			try {
				map = new HashMap<String, String>();
				JSONObject obj = j.getJSONObject("data");
				map.put("sign", obj.getString("sign"));
				map.put("partake", obj.getString("partake"));
				map.put("cost", obj.getString("cost"));
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				map = null;
			}
			return map;
		}

		@Override
		public void onSuccess(HashMap<String, String> t) {
			if (lastError == null && t != null) {
				showOverview(t);
			}
		}

		/**
		 * Network failures change nothing on screen, so the counters keep their previous text.
		 */
		@Override
		public void onFailed(VolleyError e) {
		}
	}
	/**
	 * Map keys differ from the labels: sign fills stay-in, partake fills completed, and cost fills
	 * to-pay.
	 */
	private void showOverview(HashMap<String, String> map){
		stayInNumView.setText(map.get("sign"));
		completedNumView.setText(map.get("partake"));
		toPayNumView.setText(map.get("cost"));
	}

	/**
	 * Refreshes the counts each time the screen returns, so changes made in the list screens
	 * appear; on first display this follows the load in onActivityCreated.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadOverview();
	}
	
}
