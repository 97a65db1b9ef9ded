/*
 * Shows the signed-in user's repair requests as a paged, pull-to-refresh list that can be filtered
 * by status. The status is chosen either from five tabs or from a pop-up grid of the same five
 * entries. Both routes write the shared repairStatus field and reset pageNumber to 1 before
 * calling loadData. loadData sends the user id, page and status through a RepairListRequest, whose
 * parJson turns the "data" array into entities and whose onSuccess replaces or extends the repairs
 * list and hands it to the adapter. Tapping a row opens the detail screen for a result, and a
 * matching result reloads page one.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineRepairsContentEntity;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.MineRepairsContentAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeAreaAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 - 报修内容
 * 
 */
@SuppressLint("ValidFragment")
public class MineRepairsFragment extends BaseFragment implements OnItemClickListener,
		XListView.XListViewListener {
	/**
	 * Five parallel view groups follow, one per status tab in the order all, 1, 2, 3, 4; resetTabs
	 * and each tab case in onClick must touch every group in step.
	 */
	private TextView allText;
	private TextView waitingPayText;
	private TextView waitingDeliveryText;
	private TextView waitingReceiptText;
	private TextView waitingEvaluationText;
	
	private LinearLayout allLayout;
	private LinearLayout waitingPayLayout;
	private LinearLayout waitingDeliveryLayout;
	private LinearLayout waitingReceiptLayout;
	private LinearLayout waitingEvaluationLayout;
	
	/**
	 * Icon holders are TextViews whose background drawable is swapped between the _normal image
	 * and the selected image.
	 */
	private TextView allImage;
	private TextView waitingPayImage;
	private TextView waitingDeliveryImage;
	private TextView waitingReceiptImage;
	private TextView waitingEvaluationImage;
	
	/**
	 * Underline strips, white when unselected and tab_text_checked when selected.
	 */
	private TextView allLine;
	private TextView waitingPayLine;
	private TextView waitingDeliveryLine;
	private TextView waitingReceiptLine;
	private TextView waitingEvaluationLine;

	private XListView listView;
	/**
	 * Rows loaded so far across all pages; null until the first successful load, and set to null
	 * again whenever page one comes back.
	 */
	private List<MineRepairsContentEntity> repairs;
	private MineRepairsContentAdapter adapter;
	
	/**
	 * Overlay holding the status grid; tapping the filter bar shows it, and tapping the overlay
	 * itself or choosing an entry hides it.
	 */
	RelativeLayout screeningGridLayout;
	private GridForScroll screeningGrid;
	private RelativeLayout screeningByStatusLayout;
	TextView screeningByStatusText;
	
	private TypeAreaAdapter screeningGridAdapter;
	List<TypeEntity> typeList;
	
	private LinearLayout noDataLayout;
	
	/**
	 * The 1-based page sent as "page"; onLoadMore increments it, while every filter change,
	 * refresh and returning detail screen sets it back to 1.
	 */
	private int pageNumber = 1;
	/**
	 * Filter-bar text saved when the grid opens, so that closing the grid without a choice can put
	 * the previous filter back.
	 */
	private String screeningLabel = "";
	/**
	 * Code sent as repair_status: "all" or "1" to "4", matching the ids in typeList;
	 * resetScreening clears it while the grid is open.
	 */
	String repairStatus = "all";

	public MineRepairsFragment() {

	}

	/**
	 * Keeps the host activity, which supplies resources, the detail intent, the user lookup and
	 * the request context.
	 */
	public MineRepairsFragment(Activity acticity) {
		this.hostActivity = acticity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the root's layout_ attributes are not applied and the view
		// is returned unattached for the framework to add.
		View layout = inflater.inflate(
				R.layout.mine_repairs_content_layout, null);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setTitle(this.getString(R.string.repairs_content_txt));
		this.setLeftBtnVisible();
		// Order matters: initView hands typeList to the grid adapter, and setClickListeners needs the
		// views initView finds.
		initTypeList();
		initView();
		setClickListeners();
		// The first load shows the please-wait dialog; later loads pass false.
		loadData(true, true);
	}

	private void setClickListeners() {
		allLayout.setOnClickListener(this);
		waitingPayLayout.setOnClickListener(this);
		waitingDeliveryLayout.setOnClickListener(this);
		waitingReceiptLayout.setOnClickListener(this);
		waitingEvaluationLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		
		screeningGridLayout.setOnClickListener(this);
		screeningByStatusLayout.setOnClickListener(this);
		// Choosing a grid entry applies the filter at once: the row id indexes typeList (id 2
		// gives status "2" and label 已派单), then page one is reloaded without a dialog and the
		// overlay closes.
		screeningGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				repairStatus = typeList.get((int)id).getId();
				screeningByStatusText.setText(typeList.get((int)id).getName());
				screeningByStatusText.setTextColor(getResources().getColor(R.color.tab_text_checked));
				pageNumber = 1;
				loadData(false, true);
				screeningGridLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Every tab case follows one pattern: clear all tabs, highlight this one, restart at page
		// one with the tab's status code, and reload without a dialog.
		case R.id.mine_repairs_content_layout_all_layout:
			resetTabs();
			allText.setTextColor(getResources().getColor(R.color.tab_text_checked));
			allImage.setBackgroundResource(R.drawable.all);
			allLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
			
			pageNumber = 1;
			repairStatus = "all";
			loadData(false, true);
			break;
			
		case R.id.mine_repairs_content_layout_waiting_pay_layout:
			resetTabs();
			waitingPayText.setTextColor(getResources().getColor(R.color.tab_text_checked));
			waitingPayImage.setBackgroundResource(R.drawable.non_dispatch);
			waitingPayLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
			
			pageNumber = 1;
			repairStatus = "1";
			loadData(false, true);
			break;
			
		case R.id.mine_repairs_content_layout_waiting_delivery_layout:
			resetTabs();
			waitingDeliveryText.setTextColor(getResources().getColor(R.color.tab_text_checked));
			waitingDeliveryImage.setBackgroundResource(R.drawable.already_dispatched);
			waitingDeliveryLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
			
			pageNumber = 1;
			repairStatus = "2";
			loadData(false, true);
			break;
			
		case R.id.mine_repairs_content_layout_waiting_receipt_layout:
			resetTabs();
			waitingReceiptText.setTextColor(getResources().getColor(R.color.tab_text_checked));
			waitingReceiptImage.setBackgroundResource(R.drawable.completed);
			waitingReceiptLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
			
			pageNumber = 1;
			repairStatus = "3";
			loadData(false, true);
			break;
			
		case R.id.mine_repairs_content_layout_waiting_evaluation_layout:
			resetTabs();
			waitingEvaluationText.setTextColor(getResources().getColor(R.color.tab_text_checked));
			waitingEvaluationImage.setBackgroundResource(R.drawable.commented);
			waitingEvaluationLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
			
			pageNumber = 1;
			repairStatus = "4";
			loadData(false, true);
			break;
		
		// Opening the grid: remember the bar's text, clear the status and the bar, then show the
		// overlay with the remembered label passed to the adapter through setText.
		case R.id.mine_repairs_layout_screening_by_status_layout:
			screeningLabel = screeningByStatusText.getText().toString();
			resetScreening();
			hideScreeningGrid();
			
			screeningGridAdapter.setText(screeningLabel);
			screeningGridAdapter.notifyDataSetChanged();
			screeningGridLayout.setVisibility(View.VISIBLE);
			break;
		
		// Tapping the overlay closes the grid without a choice, and the saved label is used to
		// restore the earlier filter.
		case R.id.mine_repairs_layout_screening_by_status_grid_layout:
			resetScreening();
			hideScreeningGrid();
			
			// 没有选择重置筛选
			if (!"按状态筛选".equals(screeningLabel)) {
				// Looks up the saved label's code by name, so 已完成 maps back to "3"; the
				// placeholder label skips this and leaves repairStatus empty. No request is sent
				// here, so the list keeps what was last loaded.
				for (TypeEntity type : typeList) {
					if (type.getName().equals(screeningLabel)) {
						repairStatus = type.getId();
					}
				}
				screeningByStatusText.setText(screeningLabel);
				screeningByStatusText.setTextColor(getResources().getColor(R.color.tab_text_checked));
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Puts every tab in its unselected look (black text, the _normal icon, a white underline) so
	 * that the caller can then highlight exactly one.
	 */
	private void resetTabs() {
		allText.setTextColor(Color.BLACK);
		waitingPayText.setTextColor(Color.BLACK);
		waitingDeliveryText.setTextColor(Color.BLACK);
		waitingReceiptText.setTextColor(Color.BLACK);
		waitingEvaluationText.setTextColor(Color.BLACK);
		
		allImage.setBackgroundResource(R.drawable.all_normal);
		waitingPayImage.setBackgroundResource(R.drawable.non_dispatch_normal);
		waitingDeliveryImage.setBackgroundResource(R.drawable.already_dispatched_normal);
		waitingReceiptImage.setBackgroundResource(R.drawable.completed_normal);
		waitingEvaluationImage.setBackgroundResource(R.drawable.commented_normal);
		
		allLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
		waitingPayLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
		waitingDeliveryLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
		waitingReceiptLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
		waitingEvaluationLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
	}

	private void hideScreeningGrid() {
		screeningGridLayout.setVisibility(View.GONE);
	}

	/**
	 * Clears the status code and returns the filter bar to its black placeholder text.
	 */
	private void resetScreening() {
		repairStatus = "";
		screeningByStatusText.setText("按状态筛选");
		screeningByStatusText.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Uses getView(), so it can run only once onCreateView has returned the inflated layout.
	 */
	public void initView() {
		View view = getView();
		noDataLayout = (LinearLayout) view.findViewById(R.id.mine_repairs_layout_no_data);
		allLayout = (LinearLayout) view.findViewById(R.id.mine_repairs_content_layout_all_layout);
		waitingPayLayout = (LinearLayout) view.findViewById(R.id.mine_repairs_content_layout_waiting_pay_layout);
		waitingDeliveryLayout = (LinearLayout) view.findViewById(R.id.mine_repairs_content_layout_waiting_delivery_layout);
		waitingReceiptLayout = (LinearLayout) view.findViewById(R.id.mine_repairs_content_layout_waiting_receipt_layout);
		waitingEvaluationLayout = (LinearLayout) view.findViewById(R.id.mine_repairs_content_layout_waiting_evaluation_layout);
		
		allText = (TextView) view.findViewById(R.id.mine_repairs_content_layout_all);
		waitingPayText = (TextView) view.findViewById(R.id.mine_repairs_content_layout_waiting_pay);
		waitingDeliveryText = (TextView) view.findViewById(R.id.mine_repairs_content_layout_waiting_delivery);
		waitingReceiptText = (TextView) view.findViewById(R.id.mine_repairs_content_layout_waiting_receipt);
		waitingEvaluationText = (TextView) view.findViewById(R.id.mine_repairs_content_layout_waiting_evaluation);
		
		allImage = (TextView) view.findViewById(R.id.mine_repairs_content_layout_all_img);
		waitingPayImage = (TextView) view.findViewById(R.id.mine_repairs_content_layout_waiting_pay_img);
		waitingDeliveryImage = (TextView) view.findViewById(R.id.mine_repairs_content_layout_waiting_delivery_img);
		waitingReceiptImage = (TextView) view.findViewById(R.id.mine_repairs_content_layout_waiting_receipt_img);
		waitingEvaluationImage = (TextView) view.findViewById(R.id.mine_repairs_content_layout_waiting_evaluation_img);
		
		allLine = (TextView) view.findViewById(R.id.mine_repairs_content_layout_all_xian);
		waitingPayLine = (TextView) view.findViewById(R.id.mine_repairs_content_layout_waiting_pay_xian);
		waitingDeliveryLine = (TextView) view.findViewById(R.id.mine_repairs_content_layout_waiting_delivery_xian);
		waitingReceiptLine = (TextView) view.findViewById(R.id.mine_repairs_content_layout_waiting_receipt_xian);
		waitingEvaluationLine = (TextView) view.findViewById(R.id.mine_repairs_content_layout_waiting_evaluation_xian);
		
		screeningByStatusLayout = (RelativeLayout) view
				.findViewById(R.id.mine_repairs_layout_screening_by_status_layout);
		screeningByStatusText = (TextView) view
				.findViewById(R.id.mine_repairs_layout_screening_by_status);

		screeningGridLayout = (RelativeLayout) view
				.findViewById(R.id.mine_repairs_layout_screening_by_status_grid_layout); 
		screeningGrid = (GridForScroll) view
				.findViewById(R.id.mine_repairs_layout_screening_by_status_grid);
		screeningGridAdapter = new TypeAreaAdapter(getActivity());
		screeningGrid.setAdapter(screeningGridAdapter);
		screeningGridAdapter.setList(typeList);

		listView = (XListView) view.findViewById(R.id.mine_repairs_content_lv);
		adapter = new MineRepairsContentAdapter(hostActivity);
		listView.setAdapter(adapter);
		// Load-more starts off; onSuccess turns it on once a full page arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	/**
	 * The ids here are the same codes the tabs send, so a grid choice and the matching tab produce
	 * identical repair_status values.
	 */
	private void initTypeList() {
		typeList = new ArrayList<TypeEntity>();
		TypeEntity entity = new TypeEntity();
		entity.setId("all");
		entity.setName("全部");

		typeList.add(entity);
		TypeEntity entity1 = new TypeEntity();
		entity1.setId("1");
		entity1.setName("未派单");
		typeList.add(entity1);

		TypeEntity entity2 = new TypeEntity();
		entity2.setId("2");
		entity2.setName("已派单");
		typeList.add(entity2);

		TypeEntity entity3 = new TypeEntity();
		entity3.setId("3");
		entity3.setName("已完成");
		typeList.add(entity3);

		TypeEntity entity4 = new TypeEntity();
		entity4.setId("4");
		entity4.setName("已评论");
		typeList.add(entity4);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 is the one onItemClick starts the detail screen with; when that screen
		// returns result code 4, page one is reloaded for the current status.
		if (requestCode == 3 && resultCode == 4) {
			pageNumber = 1;
			loadData(false, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(hostActivity, MineRepairDetailActivity.class);
		// Uses the row id, not the position, as the index into repairs, so it depends on the
		// list's item id matching the entity's place in repairs.
		intent.putExtra("id", repairs.get((int)id).getRepairsID());
		startActivityForResult(intent, 3);
	}

	@Override
	public void onRefresh() {
		this.pageNumber = 1;
		loadData(false, true);
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page; because pageNumber is then above 1, onSuccess appends instead of
		// replacing.
		this.pageNumber += 1;
		loadData(false, false);
	}

	/**
	 * Builds one request from the current user, pageNumber and repairStatus, with the please-wait
	 * text as its title; isDialog is passed for both the resp and the cancel arguments of
	 * ApiRequest.
	 */
	void loadData(boolean isDialog, boolean isRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("page", pageNumber + "");
		params.put("repair_status", repairStatus);
		
		RepairListRequest repairListRequest = new RepairListRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), isDialog,
				isDialog);
		repairListRequest
				.getJsonObjectRequest(
						"https://service.example/app/index.php?s=/Jmobile/Repair/lists",
						params);
	}

	private void refreshList() {
		adapter.setList(repairs);		
	}
	
	private void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * Parses and applies one page of repairs. Each loadData call makes a new instance, so its
	 * refresh flag starts false and the pageNumber check in onSuccess decides whether the list is
	 * replaced.
	 */
	private class RepairListRequest extends ApiRequest<List<MineRepairsContentEntity>> {
		boolean refresh;

		public RepairListRequest(Activity context, String title, boolean resp,
				boolean cancel) {
			super(context, title, resp, cancel);
		}

		@Override
		public List<MineRepairsContentEntity> parJson(JSONObject json) {
			List<MineRepairsContentEntity> relist = null;
			try {
				JSONArray arrays = json.getJSONArray("data");
				relist = new ArrayList<MineRepairsContentEntity>();
				JSONObject object = null;
				MineRepairsContentEntity repairs = null;
				for (int i = 0; i < arrays.length(); i++) {
					object = arrays.getJSONObject(i);
					repairs = new MineRepairsContentEntity();	
					repairs.setRepairsID(object.getString("repair_id"));
					repairs.setRepairsContent(object
							.getString("repair_summary"));
					repairs.setRepairTypeName(object.getString("repair_type_name"));
					repairs.setRepairsTime(object.getString("repair_create_time"));
					repairs.setRepairsState(object.getString("repair_status"));
					repairs.setRepairsImageURL(object.getString("image_url"));
					relist.add(repairs);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				relist = null;
			}
			return relist;
		}

		@Override
		public void onSuccess(List<MineRepairsContentEntity> repair) {
			stopLoading();
			// Page one discards earlier rows before the new page is added, whether it came from a
			// tab, the grid, pull-to-refresh or a returning detail screen.
			if (refresh || pageNumber == 1) {
				adapter.clear();
				repairs = null;
			}
			if (lastError == null && repair != null) {
				listView.setPullRefreshEnable(true);
				listView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				// A page shorter than ten rows is taken as the last one: 7 rows turns load-more
				// off, while 10 rows leaves it on for another page.
				if (repair.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// On page one repairs was nulled above, so the returned list itself becomes
				// repairs; later pages append to it.
				if (repairs == null) {
					repairs = repair;
				} else {
					repairs.addAll(repair);
				}
				refreshList();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// A failed first page swaps the list for the no-data view and disables pull-refresh; a
			// failed later page keeps the rows already shown.
			stopLoading();
			listView.setPullLoadEnable(false);
			if (pageNumber == 1) {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(false);
			}
		}
	}
}
