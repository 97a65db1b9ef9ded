/*
 * Shows the signed-in user's activities awaiting payment as a paged list with pull-to-refresh.
 * Every load goes through loadList, which posts user_id and the current page to the cost_list
 * endpoint using the inner ToPayListRequest. That request's parJson turns the data array into
 * entities, and its onSuccess or onFailed then updates the shared entities list, the adapter, the
 * no-data view and the list's pull flags. The page field is shared by the listener callbacks and
 * the response handler: refresh, resume and activity results reset it to 1, and load-more
 * increments it. bindViews must run before any load, because the callbacks use listView, adapter
 * and noDataLayout.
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
import com.draroren.loulilouwai.core.entity.MineActtivityEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.MineActivityToPayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MineActivityToPayFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private XListView listView;
    /**
     * Rows gathered across pages. It is null until the first successful load, and it is set back
     * to null whenever a clearing or page-1 response succeeds.
     */
    private List<MineActtivityEntity> entities;
    private MineActivityToPayAdapter adapter;
    /**
     * The 1-based page sent to the server. It is read again when the response arrives, so it
     * decides whether that response replaces the list or is appended to it.
     */
    private int page =1;
    private LinearLayout noDataLayout;
    @SuppressLint("ValidFragment")
    public MineActivityToPayFragment(Activity activity)
    {
        // Only this constructor sets hostActivity, which the adapter, the request and the user
        // lookup all receive. The no-argument constructor is the one the framework calls when it
        // re-creates the fragment.
        hostActivity = activity;
    }

    public  MineActivityToPayFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with a null parent, so its root's layout parameters are not
        // resolved against container.
        View rootView = inflater.inflate(R.layout.mine_activity_to_pay_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setTitle("我的活动");
        setLeftBtnVisible();
        // bindViews has to come before setClickListeners and loadList, because both of them
        // dereference listView and adapter.
        bindViews();
        setClickListeners();
        loadList(true, true);
    }

    /**
     * 绑定需要的组件
     */
    private void bindViews()
    {
        View view = getView();
        noDataLayout = (LinearLayout)view.findViewById(R.id.mine_activity_to_pay_layout_no_data);
        adapter = new MineActivityToPayAdapter(hostActivity);
        listView = (XListView) view.findViewById(R.id.mine_activity_to_pay_layout_list);
        listView.setAdapter(adapter);
        // Load-more starts off and is switched on only by a response with at least 10 rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    /**
     * 绑定组件的事件
     */
    private void setClickListeners()
    {
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onRefresh() {
        // clearOnSuccess is false here, but the page reset to 1 still makes onSuccess clear the
        // old rows.
        page =1;
        loadList(false,false);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. Because the page is above 1 and clearOnSuccess
        // is false, the response is appended.
        page++;
        loadList(false,false);
    }

    /**
     * 载入列表
     */
    private void loadList(boolean isShowProgressDialog,boolean clearOnSuccess)
    {

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        params.put("page",page+"");
        // The isShowProgressDialog flag is passed as the request's fourth constructor argument,
        // while the third argument is always true.
        ToPayListRequest request = new ToPayListRequest
                (hostActivity, getResources().getString(R.string.please_wait_a_latter), true, isShowProgressDialog);
        // This is read in onSuccess, so it has to be assigned before the request is sent.
        request.clearOnSuccess = clearOnSuccess;
        String url = "https://api-host.example/app/index.php?s=/Jmobile/MyCommonActivity/cost_list";
        request.getJsonObjectRequest(url, params);
    }


    /**
     * 将当前数据交给列表适配器
     */
    private void showActivities()
    {
        adapter.setList(entities);
    }

    /**
     * 结束列表的加载和刷新状态
     */
    private void stopLoading()
    {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * Any returning result reloads from page 1 and replaces the list with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        page = 1;
        loadList(false, true);
    }

    /**
     * Read and cleared in onResume. While it is false, every resume reloads page 1 and replaces
     * the list.
     */
    private boolean skipNextResume;

    @Override
    public void onResume() {
        super.onResume();

        // A true flag skips exactly one reload and is consumed here.
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            page = 1;
            loadList(false, true);
        }
    }

    private class ToPayListRequest extends ApiRequest<List<MineActtivityEntity>> {

        boolean clearOnSuccess;

        public ToPayListRequest(Activity activity, String message, boolean hasPd, boolean isCancelable) {
            super(activity, message, hasPd, isCancelable);
        }

        @Override
        public List<MineActtivityEntity> parJson(JSONObject jsonObject) {
            // Items parsed before a JSONException are kept. For example, if the third item lacks a
            // key, the first two are still returned.
            List<MineActtivityEntity> entities = new ArrayList<MineActtivityEntity>();
            try {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject obj = jsonArray.getJSONObject(j);
                        MineActtivityEntity entity = new MineActtivityEntity();
                        entity.setId(obj.getString("id"));
                        entity.setTitle(obj.getString("title"));
                        entity.setImage(obj.getString("image"));
                        entity.setStartTime(obj.getString("start_time"));
                        entity.setCostCount(obj.getString("cost_count"));
                        entity.setRealCostCount(obj.getString("real_cost_count"));
                        entity.setCountTimeMin(obj.getString("count_time_min"));
                        entity.setCountTimeSec(obj.getString("count_time_sec"));
                        entity.setPropertyGoldMoney(obj.getString("property_gold_money"));
                        entity.setPropertyPay(obj.getString("property_pay"));
                        entities.add(entity);
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return entities;
        }

        @Override
        public void onSuccess(List<MineActtivityEntity> entities) {

            stopLoading();
            // Clearing happens before the lastError check, so a page-1 response drops the old rows
            // even if its own rows are not applied.
            if(clearOnSuccess|| page ==1) {
                adapter.clear();
                MineActivityToPayFragment.this.entities =null;
            }
            if (lastError == null && entities != null) {
                noDataLayout.setVisibility(View.GONE);
                listView.setPullRefreshEnable(true);

                // A page with fewer than 10 rows is treated as the last one. For example, 10 rows
                // keep load-more on, while 7 rows turn it off.
                if(entities.size()<10){
                    listView.setPullLoadEnable(false);
                }else{
                    listView.setPullLoadEnable(true);
                }
                if( MineActivityToPayFragment.this.entities ==null) {
                    // The first page's list object itself becomes the field, and later pages are
                    // appended into it.
                    MineActivityToPayFragment.this.entities =entities;
                }else{
                    MineActivityToPayFragment.this.entities.addAll(entities);
                }


                showActivities();

            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            stopLoading();
            // Every failure turns load-more off. Refresh is disabled only when no rows are held.
            listView.setPullLoadEnable(false);
            if(entities ==null||entities.size()<1){
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullRefreshEnable(false);
            }
        }
    }


}
