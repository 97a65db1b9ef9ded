/*
 * Shows the posts that mention the logged-in user in a pull-to-refresh XListView, loading them
 * page by page. loadPosts builds each request from the page field and the user id.
 * AtMeRequest.parJson turns the JSON data array into HotPostEntity objects, and onSuccess either
 * replaces posts or appends to it before handing the list to the adapter. onRefresh resets page to
 * 1 and onLoadMore increments it. A broadcast receiver is registered in onActivityCreated and
 * unregistered in onDestroy, and like toggles come back from the adapter through
 * refresh(position).
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.draroren.loulilouwai.core.entity.GroupEntity;
import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.PositionEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.AtMePostAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @我的-列表-Fragment: posts that mention the user, shown with the at-me rows of AtMePostAdapter.
 */
@SuppressLint("ValidFragment")
public class LQAtMeListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.XListViewListener, AtMePostAdapter.HotRefreshListener {
	private XListView listView;
	private LinearLayout noDataLayout;
	private AtMePostAdapter adapter;
	private List<HotPostEntity> posts;
	/**
	 * This is the page number sent with the next request. It starts at 1 and goes back to 1 on
	 * pull-refresh.
	 */
	private int page = 1;
	/**
	 * The receiver is registered in onActivityCreated and unregistered in onDestroy, so those two
	 * calls must stay paired.
	 */
	private LQAtMeRefreshReceiver refreshReceiver = new LQAtMeRefreshReceiver(this);

	public LQAtMeListFragment() {
		super();
	}

	/**
	 * The host activity is needed because view setup, requests and receiver registration all use
	 * hostActivity.
	 */
	public LQAtMeListFragment(Activity hostActivity) {
		super();
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.lq_at_me_list_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("@我的");
		setLeftBtnVisible();
		View v = getView();
		noDataLayout = (LinearLayout) v.findViewById(R.id.lq_at_me_list_layout_no_data);
		listView = (XListView) v.findViewById(R.id.lq_at_me_list_layout_xlv);
		adapter = new AtMePostAdapter(hostActivity);
		adapter.setHotRefreshListener(this);
		listView.setAdapter(adapter);
		// Load-more stays off until onSuccess sees a full page of at least 10 posts.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// The first load asks to reload, so the adapter starts from an empty list.
		loadPosts(true, true);
		hostActivity.registerReceiver(refreshReceiver, new IntentFilter("sample.broadcast.action"));
	}

	@Override
	public void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this call relies on onActivityCreated having run.
		hostActivity.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is the index in posts; the list's header row has id -1.
		if (posts == null || id < 0 || id >= posts.size()) return;
		Intent intent = new Intent(hostActivity, HotPostDetailActivity.class);
		intent.putExtra("weibo_id", posts.get((int) id).getId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// A pull-refresh restarts at the first page without a dialog, and onSuccess clears the old
		// rows because reload is true.
		page = 1;
		loadPosts(false, true);
	}

	@Override
	public void onLoadMore() {
		// The increment comes before the request, so the request carries the new page number.
		// reload false makes onSuccess append.
		page++;
		loadPosts(false, false);
	}

	@Override
	public void refresh(int position) {
		// This toggles the like locally. Example: support_supported "1" with count "5" becomes "0"
		// and "4", while "0" with "5" becomes "1" and "6".
		HotPostEntity post = posts.get(position);
		boolean liked = "1".equals(post.getSupportSupported());
		post.setSupportSupported(liked ? "0" : "1");
		// Integer.valueOf throws NumberFormatException if the count is not numeric. parJson fills
		// in "0" when the field is missing.
		post.setSupportCount("" + (Integer.valueOf(post.getSupportCount()) + (liked ? -1 : 1)));
		// The row index is position + 1, offsetting for the list's header row mentioned in
		// onItemClick.
		adapter.updateSingleRow(listView, position + 1, post.getSupportSupported(), post.getSupportCount());
	}

	private void loadPosts(boolean showDialog, boolean reload) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		AtMeRequest request = new AtMeRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, showDialog);
		// reload is stored on the request so onSuccess knows whether to replace or append.
		request.refresh = reload;
		request.getJsonObjectRequestLQPost("https://sns.example/sns/index.php/Jmobile/Index/atme", params);
	}

	/**
	 * Collects the given size field ("small" or "big") of each object in the image array. A
	 * missing array gives an empty list, and entries that are not objects are skipped.
	 */
	private static ArrayList<String> images(JSONObject o, String size) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray array = o.optJSONArray("image");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject image = array.optJSONObject(i);
			if (image != null) list.add(image.optString(size));
		}
		return list;
	}

	private class AtMeRequest extends ApiRequest<List<HotPostEntity>> {
		boolean refresh;

		public AtMeRequest(Activity activity, String message, boolean isShowDialog, boolean isCancelable) {
			super(activity, message, isShowDialog, isCancelable);
		}

		@Override
		public List<HotPostEntity> parJson(JSONObject response) {
			List<HotPostEntity> result = new ArrayList<HotPostEntity>();
			// A JSONException, such as a missing data array or id, ends parsing, and the posts
			// read so far are returned, possibly none.
			try {
				JSONArray data = response.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject o = data.getJSONObject(i);
					HotPostEntity post = new HotPostEntity();
					// getString makes id required; every other field is read with an opt getter
					// and a default.
					post.setId(o.getString("id"));
					post.setUid(o.optString("uid"));
					post.setType(o.optString("type"));
					post.setContent(o.optString("content"));
					post.setCreateTime(o.optString("create_time"));
					post.setRepostContent(o.optString("repost_content"));
					post.setSupportCount(o.optString("support_count", "0"));
					post.setCommentCount(o.optString("comment_count", "0"));
					post.setSupportSupported(o.optString("support_supported", "0"));
					UserEntity user = new UserEntity();
					JSONObject u = o.optJSONObject("user");
					if (u != null) {
						user.setUserPhoto(u.optString("avatar128"));
						user.setUserName(u.optString("nickname"));
						user.setVillageName(u.optString("village_name"));
					}
					post.setUser(user);
					PositionEntity address = new PositionEntity();
					JSONObject w = o.optJSONObject("weibo_data");
					// For a repost whose weibo_data has a source object, images are taken from
					// that source; otherwise they come from the post itself.
					JSONObject imageHolder = o;
					if (w != null) {
						post.setSourceId(w.optString("sourceId"));
						post.setRepostNickname(w.optString("repost_nickname"));
						address.setAddress(w.optString("address"));
						if ("repost".equals(post.getType()) && w.optJSONObject("source") != null) {
							imageHolder = w.optJSONObject("source");
						}
					}
					post.setAddress(address);
					post.setImage(images(imageHolder, "small"));
					post.setBigImage(images(imageHolder, "big"));
					GroupEntity from = new GroupEntity();
					JSONObject f = o.optJSONObject("from");
					if (f != null) {
						from.setId(f.optString("id"));
						from.setTitle(f.optString("title"));
					}
					post.setFrom(from);
					result.add(post);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onSuccess(List<HotPostEntity> result) {
			listView.stopLoadMore();
			listView.stopRefresh();
			// A refresh or a first-page result discards the current rows before the new ones are
			// added.
			if (refresh || page == 1) {
				adapter.clear();
				posts = null;
			}
			// Fewer than 10 results is treated as the last page. For example, 9 posts disable
			// load-more and 10 keep it on.
			listView.setPullLoadEnable(result != null && result.size() >= 10);
			if (result != null) {
				if (posts == null) {
					// The parsed list itself becomes posts, so later pages are appended to it.
					posts = result;
				} else {
					posts.addAll(result);
				}
				adapter.setList(posts);
			}
			// The empty view shows when nothing has been loaded, including after a refresh that
			// returns no posts.
			noDataLayout.setVisibility(posts == null || posts.isEmpty() ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onFailed(VolleyError error) {
			listView.stopLoadMore();
			listView.stopRefresh();
			listView.setPullLoadEnable(false);
			// On failure the empty view appears only if no rows are held or the first page was
			// requested. Existing rows stay in the list.
			if (posts == null || posts.size() < 1 || page == 1) {
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
