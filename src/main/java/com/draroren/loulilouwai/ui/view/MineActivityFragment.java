/*
 * Lists the activities the user has joined, filtered by the status passed in the "type" extra, one
 * page at a time. loadData posts the user id, page number and status. ListRequest parses the
 * "data" array, and onSuccess then either replaces or extends the activities list that the adapter
 * shows. Pull-to-refresh resets page to 1 and load-more increments it; load-more is enabled only
 * after a page of at least 10 items. Tapping a row opens the detail screen with that row's id,
 * which MineActivityDetailFragment reads back.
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
import com.draroren.loulilouwai.ui.widget.adapter.MineActivityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MineActivityFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener{

    private XListView listView;
    private LinearLayout noDataLayout;

    private MineActivityAdapter adapter;
    /**
     * Holds the same list the adapter shows; it is set to null when a first page arrives, so the
     * next result replaces it rather than appending to it.
     */
    private List<MineActtivityEntity> activities;

    /**
     * 1-based page sent to the server; onRefresh and onResume reset it, and onLoadMore increments
     * it before requesting.
     */
    private int page = 1;
    private String activityStatus = "0";// 0 all, 1 stay in, 2 completed, 3 to pay

    public MineActivityFragment(){}

    public MineActivityFragment(Activity activity){
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mine_activity_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = hostActivity.getIntent();
        // Overrides the default "0" with the status the overview screen sends; a missing extra
        // makes it null.
        activityStatus = intent.getStringExtra("type");
        setTitle("我的活动");
        setLeftBtnVisible();
        bindViews();
        setClickListeners();
        // onResume also loads page 1 with clearing, so the first display sends two requests.
        loadData(true,true);
    }
    private void bindViews(){
        View view = getView();
        noDataLayout = (LinearLayout) view.findViewById(R.id.mine_activity_layout_no_data);
        adapter = new MineActivityAdapter(hostActivity);
        listView = (XListView) view.findViewById(R.id.mine_activity_layout_list);
        listView.setAdapter(adapter);
        // Load-more stays off until a successful page of 10 or more items turns it on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }
    private void setClickListeners(){
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(hostActivity, MineActivityDetailActivity.class);
        intent.putExtra("id", activities.get((int)id).getId());
        startActivity(intent);
    }
    @Override
    public void onRefresh() {
        page = 1;
        loadData(false,false);
    }
    @Override
    public void onLoadMore() {
        page++;
        loadData(false, false);
    }
    /**
     * cancelable is passed to ApiRequest as its cancel flag. clear makes onSuccess drop existing
     * rows even when the page is not 1. Refresh and load-more pass false for both.
     */
    private void loadData(boolean cancelable, boolean clear){
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        params.put("page", page + "");
        params.put("activity_status", activityStatus);
        ListRequest request = new ListRequest(hostActivity,getResources().getString(R.string.please_wait_a_latter), true, cancelable);
        request.clearList = clear;
        request.getJsonObjectRequest("https://app.example/site/index.php?s=/Jmobile/MyCommonActivity/partakeLists", params);
    }
    private class ListRequest extends ApiRequest<List<MineActtivityEntity>>{
        boolean clearList;

        public ListRequest(Activity host, String loading, boolean show, boolean cancel) {
            super(host, loading, show, cancel);
        }

        /**
         * On a JSONException the items parsed before the bad entry are still returned and
         * lastError stays unset, so if the third object lacks "status", the first two are shown as
         * a normal page.
         */
        @Override
        public List<MineActtivityEntity> parJson(JSONObject j) {
            List<MineActtivityEntity> acitivties = new ArrayList<MineActtivityEntity>();
            try {
                JSONArray array = j.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    MineActtivityEntity activity = new MineActtivityEntity();
                    activity.setId(obj.getString("id"));
                    activity.setTitle(obj.getString("title"));
                    activity.setImage(obj.getString("image"));
                    activity.setSignUpTitle(obj.getString("sign_up_title"));
                    activity.setStatus(obj.getString("status"));
                    activity.setPartakeStatus(obj.getString("partake_status"));
                    acitivties.add(activity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return acitivties;
        }

        @Override
        public void onSuccess(List<MineActtivityEntity> t) {
            stopLoading();
            // Page 1 always replaces the list, so a refresh clears even though it passes false for
            // clear.
            if (clearList || page == 1) {
                adapter.clear();
                activities = null;
            }
            if (lastError == null && t != null) {
                // Fewer than 10 items is taken as the last page: a page of 10 enables load-more,
                // and a page of 7 disables it.
                if (t.size() < 10) {
                    listView.setPullLoadEnable(false);
                }else {
                    listView.setPullLoadEnable(true);
                }
                if (activities == null) {
                    activities = t;
                }else {
                    activities.addAll(t);
                }
                bindList();
                // Any successful parse hides the no-data layout, even an empty page.
                noDataLayout.setVisibility(View.GONE);
                listView.setPullRefreshEnable(true);
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            stopLoading();
            listView.setPullLoadEnable(false);
            if (activities == null || activities.size() < 1) {
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullRefreshEnable(false);
            }
        }
    }
    private void bindList(){
        adapter.setList(activities);
    }
    private void stopLoading(){
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * Reloads from page 1 each time the screen returns to the front, such as after coming back
     * from a detail screen, which discards any extra pages already loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        loadData(true,true);
    }
}
