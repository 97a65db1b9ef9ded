/*
 * Lists the rental listings the current user published, page by page, with pull-to-refresh and
 * pull-to-load-more. Each load posts the user id and the page number; LoadListTask parses the
 * "data" array into HouseRentEntity items, and onListLoaded either replaces or extends rentList
 * before handing it to the adapter. page is state shared by every path: refresh and resume reset
 * it to 1, load-more raises it, and the callbacks read it to decide whether to clear old rows.
 * Tapping a row opens the detail screen with that listing's id.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MineReleaseHouseRentListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private LinearLayout noDataLayout; // 无数据
    private HouseRentAdapter adapter;
    private XListView listView;
    /**
     * One-based page number sent with each request; a value of 1 means the results replace the
     * list.
     */
    private int page = 1;
    /**
     * Holds every row loaded so far across pages and is the list given to the adapter.
     */
    public List rentList;

    public MineReleaseHouseRentListFragment() {}
    public MineReleaseHouseRentListFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.mine_release_house_rent_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListView();
        loadList(true, true);
    }

    private void initViews() {
        View view = getView();
        noDataLayout = (LinearLayout) view.findViewById(R.id.mine_release_house_rent_layout_no_data);
        listView = (XListView) view.findViewById(R.id.mine_release_house_rent_list_view);
        adapter = new HouseRentAdapter(activity);
        listView.setAdapter(adapter);

    }

    private void initListView() {
        // Load-more starts off and is switched on only after a full page of ten arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, MineReleaseHouseRentDetailActivity.class);
        // The row position is shifted down by one to index rentList, so position 1 reads index 0.
        intent.putExtra("id", ((HouseRentEntity)rentList.get(position-1)).getId());
        this.startActivity(intent);
    }
    @Override
    public void onRefresh() {
        // Resetting to the first page makes onListLoaded clear the old rows before adding the new
        // ones.
        page = 1;
        loadList(false, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading from page 1 on every resume picks up listings edited or deleted on the detail
        // screen.
        page = 1;
        loadList(true, true);
    }
    @Override
    public void onLoadMore() {
        // The page is raised before the request, so the reply is appended after the rows already
        // shown.
        page++;
        loadList(false, false);
    }

    private void refreshAdapter() {
        adapter.setList(rentList);
    }

    /**
     * Posts the user id and the current page; the reply goes to LoadListTask, which reads page
     * when it arrives.
     */
    private void loadList(boolean showDialog, boolean needCache) {
        Map params = new HashMap();
        params.put("user_id", loadUserEntity(activity).getUserId());
        params.put("page", page +"");
        MineReleaseHouseRentListFragment.LoadListTask task = new MineReleaseHouseRentListFragment.LoadListTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, false);
        task.sendRequest("https://app.example/portal/index.php?s=/Jmobile/RentHouse/myPublishLists", params);

    }

    private void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    //加载发布的租房列表
    private class LoadListTask extends NetworkTask {
        boolean isRefresh;
        public LoadListTask(Activity activity, String msg, boolean hasDialog,
                            boolean needCache) {
            super(activity, msg, hasDialog, needCache);
        }
        @Override
        public Object parseResponse(JSONObject response) {
            return parseList(response);
        }

        @Override
        public void onError(VolleyError error) {
            // Any failure stops the pull animations; on the first page it also swaps the list for
            // the no-data layout and disables pulling.
            stopRefreshing();
            listView.setPullLoadEnable(false);
            if (page == 1) {
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                listView.setPullRefreshEnable(false);
            }
        }
        /**
         * Any missing key in any item throws, making the whole page null and setting lastError, so
         * no partial page is shown.
         */
        public List parseList(JSONObject obj) {
            List list = null;
            try {
                JSONArray jsonArray = obj.getJSONArray("data");
                list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    HouseRentEntity entity = new HouseRentEntity();
                    entity.setId(obj1.getString("id"));
                    entity.setTitle(obj1.getString("title"));
                    entity.setImage(obj1.getString("image"));
                    entity.setDecorate(obj1.getString("decorate"));
                    entity.setRentPrice(obj1.getString("rent_price"));
                    entity.setPayType(obj1.getString("pay_type"));
                    entity.setStatus(obj1.getString("status"));
                    entity.setCreateTime(obj1.getString("create_time"));
                    list.add(entity);
                }
            } catch (JSONException e) {
                list = null;
                e.printStackTrace();
                this.lastError = new VolleyError("JSON解析错误");
            }
            return list;
        }
        @Override
        public void onSuccess(Object data) {
            onListLoaded((List) data);
        }
        public void onListLoaded(List data) {
            stopRefreshing();
            // A first-page reply clears the adapter and rentList so the results replace the rows
            // instead of appending to them.
            if (isRefresh || page == 1) {
                adapter.clear();
                rentList = null;
            }
            if (lastError == null) {
                if (data != null) {
                    noDataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView.setPullRefreshEnable(true);
                    // A page with fewer than ten items is taken as the last one: seven items turn
                    // load-more off, while ten keep it on.
                    if (data.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    // After a clear rentList is null and takes the new page as is; later pages are
                    // appended to it.
                    if (rentList == null) {
                        rentList = data;
                    } else {
                        rentList.addAll(data);
                    }
                    refreshAdapter();
                } else {
                    listView.setPullLoadEnable(false);
                }
            }
        }
    }
}
