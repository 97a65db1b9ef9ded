/*
 * Lists the sale listings the current user published, in an XListView with pull-to-refresh and
 * paged load-more. Each load posts user_id and pageNo through LoadHouseSaleListTask. The task
 * parses the "data" array into HouseSaleEntity objects, and onListLoaded either replaces or
 * extends houseSales and pushes it to the adapter. pageNo is shared state: onRefresh and onResume
 * reset it to 1, and onLoadMore increments it before requesting. Tapping a row opens the detail
 * screen with that entry's id.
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
import com.draroren.loulilouwai.core.entity.HouseSaleEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.HouseSaleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MineReleaseHouseSaleListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.XListViewListener {

	/**
	 * Raw list of HouseSaleEntity. It is cleared to null when page 1 arrives, then becomes the
	 * parsed list itself, and later pages are appended into it.
	 */
	public List houseSales; // 售房集合

	private LinearLayout noDataLayout;// 没有数据提示
	private XListView listView; // listView
	private HouseSaleAdapter adapter;// 适配器
	/**
	 * One-based page index, sent as the "page" parameter.
	 */
	private int pageNo = 1;// 页数

	public MineReleaseHouseSaleListFragment() {

	}

	public MineReleaseHouseSaleListFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_release_house_rent_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initListView();
		loadList(true, true);
	}

	private void initViews() {
		View view = getView();
		noDataLayout = (LinearLayout) view
				.findViewById(R.id.mine_release_house_rent_layout_no_data);
		listView = (XListView) view
				.findViewById(R.id.mine_release_house_rent_list_view);
		adapter = new HouseSaleAdapter(activity);
		listView.setAdapter(adapter);
	}

	private void initListView() {
		// Load-more stays off until a page of at least 10 entries arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 返回时重新加载列表
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the screen returns, for example after a detail page deletes an entry;
		// it restarts at page 1.
		this.pageNo = 1;
		loadList(true, true);
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Intent intent = new Intent(activity, MineReleaseHouseSaleDetailActivity.class);
		// List positions are offset by one from houseSales indices; for example, position 1 maps
		// to houseSales.get(0).
		intent.putExtra("id", ((HouseSaleEntity) houseSales.get(position - 1))
				.getId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		this.pageNo = 1;
		loadList(false, true);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so after page 1 this asks for page 2.
		this.pageNo += 1;
		loadList(false, false);
	}

	private void refreshAdapter() {
		adapter.setList(houseSales);
	}

	/**
	 * 加载售房列表
	 */
	private void loadList(boolean showLoadingDialog, boolean clearTop) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("page", this.pageNo + "");

		LoadHouseSaleListTask task = new LoadHouseSaleListTask(activity,
				getResources().getString(R.string.please_wait_a_latter), true,
				false);
		task.request("https://api.example/app/index.php?s=/Jmobile/SaleHouse/myPublishLists",
				params);
	}

	/**
	 * Ends both pull animations, since either gesture may have started the load.
	 */
	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * 获得售房列表数据的Task
	 */
	private class LoadHouseSaleListTask extends NetworkTask {

		boolean refresh;

		public LoadHouseSaleListTask(Activity activity, String message,
				boolean showLoadingDialog, boolean cancelable) {
			super(activity, message, showLoadingDialog, cancelable);
		}

		@Override
		public Object parse(JSONObject result) {
			return parseList(result);
		}

		@Override
		public void onSuccess(Object result) {
			onListLoaded((List) result);
		}

		/**
		 * Each element needs all eight keys; one missing key drops the whole page, sets error and
		 * returns null.
		 */
		public List parseList(JSONObject result) {
			List list = null;
			try {
				JSONArray posts = result.getJSONArray("data");
				list = new ArrayList();
				for (int i = 0; i < posts.length(); i++) {
					JSONObject post = posts.getJSONObject(i);
					HouseSaleEntity housePostEntity = new HouseSaleEntity();
					housePostEntity.setId(post.getString("id"));
					housePostEntity.setTitle(post.getString("title"));
					housePostEntity.setImage(post.getString("image"));
					housePostEntity.setDecorate(post.getString("decorate"));
					housePostEntity.setSalePrice(post.getString("sale_price"));
					housePostEntity.setIsLoan(post.getString("is_loan"));
					housePostEntity.setStatus(post.getString("status"));
					housePostEntity.setCreateTime(post.getString("create_time"));
					list.add(housePostEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
				list = null;
			}
			return list;
		}

		@SuppressWarnings("unchecked")
		public void onListLoaded(List list) {
			stopLoading();
			// Page 1 replaces the current contents. For example, 15 loaded entries followed by a
			// refresh whose page 1 returns 10 leaves exactly those 10.
			if (refresh || pageNo == 1) {
				adapter.clear();
				houseSales = null;
			}
			if (error == null) {
				if (list != null) {
					noDataLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listView.setPullRefreshEnable(true);
					// A page shorter than 10 is treated as the last one. With 7 entries load-more
					// turns off; with exactly 10 it stays on, and the next page may come back
					// empty.
					if (list.size() < 10) {
						listView.setPullLoadEnable(false);

					} else {
						listView.setPullLoadEnable(true);
					}

					// The first page adopts the parsed list object, and later pages are added to
					// that same list.
					if (houseSales == null) {
						houseSales = list;
					} else {
						houseSales.addAll(list);
					}
					refreshAdapter();

				} else {
					listView.setPullLoadEnable(false);
				}
			}
		}

		/**
		 * A failed first page swaps in the no-data layout and disables pull-to-refresh. Only a
		 * later successful page-1 load, for example from onResume, shows the list again and
		 * re-enables refresh.
		 */
		@Override
		public void onError(VolleyError volleyError) {
			stopLoading();
			listView.setPullLoadEnable(false);
			if (pageNo == 1) {
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				listView.setPullRefreshEnable(false);
			}
		}

	}

}
