/*
 * Shows a paged list of the users a given nickname follows, loaded into an XListView with
 * pull-to-refresh and load-more. It follows the same path as the fans list: onActivityCreated sets
 * up the views and runs the first load, and every refresh source calls loadData with a page and a
 * replace flag. FollowListLoader then parses the rows and replaces or appends to the shared users
 * list. It differs in the request type, in reading the uid from "follow_who", and in reloading the
 * whole list when the adapter reports a change.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.detailutil.ScrollAbleFragment;
import com.draroren.loulilouwai.ui.detailutil.ScrollableHelper;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.FollowListAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LQUserInfoFollowListFragment extends ScrollAbleFragment implements AdapterView.OnItemClickListener,
ScrollableHelper.ScrollableContainer,XListView.XListViewListener,FollowListAdapter.MemberRefreshListener {

	private XListView listView;
	private LinearLayout noDataView;
	private FollowListAdapter memberAdapter;
	/**
	 * One-based page number; onRefresh and onActivityResult reset it to 1, and onLoadMore
	 * increments it.
	 */
	private int page = 1;
	/**
	 * Null until a load succeeds; onSuccess sets it to null again when replacing, and onFailed
	 * uses null or empty to decide whether to show the empty view.
	 */
	private List<UserEntity> users;
	private String userId;
	/**
	 * Nickname whose followings are listed; when empty, loadData uses the logged-in user's
	 * nickname instead.
	 */
	private String nickname="";
	
	//收到广播后刷新数据
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			onRefresh();
		}  
	};

	public LQUserInfoFollowListFragment() {
		super();
	}
	
	public LQUserInfoFollowListFragment(Activity hostActivity) {
		super();
		this.hostActivity=hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(
				R.layout.lq_user_info_follow_list_layout, null);
		// Read here so that nickname is set before onActivityCreated issues the first request.
		nickname=args!=null?args.getString("nickname"):"";
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userId = hostActivity.getIntent().getStringExtra("id");
		initViews();
		bindListeners();
		loadData(true, true);

		//注册广播接收者，收到广播后刷新本列表
		IntentFilter intentFilter = new IntentFilter("demo.broadcast.action");   
		// Registered only after initViews, since onRefresh touches listView; it is unregistered in
		// onDestroy.
		hostActivity.registerReceiver(refreshReceiver, intentFilter);
	}

	

	@Override
	public void onDestroy() {
		//注销广播接收者
		hostActivity.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code 1 used by onItemClick; resultCode 0 is
		// Activity.RESULT_CANCELED.
		if(requestCode==1 && resultCode==0){
			page = 1;
			loadData(true, true);
		}
	}

	private void initViews() {
		View rootView = getView();
		this.noDataView = (LinearLayout) rootView
				.findViewById(R.id.group_members_list_layout_no_data);
		this.memberAdapter = new FollowListAdapter(hostActivity);
		memberAdapter.setMemberRefreshListener(this);
		this.listView = (XListView) rootView
				.findViewById(R.id.group_members_list_layout_xlv);
		listView.setAdapter(memberAdapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row id indexes users directly. An empty nickname blocks opening the profile, because
		// the profile screen is keyed by nickname.
		if(StringUtils.isEmpty(users.get((int)arg3).getUserName())){
			showToast("该用户还未开通圈子功能", hostActivity);
		}else{
			Intent intent=new Intent(hostActivity,LQUserInfoActivity.class);
			intent.putExtra("nickname", users.get((int)arg3).getUserName());
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(false, true);
	}

	@Override
	public void onLoadMore() {
		// Incremented before sending, so onSuccess sees a page other than 1 and appends instead of
		// clearing.
		page++;
		loadData(false, false);
	}

	private void loadData(boolean showProgress, boolean replaceExisting) {
		Map<String,String> map=new HashMap<String, String>();
		map.put("page", page+"");
		// The request sends "0" as user_uid when the stored user has no id.
		if(StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())){
			map.put("user_uid", "0");
		}else{
			map.put("user_uid", loadUserEntity(hostActivity).getUserId());
		}
		map.put("type", "following");
		if(StringUtils.isEmpty(nickname)){
			map.put("nickname", loadUserEntity(hostActivity).getUserName());
		}else{
			map.put("nickname", nickname);
		}
		FollowListLoader requestFollowListLoader = new FollowListLoader(hostActivity,getResources().getString(R.string.please_wait_a_latter), true, showProgress);
		// Stored on the loader because onSuccess runs after the response arrives and must know
		// whether to drop the current rows.
		requestFollowListLoader.replaceExisting = replaceExisting;
		requestFollowListLoader.getJsonObjectRequestLQPost("https://app.example/sns/index.php/Jmobile/Personal/self_list", map);
	}

	private void refreshList() {
		memberAdapter.setList(users);
	}

	private void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	
	private class FollowListLoader extends ApiRequest<List<UserEntity>> {
		boolean replaceExisting;
		public FollowListLoader(Activity activity, String progressText,boolean checkLogin,boolean showProgress){
			super(activity,progressText,checkLogin,showProgress);
		}
		@Override
		public List<UserEntity> parJson(JSONObject jsonObject) {
			// The method never returns null. On a JSONException, the rows parsed before the bad
			// entry are returned as a shorter page.
			List<UserEntity> users=new ArrayList<UserEntity>();
			try {
				JSONArray array=jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj=array.getJSONObject(i);
					UserEntity user=new UserEntity();
					user.setUid(obj.getString("follow_who"));
					user.setIsFollow(obj.isNull("relationship")?"":obj.getString("relationship"));
					user.setIsSelf(obj.getString("is_me"));
					//用户基本信息
					JSONObject userObj=obj.getJSONObject("user");
					user.setUserPhoto(userObj.getString("avatar128"));
					user.setUserName(userObj.isNull("nickname")?"":userObj.getString("nickname"));
					user.setSex(userObj.getString("sex"));
					user.setFansCount(userObj.getString("fans"));
					user.setWeiboCount(userObj.getString("weibocount"));
					users.add(user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return users;
		}

		@Override
		public void onSuccess(List<UserEntity> users) {
			noDataView.setVisibility(View.GONE);
			stopLoading();
			// Any refresh or page-1 load clears the adapter first. A load-more of page 3 keeps the
			// existing 20 rows and adds the new ones.
			if(replaceExisting || page==1){
				memberAdapter.clear();
				LQUserInfoFollowListFragment.this.users=null;
			}
			if (users != null) {
				// Load-more stays on only while a full page of at least 10 rows arrives; 9 rows
				// end paging.
				if (users.size() < 10) {
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				if(LQUserInfoFollowListFragment.this.users==null){
					LQUserInfoFollowListFragment.this.users=users;
				}else{
					LQUserInfoFollowListFragment.this.users.addAll(users);
				}
				refreshList();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			stopLoading();
			// After a failure, load-more is off and page keeps its advanced value, so only
			// pull-to-refresh restarts from page 1.
			listView.setPullLoadEnable(false);
			// With no rows at all, the empty view shows and pull-to-refresh stays on, so the user
			// can reload.
			if(users==null || users.size()<1){
				noDataView.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(true);
			}
		}

	}

	/**
	 * Unlike the fans list, any follow change reported by the adapter reloads page 1 instead of
	 * patching one row, and the index and action are ignored.
	 */
	@Override
	public void refresh(int index, String action) {
		//重新加载数据
		onRefresh();
	}

	@Override
	public View getScrollableView() {
		return listView;
	}
}
