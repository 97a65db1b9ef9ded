/*
 * Shows a paged list of a group's members, keyed by the "id" extra of the host activity's intent,
 * with pull-down refresh and pull-up paging. Every load goes through loadMembers, which posts the
 * shared page number; MembersRequest parses the reply into UserEntity objects and either replaces
 * or extends members, the list the adapter displays. A broadcast, a matching activity result and
 * pull-down all reset page to 1 before reloading, while pull-up raises it first. members is also
 * edited in place by refresh when the adapter reports a follow change, and item clicks read it to
 * open a member's user page.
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
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.GroupMembersAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: GroupMembersListFragment
 * @Description: 圈子成员列表
 * 
 */
@SuppressLint("ValidFragment")
public class GroupMembersListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.XListViewListener,
		GroupMembersAdapter.MemberRefreshListener {

	private GroupMembersAdapter memberAdapter;
	private XListView listView;
	/**
	 * Null until the first successful load and after each reset in onSuccess; after a fresh load
	 * it is the very list handed to onSuccess, and later pages are appended to it.
	 */
	private List<UserEntity> members;

	/**
	 * Page sent with the next request; set back to 1 before every reload and raised by one before
	 * each load-more, before any reply arrives.
	 */
	int page = 1;
	private String groupId;
	private LinearLayout noDataView;

	/**
	 * 无参构造函数
	 */
	public GroupMembersListFragment() {
	};

	/**
	 * 活动初始化
	 * 
	 * @param x
	 * 
	 */
	public GroupMembersListFragment(android.app.Activity x) {
		// Keeps the passed activity in x, which later supplies the intent extra, the broadcast
		// registration and the context for adapter and requests.
		this.x = x;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.group_members_list_layout, null);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 获取群组id
		groupId = x.getIntent().getStringExtra("id");

		// 设置头部样式
		setTitle("圈子成员");
		setLeftBtnVisible();

		// 界面的初始化布局
		bindViews();

		// 页面各部件相应点击事件的处理
		setClickListeners();

		// 加载第一页成员，true为显示进度，true为下拉刷新
		loadMembers(true, true);

		// 广播接收
		IntentFilter filter = new IntentFilter(
				"app.broadcast.action");
		// Registered here and unregistered in onDestroy, so the receiver is active from activity
		// creation until this fragment is destroyed.
		x.registerReceiver(refreshReceiver, filter);
	}

	@Override
	public void onDestroy() {
		x.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 通过requestCode和resultCode来判断是否是指定的返回结果
		 */
		if (requestCode == 1 && resultCode == 0) {
			// 刷新页面
			page = 1;
			// Only requestCode 1 together with resultCode 0 reloads; the reload shows progress and
			// replaces the old rows, as on first display.
			loadMembers(true, true);
		}
	}

	// 广播
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast matching the registered action resets paging and reloads with progress
			// shown; nothing in the intent is read.
			page = 1;
			loadMembers(true, true);
		}
	};

	/**
	 * @Title: bindViews
	 * @Description: 页面初始化
	 */
	private void bindViews() {
		View v = getView();
		noDataView = (LinearLayout) v
				.findViewById(R.id.group_members_list_layout_no_data);

		// The adapter reports follow changes back through refresh, which updates members and
		// redraws that row.
		memberAdapter = new GroupMembersAdapter(x);
		memberAdapter.setMemberRefreshListener(this);
		listView = (XListView) v
				.findViewById(R.id.group_members_list_layout_xlv);
		listView.setAdapter(memberAdapter);
		// Pull-up stays off until onSuccess receives a page of at least 10 members.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	/**
	 * @Title: setClickListeners
	 * @Description: 设置列表的监听
	 */
	private void setClickListeners() {
		// 点击item事件的设置
		listView.setOnItemClickListener(this);

		// 上啦和下拉的监听事件
		listView.setXListViewListener(this);
	}

	/**
	 * Indexes members by the row id arg3; an empty user name, which parJson stores when nickname
	 * is null, shows a toast instead of opening the user page.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 点击item事件
		if (StringUtils.isEmpty(members.get((int) arg3).getUserName())) {
			// 用户名为空
			showToast("该用户还未开通圈子功能", x);
		} else {
			// 跳转别人用户中心页面
			Intent i = new Intent(x, LQUserInfoActivity.class);
			i.putExtra("nickname", members.get((int) arg3).getUserName());
			startActivity(i);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down starts over at page 1 without the progress dialog; refreshMode true makes
		// onSuccess drop the old rows.
		page = 1;
		loadMembers(false, true);
	}

	@Override
	public void onLoadMore() {
		// Because page is raised before sending, onSuccess sees page above 1 with refreshMode
		// false and appends instead of replacing.
		page += 1;
		loadMembers(false, false);
	}

	/**
	 * @Title: loadMembers
	 * @Description: 加载成员列表
	 * @param isShowProgress
	 *            false,不显示进度
	 * @param refreshMode
	 *            true，下拉刷新 false，上啦刷新
	 */
	void loadMembers(boolean isShowProgress, boolean refreshMode) {
		Map<String, String> params = new HashMap<String, String>();

		// The page goes out as text, so page 3 is sent as "3".
		params.put("page", "" + page);

		// When the stored user has an empty id, "0" is sent as user_uid; otherwise that id is
		// sent.
		if (StringUtils.isEmpty(loadUserEntity(x).getUserId())) {
			params.put("user_uid", "0");
		} else {
			params.put("user_uid", loadUserEntity(x).getUserId());
		}

		params.put("id", groupId);
		params.put("type", "allmember");

		// 创建一个请求对象
		MembersRequest request = new MembersRequest(x, getResources()
				.getString(R.string.please_wait_a_latter), true, isShowProgress);

		// 确定刷新模式
		request.refreshMode = refreshMode;

		// 发送请求
		request.getJsonObjectRequestLQPost(
				"https://sns.example/index.php/jgroup/index/group",
				params);
	}

	/**
	 * 
	 * @ClassName: MembersRequest
	 * @Description: 请求成员
	 * 
	 */
	private class MembersRequest extends ApiRequest<List<UserEntity>> {
		// 刷新模式：true为下拉刷新，false为上啦刷新
		boolean refreshMode;

		/**
		 * @param x
		 * @param message
		 * @param inWorkerThread
		 * @param isShowProgress
		 *            (true为显示进度，false为不显示进度)
		 */
		public MembersRequest(Activity x, String message,
				boolean inWorkerThread, boolean isShowProgress) {
			super(x, message, inWorkerThread, isShowProgress);
		}

		@Override
		public List<UserEntity> parJson(JSONObject json) {
			List<UserEntity> list = new ArrayList<UserEntity>();

			// A JSONException, such as an entry without a user object, ends parsing at that entry
			// and returns the members read before it, so a failure on the third entry yields two.
			try {
				JSONArray datas = json.getJSONArray("data");

				for (int i = 0; i < datas.length(); i++) {
					JSONObject d = datas.getJSONObject(i);

					UserEntity entity = new UserEntity();

					entity.setUid(d.getString("uid"));
					entity.setIsSelf(d.getString("is_self"));
					entity.setIsFollow(d.getString("is_follow"));

					JSONObject user = d.getJSONObject("user");

					entity.setUserPhoto(user.getString("avatar128"));
					// A null nickname becomes an empty name rather than the text "null", which is
					// what onItemClick tests for.
					entity.setUserName(user.isNull("nickname") ? "" : user
							.getString("nickname"));

					list.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return list;
		}

		@Override
		public void onSuccess(List<UserEntity> dataList) {
			// Both pull indicators stop and the empty view is hidden on every success, even one
			// with no rows.
			stopLoading();
			noDataView.setVisibility(View.GONE);

			// Starting over drops the adapter rows and members so the new page replaces them; a
			// later page with refreshMode false keeps them and is appended.
			if (refreshMode || page == 1) {
				// 如果为下拉刷新或第一页数据。清空适配器
				memberAdapter.clear();

				members = null;
			}

			if (dataList != null) {
				// 加载成功
				if (dataList.size() < 10) {
					// 加载完毕，没有更多数据了
					listView.setPullLoadEnable(false);
				} else {
					// Fewer than 10 entries is taken as the last page: 7 rows turn pull-up off,
					// while 10 or more turn it on for the next page.
					listView.setPullLoadEnable(true);
				}

				// After a reset members adopts the parsed list itself; otherwise the new page is
				// appended, so the adapter always receives the whole accumulated list.
				if (members == null) {
					members = dataList;
				} else {
					members.addAll(dataList);
				}

				// 将数据显示到listView上
				updateList();
			}
		}

		@Override
		public void onFailed(VolleyError paramVolleyError) {
			stopLoading();

			// 加载失败
			listView.setPullLoadEnable(false);

			// The empty view applies only when nothing is loaded. Pull refresh stays on, so the
			// load can be retried, and a later success hides noDataView.
			if (members == null || members.size() < 1) {
				noDataView.setVisibility(View.VISIBLE);

				listView.setPullRefreshEnable(true);
			}
		}
	}

	/**
	 * 显示数据
	 */
	private void updateList() {
		// Passes all loaded members, not only the latest page, to the adapter.
		memberAdapter.setList(members);
	}

	/**
	 * 停止刷新或加载更多
	 */
	private void stopLoading() {
		// Called at the start of both success and failure so neither pull indicator keeps
		// spinning.
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * 刷新界面
	 */
	@Override
	public void refresh(int position, String f) {
		// 对应item数据
		if ("unfollow".equals(f)) {
			// isFollow moves in pairs: unfollow turns "1" into "0" and "3" into "2", follow turns
			// "0" into "1" and "2" into "3"; any other value is left unchanged, yet the row is
			// still redrawn.
			if ("1".equals(members.get(position).getIsFollow())) {
				members.get(position).setIsFollow("0");
			} else if ("3".equals(members.get(position).getIsFollow())) {
				members.get(position).setIsFollow("2");
			}
		} else {
			// Any f other than "unfollow", null included, takes this follow branch.
			if ("0".equals(members.get(position).getIsFollow())) {
				members.get(position).setIsFollow("1");
			} else if ("2".equals(members.get(position).getIsFollow())) {
				members.get(position).setIsFollow("3");
			}
		}

		// 刷新adapter数据
		memberAdapter.updateSingleRow(listView, position + 1, members
				.get(position).getIsFollow());
	}
}
