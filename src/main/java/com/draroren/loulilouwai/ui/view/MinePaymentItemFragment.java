/*
 * Shows one tab of paged payment records for a single utility type. readArguments turns the "type"
 * label into a payType code, and requestList posts the user id, page and that code. ListRequest
 * parses the "data" array into PaymentListEntity objects, and showList merges them into items,
 * which the adapter displays and onItemClick reads. page is shared state: refresh sets it to 1,
 * load-more increments it before requesting, and showList treats page 1 as a fresh list.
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
import com.draroren.loulilouwai.core.entity.PaymentListEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.PaymentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费信息列表
 * @Title: MinePaymentItemFragment.java 
 */
@SuppressLint("ValidFragment")
public class MinePaymentItemFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	
	private LinearLayout noDataLayout;
	private XListView listView;
	private PaymentListAdapter adapter;
	/**
	 * Holds PaymentListEntity objects. It is null until the first successful page and is set back
	 * to null whenever page 1 is shown.
	 */
	private List items;
	/**
	 * One-based, and sent as a string in the "page" parameter.
	 */
	private int page=1;
	private String typeName;
	private String payType="1"; //1水费2电费3燃气费
	
	public MinePaymentItemFragment(){
		
	}
	
	public MinePaymentItemFragment(Activity s){
		this.activity=s;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root=inflater.inflate(R.layout.water_list_layout, null);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		readArguments();
		initViews();
		initListView();
		
		requestList(false, true);
	}
	
	private void readArguments(){
		Bundle aBundle=getArguments();
		
		// With no arguments the label is empty; any label other than the two below keeps payType
		// at "1".
		typeName=(aBundle!=null?aBundle.getString("type") : "");
		if("电费".equals(typeName)){
			payType="2";
		}else if("燃气费".equals(typeName)){
			payType="3";
		}
	}
	
	private void initViews(){
		View cv = getView();
		noDataLayout=(LinearLayout) cv.findViewById(R.id.water_list_layout_no_data);
		listView=(XListView) cv.findViewById(R.id.water_list_view);
		adapter=new PaymentListAdapter(activity);
		listView.setAdapter(adapter);
	}
	
	private void initListView(){
		
		// Load-more starts off and is switched on only after a page returns at least ten rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent aIntent=new Intent(activity,MinePaymentDetailActivity.class);
		// The row id arg3, not the position, indexes items. The entity's order id becomes the "id"
		// extra for the detail screen.
		PaymentListEntity entity=(PaymentListEntity) items.get((int) arg3);
		aIntent.putExtra("id", entity.getOrderId());
		startActivity(aIntent);
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestList(false,true);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so that the next page number is sent.
		page++;
		requestList(false,false);
	}
	
	private void requestList(boolean silient,boolean isRefresh){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", loadUserEntity(activity).getUserId());;
		map.put("page", ""+page);
		map.put("utilities_pay_type", payType);
		new ListRequest(activity,getResources().getString(R.string.please_wait_a_latter), true, false)
			.execute("https://service.example/app/index.php?s=/Jmobile/UtilitiesPayment/utilitiesPaymentList", map);
	}
	
	private class ListRequest extends NetworkTask{
		boolean isRefresh;
		public ListRequest(Activity activity, String tip, boolean doInterect, boolean addDevice) {
			super(activity, tip, doInterect, addDevice);
		}

		@Override
		public Object parseResult(JSONObject json) {
			return parseList(json);
		}

		@Override
		public void showResult(Object result) {
			showList((List) result);
		}

		/**
		 * An empty array yields an empty list. Any missing key or non-object element aborts the
		 * whole page: error is set and null is returned.
		 */
		public List parseList(JSONObject json) {
			JSONArray aJSONArray=null;
			List list = null;
			PaymentListEntity entity = null;
			
			try {
				aJSONArray=json.getJSONArray("data");
				JSONObject tempObj=null;
				entity=null;
				list=new ArrayList();
				for(int i=0;i<aJSONArray.length();i++){
					tempObj=aJSONArray.getJSONObject(i);
					entity=new PaymentListEntity();
					entity.setOrderId(tempObj.getString("id"));
					entity.setSubject(tempObj.getString("utilities_pay_type"));
					entity.setPayTime(tempObj.getString("pay_status"));
					entity.setPayType(tempObj.getString("payment_status"));
					entity.setStatus(tempObj.getString("create_time"));
					entity.setRemark(tempObj.getString("order_number"));
					entity.setAmount(tempObj.getString("payment_money"));
					entity.setTotal(tempObj.getString("pay_type"));
					entity.setPhone(tempObj.getString("meter_num"));
					list.add(entity);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				error=new VolleyError("JSON解析错误");
				list=null;
			}
			
			return list;
		}

		public void showList(List list) {
			stopRefreshing();
			// Clearing runs before the error check, so a failed page-1 response still empties the
			// list.
			if(isRefresh || page==1){
				adapter.clear();
				MinePaymentItemFragment.this.items=null;
			}
			if(error!=null || list==null) return;
			noDataLayout.setVisibility(View.GONE);
			// Assumes pages of ten rows. With 10 rows load-more is enabled; with 7 it is disabled,
			// and an empty page also disables it.
			if(list.size()<10){
				listView.setPullLoadEnable(false);
			}else{
				listView.setPullLoadEnable(true);
			}
			// The first page adopts the parsed list object itself, and later pages are appended to
			// it.
			if(MinePaymentItemFragment.this.items==null){
				MinePaymentItemFragment.this.items=list;
			}else{
				MinePaymentItemFragment.this.items.addAll(list);
			}
			refreshAdapter();
			
		}

		@Override
		public void onError(VolleyError error) {
			// Any failure stops both indicators and disables load-more. Only a failure on page 1
			// shows the empty layout.
			stopRefreshing();
			listView.setPullLoadEnable(false);
			// On the first page an error shows the empty layout; pull-to-refresh stays on so the
			// user can retry.
			if(page==1){
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(true);
			}
			
		}
		
	}
	
	private void refreshAdapter(){
		adapter.setList(items);
	}
	
	/**
	 * Stops both the header refresh and the footer load, since one path serves both kinds of
	 * request.
	 */
	private void stopRefreshing(){
		listView.stopRefresh();
		listView.stopLoadMore();
	}

}
