/*
 * Shows the signed-in user's notices in a pull-to-refresh list, fetched page by page from a notice
 * endpoint. Lifecycle callbacks and list gestures all go through loadData, which posts the page
 * number and the user id. The inner request parses the JSON into entities and, on success, either
 * replaces or extends the shared notices list before handing it to the adapter. The page field is
 * shared between the gesture handlers and the request callbacks, which read it to decide whether
 * to clear the list.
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
import com.draroren.loulilouwai.core.entity.LQNoticeEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.LQNoticeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LQNoticeListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.XListViewListener {
    private LinearLayout noDataLayout;
    private XListView listView;

    private LQNoticeAdapter adapter;

    private List<LQNoticeEntity> notices;

    /**
     * One-based page number sent to the server. onRefresh resets it to 1 and onLoadMore increments
     * it before each request.
     */
    private int page = 1;

    /**
     * Stores the host activity, which the adapter, the user lookup and each request are built
     * with. The no-argument constructor leaves it unset.
     */
    public LQNoticeListFragment(Activity activity) {
        this.hostActivity = activity;
    }

    public LQNoticeListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.lq_notice_list_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("通知");
        setLeftBtnVisible();
        bindViews();
        setClickListeners();
        // The first load shows the progress dialog and clears any earlier list.
        loadData(true,true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result code 0, the value of Activity.RESULT_CANCELED, reloads the
        // current page with a progress dialog.
        if (requestCode == 1 && resultCode == 0) {
            loadData(true,true);
        }
    }

    private void bindViews() {
        View view = getView();
        noDataLayout = (LinearLayout) view.findViewById(R.id.lq_notice_list_layout_no_data);
        adapter = new LQNoticeAdapter(hostActivity);
        listView = (XListView) view.findViewById(R.id.lq_notice_list_layout_xlv);
        listView.setAdapter(adapter);
        // Load-more starts off, and onSuccess turns it on only after a page of at least 10 items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    private void setClickListeners() {
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // Resetting page before loading lets onSuccess see page 1 and replace the list.
        page = 1;
        loadData(false,true);
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData(false,false);
    }

    /**
     * isShowProgress selects the blocking dialog. isRefresh travels on the request so onSuccess
     * knows to clear the adapter before adding results.
     */
    private void loadData(boolean isShowProgress, boolean isRefresh) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page + "");
        map.put("user_uid", loadUserEntity(hostActivity).getUserId());
        // The arguments are the activity, the waiting message, cancelable set to true, and the
        // dialog flag.
        NoticeListRequest request = new NoticeListRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, isShowProgress);
        request.refresh = isRefresh;
        request.getJsonObjectRequestLQPost("https://sns.example/sns/index.php/Jmobile/Index/notice", map);
    }

    private class NoticeListRequest extends ApiRequest<List<LQNoticeEntity>> {
        boolean refresh;
        public NoticeListRequest(Activity activity, String promptMsg, boolean isCanCancel, boolean isDialog) {
            super(activity, promptMsg, isCanCancel, isDialog);
        }

        @Override
        public List<LQNoticeEntity> parJson(JSONObject responseJSON) {
            // Reads each element of the data array. The id and user.avatar128 fields are required,
            // while a null title, create_time or nickname becomes an empty string. A JSONException
            // stops the loop, but the items built before it are still returned, so a malformed
            // fifth element yields four notices.
            List<LQNoticeEntity> list = new ArrayList<LQNoticeEntity>();
            try {
                JSONArray array = responseJSON.getJSONArray("data");
                JSONObject obj;
                for (int i = 0; i < array.length (); i++) {
                    obj = array.getJSONObject(i);
                    LQNoticeEntity notice = new LQNoticeEntity();
                    notice.setId(obj.getString("id"));
                    notice.setTitle(obj.isNull("title") ? "" : obj.getString("title"));
                    notice.setCreateTime(obj.isNull("create_time") ? "" : obj.getString("create_time"));
                    notice.setNickname(obj.isNull("nickname") ? "" : obj.getString("nickname"));
                    JSONObject objUser = obj.getJSONObject("user");
                    notice.setLogo(objUser.getString("avatar128"));
                    list.add (notice);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        public void onSuccess(List<LQNoticeEntity> response) {
            stopLoading();
            noDataLayout.setVisibility(View.GONE);
            listView.setPullRefreshEnable(true);
            // A refresh or page 1 drops the old list, so the response replaces it instead of being
            // appended.
            if (refresh || page == 1) {
                adapter.clear();
                notices = null;
            }

            if (response != null) {
                // Fewer than 10 items is taken as the last page: 7 items turns load-more off,
                // while 10 leaves it on.
                if (response.size() < 10) listView.setPullLoadEnable(false);
                else listView.setPullLoadEnable(true);

                if (notices == null) {
                    // The response list itself becomes notices, so later pages are added into that
                    // same list object.
                    notices = response;
                } else {
                    notices.addAll(response);
                }
                showNotices();
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            stopLoading();
            listView.setPullLoadEnable(false);
            // The empty view shows when nothing has loaded or the first page failed.
            // Pull-to-refresh stays on, so pulling down can retry.
            if (notices == null || notices.size() < 1 || page == 1) {
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullRefreshEnable(true);
            }
        }
    }

    private void showNotices() {
        adapter.setList(notices);
    }


    /**
     * Ends both the load-more and refresh indicators, whichever gesture started the request.
     */
    private void stopLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }
}
