/*
 * Shows a server-fed, paged list of activities that can be filtered by an activity type chosen
 * from a grid and by a status chosen from a fixed list. onActivityCreated builds the status
 * options, binds views and listeners, then requests the type options and the first page. Filter
 * picks, pull-to-refresh, load-more and resume all go through loadActivities, which sends the
 * shared page, type id and status id. ActivityListCallback then replaces or extends the shared
 * entities list and switches paging and the empty-state layout. Tapping a row opens a web page for
 * that activity.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.entity.YiGongYiEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.XListView.XListViewListener;
import com.draroren.loulilouwai.ui.widget.adapter.TypeAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeAreaAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.YiGongYiAdapter;
import com.draroren.loulilouwai.utils.PopAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check raised by the extra constructor that takes an Activity.
 */
@SuppressLint("ValidFragment")
public class YiGongYiFragment extends BaseFragment implements OnItemClickListener, XListViewListener {

    private LinearLayout noDataLayout;
    private XListView listView;
    private YiGongYiAdapter listAdapter;
    /**
     * Rows shown so far across pages; null means none yet. onSuccess adopts the first result list
     * itself and appends later pages into it, and onItemClick indexes into it.
     */
    private List<YiGongYiEntity> entities;
    /**
     * One-based page sent with each request. Filter picks, refresh and resume set it to 1, and
     * load-more increments it; page 1 also makes both callbacks clear the list.
     */
    int page = 1;
    ImageView typeArrow;
    //添加的2级选择栏

    //活动类别
    private LinearLayout typeLayout;
    TextView typeText;
    RelativeLayout typeGridLayout;
    GridView typeGridView;
    private TypeAreaAdapter typeAdapter;
    List<TypeEntity> typeOptions;
    /**
     * Name handed to the type adapter when the grid opens; "全部" stands in for the placeholder
     * label "活动类型".
     */
    private String selectedTypeName = "全部";
    /**
     * Sent as type_id; starts at "0" and is replaced only by the id of a tapped grid item.
     */
    String selectedTypeId = "0";

    //活动状态
    ImageView statusArrow;
    private LinearLayout statusLayout;
    TextView statusText;
    RelativeLayout statusGridLayout;
    ListView statusListView;
    private TypeAdapter statusAdapter;
    private String selectedStatusName = "全部";
    String selectedStatusId = "0";
    /**
     * Status id saved when the status panel opens, so closing it through the backdrop can put back
     * what resetStatusFilter blanks.
     */
    private String previousStatusId = "0";
    /**
     * Filled once by initStatusOptions with four fixed entries, ids "0" to "3".
     */
    List<TypeEntity> statusOptions;

    //是否跳过onResume中的刷新
    private boolean skipResume;


    public YiGongYiFragment() {
    }

    public YiGongYiFragment(Activity context) {
        // Kept for adapters, toasts, request callbacks and intents.
        hostActivity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is read back in bindViews through getView.
        View view = inflater.inflate(R.layout.yigongyi_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("活动");
        setLeftBtnVisible();
        // Must run before bindViews, which hands statusOptions to the status adapter; in the other
        // order the adapter would get null.
        initStatusOptions();
        bindViews();
        setClickListeners();
        // Runs without a progress dialog; until its callback succeeds the type grid is empty and
        // the type header only shows a toast.
        loadActivityTypes();//进页面就加载活动类型
        // The first page is loaded with a dialog, replacing the list.
        loadActivities(true, true);
    }

    private void bindViews() {
        // Non-null here because onActivityCreated runs after onCreateView has returned the view.
        View view = getView();
        //类型筛选
        typeLayout = (LinearLayout) view.findViewById(R.id.yigongyi_layout_screening_by_activity_type_layout);
        typeText = (TextView) view.findViewById(R.id.yigongyi_layout_screening_by_activity_type);
        typeArrow = (ImageView) view.findViewById(R.id.yigongyi_layout_screening_by_activity_type_right);
        typeGridLayout = (RelativeLayout) view.findViewById(R.id.yigongyi_layout_screening_by_activity_type_grid_layout);
        typeGridView = (GridView) view.findViewById(R.id.yigongyi_layout_screening_by_activity_type_grid);
        typeAdapter = new TypeAreaAdapter(getActivity());
        // Starts with no list; TypeListCallback.onSuccess fills it.
        typeGridView.setAdapter(typeAdapter);
//      status筛选
        statusLayout = (LinearLayout) view.findViewById(R.id.yigongyi_layout_screening_by_activity_status_layout);
        statusText = (TextView) view.findViewById(R.id.yigongyi_layout_screening_by_activity_status);
        statusArrow = (ImageView) view.findViewById(R.id.yigongyi_layout_screening_by_activity_status_right);
        statusGridLayout = (RelativeLayout) view.findViewById(R.id.yigongyi_layout_screening_by_activity_status_grid_layout);
        statusListView = (ListView) view.findViewById(R.id.yigongyi_layout_screening_by_activity_status_grid);
        statusAdapter = new TypeAdapter(getActivity());
        statusListView.setAdapter(statusAdapter);
        // The status list can be filled at once because its options are built locally.
        statusAdapter.setList(statusOptions);
        statusAdapter.setText(selectedStatusName);
        statusAdapter.notifyDataSetChanged();
        //无数据时显示

        noDataLayout = (LinearLayout) view.findViewById(R.id.yigongyi_layout_no_data);
        listAdapter = new YiGongYiAdapter(hostActivity);
        listView = (XListView) view.findViewById(R.id.yigongyi_layout_list);
        listView.setAdapter(listAdapter);
        // Load-more stays off until a page returns at least 10 rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    private void setClickListeners() {
        // Both backdrops and both header bars are routed to onClick below; the grid and list items
        // have their own listeners.
        typeGridLayout.setOnClickListener(this);
        statusGridLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        statusListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id is cast to int and used as the index into statusOptions, in the
                // order the adapter was given.
                selectedStatusId = statusOptions.get((int) id).getId();
                // A new filter starts again from page 1, and the request below replaces the list
                // and shows the dialog.
                page = 1;
                // Picking "全部" shows the placeholder "活动状态" on the label instead of the option
                // name.
                if ("全部".equals(statusOptions.get((int) id).getName())) {
                    statusText.setText("活动状态");
                } else {
                    statusText.setText(statusOptions.get((int) id).getName());
                }
                loadActivities(true, true);
                // The hide animation starts before the views are set to GONE, the same order
                // hideGrids uses.
                statusListView.startAnimation(PopAnimation.getHiddenAction());
                statusArrow.setBackgroundResource(R.drawable.arrow_down);
                statusListView.setVisibility(View.GONE);
                statusGridLayout.setVisibility(View.GONE);
            }
        });
        typeGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same indexing as the status list, over the server-provided typeOptions.
                selectedTypeId = typeOptions.get((int) id).getId();
                page = 1;
                if ("全部".equals(typeOptions.get((int) id).getName())) {
                    typeText.setText("活动类型");
                } else {
                    typeText.setText(typeOptions.get((int) id).getName());
                }
                loadActivities(true, true);
                typeGridView.startAnimation(PopAnimation.getHiddenAction());
                typeArrow.setBackgroundResource(R.drawable.arrow_down);
                typeGridView.setVisibility(View.GONE);
                typeGridLayout.setVisibility(View.GONE);
            }
        });
        // Row taps go to onItemClick, and pull gestures go to onRefresh and onLoadMore.
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.yigongyi_layout_screening_by_activity_type_layout:
                // With no type options yet, the grid never opens; a toast is shown instead.
                if (typeOptions == null || typeOptions.size() < 1) {
                    showToast("亲，暂无类别~~", hostActivity);
                    break;
                }
                if (typeGridView.getVisibility() == View.VISIBLE) {//如果出现了，就要隐藏
                    typeGridView.startAnimation(PopAnimation.getHiddenAction());
                    typeArrow.setBackgroundResource(R.drawable.arrow_down);
                    typeGridView.setVisibility(View.GONE);
                    typeGridLayout.setVisibility(View.GONE);
                } else {
                    // The current label becomes the name the grid highlights, with the placeholder
                    // mapped to "全部".
                    selectedTypeName = typeText.getText().toString();
                    if ("活动类型".equals(selectedTypeName)) {
                        selectedTypeName = "全部";
                    }
                    // The label shows the placeholder while the grid is open.
                    // hideGrids() here only closes the status panel, because the type
                    // grid is not visible in this branch.
                    resetTypeFilter();
                    hideGrids();
                    typeAdapter.setText(selectedTypeName);
                    typeAdapter.notifyDataSetChanged();
                    typeGridLayout.setVisibility(View.VISIBLE);
                    typeGridView.startAnimation(PopAnimation.getShowAction());
                    typeArrow.setBackgroundResource(R.drawable.arrow_up);
                    typeGridView.setVisibility(View.VISIBLE);
                }
                break;
            // Backdrop tap: closes any panel and puts the label back from selectedTypeName. The
            // type id is unchanged, since opening the grid never cleared it. Example: label "X",
            // open (label becomes "活动类型"), tap backdrop, label "X" again.
            case R.id.yigongyi_layout_screening_by_activity_type_grid_layout:
                hideGrids();
                resetTypeFilter();
                if ("活动类型".equals(selectedTypeName) || "全部".equals(selectedTypeName)) {
                    typeText.setText("活动类型");
                } else {
                    typeText.setText(selectedTypeName);
                }
                break;
            case R.id.yigongyi_layout_screening_by_activity_status_layout:
                // The status header toggles the panel in the same way as the type header.
                if (statusListView.getVisibility() == View.VISIBLE) {//如果出现了，就要隐藏
                    statusListView.startAnimation(PopAnimation.getHiddenAction());
                    statusArrow.setBackgroundResource(R.drawable.arrow_down);
                    statusListView.setVisibility(View.GONE);
                    statusGridLayout.setVisibility(View.GONE);
                } else {
                    // Same placeholder-to-"全部" mapping as the type header, done before the label
                    // is reset.
                    selectedStatusName = statusText.getText().toString();
                    if ("活动状态".equals(selectedStatusName)) {
                        selectedStatusName = "全部";
                    }
                    // Clears selectedStatusId to an empty string and resets the label. The next
                    // request sends an empty activity_status unless a row is picked or the
                    // backdrop is tapped.
                    previousStatusId = selectedStatusId;
                    resetStatusFilter();
                    hideGrids();
                    statusAdapter.setText(selectedStatusName);
                    statusAdapter.notifyDataSetChanged();
                    statusGridLayout.setVisibility(View.VISIBLE);
                    statusListView.startAnimation(PopAnimation.getShowAction());
                    statusArrow.setBackgroundResource(R.drawable.arrow_up);
                    statusListView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.yigongyi_layout_screening_by_activity_status_grid_layout:
                // Closing through the backdrop restores selectedStatusId, and the label is then
                // restored from selectedStatusName.
                resetStatusFilter();
                // Must follow resetStatusFilter, which blanks selectedStatusId; in the other order
                // the id would stay empty.
                selectedStatusId = previousStatusId;
                hideGrids();
                // Both the placeholder and "全部" show "活动状态"; any other name is shown as is.
                if ("活动状态".equals(selectedStatusName) || "全部".equals(selectedStatusName)) {
                    statusText.setText("活动状态");
                } else {
                    statusText.setText(selectedStatusName);
                }
                break;
        }
    }

    //隐藏掉grid
    private void hideGrids() {
        // Each panel is closed only if it is visible, so calling this with both closed changes
        // nothing.
        if (statusListView.getVisibility() == View.VISIBLE) {
            statusListView.startAnimation(PopAnimation.getHiddenAction());
            statusArrow.setBackgroundResource(R.drawable.arrow_down);
            statusListView.setVisibility(View.GONE);
            statusGridLayout.setVisibility(View.GONE);
        }
        if (typeGridView.getVisibility() == View.VISIBLE) {
            typeGridView.startAnimation(PopAnimation.getHiddenAction());
            typeArrow.setBackgroundResource(R.drawable.arrow_down);
            typeGridView.setVisibility(View.GONE);
            typeGridLayout.setVisibility(View.GONE);
        }
    }

    //清空活动状态筛选并恢复显示文字
    private void resetStatusFilter() {
        // Set to an empty string, not the "全部" id "0"; loadActivities sends it as is.
        selectedStatusId = "";
        statusText.setText("活动状态");
    }

    //重置活动类型的显示文字
    private void resetTypeFilter() {
        typeText.setText("活动类型");
    }


    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        // The item id is cast to int and indexes entities; title and summary from that entity go
        // as extras with the flag "shareActivity", alongside the built url and share url.
        Intent intent = new Intent(hostActivity, WebViewActivity.class);
        String url = mapToString(entities.get((int) id).getId());
        String shareUrl = mapToStringShare(entities.get((int) id).getId());
        intent.putExtra("title", entities.get((int) id).getTitle());
        intent.putExtra("flag", "shareActivity");
        intent.putExtra("url", url);
        intent.putExtra("share_url",shareUrl);
        intent.putExtra("summary", entities.get((int) id).getSummary());
        startActivity(intent);
    }


    @Override
    public void onRefresh() {
        // replaceList is false, but page 1 still makes the callback clear the list, so a refresh
        // replaces the rows.
        page = 1;
        loadActivities(false, false);
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request, and the results are appended because page is
        // above 1 and replaceList is false.
        page++;
        loadActivities(false, false);
    }

    void loadActivities(boolean showProgressDialog,
                                boolean replaceList) {
        // All three values go as strings; activity_status can be "" while the status panel is
        // open.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "" + page);
        params.put("type_id", selectedTypeId);
        params.put("activity_status", selectedStatusId);

        // The request is cancelable, and the progress dialog depends on the flag.
        ActivityListCallback callback = new ActivityListCallback(hostActivity,
                getResources().getString(R.string.please_wait_a_latter),
                true, showProgressDialog);
        // Set before the request is sent so the callback can read it when the response arrives.
        callback.replaceList = replaceList;
        callback.getJsonObjectRequest("https://app.example/index.php?s=/Jmobile/CommonActivity/lists", params);
    }

    private void refreshListView() {
        listAdapter.setList(entities);
    }

    /**
     * Ends both pull indicators, whichever gesture started the load.
     */
    private void stopLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A true flag skips one reload and clears itself. Since the flag starts false, the first
        // resume after onActivityCreated requests page 1 again.
        if (skipResume) {
            skipResume = false;
        } else {
            // Reloads from the first page with no dialog and replaces the list.
            page = 1;
            loadActivities(false, true);
        }
    }

    /**
     * Parses an activity page and merges it into the fragment's list and paging state.
     */
    private class ActivityListCallback extends ApiRequest<List<YiGongYiEntity>> {
        /**
         * When true, existing rows are cleared before the results are applied, even on pages above
         * 1.
         */
        boolean replaceList;

        public ActivityListCallback(Activity context, String message,
                                    boolean cancelable, boolean showProgressDialog) {
            super(context, message, cancelable, showProgressDialog);
        }

        @Override
        public List<YiGongYiEntity> parJson(JSONObject jsonObject) {
            // Every field is read with getString, so a missing key throws. The catch then returns
            // the entities parsed before that element; for example, a third element without
            // "summary" yields a list of 2.
            List<YiGongYiEntity> data = new ArrayList<YiGongYiEntity>();
            try {
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    YiGongYiEntity entity = new YiGongYiEntity();
                    entity.setId(object.getString("id"));
                    entity.setTitle(object.getString("title"));
                    entity.setImg(object.getString("main_image"));
                    entity.setStartTime(object.getString("start_time"));
                    entity.setStatus(object.getString("status"));
                    entity.setSummary(object.getString("summary"));
                    entity.setUserCount(object.getString("user_count"));
                    entity.setLeftCount(object.getString("left_count"));
                    entity.setChargeCount(object.getString("charge_count"));
                    entity.setPropertyCount(object.getString("property_count"));
                    entity.setEnrolment(object.getString("enrolment"));
                    data.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public void onSuccess(List<YiGongYiEntity> results) {
            stopLoading();
            // Clearing sets entities to null, so the results become the new list below.
            if (replaceList || page == 1) {
                listAdapter.clear();
                entities = null;
            }
            // Only when lastError is null and results exist are the rows shown; otherwise the list
            // is left as cleared or kept.
            if (lastError == null && results != null) {
                noDataLayout.setVisibility(View.GONE);
                listView.setPullRefreshEnable(true);
                // Fewer than 10 rows turns load-more off, so 4 rows on page 2 end paging, while 10
                // rows keep it on.
                if (results.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // The first result list object becomes entities itself, and later pages are added
                // into it.
                if (entities == null) {
                    entities = results;
                } else {
                    entities.addAll(results);
                }
                refreshListView();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            stopLoading();
            // Clearing follows the same rule as success, so a failed refresh empties the list; a
            // failed append keeps the rows but turns load-more off.
            if (replaceList || page == 1) {
                listAdapter.clear();
                entities = null;
            }
            listView.setPullLoadEnable(false);
            // Only with no rows left is the empty layout shown and pull-to-refresh turned off.
            if (entities == null || entities.size() < 1) {
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullRefreshEnable(false);
            }
        }
    }

    /********************************** 加载活动类型 ********************/

    private void loadActivityTypes() {
        // The type list request sends no parameters.
        Map<String, String> params = new HashMap<String, String>();

        // No progress dialog, so the type request runs in the background while the first page
        // loads.
        TypeListCallback callback = new TypeListCallback(hostActivity,
                getResources().getString(R.string.please_wait_a_latter),
                true, false);
        callback.getJsonObjectRequest("https://app.example/index.php?s=/Jmobile/CommonActivity/activity_type", params);
    }


    private class TypeListCallback extends ApiRequest<List<TypeEntity>> {

        public TypeListCallback(Activity context, String message,
                                boolean cancelable, boolean showProgressDialog) {
            super(context, message, cancelable, showProgressDialog);
        }

        @Override
        public List<TypeEntity> parJson(JSONObject jsonObject) {
            // Unlike the activity parser, any JSON error returns null, so onSuccess keeps the
            // previous typeOptions.
            List<TypeEntity> data = new ArrayList<TypeEntity>();
            try {
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    TypeEntity entity = new TypeEntity();
                    entity.setId(object.getString("id"));
                    entity.setName(object.getString("name"));

                    data.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                data = null;
            }
            return data;
        }

        @Override
        public void onSuccess(List<TypeEntity> results) {
            // A null result leaves typeOptions and the grid unchanged.
            if (results != null) {
                typeOptions = results;
                typeAdapter.setList(typeOptions);
                typeAdapter.setText(selectedTypeName);
                typeAdapter.notifyDataSetChanged();
            }
        }

        /**
         * On failure nothing changes, so the type header keeps showing the toast for want of
         * options.
         */
        @Override
        public void onFailed(VolleyError error) {
        }
    }


    /**
     * Builds a new list of four fixed options: "全部" with id "0", then ids "1" to "3".
     */
    private void initStatusOptions() {
        statusOptions = new ArrayList<TypeEntity>();
        TypeEntity typeEntity = new TypeEntity();
        typeEntity.setName("全部");
        typeEntity.setId("0");
        statusOptions.add(typeEntity);
        TypeEntity signingUp = new TypeEntity();
        signingUp.setName("报名中");
        signingUp.setId("1");
        statusOptions.add(signingUp);
        TypeEntity ongoing = new TypeEntity();
        ongoing.setName("进行中");
        ongoing.setId("2");
        statusOptions.add(ongoing);
        TypeEntity ended = new TypeEntity();
        ended.setName("已结束");
        ended.setId("3");
        statusOptions.add(ended);
    }
}
