/*
 * Lists the user's service orders from the server one page at a time, with two filter grids laid
 * over the list: a fixed status list built locally and a type list fetched once. loadOrders sends
 * the chosen status id, type id and page number from fields, so each filter choice resets page to
 * 1 and reloads. OrderListRequest fills or extends the orders list and switches between the list
 * and an empty view, and TypeListRequest fills the type grid. Tapping a row opens the detail
 * screen for a result, and the static needsRefresh flag asks for a reload on the next resume.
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
import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.TypeFilterAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上门页
 *
 */
@SuppressLint("ValidFragment")
public class OrderListDoorFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {
	/**
	 * Static, so every instance shares it: whichever instance resumes first while it is true
	 * reloads page 1 and clears it.
	 */
	public static boolean needsRefresh = false;
	private com.draroren.loulilouwai.ui.widget.adapter.DoorOrderAdapter orderAdapter;
	private XListView listView;
	private List orders;
	private int page = 1;
	private LinearLayout noDataLayout;
	/**
	 * Tapping statusLayout opens the status grid and tapping timeLayout opens the type grid;
	 * timeText shows the chosen type name.
	 */
	private LinearLayout statusLayout, timeLayout;
	private GridForScroll statusGrid, typeGrid;
	private TypeFilterAdapter statusAdapter,typeAdapter;
	TextView statusText,timeText;
	/**
	 * Containers around each grid; a tap on one closes its grid without choosing a new filter.
	 */
	RelativeLayout statusGridLayout,typeGridLayout;
	/**
	 * Sent as order_status. "20" is the id of the first statusList entry, so by default all
	 * statuses are asked for.
	 */
	String orderStatus = "20";
	/**
	 * Sent as type_id. "0" is the id of the entry that onTypesLoaded puts first in the type list.
	 */
	String typeId = "0";
	List statusList,types;
	/**
	 * Status label saved when the status grid opens and put back when it closes. The placeholder
	 * "按状态筛选" means no status was shown.
	 */
	private String statusFilter = "";
	/**
	 * orderStatus saved together with statusFilter, because opening the grid blanks orderStatus.
	 */
	private String savedOrderStatus = "20";
	/**
	 * Type label saved when the type grid opens and restored on close, unless it is the
	 * placeholder "按类别筛选".
	 */
	private String typeFilter = "";

	public OrderListDoorFragment() {
	}

	public OrderListDoorFragment(Activity context) {
		activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.order_list_door_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initStatusList runs first because initViews hands statusList to its adapter. initViews
		// runs before bindListeners, which needs the views it found.
		initStatusList();
		initViews();
		bindListeners();
		// Both requests start together, and the type grid stays empty until its reply arrives.
		loadTypes();
		loadOrders(false, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only this check reads the flag, so the first onResume does no load unless the flag was
		// set, and the initial load comes from onActivityCreated.
		if (needsRefresh) {
			page = 1;
			loadOrders(false, true);
			needsRefresh = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the order detail screen; RESULT_OK (-1) or 1997 from it reloads the
		// list. The page is reset to 1, so the reload replaces the list from the first page.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			page = 1;
			loadOrders(false, true);
		} else if (requestCode == 1 && resultCode == 1997) {
			page = 1;
			loadOrders(false, true);
		}
	}

	private void initViews() {
		View v = getView();
		noDataLayout = (LinearLayout) v.findViewById(R.id.order_list_door_layout_no_data);

		statusLayout = (LinearLayout) v.findViewById(R.id.order_list_door_layout_screening_by_status_layout);
		statusText = (TextView) v.findViewById(R.id.order_list_door_layout_screening_by_status);
		timeLayout = (LinearLayout) v.findViewById(R.id.order_list_door_layout_screening_by_time_layout);
		timeText = (TextView) v.findViewById(R.id.order_list_door_layout_screening_by_time);

		statusGridLayout = (RelativeLayout) v.findViewById(R.id.order_list_door_layout_screening_by_status_grid_layout);
		statusGrid = (GridForScroll) v.findViewById(R.id.order_list_door_layout_screening_by_status_grid);
		statusAdapter = new TypeFilterAdapter(getActivity());
		statusGrid.setAdapter(statusAdapter);
		// The status grid gets its fixed list at once; typeAdapter only gets a list in
		// onTypesLoaded.
		statusAdapter.setList(statusList);

		typeGridLayout = (RelativeLayout) v.findViewById(R.id.order_list_door_layout_screening_by_type_grid_layout);
		typeGrid = (GridForScroll) v.findViewById(R.id.order_list_door_layout_screening_by_type_grid);
		typeAdapter = new TypeFilterAdapter(getActivity());
		typeGrid.setAdapter(typeAdapter);

		orderAdapter = new com.draroren.loulilouwai.ui.widget.adapter.DoorOrderAdapter(activity);
		listView = (XListView) v.findViewById(R.id.order_list_door_layout_list_view);
		listView.setAdapter(orderAdapter);
		// Load-more starts off and is turned on only by a reply with 10 or more rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	private void bindListeners() {
		// The fragment itself is the click listener, so taps on these four views arrive in onClick
		// below.
		typeGridLayout.setOnClickListener(this);
		statusGridLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		statusLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);

		statusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				statusText.setText(((TypeEntity) statusList.get((int) arg3)).getName());
				orderStatus = ((TypeEntity) statusList.get((int) arg3)).getId() ;
				// The row id indexes statusList. Picking index 0 (id "20") shows the black
				// placeholder instead of its name, so statusFilter then holds the placeholder and
				// the adapter highlights by that text.
				if (orderStatus.equals(((TypeEntity) statusList.get(0)).getId())) {
					statusText.setText("按状态筛选");
					statusText.setTextColor(getResources().getColor(R.color.black));
				}else{
					statusText.setText(((TypeEntity) statusList.get((int) arg3)).getName());
					statusText.setTextColor(getResources().getColor(R.color.tab_text_checked));
				}
				hideFilterGrids();
				statusFilter = statusText.getText().toString();
				statusAdapter.setSelectedName(statusFilter);
				statusAdapter.notifyDataSetChanged();
				// Each status choice restarts paging at page 1 and reloads.
				page = 1;
				loadOrders(false,true);
			}
		});

		typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				timeText.setText(((TypeEntity) types.get((int) arg3)).getName());
				typeId = ((TypeEntity) types.get((int) arg3)).getId() ;
				// Same scheme as the status grid: the entry at index 0, id "0", shows the
				// placeholder "按类别筛选" instead of its name.
				if (typeId.equals(((TypeEntity) types.get(0)).getId())) {
					timeText.setText("按类别筛选");
					timeText.setTextColor(getResources().getColor(R.color.black));
				}else{
					timeText.setText(((TypeEntity) types.get((int) arg3)).getName());
					timeText.setTextColor(getResources().getColor(R.color.tab_text_checked));
				}
				hideFilterGrids();
				typeFilter = timeText.getText().toString();
				typeAdapter.setSelectedName(typeFilter);
				typeAdapter.notifyDataSetChanged();
				page = 1;
				loadOrders(false,true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.order_list_door_layout_screening_by_status_layout) {
			// The current label is saved before resetStatusFilter blanks it, so closing the grid
			// can restore it. orderStatus becomes "" until a grid item is chosen or the grid is closed.
			statusFilter = statusText.getText().toString();
			savedOrderStatus = orderStatus;
			resetStatusFilter();
			hideFilterGrids();
			statusAdapter.setSelectedName(statusFilter);
			statusAdapter.notifyDataSetChanged();
			statusGridLayout.setVisibility(View.VISIBLE);

		} else if (id == R.id.order_list_door_layout_screening_by_time_layout) {
			// The list is missing while the type request is pending or after it failed, so a toast
			// appears and no grid opens. After a successful reply the list holds at least the
			// inserted first entry.
			if (types== null || types.size()<1) {
				showToast("亲，暂无类别~~", activity);
				return;
			}

			typeFilter = timeText.getText().toString();
			// Unlike the status path, typeId is not cleared here and keeps the last choice while
			// the grid is open.
			resetTypeFilter();
			hideFilterGrids();
			typeAdapter.setSelectedName(typeFilter);
			typeAdapter.notifyDataSetChanged();
			typeGridLayout.setVisibility(View.VISIBLE);

		} else if (id == R.id.order_list_door_layout_screening_by_type_grid_layout) { // 隐藏
			// Closing the type grid leaves typeId as it was, so no reload follows and only the
			// label is put back.
			hideFilterGrids();
			resetTypeFilter();
			if (!"按类别筛选".equals(typeFilter)) {
				timeText.setText(typeFilter);
				timeText.setTextColor(getResources().getColor(R.color.tab_text_checked));
			}
		} else if (id == R.id.order_list_door_layout_screening_by_status_grid_layout) {

			// orderStatus is restored along with the label, so the next load uses the shown status.
			resetStatusFilter();
			orderStatus = savedOrderStatus;
			hideFilterGrids();
			// A saved placeholder means no status was shown, so the black placeholder set by
			// resetStatusFilter stays.
			if (!"按状态筛选".equals(statusFilter)) {
				statusText.setText(statusFilter);
				statusText.setTextColor(getResources().getColor(R.color.tab_text_checked));
			}
		}
	}

	private void hideFilterGrids() {
		statusGridLayout.setVisibility(View.GONE);
		typeGridLayout.setVisibility(View.GONE);
	}

	private void resetStatusFilter() {
		// An empty orderStatus goes out as an empty order_status if a load runs before the grid
		// closes.
		orderStatus = "";
		statusText.setText("按状态筛选");
		statusText.setTextColor(getResources().getColor(R.color.black));
	}

	private void resetTypeFilter() {
		timeText.setText("按类别筛选");
		timeText.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Intent intent = new Intent(activity, OrderDoorDetailActivity.class);
		// The row id indexes orders. The order number is passed as the "id" extra, and request
		// code 1 is the code onActivityResult reacts to.
		intent.putExtra("id", ((OrderEntity) orders.get((int) id)).getOrderNumber());
		startActivityForResult(intent, 1);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadOrders(false, true);
	}

	@Override
	public void onLoadMore() {
		// If this request fails, page keeps its raised value and onError turns load-more off.
		page += 1;
		loadOrders(false, false);
	}

	private void loadTypes() {
		Map params = new HashMap();
		// Sent with no parameters; the next line only logs the URL with the empty map appended.
		new TypeListRequest(activity, getResources().getString(R.string.please_wait_a_latter), true, false).request("https://api.example/app/index.php?s=/Jmobile/ShangmenType/lists", params);
		LogUtils.debug("https://api.example/app/index.php?s=/Jmobile/ShangmenType/lists/json/"+ params.toString());
	}

	private void loadOrders(boolean willClear, boolean willShowDialog) {
		Map params = new HashMap();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("page", "" + page);
		params.put("order_status", orderStatus);
		params.put("type_id", typeId);
		// The last two constructor arguments are the task's needDialog and cancellableDialog, here
		// true and willClear.
		new OrderListRequest(activity, getResources().getString(R.string.please_wait_a_latter), true, willClear).request("https://api.example/app/index.php?s=/Jmobile/MerchantOrder/myfwList", params);
	}

	private class OrderListRequest extends NetworkTask {
		/**
		 * Nothing here assigns it, so it stays false and page == 1 alone decides whether old rows
		 * are dropped.
		 */
		boolean clearExisting;

		public OrderListRequest(Activity c, String message, boolean needDialog, boolean cancellableDialog) {
			super(c, message, needDialog, cancellableDialog);
		}

		@Override
		public Object parse(JSONObject json) {
			return parseOrders(json);
		}

		@Override
		public void onError(VolleyError e) {
			stopListLoading();
			// Turns load-more off for a failure on any page.
			listView.setPullLoadEnable(false);
			// A failed first page hides the list and shows the empty view; only a later loadOrders
			// brings the list back, and pull-to-refresh stays on for it.
			if (page == 1) {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(true);
			}
		}

		@Override
		public void onResult(Object o) {
			onOrdersLoaded((List) o);
		}

		public List parseOrders(JSONObject json) {
			List list = null;
			try {
				// A missing data array, or an element missing any of the seven keys read below,
				// throws JSONException. An empty array gives an empty list.
				JSONArray array = json.getJSONArray("data");
				list = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					OrderEntity entity = new OrderEntity();
					entity.setOrderNumber(obj.getString("order_number"));
					entity.setCommodityImage(obj.getString("commodity_image"));
					entity.setCommodityName(obj.getString("commodity_name"));
					entity.setTotalFee(obj.getString("total_fee"));
					entity.setOrderStatus(obj.getString("order_status"));
					entity.setCreateTime(obj.getString("create_time"));
					entity.setPayType(obj.getString("pay_type"));


					list.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Stored in the task's error field so that onOrdersLoaded skips adding rows.
				error = new VolleyError("JSON解析错误");
				list = null;
			}
			return list;
		}

		public void onOrdersLoaded(List result) {
			stopListLoading();
			// The clear runs before the error check, so a page-1 reply that fails to parse still
			// empties the list.
			if (clearExisting || page == 1) {
				orderAdapter.clear();
				orders = null;
			}
			if (error == null) {
				if (result != null) {
					listView.setVisibility(View.VISIBLE);
					// A page-1 reply with an empty data array shows the list with no rows and
					// hides the empty view.
					noDataLayout.setVisibility(View.GONE);
					// 不能滑动
					if (result.size() < 10) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					if (orders == null) {
						orders = result;
					} else {
						orders.addAll(result);
					}
					refreshOrderAdapter();
				} else {
					// A null result with no error only turns load-more off.
					listView.setPullLoadEnable(false);
				}
			}
		}

	}

	/**
	 * Loads the list for the type grid. onError does nothing, so on failure types stays null and
	 * the type button keeps showing its toast.
	 */
	private class TypeListRequest extends NetworkTask {

		public TypeListRequest(Activity c, String message, boolean needDialog,
							   boolean cancellableDialog) {
			super(c, message, needDialog, cancellableDialog);
		}

		@Override
		public Object parse(JSONObject json) {
			return parseTypes(json);
		}

		@Override
		public void onError(VolleyError e) {

		}

		@Override
		public void onResult(Object obj) {
			onTypesLoaded((List) obj);
		}

		public List parseTypes(JSONObject json) {
			// Unlike parseOrders, a parse failure here returns null without setting the task's
			// error.
			List types = new ArrayList();
			try {
				JSONArray data = json.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject object = data.getJSONObject(i);
					TypeEntity type = new TypeEntity();
					type.setId(object.getString("id"));
					type.setName(object.getString("name"));
					type.setImage(object.getString("image"));
					type.setUrl(object.getString("url"));
					type.setIsRemote(object.getString("is_remote"));
					types.add(type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				types = null;
			}
			return types;
		}

		public void onTypesLoaded(List result) {
			if (result != null) {
				// Stores the list in the fragment's types field and inserts an entry with id "0"
				// at index 0, matching the default typeId and the grid's placeholder check. An
				// empty reply gives a one-entry list.
				types = result;
				TypeEntity typeEntity = new TypeEntity();
				typeEntity.setId("0");
				typeEntity.setName("全部");
				types.add(0,typeEntity);
				typeAdapter.setList(types);
			}

		}

	}

	private void stopListLoading() {
		// Stops both indicators, whichever gesture started the request.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	private void refreshOrderAdapter() {
		orderAdapter.setList(orders);
	}

	private void initStatusList() {
		// Fixed status choices in grid order, where the grid's row id indexes this list. Index 0,
		// id "20", is both the default orderStatus and the no-filter entry.
		statusList = new ArrayList<TypeEntity>();
		TypeEntity typeEntity = new TypeEntity();
		typeEntity.setId("20");
		typeEntity.setName("全部");
		statusList.add( typeEntity);
		TypeEntity typeEntity2 = new TypeEntity();
		typeEntity2.setId("2");
		typeEntity2.setName("未付款");
		statusList.add(typeEntity2);
		TypeEntity typeEntity3 = new TypeEntity();
		typeEntity3.setId("3");
		typeEntity3.setName("已付款");
		statusList.add(typeEntity3);
		TypeEntity typeEntity4 = new TypeEntity();
		typeEntity4.setId("1");
		typeEntity4.setName("已接单");
		statusList.add(typeEntity4);
		TypeEntity typeEntity5 = new TypeEntity();
		typeEntity5.setId("13");
		typeEntity5.setName("补差价");
		statusList.add(typeEntity5);
		TypeEntity typeEntity6 = new TypeEntity();
		typeEntity6.setId("8");
		typeEntity6.setName("服务完成");
		statusList.add(typeEntity6);
		TypeEntity typeEntity7 = new TypeEntity();
		typeEntity7.setId("9");
		typeEntity7.setName("已评价");
		statusList.add(typeEntity7);
		TypeEntity typeEntity8 = new TypeEntity();
		typeEntity8.setId("6");
		typeEntity8.setName("已取消");
		statusList.add(typeEntity8);
		TypeEntity typeEntity9 = new TypeEntity();
		typeEntity9.setId("4");
		typeEntity9.setName("退款中");
		statusList.add(typeEntity9);
		TypeEntity typeEntity10 = new TypeEntity();
		typeEntity10.setId("5");
		typeEntity10.setName("已退款");
		statusList.add(typeEntity10);
		TypeEntity typeEntity11 = new TypeEntity();
		typeEntity11.setId("10");
		typeEntity11.setName("投诉处理中");
		statusList.add(typeEntity11);
		TypeEntity typeEntity12 = new TypeEntity();
		typeEntity12.setId("11");
		typeEntity12.setName("投诉已解决");
		statusList.add(typeEntity12);
	}
}
