/*
 * Shows the user's welfare entries as a paged, pull-to-refresh list. Nothing loads in
 * onActivityCreated; onResume resets to page 1 and requests each time the fragment resumes,
 * including the first display. WelfareListTask parses the data array into MineWelfareEntity rows,
 * and showList replaces the rows on page 1 and appends them afterwards. Tapping a row opens a
 * WebViewActivity on a detail URL built from the token, the user id and the row's stored id.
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
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineWelfareEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.WelfareListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的福利fragment
 */
@SuppressLint("ValidFragment")
public class MineWelfareFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

	private XListView listView;

	private WelfareListAdapter adapter;

	private LinearLayout noDataLayout;

	private int page = 1;

	/**
	 * Null after a page-1 reset until a successful page arrives; onItemClick indexes into it by
	 * row id.
	 */
	public List items;

	public MineWelfareFragment() {
		super();
	}

	public MineWelfareFragment(Activity context) {
		super();
		this.activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.mine_welfare_layout, null);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		setTitle("我的福利");
		initTitleBar();
		initViews();
		// No request is made here because onResume, which follows in the fragment lifecycle,
		// performs the first load.
		setupListView();
	}

	public void initViews() {
		View root = getView();
		noDataLayout = (LinearLayout) root
				.findViewById(R.id.mine_welfare_no_data);
		listView = (XListView) root.findViewById(R.id.mine_welfare_view);
		adapter = new WelfareListAdapter(activity);
		listView.setAdapter(adapter);
	}

	public void setupListView() {
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	@Override
	public void onRefresh() {
		page = 1;
		refreshData(false, true);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so showList appends the response rather than
		// replacing the rows.
		page++;
		refreshData(false, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, WebViewActivity.class);

		// partake_id comes from getTitle, which parseList fills from the JSON id. A token abc,
		// user 7 and id 42 give .../token/abc/user_id/7/partake_id/42.
		String url = "https://api.example/app/index.php?s=/Jmobile/MyActivityDetail/index/token/"
				+ GlobalConstants.token + "/user_id/" + loadUserEntity(activity).getUserId() + "/partake_id/"
				+ ((MineWelfareEntity) items.get((int) id)).getTitle();
		intent.putExtra("title", "福利详情");
		intent.putExtra("url", url);

		startActivity(intent);

	}

	/**
	 * Both flags are ignored; requestList always builds a task that shows the dialog and does not
	 * block the UI.
	 */
	private void refreshData(boolean shouldBlockUi, boolean isRefresh) {
		requestList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, starting again from page 1.
		page = 1;
		refreshData(true, true);
	}

	private void refreshAdapter() {
		adapter.setList(items);
	}

	private void requestList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("page", page + "");

		new WelfareListTask(activity,
				getResources().getString(R.string.please_wait_a_latter), true,
				false).request("https://api.example/app/index.php?s=/Jmobile/MyActivity/lists", params);
	}

	private class WelfareListTask extends NetworkTask {
		boolean refresh;

		public WelfareListTask(Activity context, String dialogMsg,
				boolean isShowDialog, boolean isBlockUi) {
			super(context, dialogMsg, isShowDialog, isBlockUi);
		}

		@Override
		public Object parseResponse(JSONObject json) {
			return parseList(json);
		}

		@Override
		public void onSuccess(Object result) {
			List list = (List) result;
			showList(list);
		}

		/**
		 * Keys go into the setters written beside them: id into title, image into status, title
		 * into content, price into amount, status into url, total_num into time, create_time into
		 * type and is_receive into icon. Any missing key discards the page, sets error and returns
		 * null.
		 */
		public List parseList(JSONObject json) {
			List result = null;
			try {
				JSONArray jsonArr = json.getJSONArray("data");

				result = new ArrayList<>();

				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jo = jsonArr.getJSONObject(i);
					MineWelfareEntity item = new MineWelfareEntity();
					item.setTitle(jo.getString("id"));
					item.setStatus(jo.getString("image"));
					item.setContent(jo.getString("title"));
					item.setAmount(jo.getString("price"));
					item.setUrl(jo.getString("status"));
					item.setTime(jo.getString("total_num"));
					item.setType(jo.getString("create_time"));
					item.setIcon(jo.getString("is_receive"));
					result.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				this.error = new VolleyError("JSON解析错误");
				result = null;
			}
			return result;
		}

		/**
		 * Fewer than 10 rows marks the last page and turns load-more off. Rows are cleared before
		 * the error check, so a failed page 1 leaves the list empty.
		 */
		public void showList(List list) {
			stopLoading();

			if (refresh || page == 1) {
				adapter.clear();
				items = null;
			}

			if (error != null)
				return;

			if (list != null) {
				noDataLayout.setVisibility(View.GONE);

				if (list.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}

				// After a reset, the first page's list becomes items, and later pages are added
				// into it.
				if (items == null) {
					items = list;
				} else {
					items.addAll(list);
				}

				refreshAdapter();
			} else {
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		public void onError(com.android.volley.VolleyError error) {
			stopLoading();
			listView.setPullLoadEnable(false);
			// A first-page failure shows the no-data view and keeps pull-to-refresh on, so the
			// user can retry; later pages only stop load-more.
			if (page == 1) {
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(true);
			}
		};

	}

	/**
	 * Ends both the refresh and load-more indicators, whichever one started the request.
	 */
	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

}
