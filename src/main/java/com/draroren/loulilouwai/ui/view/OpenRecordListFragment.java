/*
 * Shows the signed-in user's door-opening records as a paged list with pull-to-refresh and
 * pull-to-load-more. After the activity is created, the list is bound and page 1 is requested.
 * Refresh and load-more both only change the shared page counter and then call loadRecords, which
 * posts the user id and page number to the record endpoint through DoorRecordCallback. The
 * callback parses the reply's "data" array into DoorEntity objects. It then replaces the
 * accumulated records when page is 1, or appends to them otherwise, and pushes the result to the
 * adapter. Because the callbacks read page to choose between replacing and appending, page must be
 * set before each request is sent.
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
import com.draroren.loulilouwai.core.entity.DoorEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.DoorRecordListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 用于开门记录
 * 
 */

@SuppressLint("ValidFragment")
public class OpenRecordListFragment extends BaseFragment implements AdapterView.OnItemClickListener, com.draroren.loulilouwai.ui.widget.XListView.XListViewListener{

	private XListView listView;
	private DoorRecordListAdapter adapter;
	/**
	 * One-based page counter shared with the callback: 1 means the reply replaces everything, and
	 * any higher value means the reply is appended.
	 */
	private int page = 1;
	/**
	 * Records accumulated across pages; null until the first non-null reply, and reset to null
	 * whenever page 1 succeeds.
	 */
	private List<DoorEntity> records;
	private LinearLayout noDataLayout;
	
	public OpenRecordListFragment() {
		super();
	}

	public OpenRecordListFragment(Activity activity) {
		super();
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.open_record_list_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("开门记录");
		setLeftBtnVisible();
		bindViews();
		loadRecords(true, true);
	}
	
	private void bindViews() {
		View view = getView();
		noDataLayout = (LinearLayout) view.findViewById(R.id.open_record_list_layout_no_data);
		listView = (XListView) view.findViewById(R.id.open_record_list_layout_xlv);
		adapter = new DoorRecordListAdapter(hostActivity);
		listView.setAdapter(adapter);
		// Load-more starts disabled; onSuccess turns it on only after a page that returns at least
		// ten records.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Resetting page before the request makes onSuccess clear the adapter and drop the old
		// records.
		loadRecords(false, true);
	}

	@Override
	public void onLoadMore() {
		page += 1;
		// The counter is advanced before the request, so the callback sees page greater than 1 and
		// appends.
		loadRecords(false, false);
	}
	
	private void loadRecords(boolean showLoader, boolean showMessageOnNil) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("user_id", loadUserEntity(hostActivity).getUserId());
		data.put("page", page+"");
		// The loader dialog is shown only for the initial load and the retry from the empty view;
		// refresh and load-more pass false and rely on the list's own header and footer.
		new DoorRecordCallback(hostActivity, 
							   getResources().getString(R.string.please_wait_a_latter), 
							   true, showLoader)
		        .getJsonObjectRequest("https://app.example/api/index.php?s=/Jmobile/Equipment/door_record_list", data);
	}

	private void showRecords() {
		// Only the current head of the combined list is flagged, and this runs after every merge,
		// so the flag always sits on element 0.
		if (records != null && records.size() > 0) records.get(0).setFirst(true);
		adapter.setList(records);
	}
	
	/**
	 * Both are stopped because either the refresh header or the load-more footer may be the one
	 * spinning.
	 */
	private void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}


	private class DoorRecordCallback extends ApiRequest<List<DoorEntity>> {

		/**
		 * clearOnSuccess 为true强制清除原有记录
		 */
		boolean clearOnSuccess;
		
		public DoorRecordCallback(Activity activity, String message, boolean cancelable, boolean showLoader) {
			super(activity, message, cancelable, showLoader);
		}

		@Override
		public List<DoorEntity> parJson(JSONObject json) {
			// A single missing or mistyped field in any element drops the whole page: the catch
			// returns null, and onSuccess then only disables load-more.
			List<DoorEntity> records = null;
			JSONObject obj;
			try {
				JSONArray array = json.getJSONArray("data");
				records = new ArrayList<DoorEntity>();
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					DoorEntity record = new DoorEntity();
					record.setId(obj.getString("id"));
					record.setEquipmentNum(obj.getString("equipment_num"));
					record.setDoorTime(obj.getString("door_time"));
					record.setDoorName(obj.getString("door_name"));
					records.add(record);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				records = null;
			}
			return records;
		}

		@Override
		public void onSuccess(List<DoorEntity> result) {
			stopLoading();
			// Example: a refresh sets page to 1, so the adapter is emptied and records nulled
			// before the new reply becomes the list; with page 2 this is skipped and the reply is
			// appended.
			if (clearOnSuccess || page == 1) {
				adapter.clear();
				records = null;
			}
			if (result != null) {
				noDataLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Example: a reply of 7 records disables load-more; a reply of 10 enables it for
				// the next page.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				if (records == null) {
					// The parsed list itself becomes the backing list, so later pages are added
					// into page 1's list object.
					records = result;
				} else {
					records.addAll(result);
				}
				showRecords();
			} else {
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			stopLoading();
			// Load-more is turned off on every failure, not only on the first page.
			listView.setPullLoadEnable(false);
			// Only a failed first page swaps in the empty view. Pull-to-refresh is also turned off
			// here; tapping the empty view brings the list back and loads the first page again.
			if (page == 1) {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(false);
				// Each failure on page 1 installs a fresh listener, replacing any earlier one on
				// the empty view.
				noDataLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noDataLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						listView.setPullRefreshEnable(true);
						page = 1;
						loadRecords(true, true);
					}
				});
			}
		}
		
	}
}
