/*
 * Shows the signed-in user's comment entries in a pull-to-refresh list, loaded one page at a time
 * from the server. onActivityCreated binds the views, wires the listeners and fetches page 1.
 * onRefresh resets the shared page counter and onLoadMore advances it, and both go through
 * loadComments. PlListRequest turns the JSON "data" array into LQPlEntity rows, then either
 * replaces or extends the entities list and gives it to the adapter. A broadcast receiver,
 * registered in onActivityCreated and removed in onDestroy, runs the same refresh path.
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
import com.draroren.loulilouwai.core.entity.LQPlEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.ReplyPlAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LQReplyPlListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {
	private XListView listView;
	private ReplyPlAdapter adapter;
	private LinearLayout noDataLayout;

	/**
	 * Page number, starting at 1. onRefresh resets it, onLoadMore increments it before each
	 * request, and onSuccess and onFailed read it to decide whether to clear or show the empty
	 * view.
	 */
	private int page = 1;

	/**
	 * Every loaded row in display order. It is null before the first success and right after a
	 * replacing success clears it, and onItemClick indexes it directly with the list position.
	 */
	public List<LQPlEntity> entities;

	public LQReplyPlListFragment() {

	}

	/**
	 * Stores the host activity that the adapter, the request dialogs and the receiver registration
	 * all use, so it must be set before onActivityCreated runs.
	 */
	public LQReplyPlListFragment(Activity activity) {
		hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		super.onCreateView(inflater, viewGroup, savedInstanceState);
		View view = inflater.inflate(R.layout.lq_reply_pl_list_layout, null);
		return view;
	}

	/**
	 * 执行
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
		setClickListeners();
		// The first load shows the wait dialog (isWait true) and replaces any existing rows.
		loadComments(true, true);

		IntentFilter filter = new IntentFilter("demo.broadcast.action");
		hostActivity.registerReceiver(refreshReceiver, filter);
	}

	/**
	 * 初始化视图
	 */
	protected void bindViews() {
		View contentView = getView();
		noDataLayout = (LinearLayout) contentView.findViewById(R.id.lq_reply_pl_list_layout_no_data);
		listView = (XListView) contentView.findViewById(R.id.lq_reply_pl_list_layout_view);
		adapter = new ReplyPlAdapter(hostActivity);
		listView.setAdapter(adapter);
	}

	/**
	 * 设置某控件点击事件
	 */
	private void setClickListeners() {
		// Load-more starts off and is turned on only after a page comes back with ten or more
		// rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		listView.setOnItemClickListener(this);
	}

	/**
	 * 跳转到动态详情界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(hostActivity, HotPostDetailActivity.class);
		intent.putExtra("weibo_id", entities.get(position).getWeiboId());
		startActivity(intent);
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		// The reset comes first so the request asks for page 1 and onSuccess clears the old rows
		// before adding new ones.
		page = 1;
		loadComments(false, true);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request so it carries the next number, and replace is
		// false so the rows are appended.
		page++;
		loadComments(false, false);
	}

	private void showComments() {
		adapter.setList(entities);
	}

	/*
	 * 加载评论内容
	 */
	private void loadComments(boolean isWait, boolean replace) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("page", "" + page);
		// The user id comes from the user entity stored for the host activity.
		args.put("user_uid", loadUserEntity(hostActivity).getUserId());
		args.put("type", "1");
		PlListRequest request = new PlListRequest(hostActivity, 
				getResources().getString(R.string.please_wait_a_latter), true, isWait);
		// Set after construction because onSuccess reads it to choose between clearing and
		// appending.
		request.replace = replace;
		request.getJsonObjectRequestLQPost("https://app.example/index.php/mobile/Index/comment", args);
	}

	private class PlListRequest extends ApiRequest<List<LQPlEntity>> {
		public PlListRequest(Activity activity, String message, boolean cancelable, boolean isWait) {
			super(activity, message, cancelable, isWait);
		}

		boolean replace;

		@Override
		public List<LQPlEntity> parJson(JSONObject json) {
			List<LQPlEntity> result = new ArrayList<LQPlEntity>();

			try {
				// If "data" is missing or any required field is absent, a JSONException ends the
				// loop, and the rows parsed so far are returned, so the result is never null.
				JSONArray array = json.getJSONArray("data");
				LQPlEntity entity = null;
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					entity = new LQPlEntity();

					entity.setCommentId(object.getString("comment_id"));
					entity.setIsDelete(object.getString("is_delete"));
					entity.setIsTo(object.getString("to_uid"));
					entity.setCreateTime(object.isNull("create_time") ? "" : object
							.getString("create_time"));

					JSONObject obj_to_user = object.getJSONObject("to_user");
					entity.setToUserId(obj_to_user.getString("uid"));
					entity.setToUserName(obj_to_user.isNull("nickname") ? ""
							: obj_to_user.getString("nickname"));

					JSONObject obj_from_user = object.getJSONObject("from_user");
					entity.setPlUid(obj_from_user.getString("uid"));
					entity.setPlUserPhoto(obj_from_user.getString("avatar128"));
					entity.setPlNickName(obj_from_user.isNull("nickname") ? ""
							: obj_from_user.getString("nickname"));
					JSONObject obj_content = object.getJSONObject("content");
					entity.setHfContent((obj_content.getString("keyword1")));
					// Only entries whose is_delete is not "1" have their message read, so deleted
					// entries keep no weibo id, text or image.
					if (!"1".equals(object.getString("is_delete"))) {
						JSONObject obj_message = object.getJSONObject("message");
						entity.setWeiboId(obj_message.getString("id"));
						entity.setYtContent(obj_message.getString("content"));
						// The image value is read as an array only when it is neither null nor an
						// empty string, and only the first image's small entry is kept.
						if (!obj_message.isNull("image") && !StringUtils.isEmpty(obj_message.getString("image"))) {
							JSONArray array_yt_image = obj_message.getJSONArray("image");
							if (array_yt_image.length() > 0) {
								JSONObject image_object = array_yt_image.getJSONObject(0);
								entity.setYtImage(image_object.getString("small"));
							}
						}
						if (!obj_message.isNull("user") && !StringUtils.isEmpty(obj_message.getString("user"))) {
							JSONObject user_object = obj_message.getJSONObject("user");
							entity.setYtUserName(user_object.isNull("nickname") ? ""
									: user_object.getString("nickname"));
						}
					}
					result.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onSuccess(List<LQPlEntity> result) {
			stopLoading();
			noDataLayout.setVisibility(View.GONE);
			// For example, a refresh sets page 1 with replace true and clears the rows, while a
			// load-more on page 3 with replace false keeps them and appends.
			if (replace || page == 1) {
				adapter.clear();
				entities = null;
			}
			if (result != null) {
				// A short page is treated as the last one: 7 rows turns load-more off, and exactly
				// 10 leaves it on.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// After a clear the list is null, so the returned list object itself becomes
				// entities and later pages are appended to it.
				if (entities == null) {
					entities = result;
				} else {
					entities.addAll(result);
				}
				showComments();
			} else {
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			stopLoading();
			listView.setPullLoadEnable(false);
			// The empty view is shown when nothing is loaded or page 1 fails. Pull refresh stays
			// on, so the user can retry.
			if (entities == null || entities.size() < 1 || page == 1) {
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(true);
			}
		}
	}

	private void stopLoading() {
		// Both indicators are stopped because either a pull-refresh or a load-more may have
		// started this request.
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * Any broadcast with this action reloads page 1 without the wait dialog.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};

	@Override
	public void onDestroy() {
		hostActivity.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
