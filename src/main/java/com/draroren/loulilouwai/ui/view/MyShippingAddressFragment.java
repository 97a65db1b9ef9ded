/*
 * Shows the signed-in user's shipping addresses in a pull-to-refresh list that pages through a
 * server list call, and lets each row be opened, edited, deleted or made the default. The page
 * number in pageIndex is shared state: refresh resets it, load-more advances it, loadAddresses
 * sends it, and AddressListRequest reads it to decide whether to replace or append the parsed
 * rows. Delete and set-default send their own requests; their success handlers reset to page 1 and
 * reload. Results from the add, edit and other launched screens also reload the list.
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
import com.draroren.loulilouwai.core.database.CityDbHelper;
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.MyAddressAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyShippingAddressFragment extends BaseFragment implements
		XListView.IXListViewListener,
		MyAddressAdapter.AddressActionListener {

	/**
	 * The server page is 1-based. Only refresh, a successful delete or save, and the add and edit
	 * results put it back to 1; a failed load leaves it where it was.
	 */
	private int pageIndex = 1; // page start: 1
	MyAddressAdapter addressAdapter;
	private XListView addressListView;
	private LinearLayout noDataLayout;
	private MyAddressEntity editingAddress;
	private List<MyAddressEntity> addressList;
	/**
	 * Request codes let onActivityResult tell which launched screen returned.
	 */
	private int editRequestCode = 200;
	private int deleteRequestCode = 201;
	private int addRequestCode = 202;
	int detailRequestCode = 203;
	/**
	 * Holds the id from the latest deleteAddress call, so DeleteAddressRequest.onSuccess knows
	 * which row to drop. A second delete sent before the first returns overwrites it.
	 */
	private String pendingDeleteId = "";

	public MyShippingAddressFragment() {
	}

	/**
	 * The activity kept here is the context for the requests, the adapter and every intent this
	 * fragment builds.
	 */
	public MyShippingAddressFragment(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.my_address_layout,
				null);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("收货地址");
		setLeftBtnVisible();
		setRightBtnText("添加");
		setRightBtnVisible();
		// bindViews must come first, because setupListView configures the list view that bindViews
		// looks up.
		bindViews();
		setupListView();
		loadAddresses(true);
	}

	private void bindViews() {
		View contentView = getView();
		noDataLayout = (LinearLayout) contentView
				.findViewById(R.id.address_layout_no_data);
		addressListView = (XListView) contentView.findViewById(R.id.my_address_list);
		addressAdapter = new MyAddressAdapter(hostActivity);
		addressAdapter.setCallback(this);
		addressListView.setAdapter(addressAdapter);

	}

	@Override
	public void onRefresh() {
		// With the page at 1, AddressListRequest.onSuccess empties the adapter and addressList, so
		// the fresh rows replace the old ones instead of being appended.
		pageIndex = 1;
		loadAddresses(false);
	}

	@Override
	public void onLoadMore() {
		// loadAddresses reads pageIndex when it builds the request, so it is advanced before the
		// call.
		pageIndex++;
		loadAddresses(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Posts the user id under both user keys, plus the current page. The reply arrives later in
	 * AddressListRequest, which fills the list.
	 */
	private void loadAddresses(boolean bShowProgressDialog) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("page", pageIndex + "");
		AddressListRequest request = new AddressListRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter),
				true, true);
		request.getJsonObjectRequest(
				"https://app.example/index.php?s=/Jmobile/ShippingAddress/lists", params);
	}

	private void showAddresses() {
		// The adapter receives the whole accumulated list, not just the latest page.
		addressAdapter.setNewList(addressList);
	}

	/**
	 * Both callbacks of the list request call this first, so neither the refresh indicator nor the
	 * load-more indicator stays spinning.
	 */
	private void stopLoading() {
		addressListView.stopLoadMore();
		addressListView.stopRefresh();
	}

	private void setupListView() {
		// Load-more starts off. onSuccess turns it on only after a page of at least 10 entries.
		addressListView.setPullLoadEnable(false);
		addressListView.setPullRefreshEnable(true);
		addressListView.setXListViewListener(this);
		addressListView.setOnItemClickListener(itemClickListener);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long id) {
			// Positions are shifted by one before indexing the adapter, so a tap reported as
			// position 1 reads item 0.
			MyAddressEntity addressInfo = addressAdapter.getItem(position - 1);
			String addressId = addressInfo.getId();
			Intent intent = new Intent(hostActivity, DetailShippingAddressActivity.class);
			intent.putExtra("id", addressId);
			// onActivityResult does nothing for this code, so coming back from the detail screen
			// does not reload.
			startActivityForResult(intent, detailRequestCode);
		}
	};

	@Override
	public void editAddress(String addressId) {
		Intent intent = new Intent(hostActivity, EditShippingAddressActivity.class);
		intent.putExtra("id", addressId);
		startActivityForResult(intent, editRequestCode);
	}

	@Override
	public void deleteAddress(String addressId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("id", addressId);
		// The id is stored before the request is sent, because only the success callback uses it.
		pendingDeleteId = addressId;
		DeleteAddressRequest request = new DeleteAddressRequest(
				hostActivity,
				getResources().getString(R.string.please_wait_a_latter),
				true, false);
		request.getJsonObjectRequest(
				"https://app.example/index.php?s=/Jmobile/ShippingAddress/del", params);
	}

	@Override
	public void setDefaultAddress(String addressId) {
		// The entity carries only the id, type "1" and the user id. submitAddress sends its other
		// fields as the fresh entity has them.
		editingAddress = new MyAddressEntity();
		editingAddress.setId(addressId);
		editingAddress.setType("1");
		editingAddress.setUserID(loadUserEntity(hostActivity).getUserId());
		submitAddress();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_btn: {
			Intent intent = new Intent(hostActivity,
					AddShippingAddressActivity.class);
			startActivityForResult(intent, addRequestCode);
		}
			break;
		case R.id.left_btn:
			hostActivity.finish();
			break;
		}
	}

	/**
	 * Sends every field of editingAddress to the save call, so editingAddress must be set before
	 * this runs. In this class only setDefaultAddress sets it.
	 */
	private void submitAddress() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", editingAddress.getUserID());
		params.put("user_id", editingAddress.getUserID());
		params.put("address", editingAddress.getAddress());
		params.put("shipping_name", editingAddress.getName());
		params.put("shipping_tel", editingAddress.getTel());
		params.put("youbian", editingAddress.getZipCode());
		params.put("type", editingAddress.getType());
		params.put("id", editingAddress.getId());
		params.put("province_id", editingAddress.getProvinceID());
		params.put("citys_id", editingAddress.getCityID());
		params.put("area_id", editingAddress.getAreaID());
		SaveAddressRequest request = new SaveAddressRequest(
				hostActivity,
				getResources().getString(R.string.please_wait_a_latter),
				true, false);
		request.getJsonObjectRequest(
				"https://app.example/index.php?s=/Jmobile/ShippingAddress/save", params);
	}

	/**
	 * Parses one page of addresses and merges it into the fragment's list and adapter.
	 */
	private class AddressListRequest extends ApiRequest<List<MyAddressEntity>> {
		boolean isRefresh;

		public AddressListRequest(Activity activity, String message,
				boolean isShowProgress, boolean isShowLoading) {
			super(activity, message, isShowProgress, isShowLoading);
		}

		@Override
		public List<MyAddressEntity> parJson(JSONObject response) {
			List<MyAddressEntity> newsList = null;
			try {
				JSONArray newsArray = response.getJSONArray("data");
				newsList = new ArrayList<MyAddressEntity>();
				for (int i = 0; i < newsArray.length(); i++) {
					JSONObject object = newsArray.getJSONObject(i);
					MyAddressEntity myaddress = new MyAddressEntity();
					myaddress.setId(object.getString("id"));
					myaddress.setName(object.getString("shipping_name"));
					myaddress.setAddress(object.getString("xxdz"));
					myaddress.setType(object.getString("type"));
					myaddress.setTel(object.getString("shipping_tel"));
					myaddress.setXxdz(object.getString("xxdz"));
					newsList.add(myaddress);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				newsList = null;
			}
			return newsList;
		}

		@Override
		public void onSuccess(List<MyAddressEntity> parsedObject) {
			stopLoading();
			// On page 1 the old rows are discarded, so the reply replaces them rather than adding
			// to them.
			if (isRefresh || pageIndex == 1) {
				addressAdapter.clear();
				MyShippingAddressFragment.this.addressList = null;
			}
			// A parse error shows the no-data layout and turns off both pull gestures, leaving
			// only other reload paths.
			if (lastError != null) {
				addressListView.setPullLoadEnable(false);
				noDataLayout.setVisibility(View.VISIBLE);
				addressListView.setPullRefreshEnable(false);
			} else if (parsedObject != null) {
				noDataLayout.setVisibility(View.GONE);
				addressListView.setPullRefreshEnable(true);
				if (pageIndex == 1 && addressAdapter != null
						&& addressAdapter.getCount() > 0) {
					addressAdapter.clear();
				}
				// A short page marks the end. For example, 7 rows turns load-more off, while 10
				// rows keeps it on for the next page.
				if (parsedObject.size() < 10) {
					addressListView.setPullLoadEnable(false);
				} else {
					addressListView.setPullLoadEnable(true);
				}
				// After a page-1 reset, addressList is null, so the first page is adopted as the
				// list itself. Later pages are appended to it.
				if (addressList == null) {
					addressList = parsedObject;
				} else {
					addressList.addAll(parsedObject);
				}
				// Flags the address-selection screen to reload the next time it resumes.
				SelectAddressListFragment.refreshOnResume=true;
				saveAddress();
				showAddresses();
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
				addressListView.setPullRefreshEnable(false);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			stopLoading();
			addressListView.setPullLoadEnable(false);
			if(pageIndex == 1){
				noDataLayout.setVisibility(View.VISIBLE);
				addressListView.setPullRefreshEnable(false);
			}
		}
	}

	/**
	 * Reads the "info" text from the delete reply. onSuccess compares it with a fixed message to
	 * decide whether the delete worked.
	 */
	private class DeleteAddressRequest extends ApiRequest<String> {

		public DeleteAddressRequest(Activity activity, String message,
				boolean isShowProgress, boolean isShowLoading) {
			super(activity, message, isShowProgress, isShowLoading);
		}

		@Override
		public String parJson(JSONObject response) {
			String json = null;
			try {
				json = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return json;
		}

		@Override
		public void onSuccess(String parsedObject) {
			// Only an exact match with the fixed text counts as a deletion. Any other info leaves
			// the list untouched.
			if (lastError == null && parsedObject != null) {
				LogUtils.i(parsedObject);
				if (parsedObject.equals("删除成功")) {
					
					// Drops the row from the adapter and from the local city database. It then
					// reloads page 1 so the list matches the server.
					addressAdapter.deleteItem(pendingDeleteId);
					CityDbHelper.getSingletonCityDbHelper(context).deleteAddress(pendingDeleteId);
					LogUtils.i("删除收获地址成功"+pendingDeleteId);
					pageIndex=1;
					loadAddresses(true);
					SelectAddressListFragment.refreshOnResume=true;
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {

		}

	}

	/**
	 * Any non-null "info" in the save reply counts as success and reloads the list from page 1.
	 */
	private class SaveAddressRequest extends ApiRequest<String> {

		public SaveAddressRequest(Activity activity, String message,
				boolean isShowProgress, boolean isShowLoading) {
			super(activity, message, isShowProgress, isShowLoading);
		}

		@Override
		public String parJson(JSONObject response) {
			String json = null;
			try {
				json = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return json;
		}

		@Override
		public void onSuccess(String parsedObject) {
			if (lastError == null && parsedObject != null) {
				pageIndex=1;
				loadAddresses(true);
			}
		}

		@Override
		public void onFailed(VolleyError error) {

		}

	}

	/**
	 * Every request code except the detail one clears the adapter and reloads. The add and edit
	 * results also reset pageIndex to 1.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		LogUtils.i("requestCode"+requestCode);
		// resultCode is not checked, so leaving a launched screen with back still triggers a
		// reload.
		if(requestCode==editRequestCode){
			addressAdapter.clear();
			pageIndex=1;
			loadAddresses(true);
		}else if(requestCode==deleteRequestCode){
			addressAdapter.clear();
			loadAddresses(true);
		}else if(requestCode==addRequestCode){
			addressAdapter.clear();
			pageIndex=1;
			loadAddresses(true);
		}else if(requestCode == detailRequestCode){
			
		}else {
			addressAdapter.clear();
			loadAddresses(true);
		}
	}

	

}
