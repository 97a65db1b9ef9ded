/*
 * Shows one notice. It reads "noticeId" from the host intent's extras and posts it with the stored
 * user id to the notice detail endpoint. The title, time and body views are then filled from the
 * reply's "data" object. NoticeDetailRequest turns the reply into a NoticeEntity; a parse failure
 * sets lastError and returns null, so onSuccess leaves the views unchanged. Request failures go to
 * an onFailed that does nothing.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.NoticeEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NoticeDetailFragment extends BaseFragment {
    private TextView titleView;
    private TextView timeView;
    private TextView summaryView;
    private NoticeEntity notice;
    private String noticeId;

    public NoticeDetailFragment() {
    }

    /**
     * In this class only this constructor sets hostActivity, whose intent supplies the notice id.
     */
    public NoticeDetailFragment(Activity activity) {
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.notice_announcement_detail_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("通知详情");
        readNoticeId();
        // Order matters. readNoticeId reads the id and bindViews finds the views. Only then
        // is the request sent, since its onSuccess writes into those views.
        bindViews();
        loadNoticeDetail();
    }

    private void readNoticeId() {
        // The host intent must carry extras, because getExtras returns null otherwise and this
        // call throws. A missing "noticeId" key gives null, which is then sent as the id.
        noticeId = hostActivity.getIntent().getExtras().getString("noticeId");
    }

    private void bindViews() {
        View view = getView();
        titleView = (TextView) view.findViewById(R.id.n_a_detail_title);
        summaryView = (TextView) view.findViewById(R.id.n_a_detail_summary);
        timeView = (TextView) view.findViewById(R.id.n_a_detail_time);
    }

    private void loadNoticeDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        params.put("notice_id", noticeId);
        // The request shows the please_wait_a_latter string as its tip; the two true flags are
        // passed to ApiRequest as given.
        NoticeDetailRequest request = new NoticeDetailRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
        request.getJsonObjectRequest("https://app.example/portal/index.php?s=/Jmobile/NoticeDetail/detail", params);
    }

    private class NoticeDetailRequest extends ApiRequest<NoticeEntity> {

        public NoticeDetailRequest(Activity activity, String tipString, boolean hasFooter, boolean loginInto) {
            super(activity, tipString, hasFooter, loginInto);
        }

        @Override
        public NoticeEntity parJson(JSONObject response) {
            NoticeEntity entity = null;
            try {
                // Each field is read with getString, so any missing key throws and discards the
                // whole entity rather than leaving one field empty.
                JSONObject object = response.getJSONObject("data");
                entity = new NoticeEntity();
                entity.setNoticeId(object.getString("notice_id"));
                entity.setNoticeTitle(object.getString("notice_title"));
                entity.setNoticeComment(object.getString("notice_comment"));
                entity.setNoticeCreateTime(object.getString("notice_create_time"));
                entity.setNoticeReadStatus(object.getString("notice_read_status"));
            } catch (JSONException e) {
                e.printStackTrace();
                // lastError tells onSuccess to skip updating the views.
                lastError = new VolleyError("JSON解析错误");
                entity = null;
            }
            return entity;
        }

        @Override
        public void onFailed(VolleyError error) {

        }

        @Override
        public void onSuccess(NoticeEntity result) {
            // Views change only for a fully parsed notice, which is also kept in notice.
            if (lastError == null && result != null) {
                notice = result;
                titleView.setText(notice.getNoticeTitle());
                timeView.setText(notice.getNoticeCreateTime());
                summaryView.setText(notice.getNoticeComment());
            }
        }
    }
}
