/*
 * Shows one group's title, description, rules and up to six member avatars. The group id comes
 * from the host intent extra "id". loadGroupDetail posts a request, GroupDetailCallback parses the
 * reply into a GroupEntity, and refreshViews draws it. Quitting asks for confirmation and posts a
 * quit request. On success QuitGroupCallback sends the "sample.broadcast.action" broadcast and
 * finishes the host. The receiver registered in onActivityCreated reloads the detail whenever that
 * broadcast arrives, and onDestroy unregisters it.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.GroupEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.adapter.GroupPeopleAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment") public class GroupDetailFragment extends BaseFragment {
    /**
     * Holds the last parsed group; it stays null until the first successful load.
     */
    private GroupEntity group;
    private String groupId;
    private TextView titleView;
    private TextView contentView;
    private TextView rulesView;
    private TextView seeAllButton;
    private Button quitButton;
    private GridForScroll memberGrid;
    private GroupPeopleAdapter memberAdapter;

    public GroupDetailFragment () {

    }
    public GroupDetailFragment (Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.group_detail_layout, null);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the extra is absent, groupId is null and is sent as the id parameter as is.
        groupId = hostActivity.getIntent().getStringExtra("id");
        setTitle("圈子详情");
        setLeftBtnVisible();
        bindViews();
        setClickListeners();
        loadGroupDetail();
        // Registered on the host activity; onDestroy removes it.
        IntentFilter mFilter = new IntentFilter("sample.broadcast.action");
        hostActivity.registerReceiver(receiver, mFilter);
    }
    /**
     * Any broadcast with this action reloads the detail, including the one QuitGroupCallback
     * sends.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive (Context context, Intent intent) {
            loadGroupDetail();
        }
    };
    @Override public void onDestroy () {
        // Unregistering before super keeps the host activity from holding the receiver after this
        // fragment goes away.
        hostActivity.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Relies on getView, so it must run after onCreateView; the adapter stays empty until the
     * first load succeeds.
     */
    protected void bindViews () {
        View view = getView();
        quitButton = (Button) view.findViewById(R.id.group_detail_layout_tuil);
        titleView = (TextView) view.findViewById(R.id.group_detail_layout_title);
        contentView = (TextView) view.findViewById(R.id.group_detail_layout_content);
        rulesView = (TextView) view.findViewById(R.id.group_detail_layout_rules);
        seeAllButton = (TextView) view.findViewById(R.id.group_detail_layout_see_all_people);
        memberGrid = (GridForScroll) view.findViewById(R.id.group_detail_layout_grid_people);
        memberAdapter = new GroupPeopleAdapter(hostActivity);
        memberGrid.setAdapter(memberAdapter);
    }

    private void setClickListeners () {
        // Both views route to onClick below, which tells them apart by view id.
        seeAllButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
    }

    @Override
    public void onClick (View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.group_detail_layout_see_all_people:
                Intent intent = new Intent(hostActivity,
                        GroupMembersListActivity.class);
                // The members screen gets the same group id that this screen loaded.
                intent.putExtra("id", groupId);
                startActivity(intent);
                break;
            case R.id.group_detail_layout_tuil:
                showQuitDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 确认是否退出圈子
     */
    private void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);
        builder.setTitle("确定");
        builder.setMessage("是否确定退出圈子");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request only starts here; its outcome is handled by
                        // QuitGroupCallback after the dialog is gone.
                        quitGroup();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 加载圈子详情
     */
    void loadGroupDetail () {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", groupId);
        // Asks only for the first page of members.
        params.put("page", "1");
        params.put("type", "member");
        // Logged-out users are sent as "0" rather than an empty id.
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            params.put("user_uid", "0");
        } else {
            params.put("user_uid", loadUserEntity(hostActivity).getUserId());
        }
        GroupDetailCallback callback = new GroupDetailCallback(
                hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
        callback.getJsonObjectRequestLQPost("https://shop.example/sns/index.php/jgroup/index/group", params);
    }

    private class GroupDetailCallback extends ApiRequest<GroupEntity> {
        public GroupDetailCallback (Activity activity, String message, boolean isShowDialog, boolean isCancelAble) {
            super(activity, message, isShowDialog, isCancelAble);
        }

        /**
         * A missing key throws JSONException, which is caught below. The entity is still returned
         * with the fields set so far, and the user list stays unset if parsing stopped before it.
         */
        @Override public GroupEntity parJson (JSONObject response) {
            GroupEntity entity = new GroupEntity();
            try {
                JSONObject json = response.getJSONObject("data");
                entity.setId(json.getString("id"));
                entity.setTitle(json.getString("title"));
                entity.setDetail(json.getString("detail"));
                entity.setGroupRule(json.getString("group_rule"));
                entity.setIsDefault(json.getString("is_default"));//是否是默认圈子
                entity.setIsIn(json.getString("is_in"));//当前登录用户是否加入此圈子
                List<UserEntity> users = new ArrayList<UserEntity>();
                // Skips the array when child is JSON null or an empty string; any other non-array
                // value makes getJSONArray throw and lands in the catch.
                if (!json.isNull("child") && !StringUtils.isEmpty(json.getString("child"))) {
                    JSONArray array = json.getJSONArray("child");
                    for (int i = 0; i < array.length(); i++) {
                        // Caps the avatars at six; a reply with ten children keeps indices 0 to 5.
                        if (i >= 6) {
                            break;
                        }
                        JSONObject objt = array.getJSONObject(i);
                        // Each child must hold a "user" object with an "avatar128" field.
                        JSONObject temp = objt.getJSONObject("user");
                        UserEntity user = new UserEntity();
                        user.setUserPhoto(temp.getString("avatar128"));
                        users.add(user);
                    }
                }
                entity.setUsers(users);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return entity;
        }

        @Override public void onSuccess (GroupEntity t) {
            // A null result leaves the last shown group on screen.
            if (null != t) {
                GroupDetailFragment.this.group = t;
                GroupDetailFragment.this.refreshViews();
            }
        }

        @Override public void onFailed (VolleyError error) {
        }
    }

    private void refreshViews () {
        titleView.setText(group.getTitle());
        contentView.setText(group.getDetail());
        rulesView.setText(group.getGroupRule());
        memberAdapter.setList(group.getUsers());
        // Logged-out users never see the quit button.
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            quitButton.setVisibility(View.GONE);
        } else {
            if ("1".equals(group.getIsDefault())) {
                quitButton.setVisibility(View.GONE);
            } else {
                quitButton.setVisibility(View.VISIBLE);
            }
            // This second check decides the final state, overriding the one above. The button
            // shows only when is_in is "1" and is_default is not "1". With is_default "0" and
            // is_in "0", the first check shows it and this one hides it again.
            if ("1".equals(group.getIsIn()) && !"1".equals(group.getIsDefault())) {
                quitButton.setVisibility(View.VISIBLE);
            } else {
                quitButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 退出圈子
     */
    public void quitGroup () {
        Map<String, String> map = new HashMap<String, String>();
        // The quit button is hidden for logged-out users, so an empty id is not expected here.
        map.put("user_uid", loadUserEntity(hostActivity).getUserId());
        map.put("group_id", groupId);
        QuitGroupCallback callback = new QuitGroupCallback(
                hostActivity, getResources().getString(R.string.please_wait_a_latter), true, false);
        callback.getJsonObjectRequestLQPost("https://shop.example/sns/index.php/jgroup/index/quit", map);
    }

    private class QuitGroupCallback extends ApiRequest<String> {
        public QuitGroupCallback (Activity activity, String message, boolean isShowDialog, boolean isCancelAble) {
            super(activity, message, isShowDialog, isCancelAble);
        }

        @Override public String parJson (JSONObject response) {
            // Stays null when "info" is missing, and lastError marks the parse failure for
            // onSuccess.
            String info = null;
            try {
                info = response.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return info;
        }

        @Override
        public void onSuccess (String t) {
            // Acts only when parsing set no error and returned a value.
            if (null == lastError && t != null) {
                Intent intent = new Intent("sample.broadcast.action");
                intent.putExtra("data", "yes i am data");
                // The broadcast makes any registered GroupDetailFragment reload, and then the host
                // activity closes.
                activity.sendBroadcast(intent);
                activity.finish();
            }
        }

        @Override public void onFailed (VolleyError error) {
            // Shows the request error's message as a toast on the callback's activity.
            GroupDetailFragment.this.showToast(error.getMessage(), activity);
        }
    }
}
