/*
 * Lists the logged-in user's utility payment records for pay type "3", page by page, and opens a
 * payment detail screen when a row is tapped. loadData sends the user id, page and type. The inner
 * task parses the "data" array into PaymentListEntity rows, and showResult replaces or extends the
 * shared data list. A parse failure sets the task's error field and returns null, so showResult
 * adds nothing. onError steps the page back after a failed load-more, so the same page can be
 * requested again.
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

@SuppressLint("ValidFragment")
public class CoalFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		XListView.XListViewListener {

	private XListView listView;

	private int page = 1;
	/**
	 * Sent as utilities_pay_type in every request. Nothing in this class changes it.
	 */
	private String payType = "3";

	private PaymentListAdapter adapter;
	/**
	 * Null until the first successful response. After that, showResult replaces or appends to it.
	 */
	private List data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.water_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		initViews();
		setListeners();
		// The first load replaces data because clearOnload is true. isFrist is not forwarded,
		// since loadData always builds the request with false as its last argument.
		loadData(true, true);
	}

	private void initViews() {
		View view = getView();
		listView = (XListView) view.findViewById(R.id.water_list_view);
		adapter = new PaymentListAdapter(activity);
		listView.setAdapter(adapter);
	}

	private void setListeners() {
		// Load-more starts disabled. showResult turns it on once a page returns 10 or more rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 确认缴费详情
		Intent intent = new Intent(activity, MinePaymentDetailActivity.class);
		// Reads the row through parent.getItemAtPosition rather than indexing data, so the list's
		// own adapter resolves the position. The row's order id is sent to the detail screen as
		// "id".
		intent.putExtra("id", ((PaymentListEntity) parent.getItemAtPosition(position)).getOrderId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Refresh passes clearOnload true, so the next successful page replaces data instead of
		// extending it.
		loadData(false, true);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request and put back in onError if the load-more fails.
		page++;
		loadData(false, false);
	}

	// ************************************************************************************
	// --------------------------以下是请求网络数据-------------------=----------------------
	// ************************************************************************************

	/**
	 * 请求后台服务器数据
	 */
	private void loadData(boolean isFrist, boolean clearOnload) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity)
				.getUserId());
		params.put("page", page + "");
		params.put("utilities_pay_type", payType);
		PaymentListRequest request = new PaymentListRequest(activity,
				getResources().getString(R.string.please_wait_a_latter), true,
				false);
		// Set before execute so that showResult and onError read the mode this request was made
		// for.
		request.clearOnload = clearOnload;
		request.execute("https://community.example/app/index.php?s=/Jmobile/UtilitiesPayment/utilitiesPaymentList", params);
	}

	private class PaymentListRequest extends NetworkTask {

		private boolean clearOnload;

		public PaymentListRequest(Activity activity, String msg,
				boolean showMsg, boolean isOndialog) {
			super(activity, msg, showMsg, isOndialog);
		}

		@Override
		public Object parseResponse(JSONObject object) {
			return parseList(object);
		}

		@Override
		public void onSuccess(Object result) {
			showResult((List) result);
		}

		/**
		 * Builds one PaymentListEntity per element of "data". Any JSONException, such as a missing
		 * array or key, discards the whole page: it records the error and returns null, so no
		 * partial rows reach the adapter.
		 */
		public List parseList(JSONObject jSONObject) {
			List list;
			try {
				JSONArray jSONArray = jSONObject
						.getJSONArray("data");
				list = new ArrayList();
				for (int i = 0; i < jSONArray.length(); i++) {
					JSONObject tempObject = jSONArray.getJSONObject(i);
					PaymentListEntity paymentLIstEntity = new PaymentListEntity();
					paymentLIstEntity.setOrderId(tempObject
							.getString("id"));
					paymentLIstEntity.setSubject(tempObject
							.getString("utilities_pay_type"));
					paymentLIstEntity.setPayTime(tempObject
							.getString("pay_status"));
					paymentLIstEntity.setPayType(tempObject
							.getString("payment_status"));
					paymentLIstEntity.setStatus(tempObject
							.getString("create_time"));
					paymentLIstEntity.setRemark(tempObject
							.getString("order_number"));
					paymentLIstEntity.setAmount(tempObject
							.getString("payment_money"));
					paymentLIstEntity.setTotal(tempObject
							.getString("pay_type"));
					paymentLIstEntity.setPhone(tempObject
							.getString("meter_num"));
					list.add(paymentLIstEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// error is a field of the task; showResult checks it before it adds any rows.
				error = new VolleyError("JSON解析错误");
				list = null;
			}
			return list;
		}

		public void showResult(List datas) {
			// Rows are only added when parsing set no error; a refresh with page 1 replaces what
			// is already shown.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (error == null) {
				if (datas != null) {
					if (datas.size() < 10) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					// The first successful response or a refresh keeps the parsed list as data;
					// later ones append to it.
					if (data == null || clearOnload) {
						data = datas;
					} else {
						data.addAll(datas);
					}
					refreshAdapter();
				}
			}
		}

		@Override
		public void onError(VolleyError error) {
			listView.stopRefresh();
			listView.stopLoadMore();
			// Only load-more requests, where clearOnload is false, undo the page++. For example,
			// if loading page 3 fails, page returns to 2 and the next onLoadMore asks for 3 again.
			// A failed refresh leaves page at 1.
			if (!clearOnload) {
				page--;
			}
		}

	}

	/**
	 * Hands the accumulated data list to the adapter after each successful merge.
	 */
	private void refreshAdapter() {
		adapter.setList(data);
	}

}
