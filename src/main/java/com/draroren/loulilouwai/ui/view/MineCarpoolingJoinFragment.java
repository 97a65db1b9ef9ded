/*
 * Lists the carpools the user has joined, one page at a time, in a pull-to-refresh XListView.
 * Every resume, refresh or result code 30 from the detail screen reloads from page 1, and
 * load-more requests the next page. CarpoolingListRequest parses each page, clears or appends to
 * items by page and refresh flag, and enables load-more only after a full page of 10. Tapping a
 * row opens the detail screen with that carpool's id.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.CarpoolingListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MineCarpoolingJoinFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener{

	private XListView listView;
	/**
	 * Null until the first successful page; later pages are appended to it. Row positions are one
	 * higher than indexes into this list.
	 */
	private List items;
	/**
	 * 1-based number of the page to request next; it is reset to 1 before any full reload.
	 */
	private int page = 1;
	private CarpoolingListAdapter listAdapter;
	private LinearLayout noDataLayout;
	
	public MineCarpoolingJoinFragment(){}
	
	public MineCarpoolingJoinFragment(Activity activity){
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mainView = inflater.inflate(R.layout.mine_carpooling_join_list, null);
		return mainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化缺省页面
		initViews();
		// 点击item, 显示详情
		bindListeners();
	}

	/**
	 * Pull-to-refresh starts on and load-more off; load-more turns on only after a page with at
	 * least 10 items.
	 */
	private void initViews() {
		View mainView = this.getView();
		noDataLayout=(LinearLayout) mainView.findViewById(R.id.mine_carpooling_layout_no_data);
		listAdapter = new CarpoolingListAdapter(activity);
		listView = (XListView) mainView.findViewById(R.id.mine_carpooling_join_xlv);
		listView.setAdapter(listAdapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume keeps the list current after returning from any screen, not
		// only after a cancel. Paging starts again from the first page.
		page = 1;
		loadList(false, true);
	}
	// 查看我参加的拼車的詳情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity,MineCarpoolingJoinDetailActivity.class);
		// The row position is one ahead of the list index, so position 1 opens items.get(0).
		intent.putExtra("id", ((CarpoolingEntity)items.get(position-1)).getId());
		// The detail screen returns result code 30 after a successful cancel, and that triggers
		// the reload in onActivityResult.
		startActivityForResult(intent, 20);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 20 &&
				resultCode == 30){
			page = 1;
			loadList(false, true);
		}
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		loadList(false, true);
	}

	@Override
	public void onLoadMore() {
		page++;
		loadList(false, false);
	}

	private void loadList(boolean showWBDialog, boolean forceRefresh) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("page", page+"");
		params.put("user_id", loadUserEntity(activity).getUserId());
		// The constructor gets false, and the real flag is set on the request's own forceRefresh
		// field, the one onResult reads.
		CarpoolingListRequest request = new CarpoolingListRequest(activity,this.getResources().getString(R.string.please_wait_a_latter),true, false);
		request.forceRefresh = forceRefresh;
		request.start("https://community.example/app/index.php?s=/Mobile/CarShare/myPartakeLists", params);
		LogUtils.debug("https://community.example/app/index.php?s=/Mobile/CarShare/myPartakeLists/json/"+params.toString());
	}
	
	private void refreshAdapter() {
		listAdapter.setList(items);
	}
	
	// ###############################################################
	/**
	 * 我参加的拼车列表异步请求
	 */
	private class CarpoolingListRequest extends NetworkTask<List> {
		/**
		 * This field hides any field of the same name in NetworkTask and decides whether onResult
		 * clears the list.
		 */
		boolean forceRefresh;

		public CarpoolingListRequest(Activity activity, String wbText,boolean cancelable, boolean forceRefresh) {
			super(activity, wbText, cancelable, forceRefresh);
		}

		@Override
		public List parseInfo(JSONObject json) {
			// Builds one CarpoolingEntity per element of "data". On a JSON error it sets the
			// inherited error and returns null, so nothing is added.
			List lists = null;
			try {
				JSONArray jsonArray = json.getJSONArray("data");
				JSONObject jsonObject = null;
				CarpoolingEntity entity = null;
				lists = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					entity = new CarpoolingEntity();
					entity.setId(jsonObject.getString("id"));
					entity.setPublishName(jsonObject.getString("publish_name"));
					entity.setImage(jsonObject.getString("image"));
					entity.setStartPlace(jsonObject.getString("start_place"));
					entity.setDestination(jsonObject.getString("destination"));
					entity.setCreateTime(jsonObject.getString("create_time"));
					entity.setRegiNum(jsonObject.getString("regi_num"));
					lists.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
					error=new VolleyError("JSON解析错误");
					return null;
			}
			return lists;
		}

		@Override
		public void onFail(VolleyError error) {
				// On failure both pull gestures are disabled; the reload on resume turns refresh
				// back on once it succeeds. The empty-data view is shown only for the first page.
				stopLoading();
				listView.setPullLoadEnable(false);
				if(page==1){
					noDataLayout.setVisibility(View.VISIBLE);
				}
				listView.setPullRefreshEnable(false);
		}

		@Override
		public void onResult(List result) {
			stopLoading();
			// A refresh or a first page clears the adapter and items before the new batch is
			// added, so a failed parse still leaves the list empty.
			if(forceRefresh || page == 1){
				listAdapter.clear();
				items = null;
			}
			
			if(error == null && result !=null){
				Log.i("result.size()=========", "result.size()"+result.size());
				noDataLayout.setVisibility(View.GONE);
				listView.setPullRefreshEnable(true);
				// Fewer than 10 items marks the last page: with 10 then 4 items, items grows to 14
				// and load-more turns off.
				if(result.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				
				if(items == null){
					// The first batch becomes items itself, and later pages are added to that same
					// list.
					items = result;
				}else{
					items.addAll(result);
				}
				refreshAdapter();
			}
		}
	}
	
	private void stopLoading(){
		// Ends both the refresh and load-more indicators, whichever one started the request.
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
