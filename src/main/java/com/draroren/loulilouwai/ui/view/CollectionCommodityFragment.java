/*
 * Shows the user's saved commodities as a paged list with pull-to-refresh and load-more.
 * onActivityCreated binds the views and listeners, then fetches page 1. Refresh resets page to 1
 * and load-more increments it; both go through loadData, which posts the user id and page to the
 * collection list endpoint. CollectionListCallback parses the reply into entities, and its
 * onSuccess replaces or extends the shared commodities list, pushes it to the adapter and toggles
 * the empty-state layout and pull controls. Tapping a row opens that commodity's detail page in
 * WebViewActivity unless the row is marked deleted.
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
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CollectionCommodityEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.CollectionCommodityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的商品
 */
@SuppressLint("ValidFragment")
public class CollectionCommodityFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {
    //无数据时显示
    private LinearLayout noDataLayout;
    //收藏的商品列表
    private XListView listView;
    /**
     * Rows accumulated across loaded pages and read by index in onItemClick. It is null until the
     * first successful response and is reset to null whenever page 1 is reloaded.
     */
    private List<CollectionCommodityEntity> commodities;
    private CollectionCommodityAdapter adapter;
    /**
     * 1-based page number sent to the server. onRefresh and the empty-state tap reset it to 1, and
     * onLoadMore increments it before the request is made.
     */
    private int page = 1;

    public CollectionCommodityFragment() {
    }

    /**
     * Keeps the host activity, which initView, loadData and onItemClick all depend on.
     */
    public CollectionCommodityFragment(Activity activity) {
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.mine_collection_commodity_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("商品");
        setLeftBtnVisible();
        initView();
        setListener();
        // The initial load passes isFirstLoad=true, which CollectionListCallback forwards as its
        // refresh argument.
        loadData(true, true);
    }

    /**
     * 实例化View
     */
    public void initView() {
        noDataLayout = getView().findViewById(R.id.mine_collection_no_data);
        listView = getView().findViewById(R.id.mine_collection_view);
        adapter = new CollectionCommodityAdapter(hostActivity);
        listView.setAdapter(adapter);
    }

    /**
     * 设定监听事件
     */
    public void setListener() {
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // The empty-state layout shows only after a failure; a tap on it loads the first page again.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                loadData(true, true);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Pull-to-refresh reloads page 1 with isFirstLoad false; onSuccess still drops the old
        // rows because page is 1.
        loadData(false, true);
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request, so the request asks for the next page and
        // onSuccess appends its rows to the existing ones.
        page++;
        loadData(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id reported by the adapter, not the position, is the index into commodities. An
        // is_del value of "1" marks a removed item, which only produces a toast; any other value
        // opens the detail web page with share extras.
        if (!"1".equals(commodities.get((int) id).getIsDet())) {
            Intent intent = new Intent(hostActivity, WebViewActivity.class);
            // The detail URL carries the commodity id, current city, user id and token as path
            // segments.
            String src = "https://api.example/app/index.php?s=/Jmobile/CommodityInfo/collectionDetail/id/" + commodities.get((int) id).getShangpinId() +
                    "/city_id/" + GlobalConstants.cityId + "/user_id/" + loadUserEntity(hostActivity).getUserId() +
                    "/token/" + GlobalConstants.token;
            intent.putExtra("title", "商品详情");
            intent.putExtra("flag", "share");
            intent.putExtra("name", commodities.get((int) id).getTitle());
            intent.putExtra("summary", commodities.get((int) id).getSummary());
            intent.putExtra("url", src);
            startActivity(intent);
        } else {
            showToast("该商品已删除", hostActivity);
        }
    }

    /**
     * The user id is sent as both user_uid and user_id, and the page number as a decimal string.
     * isFirstLoad becomes the callback's refresh argument.
     */
    private void loadData(boolean isFirstLoad, boolean isShowDailog) {
        Map<String, String> param = new HashMap<>();
        param.put("user_uid", loadUserEntity(hostActivity).getUserId());
        param.put("user_id", loadUserEntity(hostActivity).getUserId());
        param.put("page", "" + page);
        new CollectionListCallback(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, isFirstLoad)
                .getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/CollectionLists/lists", param);
    }

    /**
     * 填充字段
     */
    private void refreshAdapter() {
        // Hands the whole accumulated list to the adapter after every successful page.
        adapter.setList(commodities);
    }

    /**
     * 停止刷新和加载更多
     */
    private void stopRefreshAndLoad() {
        // Ends both the pull-down and pull-up indicators, whichever one started the request.
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    private class CollectionListCallback extends ApiRequest<List<CollectionCommodityEntity>> {
        boolean refresh;

        public CollectionListCallback(Activity activity, String title, boolean show, boolean refresh) {
            super(activity, title, show, refresh);
        }

        /**
         * Builds one entity per element of the data array. Every field is read with getString, so
         * one element missing any of the seven keys fails the whole page: lastError is set and
         * null is returned instead of a partial list.
         */
        @Override
        public List<CollectionCommodityEntity> parJson(JSONObject object) {
            List<CollectionCommodityEntity> entities = null;
            try {
                JSONArray array = object.getJSONArray("data");
                entities = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    CollectionCommodityEntity collectionCommodityEntity = new CollectionCommodityEntity();
                    collectionCommodityEntity.setId(json.getString("id"));
                    collectionCommodityEntity.setShangpinId(json.getString("commodity_id"));
                    collectionCommodityEntity.setImage(json.getString("image"));
                    collectionCommodityEntity.setTitle(json.getString("title"));
                    collectionCommodityEntity.setSummary(json.getString("summary"));
                    collectionCommodityEntity.setPrice(json.getString("price"));
                    // is_del is stored through setIsDet and read back in onItemClick to block
                    // opening removed items.
                    collectionCommodityEntity.setIsDet(json.getString("is_del"));
                    entities.add(collectionCommodityEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                entities = null;
            }
            return entities;

        }

        /**
         * Runs after parJson. When the refresh flag is set or page is 1, the previous rows are
         * discarded so the response replaces them; otherwise the response is appended.
         */
        @Override
        public void onSuccess(List<CollectionCommodityEntity> response) {
            stopRefreshAndLoad();
            if (refresh || page == 1) {
                adapter.clear();
                commodities = null;
            }
            // A parse error shows the empty-state layout and disables both pull actions, so
            // tapping that layout is the only way to retry.
            if (lastError != null) {
                listView.setPullLoadEnable(false);
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullRefreshEnable(false);
            } else if (response != null) {
                noDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setPullRefreshEnable(true);
                // A short page marks the end of the data. A page of 7 rows turns load-more off,
                // while a page of 10 keeps it on.
                if (response.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // The first response list becomes commodities itself, and later pages are added to
                // it.
                if (commodities == null) {
                    commodities = response;
                } else {
                    commodities.addAll(response);
                }
                refreshAdapter();
            } else {
                listView.setPullLoadEnable(false);
            }
        }

        /**
         * A failure always stops load-more. Only on page 1 is the list hidden behind the
         * empty-state layout, so a failed later page keeps the rows already shown.
         */
        @Override
        public void onFailed(VolleyError error) {
            stopRefreshAndLoad();
            listView.setPullLoadEnable(false);
            if (page == 1) {
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullRefreshEnable(false);
            }
        }
    }
}
