/*
 * Shows the current user's goods orders as a paged list, filtered by order status and loaded from
 * a server endpoint. onActivityCreated builds the fixed status list, binds the views, wires the
 * listeners and then calls loadData, which sends the user id, page and statusFilter. The inner
 * OrderListRequest parses the response into OrderEntity objects, and its onSuccess either replaces
 * or appends to orderList before handing it to the adapter. A status grid overlay opens from the
 * status bar, and page, statusFilter and orderList are shared by the fragment, the grid handlers
 * and the request callbacks. The static needRefresh flag, when true at onResume, causes a reload
 * from page 1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.OrderListAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeAreaAdapter;
import com.draroren.loulilouwai.utils.PopAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OrderListGoodsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Backs listView; updateAdapter hands it the whole orderList after each successful response.
	 */
	private OrderListAdapter goodsAdapter;

	private XListView listView;

	private LinearLayout noDataLayout;

	/**
	 * The page number sent with each request. It goes back to 1 on pull-to-refresh, on each
	 * reload and whenever a status is picked from the grid, and onLoadMore raises it.
	 */
	private int page = 1;

	/**
	 * Orders gathered across pages. It is null after a clear until the next successful response,
	 * and onItemClick indexes into it by row id.
	 */
	private List<OrderEntity> orderList;

	ImageView arrowImage;
	private RelativeLayout statusLayout;
	TextView statusText;
	/**
	 * Backdrop that holds the grid. A tap on it closes the grid and restores the filter that was
	 * active before the grid opened.
	 */
	RelativeLayout statusGridLayout;
	GridForScroll statusGrid;
	private TypeAreaAdapter statusAdapter;

	/**
	 * Built once by initStatusList. The grid's row id is used as an index into this list.
	 */
	List<TypeEntity> statusList;


	// 商品状态筛选条件
	String statusFilter = "20";

	/**
	 * Label text captured when the grid opens. It is compared with the placeholder when the grid
	 * is dismissed.
	 */
	private String selectedStatus = "";

	/**
	 * Holds the status filter captured when the grid opens, so a tap on the backdrop can put it
	 * back.
	 */
	private String selectedFilter;

	/**
	 * Static, so one flag serves every instance. onResume reads it and clears it after starting a
	 * reload.
	 */
	public static boolean needRefresh = false;

	/**
	 * Unlike the constructor below, this one does not assign hostActivity, which loadData,
	 * onItemClick and the list adapter use.
	 */
	public OrderListGoodsFragment() {

	}

	public OrderListGoodsFragment(Activity a_activity) {
		hostActivity = a_activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so layout_* attributes on the layout's root are not
		// applied.
		View view = inflater.inflate(R.layout.order_list_goods_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("商品订单");
		setLeftBtnVisible();

		// initStatusList must run before bindViews, because bindViews gives statusList to the grid
		// adapter. Listeners need the bound views, and the first load clears the list and shows
		// the animation.
		initStatusList();
		bindViews();

		setClickListeners();

		loadData(true, true);
	}

	/**
	 * Builds 13 fixed entries. The first entry's id "20" matches statusFilter's initial value, so
	 * the first load shows all orders. List order decides grid positions, and the ids are sent as
	 * order_status.
	 */
	private void initStatusList() {
		statusList = new ArrayList<TypeEntity>();
		TypeEntity typeEntity = new TypeEntity();
		typeEntity.setId("20");
		typeEntity.setName("全部");
		statusList.add(typeEntity);

		typeEntity = new TypeEntity();
		typeEntity.setId("2");
		typeEntity.setName("未付款");
		statusList.add(typeEntity);
		
		typeEntity = new TypeEntity();
		typeEntity.setId("3");
		typeEntity.setName("已付款");
		statusList.add(typeEntity);

		typeEntity = new TypeEntity();
		typeEntity.setId("1");
		typeEntity.setName("已接单");
		statusList.add(typeEntity);

		typeEntity = new TypeEntity();
		typeEntity.setId("7");
		typeEntity.setName("派送中");
		statusList.add(typeEntity);

		typeEntity = new TypeEntity();
		typeEntity.setId("8");
		typeEntity.setName("派送完成");
		statusList.add(typeEntity);

		typeEntity = new TypeEntity();
		typeEntity.setId("9");
		typeEntity.setName("已评价");
		statusList.add(typeEntity);
		
		typeEntity = new TypeEntity();
		typeEntity.setId("6");
		typeEntity.setName("已取消");
		statusList.add(typeEntity);

		typeEntity = new TypeEntity();
		typeEntity.setId("12");
		typeEntity.setName("已过期");
		statusList.add(typeEntity);

		typeEntity = new TypeEntity();
		typeEntity.setId("4");
		typeEntity.setName("退款中");
		statusList.add(typeEntity);

		typeEntity = new TypeEntity();
		typeEntity.setId("5");
		typeEntity.setName("已退款");
		statusList.add(typeEntity);

		typeEntity = new TypeEntity();
		typeEntity.setId("10");
		typeEntity.setName("投诉处理中");
		statusList.add(typeEntity);

		typeEntity = new TypeEntity();
		typeEntity.setId("11");
		typeEntity.setName("投诉已解决");
		statusList.add(typeEntity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes only from onItemClick. Both RESULT_OK and 1997 reload the list from
		// page 1.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			page = 1;
			loadData(false, true);
		} else if (requestCode == 1 && resultCode == 1997) {
			page = 1;
			loadData(false, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needRefresh) {
			page = 1;
			loadData(false, true);
			needRefresh = false;
		}
	}

	private void bindViews() {
		View view = getView();

		// getView() is non-null here only because this runs from onActivityCreated, after
		// onCreateView has returned the view.
		arrowImage = (ImageView) view
				.findViewById(R.id.order_list_goods_layout_screening_by_status_right);

		noDataLayout = (LinearLayout) view
				.findViewById(R.id.order_list_goods_layout_no_data);

		statusLayout = (RelativeLayout) view
				.findViewById(R.id.order_list_goods_layout_screening_by_status_layout);
		statusText = (TextView) view
				.findViewById(R.id.order_list_goods_layout_screening_by_status);
		statusGridLayout = (RelativeLayout) view
				.findViewById(R.id.order_list_goods_layout_screening_by_status_grid_layout);
		statusGrid = (GridForScroll) view
				.findViewById(R.id.order_list_goods_layout_screening_by_status_grid);
		
		statusAdapter = new TypeAreaAdapter(getActivity());
		statusGrid.setAdapter(statusAdapter);
		
		statusAdapter.setList(statusList);

		// 初始化商品列表
		goodsAdapter = new OrderListAdapter(hostActivity);
		listView = (XListView) view
				.findViewById(R.id.order_list_goods_layout_list_view);
		listView.setAdapter(goodsAdapter);
		// Load-more stays off until a response returns 10 or more orders.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	private void setClickListeners() {
		// Clicks on the backdrop and the status bar go to this fragment's onClick.
		statusGridLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		statusLayout.setOnClickListener(this);
		statusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg3 (the row id) is used as the index into statusList, so the adapter's ids
				// must match positions. page goes back to 1 for the new status.
				statusFilter = statusList.get((int) arg3).getId();
				page = 1;
				statusText.setText(statusList.get((int) arg3).getName());
				statusText.setTextColor(getResources().getColor(
						R.color.tab_text_checked));
				// Reloads with the new status before the grid hides. The steps below match
				// hideStatusGrid, but they run without its visibility check.
				loadData(true, true);

				statusGrid.startAnimation(PopAnimation.getHiddenAction());
				arrowImage.setBackgroundResource(R.drawable.arrow_down);
				statusGrid.setVisibility(View.GONE);
				statusGridLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_list_goods_layout_screening_by_status_layout:
			if (statusGrid.getVisibility() == View.VISIBLE) {
				// A second tap closes the grid as a tap on the backdrop does, which puts the
				// previous status and label back.
				statusGridLayout.performClick();
			} else {
				// Both values are captured before resetStatus overwrites them, so the backdrop can
				// restore them.
				selectedStatus = statusText.getText().toString();
				selectedFilter = statusFilter;
				// From here until an item is picked, statusFilter is "". A tap on the backdrop
				// puts the previous value back.
				resetStatus();

				hideStatusGrid();

				// selectedStatus still holds the label from before the reset, so the adapter gets
				// the real current status and not the placeholder.
				statusAdapter.setText(selectedStatus);
				statusAdapter.notifyDataSetChanged();

				statusGridLayout.setVisibility(View.VISIBLE);

				statusGrid.startAnimation(PopAnimation.getShowAction());
				arrowImage.setBackgroundResource(R.drawable.arrow_up);
				statusGrid.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.order_list_goods_layout_screening_by_status_grid_layout:
			// resetStatus blanks statusFilter first, then the saved value is copied back. Example:
			// with filter "3" and label "已付款", opening the grid gives "" and the placeholder, and
			// tapping the backdrop gives "3" and "已付款" again.
			resetStatus();
			statusFilter = selectedFilter;
			hideStatusGrid();
			// "按状态筛选" is the placeholder set by resetStatus. When it was the remembered label, the
			// text stays black. Both the label and statusFilter are restored here.
			if (!"按状态筛选".equals(selectedStatus)) {
				statusText.setText(selectedStatus);
				statusText.setTextColor(getResources().getColor(
						R.color.tab_text_checked));
			}
			break;
		}
	}

	/**
	 * Acts only when the grid is visible, so calling it when the grid is already hidden does not
	 * replay the hide animation.
	 */
	private void hideStatusGrid() {
		if (statusGrid.getVisibility() == View.VISIBLE) {
			statusGrid.startAnimation(PopAnimation.getHiddenAction());
			arrowImage.setBackgroundResource(R.drawable.arrow_down);
			statusGrid.setVisibility(View.GONE);
			statusGridLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Blanks the filter and shows the black placeholder label. Both callers either restore or
	 * replace these values afterwards.
	 */
	private void resetStatus() {
		statusFilter = "";
		statusText.setText("按状态筛选");
		statusText.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Uses the row id, not the position, as the index into orderList, so the adapter's ids must
	 * equal list indexes. The request code 1 is what onActivityResult checks.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(hostActivity,
				OrderGoodsDetailActivity.class);
		intent.putExtra("id", orderList.get((int) arg3).getOrderNumber());
		startActivityForResult(intent, 1);
	}

	@Override
	public void onRefresh() {
		// Restarts from page 1 and clears the list once the response arrives, without the loading
		// animation.
		page = 1;
		loadData(false, true);
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page and appends to the list, because a_clear is false.
		page++;
		loadData(false, false);
	}

	/**
	 * Builds the query from the current page and statusFilter. Example: after picking "已付款", it
	 * sends page "1" and order_status "3". While the grid is open, statusFilter is "", so a
	 * refresh at that time sends an empty order_status.
	 */
	void loadData(boolean a_showAnimation, boolean a_clear) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_id", loadUserEntity(hostActivity).getUserId());
		paramsMap.put("page", "" + page);
		paramsMap.put("order_status", statusFilter);

		OrderListRequest request = new OrderListRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), true, a_showAnimation);
		// Stored on the request so onSuccess knows whether to drop the old rows.
		request.clearList = a_clear;
		request.getJsonObjectRequest(
				"https://api.example/app/index.php?s=/Jmobile/MerchantOrder/mygoodsList",
				paramsMap);
	}

	/**
	 * Inner, non-static class, so its callbacks read and write the fragment's page, orderList,
	 * listView and adapter directly.
	 */
	private class OrderListRequest extends ApiRequest<List<OrderEntity>> {

		boolean clearList;

		public OrderListRequest(Activity a_activity, String a_hint,
				boolean a_lock, boolean a_showAnimation) {
			super(a_activity, a_hint, a_lock, a_showAnimation);

		}

		@Override
		public List<OrderEntity> parJson(JSONObject a_jsonObject) {
			List<OrderEntity> orderList = null;
			JSONArray jOrderList;
			try {
				jOrderList = a_jsonObject.getJSONArray("data");
				orderList = new ArrayList<OrderEntity>();
				for (int index = 0; index < jOrderList.length(); index++) {
					JSONObject jOrder = jOrderList.getJSONObject(index);

					OrderEntity order = new OrderEntity();
					order.setOrderNumber(jOrder.getString("order_number"));
					order.setImg(jOrder.getString("commodity_image"));
					order.setGoodsName(jOrder.getString("commodity_name"));
					order.setBuyNum(jOrder.getString("buy_num"));
					order.setGoodsPrice(jOrder.getString("total_fee"));
					order.setOrderStatus(jOrder.getString("order_status"));
					order.setOrderCreateTime(jOrder.getString("create_time"));
					order.setPayType(jOrder.getString("pay_type"));
					orderList.add(order);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				orderList = null;
			}
			return orderList;
		}

		@Override
		public void onSuccess(List<OrderEntity> a_object) {
			stopLoading();
			// A page-1 response always clears as well, so a refresh never stacks on top of old
			// rows.
			if (clearList || page == 1) {
				goodsAdapter.clear();
				orderList = null;
			}
			if (a_object != null) {
				noDataLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);

				// A page shorter than 10 orders is treated as the last one. For example, 7 orders
				// turn load-more off, and 10 leave it on.
				if (a_object.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}

				// After a clear, the response list itself becomes orderList, and later pages are
				// appended into that same list.
				if (orderList == null) {
					orderList = a_object;
				} else {
					orderList.addAll(a_object);
				}
				updateAdapter();
			} else {
				// On a parse failure the rows are left as they are. After a clear, the adapter
				// stays empty and noDataLayout keeps its current visibility.
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFailed(VolleyError a_error) {
			// Ends both indicators whichever one started the request.
			stopLoading();
			listView.setPullLoadEnable(false);
			// Pull-to-refresh stays on. After a first-page failure, the list comes back only with a
			// status pick, onActivityResult or onResume.
			if (page == 1) {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(true);
			}
		}

	}

	private void updateAdapter() {
		goodsAdapter.setList(orderList);
	}

	/**
	 * Stops both the load-more and the refresh indicators, because either one may have started the
	 * request.
	 */
	private void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

}
