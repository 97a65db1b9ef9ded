/*
 * Shows one visitor page of the pager as a paged, pull-to-refresh list. It reads its status
 * argument, then requests visitors for the current user, filtered by that status except when the
 * status is "0". VisitorListTask parses the data array into MineVisitorEntity rows. showList
 * replaces the rows on page 1 and appends them afterwards. onRefresh resets the shared page field
 * and onLoadMore advances it.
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
import com.draroren.loulilouwai.core.entity.MineVisitorEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.VisitorListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MineVisitorItemFrament extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.XListViewListener {
	private XListView listView;
	private VisitorListAdapter adapter;
	/**
	 * Null after a page-1 reset until a successful page arrives; onItemClick indexes into it.
	 */
	private List items;

	private LinearLayout noDataLayout;

	private int page = 1;
	/**
	 * Stays "" when there are no arguments. Because "" is not "0", loadData then sends an empty
	 * status parameter.
	 */
	private String status = "";

	public MineVisitorItemFrament() {
		super();
	}

	public MineVisitorItemFrament(Activity context) {
		super();
		this.activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(
				R.layout.mine_visitor_fragment_layout, null);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		initViews();
		// Must run before loadData, which reads status to decide whether to add the filter.
		readStatusArgument();
		bindListeners();
		// loadData does not read its flags; its task always shows the dialog and never blocks the
		// UI.
		loadData(true, true);
	}

	/**
	 * @说明：在当前的fragment里面获取该fragment的参数值status 0表示全部的访客，1表示没有到场，2表示到场了，3表示离场了
	 */
	private void readStatusArgument() {
		Bundle arguments = getArguments();
		status = arguments != null ? arguments.getString("status") : "";
	}

	private void bindListeners() {
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	public void initViews() {
		View root = getView();
		noDataLayout = (LinearLayout) root
				.findViewById(R.id.mine_visitor_layout_no_data);
		listView = (XListView) root.findViewById(R.id.mine_visitor_lv);
		adapter = new VisitorListAdapter(activity);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, VisitorDetailActivity.class);
		// Indexes items by the row id, not the position. The extra sent is whatever parseList
		// stored through setVisitorName, which is the JSON visitor_id.
		intent.putExtra("id", ((MineVisitorEntity) items.get((int) id)).getVisitorName());
		startActivity(intent);

	}

	private void refreshAdapter() {
		adapter.setList(items);
	}

	// 当status=0的时候，即全部的访客，那么就使用不传递status字段的接口
	// 1表示没有到场，2表示到场了，3表示离场了
	private void loadData(boolean shouldBlockUi, boolean isRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("page", page + "");
		if (!"0".equals(status)) {
			params.put("status", status);
		}
		new VisitorListTask(activity, getResources().getString(
				R.string.please_wait_a_latter), true, false).request(
				"https://api.example/app/index.php?s=/Jmobile/Visitor/lists", params);
	}

	private class VisitorListTask extends NetworkTask {
		boolean refresh;

		public VisitorListTask(Activity context, String dialogMsg,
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
		 * Each key goes into the setter written beside it, not the one with the matching name. For
		 * example, visitor_name is stored through setAddress and status through setPhone, so
		 * readers of the entity must follow this mapping. A missing key discards the page, sets
		 * error and returns null.
		 */
		public List parseList(JSONObject json) {
			List result = null;
			try {
				JSONArray jsonArr = json.getJSONArray("data");

				result = new ArrayList<>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jo = jsonArr.getJSONObject(i);
					MineVisitorEntity visitor = new MineVisitorEntity();
					visitor.setVisitorName(jo.getString("visitor_id"));
					visitor.setAddress(jo.getString("visitor_name"));
					visitor.setTime(jo.getString("visitor_tel"));
					visitor.setPhone(jo.getString("status"));
					visitor.setRemark(jo.getString("visit_time"));
					visitor.setId(jo.getString("sex"));
					result.add(visitor);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				this.error = new VolleyError("JSON解析错误");
				result = null;
			}
			return result;
		}

		/**
		 * A page with fewer than 10 rows is treated as the last one and disables load-more. Rows
		 * are cleared before the error check, so a failed page 1 leaves the list empty.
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
		public void onError(VolleyError error) {
			// Any failure stops both pulls and turns off load-more; refresh stays on so the user can
			// retry. Only page 1 also shows the no-data view.
			stopLoading();
			if (page == 1) {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(true);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(false, true);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so the response is appended because page is now
		// above 1.
		page++;
		loadData(false, false);
	}

	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

}
