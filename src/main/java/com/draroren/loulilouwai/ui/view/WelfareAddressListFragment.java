/*
 * Lists the user's shipping addresses. When one is tapped, it submits that address to the server
 * for the participation whose id arrived in the host intent. onActivityCreated reads the intent
 * extras and wires the views, and onResume always reloads page 1, so the list is fresh on first
 * show and after returning from the address manager. AddressListTask fills the shared addresses
 * list. The is_change extra decides which of the two update tasks a tap starts. Either task
 * finishes the host activity when the server's info text equals its fixed success text.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.AddressListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表
 * 
 * 
 */

@SuppressLint("ValidFragment")
public class WelfareAddressListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.XListViewListener {

	private XListView listView;
	private int page = 1;
	private AddressListAdapter adapter;
	/**
	 * Rows shown so far; null until a load succeeds. onItemClick indexes it by the adapter's item
	 * id.
	 */
	private List addresses;
	private LinearLayout noDataLayout;
	private TextView manageButton;
	/**
	 * partakeId, isChange and addressId come from the host intent's id, is_change and addr_id
	 * extras. addressId is compared with the tapped id so that picking the same address sends
	 * nothing.
	 */
	private String partakeId;
	private String addressId;
	private String isChange = "";
	/**
	 * Id of the tapped address, sent as shipping_address_id by either submit method.
	 */
	private String shippingAddressId;

	public WelfareAddressListFragment() {
	}

	/**
	 * The stored activity supplies the intent extras, the user entity and the context for every
	 * task.
	 */
	public WelfareAddressListFragment(Activity activity) {
		this.hostActivity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_welfare_shouhuoa_add_list, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("选择地址");
		setLeftBtnVisible();
		// A missing is_change extra yields null, which matches neither branch in onItemClick, so a
		// tap then does nothing.
		this.partakeId = this.hostActivity.getIntent().getStringExtra("id");
		this.isChange = this.hostActivity.getIntent().getStringExtra("is_change");
		this.addressId = this.hostActivity.getIntent().getStringExtra("addr_id");
		initViews();
		initListeners();
	}

	private void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);

		// The fragment handles this click itself in onClick, which calls the BaseFragment version
		// first.
		manageButton.setOnClickListener(this);
	}

	public void initViews() {

		View v = getView();
		this.manageButton = ((TextView) v
				.findViewById(R.id.welfare_guanli_address));
		noDataLayout = ((LinearLayout) v
				.findViewById(R.id.welfare_guanli_no_data));
		this.listView = ((XListView) v.findViewById(R.id.welfare_address_list));
		this.adapter = new AddressListAdapter(this.hostActivity);
		this.listView.setAdapter(adapter);
		// Load-more starts off. showAddresses enables it once a page returns 10 or more rows.
		this.listView.setPullLoadEnable(false);
		this.listView.setPullRefreshEnable(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume restarts from page 1, so returning from the address manager shows any
		// changes made there. onActivityCreated runs before this, so the views already exist when
		// the load starts.
		this.page = 1;
		loadAddresses(true, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();

		if (id == R.id.welfare_guanli_address) {
			Intent intent = new Intent(this.hostActivity, MyShippingAddressActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		this.shippingAddressId = ((MyAddressEntity) this.addresses
				.get((int) id)).getId().toString();

		// An is_change of "1" always submits. With "2" it submits only when the tapped id differs
		// from addr_id; for example, addr_id "5" and a tap on id "5" only shows a toast. Any other
		// value does nothing.
		if ("1".equals(this.isChange)) {
			submitPartakeInfo();
		} else if ("2".equals(this.isChange)) {
			if (!this.shippingAddressId.equals(this.addressId)) {
				submitShippingInfo();
			} else {
				showToast("亲，地址没有更换呦~",this.hostActivity);
			}

		}

	}

	private void loadAddresses(boolean pullLoad, boolean isFirstLoad) {
		Map params = new HashMap();
		// The same user id is sent under both user_uid and user_id.
		params.put("user_uid", loadUserEntity(this.hostActivity).getUserId());
		params.put("user_id", loadUserEntity(this.hostActivity).getUserId());
		params.put("page", this.page + "");

		String loadText = getResources().getString(
				R.string.please_wait_a_latter);

		// The task's refresh flag is left false here, so showAddresses clears the rows only when
		// page is 1.
		AddressListTask task = new AddressListTask(this.hostActivity, loadText, true,
				false);

		String url = "https://app.example/api/index.php?s=/Jmobile/ShippingAddress/lists";

		task.execute(url, params);
	}

	private void refreshAdapter() {
		this.adapter.setList(this.addresses);
	}

	public void onRefresh() {
		this.page = 1;
		loadAddresses(false, true);
	}

	public void onLoadMore() {
		this.page += 1;
		loadAddresses(false, false);
	}

	private void stopLoading() {
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
	}

	private class ShippingUpdateTask extends NetworkTask {

		public ShippingUpdateTask(Activity activity, String loadingMsg,
				boolean showProgressDialog, boolean autoLoadingMsg) {
			super(activity, loadingMsg, showProgressDialog, autoLoadingMsg);
		}

		public Object parseResponse(JSONObject resp) {
			String info = parseInfo(resp);
			return info;
		}

		public void onSuccess(Object resp) {
			handleInfo((String) resp);
		}

		public String parseInfo(JSONObject json) {
			String info = null;
			try {
				info = json.getString("info");

			} catch (JSONException e) {
				e.printStackTrace();
				this.error = new VolleyError("JSON解析错误");
			}

			return info;
		}

		public void handleInfo(String info) {

			if (this.error != null) {
				return;
			}

			if (info == null) {
				return;
			}

			// Any other info text leaves the screen open with no message.
			if (info.equals("更新成功")) {
				this.activity.finish();
			}

		}

		@Override
		public void onError(VolleyError error) {

		}

	}

	/**
	 * Same parsing and success check as ShippingUpdateTask. The only difference is the endpoint
	 * used in submitPartakeInfo.
	 */
	private class PartakeUpdateTask extends NetworkTask {

		public PartakeUpdateTask(Activity activity, String loadingMsg,
				boolean showProgressDialog, boolean autoLoadingMsg) {
			super(activity, loadingMsg, showProgressDialog, autoLoadingMsg);
		}

		public Object parseResponse(JSONObject resp) {
			String info = parseInfo(resp);
			return info;
		}

		public void onSuccess(Object resp) {
			handleInfo((String) resp);
		}

		public String parseInfo(JSONObject json) {
			String info = null;
			try {
				info = json.getString("info");

			} catch (JSONException e) {
				e.printStackTrace();
				this.error = new VolleyError("JSON解析错误");
			}

			return info;
		}

		public void handleInfo(String info) {

			if (this.error != null) {
				return;
			}

			if (info == null) {
				return;
			}

			if (info.equals("更新成功")) {
				this.activity.finish();
			}

		}

		@Override
		public void onError(VolleyError error) {

		}

	}

	private class AddressListTask extends NetworkTask {

		boolean refresh;

		public AddressListTask(Activity activity, String loadingMsg,
				boolean showProgressDialog, boolean autoLoadingMsg) {
			super(activity, loadingMsg, showProgressDialog, autoLoadingMsg);
		}

		public Object parseResponse(JSONObject resp) {
			List lists = parseAddresses(resp);
			return lists;
		}

		public void onSuccess(Object resp) {
			showAddresses((List) resp);
		}

		public List parseAddresses(JSONObject json) {

			JSONArray jsonArray;
			List lists = null;
			try {
				jsonArray = json.getJSONArray("data");
				lists = new ArrayList();
				JSONObject obj;
				MyAddressEntity entity;
				for (int i = 0; i < jsonArray.length(); ++i) {
					obj = jsonArray.getJSONObject(i);
					entity = new MyAddressEntity();
					entity.setId(obj.getString("id"));
					entity.setShippingName(obj.getString("shipping_name"));
					// The xxdz field fills both the detail address and the display address.
					entity.setDetailAddress(obj.getString("xxdz"));
					entity.setType(obj.getString("type"));
					entity.setShippingTel(obj.getString("shipping_tel"));
					entity.setDisplayAddress(obj.getString("xxdz"));
					lists.add(entity);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
				lists = null;
			}

			return lists;
		}

		public void showAddresses(List lists) {

			stopLoading();

			// The page == 1 test covers both onResume and onRefresh, since neither of those paths
			// sets refresh.
			if ((this.refresh) || (WelfareAddressListFragment.this.page == 1)) {
				WelfareAddressListFragment.this.adapter.clear();
				WelfareAddressListFragment.this.addresses = null;
			}

			if (this.error != null) {
				return;
			}

			if (lists == null) {
				listView.setPullLoadEnable(false);
				return;
			}

			// Reached for any parsed response, so an empty data array also hides the no-data
			// layout, and its size of 0 turns load-more off.
			noDataLayout.setVisibility(View.GONE);

			if (lists.size() < 10) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}

			if (addresses == null) {
				addresses = lists;
			} else {
				addresses.addAll(lists);
			}

			refreshAdapter();

		}

		/**
		 * After a request error, pull-to-load is turned off; if nothing is shown, the no-data
		 * layout appears and pull-to-refresh stays on, so the load can be retried.
		 */
		public void onError(VolleyError error) {

			stopLoading();
			listView.setPullLoadEnable(false);
			if ((addresses == null) || (addresses.size() < 1)) {
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(true);
			}

		}

	}

	/**
	 * 提交所选收货地址，更新参与信息
	 */
	private void submitPartakeInfo() {

		Map params = new HashMap();
		params.put("user_id", loadUserEntity(this.hostActivity).getUserId());
		params.put("partake_id", this.partakeId);
		// Both submit methods send these same three parameters; they differ only in endpoint and
		// task type.
		params.put("shipping_address_id", this.shippingAddressId);

		String loadText = getResources().getString(
				R.string.please_wait_a_latter);

		PartakeUpdateTask task = new PartakeUpdateTask(this.hostActivity, loadText, true,
				false);

		String url = "https://app.example/api/index.php?s=/Jmobile/MyActivity/updatePartakeInfo";
		task.execute(url, params);

	}

	/**
	 * 提交更换后的收货地址，更新发货信息
	 */
	private void submitShippingInfo() {

		Map params = new HashMap();
		params.put("user_id", loadUserEntity(this.hostActivity).getUserId());
		params.put("partake_id", this.partakeId);
		params.put("shipping_address_id", this.shippingAddressId);

		String loadText = getResources().getString(
				R.string.please_wait_a_latter);

		ShippingUpdateTask task = new ShippingUpdateTask(this.hostActivity, loadText,
				true, false);

		String url = "https://app.example/api/index.php?s=/Jmobile/MyActivity/updateShippingInfo";
		task.execute(url, params);

	}

}
