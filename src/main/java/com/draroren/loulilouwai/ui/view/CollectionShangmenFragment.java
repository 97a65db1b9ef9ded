/*
 * Shows the user's collected door-to-door service entries in a pull-to-refresh list that can be
 * filtered by service type. Activity setup fetches the type list and the first page. The type
 * grid, the refresh and load-more gestures and the no-data view each reset or advance the shared
 * page counter and shangmenId filter, then call loadData. ShangmenListTask parses each page, and
 * showList either replaces or appends to the items list the adapter draws from, while TypeListTask
 * fills types and the grid adapter. The status bar opens the grid and remembers the current
 * filter, so closing the grid without a choice puts that filter back.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CollectionShangmenEntity;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.CollectionShangmenAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeFilterAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CollectionShangmenFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener{

	private XListView listView;
	
	private LinearLayout noDataLayout;
	
	TextView statusText;
	
	RelativeLayout typeLayout;
	private RelativeLayout statusLayout;

	private GridForScroll typeGrid;

	private CollectionShangmenAdapter listAdapter;
	
	/**
	 * 1-based page number sent with each list request. It is set to 1 before any reload and raised
	 * only by load-more, and showList treats page 1 as the signal to replace rather than append
	 * rows.
	 */
	private int page = 1;
	
	boolean clearOnLoad;
	
	/**
	 * Rows currently shown. It is null until the first successful page, then holds that page's
	 * list itself, with later pages added to it; onItemClick reads entries from here.
	 */
	private List items;

	private TypeFilterAdapter typeAdapter;

	/**
	 * Type entries for the grid, with the "全部" entry inserted at index 0 by showTypes. It stays
	 * null if the type request fails, and then a status-bar tap shows a toast instead of the grid.
	 */
	List types;
	
	/**
	 * Type id sent as shangmen_id. "0" means all types, and it is blank while the type grid is
	 * open, because opening the grid calls resetTypeFilter.
	 */
	String shangmenId = "0";
	/**
	 * Label remembered when the grid opens. It marks the checked grid cell and is put back on the
	 * status text when the grid closes.
	 */
	private String selectedTypeName = "";
	/**
	 * Filter id saved when the grid opens and restored when the grid is closed without a choice.
	 */
	private String selectedShangmenId;
	
	public CollectionShangmenFragment() {
	}
	
	public CollectionShangmenFragment(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.mine_collection_shangmen_layout,null);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("上门");
		setLeftBtnVisible();

		// initViews must run before loadTypes and loadData, because their callbacks write to the
		// adapters and views it looks up.
		initViews();
		loadTypes();
		bindListeners();
		loadData(true, true);
	}

	public void initViews(){
		View v = getView();
		noDataLayout = (LinearLayout)v.findViewById(R.id.mine_collection_shangmen_no_data);
		listView = (XListView)v.findViewById(R.id.mine_collection_shangmen_view);
		statusLayout = (RelativeLayout)v.findViewById(R.id.collection_shangmen_status_layout);
		statusText = (TextView)v.findViewById(R.id.collection_shangmen_status_layout_tet);
		listAdapter = new CollectionShangmenAdapter(activity);
		listView.setAdapter(listAdapter);
		
		typeLayout = (RelativeLayout) v.findViewById(R.id.collection_type_grid_layout);
		typeGrid = (GridForScroll) v.findViewById(R.id.collection_type_grid_layout_grid);
		
		 typeAdapter = new TypeFilterAdapter(getActivity());
		 typeGrid.setAdapter(typeAdapter);
	}
	
	public void bindListeners(){
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		statusLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);
		typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the "全部" entry, so the filter becomes "0", which matches that
				// entry's own id. Other positions use the entry's id; position 2, for example,
				// sends the id of the second type from the server.
				if(position == 0){
					shangmenId = "0";
				}else{
					shangmenId = ((TypeEntity) types.get(position)).getId();
				}
				selectedTypeName = ((TypeEntity) types.get(position)).getName();
				// The bar shows the chosen type, which closing the grid later puts back.
				statusText.setText(selectedTypeName);
				statusText.setTextColor(getResources().getColor(R.color.tab_text_checked));
				typeLayout.setVisibility(View.GONE);
				// A new filter starts from the first page, and loadData(true, true) then replaces
				// the list rather than appending to it.
				page = 1;
				typeAdapter.check(selectedTypeName);
				typeAdapter.notifyDataSetChanged();
				loadData(true, true);
				
			}
		});
	}
	 @Override
	    public void onRefresh() {
	        page = 1;
	        loadData(false,true);
	    }

	    @Override
	    public void onLoadMore() {
	        page += 1;
	        loadData(false,false);
	    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used as the index into items. Entries with is_del "1" only show a toast;
		// any other entry opens a web page for the service built from its shangmen_id, the city,
		// the user id and the token.
		if(!("1".equals(((CollectionShangmenEntity)items.get((int)id)).getIsDel()))){
			Intent i = new Intent(activity,WebViewActivity.class);
			String url  = "https://service.example/app/index.php?s=/Jmobile/VisitService/detail/id/"+((CollectionShangmenEntity)items.get((int)id)).getShangmenId()
					+"/city_id/"+GlobalConstants.cityId+"/user_id/"+loadUserEntity(activity).getUserId()+"/token/"+GlobalConstants.token;
			i.putExtra("title", "上门详情");
			i.putExtra("flag", "share");
			i.putExtra("url", url);
			i.putExtra("name", ((CollectionShangmenEntity)items.get((int)id)).getTitle());
			i.putExtra("summary", ((CollectionShangmenEntity)items.get((int)id)).getSummary());
	
			startActivity(i);
		}else{
			showToast("该上门服务已删除", activity);
		}
	}
	
	 /**
	  * Builds the list request for the current page and filter, and isRefresh is passed as the
	  * task's cancelable argument. The user id is sent under both user_uid and user_id.
	  */
	 private void loadData(boolean isRefresh,boolean clearOnLoad) {
		 Map<String, String> map = new HashMap<String, String>();
		  map.put("user_uid", loadUserEntity(activity).getUserId());
		  map.put("user_id", loadUserEntity(activity).getUserId());
		  map.put("page", page+"");
		  map.put("shangmen_id", shangmenId);
			ShangmenListTask task = new ShangmenListTask(activity,
				getResources().getString(R.string.please_wait_a_latter), true, isRefresh);
			task.request("https://service.example/app/index.php?s=/Jmobile/Shangmen/lists", map);
	}
	
	 private void updateAdapter() {
	        listAdapter.setList(items);
	 }
	 
	 @Override
		public void onClick(View v) {
			super.onClick(v);
			switch(v.getId()){
			case R.id.collection_shangmen_status_layout:
				// A second tap on the status bar closes the open type grid as a tap around it does,
				// which puts the type id and label back.
				if (typeLayout.getVisibility() == View.VISIBLE) {
					typeLayout.performClick();
				} else if (types == null || types.size() < 1) {
					showToast("亲，暂无类别~~", activity);
				} else {
					// Save the shown label and id first, because resetTypeFilter overwrites both
					// before the grid appears.
					selectedTypeName = statusText.getText().toString();
					selectedShangmenId = shangmenId;
					resetTypeFilter();
					typeLayout.setVisibility(View.GONE);
					// Marks the remembered type as checked, so the grid opens on the current
					// choice.
					typeAdapter.check(selectedTypeName);
					typeAdapter.notifyDataSetChanged();
					typeLayout.setVisibility(View.VISIBLE);
				}
				break;
			// Tapping the area around the grid closes it. The type id is put back, and the label
			// is restored unless the remembered name is the placeholder text itself.
			case R.id.collection_type_grid_layout:
				typeLayout.setVisibility(View.GONE);
				resetTypeFilter();
				// Puts back the id that was saved when the grid opened.
				shangmenId = selectedShangmenId;
				if (!"按类别筛选".equals(selectedTypeName)) {
					statusText.setText(selectedTypeName);
					statusText.setTextColor(getResources().getColor(R.color.tab_text_checked));
				}
				break;
			// The no-data view shows only after a failure; a tap on it loads the first page again.
			case R.id.mine_collection_shangmen_no_data:
				page = 1;
				loadData(true, true);
				break;
			}
		}
		/**
		 * Blanks the filter id and shows the black placeholder text. The caller decides whether to
		 * put the saved id and label back.
		 */
		private void resetTypeFilter() {
			shangmenId = "";
			statusText.setText("按类别筛选");
			statusText.setTextColor(getResources().getColor(R.color.black));
		}
		/**
		 * Ends both the pull-to-refresh and the load-more indicators, whichever gesture started
		 * the request.
		 */
		private void stopRefresh() {

	        listView.stopRefresh();
	        listView.stopLoadMore();
	    }
	 
	 private void loadTypes() {
		HashMap<String, String> map = new HashMap<String, String>();
		TypeListTask typeListTask = new TypeListTask(activity,getResources().getString(R.string.please_wait_a_latter), true, false);
		typeListTask.request("https://service.example/app/index.php?s=/Jmobile/ShangmenType/lists",map);

	}
		  //网络加载---》所有类表
		 private class TypeListTask extends NetworkTask{

				public TypeListTask(Activity activity, String progressMessage,
						boolean showProgress, boolean cancelable) {
					super(activity, progressMessage, showProgress, cancelable);
				}

				/**
				 * A failed type request leaves types unchanged, so the grid stays empty.
				 */
				@Override
				public void onError(VolleyError volleyError) {
					
				}
				

				@Override
				public Object parseResponse(JSONObject r) {
					return parseTypes(r);
				}

				@Override
				public void onResult(Object result) {
					showTypes((List)result);
				}
				/**
				 * Maps each element of "data" to a TypeEntity. A JSON error stops the loop and
				 * returns the entries read so far, so the result is never null.
				 */
				public List parseTypes(JSONObject r) {
					List list = new ArrayList();
					try {
						JSONArray jsonArray = r.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonArrayObject = jsonArray
									.getJSONObject(i);
							TypeEntity entity = new TypeEntity();
							entity.setId(jsonArrayObject.getString("id"));
							entity.setName(jsonArrayObject.getString("name"));
							entity.setImage(jsonArrayObject.getString("image"));
							entity.setUrl(jsonArrayObject.getString("url"));
							entity.setIsRemote(jsonArrayObject.getString("is_remote"));
							list.add(entity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return list;
				}

				public void showTypes(List items) {
					if (items != null) {
						types = items;
						// "全部" (all types) is always the first entry
						TypeEntity all = new TypeEntity();
						all.setId("0");
						all.setName("全部");
						types.add(0, all);
						typeAdapter.setList(types);
					}
				}
			}
		 
		 private class ShangmenListTask extends NetworkTask{

				public ShangmenListTask(Activity activity, String progressMessage,
						boolean showProgress, boolean cancelable) {
					super(activity, progressMessage, showProgress, cancelable);
				}

				/**
				 * Any failure turns off load-more. Only on the first page is the list swapped for
				 * the no-data view, whose tap reloads page 1; a failed later page keeps the rows
				 * already shown.
				 */
				@Override
				public void onError(VolleyError volleyError) {
					listView.setPullLoadEnable(false);
					 if (page == 1) {
					        listView.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
					        listView.setPullRefreshEnable(false);
					 }
				}
				

				@Override
				public Object parseResponse(JSONObject r) {
					return parseShangmen(r);
				}

				@Override
				public void onResult(Object result) {
					showList((List)result);
				}
				/**
				 * Unlike parseTypes, a JSON error here returns null and sets the task's error.
				 * showList checks that error and shows the no-data view.
				 */
				public List parseShangmen(JSONObject r) {
					try {
						JSONArray jsonArray = r.getJSONArray("data");
						List list = new ArrayList();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonArrayObject = jsonArray
									.getJSONObject(i);
							CollectionShangmenEntity entity = new CollectionShangmenEntity();
							entity.setId(jsonArrayObject.getString("id"));
							entity.setShangmenId(jsonArrayObject.getString("shangmen_id"));
							entity.setImage(jsonArrayObject.getString("image"));
							entity.setTitle(jsonArrayObject.getString("title"));
							entity.setSummary(jsonArrayObject.getString("summary"));
							entity.setPrice(jsonArrayObject.getString("price"));
							entity.setType(jsonArrayObject.getString("type"));
							entity.setTel(jsonArrayObject.getString("tel"));
							entity.setIsDel(jsonArrayObject.getString("is_del"));
							list.add(entity);
						}
						
						return list;
					} catch (JSONException e) {
						e.printStackTrace();
						error = new VolleyError("JSON解析错误");
					}
					return null;
				}

				public void showList(List items) {

					 stopRefresh();
					 
					   // Page 1 replaces the shown rows. Later pages keep them, so the new rows
					   // are appended.
					   if (clearOnLoad || page == 1) {
					        listAdapter.clear();
					        CollectionShangmenFragment.this.items = null;
					   }

					   if (error != null) {
						   listView.setPullLoadEnable(false);
					        listView.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
					        listView.setPullRefreshEnable(false);
					    } else if (items != null) {
					        Log.i("result", "result" + items.size());
							noDataLayout.setVisibility(View.GONE);
					        listView.setVisibility(View.VISIBLE);
					        listView.setPullRefreshEnable(true);

					        // A page with fewer than ten rows is taken as the last. For example, a
					        // first page of 10 rows turns load-more on; if page 2 returns 3,
					        // load-more goes off with 13 rows shown.
					        if (items.size() < 10) {
					            listView.setPullLoadEnable(false);
					        } else {
					            listView.setPullLoadEnable(true);
					        }

					        // The first page's list becomes items itself, and later pages are
					        // added into that same list.
					        if (CollectionShangmenFragment.this.items == null) {
					        	CollectionShangmenFragment.this.items = items;
					        } else {
					        	CollectionShangmenFragment.this.items.addAll(items);
					        }

					        updateAdapter();
					    } else {
					        listView.setPullLoadEnable(false);
					    }
				}
		      
			}
}
