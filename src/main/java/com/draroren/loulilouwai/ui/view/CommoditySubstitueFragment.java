/*
 * Shows a paged, pull-to-refresh list of goods offered for exchange. A publish button opens a form
 * for logged-in users, and tapping a row opens that item's exchange detail by id. Loads run at
 * activity setup, on every resume, on refresh and on load-more. Each task carries a clearOnLoad
 * flag, and showItems either replaces or appends to items, which both the adapter and onItemClick
 * read.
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
import com.draroren.loulilouwai.core.entity.CommodityEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.CommodityListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CommoditySubstitueFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

	private XListView listView;
	private CommodityListAdapter adapter;
	private int page = 1;
	/**
	 * Rows shown so far. It is null before the first load and after a clearing load, and entries
	 * keep server order so onItemClick can index them.
	 */
	public List items;
	private LinearLayout noDataLayout;
	
	public CommoditySubstitueFragment() {
	}
	
	public CommoditySubstitueFragment(Activity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.commodity_substitue_list, null);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("生活品置换");
		setLeftBtnVisible();
		setRightButtonText("发布");
		setRightBtnVisible();
		initViews();
		bindListeners();
		
		loadItems(true, true);
	}
	
	@Override
	public void onRightClick() {
		// checkLogin decides whether the publish screen opens.
		if(checkLogin()){
			Intent intent = new Intent(activity, CreatLivingGoodsActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the first page each time the fragment resumes, so an item published on another
		// screen shows on return. On the first show this runs after the load started in
		// onActivityCreated.
		page = 1;
		loadItems(false, true);
	}
	
	private void initViews() {
		View v = this.getView();
		noDataLayout = (LinearLayout)v.findViewById(R.id.commodity_substitue_list_layout_no_data);
		listView = (XListView) v.findViewById(R.id.commodity_substitue_list_view);
		adapter = new CommodityListAdapter(activity);
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, ReplacementLivingGoodsActivity.class);
		// The clicked position is shifted down by one to index items, so position 1 opens the
		// first item. Its commodities_exchange_id is passed as "id".
		LogUtils.debug("------"+((CommodityEntity)items.get(position-1)).getExchangeId());
		intent.putExtra("id", ((CommodityEntity)items.get(position-1)).getExchangeId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadItems(false, true);
	}

	@Override
	public void onLoadMore() {
		page++;
		loadItems(false, false);
	}
	
	private void updateAdapter() {
        adapter.setList(items);
	}

	private void loadItems(boolean isRefresh, boolean clearOnLoad) {
		Map<String, String> map = new HashMap<String, String>();
		// Only the page number is sent, and isRefresh becomes the task's cancelable argument.
		map.put("page", ""+page);
		CommoditySubstitueListTask task = new CommoditySubstitueListTask(activity,
				getResources().getString(R.string.please_wait_a_latter), true, isRefresh);
		task.clearOnLoad = clearOnLoad;
		task.request("https://service.example/app/index.php?s=/Jmobile/Shpzh/lists", map);
		LogUtils.debug("https://service.example/app/index.php?s=/Jmobile/Shpzh/lists"+"/json/"+map.toString());
	}

	private  class CommoditySubstitueListTask extends NetworkTask{

		boolean clearOnLoad;
		
		public CommoditySubstitueListTask(Activity activity, String progressMessage,
				boolean showProgress, boolean cancelable) {
			super(activity, progressMessage, showProgress, cancelable);
		}

		/**
		 * Any failure ends the gestures and turns off load-more. With no rows yet, the no-data
		 * view shows and pull-refresh is turned off.
		 */
		@Override
		public void onError(VolleyError volleyError) {
			stopRefresh();
			listView.setPullLoadEnable(false);
			if (items == null || items.size() < 1) {
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(false);
			}
		}

		@Override
		public Object parseResponse(JSONObject r) {
			return parseCommodities(r);
		}

		@Override
		public void onResult(Object result) {
			showItems((List)result);
		}
		
		public void showItems(List items) {
			stopRefresh();
			// Here only clearOnLoad clears the rows. Refresh and resume pass true and load-more
			// passes false, so a reload replaces the rows and later pages append.
			if (clearOnLoad) {
				adapter.clear();
				CommoditySubstitueFragment.this.items = null;
			}

			if (items != null) {
				noDataLayout.setVisibility(View.GONE);
				listView.setPullRefreshEnable(true);
				// Fewer than ten rows marks the last page. For example, 10 rows keep load-more on,
				// and a next page of 6 turns it off with 16 rows shown.
				if (items.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}

				if (CommoditySubstitueFragment.this.items == null) {
					CommoditySubstitueFragment.this.items = items;
				} else {
					CommoditySubstitueFragment.this.items.addAll(items);
				}

				updateAdapter();
			} else {
				listView.setPullLoadEnable(false);
			}
		}
		
		/**
		 * A JSON error stops the loop and returns the entries read so far, so showItems always
		 * gets a list, possibly empty.
		 */
		public List parseCommodities(JSONObject r) {
			List list = new ArrayList();
			try {
				JSONArray jsonArray = r.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonArrayObject = jsonArray.getJSONObject(i);
					CommodityEntity commodity = new CommodityEntity();
					commodity.setCreateTime(jsonArrayObject.getString("commodities_exchange_create_time"));
					commodity.setNormalPrice(jsonArrayObject.getString("normal_price"));
					commodity.setExchangeId(jsonArrayObject.getString("commodities_exchange_id"));
					commodity.setName(jsonArrayObject.getString("commodities_name"));
					commodity.setExchangePrice(jsonArrayObject.getString("commodities_extchange_price"));
					commodity.setPublishName(jsonArrayObject.getString("publish_name"));
					commodity.setTitle(jsonArrayObject.getString("commodities_exchange_title"));
					commodity.setSummary(jsonArrayObject.getString("commodities_exchange_summary"));
					commodity.setSomeNew(jsonArrayObject.getString("some_new"));
					commodity.setStatus(jsonArrayObject.getString("commodities_exchange_status"));
					commodity.setImageId(jsonArrayObject.getString("image_id"));
					commodity.setImageUrl(jsonArrayObject.getString("image_url"));
					list.add(commodity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}

	}
	
	private void stopRefresh() {
		listView.stopRefresh();
        listView.stopLoadMore();
	}
}
