/*
 * Shows a paged list of carpool posts from the server. It loads page one when created, on
 * pull-to-refresh and when the detail screen returns result code 0, and it appends later pages on
 * load-more. The fragment's page counter and data list are shared with the inner request task:
 * loadData sends the current page, and showResult resets or extends data before giving it to the
 * adapter. initViews must run before loadData and setListeners, because both use listView, adapter
 * and noDataLayout. The title bar's right button opens the create screen only after a login check
 * passes.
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

/**
 * 拼车列表
 */
@SuppressLint("ValidFragment")
public class CarpoolingListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    private XListView listView;
    private LinearLayout noDataLayout;
    private CarpoolingListAdapter adapter;

    /**
     * This 1-based page number is sent with each request. Refresh and reload reset it to 1, and
     * onLoadMore increments it.
     */
    private int page = 1;

    /**
     * Holds the CarpoolingEntity rows in adapter order. It is null until the first response and
     * again after showResult clears page one.
     */
    private List data;

    public CarpoolingListFragment() {
    }

    /**
     * Stores the host activity in the base-class field, which is used for intents, the adapter and
     * the user lookup.
     */
    public CarpoolingListFragment(Activity activity) {
        super.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.carpooling_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("拼车");
        setLeftBtnVisible();
        setRightButtonText("发布");
        setRightBtnVisible();
        initViews();
        // The first load passes true for both flags. Pull-to-refresh and load-more pass false as
        // the request's last constructor argument.
        loadData(true, true);
        setListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen started from onItemClick uses request code 1; with result code 0
        // the list is reloaded from the first page with old rows cleared.
        if (requestCode == 1 && resultCode == 0) {
            page = 1;
            loadData(true, true);
        }
    }

    @Override
    public void onRightButtonClick() {
        // The create screen opens only when checkLogin returns true. Otherwise nothing starts
        // here.
        if (checkLogin()) {
            Intent intent = new Intent(activity, CreateCarpoolingActivity.class);
            startActivity(intent);
        }
    }

    private void initViews() {
        View view = getView();
        noDataLayout = (LinearLayout) view.findViewById(R.id.find_carpooling_layout_no_data);
        adapter = new CarpoolingListAdapter(activity);
        listView = (XListView) view.findViewById(R.id.find_carpooling_xlv);
        listView.setAdapter(adapter);
        // Load-more starts disabled. showResult enables it only when a page returns 10 or more
        // rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    private void setListeners() {
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, CarpoolingDetailActivity.class);
        // The data index is the list position minus one. For example, position 3 reads
        // data.get(2).
        intent.putExtra("id", ((CarpoolingEntity) data.get(position - 1)).getId());
        // Request code 1 is the value onActivityResult checks before it reloads the list.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Passing true for clearOnload makes showResult drop the old rows instead of appending.
        loadData(false, true);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request. Because clearOnload is false, the returned rows
        // are appended to data.
        page++;
        loadData(false, false);
    }

    // *****************************************************************************
    // -----------------------------以下是请求网络数据-------=-----------------------------
    // *****************************************************************************

    private void loadData(boolean isFrist, boolean clearOnload) {
        Map<String, String> params = new HashMap<String, String>();
        // The page is sent as a decimal string; for example, page 2 is sent as "2".
        params.put("page", page + "");
        params.put("user_id", loadUserEntity(activity).getUserId());
        CarpoolingListRequest request = new CarpoolingListRequest(activity, getResources().getString(R.string.please_wait_a_latter), true, isFrist);
        // This is set after construction but before execute, so onSuccess reads the intended
        // value.
        request.clearOnLoad = clearOnload;
        request.execute("https://community.example/app/index.php?s=/Jmobile/CarShare/carLists", params); // 拼车列表
        LogUtils.debug("https://community.example/app/index.php?s=/Jmobile/CarShare/carLists/json/" + params.toString());
    }

    private class CarpoolingListRequest extends NetworkTask {
        boolean clearOnLoad;// 是 true则清空旧数据

        public CarpoolingListRequest(Activity activity, String msg, boolean showMsg, boolean isOndialog) {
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
         * Builds one CarpoolingEntity per element of the "data" array. A JSONException, such as a
         * missing array or key, stops the loop and returns the rows built so far, which may be
         * none, rather than null.
         */
        public List parseList(JSONObject jSONObject) {
            List list = new ArrayList();
            try {
                JSONArray jSONArray = jSONObject.getJSONArray("data");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject tempJsonObject = jSONArray.getJSONObject(i);

                    CarpoolingEntity entity = new CarpoolingEntity();
                    entity.setId(tempJsonObject.getString("id"));
                    entity.setPublishName(tempJsonObject.getString("publish_name"));
                    entity.setImage(tempJsonObject.getString("image"));
                    entity.setStartPlace(tempJsonObject.getString("start_place"));
                    entity.setDestination(tempJsonObject.getString("destination"));
                    entity.setCreateTime(tempJsonObject.getString("create_time"));
                    entity.setRegiNum(tempJsonObject.getString("regi_num"));
                    list.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }

        /**
         * The steps run in order. Both indicators stop, the empty layout is hidden, and rows are
         * cleared if clearOnLoad is set or page is 1. Then fewer than 10 new rows disables
         * load-more. For example, page one with 10 rows becomes data and enables load-more, and a
         * page two with 4 rows makes 14 and disables it.
         */
        public void showResult(List datas) {
            stopRefreshAndLoad();
            noDataLayout.setVisibility(View.GONE);
            if (clearOnLoad || page == 1) {
                adapter.clear();
                // Nulling data makes the branch below adopt datas as the new list instead of
                // appending to the old one.
                data = null;
            }
            if (datas != null) {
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
            }
        }

        @Override
        public void onError(VolleyError error) {
            // After a failure no further pages are offered; the empty layout appears only when
            // nothing has been loaded yet, and refresh stays available so the user can retry.
            stopRefreshAndLoad();
            listView.setPullLoadEnable(false);
            if (data == null || data.size() < 1) {
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullRefreshEnable(true);
            }
        }

    }

    /**
     * Called after each merge so the adapter receives the current data list.
     */
    private void refreshAdapter() {
        adapter.setList(data);
    }

    /**
     * Ends both the refresh and the load-more indicators, whichever one started the request.
     */
    private void stopRefreshAndLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

}
