/*
 * Shows the carpool entries published by the signed-in user as a paged list with pull-to-refresh
 * and load-more. Each load sends page and user_id through a CarpoolingLoadTask. Its parse step
 * turns the "data" array into CarpoolingEntity objects. Its success step resets or extends the
 * shared entities list and pushes it to the adapter. Refresh and onResume set page to 1, load-more
 * increments it, and item clicks read back from entities to open one entry's detail screen.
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
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.CarpoolingListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MineCarpoolingReleaseFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.XListViewListener {
    private XListView listView;
    private CarpoolingListAdapter adapter;
    private int page = 1;
    /**
     * Rows loaded so far across pages. Null before the first successful load and after a page-1
     * reset; shared by updateAdapter and onItemClick.
     */
    private List entities;
    private LinearLayout noDataLayout;

    public MineCarpoolingReleaseFragment() {}
    /**
     * Keeps the host activity in mActivity, which the adapter, intents, user lookup and load task
     * all take; the no-argument constructor does not set it.
     */
    public MineCarpoolingReleaseFragment(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.mine_carpooling_release_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found and the adapter attached before bindListeners registers this
        // fragment on the list.
        initViews();
        bindListeners();

    }
    @Override
    public void onRightButtonClick() {
        // The create screen opens only when checkLogin returns true.
        if (checkLogin())
            startActivity(new Intent(mActivity, CreateCarpoolingActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so a carpool made in CreateCarpoolingActivity
        // shows up; like onRefresh, it sets page back to 1 first.
        page = 1;
        loadData(false, true);

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        View view = getView();
        noDataLayout = (LinearLayout) view.findViewById(R.id.mine_carpooling_release_layout_no_data);

        adapter = new CarpoolingListAdapter(mActivity);

        listView = (XListView) view.findViewById(R.id.mine_carpooling_release_xlv);
        listView.setAdapter(adapter);
        // Load-more starts off; showEntities turns it on only after a page with 10 or more
        // entries.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, MineCarpoolingReleaseDetailActivity.class);
        // The clicked position is one above its index in entities, so position 1 opens the first
        // loaded entry; its id travels as the "id" extra.
        intent.putExtra("id", ((CarpoolingEntity)entities.get(position-1)).getId());
        startActivity(intent);
    }


    @Override
    public void onRefresh() {
        page = 1;
        loadData(false, true);
    }
    @Override
    public void onLoadMore() {
        page++;
        loadData(false, false);
    }

    /**
     * 获取数据
     */
    private void loadData(boolean showDialog, boolean refresh) {
        Map params = new HashMap();
        params.put("page", page+"");
        params.put("user_id", loadUserEntity(mActivity).getUserId());
        // The task shows a non-cancellable please-wait dialog while the request runs.
        CarpoolingLoadTask thread = new CarpoolingLoadTask(mActivity, getResources().getString(R.string.please_wait_a_latter), true, false);
        // refresh tells showEntities to drop earlier rows even when page is above 1.
        thread.refresh = refresh;
        thread.request("https://service.example/app/index.php?s=/Jmobile/CarShare/myPublishLists", params);
        LogUtils.debug("https://service.example/app/index.php?s=/Jmobile/CarShare/myPublishLists/json/"+ params.toString());
    }

    /**
     * 加载数据
     */
    private void updateAdapter() {
        adapter.setList(entities);
    }

    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private class CarpoolingLoadTask extends NetworkTask {
        boolean refresh;
        public CarpoolingLoadTask(Activity context, String tip, boolean showDialog, boolean cancelable) {
            super(context, tip, showDialog, cancelable);
        }
        @Override
        public Object parse(JSONObject jsonObject) {
            return parseEntities(jsonObject);
        }
        @Override
        public void onSuccess(Object result) {
            showEntities((List) result);
        }
        public List parseEntities(JSONObject json) {
            List<CarpoolingEntity> entities = new ArrayList<CarpoolingEntity>();
            try {
                // Each element of "data" becomes one entity. getString throws if a key is missing,
                // but entries parsed before the throw are kept, so a partial or empty list still
                // reaches showEntities.
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObject = array.getJSONObject(i);
                    CarpoolingEntity entity = new CarpoolingEntity();
                    entity.setId(itemObject.getString("id"));
                    entity.setPublishName(itemObject.getString("publish_name"));
                    entity.setImage(itemObject.getString("image"));
                    entity.setStartPlace(itemObject.getString("start_place"));
                    entity.setDestination(itemObject.getString("destination"));

                    entity.setCreateTime(itemObject.getString("create_time"));
                    entity.setRegiNum(itemObject.getString("regi_num"));
                    entities.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return entities;
        }
        public void showEntities(List entities) {
            stopListLoading();
            // A refresh or first page clears the adapter and nulls the stored list, so the rows
            // below replace rather than append.
            if (refresh || page == 1) {
                adapter.clear();
                MineCarpoolingReleaseFragment.this.entities = null;
            }
            // The local entities parameter hides the fragment field, so in this method the field
            // is reached through MineCarpoolingReleaseFragment.this.
            if (error == null && entities != null) {
                noDataLayout.setVisibility(View.GONE);
                listView.setPullRefreshEnable(true);
                // Fewer than 10 results is taken as the last page: 7 results turn load-more off,
                // while 10 keep it on so the next pull calls onLoadMore for page + 1.
                if (entities.size() < 10)
                    listView.setPullLoadEnable(false);
                else
                    listView.setPullLoadEnable(true);
                // The first batch becomes the stored list itself; later batches are appended to it
                // with addAll.
                if (MineCarpoolingReleaseFragment.this.entities == null)
                    MineCarpoolingReleaseFragment.this.entities = entities;
                else
                    MineCarpoolingReleaseFragment.this.entities.addAll(entities);
                updateAdapter();
            }
        }

        @Override
        public void onError(VolleyError error) {
            stopListLoading();
            listView.setPullLoadEnable(false);
            // Here entities is the fragment field. The empty view appears and pull-to-refresh is
            // turned off only when nothing has loaded yet.
            if(entities==null||entities.size()<1){
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(false);
            }
        }
    }
}
