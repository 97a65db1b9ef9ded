/*
 * Shows one user's utility payment records of pay type "1" in a pull-to-refresh list, and opens a
 * detail screen for a tapped record. onActivityCreated wires the views and starts the first load.
 * Refresh and load-more both go through loadPayments, which posts the user id, page and pay type.
 * Each PaymentListTask parses the data array into PaymentListEntity objects and then either
 * replaces or extends the shared payments list behind the adapter. Load-more raises the shared
 * page counter before its request, and onError lowers it again.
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

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.PaymentListEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.PaymentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水费缴费记录列表
 * 
 */
@SuppressLint("ValidFragment")
public class WaterFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.XListViewListener {

	private XListView listView;
	/**
	 * 1-based page number sent to the server. Refresh resets it to 1 and load-more raises it.
	 */
	private int page = 1;
	private PaymentListAdapter adapter;
	private String payType = "1";
	/**
	 * Rows shown so far, in server order. It is null until the first successful load and after a
	 * refresh clears it.
	 */
	private List payments;
	private PaymentListEntity selectedEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.water_list_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();

		initListeners();

		loadPayments(true, true);

	}

	private void initViews() {

		View view = getView();
		listView = (XListView) view.findViewById(R.id.water_list_view);
		adapter = new PaymentListAdapter(hostActivity);
		listView.setAdapter(adapter);

	}

	private void initListeners() {

		// Load-more starts off. showPayments turns it on once a page returns 10 or more rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);

		listView.setXListViewListener(this);

		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Uses the row id, not the position, as the index into payments, so the adapter's item ids
		// must match those indexes. The record's order id goes to the detail screen under the "id"
		// extra.
		selectedEntity = (PaymentListEntity) payments.get((int) id);
		Intent intent = new Intent(hostActivity, MinePaymentDetailActivity.class);
		intent.putExtra("id", selectedEntity.getOrderId());
		startActivity(intent);

	}

	@Override
	public void onRefresh() {

		page = 1;
		loadPayments(false, true);

	}

	@Override
	public void onLoadMore() {

		// Raised before the request so the task asks for the next page. If a load of page 3 fails,
		// onError puts page back to 2, and the next load-more asks for page 3 again.
		page++;
		loadPayments(false, false);

	}

	/**
	 * pullLoad is not read here; isFirstLoad marks a load that replaces the list. Every load builds
	 * the same request and shows the progress dialog.
	 */
	private void loadPayments(boolean pullLoad, boolean isFirstLoad) {

		Map params = new HashMap();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("page", page+"");
		params.put("utilities_pay_type", payType);

		String loadText = getResources().getString(R.string.please_wait_a_latter);
		PaymentListTask task = new PaymentListTask(hostActivity, loadText, true, false);
		// Makes showPayments drop the current rows before adding these, and makes onError leave
		// page alone.
		task.refresh = isFirstLoad;
		String url="https://app.example/api/index.php?s=/Jmobile/UtilitiesPayment/utilitiesPaymentList";
		task.execute(url, params);

	}

	private void refreshAdapter() {

		adapter.setList(payments);

	}

	private void stopLoading() {

		listView.stopRefresh();
		listView.stopLoadMore();

	}

	private class PaymentListTask extends NetworkTask {

		boolean refresh;

		public PaymentListTask(Activity activity, String loadingMsg,
				boolean showProgressDialog, boolean autoLoadingMsg) {
			super(activity, loadingMsg, showProgressDialog, autoLoadingMsg);
		}

		@Override
		public Object parseResponse(JSONObject resp) {
			List lists = parsePayments(resp);
			return lists;
		}

		@Override
		public void onSuccess(Object resp) {
			showPayments((List) resp);
		}

		public List parsePayments(JSONObject json) {

			JSONArray jsonArray;
			List lists = null;
			try {
				jsonArray = json.getJSONArray("data");

				lists = new ArrayList();
				JSONObject obj;
				PaymentListEntity entity;
				for (int i = 0; i < jsonArray.length(); i++) {
					obj = jsonArray.getJSONObject(i);
					entity = new PaymentListEntity();

					entity.setOrderId(obj.getString("id"));
					entity.setSubject(obj.getString("utilities_pay_type"));
					entity.setPayStatus(obj.getString("pay_status"));
					entity.setPaymentStatus(obj.getString("payment_status"));
					entity.setCreateTime(obj.getString("create_time"));
					entity.setOrderNumber(obj.getString("order_number"));
					entity.setAmount(obj.getString("payment_money"));
					entity.setPayType(obj.getString("pay_type"));
					entity.setMeterNum(obj.getString("meter_num"));


					lists.add(entity);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Records the parse failure on the task so showPayments returns early. A single
				// entry missing any of these keys makes getString throw and discards the whole
				// page.
				error = new VolleyError("JSON解析错误");
				lists = null;
			}

			return lists;
		}

		public void showPayments(List lists) {

			stopLoading();

			// Clearing comes before the error check, so a refresh whose response fails to parse
			// leaves the list empty.
			if (refresh) {
				adapter.clear();
				payments = null;
			}

			if (error != null) {
				return;
			}

			if (lists == null) {
				return;
			}

			// Fewer than 10 rows counts as the last page: 7 rows turn load-more off, while 10 rows
			// keep it on.
			if (lists.size() < 10) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}

			if (payments == null) {
				payments = lists;
			} else {
				payments.addAll(lists);
			}

			refreshAdapter();

		}

		@Override
		public void onError(VolleyError error) {
			stopLoading();
			// A failed refresh keeps page at 1. A failed load-more undoes the increment made in
			// onLoadMore.
			if (!refresh) {
				page--;
			}
		}

	}

}
