/*
 * Shows the logged-in user's blacklist in a pull-to-refresh list that is filled from a server
 * request carrying the user's id. onActivityCreated binds the views, sets the listeners, starts
 * the first load and registers a broadcast receiver, which onDestroy unregisters. Pull-to-refresh,
 * a tap on the no-data layout, the broadcast and the adapter's refresh() callback all reset page
 * to 1 and reload with clearing. The inner request class turns the reply's "data" array into
 * users, then fills the adapter on success or swaps in the no-data layout on failure.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.BlacklistAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed for the constructor that takes the host activity; the
 * no-argument constructor does not set hostActivity here.
 */
@SuppressLint("ValidFragment")
public class BlackListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.XListViewListener,
		BlacklistAdapter.RefreshListener {
	private LinearLayout noDataLayout;
	private XListView listView;
	private BlacklistAdapter adapter;
	/**
	 * Rows handed to the adapter; null means nothing is kept since the last clear, so the next
	 * result replaces rather than appends.
	 */
	private List<UserEntity> users;
	/**
	 * Every reload path sets this to 1 and only onLoadMore raises it; onSuccess treats page 1 like
	 * a clearing request.
	 */
	private int page = 1;

	public BlackListFragment() {
		super();
	}

	public BlackListFragment(Activity hostActivity) {
		super();
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.blacklist_layout, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("我的黑名单");
		setLeftBtnVisible();
		bindViews();
		setClickListeners();
		loadBlacklist(true, true);
		IntentFilter intentFilter = new IntentFilter("app.broadcast.action");
		// The receiver is registered on the host activity, so onDestroy must unregister it from
		// that same activity.
		hostActivity.registerReceiver(refreshReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
		// so this relies on onActivityCreated having run.
		hostActivity.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	private void bindViews() {
		View v = getView();
		noDataLayout = (LinearLayout) v.findViewById(R.id.blacklist_layout_no_data);
		adapter = new BlacklistAdapter(hostActivity);
		adapter.setBlackListListener(this);
		listView = (XListView) v.findViewById(R.id.blacklist_layout_xlv);
		listView.setAdapter(adapter);
		// Only pull-to-refresh starts enabled; onSuccess and onFailed both keep pull-to-load off.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	private void setClickListeners() {
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		// The no-data layout shows only after a failure; a tap on it loads the first page again.
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				loadBlacklist(true, true);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadBlacklist(false, true);
	}

	@Override
	public void onLoadMore() {
		// Keeps existing rows (clear is false), so unless page is 1 onSuccess appends the result.
		page++;
		loadBlacklist(false, false);
	}

	/**
	 * The clear flag is stored on the request itself, so each reply knows whether its own call
	 * asked to drop the old rows.
	 */
	private void loadBlacklist(boolean isShowBg, boolean clear) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		String text = getResources().getString(R.string.please_wait_a_latter);
		UserListRequest request = new UserListRequest(hostActivity, text, true,
				isShowBg);
		request.clearExisting = clear;
		request.getJsonObjectRequestLQPost(
				"https://app.example/sns/index.php/Jmobile/index/blacklist", params);
	}

	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			page = 1;
			loadBlacklist(true, true);
		}
	};

	private class UserListRequest extends
			ApiRequest<List<UserEntity>> {
		boolean clearExisting;

		public UserListRequest(Activity hostActivity, String loadText,
				boolean isFailedExit, boolean isDefaultBg) {
			super(hostActivity, loadText, isFailedExit, isDefaultBg);
		}

		@Override
		public List<UserEntity> parJson(JSONObject jsonObj) {
			List<UserEntity> userList = new ArrayList<UserEntity>();
			try {
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					UserEntity user = new UserEntity();
					user.setId(object.getString("id"));
					user.setAddTime(object.getString("add_time"));
					user.setUserName(object.getString("username"));
					user.setImage(object.getString("image"));
					userList.add(user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return userList;
		}

		@Override
		public void onSuccess(List<UserEntity> result) {
			// Undoes what onFailed turned off: list visibility and pull-to-refresh.
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			listView.setPullRefreshEnable(true);
			stopLoading();
			if (clearExisting || page == 1) {
				adapter.clear();
				// Nulling users makes the next step assign the new result instead of appending to
				// stale rows.
				users = null;
			}
			if (result != null) {
				listView.setPullLoadEnable(false);
				if (users == null) {
					// users becomes the very list parJson built, so a later addAll appends into
					// it.
					users = result;
				} else {
					users.addAll(result);
				}
				showUsers();
			}
		}

		/**
		 * After a failure the list is hidden and pull-to-refresh is off. A tap on the no-data
		 * layout, the broadcast or refresh() reloads it then, and a reply turns both back on.
		 */
		@Override
		public void onFailed(VolleyError arg0) {
			listView.setVisibility(View.GONE);
			listView.setPullLoadEnable(false);
			noDataLayout.setVisibility(View.VISIBLE);
			listView.setPullRefreshEnable(false);
		}
	}

	@Override
	public void refresh() {
		page = 1;
		loadBlacklist(false, true);
	}

	private void showUsers() {
		adapter.setList(users);
	}

	private void stopLoading() {
		// Both animations are stopped because either the header or the footer may have started the
		// request.
		listView.stopLoadMore();
		listView.stopRefresh();
	}
}
