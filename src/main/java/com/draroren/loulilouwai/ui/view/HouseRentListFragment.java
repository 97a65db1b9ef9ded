/*
 * Shows a paged, pull-to-refresh list of rental listings and opens a detail screen when a row is
 * tapped. Once the view exists, onActivityCreated wires the XListView and requests page 1.
 * onRefresh resets pageNumber to 1 and onLoadMore increments it, and each then starts a request.
 * Each request is a RentListLoader that turns the response's data array into HouseRentEntity rows
 * and either replaces or extends houseList, which the adapter and the tap handler both read. The
 * fragment and the inner loader share pageNumber and houseList, so a response is merged according
 * to the page the fragment last asked for.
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
import com.draroren.loulilouwai.core.entity.HouseRentEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.HouseRentAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HouseRentListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {
    private XListView listView;
    private HouseRentAdapter adapter;
    /**
     * Rows loaded so far, in page order. It is null before the first successful response and again
     * right after a refresh clears it. After a clear it becomes the very list the loader parsed,
     * and later pages are appended to it.
     */
    public List houseList;
    /**
     * 1-based page number, sent as the page parameter of every request.
     */
    private int pageNumber = 1;
    private LinearLayout noDataLayout;

    public HouseRentListFragment()
    {
    }

    /**
     * The ValidFragment lint check is suppressed because of this constructor. Android re-creates
     * fragments through the no-arg constructor, which does not set hostActivity here.
     */
    public HouseRentListFragment(Activity context) { this.hostActivity = context; }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        super.onCreateView(paramLayoutInflater, paramViewGroup,paramBundle);
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container; the framework attaches the returned view itself.
        View view = paramLayoutInflater.inflate(R.layout.house_rent_list, null);
        return view;
    }

    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // Views are looked up here rather than in onCreateView because initViews reads them
        // through getView(), which is only available after onCreateView has returned.
        initViews();
        initListeners();
        // The first load counts as a refresh, so showList clears the adapter before filling it.
        loadData(true, true);
    }

    private void initViews()
    {
        View view = getView();
        noDataLayout = (LinearLayout) view.findViewById(R.id.house_rent_list_layout_no_data);
        listView = (XListView) view.findViewById(R.id.house_rent_list_view);
        adapter = new HouseRentAdapter(hostActivity);
        listView.setAdapter(adapter);
    }

    private void initListeners()
    {
        // Load-more starts disabled. showList enables it only after a page of at least 10 rows, so
        // a short first page never offers a second.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int arg2,
                            long arg3) {
        Intent intent = new Intent(hostActivity, HouseRentDetailActivity.class);
        // The click position is shifted down by one before indexing houseList, so position 1 opens
        // the first loaded row.
        intent.putExtra("id", ((HouseRentEntity) houseList.get(arg2 - 1)).getId());
        startActivity(intent);
    }

    public void onRefresh() {
        // Resetting to page 1 makes showList clear the old rows even without the refresh flag.
        pageNumber = 1;
        loadData(false, true);
    }

    public void onLoadMore() {
        // The counter is advanced before the request, so the response is taken as that page.
        // onError does not step it back, but it switches load-more off, so further paging waits
        // for a refresh to reset the counter.
        pageNumber++;
        loadData(false, false);
    }

    private void updateAdapter() {
        adapter.setList(houseList);
    }

    /**
     * Builds the request parameters from the stored user id and the current page as a string, then
     * hands them to a new loader. isRefresh travels on the loader so that showList knows whether
     * to replace or append.
     */
    private void loadData(boolean isShowDialog, boolean isRefresh)
    {
        Map map = new HashMap();
        map.put("user_id", loadUserEntity(hostActivity).getUserId());
        map.put("page", pageNumber + "");
        RentListLoader loader = new RentListLoader(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, false);
        loader.refresh = isRefresh;
        loader.execute("https://portal.example/index.php?s=/Jmobile/RentHouse/lists", map);
        LogUtils.debug("https://portal.example/index.php?s=/Jmobile/RentHouse/lists/json/" + map.toString());
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private class RentListLoader extends NetworkTask
    {
        /**
         * Assigned by loadData after construction and before execute; true makes showList discard
         * the existing rows.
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

        public RentListLoader(Activity activity, String message, boolean isShowDialog, boolean isShowErrorDialog) {
            super(activity, message, isShowDialog, isShowErrorDialog);
        }

        /**
         * Any failure disables load-more. If nothing has loaded yet, the empty-state layout is
         * shown (0 is View.VISIBLE) and pull-to-refresh stays on, so the load can be retried.
         */
        @Override
        public void onError(VolleyError error)
        {
            stopLoading();
            listView.setPullLoadEnable(false);
            if((houseList == null) || (houseList.size() < 1))
            {
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullRefreshEnable(true);
            }
        }

        /**
         * Reads each element of the data array into a HouseRentEntity. getString throws on absent
         * keys, so every listed field is required. A JSONException stops the loop but keeps the
         * rows parsed before it: if the third element lacks rent_price, the list holds two rows,
         * and a missing data array gives an empty list.
         */
        public List parseEntities(JSONObject json) {
            List list = new ArrayList();
            try
            {
                JSONArray array = json.getJSONArray("data");
                JSONObject object = null;
                HouseRentEntity entity = null;
                for (int i = 0; i < array.length(); i++)
                {
                    object = array.getJSONObject(i);
                    entity = new HouseRentEntity();
                    entity.setId(object.getString("id"));
                    entity.setTitle(object.getString("title"));
                    entity.setImage(object.getString("image"));
                    entity.setBuildingName(object.getString("building_name"));
                    entity.setUnitName(object.getString("unit_name"));
                    entity.setRoomName(object.getString("room_name"));
                    entity.setDecorate(object.getString("decorate"));
                    entity.setRentPrice(object.getString("rent_price"));
                    entity.setPayType(object.getString("pay_type"));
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
         * Success path: it ends both loading indicators and hides the empty-state layout, even
         * when the page is empty.
         */
        public void showList(List paramList) {
            stopLoading();
            noDataLayout.setVisibility(View.GONE);

            // A refresh or page 1 replaces the rows. For example, onRefresh sets both conditions,
            // while loading page 3 through load-more appends.
            if((this.refresh) || (pageNumber == 1))
            {
                adapter.clear();
                houseList = null;
            }
            if(paramList != null)
            {
                // a page with fewer than 10 items is the last one
                if(paramList.size() < 10)
                    listView.setPullLoadEnable(false);
                else {
                    // Exactly 10 rows re-enables load-more, so a last page of exactly 10 leads to
                    // one more request; that request returns fewer rows and disables it.
                    listView.setPullLoadEnable(true);
                }
                // After a clear houseList is null, so the parsed list itself becomes houseList;
                // otherwise rows are appended to it in place.
                if(houseList == null)
                {
                    houseList = paramList;
                }
                else
                {
                    houseList.addAll(paramList);
                }
                // The adapter is given the same houseList reference after every page.
                HouseRentListFragment.this.updateAdapter();
            } else {
                // Reached only when the success result is null; parseEntities itself never returns
                // null.
                listView.setPullLoadEnable(false);
            }
        }
    }
}
