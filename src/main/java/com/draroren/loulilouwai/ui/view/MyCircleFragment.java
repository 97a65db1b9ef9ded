/*
 * Shows two group lists, the groups the user has joined and suggested groups, each backed by its
 * own MyListView, GroupListAdapter and GroupEntity list field. Both lists are fetched by POST from
 * the same endpoint with a user_uid parameter, "0" when no user id is stored, and a type of "0"
 * for joined groups or "1" for suggestions. Loads run from onActivityCreated, on every onResume
 * and whenever requestApiData is called. Each response is parsed into GroupEntity items and handed
 * to its adapter, and a failed request empties that list. Tapping a row opens GroupHomeActivity
 * with the group's id.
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

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.GroupEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.MyListView;
import com.draroren.loulilouwai.ui.widget.adapter.GroupListAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint ValidFragment check raised by the constructor that takes an Activity.
 */
@SuppressLint("ValidFragment")
public class MyCircleFragment extends BaseFragment {

    /**
     * 我加入的圈子
     */
    private MyListView joinedCircleList;
    /**
     * 我加入的圈子的Adapter
     *
     */
    private GroupListAdapter joinedCircleAdapter;
    /**
     * 我加入的小圈子列表
     */
    List<GroupEntity> joinedCircles;
    /**
     *  猜你喜欢的圈子
     */
    private MyListView guessLikeList;
    /**
     * 猜你喜欢的Adapter
     */
    private GroupListAdapter guessLikeAdapter;
    /**
     * 猜你喜欢圈子
     */
    List<GroupEntity> guessLikeCircles;

    public MyCircleFragment() {
    }

    /**
     * Stores the activity used for the adapters, intents and requests.
     */
    public MyCircleFragment(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; bindViews later finds the lists through getView.
        View view = inflater.inflate(R.layout.my_circle_layout,null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews has to run first, because the listeners and the request callbacks use the
        // lists and adapters it creates.
        bindViews();
        setClickListeners();
        loadJoinedCircles();
        loadGuessLikeCircles();
    }

    private void bindViews(){
        final View view = getView();
        // 我加入/创建的圈子
        joinedCircleList = (MyListView)view.findViewById(R.id.my_circle_layout_my_join_circle);
        // Each list gets its own adapter, and the request callbacks fill these adapters rather
        // than the list views.
        joinedCircleAdapter = new GroupListAdapter(hostActivity);
        joinedCircleList.setAdapter(joinedCircleAdapter);
        // 猜你喜欢的
        guessLikeList = (MyListView)view.findViewById(R.id.my_circle_layout_guess_you_like);
        guessLikeAdapter = new GroupListAdapter(hostActivity);
        guessLikeList.setAdapter(guessLikeAdapter);
    }

    private void setClickListeners(){
        joinedCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into joinedCircles, so this relies on the
                // adapter's item ids matching list positions; the same onSuccess call fills both
                // joinedCircles and the adapter.
                Intent intent = new Intent(hostActivity,GroupHomeActivity.class);
                intent.putExtra("id", joinedCircles.get((int) id).getId());
                startActivity(intent);
            }
        });
        guessLikeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(hostActivity,GroupHomeActivity.class);
                // Same lookup as above, but into guessLikeCircles.
                intent.putExtra("id",guessLikeCircles.get((int) id).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled here, so every click goes only to BaseFragment.onClick.
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void loadJoinedCircles(){
        Map<String,String> paramMap = new HashMap<>();
        // Logged-out users are sent with user_uid "0".
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            paramMap.put("user_uid","0");
        } else {
            paramMap.put("user_uid",loadUserEntity(hostActivity).getUserId());
        }
        // Type "0" is used for the joined list; loadGuessLikeCircles sends "1" to the same
        // endpoint.
        paramMap.put("type", "0");
        // Passes false for both isShowDialog and needCancel and posts through
        // getJsonObjectRequestLQPost.
        JoinedCircleRequest joinedCircleRequest = new JoinedCircleRequest(hostActivity,getResources().getString(R.string.please_wait_a_latter),false,false);
        joinedCircleRequest.getJsonObjectRequestLQPost("https://api.example/sns/index.php/jgroup/index/my",paramMap);
    }

    private void loadGuessLikeCircles(){
        Map<String,String> paramMap = new HashMap<>();
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            paramMap.put("user_uid","0");
        } else {
            paramMap.put("user_uid",loadUserEntity(hostActivity).getUserId());
        }
        paramMap.put("type", "1");
        GuessLikeRequest guessLikeRequest = new GuessLikeRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter),false,false);
        guessLikeRequest.getJsonObjectRequestLQPost("https://api.example/sns/index.php/jgroup/index/my",paramMap);
    }

    @Override
    public void requestApiData() {
        // Reloads both lists whenever the base class triggers requestApiData.
        super.requestApiData();
        loadJoinedCircles();
        loadGuessLikeCircles();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so returning from GroupHomeActivity refreshes both lists.
        super.onResume();
        loadJoinedCircles();
        loadGuessLikeCircles();
    }

    /**
     * 猜你喜欢
     */
    private class GuessLikeRequest extends ApiRequest<List<GroupEntity>> {

        public GuessLikeRequest(Activity activity, String strMsg, boolean isShowDialog, boolean needCancel) {
            super(activity, strMsg, isShowDialog, needCancel);
        }

        @Override
        public List<GroupEntity> parJson(JSONObject jsonObject) {
            // Builds one GroupEntity per element of data, copying id, logo, title and member_count
            // as strings. A missing key, or a data value that is not an array, throws and turns
            // the whole result into null, while an empty array gives an empty list.
            List<GroupEntity> groupEntityList = new ArrayList<>();
            try {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                for (int i=0;i<dataArray.length();i++) {
                    JSONObject groupObj = dataArray.getJSONObject(i);
                    GroupEntity groupEntity = new GroupEntity();
                    groupEntity.setId(groupObj.getString("id"));
                    groupEntity.setLogo(groupObj.getString("logo"));
                    groupEntity.setTitle(groupObj.getString("title"));
                    groupEntity.setMemberCount(groupObj.getString("member_count"));
                    groupEntityList.add(groupEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                groupEntityList = null;
            }
            return groupEntityList;
        }

        @Override
        public void onSuccess(List<GroupEntity> groupEntityList) {
            // A null result from a parse failure leaves the current list and adapter unchanged.
            if (groupEntityList != null) {
                guessLikeCircles = groupEntityList;
                guessLikeAdapter.setList(guessLikeCircles);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            // Clears the adapter and nulls the field, so groups from an earlier response are no
            // longer shown after a failed request.
            guessLikeCircles = null;
            guessLikeAdapter.clear();
            guessLikeAdapter.setList(guessLikeCircles);
            guessLikeAdapter.notifyDataSetChanged();
        }

        @Override
        public void refreshToken(VolleyError volleyError) {
            refreshAccessToken();
        }
    }

    /**
     * 我加入的圈子
     */
    private class JoinedCircleRequest extends ApiRequest<List<GroupEntity>> {

        public JoinedCircleRequest(Activity activity, String strMsg, boolean isShowDialog, boolean needCancel) {
            super(activity, strMsg, isShowDialog, needCancel);
        }

        @Override
        public List<GroupEntity> parJson(JSONObject jsonObject) {
            // Same parsing as GuessLikeRequest.parJson; the result feeds joinedCircles instead.
            List<GroupEntity> groupEntityList = new ArrayList<>();
            try {
                JSONArray dataArray = jsonObject.getJSONArray("data");

                for (int i=0;i<dataArray.length();i++) {
                    JSONObject groupObj = dataArray.getJSONObject(i);
                    GroupEntity groupEntity = new GroupEntity();
                    groupEntity.setId(groupObj.getString("id"));
                    groupEntity.setLogo(groupObj.getString("logo"));
                    groupEntity.setTitle(groupObj.getString("title"));
                    groupEntity.setMemberCount(groupObj.getString("member_count"));
                    groupEntityList.add(groupEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                groupEntityList = null;
            }
            return groupEntityList;
        }

        @Override
        public void onSuccess(List<GroupEntity> groupEntityList) {
            if (groupEntityList != null) {
                // Replaces the field and the adapter's list together, so the click handler's index
                // lookups use the data on screen.
                joinedCircles = groupEntityList;
                joinedCircleAdapter.setList(joinedCircles);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            // Same reset as GuessLikeRequest.onFailed, applied to the joined list.
            joinedCircles = null;
            joinedCircleAdapter.clear();
            joinedCircleAdapter.setList(joinedCircles);
            joinedCircleAdapter.notifyDataSetChanged();
        }

        @Override
        public void refreshToken(VolleyError volleyError) {
            refreshAccessToken();
        }
    }
}
