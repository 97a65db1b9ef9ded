/*
 * Shows one group's home screen: a header with the group's title and member and post counts, a
 * paged list of its posts, and either a publish button or a join button depending on membership.
 * The group id comes from the host activity's intent. loadData posts the user id, page number and
 * group id, and GroupHomeRequest parses the reply into a GroupEntity. Its onSuccess either
 * replaces or extends hotPosts, then updateViews redraws. Pull-to-refresh resets to page 1,
 * load-more advances the page, and broadcast receivers registered in onActivityCreated and removed
 * in onDestroy trigger reloads, comment-count bumps or the left-group state.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.GroupEntity;
import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.PositionEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.GroupHomePostAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子首页
 */
@SuppressLint("ValidFragment")
public class GroupHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener, GroupHomePostAdapter.GroupHomeRefreshListener {
    private TextView titleView;
    private TextView memberCountView;
    private TextView postCountView;
    RelativeLayout publishPostLayout;
    LinearLayout addGroupLayout;
    private LinearLayout noDataLayout;
    private XListView listView;
    private String lastPostId = "0";
    private int loadMoreCount = 0;
    /**
     * One-based page number sent with each load; page 1 is treated as a fresh load, so onSuccess
     * clears the list and updateViews redraws the header.
     */
    private int page = 1;
    private GroupHomePostAdapter groupAdapter;
    /**
     * Posts on screen, accumulated across pages and null after a refresh until the next reply
     * arrives; refresh and refreshPl index into it with adapter positions, so its order must match
     * the adapter's list.
     */
    public List<HotPostEntity> hotPosts;
    /**
     * Latest group parsed from the server, null until the first successful load, which is why the
     * touch listener and leaveGroupReceiver check it before reading or changing is_in.
     */
    GroupEntity groupEntity;
    boolean firstTouch;
    float lastTouchY;
    TranslateAnimation showAnimation;
    TranslateAnimation hideAnimation;
    private String groupId;

    /**
     * hostActivity is used throughout for intents, resources, preferences and receiver
     * registration, and this constructor is the one that sets it here.
     */
    public GroupHomeFragment(Activity hostActivity) {
        super();
        this.hostActivity = hostActivity;
    }

    public GroupHomeFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null root means the layout's root has no parent for its layout
        // attributes to be measured against.
        return inflater.inflate(R.layout.group_home_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id extra is reused for every load and join request and is passed on to
        // GroupDetailActivity.
        groupId = hostActivity.getIntent().getStringExtra("id");
        setTitle("圈子首页");
        setLeftBtnVisible();
        setRightImgBtnBg(R.drawable.post_more_selector);
        setRightImgBtnVisible();
        // bindViews must run before setClickListeners, because the latter attaches listeners to
        // the views it looks up; loadData then fetches page 1 with a loading indicator and the
        // refresh flag set.
        bindViews();
        setClickListeners();
        loadData(true, true);

        // Receivers are registered on the host activity rather than the fragment, so onDestroy has
        // to unregister them on the same activity.
        IntentFilter filter = new IntentFilter("sample.broadcast.action");
        hostActivity.registerReceiver(refreshReceiver, filter);
        filter = new IntentFilter("sample.broadcast.action");
        hostActivity.registerReceiver(refreshReceiver, filter);
        filter = new IntentFilter("sample.broadcast.action");
        hostActivity.registerReceiver(commentReceiver, filter);
        filter = new IntentFilter("sample.broadcast.action");
        hostActivity.registerReceiver(reloadReceiver, filter);
        filter = new IntentFilter("sample.broadcast.action");
        hostActivity.registerReceiver(leaveGroupReceiver, filter);
    }

    @Override
    public void rightImgBtnOnclick() {
        super.rightImgBtnOnclick();
        // The right image button opens the detail screen for the same group id.
        Intent intent = new Intent(hostActivity, GroupDetailActivity.class);
        intent.putExtra("id", groupId);
        startActivity(intent);
    }

    protected void bindViews() {
        View view = getView();
        // Slides the publish button up from one parent height below into place over 200 ms, while
        // hideAnimation moves it down by its own height.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        showAnimation.setDuration(200);
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnimation.setDuration(200);
        titleView = (TextView) view.findViewById(R.id.group_home_layout_title);
        memberCountView = (TextView) view.findViewById(R.id.group_home_layout_member_count);
        postCountView = (TextView) view.findViewById(R.id.group_home_layout_post_count);
        addGroupLayout = (LinearLayout) view.findViewById(R.id.group_home_layout_add_group);
        publishPostLayout = (RelativeLayout) view.findViewById(R.id.group_home_layout_publish_post);
        noDataLayout = (LinearLayout) view.findViewById(R.id.group_home_layout_no_data);
        listView = (XListView) view.findViewById(R.id.group_home_layout_list_view);
        groupAdapter = new GroupHomePostAdapter(hostActivity);
        listView.setAdapter(groupAdapter);
        // Registering this fragment as listener routes the adapter's like taps back to
        // refresh(position).
        groupAdapter.setGroupHomeRefreshListener(this);

    }

    /**
     * 绑定点击事件
     */
    private void setClickListeners() {
        addGroupLayout.setOnClickListener(this);
        publishPostLayout.setOnClickListener(this);
        // Load-more stays off until a reply holds a full page of 10 or more posts, when onSuccess
        // turns it on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Scroll direction toggles the publish button. A finger moving up (y falling) hides it;
        // moving down or holding still shows it. The animation runs only when the button changes.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (firstTouch) {
                    lastTouchY = event.getY();
                    firstTouch = false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        float moveY = event.getY();
                        LogUtils.i("moveY_START", moveY + "");
                        if (moveY < lastTouchY) {
                            if (groupEntity != null && "1".equals(groupEntity.getIsIn()) && publishPostLayout.getVisibility() == View.VISIBLE) {
                                publishPostLayout.startAnimation(hideAnimation);
                                publishPostLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (groupEntity != null && "1".equals(groupEntity.getIsIn()) && publishPostLayout.getVisibility() != View.VISIBLE) {
                                publishPostLayout.startAnimation(showAnimation);
                                publishPostLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        lastTouchY = moveY;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.group_home_layout_publish_post:
                // Publishing requires, in order, a logged-in user, a user name and a chosen
                // village. The first missing one opens the screen that supplies it, and only when
                // all are present does PublishPostActivity open with this group's id and title.
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
                    intent = new Intent(hostActivity, LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserName())) {
                    intent = new Intent(hostActivity, UpdataInfoNameActivity.class);
                    startActivityForResult(intent, 1);
                } else if (StringUtils.isEmpty(GlobalConstants.villageId)) {
                    // With no village set, a relate-link count that is empty or not above zero
                    // goes to SetVillageActivity; a positive count, for example "2", goes to
                    // SwitchCellActivity instead.
                    if (StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) || Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()) <= 0) {
                        intent = new Intent(hostActivity, SetVillageActivity.class);
                        startActivityForResult(intent, 2015);
                    } else {
                        intent = new Intent(hostActivity, SwitchCellActivity.class);
                        startActivityForResult(intent, 2015);
                    }
                } else {
                    Intent certIntent = new Intent(hostActivity, PublishPostActivity.class);
                    certIntent.putExtra("groupId", groupEntity.getId());
                    certIntent.putExtra("groupTitle", groupEntity.getTitle());
                    startActivityForResult(certIntent, 2017);
                }
                break;
            case R.id.group_home_layout_add_group:
                // Joining only needs a logged-in user; the membership request itself is sent by
                // joinGroup.
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
                    intent = new Intent(hostActivity, LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    joinGroup();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(hostActivity, HotPostDetailActivity.class);
        // The row id, cast to int, picks the post from hotPosts, and that post's id is passed on
        // as weibo_id.
        intent.putExtra("weibo_id", hotPosts.get((int) id).getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Resets paging to page 1 and reloads without a loading dialog; the refresh flag makes
        // onSuccess drop the old posts instead of appending.
        loadMoreCount = 0;
        lastPostId = "0";
        page = 1;
        loadData(false, true);
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page and reloads with refresh off, so onSuccess appends the new
        // posts to hotPosts.
        loadMoreCount++;
        page = page + 1;
        loadData(false, false);
    }

    private void updateViews() {
        // Header text and button choice are only redrawn on page 1; when is_in is "1" the user is
        // a member and sees publish, otherwise join.
        if (page == 1) {
            titleView.setText(groupEntity.getTitle());
            memberCountView.setText("成员：" + groupEntity.getMemberCount());
            postCountView.setText("动态：" + groupEntity.getPostCount());
            if ("1".equals(groupEntity.getIsIn())) {
                publishPostLayout.setVisibility(View.VISIBLE);
                addGroupLayout.setVisibility(View.GONE);
            } else {
                publishPostLayout.setVisibility(View.GONE);
                addGroupLayout.setVisibility(View.VISIBLE);
            }
        }
        // An empty or null post list shows the no-data layout and disables load-more, since there
        // is nothing to page past.
        if (hotPosts != null && hotPosts.size() >= 1) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            listView.setPullLoadEnable(false);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        // The adapter receives the same list object that refresh and refreshPl later edit in
        // place.
        groupAdapter.setList(hotPosts);
    }

    /**
     * 加载数据
     */
    private void loadData(boolean isShowLoading, boolean isRef) {
        Map<String, String> params = new HashMap<String, String>();
        // Anonymous users are sent as user_uid "0".
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            params.put("user_uid", "0");
        } else {
            params.put("user_uid", loadUserEntity(hostActivity).getUserId());
        }
        params.put("page", "" + page);
        params.put("id", groupId);
        params.put("type", "post");
        GroupHomeRequest groupHomeRequest = new GroupHomeRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, isShowLoading);
        // onSuccess reads this flag to decide between replacing and appending the posts.
        groupHomeRequest.refresh = isRef;
        groupHomeRequest.getJsonObjectRequestLQPost("https://community.example/sns/index.php/jgroup/index/group", params);
    }

    /**
     * Class:GroupHomeRequest
     */
    private class GroupHomeRequest extends ApiRequest<GroupEntity> {
        public boolean refresh;

        public GroupHomeRequest(Activity activity, String message, boolean showProcess, boolean isShowLoading) {
            super(activity, message, showProcess, isShowLoading);
        }

        @Override
        public GroupEntity parJson(JSONObject response) {
            GroupEntity groupEntity = new GroupEntity();
            try {
                JSONObject dataObj = response.getJSONObject("data");
                groupEntity.setId(dataObj.getString("id"));
                groupEntity.setTitle(dataObj.getString("title"));
                // The server's activity field is stored as the post count shown in the header.
                groupEntity.setPostCount(dataObj.getString("activity"));
                groupEntity.setMemberCount(dataObj.getString("member_count"));
                groupEntity.setIsIn(dataObj.getString("is_in"));
                List<HotPostEntity> hotPosts = new ArrayList<HotPostEntity>();
                // A null or empty child value leaves the post list empty rather than failing.
                if (!dataObj.isNull("child") && !StringUtils.isEmpty(dataObj.getString("child"))) {
                    JSONArray childArray = dataObj.getJSONArray("child");
                    for (int i = 0; i < childArray.length(); i++) {
                        JSONObject childObj = childArray.getJSONObject(i);
                        HotPostEntity hotPostEntity = new HotPostEntity();
                        hotPostEntity.setId(childObj.getString("id"));
                        hotPostEntity.setUid(childObj.getString("uid"));
                        hotPostEntity.setIsDelete(childObj.getString("is_delete"));
                        JSONObject userObj = childObj.getJSONObject("user");
                        UserEntity user = new UserEntity();
                        user.setUserPhoto(userObj.getString("avatar128"));
                        user.setUserName(userObj.getString("nickname"));
                        // Optional user and post fields default to an empty string when null.
                        user.setVillageName(userObj.isNull("village_name") ? "" : userObj.getString("village_name"));
                        hotPostEntity.setUser(user);
                        PositionEntity position = new PositionEntity();
                        if (!childObj.isNull("weibo_data") && !StringUtils.isEmpty(childObj.getString("weibo_data"))) {
                            JSONObject weiboObj = childObj.getJSONObject("weibo_data");
                            hotPostEntity.setRepostNickname(weiboObj.isNull("repost_nickname") ? "" : weiboObj.getString("repost_nickname"));
                            hotPostEntity.setSourceId(weiboObj.isNull("sourceId") ? "" : weiboObj.getString("sourceId"));
                            // An empty latitude or longitude string becomes 0 instead of being
                            // parsed as a double.
                            position.setLatitude(StringUtils.isEmpty(weiboObj.getString("latitude")) ? 0 : weiboObj.getDouble("latitude"));
                            position.setLongitude(StringUtils.isEmpty(weiboObj.getString("longitude")) ? 0 : weiboObj.getDouble("longitude"));
                            position.setAddress(weiboObj.isNull("address") ? "" : weiboObj.getString("address"));
                            // Reposts take their images from weibo_data's source object, and a
                            // repost without weibo_data gets no image lists set at all.
                            if ("repost".equals(childObj.getString("type"))) {
                                ArrayList<String> smallImages = new ArrayList<String>();
                                ArrayList<String> bigImages = new ArrayList<String>();
                                JSONObject newImageObj = weiboObj.getJSONObject("source");
                                if (!newImageObj.isNull("image") && !StringUtils.isEmpty(newImageObj.getString("image"))) {
                                    JSONArray newImageArray = newImageObj.getJSONArray("image");
                                    for (int j = 0; j < newImageArray.length(); j++) {
                                        JSONObject imageObj = newImageArray.getJSONObject(j);
                                        String smallImage = imageObj.getString("small");
                                        String bigImage = imageObj.getString("big");
                                        smallImages.add(smallImage);
                                        bigImages.add(bigImage);
                                    }
                                }
                                hotPostEntity.setBigImage(bigImages);
                                hotPostEntity.setImage(smallImages);
                            }
                        }
                        hotPostEntity.setAddress(position);
                        hotPostEntity.setCreateTime(childObj.getString("create_time"));
                        hotPostEntity.setContent(childObj.getString("content"));
                        hotPostEntity.setType(childObj.getString("type"));
                        if ("repost".equals(childObj.getString("type"))) {
                            hotPostEntity.setRepostContent(childObj.getString("repost_content"));
                        }
                        // Non-repost posts always get image lists, filled only when the type is
                        // image; other types, such as plain text, get two empty lists.
                        if (!"repost".equals(childObj.getString("type"))) {
                            ArrayList<String> smallImages = new ArrayList<String>();
                            ArrayList<String> bigImages = new ArrayList<String>();
                            if ("image".equals(childObj.getString("type"))) {
                                if (!childObj.isNull("image") && !StringUtils.isEmpty(childObj.getString("image"))) {
                                    JSONArray imageArray = childObj.getJSONArray("image");
                                    for (int k = 0; k < imageArray.length(); k++) {
                                        JSONObject imageObj = imageArray.getJSONObject(k);
                                        String smallImage1 = imageObj.getString("small");
                                        String bigImage1 = imageObj.getString("big");
                                        smallImages.add(smallImage1);
                                        bigImages.add(bigImage1);
                                    }
                                }
                            }
                            hotPostEntity.setBigImage(bigImages);
                            hotPostEntity.setImage(smallImages);
                        }
                        // When from is absent the post still gets an empty GroupEntity, not null.
                        GroupEntity from = new GroupEntity();
                        if (!childObj.isNull("from") && !StringUtils.isEmpty(childObj.getString("from"))) {
                            JSONObject fromObj = childObj.getJSONObject("from");
                            from.setId(fromObj.getString("id"));
                            from.setTitle(fromObj.getString("title"));
                        }
                        hotPostEntity.setFrom(from);
                        hotPostEntity.setSupportCount(childObj.getString("support_count"));
                        hotPostEntity.setSupportSupported(childObj.getString("support_supported"));
                        hotPostEntity.setCommentCount(childObj.getString("comment_count"));
                        hotPosts.add(hotPostEntity);
                    }
                }
                groupEntity.setHotpostList(hotPosts);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return groupEntity;
        }

        @Override
        public void onSuccess(GroupEntity entity) {
            noDataLayout.setVisibility(View.GONE);
            stopListLoading();
            // A refresh or page 1 clears the adapter and drops hotPosts, so the reply replaces the
            // old list rather than extending it.
            if (refresh || page == 1) {
                groupAdapter.clear();
                hotPosts = null;
            }
            if (entity != null) {
                groupEntity = entity;
                // A page with fewer than 10 posts is taken as the last one, so 7 posts turns
                // load-more off while 10 leaves it on.
                if (entity.getHotpostList() != null && entity.getHotpostList().size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // After a reset the reply's own list object becomes hotPosts; later pages are
                // appended to it.
                if (hotPosts == null) {
                    hotPosts = entity.getHotpostList();
                } else {
                    if (entity.getHotpostList() != null) hotPosts.addAll(entity.getHotpostList());
                }
                updateViews();
            } else {
                // With no entity parsed, load-more is turned off and the screen keeps what it
                // already shows.
                listView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // On failure load-more is turned off. If nothing is on screen, pull-to-refresh stays
            // on, so the load can be retried.
            stopListLoading();
            listView.setPullLoadEnable(false);
            if (hotPosts == null || hotPosts.size() < 1) {
                listView.setPullRefreshEnable(true);
            }
        }

        @Override
        public void refreshToken(VolleyError error) {
            // Token expiry is handled by the fragment's refreshAccessToken.
            GroupHomeFragment.this.refreshAccessToken();
        }
    }

    /**
     * Both loading indicators are stopped because either a refresh or a load-more may have started
     * the request.
     */
    private void stopListLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * Reloads page 1 in the same way as pull-to-refresh.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };

    /**
     * Adds one to the comment count of the post recorded in preferences.
     */
    BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPl();
        }
    };

    /**
     * Also resets to page 1 and reloads.
     */
    BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };

    BroadcastReceiver leaveGroupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears is_in when groupEntity is loaded, which also stops the touch listener from
            // bringing back the publish button.
            if (groupEntity != null) {
                groupEntity.setIsIn("0");
            }
            addGroupLayout.setVisibility(View.VISIBLE);
            publishPostLayout.setVisibility(View.GONE);
        }
    };

    @Override
    public void refresh(int position) {
        if ("1".equals(hotPosts.get(position).getSupportSupported())) {
            hotPosts.get(position).setSupportSupported("0");
            hotPosts.get(position).setSupportCount("" + (Integer.valueOf(hotPosts.get(position).getSupportCount()) - 1));
        } else {
            hotPosts.get(position).setSupportSupported("1");
            hotPosts.get(position).setSupportCount("" + (Integer.valueOf(hotPosts.get(position).getSupportCount()) + 1));
        }
        groupAdapter.updateSingleRow(listView, position + 1, hotPosts.get(position).getSupportSupported(), hotPosts.get(position).getSupportCount());
    }

    @Override
    public void onDestroy() {
        // Matches the registrations made in onActivityCreated, so each receiver is released when
        // the fragment is destroyed.
        hostActivity.unregisterReceiver(leaveGroupReceiver);
        hostActivity.unregisterReceiver(refreshReceiver);
        hostActivity.unregisterReceiver(commentReceiver);
        hostActivity.unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }

    /**
     * Reads pl_position from the user_info preferences, where -1 means no position is stored. For
     * a stored index the post's comment count goes up by one, for example "3" to "4", and only
     * that row is redrawn.
     */
    public void refreshPl() {
        SharedPreferences sharedPreferences = hostActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        int pl_position = sharedPreferences.getInt("pl_position", -1);
        if (pl_position > -1) {
            hotPosts.get(pl_position).setCommentCount("" + (Integer.valueOf(hotPosts.get(pl_position).getCommentCount()) + 1));
            groupAdapter.updateSingleRowPl(listView, pl_position + 1, hotPosts.get(pl_position).getCommentCount());
        }
    }

    /**
     * Public equivalent of onRefresh: resets to page 1 and reloads without a loading dialog.
     */
    public void refrshList() {
        loadMoreCount = 0;
        lastPostId = "0";
        page = 1;
        loadData(false, true);
    }

    /**
     * Sends the current user id and group id to the attend endpoint; the outcome is handled in
     * JoinGroupRequest.
     */
    public void joinGroup() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_uid", loadUserEntity(hostActivity).getUserId());
        params.put("group_id", groupId);
        JoinGroupRequest request = new JoinGroupRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, false);
        request.getJsonObjectRequestLQPost("https://community.example/sns/index.php/jgroup/index/attend", params);
    }

    private class JoinGroupRequest extends ApiRequest<String> {

        public JoinGroupRequest(Activity activity, String message, boolean showProcess, boolean isShowLoading) {
            super(activity, message, showProcess, isShowLoading);
        }

        @Override
        public String parJson(JSONObject response) {
            String status;
            try {
                status = response.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                status = null;
            }
            return status;
        }

        @Override
        public void onSuccess(String status) {
            // Membership is shown by swapping join for publish. groupEntity's is_in is not changed
            // here, so the scroll toggle only starts acting on the button after the next load.
            if (lastError == null && status != null) {
                GroupHomeFragment.this.showToast("成功加入圈子", activity);
                publishPostLayout.setVisibility(View.VISIBLE);
                addGroupLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // The error's message is shown as a toast.
            GroupHomeFragment.this.showToast(error.getMessage(), activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the base class to reload the user's info for the host activity.
        getUserInfo(hostActivity);
    }
}
