/*
 * Shows the people who signed up for one of the user's car-sharing posts, loading them from the
 * server page by page, and places a phone call to a person when their row is tapped.
 * onActivityCreated reads the post id from the host activity's "id" intent extra, sets up the
 * XListView and requests the first page. onRefresh sets page back to 1 and onLoadMore raises it
 * before each request. Each request uses a new JoinListTask: parseResponse turns the "data" array
 * into JoinCarpoolingEntity objects, and onSuccess passes them to showResult. showResult then
 * replaces or extends the shared entities list and hands it to the adapter.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.JoinCarpoolingEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.JoinCarpoolingAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class JoinCarpoolingFragment extends BaseFragment implements AdapterView.OnItemClickListener,XListView.XListViewListener {

	private LinearLayout noDataLayout;
	private XListView listView;
	private JoinCarpoolingAdapter adapter;
	/**
	 * Every row loaded so far, across all pages. It is null before the first successful load and
	 * again after a page-1 reset, and onItemClick reads from it.
	 */
	private List entities;
	/**
	 * Page number, counted from 1, sent as the "page" parameter. showResult also reads it to
	 * decide between replacing and appending rows.
	 */
	private int page=1;
	private String carSharingId;
	public JoinCarpoolingFragment(){}
	@SuppressLint("ValidFragment")
	public JoinCarpoolingFragment(Activity activity){
		// The activity is stored in the inherited field because the intent extra, the adapter, the
		// request dialog and the phone call all use it.
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.join_carpooling_list_layout, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("参与我的拼车报名列表");
		initTitleBar();
		// This must be read before loadData, which sends it as car_sharing_id.
		carSharingId = activity.getIntent().getStringExtra("id");
		initViews();
		bindListeners();
		loadData(true, true);
	}
	private void initViews(){
		View view = getView();
		noDataLayout = (LinearLayout) view.findViewById(R.id.join_carpooling_layout_no_data);
		adapter = new JoinCarpoolingAdapter(activity);
		listView = (XListView) view.findViewById(R.id.join_carpooling_layout_xv);
		listView.setAdapter(adapter);
		// Load-more starts off, and showResult turns it on only after a page that returned at
		// least 10 rows.
		listView.setPullLoadEnable(false);// 禁用加载更多
		listView.setPullRefreshEnable(true);// 启用下拉刷新
	}
	private void bindListeners(){
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is looked up in entities, which is the same list refreshAdapter gave the
		// adapter.
		JoinCarpoolingEntity entity = (JoinCarpoolingEntity) entities.get((int)id);
		callPhone(entity.getUserTel(), activity);
	}
	@Override
	public void onRefresh() {
		page = 1;
		loadData(false, true);
	}
	@Override
	public void onLoadMore() {
		page ++;
		loadData(false, false);
	}
	
	private void loadData(boolean isRefresh,boolean isShowDailog){
		Map params = new HashMap();
		params.put("car_sharing_id", carSharingId);
		params.put("page", page+"");
		// The current user id comes from the stored user entity and is sent with the post id and
		// the page as strings.
		params.put("user_id", loadUserEntity(activity).getUserId());
		JoinListTask getListFromServerTask = new JoinListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, false);
		getListFromServerTask.request("https://app.example/app/index.php?s=/Jmobile/CarShare/showRegisterInfo",params);
		LogUtils.debug("https://app.example/app/index.php?s=/Jmobile/CarShare/showRegisterInfo" +"/json/"+ params.toString());
	}
	/**
	 * Subclass of NetworkTask that supplies the parsing and the success and error handling. It
	 * shares page, entities and the views with the fragment and checks the inherited lastError
	 * field.
	 */
	private class JoinListTask extends NetworkTask{
		boolean refresh;
		public JoinListTask(Activity activity, String dialogMessager,
				boolean refresh, boolean showDialog) {
			super(activity, dialogMessager, refresh, showDialog);
		}

		@Override
		public Object parseResponse(JSONObject response) {
			return parseList(response);
		}

		@Override
		public void onSuccess(Object result) {
			showResult((List) result);
		}
		/**
		 * Returns null and sets lastError when any field is missing or the data array is
		 * absent, so one bad item drops the whole page.
		 */
		public List parseList(JSONObject response){
			List result = null;
			try {
				JSONArray jsonArray = response.getJSONArray("data");
				result = new ArrayList();
				for(int i = 0; i< jsonArray.length(); i++){
					JSONObject object = jsonArray.getJSONObject(i);
					JoinCarpoolingEntity entity = new JoinCarpoolingEntity();
					entity.setCarSharingId(object.getString("car_sharing_id"));
					entity.setUserRealName(object.getString("user_real_name"));
					entity.setUserTel(object.getString("user_tel"));
					entity.setBuildingName(object.getString("building_name"));
					entity.setUnitName(object.getString("unit_name"));
					entity.setRoomName(object.getString("room_name"));
					result.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				result = null;
			}
			
			return result;
		}
		public void showResult(List result){
			stopLoading();
			noDataLayout.setVisibility(View.GONE);
			// A page-1 response replaces the rows loaded earlier, so a refresh does not add
			// duplicates on top of them.
			if(refresh || page==1){
				adapter.clear();
				entities = null;
			}
			if(lastError == null && result != null){
				// A page with fewer than 10 rows is treated as the last one. For example, 10 rows
				// on page 1 turn load-more on, and 4 rows on page 2 make 14 in total and turn it
				// off again.
				if(result.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				// After a reset, the first page's list becomes the backing list itself, and later
				// pages are appended to that same object.
				if (entities == null) {
					entities = result;
				} else {
					entities.addAll(result);
				}
				refreshAdapter();
			}
		}
		@Override
		public void onError(VolleyError error) {
			stopLoading();
			listView.setPullLoadEnable(false);
			// The empty view is shown only when nothing has loaded yet. Pull-to-refresh stays
			// on, so the user can retry from this screen.
			if(entities==null ||entities.size()<1){
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(true);
			}
		}
	}
	private void refreshAdapter(){
		adapter.setList(entities);
	}
	/**
	 * Both indicators are stopped, whichever gesture started the request.
	 */
	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
