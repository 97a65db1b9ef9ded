/*
 * Lists the activities the user has collected as a paged list with pull-to-refresh, and opens a
 * tapped one in WebViewActivity. loadList posts user_id and page to the lists endpoint using the
 * inner CollectionListRequest. That request's parJson builds entities from the data array, and its
 * onSuccess replaces or extends the shared entities field before handing it to the adapter. The
 * page field is shared by the refresh and load-more callbacks and by the response handler, which
 * reads it again to choose between replacing and appending. Items with an empty status are
 * reported with a toast instead of being opened.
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
import com.draroren.loulilouwai.core.entity.MineCollectionActtivityEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.MineCollectionActivityAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public  class MineCollectionActivityFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {


    private XListView listView;
    /**
     * Rows from all loaded pages. It is null before the first success and after any clearing
     * success, and onItemClick indexes it directly.
     */
    private List<MineCollectionActtivityEntity> entities;
    private MineCollectionActivityAdapter adapter;
    private int page =1;
    private LinearLayout noDataLayout;
    @SuppressLint("ValidFragment")
    public MineCollectionActivityFragment(Activity activity)
    {
        // Only this constructor sets hostActivity, which the adapter, the request, the user lookup
        // and the item Intents all use.
        hostActivity = activity;
    }

    public  MineCollectionActivityFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.mine_collection_activity_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setTitle("活动");
        setLeftBtnVisible();
        bindViews();
        setClickListeners();
        // The first load shows progress and clears on success. After that, the list changes only
        // through the pull gestures.
        loadList(true,true);
    }

    /**
     * 绑定需要的组件
     */
    private void bindViews()
    {
        View view = getView();
        noDataLayout = (LinearLayout)view.findViewById(R.id.mine_collection_activity_layout_no_data);
        adapter = new MineCollectionActivityAdapter(hostActivity);
        listView = (XListView) view.findViewById(R.id.mine_collection_activity_layout_list);
        listView.setAdapter(adapter);
        // Load-more stays off until a response brings at least 10 rows.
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // entities is indexed by the row id l, not by the position i. An empty status is treated
        // as a deleted activity, and only a toast is shown.
        if (StringUtils.isEmpty(entities.get((int)l).getStatus())){
            showToast("活动内容已被删除",hostActivity);
        }else {

            Intent intent = new Intent(hostActivity, WebViewActivity.class);
            // Both the page URL and the share URL are built from the entity's table id. The flag
            // shareActivity goes to WebViewActivity with them.
            String url =mapToString(entities.get((int)l).getTableId());
            String shareUrl =mapToStringShare(entities.get((int)l).getTableId());
            intent.putExtra("title", entities.get((int)l).getTitle());
            intent.putExtra("flag", "shareActivity");
            intent.putExtra("url", url);
            intent.putExtra("share_url",shareUrl);
            intent.putExtra("summary",entities.get((int)l).getSummary());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // clearOnSuccess is false, but the page reset to 1 still makes onSuccess replace the rows.
        page =1;
        loadList(false,false);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request, so a response for page 2 or later is appended.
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
        // The page is sent as a decimal string, for example page 3 becomes "3".
        params.put("page",page+"");
        CollectionListRequest request = new CollectionListRequest
                (hostActivity, getResources().getString(R.string.please_wait_a_latter), true, isShowProgressDialog);
        // This is read in onSuccess, so it must be set before the request is sent.
        request.clearOnSuccess = clearOnSuccess;
        String url = "https://api-host.example/app/index.php?s=/Jmobile/MyCommonActivity/lists";
        request.getJsonObjectRequest(url, params);
    }


    /**
     * 将当前数据交给列表适配器
     */
    private void showCollections()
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

    private class CollectionListRequest extends ApiRequest<List<MineCollectionActtivityEntity>> {

        boolean clearOnSuccess;

        public CollectionListRequest(Activity activity, String message, boolean hasPd, boolean isCancelable) {
            super(activity, message, hasPd, isCancelable);
        }

        @Override
        public List<MineCollectionActtivityEntity> parJson(JSONObject jsonObject) {
            // Items parsed before a JSONException are returned. No error is recorded here, so a
            // partial list is shown as a normal success.
            List<MineCollectionActtivityEntity> entities = new ArrayList<MineCollectionActtivityEntity>();
            try {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject obj = jsonArray.getJSONObject(j);
                        MineCollectionActtivityEntity entity = new MineCollectionActtivityEntity();
                        // Every key is read with getString, so one missing key ends parsing at
                        // that item.
                        entity.setTotalNum(obj.getString("total_num"));
                         entity.setTableId(obj.getString("table_id"));
                        entity.setSummary(obj.getString("summary"));
                        entity.setTitle(obj.getString("title"));
                        entity.setImage(obj.getString("image"));
                        entity.setStatus(obj.getString("status"));
                        entity.setPartakeStatus(obj.getString("partake_status"));
                        entities.add(entity);
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return entities;
        }

        @Override
        public void onSuccess(List<MineCollectionActtivityEntity> entities) {

            stopLoading();
            // Rows are cleared before the lastError check, so a page-1 response always empties the
            // list first.
            if(clearOnSuccess|| page ==1) {
                adapter.clear();
                MineCollectionActivityFragment.this.entities =null;
            }
            if (lastError == null && entities != null) {
                noDataLayout.setVisibility(View.GONE);

                // Fewer than 10 rows marks the last page. For example, a page of 10 keeps
                // load-more on, while a page of 4 turns it off.
                if(entities.size()<10){
                    listView.setPullLoadEnable(false);
                }else{
                    listView.setPullLoadEnable(true);
                }
                if( MineCollectionActivityFragment.this.entities ==null) {
                    // The first page's list object becomes the field, and later pages are added
                    // into it with addAll.
                    MineCollectionActivityFragment.this.entities =entities;
                }else{
                    MineCollectionActivityFragment.this.entities.addAll(entities);
                }


                // The adapter receives the whole accumulated list, not just the newest page.
                showCollections();

            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            stopLoading();
            // Load-more always turns off. The no-data view shows only when nothing has been
            // loaded, and refresh stays on so the user can retry.
            listView.setPullLoadEnable(false);
            if(entities ==null||entities.size()<1){
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullRefreshEnable(true);
            }

        }
    }


}
