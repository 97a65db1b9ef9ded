/*
 * Shows the user's property-fee orders as a pull-to-refresh list, fetched one page per request and
 * keyed by the page counter. onActivityCreated sets up the list and fetches page 1. onRefresh
 * resets the counter to 1, and onLoadMore advances it before calling loadList again. Every reply
 * goes through ExpensesListRequest, which either replaces or extends the entities list shared with
 * the adapter, and uses the page size to decide whether further pages may be pulled. Tapping a row
 * opens the detail screen with that row's order number.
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
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ProExpensesEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.PropertyExpensesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MinePropertyExpensesListFragment extends BaseFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private XListView listView;
	private PropertyExpensesAdapter adapter;
	private LinearLayout noDataLayout;
	/**
	 * Rows loaded so far across pages; null until the first successful page, and handed to the
	 * adapter by updateAdapter.
	 */
	private List entities;
	/**
	 * Page number sent with each request; starts at 1 and is reset to 1 by a refresh.
	 */
	private int page=1;
	
	public MinePropertyExpensesListFragment(){
		
	}
	
	public MinePropertyExpensesListFragment(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_property_expenseslist_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.mine_expenses_txt);
		initTitleBar();
		initViews();
		bindListeners();
		loadList(true,true);
	}
	
	private void initViews(){
		View v = getView();
		noDataLayout=(LinearLayout) v.findViewById(R.id.mine_expenses_layout_no_data);
		adapter=new PropertyExpensesAdapter(activity);
		listView=(XListView)v.findViewById(R.id.mine_expenses_list_view);
		listView.setAdapter(adapter);
		// Load-more stays off until a reply shows a full page.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}
	
	private void bindListeners(){
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(activity, MinePropertyExpensesDetailActivity.class);
		// The row's order number sits in the entity's type slot and is read back by the detail
		// fragment under order_num; entities is indexed by the adapter id, not by position.
		intent.putExtra("order_num", ((ProExpensesEntity)entities.get((int)id)).getType());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		page=1;
		loadList(false,true);
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request, so the next page is asked for, for example page 2 right
		// after the first load.
		page++;
		loadList(false,false);
	}
	
	/**
	 * Neither argument is passed to the request; the page field alone selects what is fetched.
	 */
	private void loadList(boolean isLoadImage,boolean isRefresh){
		Map<String,String> params=new HashMap<String,String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("page", page+"");
		
		ExpensesListRequest request=new ExpensesListRequest(activity, getResources().getString(R.string.please_wait_a_latter), true, false);
		request.request("https://community.example/app/index.php?s=/Jmobile/MyFee/myHouseFeeList", params);
	}
	
	private class ExpensesListRequest extends NetworkTask{
		boolean isRefresh;

		public ExpensesListRequest(Activity activity, String msg,
				boolean isShowProgress, boolean isFinish) {
			super(activity, msg, isShowProgress, isFinish);
		}
		
		/**
		 * Reads only the six summary fields per row; a missing key in any row drops the whole
		 * page, records an error and returns null.
		 */
		public List parseList(JSONObject json){
			List list=null;
			
			try {
				JSONArray array = json.getJSONArray("data");
				list=new ArrayList();
				ProExpensesEntity entity;
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					entity =new ProExpensesEntity();
					entity.setTitle(obj.getString("utility_bill_pay_type"));
					entity.setAmount(obj.getString("utility_bills_start_time"));
					entity.setDate(obj.getString("utility_bills_end_time"));
					entity.setType(obj.getString("order_number"));
					entity.setUnit(obj.getString("utility_bills_create_time"));
					entity.setCount(obj.getString("order_status"));
					
					
					list.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				this.error=new VolleyError("JSON解析错误");
				return null;
			}
			
			return list;
		}
		
		public void onListLoaded(List list){
			finishLoading();
			
			// On page 1 the old rows are cleared first, so a refresh replaces the list; replies
			// for later pages are appended instead.
			if(this.isRefresh||page==1){
				adapter.clear();
				entities=null;
			}
			
			if(this.error==null&&list!=null){				
				noDataLayout.setVisibility(View.GONE);
				/**
				 * 若无后页，则禁用浮动加载
				 */
				if(list.size()<10) listView.setPullLoadEnable(false);
				else listView.setPullLoadEnable(true);
				
				// The first page's list becomes entities itself, so later pages grow that same
				// list before setList is called again.
				if(entities==null) entities=list;
				else entities.addAll(list);
				updateAdapter();
			}
		}
		
		@Override
		public Object parseResponse(JSONObject json) {
			return parseList(json);
		}

		@Override
		public void onResponse(Object o) {
			onListLoaded((List)o);
		}

		@Override
		public void onError(VolleyError error) {
			finishLoading();
			// Any failure turns load-more off, so no further page can be pulled until a later
			// successful reply turns it back on.
			listView.setPullLoadEnable(false);
			// The no-data view appears only when nothing has been loaded yet; refresh stays on so
			// the user can retry.
			if(entities==null||entities.size()<1){				
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(true);
			}
		}
	}
	
	private void updateAdapter(){
		adapter.setList(entities);
	}
	
	private void finishLoading(){
		// Both indicators are stopped, whichever kind of load just ended.
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
