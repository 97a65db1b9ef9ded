/*
 * Shows a paged, pull-to-refresh list of properties for sale and opens HouseSaleDetailActivity
 * with the tapped listing's id. onActivityCreated wires the list and loads page 1. onRefresh
 * resets pageNumber to 1 and onLoadMore advances it, and each then starts a request. Each
 * request's SaleListLoader parses the data array and either replaces or extends saleList. The
 * loader, the adapter and the click handler share saleList, and pageNumber decides how a response
 * is merged.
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
import com.draroren.loulilouwai.core.entity.HouseSaleEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.HouseSaleAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HouseSaleListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    private XListView listView;
    private HouseSaleAdapter adapter;
    /**
     * Null until the first success and again after each refresh clear; later pages are appended to
     * it in place.
     */
    public List saleList;
    private int pageNumber = 1;
    private LinearLayout noDataLayout;

    public HouseSaleListFragment() {
    }

    public HouseSaleListFragment(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reuses the rental list layout, so initViews looks up the list and the no-data view by
        // that layout's ids.
        View view = inflater.inflate(R.layout.house_rent_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListeners();
        // The first load counts as a refresh, so the adapter is cleared before page 1 is shown.
        loadData(true, true);
    }

    private void initViews() {
        View view = getView();
        noDataLayout = (LinearLayout) view.findViewById(R.id.house_rent_list_layout_no_data);
        listView = (XListView) view.findViewById(R.id.house_rent_list_view);
        adapter = new HouseSaleAdapter(hostActivity);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        // Load-more stays off until a page returns at least 10 rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent(hostActivity, HouseSaleDetailActivity.class);
        // The position is shifted by one before indexing, so position 1 opens the first row.
        // HouseSaleDetailFragment reads the id extra as houseId.
        intent.putExtra("id", ((HouseSaleEntity) saleList.get(arg2 - 1)).getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes showList replace the rows.
        pageNumber = 1;
        loadData(false, true);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request. onError leaves it advanced but turns load-more off, so
        // paging resumes only after a refresh resets it.
        pageNumber++;
        loadData(false, false);
    }

    private void updateAdapter() {

        adapter.setList(saleList);
    }

    /**
     * Sends the current page as a string together with the user id. isRefresh is stored on the
     * loader so that showList can choose between replacing and appending.
     */
    private void loadData(boolean isShowDialog, boolean isRefresh)
    {
        Map map = new HashMap();
        map.put("page", pageNumber + "");
        map.put("user_id", loadUserEntity(hostActivity).getUserId());
        SaleListLoader loader = new SaleListLoader(hostActivity,  getResources().getString(R.string.please_wait_a_latter), true, false);
        loader.refresh = isRefresh;
        loader.execute("https://portal.example/index.php?s=/Jmobile/SaleHouse/lists", map);
        LogUtils.debug("https://portal.example/index.php?s=/Jmobile/SaleHouse/lists/json/" + map.toString());

    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private class SaleListLoader extends NetworkTask
    {
        @Override
        public void onError(VolleyError error)
        {
            // Failure disables load-more. With no rows loaded, it also shows the empty-state
            // layout; pull-to-refresh stays on, so the load can be retried.
            stopLoading();
            listView.setPullLoadEnable(false);
            if((saleList == null) || (saleList.size() < 1))
            {
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullRefreshEnable(true);
            }
        }

        /**
         * Assigned by loadData between construction and execute.
         */
        boolean refresh;
        @Override
        public Object parseResponse(JSONObject paramJSONObject)
        {
            return parseEntities(paramJSONObject);
        }

        @Override
        public void onSuccess(Object paramObject)
        {
            showList((List)paramObject);
        }

        public SaleListLoader(Activity activity, String message, boolean isShowDialog, boolean isShowErrorDialog) {
            super(activity, message, isShowDialog, isShowErrorDialog);
        }

        /**
         * Parses the data array into HouseSaleEntity rows; getString makes every listed field
         * required. A JSONException ends parsing with the rows read so far, so a bad fourth
         * element yields three rows.
         */
        public List parseEntities(JSONObject json) {
            List list = new ArrayList();
            try
            {
                JSONArray array = json.getJSONArray("data");
                JSONObject object = null;
                HouseSaleEntity entity = null;
                for (int i = 0; i < array.length(); i++)
                {
                    object = array.getJSONObject(i);
                    entity = new HouseSaleEntity();
                    entity.setId(object.getString("id"));
                    entity.setTitle(object.getString("title"));
                    entity.setImage(object.getString("image"));
                    entity.setBuildingName(object.getString("building_name"));
                    entity.setUnitName(object.getString("unit_name"));
                    entity.setRoomName(object.getString("room_name"));
                    entity.setDecorate(object.getString("decorate"));
                    entity.setSalePrice(object.getString("sale_price"));
                    entity.setIsLoan(object.getString("is_loan"));
                    list.add(entity);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            return list;
        }

        /**
         * Success path: it stops both indicators and hides the empty-state layout, even for an
         * empty page.
         */
        public void showList(List paramList) {
            stopLoading();
            noDataLayout.setVisibility(View.GONE);

            // A refresh or page 1 replaces the old rows; a load-more of page 2 appends.
            if ((refresh) || (pageNumber == 1)) {
                adapter.clear();
                saleList = null;
            }
            if(paramList != null)
            {
                // a page with fewer than 10 items is the last one
                if(paramList.size() < 10)
                    listView.setPullLoadEnable(false);
                else
                    listView.setPullLoadEnable(true);
                // After a clear, the parsed list becomes saleList itself. On later pages it grows
                // in place, and updateAdapter passes the same reference to the adapter.
                if(saleList == null)
                    saleList = paramList;
                else
                    saleList.addAll(paramList);
                updateAdapter();
            }
            else
            {
                // Reached only with a null result; parseEntities never returns null.
                listView.setPullLoadEnable(false);
            }
        }
    }
}
