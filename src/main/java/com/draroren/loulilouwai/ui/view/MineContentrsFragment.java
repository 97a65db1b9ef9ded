/*
 * Lists the signed-in user's complaints page by page, with a status filter shown as a grid of
 * options over the list. loadData sends user_id, page and the current statusFilter through a
 * ContentrsLoadTask. The task parses the "data" array into MineContentrsContentEntity rows and
 * appends them to contentList for the adapter. The filter keeps two pieces of state: statusFilter,
 * the id sent with requests, and selectedStatus, the label shown before the grid opened, used to
 * restore the choice when the grid is dismissed. Opening a complaint uses request code 2015, and a
 * matching result reloads from page 1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineContentrsContentEntity;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.ContentrsAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeFilterAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的投诉列表
 */
@SuppressLint("ValidFragment")
public class MineContentrsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.XListViewListener {
	private XListView listView;
	private int page = 1;
	private ContentrsAdapter adapter;
	private List contentList;
	private LinearLayout noDataLayout;

	public MineContentrsFragment() {
	}

	public MineContentrsFragment(Activity activity) {
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_contentrs_content_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(getString(R.string.contentrs_content_txt));
		initTitleBar();
		// initTypes has to run before initViews, which hands typeList to the filter adapter.
		initTypes();
		initViews();
		bindListeners();
		// The first load shows a cancellable wait dialog.
		loadData(true, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 2015, the request code onItemClick uses, before the list reloads from
		// page 1.
		if (requestCode == 2015
				&& resultCode == 2015) {
			page = 1;
			loadData(false, true);
		}
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		screeningGridLayout.setOnClickListener(this);
		screeningLayout.setOnClickListener(this);
		screeningGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking an option replaces the filter with the option's id, shows its name
				// unless it is the placeholder label, and reloads from page 1.
				selectedStatus = screeningText.getText().toString();
				resetScreening();
				hideScreeningGrid();
				TypeEntity entity = (TypeEntity) typeList.get(arg2);
				statusFilter = entity.getId();
				String selected = entity.getName();
				if (!"按状态筛选".equals(selected)) {
					screeningText.setText(selected);
					screeningText.setTextColor(getResources().getColor(
							R.color.tab_text_checked));
				}
				// Pull-to-refresh is turned back on here because onError turns it off after a
				// failed first page.
				listView.setPullRefreshEnable(true);
				page = 1;
				loadData(true, true);
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.mine_contentrs_layout_screening_by_status_layout:
			// Opening the grid saves the current label, shows the placeholder, and marks the saved
			// label as selected in the grid.
			selectedStatus = screeningText.getText().toString();
			resetScreening();
			hideScreeningGrid();
			screeningAdapter.setSelected(selectedStatus);
			screeningAdapter.notifyDataSetChanged();
			screeningGridLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.mine_contentrs_layout_screening_by_status_grid_layout:
			resetScreening();
			hideScreeningGrid();
			// Dismissing the grid puts back the previous label and the filter that matches it.
			statusFilter = "all";
			// Looks up the saved label among the filter options. The last match wins, and with no
			// match, as for the placeholder, the filter stays "all"; for example, the third
			// option's name restores filter "1".
			for (Object o : typeList) {
				if (((TypeEntity) o).getName().equals(selectedStatus)) {
					statusFilter = ((TypeEntity) o).getId();
				}
			}
			if (!"按状态筛选".equals(selectedStatus)) {
				screeningText.setText(selectedStatus);
				screeningText.setTextColor(getResources().getColor(
						R.color.tab_text_checked));
			}

			break;

		}

	}

	private void hideScreeningGrid() {
		screeningGridLayout.setVisibility(View.GONE);
	}

	/**
	 * Clears statusFilter as well as the label; the grid-item and grid-dismiss paths set it again
	 * afterwards.
	 */
	private void resetScreening() {
		statusFilter = "";
		screeningText.setText("按状态筛选");
		screeningText.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		View view = getView();

		noDataLayout = (LinearLayout) view
				.findViewById(R.id.mine_contentrs_layout_no_data);

		screeningLayout = (RelativeLayout) view
				.findViewById(R.id.mine_contentrs_layout_screening_by_status_layout);
		screeningText = (TextView) view
				.findViewById(R.id.mine_contentrs_layout_screening_by_status);
		screeningGridLayout = (RelativeLayout) view
				.findViewById(R.id.mine_contentrs_layout_screening_by_status_grid_layout);
		screeningGrid = (GridForScroll) view
				.findViewById(R.id.mine_contentrs_layout_screening_by_status_grid);
		screeningAdapter = new TypeFilterAdapter(getActivity());
		screeningGrid.setAdapter(screeningAdapter);
		// The grid shows the five options from initTypes in order, so grid position n maps to
		// typeList index n.
		screeningAdapter.setTypes(typeList);

		listView = (XListView) view
				.findViewById(R.id.mine_contentrs_content_lv);
		adapter = new ContentrsAdapter(mActivity);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	List typeList;

	private void initTypes() {
		// Option ids are the complain_status values sent with requests: "all" first, then "0" to
		// "3".
		typeList = new ArrayList();
		TypeEntity e0 = new TypeEntity();
		e0.setId("all");
		e0.setName("全部");
		typeList.add(e0);
		TypeEntity e1 = new TypeEntity();
		e1.setId("0");
		e1.setName("未处理");
		typeList.add(e1);
		TypeEntity e2 = new TypeEntity();
		e2.setId("1");
		e2.setName("处理中");
		typeList.add(e2);
		TypeEntity e3 = new TypeEntity();
		e3.setId("2");
		e3.setName("已处理");
		typeList.add(e3);
		TypeEntity e4 = new TypeEntity();
		e4.setId("3");
		e4.setName("已评论");
		typeList.add(e4);

	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long id) {

		Intent intent = new Intent(mActivity, ContentrsContentActivity.class);
		intent.putExtra("id",
				((MineContentrsContentEntity) contentList.get((int) id)).getId());
		startActivityForResult(intent,
				2015);

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(false, true);
	}

	@Override
	public void onLoadMore() {
		// Load-more moves to the next page; onLoaded appends that page to contentList.
		page++;
		loadData(false, false);
	}

	private String selectedStatus = "";
	/**
	 * Sent as complain_status; the default "all" matches the first filter option.
	 */
	String statusFilter = "all";

	/**
	 * 获取数据
	 */
	private void loadData(boolean showDialog, boolean refresh) {
		Map params = new HashMap();
		params.put("user_id", loadUserEntity(mActivity).getUserId());
		params.put("page", page + "");
		params.put("complain_status", statusFilter);
		ContentrsLoadTask thread = new ContentrsLoadTask(mActivity,
				getResources().getString(R.string.please_wait_a_latter),
				showDialog, showDialog);
		thread.request("https://service.example/app/index.php?s=/Jmobile/Complain/lists", params);

	}

	/**
	 * 加载数据
	 */
	private void updateAdapter() {
		adapter.setList(contentList);
	}

	private void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	private class ContentrsLoadTask extends NetworkTask {
		boolean refresh;

		public ContentrsLoadTask(Activity context, String tip,
				boolean showDialog, boolean cancelable) {
			super(context, tip, showDialog, cancelable);
		}

		@Override
		public Object parse(JSONObject jsonObject) {
			return parseEntities(jsonObject);
		}

		@Override
		public void onSuccess(Object result) {
			onLoaded((List) result);
		}

		public List parseEntities(JSONObject json) {
			List<MineContentrsContentEntity> entities = null;
			try {
				// A missing "data" array or any missing key ends parsing: error is set and null is
				// returned, so onLoaded adds no rows.
				JSONArray array = json.getJSONArray("data");
				entities = new ArrayList<MineContentrsContentEntity>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject itemObject = array.getJSONObject(i);
					MineContentrsContentEntity entity = new MineContentrsContentEntity();
					entity.setId(itemObject.getString("complain_id"));
					entity.setSummary(itemObject.getString("complain_summary"));
					entity.setTypeName(itemObject.getString("complain_type_name"));
					entity.setCreateTime(itemObject.getString("complain_create_time"));
					entity.setStatus(itemObject.getString("complain_status"));
					entities.add(entity);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				error = new com.android.volley.VolleyError("JSON解析错误");
				entities = null;
			}
			return entities;
		}

		public void onLoaded(List entities) {
			stopListLoading();
			// On page 1 the adapter and contentList are cleared before new rows arrive, so a
			// failed first page leaves the list empty.
			if (refresh || page == 1) {
				adapter.clear();
				contentList = null;
			}
			if (error == null && entities != null) {
				listView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				// Fewer than 10 rows is taken as the last page: 4 rows turn load-more off, while
				// 10 leave it on for page + 1.
				if (entities.size() < 10)
					listView.setPullLoadEnable(false);
				else
					listView.setPullLoadEnable(true);
				if (contentList == null)
					contentList = entities;
				else
					contentList.addAll(entities);
				updateAdapter();
			}
		}

		@Override
		public void onError(VolleyError error) {
			stopListLoading();
			listView.setPullLoadEnable(false);
			// Only a failed first page swaps the list for the no-data view; a failed later page
			// keeps the rows already shown.
			if (page == 1) {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(false);
			}
		}
	}

	/**
	 * Filter views are found in initViews. screeningGridLayout is the layout holding the grid, and
	 * clicking it dismisses the grid.
	 */
	private GridForScroll screeningGrid;
	RelativeLayout screeningGridLayout;
	private RelativeLayout screeningLayout;
	TextView screeningText;
	private TypeFilterAdapter screeningAdapter;
}
