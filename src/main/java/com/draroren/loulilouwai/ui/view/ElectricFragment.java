/*
 * Shows the user's utility payments of type "2" as a paged list with pull-to-refresh and
 * load-more. The current page number goes in each request. A refresh resets page to 1 and clears
 * the list so the response replaces it, while load-more advances the page and appends.
 * PaymentListTask parses the rows, turns load-more on or off by the size of the response, and
 * rolls the page back when a request fails.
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
public class ElectricFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {
    private PaymentListAdapter adapter;
    private XListView listView;
    private List payments;
    /**
     * Pages count from 1.
     */
    private int page = 1;
    /**
     * Sent as utilities_pay_type, so this screen only lists that payment type.
     */
    private String payType = "2";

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
        bindListeners();
        loadPayments(true, true);
    }

    private void initViews() {
        View root = getView();
        listView = (XListView) root.findViewById(R.id.water_list_view);
        adapter = new PaymentListAdapter(activity);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        // Load-more stays off until a response comes back with at least 10 rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition is used rather than the adapter, so the position is resolved through
        // the list, and the clicked entry's id goes to the detail screen.
        startActivity(new Intent(activity, MinePaymentDetailActivity.class)
                .putExtra("id", ((PaymentListEntity) parent.getItemAtPosition(position)).getId()));
    }

    @Override
    public void onRefresh() {
        page = 1;
        // a refresh reloads from the first page instead of appending to the old list
        payments = null;
        loadPayments(false, true);
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request and is put back in onError if the request
        // fails, so that page is asked for again next time.
        page++;
        loadPayments(false, false);
    }

    private void loadPayments(boolean showLoading, boolean isRefresh) {
        Map params = new HashMap();
        // Every request carries the user id, the current page and the payment type.
        params.put("user_id", loadUserEntity(activity).getUserId());
        params.put("page", "" + page);
        params.put("utilities_pay_type", payType);
        String url = "https://service.example/app/index.php?s=/Jmobile/UtilitiesPayment/utilitiesPaymentList";
        String loadText = getResources().getString(R.string.please_wait_a_latter);
        // A loading view is shown, but no error view.
        new PaymentListTask(activity, loadText, true, false).request(url, params);
    }

    private void refreshList() {
        adapter.setList(payments);
    }

    private class PaymentListTask extends NetworkTask {
        @Override
        public Object parse(JSONObject json) {
            return parsePayments(json);
        }

        @Override
        public void onParsed(Object data) {
           setPayments((List) data);
        }

        @Override
        public void onError(VolleyError e) {
            // Both indicators are stopped because the failure could come from either a refresh or
            // a load-more.
            listView.stopRefresh();
            listView.stopLoadMore();
            // The guard keeps page at 1 or more; a failed first page stays at 1.
            if (page > 1) {
                page--;
            }
        }

        public PaymentListTask(Activity activity, String loadText, boolean withLoadingView, boolean withErrorView) {
            super(activity, loadText, withLoadingView, withErrorView);
        }

        public List parsePayments(JSONObject json) {
            // Stays null if "data" is missing, so the caller gets null rather than an empty list.
            List payments = null;
            try {
                JSONArray data = json.getJSONArray("data");
                payments = new ArrayList();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    PaymentListEntity entity = new PaymentListEntity();
                    entity.setId(object.getString("id"));
                    entity.setUtilitiesPayType(object.getString("utilities_pay_type"));
                    entity.setPayStatus(object.getString("pay_status"));
                    entity.setPaymentStatus(object.getString("payment_status"));
                    entity.setCreateTime(object.getString("create_time"));
                    entity.setOrderNumber(object.getString("order_number"));
                    entity.setPaymentMoney(object.getString("payment_money"));
                    entity.setPayType(object.getString("pay_type"));
                    entity.setMeterNum(object.getString("meter_num"));
                    payments.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Setting error makes setPayments ignore this response.
                error = new VolleyError("JSON解析错误");
                payments = null;
            }
            return payments;
        }

        public void setPayments(List payments) {
            // Failed or unparsed responses change neither the list nor the load-more state.
            if (error != null || payments == null) {
                return;
            }
            // A short page means there are no more pages: 7 rows turn load-more off, and 10 rows
            // turn it on.
            if (payments.size() < 10) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            // After a refresh the field is null, so the new page replaces the list; otherwise the
            // page is appended to it.
            if (ElectricFragment.this.payments == null) {
                ElectricFragment.this.payments = payments;
            } else {
                ElectricFragment.this.payments.addAll(payments);
            }
            refreshList();
        }

    }
}
