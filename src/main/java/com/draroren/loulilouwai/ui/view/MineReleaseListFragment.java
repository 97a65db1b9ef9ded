/*
 * Shows the current user's published items as a paged, pull-to-refresh list loaded from the
 * server. onActivityCreated finds the views, wires the listeners and requests page 1. The shared
 * page field drives everything: refresh, returning from the detail screen and tapping the no-data
 * view reset it to 1, while load-more increments it. ReleaseListTask turns the response's data
 * array into CommodityEntity rows, and showList replaces the list on page 1 and appends on later
 * pages. Load-more stays enabled only while pages come back with at least 10 rows.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ValidFragment lint check is suppressed because the class declares a constructor that takes
 * arguments.
 */
@SuppressLint("ValidFragment")
public class MineReleaseListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

	private XListView listView;

	private LinearLayout noDataLayout;

	private CommodityListAdapter adapter;

	/**
	 * Backs the adapter and is indexed by onItemClick. It is null after a page-1 reset until the
	 * next successful page arrives.
	 */
	public List items;

	/**
	 * One-based page number sent as the page parameter. The task callbacks read it to choose
	 * between replacing and appending rows.
	 */
	private int page = 1;

	public MineReleaseListFragment() {
		super();
	}

	public MineReleaseListFragment(Activity context) {
		super();
		this.activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.mine_release_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: setupListView needs the views found by initViews, and loadData runs
		// last so its results have a list to land in.
		initTitleBar();
		setTitle("生活品");
		initViews();
		setupListView();
		loadData(true, true);
	}

	private void initViews() {
		View root = getView();
		noDataLayout = (LinearLayout) root
				.findViewById(R.id.mine_release_layout_no_data);
		listView = (XListView) root.findViewById(R.id.mine_release_list_view);
		adapter = new CommodityListAdapter(activity);

		listView.setAdapter(adapter);
	}

	private void setupListView() {
		// Load-more starts disabled; showList turns it on once a page returns 10 or more rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// The no-data view shows only after a failure; a tap on it loads the first page again.
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				loadData(true, true);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// onActivityResult ignores the request and result codes, so any return to this screen
		// reloads page 1 without a blocking dialog.
		page = 1;
		loadData(false, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, MineReleaseDetailActivity.class);
		// the list has a header row, so positions start at 1
		intent.putExtra("id",
				((CommodityEntity) items.get(position - 1)).getId());
		// Opens the detail screen with request code 1, so returning from it triggers the page-1
		// reload in onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(false, true);
	}

	@Override
	public void onLoadMore() {
		// The page number is incremented before the request is sent, and because it is now above
		// 1, showList appends the rows instead of replacing them.
		page++;
		loadData(false, false);
	}

	private void refreshAdapter() {
		adapter.setList(items);
	}

	/**
	 * Sends user_id and the page number as a string (page 3 becomes "3"). shouldBlockUi becomes
	 * the task's block-UI flag, the dialog is always requested, and isRefresh is not read.
	 */
	private void loadData(boolean shouldBlockUi, boolean isRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("page", page + "");

		new ReleaseListTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, shouldBlockUi)
				.request("https://api.example/app/index.php?s=/Jmobile/Commodities/myPublishLists", params);
	}

	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	private class ReleaseListTask extends NetworkTask {
		boolean refresh;

		public ReleaseListTask(Activity context, String dialogMsg,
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
		 * Any missing key or a non-array data field throws JSONException. The whole page is then
		 * discarded: the inherited error field is set and null is returned, which showList checks.
		 */
		public List parseList(JSONObject json) {
			List result = null;
			try {
				JSONArray jsonArr = json.getJSONArray("data");

				result = new ArrayList<>();

				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jo = jsonArr.getJSONObject(i);
					CommodityEntity item = new CommodityEntity();
					item.setCreateTime(jo.getString("commodities_exchange_create_time"));
					item.setNormalPrice(jo.getString("normal_price"));
					item.setId(jo.getString("commodities_exchange_id"));
					item.setName(jo.getString("commodities_name"));
					item.setExchangePrice(jo.getString("commodities_extchange_price"));
					item.setPublishName(jo.getString("publish_name"));
					item.setTitle(jo.getString("commodities_exchange_title"));
					item.setSummary(jo.getString("commodities_exchange_summary"));
					item.setSomeNew(jo.getString("some_new"));
					item.setStatus(jo.getString("commodities_exchange_status"));
					item.setImageUrl(jo.getString("image_url"));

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
		 * Rows are cleared before the error check, so a failed page-1 load leaves the list empty.
		 * For example, a page 1 with 10 rows turns load-more on; a following page 2 with 4 rows
		 * appends to make 14 and turns it off.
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
				listView.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(true);

				if (list.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}

				// After a reset, the first page's list object is adopted as items, and later pages
				// are added into it with addAll.
				if (items == null) {
					items = list;
				} else {
					items.addAll(list);
				}
				refreshAdapter();
			} else {
				// A null list without an error only stops further load-more.
				listView.setPullLoadEnable(false);
			}
		}

		/**
		 * On a failure after page 1, the rows already shown are kept. On page 1 the list and
		 * pull-to-refresh are hidden, so tapping the no-data view is the only way to retry.
		 */
		@Override
		public void onError(com.android.volley.VolleyError error) {
			stopLoading();
			listView.setPullLoadEnable(false);
			if (page == 1) {
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				listView.setPullRefreshEnable(false);
			}
		};
		
	}

}
