/*
 * Fetches a paged list of sale items from a server endpoint, filtered by a status type, and shows
 * them in a pull-to-refresh list that opens a detail web page on tap. onActivityCreated builds the
 * fixed type list, binds views and listeners, then starts the first load. A popup list picks the
 * type, which resets paging and reloads. loadData sends page and type, and the inner
 * PanicListCallback parses the JSON, then either replaces or appends to panicList, which the
 * adapter shows.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.ProSuperNewPanicBuyAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeAdapter;
import com.draroren.loulilouwai.utils.PopAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extra Activity constructor would trip the ValidFragment lint check, so it is suppressed.
 */
@SuppressLint("ValidFragment")
public class ProSuperNewPanicBuyListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener, ProSuperNewPanicBuyAdapter.PanicBuyRefreshListener {

	/**
	 * Assigns nothing, so hostActivity is set only through the Activity constructor; the adapter,
	 * requests and detail intent all use that field.
	 */
	public ProSuperNewPanicBuyListFragment() {
	}
	
	public ProSuperNewPanicBuyListFragment(Activity aty) {
		super();
		this.hostActivity = aty;
	}

	/**
	 * The 1-based page sent to the server; reset to 1 by refresh and type changes, raised by
	 * load-more.
	 */
	int pageNumber = 1;
	
	ListView sortGridView;
	// 按分类排序的弹出层
	RelativeLayout sortGridLayout;

	// 按分类排序的标签
	TextView sortLabel;
	/**
	 * Sent as the "type" parameter; "0" matches the head entry built in initSortTypes.
	 */
	String typeId = "0";
	private TypeAdapter sortAdapter;
	// 标记目前的排序方式
	private String selectedSort = "全部";
	private RelativeLayout sortLayout;
	ImageView sortArrow;
	// 弹出层的排序的类型列表
	List<TypeEntity> sortTypes;
	//空数据的时候显示的View
	private LinearLayout emptyView;
	
	private ProSuperNewPanicBuyAdapter panicAdapter;
	private XListView panicListView;
	private List<ProSuperNewEntity> panicList;//我的抢购列表
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent; the layout returned by super.onCreateView is discarded.
		View view = inflater.inflate(R.layout.pro_super_new_panic_buy_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置标题
		setTitle("促销秒杀");
		setLeftBtnVisible();
		// 初始化类型数据
		initSortTypes();
		// 绑定View
		bindViews();
		// 设置点击监听器
		setClickListeners();
		// Runs after initSortTypes and bindViews because the request callback writes to the list
		// and empty views.
		loadData(true,true);
	}
	
	/**
	 * 绑定View
	 */
	private void bindViews() {
		View view = getView();
		sortArrow = (ImageView) view.findViewById(R.id.pro_super_new_panic_buy_list_layout_by_sort_right);
		sortLayout = (RelativeLayout) view.findViewById(R.id.pro_super_new_panic_buy_list_layout_by_sort_layout);
		sortLabel = (TextView) view.findViewById(R.id.pro_super_new_panic_buy_list_layout_by_sort);
		// 获取展示类型的布局
		sortGridLayout = (RelativeLayout) view.findViewById(R.id.pro_super_new_panic_buy_list_layout_by_sort_grid_layout);
		sortGridView = (ListView) view.findViewById(R.id.pro_super_new_panic_buy_list_layout_by_sort_grid);
		sortAdapter = new TypeAdapter(getActivity());
		sortGridView.setAdapter(sortAdapter);
		// sortTypes must already be filled by initSortTypes, which onActivityCreated calls first.
		sortAdapter.setList(sortTypes);
		sortAdapter.setText(selectedSort);
		sortAdapter.notifyDataSetChanged();
		emptyView = (LinearLayout) view.findViewById(R.id.pro_super_new_panic_buy_list_layout_no_data);
		panicAdapter = new ProSuperNewPanicBuyAdapter(hostActivity);
		panicAdapter.setRefreshListener(this);
		panicListView = (XListView) view.findViewById(R.id.pro_super_new_panic_buy_list_layout_list);
		panicListView.setAdapter(panicAdapter);
		// Load-more stays off until a page returns at least 10 items.
		panicListView.setPullLoadEnable(false);
		panicListView.setPullRefreshEnable(true);
		
	}

	/**
	 * 设置点击监听器
	 */
	private void setClickListeners() {
		sortGridLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		sortGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The row id is used as the index into sortTypes, so the adapter's ids must match
				// list positions.
				typeId = sortTypes.get((int)id).getId();
				// The type and page are set before loadData because it reads both fields when it
				// builds the request.
				pageNumber = 1;
				if ("全部".equals(sortTypes.get((int)id).getName()))
					sortLabel.setText("全部");
				else
					sortLabel.setText(sortTypes.get((int)id).getName());
				loadData(true,true);

				sortGridView.startAnimation(PopAnimation.getHiddenAction());
				sortArrow.setBackgroundResource(R.drawable.arrow_down);
				sortGridView.setVisibility(View.GONE);
				sortGridLayout.setVisibility(View.GONE);
			}

		});
		panicListView.setOnItemClickListener(this);
		panicListView.setXListViewListener(this);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pro_super_new_panic_buy_list_layout_by_sort_layout:
			if (sortGridView.getVisibility() == View.VISIBLE) {
				sortGridView.startAnimation(PopAnimation.getHiddenAction());
				sortArrow.setBackgroundResource(R.drawable.arrow_down);
				sortGridView.setVisibility(View.GONE);
				sortGridLayout.setVisibility(View.GONE);
			} else {
				// The current label is saved in selectedSort so it can be highlighted in the popup
				// and restored if the backdrop is tapped.
				selectedSort = sortLabel.getText().toString();
				if ("全部".equals(selectedSort)){
					selectedSort = "全部";
				}
				resetSortLabel();
				hideSortPopup();
				sortAdapter.setText(selectedSort);
				sortAdapter.notifyDataSetChanged();
				sortGridLayout.setVisibility(View.VISIBLE);
				sortGridView.startAnimation(PopAnimation.getShowAction());
				sortArrow.setBackgroundResource(R.drawable.arrow_up);
				sortGridView.setVisibility(View.VISIBLE);
			}
			break;
		// A tap on the backdrop around the popup closes it and puts back the label saved when it
		// opened.
		case R.id.pro_super_new_panic_buy_list_layout_by_sort_grid_layout:
			hideSortPopup();
			resetSortLabel();
			if (!"全部".equals(selectedSort)) {
				sortLabel.setText(selectedSort);
			} else {
				sortLabel.setText("全部");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing if the popup is already hidden, so it is safe to call from any state.
	 */
	private void hideSortPopup() {
		if (sortGridView.getVisibility() == View.VISIBLE) {
			sortGridView.startAnimation(PopAnimation.getHiddenAction());
			sortArrow.setBackgroundResource(R.drawable.arrow_down);
			sortGridView.setVisibility(View.GONE);
			sortGridLayout.setVisibility(View.GONE);
		}
	}

	private void resetSortLabel() {
		sortLabel.setText("全部");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		Intent intent = new Intent(hostActivity,WebViewActivity.class);
		// The row id is used as the index into panicList, and that entry's panic id is appended to
		// the detail URL.
		intent.putExtra("url", "https://shop.example/app/index.php?s=/Jmobile/PropertyGoodPanicDetail/detail/panic_id/"	+ panicList.get((int)id).getPanicId());
		intent.putExtra("title", "商品详情");
		intent.putExtra("name", panicList.get((int)id).getName());
		intent.putExtra("summary", "立即查看");
		intent.putExtra("flag", "share");
		startActivityForResult(intent, 1);
	}

	@Override
	public void onRefresh() {
		pageNumber = 1;
		// reset is false here, but onSuccess still clears old rows because pageNumber is 1.
		loadData(false,false);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request, so the next page is fetched and appended.
		pageNumber++;
		loadData(false,false);
	}

	/**
	 * 加载网络数据
	 * 
	 * @param isPro
	 * @param reset
	 */
	void loadData(boolean isPro,boolean reset) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("page", pageNumber + "");
		parameters.put("type", typeId);
		PanicListCallback request = new PanicListCallback(hostActivity,getResources().getString(R.string.please_wait_a_latter), true,isPro);
		// Set before the request is sent, because onSuccess and onFailed read it to decide whether
		// to drop the old rows.
		request.resetData = reset;
		request.getJsonObjectRequest("https://shop.example/app/index.php?s=/Jmobile/PropertyGoodNew/panicLists", parameters);
	}

	private void refreshAdapter() {
		panicAdapter.setList(panicList);
	}

	private void stopListLoading(){
		panicListView.stopLoadMore();
		panicListView.stopRefresh();
	}
	
	private class PanicListCallback extends ApiRequest<List<ProSuperNewEntity>> {
		/**
		 * When true, the callback clears existing rows whatever the page number.
		 */
		boolean resetData;

		public PanicListCallback(Activity context, String msg,boolean refresh, boolean isPro) {
			super(context, msg, refresh, isPro);
		}
		
		@Override
		public List<ProSuperNewEntity> parJson(JSONObject json) {
			List<ProSuperNewEntity> list = new ArrayList<ProSuperNewEntity>();
			try {
				JSONArray array = json.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					ProSuperNewEntity bean = new ProSuperNewEntity();
					bean.setPanicId(obj.getString("panic_id"));
					bean.setId(obj.getString("good_id"));
					bean.setName(obj.getString("title"));
					bean.setNormalPrice(obj.getString("normal_price"));
					bean.setDiscountPrice(obj.getString("discount_price"));
					bean.setStartTime(obj.getString("start_time"));
					bean.setEndTime(obj.getString("end_time"));
					bean.setImage(obj.getString("image"));
					bean.setLeftTime(obj.getString("left_time"));
					bean.setLeftNum(obj.getString("left_num"));
					bean.setStatus(obj.getString("status"));
					bean.setPropertyCount(obj.getString("property_count"));
					list.add(bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}


		@Override
		public void onSuccess(List<ProSuperNewEntity> list) {
			panicListView.setPullRefreshEnable(true);
			stopListLoading();
			// The old rows are cleared before lastError is checked, so a failed first page leaves
			// the list empty.
			if (resetData || pageNumber == 1) {
				//重置数据之后清空原来的数据
				panicAdapter.clear();
				panicList = null;
			}
			if(lastError != null){
				return;
			}
			if (list == null){
				return;
			}
			emptyView.setVisibility(View.GONE);
			// Fewer than 10 items is taken as the last page: 7 items turns load-more off, and 10
			// turns it on.
			if (list.size() < 10){
				panicListView.setPullLoadEnable(false);
			}else{
				panicListView.setPullLoadEnable(true);
			}
			if (panicList == null){
				// The first page's list becomes panicList itself, and later pages are appended to
				// it.
				panicList = list;
			}else{
				panicList.addAll(list);
			}
			refreshAdapter();

		}

		@Override
		public void onFailed(VolleyError error) {
			stopListLoading();
			if (resetData || pageNumber == 1) {
				panicAdapter.clear();
				panicList = null;
			}
			// Load-more is turned off after any failure, and onLoadMore does not roll back the
			// page it raised.
			panicListView.setPullLoadEnable(false);
			if(panicList == null||panicList.size() < 1){
				emptyView.setVisibility(View.VISIBLE);
				// With nothing shown, pull-to-refresh is turned off; the next successful load,
				// such as after picking a type, turns it back on.
				panicListView.setPullRefreshEnable(false);
			}
		}
		
	}

	/**
	 * 初始化排序类型
	 */
	private void initSortTypes() {
		// The ids "0" to "4" are sent as the "type" parameter, and the list order is the order
		// shown in the popup.
		sortTypes = new ArrayList<TypeEntity>();
		TypeEntity head = new TypeEntity();
		head.setId("0");
		head.setName("全部");
		sortTypes.add(head);

		TypeEntity comingSoon = new TypeEntity();
		comingSoon.setId("1");
		comingSoon.setName("敬请期待");
		sortTypes.add(comingSoon);

		TypeEntity onSale = new TypeEntity();
		onSale.setId("2");
		onSale.setName("抢购中");
		sortTypes.add(onSale);
		
		TypeEntity soldOut = new TypeEntity();
		soldOut.setId("3");
		soldOut.setName("已抢光");
		sortTypes.add(soldOut);
		
		TypeEntity ended = new TypeEntity();
		ended.setId("4");
		ended.setName("已结束");
		sortTypes.add(ended);
	}

	/**
	 * Required by the adapter's refresh listener interface; a callback into it has no effect in
	 * this fragment.
	 */
	@Override
	public void refreshShoppingCar() {
		
	}

	
}
