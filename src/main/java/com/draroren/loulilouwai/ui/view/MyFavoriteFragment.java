/*
 * Shows the signed-in user's favorites in a pull-to-refresh list, fetched one page at a time, and
 * opens a commodity web page when a row is tapped. onResume and pull-to-refresh ask for page 1,
 * and load-more asks for the next page. FavoriteListTask parses each reply into MyFavoriteEntity
 * objects, then either replaces or extends the shared favorites list and hands it to the adapter.
 * The page field is shared by the request builder and the task callbacks, so it must still hold
 * the page in flight when the reply arrives.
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
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyFavoriteEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyFavoriteFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    private com.draroren.loulilouwai.ui.widget.adapter.MyFavoriteAdapter adapter;
    private XListView listView;
    /**
     * Rows loaded so far, in server order, and null until a reply is handled. A page-1 reply
     * replaces it and later pages append to it.
     */
    private List favorites;
    /**
     * 1-based page asked for next. onRefresh and onResume reset it to 1, and onLoadMore raises it.
     */
    private int page = 1;

    public MyFavoriteFragment() {
    }

    public MyFavoriteFragment(Activity context) {
        // Keeps the host activity in the inherited activity field, which the adapter, the requests
        // and the intents below use as context.
        activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.my_favorite_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("我的收藏");
        initTitleBar();
        // initListView assigns listView and setupListView uses it, so they must run in this order.
        initListView();
        setupListView();
    }

    private void initListView() {
        listView = (XListView) getView().findViewById(R.id.my_favorite_list);
        adapter = new com.draroren.loulilouwai.ui.widget.adapter.MyFavoriteAdapter(activity);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        //refresh
        page = 1;
        loadFavorites(true);
    }

    @Override
    public void onLoadMore() {
        // The page is bumped before the request and put back in onError if the load-more fails,
        // so the next pull asks for the same page again.
        page += 1;
        loadFavorites(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onActivityCreated, so this runs on the first display too and is where
        // the first load happens. Every return to the fragment rebuilds the list from page 1.
        adapter.clear();
        page = 1;
        loadFavorites(true);
    }

    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void loadFavorites(boolean needDialog) {
        Map p = new HashMap();
        p.put("user_uid", loadUserEntity(activity).getUserId());
        p.put("user_id", loadUserEntity(activity).getUserId());
        p.put("page", "" + page);

        // The task is built with true and false for its needDialog and cancellableDialog
        // arguments.
        new FavoriteListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, false).request("https://api.example/app/index.php?s=/Jmobile/CollectionLists/lists", p);
    }

    private void refreshAdapter() {
        adapter.setList(favorites);
    }

    private void setupListView() {
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    /** Opens the tapped favorite's commodity page in the web screen, as the collected-goods list does. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as an index into favorites. Taps are dropped while nothing is loaded
        // or when the id is outside the list, e.g. id 5 when 5 favorites are loaded.
        if (favorites == null || id < 0 || id >= favorites.size()) return;
        MyFavoriteEntity favorite = (MyFavoriteEntity) favorites.get((int) id);
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The detail URL carries the commodity id, the current city id, the user id and the token
        // as path segments.
        intent.putExtra("url", "https://api.example/app/index.php?s=/Jmobile/CommodityInfo/collectionDetail/id/" + favorite.getCommodityId()
                + "/city_id/" + GlobalConstants.cityId + "/user_id/" + loadUserEntity(activity).getUserId() + "/token/" + GlobalConstants.token);
        intent.putExtra("title", "商品详情");
        intent.putExtra("name", favorite.getTitle());
        startActivity(intent);
    }

    /**
     * Inner, non-static request whose callbacks read and write the fragment's page, favorites and
     * listView directly. onResult casts its argument to the List type that parseFavorites returns.
     */
    private class FavoriteListTask extends NetworkTask {

        public FavoriteListTask(Activity c, String message, boolean needDialog, boolean cancellableDialog) {
            super(c, message, needDialog, cancellableDialog);
        }

        @Override
        public Object parse(JSONObject json) {
            return parseFavorites(json);
        }

        @Override
        public void onError(VolleyError e) {
            stopListLoading();
            if (page > 1) {
                page--;
            }
        }

        @Override
        public void onResult(Object obj) {
            onFavoritesLoaded((List) obj);
        }

        public List parseFavorites(JSONObject json) {
            List favorites = null;
            try {
                // A reply without a data array, or an element missing any of the six keys read
                // below, throws JSONException. An empty array gives an empty list, not null.
                JSONArray data = json.getJSONArray("data");
                favorites = new ArrayList();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    MyFavoriteEntity favorite = new MyFavoriteEntity();
                    favorite.setId(object.getString("id"));
                    favorite.setTitle(object.getString("title"));
                    favorite.setCommodityId(object.getString("commodity_id"));
                    favorite.setTime(object.getString("image"));
                    favorite.setUrl(object.getString("summary"));
                    favorite.setImage(object.getString("price"));
                    favorites.add(favorite);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Records the failure in the task's error field so onFavoritesLoaded sees it, and
                // drops the partly filled list.
                error = new VolleyError("JSON解析错误");
                favorites = null;
            }
            return favorites;
        }

        public void onFavoritesLoaded(List result) {
            stopListLoading();
            // After a parse error, load-more is turned off and the rows already shown stay as they
            // are.
            if (error != null) {
                listView.setPullLoadEnable(false);
            } else {
                if (result != null) {
                    // 不能滑动
                    if (result.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    // the first page replaces what was loaded before
                    if (page == 1) {
                        favorites = null;
                    }
                    if (favorites == null) {
                        favorites = result;
                    } else {
                        favorites.addAll(result);
                    }
                    refreshAdapter();
                }
            }
        }
    }
}
