/*
 * Shows the logged-in user's collected commodities in a paged list with pull-to-refresh and
 * load-more. Creation, refresh and load-more all go through reload to loadData, which sends the
 * current page with the user id under both user_uid and user_id. The inner task parses the "data"
 * array into CollectionCommodityEntity rows. showResult clears the list when clearOnLoad is set or
 * page is 1, then sets data or appends to it. onError steps page back, but never below 1, so a
 * failed load-more can retry the same page.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CollectionCommodityEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.CollectionCommodityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CollectionCommentFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    private LinearLayout noDataLayout;
    private XListView listView;

    private CollectionCommodityAdapter adapter;
    private List data;
    /**
     * The 1-based page number read by loadData. Refresh sets it to 1, load-more raises it, and
     * onError lowers it again.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mine_collection_commodity_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        setListeners();
        reload(true, true);
    }

    public void initViews() {
        View view = getView();
        // This layout is only ever hidden in this class, when a page of rows arrives.
        noDataLayout = (LinearLayout) view.findViewById(R.id.mine_collection_no_data);
        listView = (XListView) view.findViewById(R.id.mine_collection_view);
        adapter = new CollectionCommodityAdapter(activity);
        listView.setAdapter(adapter);
    }

    public void setListeners() {
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        reload(false, true);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; onError reverses the increase if the request
        // fails.
        page++;
        reload(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 请求服务器数据
     */
    private void reload(boolean isFrist, boolean clearOnload) {
        loadData();
    }

    private void refreshAdapter() {
        adapter.setList(data);
    }

    // *****************************************************************************
    // -----------------------------以下是请求网络数据-------=-----------------------------
    // *****************************************************************************

    /**
     * 加载收藏列表
     */
    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_uid", loadUserEntity(activity).getUserId());
        // The same user id is sent under both keys.
        params.put("user_id", loadUserEntity(activity).getUserId());
        params.put("page", page + "");
        // The request is built with false as its last argument on every path, including the first
        // load.
        CollectionListRequest request = new CollectionListRequest(activity, getResources().getString(R.string.please_wait_a_latter), true, false);
        request.execute("https://community.example/app/index.php?s=/Jmobile/CollectionLists/lists", params);// 用户中心收藏列表
    }

    private class CollectionListRequest extends NetworkTask {

        boolean clearOnLoad;// 是 true则清空旧数据

        public CollectionListRequest(Activity activity, String msg, boolean showMsg, boolean isOndialog) {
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
         * Builds one entity per element of "data". On any JSONException it records the error and
         * returns null, so a partly parsed page is discarded.
         */
        public List parseList(JSONObject jSONObject) {
            List list;
            try {

                JSONArray jSONArray = jSONObject.getJSONArray("data");
                list = new ArrayList();
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject tempObject = jSONArray.getJSONObject(i);
                    CollectionCommodityEntity entity = new CollectionCommodityEntity();
                    entity.setId(tempObject.getString("id"));
                    entity.setCommodityId(tempObject.getString("commodity_id"));
                    entity.setImage(tempObject.getString("image"));
                    entity.setTitle(tempObject.getString("title"));
                    entity.setSummary(tempObject.getString("summary"));
                    entity.setPrice(tempObject.getString("price"));
                    entity.setIsDel(tempObject.getString("is_del"));
                    list.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                error = new VolleyError("JSON解析错误");
                list = null;
            }
            return list;
        }

        /**
         * Clearing happens before the error check. A failed parse on page 1 therefore still
         * empties the list, while the same failure on a later page leaves earlier rows in place.
         * With rows present, fewer than 10 disables load-more. A null list without an error also
         * disables it.
         */
        public void showResult(List datas) {
            stopRefreshAndLoad();
            // Refresh and the first load both run with page set to 1, so they always start from an
            // empty list here.
            if (clearOnLoad || page == 1) {
                adapter.clear();
                data = null;
            }
            if (error == null) {
                if (datas != null) {
                    noDataLayout.setVisibility(View.GONE);
                    if (datas.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    if (data == null) {
                        data = datas;
                    } else {
                        data.addAll(datas);
                    }
                    refreshAdapter();
                } else {
                    listView.setPullLoadEnable(false);
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            stopRefreshAndLoad();
            // Keeps page at 1 or above. For example, if a load-more from page 2 to 3 fails, page
            // returns to 2, and a failed page-1 refresh leaves page unchanged.
            if (page > 1) {
                page--;
            }
        }

    }

    /**
     * Stops both indicators after every response, whether it succeeded or failed.
     */
    private void stopRefreshAndLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

}
