/*
 * Shows a user's posts as a paged pull-to-refresh list inside a scrollable container, loaded from
 * the server by user id and nickname. onActivityCreated builds the views, wires the listeners,
 * loads page 1 and registers two broadcast receivers. onRefresh, onLoadMore and a tap on the empty
 * view all go through loadPosts. PostListRequest parses each post, with its user, location, images
 * and group, into HotPostEntity, then replaces or extends the shared posts list. refresh and
 * refreshPl change like and comment counts in place within posts and redraw a single row through
 * the adapter.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.GroupEntity;
import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.PositionEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.detailutil.ScrollAbleFragment;
import com.draroren.loulilouwai.ui.detailutil.ScrollableHelper;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.HotPostAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LQUserInfoDynamicListFragment extends ScrollAbleFragment implements AdapterView.OnItemClickListener,
				ScrollableHelper.ScrollableContainer, XListView.XListViewListener, HotPostAdapter.HotPostRefreshListener {
	private XListView listView;
	private HotPostAdapter adapter;
	private LinearLayout noDataLayout;

	/**
	 * Page number, starting at 1. It is reset by onRefresh and by a tap on the empty view,
	 * incremented by onLoadMore, and read in onSuccess and onFailed.
	 */
	private int page = 1;

	/**
	 * All loaded posts in display order, null until the first success. The item click handler,
	 * refresh and refreshPl all index into it.
	 */
	public List<HotPostEntity> posts;

	/**
	 * Nickname sent with each request. It stays empty unless the fragment arguments supply one,
	 * and when empty loadPosts sends the stored user's name instead.
	 */
	private String nickname = "";
	public LQUserInfoDynamicListFragment() {

	}

	/**
	 * Stores the host activity used for the adapter, the requests, the shared preferences and the
	 * receiver registration, so it must be set before onActivityCreated runs.
	 */
	public LQUserInfoDynamicListFragment(Activity activity) {
		hostActivity = activity;
	}

	/**
	 * 初始化Fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		super.onCreateView(inflater, viewGroup, savedInstanceState);
		View view = inflater.inflate(R.layout.lq_user_info_dynamic_list_layout, null);
		// args comes from the base fragment. When it is null the nickname stays "", which makes
		// loadPosts fall back to the stored user name.
		nickname = args != null ? args.getString("nickname") : "";
		return view;
	}

	/**
	 * 初始化
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initListeners();
		loadPosts(true, true);
		
		// plReceiver increments a comment count and refreshReceiver reloads page 1. Both listen on
		// the same action, so one broadcast triggers both.
		IntentFilter filter = new IntentFilter("demo.broadcast.action");
		hostActivity.registerReceiver(plReceiver, filter);
		IntentFilter filterTwo = new IntentFilter("demo.broadcast.action");
		hostActivity.registerReceiver(refreshReceiver, filterTwo);
		IntentFilter filterThree = new IntentFilter("demo.broadcast.action");
		hostActivity.registerReceiver(refreshReceiver, filterThree);
		IntentFilter filterFour = new IntentFilter("demo.broadcast.action");
		hostActivity.registerReceiver(refreshReceiver, filterFour);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		View contentView = getView();
		noDataLayout = (LinearLayout) contentView.findViewById(R.id.lq_user_info_dynamic_list_layout_no_data);
		listView = (XListView) contentView.findViewById(R.id.lq_user_info_dynamic_list_layout_list_view);
		adapter = new HotPostAdapter(hostActivity);
		listView.setAdapter(adapter);
		// Lets the adapter call refresh(position) on this fragment.
		adapter.setHotRefreshListener(this);
	}

	/**
	 * 初始化点击事件
	 */
	private void initListeners() {
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		listView.setOnItemClickListener(this);
		// The empty view is clickable so that onClick can retry the load after a failure.
		noDataLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
			
			// The empty view shows only after a failure; a tap on it loads the first page again.
			case R.id.lq_user_info_dynamic_list_layout_no_data :
				page = 1;
				loadPosts(true, true);
				break;
			default :
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(hostActivity, HotPostDetailActivity.class);
		// posts is indexed with the row id cast to int, not with position.
		intent.putExtra("weibo_id", posts.get((int) id).getId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadPosts(false, true);
	}

	@Override
	public void onLoadMore() {
		page++;
		loadPosts(false, false);
	}

	private void updateAdapter() {
		adapter.setList(posts);
	}

	private void loadPosts(boolean isWait, boolean replace) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("page", "" + page);
		// A user with no id is sent as "0".
		if(StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			args.put("user_uid", "0");
		} else {
			args.put("user_uid", loadUserEntity(hostActivity).getUserId());
		}
		
		args.put("type", "weibo");
		// A nickname passed in the arguments takes priority over the stored user's name.
		if(StringUtils.isEmpty(nickname)) {
			args.put("nickname", loadUserEntity(hostActivity).getUserName());
		} else {
			args.put("nickname", nickname);
		}
		PostListRequest request = new PostListRequest(hostActivity, 
						getResources().getString(R.string.please_wait_a_latter), true, isWait);
		request.replace = replace;
		request.getJsonObjectRequestLQPost("https://app.example/index.php/mobile/Personal/self_list", args);
	}

	private class PostListRequest extends ApiRequest<List<HotPostEntity>> {

		boolean replace;
		
		public PostListRequest(Activity activity, String message, boolean cancelable, boolean isWait) {
			super(activity, message, cancelable, isWait);
		}

		@Override
		public List<HotPostEntity> parJson(JSONObject json) {
			List<HotPostEntity> results = new ArrayList<HotPostEntity>();

			try {
				JSONArray array = json.getJSONArray("data");
				HotPostEntity entity;
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					entity = new HotPostEntity();
					// id
					entity.setId(object.getString("id"));
					// uid
					entity.setUid(object.getString("uid"));
					// is_delete
					entity.setIsDelete(object.getString("is_delete"));
					// user
					JSONObject userObj = object.getJSONObject("user");
					UserEntity userEntity = new UserEntity();
					userEntity.setUserPhoto(userObj.getString("avatar128"));
					userEntity.setUserName(userObj.getString("nickname"));
					userEntity.setVillageName(userObj.getString("village_name"));
					entity.setUser(userEntity);

					// weibo_data
					PositionEntity positionEntity = new PositionEntity();
					// weibo_data may be null or an empty string. Either way positionEntity keeps
					// its defaults and is still attached to the post.
					if (!object.isNull("weibo_data") && !StringUtils.isEmpty(object.getString("weibo_data"))) {
						JSONObject weiboObj = object.getJSONObject("weibo_data");
						entity.setRepostNickname(weiboObj.isNull("repost_nickname") ? "" : weiboObj
										.getString("repost_nickname"));
						entity.setSourceId(weiboObj.isNull("sourceId") ? "" : weiboObj.getString("sourceId"));
						// address
						positionEntity.setLatitude(
										StringUtils.isEmpty(weiboObj.isNull("latitude") ? "" : weiboObj
														.getString("latitude")) ? 0 : weiboObj.getDouble("latitude"));
						positionEntity.setLongitude(
										StringUtils.isEmpty(weiboObj.isNull("longitude") ? "" : weiboObj
														.getString("longitude")) ? 0 : weiboObj.getDouble("longitude"));
						positionEntity.setAddress(weiboObj.isNull("address") ? "" : weiboObj
										.getString("address"));
						// A repost takes its images from weibo_data.source. A repost without
						// weibo_data therefore never gets its image lists set.
						if("repost".equals(object.getString("type"))) {
							ArrayList<String> imageList = new ArrayList<String>();
							ArrayList<String> bigImageList = new ArrayList<String>();
							JSONObject sourceObj = weiboObj.getJSONObject("source");

							if (!sourceObj.isNull("image")
											&& !StringUtils.isEmpty(sourceObj.getString("image"))) {
								JSONArray imageArray = sourceObj.getJSONArray("image");
								for (int j = 0; j < imageArray.length(); j++) {
									JSONObject imageObj = imageArray.getJSONObject(j);
									String imageSmall = imageObj.getString("small");
									String imageBig = imageObj.getString("big");
									imageList.add(imageSmall);
									bigImageList.add(imageBig);
								}
							}
							entity.setImage(imageList);
							entity.setBigImage(bigImageList);
						}
						
					}
					entity.setAddress(positionEntity);

					// create_time
					entity.setCreateTime(object.getString("create_time"));
					// content
					entity.setContent(object.getString("content"));
					// type
					entity.setType(object.getString("type"));
					//repost_content
					if("repost".equals(object.getString("type"))) {
						entity.setRepostContent(object.getString("repost_content"));
					}
					
					// image
					//转发类型的动态没有图片
					if(!"repost".equals(object.getString("type"))) {
						ArrayList<String> imageList = new ArrayList<String>();
						ArrayList<String> bigImageList = new ArrayList<String>();
						// Only posts of type "image" read the top-level image array. Any other
						// non-repost type gets two empty lists.
						if ("image".equals(object.getString("type")) && !object.isNull("image") && !StringUtils.isEmpty(object.getString("image"))) {
							JSONArray imageArray = object.getJSONArray("image");
							for (int j = 0; j < imageArray.length(); j++) {
								JSONObject imageObj = imageArray.getJSONObject(j);
								String imageSmall = imageObj.getString("small");
								String imageBig = imageObj.getString("big");
								imageList.add(imageSmall);
								bigImageList.add(imageBig);
							}
						}
						entity.setImage(imageList);
						entity.setBigImage(bigImageList);
					}
					
					// from
					GroupEntity groupEntity = new GroupEntity();
					// A missing or empty "from" still leaves an empty GroupEntity attached, so the
					// group is never null.
					if (!object.isNull("from") && !StringUtils.isEmpty(object.getString("from"))) {
						JSONObject fromObj = object.getJSONObject("from");
						groupEntity.setId(fromObj.getString("id"));
						groupEntity.setTitle(fromObj.getString("title"));
					}
					entity.setFrom(groupEntity);

					// support_count
					entity.setSupportCount(object.getString("support_count"));
					// comment_count
					entity.setCommentCount(object.getString("comment_count"));
					// support_supported
					entity.setSupportSupported(object.getString("support_supported"));

					results.add(entity);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return results;
		}

		@Override
		public void onSuccess(List<HotPostEntity> result) {
			// Undoes what onFailed hid and turned off, so a later success shows the list again.
			noDataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setPullRefreshEnable(true);
			stopLoading();
			// A refresh or a retry from the empty view (page 1) clears the rows, while a load-more
			// appends to them.
			if (replace || page == 1) {
				adapter.clear();
				posts = null;
			}
			if (result != null) {
				// Fewer than ten rows marks the last page and turns load-more off.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);			
				} else {
					listView.setPullLoadEnable(true);
				}
				if (posts == null) {
					posts = result;
				} else {
					posts.addAll(result);
				}
				updateAdapter();

			} else {

				listView.setPullLoadEnable(false);
			}

		}

		@Override
		public void onFailed(VolleyError error) {
			stopLoading();
			listView.setPullLoadEnable(false);
			// When nothing is shown yet, or page 1 fails, the list is hidden and pull-refresh is
			// turned off. The tap on the empty view is then the way to retry.
			if (posts == null || posts.size() < 1 || page == 1) {
				listView.setPullRefreshEnable(false);
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}

		@Override
		public void refreshToken(VolleyError error) {
			// A token error is handed to the base class's refreshAccessToken.
			refreshAccessToken();
		}
		
	}

	private void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void refresh(int position) {
		// Toggles the like state and adjusts the count to match: "1" with a count of "5" becomes
		// "0" and "4", and "0" with "5" becomes "1" and "6". A non-numeric count makes
		// Integer.valueOf throw NumberFormatException.
		if ("1".equals(posts.get(position).getSupportSupported())) {

			posts.get(position).setSupportSupported("0");
			String zan_count = posts.get(position).getSupportCount();
			int zan_mun = Integer.valueOf(zan_count);
			posts.get(position).setSupportCount("" + (zan_mun - 1));

		} else {
			posts.get(position).setSupportSupported("1");
			String zan_count = posts.get(position).getSupportCount();
			int zan_mun = Integer.valueOf(zan_count);
			posts.get(position).setSupportCount("" + (zan_mun + 1));

		}
		// posts is indexed by position, while the adapter is given position + 1 for the row to
		// redraw.
		adapter.updateSingleRow(listView, position + 1, posts.get(position).getSupportSupported(), posts
						.get(position).getSupportCount());

	}
	
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};
	BroadcastReceiver plReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshPl();
		}
	};
	@Override
	public void onDestroy() {
		// Each receiver is unregistered once, before the super call, while hostActivity is still
		// the registering context.
		hostActivity.unregisterReceiver(plReceiver);
		hostActivity.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
	
	public void refreshPl() {
		SharedPreferences sharedPreferences = hostActivity.getSharedPreferences("user_info",
						Context.MODE_PRIVATE);
		// The post index is read from the "user_info" preferences, and -1 means none is stored, so
		// nothing changes. For example, a pl_position of 2 with a comment count of "3" becomes "4"
		// on row 3.
		int position = sharedPreferences.getInt("pl_position", -1);
		if(position > -1) {
			String pl_count = posts.get(position).getCommentCount();
			int pl_mun = Integer.valueOf(pl_count);
			posts.get(position).setCommentCount("" + (pl_mun + 1));
			
			adapter.updateSingleRowPl(listView, position + 1, posts.get(position).getCommentCount());
		}
		
	}
	@Override
	public View getScrollableView() {
		return listView;
	}
}
