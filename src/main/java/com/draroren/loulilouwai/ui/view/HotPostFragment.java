/*
 * Shows the main post feed, with pull-to-refresh, load-more, like toggling and a publish button
 * that hides while scrolling. onActivityCreated binds the views, wires the listeners, loads the
 * first batch and registers two broadcast receivers, which onDestroy unregisters. Each load sends
 * lastId, the id of the last post received, and loadCount as the feed position. Refresh paths
 * reset both, together with page, before loading. HotPostCallback parses the reply into postList,
 * which item clicks, like toggles and comment-count updates all index into. Most user actions also
 * ask circleFragment, when set, to refresh its messages.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.GroupEntity;
import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.PositionEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.HotPostFeedAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HotPostFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.XListViewListener,
		HotPostFeedAdapter.HotRefreshListener {
	private LinearLayout noDataLayout;
	private XListView listView;
	RelativeLayout publishButton;
	private HotPostFeedAdapter adapter;
	TranslateAnimation showAnim, hideAnim;
	/**
	 * The y position of the previous move event, used to tell the scroll direction.
	 */
	float lastY;
	boolean firstTouch;
	public List<HotPostEntity> postList;
	private int page = 1;
	private BuildingCircleFragment circleFragment;
	/**
	 * The cursor sent as lastId. It is "0" after any reset, and otherwise the id of the last post
	 * in the latest non-empty reply.
	 */
	private String lastId = "0";
	/**
	 * Counts load-more calls since the last reset and is sent with each request.
	 */
	private int loadCount = 0;

	public HotPostFragment() {

	}

	public HotPostFragment(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated without a parent. Its children are looked up later in bindViews
		// through getView, which only works once onCreateView has returned.
		View contentView = inflater.inflate(R.layout.hot_post_layout, null);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters here: bindViews creates the list and adapter, setClickListeners attaches
		// to them, and loadPosts fills the adapter.
		bindViews();
		setClickListeners();
		loadPosts(true, true);
		// 注册广播接收者
		IntentFilter filter2 = new IntentFilter("jason.broadcast.action");
		// Both receivers listen for the same action, so one such broadcast runs both refreshPl and
		// onRefresh. They must stay paired with the unregister calls in onDestroy.
		hostActivity.registerReceiver(refreshPlReceiver, filter2);
		// 注册广播接收者
		IntentFilter filter3 = new IntentFilter("jason.broadcast.action");
		hostActivity.registerReceiver(refreshReceiver, filter3);
	}

	protected void bindViews() {
		View contentView = getView();
		// showAnim slides the button up from one parent height below its place. hideAnim slides it
		// down by its own height. Each runs for 200 ms.
		showAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		showAnim.setDuration(200);
		hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		hideAnim.setDuration(200);
		noDataLayout = (LinearLayout) contentView
				.findViewById(R.id.hot_post_layout_no_data);
		publishButton = (RelativeLayout) contentView
				.findViewById(R.id.hot_post_layout_publish_post);
		listView = (XListView) contentView
				.findViewById(R.id.hot_post_layout_list_view);
		adapter = new HotPostFeedAdapter(hostActivity);
		listView.setAdapter(adapter);
		adapter.setHotRefreshListener(this);
	}

	private void setClickListeners() {
		noDataLayout.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (firstTouch) {
					lastY = event.getY();
					firstTouch = false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					float moveY = event.getY();
					LogUtils.i("moveY_START", moveY + "");
					// The finger moving up (moveY below lastY) hides the button, and moving down
					// or holding still shows it. The visibility checks keep the animation from
					// restarting on every move event.
					if (moveY < lastY && publishButton.getVisibility() == View.VISIBLE) {
						publishButton.startAnimation(hideAnim);
						publishButton.setVisibility(View.GONE);
					} else if (moveY >= lastY && publishButton.getVisibility() != View.VISIBLE) {
						publishButton.startAnimation(showAnim);
						publishButton.setVisibility(View.VISIBLE);
					}
					lastY = moveY;
					break;
				}
				// Returning false leaves the event to the list, so scrolling still works.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.hot_post_layout_no_data:
			onRefresh();
			break;
		case R.id.hot_post_layout_publish_post:
			// The publish button is checked in this order. With no user id it opens login, and
			// with an id but no user name it opens name setup, both with request code 1. With no
			// villageId it opens SwitchCellActivity when relateLinkNum is above 0, or
			// SetVillageActivity otherwise, both with code 2015. Only a complete profile with a
			// village reaches PublishPostActivity, with code 2017.
			if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
				startActivityForResult(
						new Intent(hostActivity, LoginActivity.class), 1);
			} else if (!StringUtils.isEmpty(loadUserEntity(hostActivity)
					.getUserId())
					&& StringUtils.isEmpty(loadUserEntity(hostActivity)
							.getUserName())) {
				startActivityForResult(new Intent(hostActivity,
						UpdataInfoNameActivity.class), 1);
			} else if (StringUtils.isEmpty(GlobalConstants.villageId)) {
				if (!StringUtils.isEmpty(loadUserEntity(hostActivity)
						.getRelateLinkNum())
						&& Integer.valueOf(
								loadUserEntity(hostActivity).getRelateLinkNum())
								.intValue() > 0) {
					startActivityForResult(new Intent(hostActivity,
							SwitchCellActivity.class), 2015);
				} else {
					startActivityForResult(new Intent(hostActivity,
							SetVillageActivity.class), 2015);
				}
			} else {
				startActivityForResult(new Intent(hostActivity,
						PublishPostActivity.class), 2017);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(hostActivity, HotPostDetailActivity.class);
		// The row id, cast to int, indexes postList, and that post's id is passed as the
		// "weibo_id" extra.
		intent.putExtra("weibo_id", postList.get((int) id).getId());
		startActivity(intent);
	}

	/**
	 * Does the same as onRefresh, and also scrolls the list back to the top.
	 */
	public void doubleRefresh() {
		listView.smoothScrollToPosition(0);
		if (circleFragment != null) {
			circleFragment.refreshMessage();
		}
		loadCount = 0;
		lastId = "0";
		page = 1;
		loadPosts(false, true);
		listView.setSelectionAfterHeaderView();
	}

	@Override
	public void onRefresh() {
		if (circleFragment != null) {
			circleFragment.refreshMessage();
		}
		loadCount = 0;
		lastId = "0";
		page = 1;
		loadPosts(false, true);
	}

	@Override
	public void onLoadMore() {
		if (circleFragment != null) {
			circleFragment.refreshMessage();
		}
		// Load-more does not clear first. The next batch follows from lastId and the raised
		// loadCount.
		loadCount++;
		page++;
		loadPosts(false, false);
	}

	private void showPosts() {
		adapter.setList(postList);
	}

	private void loadPosts(boolean silient, boolean clearFirst) {
		Map<String, String> params = new HashMap<String, String>();
		// page is always sent as "1". The feed position comes from lastId and loadCount, and the
		// page field only decides in the callbacks whether to clear.
		params.put("page", "1");
		if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			params.put("user_uid", "0");
		} else {
			params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		}
		params.put("lastId", lastId);
		params.put("type", "all");
		params.put("loadCount", loadCount + "");
		// Feed requests cannot be cancelled, and only the first load is silent.
		HotPostCallback callback = new HotPostCallback(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), false,
				silient);
		callback.clearFirst = clearFirst;
		callback.getJsonObjectRequestLQPost(
				"https://sns.example/sns/index.php/Jmobile/index/loadweibo", params);
	}

	private class HotPostCallback extends ApiRequest<List<HotPostEntity>> {
		boolean clearFirst;

		public HotPostCallback(Activity activity, String loadingTip,
				boolean canCancel, boolean silent) {
			super(activity, loadingTip, canCancel, silent);
		}

		@Override
		public List<HotPostEntity> parJson(JSONObject json) {
			List<HotPostEntity> result = new ArrayList<HotPostEntity>();
			try {
				JSONArray array = json.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					HotPostEntity entity = new HotPostEntity();
					entity.setId(jsonObject.getString("id"));
					entity.setUid(jsonObject.getString("uid"));
					entity.setIsDelete(jsonObject.isNull("is_delete") ? ""
							: jsonObject.getString("is_delete"));
					JSONObject user = jsonObject.getJSONObject("user");
					UserEntity userEntity = new UserEntity();
					userEntity.setUserPhoto(user.getString("avatar128"));
					userEntity.setUserName(user.getString("nickname"));
					userEntity.setVillageName(user.isNull("village_name") ? ""
							: user.getString("village_name"));
					entity.setUser(userEntity);
					PositionEntity address = new PositionEntity();
					// weibo_data is read only when it is present and its string form is not empty.
					// Otherwise the post keeps an empty PositionEntity.
					if (!jsonObject.isNull("weibo_data")
							&& !StringUtils.isEmpty(jsonObject
									.getString("weibo_data"))) {
						JSONObject weibo_data = jsonObject
								.getJSONObject("weibo_data");
						entity.setSourceId(weibo_data.isNull("sourceId") ? ""
								: weibo_data.getString("sourceId"));
						entity.setRepostNickname(weibo_data
								.isNull("repost_nickname") ? "" : weibo_data
								.getString("repost_nickname"));
						address.setLatitude(StringUtils.isEmpty(weibo_data
								.getString("latitude")) ? 0 : weibo_data
								.getDouble("latitude"));
						address.setLongitude(StringUtils.isEmpty(weibo_data
								.getString("longitude")) ? 0 : weibo_data
								.getDouble("longitude"));
						address.setAddress(weibo_data.isNull("address") ? ""
								: weibo_data.getString("address"));
						// A repost takes its images from weibo_data.source.image. Each entry gives
						// a small and a big URL, kept at matching indexes in the two lists.
						if ("repost".equals(jsonObject.getString("type"))) {
							ArrayList<String> images = new ArrayList<String>();
							ArrayList<String> bigImages = new ArrayList<String>();
							JSONObject jsonObject2 = weibo_data
									.getJSONObject("source");
							if (!jsonObject2.isNull("image")
									&& !StringUtils.isEmpty(jsonObject2
											.getString("image"))) {
								JSONArray imageArrays = jsonObject2
										.getJSONArray("image");
								for (int j = 0; j < imageArrays.length(); j++) {
									JSONObject jsonImage = imageArrays
											.getJSONObject(j);
									String smallImageStr = jsonImage
											.getString("small");
									String largeImageStr = jsonImage
											.getString("big");
									images.add(smallImageStr);
									bigImages.add(largeImageStr);
								}
							}
							entity.setBigImage(bigImages);
							entity.setImage(images);
						}
					}
					entity.setAddress(address);
					entity.setCreateTime(jsonObject.getString("create_time"));
					entity.setContent(jsonObject.getString("content"));
					entity.setType(jsonObject.getString("type"));
					if ("repost".equals(jsonObject.getString("type"))) {
						entity.setRepostContent(jsonObject
								.getString("repost_content"));
					}
					// Posts that are not reposts get image lists from the top-level "image" array
					// only when their type is "image". Other types get two empty lists.
					if (!"repost".equals(jsonObject.getString("type"))) {
						ArrayList<String> images = new ArrayList<String>();
						ArrayList<String> bigImages = new ArrayList<String>();
						if ("image".equals(jsonObject.getString("type"))
								&& !jsonObject.isNull("image")
								&& !StringUtils.isEmpty(jsonObject
										.getString("image"))) {
							JSONArray imageArrays = jsonObject
									.getJSONArray("image");
							for (int j = 0; j < imageArrays.length(); j++) {
								JSONObject jsonImage = imageArrays
										.getJSONObject(j);
								String smallImageStr = jsonImage
										.getString("small");
								String largeImageStr = jsonImage
										.getString("big");
								images.add(smallImageStr);
								bigImages.add(largeImageStr);
							}
						}
						entity.setBigImage(bigImages);
						entity.setImage(images);
					}
					GroupEntity groupEntity = new GroupEntity();
					// A post without a "from" group still gets an empty GroupEntity, so from is
					// never null.
					if (!jsonObject.isNull("from")
							&& !StringUtils.isEmpty(jsonObject
									.getString("from"))) {
						JSONObject jsonGroup = jsonObject.getJSONObject("from");
						groupEntity.setId(jsonGroup.getString("id"));
						groupEntity.setTitle(jsonGroup.getString("title"));
					}
					entity.setFrom(groupEntity);
					entity.setSupportCount(jsonObject.getString("support_count"));
					entity.setCommentCount(jsonObject.getString("comment_count"));
					entity.setSupportSupported(jsonObject
							.getString("support_supported"));
					result.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onSuccess(List<HotPostEntity> response) {
			noDataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setPullRefreshEnable(true);
			stopLoading();
			// A refresh, or any reply while page is 1, drops the old rows first.
			if (clearFirst || page == 1) {
				adapter.clear();
				postList = null;
			}
			// An empty reply with nothing already loaded shows the no-data layout instead of the
			// list.
			if (postList == null && (response == null || response.isEmpty())) {
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else if (response != null) {
				if (response.size() > 0) {
					// The id of the last post becomes the cursor for the next load-more.
					lastId = response.get(response.size() - 1).getId();
				}
				// A reply of fewer than 10 posts counts as the last one and turns load-more off.
				if (response.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				if (postList == null) {
					postList = response;
				} else {
					postList.addAll(response);
				}
				showPosts();
			} else {
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		public void refreshToken(VolleyError error) {
			refreshAccessToken();
		}

		@Override
		public void onFailed(VolleyError error) {
			stopLoading();
			listView.setPullLoadEnable(false);
			// A failure shows the no-data layout and turns pull-refresh off. Tapping that layout
			// calls onRefresh, and a later success turns pull-refresh back on.
			if (postList == null || postList.size() < 1 || page == 1) {
				listView.setPullRefreshEnable(false);
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	public void setFragment(BuildingCircleFragment circleFragment) {
		this.circleFragment = circleFragment;
	}

	void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void refresh(int pos) {
		if (circleFragment != null) {
			circleFragment.refreshMessage();
		}
		// Toggles the like locally, with no request. From "1" it goes to "0" and the count drops
		// by one, for example "5" to "4". Any other value becomes "1" and the count rises by one.
		if ("1".equals(postList.get(pos).getSupportSupported())) {
			postList.get(pos).setSupportSupported("0");
			postList.get(pos).setSupportCount(
					(Integer.valueOf(postList.get(pos).getSupportCount()) - 1)
							+ "");
		} else {
			postList.get(pos).setSupportSupported("1");
			postList.get(pos).setSupportCount(
					(Integer.valueOf(postList.get(pos).getSupportCount()) + 1)
							+ "");
		}
		adapter.updateSingleRow(listView, (pos + 1),
				postList.get(pos).getSupportSupported(), postList.get(pos)
						.getSupportCount());
	}

	/** 广播接收者，收到广播后刷新评论数量 */
	BroadcastReceiver refreshPlReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			refreshPl();
		}
	};
	/** 广播接收者，收到广播后刷新列表 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			onRefresh();
		}
	};

	@Override
	public void onDestroy() {
		// 取消注册广播接收者
		hostActivity.unregisterReceiver(refreshPlReceiver);
		// 取消注册广播接收者
		hostActivity.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/*
	 * 跟新评论数量
	 */
	public void refreshPl() {
		if (circleFragment != null) {
			circleFragment.refreshMessage();
		}
		// The position of the post to update is read from the "user_info" preferences under
		// "pl_position", with -1 when it is absent. It is used only when it falls inside postList,
		// and then that count goes up by one, for example "3" to "4".
		int position = hostActivity.getSharedPreferences("user_info",
				Context.MODE_PRIVATE).getInt("pl_position", -1);
		if (postList != null && position > -1 && position < postList.size()) {
			postList.get(position).setCommentCount(
					(Integer.valueOf(postList.get(position).getCommentCount()) + 1)
							+ "");
			adapter.updateSingleRowPl(listView, (position + 1), postList.get(
					position).getCommentCount());
		}
	}

	/**
	 * Resets the cursor and reloads like onRefresh, but does not notify circleFragment.
	 */
	public void refrshList() {
		loadCount = 0;
		lastId = "0";
		page = 1;
		loadPosts(false, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		getUserInfo(hostActivity);
		if (circleFragment != null) {
			circleFragment.refreshMessage();
		}
	}
}
