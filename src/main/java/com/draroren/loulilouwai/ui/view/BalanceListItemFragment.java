/*
 * Shows one pageable list of balance records, filtered by the status code taken from its "type"
 * argument. onResume and pull-to-refresh reset to page 1, and load-more increments the page. Each
 * load posts a BalanceListRequest, whose parsed rows showList either puts in place of entities or
 * appends to it before passing them to the adapter. Tapping a row opens BalanceDetailActivity with
 * that row's id and pay type.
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
import com.draroren.loulilouwai.core.entity.BalanceEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.BalanceListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BalanceListItemFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener{
	
	/**
	 * Page number sent to the server. When it is 1, showList rebuilds the list from scratch.
	 */
	private int page = 1;
	private XListView listView;
	private BalanceListAdapter adapter;
	/**
	 * Status filter sent as "status": "0" for all, "1" for income and "2" for expense, as set by
	 * readType.
	 */
	private String typeCode = "0";
	private String typeName;
	
	/**
	 * Rows currently listed, in adapter order; onItemClick indexes into it by row id.
	 */
	public List entities;
	
	private LinearLayout noDataLayout;
	
	public BalanceListItemFragment() {
	}
	
	public BalanceListItemFragment(Activity context) {
		activity = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_balance_list_fragment, null);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        setupListView();
        // Runs before onResume issues the first load, so the first request already carries the
        // right status.
        readType();
    }
	
	private void readType() {
		Bundle data = getArguments();
		// Without arguments, or with an unrecognized title, typeCode keeps its default "0".
		typeName = data!=null ? data.getString("type"):"";
		if("收入".equals(typeName)){
            typeCode = "1";
        }else if("支出".equals(typeName)){
            typeCode = "2";
        }else if("全部".equals(typeName)){
            typeCode = "0";
        }
	}
	
	private void initViews() {
		View view = getView();
		noDataLayout = (LinearLayout) view.findViewById(R.id.balance_no_data);
		listView = (XListView) view.findViewById(R.id.mine_balance_xlv);
		adapter = new BalanceListAdapter(activity);
		listView.setAdapter(adapter);
	}

	private void setupListView() {
		// Load-more starts off; showList switches it on only after a full page arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent i = new Intent(activity, BalanceDetailActivity.class);
		// The adapter's row id is used as the index into entities, so ids must equal positions in
		// that list.
		i.putExtra("id", ((BalanceEntity)entities.get((int)id)).getId());
		i.putExtra("payType", ((BalanceEntity)entities.get((int)id)).getPayType());
		startActivity(i);
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		loadData(false, true);
	}

	@Override
	public void onLoadMore() {
		// Advances the page before loading. Because page is no longer 1, showList appends the
		// result to entities.
		page++;
		loadData(false, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from page 1, replacing the current list.
		page = 1;
		loadData(false, true);
	}

	private void loadData(boolean displayLoading, boolean cancelRequest) {
		String url = "https://service.example/app/index.php?s=/Jmobile/Myincome/lists";
		Map<String,String> params = new HashMap<String, String>();
		params.put("user_uid", loadUserEntity(activity).getUserId());
		params.put("user_id", loadUserEntity(activity).getUserId());
		// page and status are sent as strings, and user_uid and user_id both hold the signed-in
		// user's id.
		params.put("page", "" + page);
		params.put("status", typeCode);
		
		new BalanceListRequest(activity, 
				this.getResources().getString(R.string.please_wait_a_latter), true, false).request(url, params);
	}
	
	private void refreshAdapter() {
		adapter.setList(entities);
	}
	
	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	private class BalanceListRequest extends NetworkTask {

		boolean refreshing;
		
		public BalanceListRequest(Activity context, String loadingTip,
				boolean displayLoading, boolean cancelRequest) {
			super(context, loadingTip, displayLoading, cancelRequest);
		}

		@Override
		public Object parseResponse(JSONObject response) {
			return parseList(response);
		}

		@Override
		public void onSuccess(Object data) {
			showList((List)data);
		}
		
		/**
		 * Parses the "data" array into entities. A single row missing any key aborts the whole
		 * page, setting error and returning null.
		 */
		public List parseList(JSONObject json) {
			List list = null;
			try {
				JSONArray jArray = json.getJSONArray("data");
				list = new ArrayList();
				for(int i=0;i<jArray.length();i++){
					JSONObject item = jArray.getJSONObject(i);
					BalanceEntity entity = new BalanceEntity();
					entity.setId(item.getString("id"));
					entity.setPayType(item.getString("pay_type"));
					entity.setBalance(item.getString("balance"));
					entity.setPrice(item.getString("price"));
					entity.setCreateTime(item.getString("create_time"));
					entity.setStatus(item.getString("status"));
					entity.setPayStatus(item.getString("pay_status"));
					list.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
				list = null;
			}
			return list;
		}
		
		public void showList(List data) {
			stopLoading();
			// On page 1 the old rows are dropped before the error check, so a failed first page
			// leaves the list empty.
			if(refreshing || page==1){
				adapter.clear();
				entities = null;
			}
			if(error != null) {
				return;
			} else {
				if(data == null) {
					return;
				} else {
					// Any non-null result hides the no-data view, even an empty array.
					noDataLayout.setVisibility(View.GONE);
					// Fewer than 10 rows marks the last page. For example, 7 rows turns load-more
					// off, while exactly 10 keeps it on and the next page may come back empty.
					if(data.size() < 10) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					// The first page's list object itself becomes entities, and later pages are
					// appended to it.
					if (null == entities) {
						entities = data;
					} else {
						entities.addAll(data);
					}
					refreshAdapter();
				}
			}
		}

		@Override
		public void onError(VolleyError error) {
			stopLoading();
			listView.setPullLoadEnable(false);
	        // The empty-data view is shown only when the first page fails; pull-to-refresh stays
	        // on, so the load can be retried.
	        if(page == 1){
	            noDataLayout.setVisibility(View.VISIBLE);
	            listView.setPullRefreshEnable(true);
	        }
		}
		
	}
	
}
