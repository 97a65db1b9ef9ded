/*
 * Renders a list of UserEntity rows from the follow-list item layout. Each row shows an avatar, a
 * name, a sex marker, two counts and one of three follow-state buttons. getView stores a RowHolder
 * as each row's tag, which updateSingleRow reads to change a visible row's buttons in place.
 * Clicks lead to LoginActivity when there is no local user id, or else to follow, or to a
 * confirmation dialog and then unfollow, each POSTing through an inner ApiRequest subclass. A
 * successful reply with non-null info calls MemberRefreshListener.refresh with the position and
 * "follow" or "unfollow", so the listener has to be set first.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注列表Adapter
 * 
 */
public class FollowListAdapter extends BaseListAdapter<UserEntity> {
	/**
	 * The context is cast to Activity for login intents, dialogs and request tasks, so those paths
	 * require an Activity.
	 */
	private Context mContext;
	/**
	 * Not null-checked before use in the tasks' onSuccess. It is set only via
	 * setMemberRefreshListener.
	 */
	private MemberRefreshListener memberRefreshListener;

	public FollowListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		// Zero rows when the list is null.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a user when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Depends on getCount returning 0 for a null list, since items is read here without a
		// check.
		final UserEntity entity = items.get(position);
		if (convertView == null) {
			// A null parent drops the root view's XML layout params. A reused convertView keeps
			// the visibility settings from whichever row used it last.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lq_user_info_follow_list_item_layout, null);
		}
		// The holder is recreated on each bind, so it always matches the current view.
		RowHolder holder = new RowHolder();
		holder.avatarView = (CircelImageView) convertView
				.findViewById(R.id.lq_user_info_follow_list_item_layout_icon);
		holder.nameView = (TextView) convertView
				.findViewById(R.id.lq_user_info_follow_list_item_layout_name);
		holder.maleView = (TextView) convertView
				.findViewById(R.id.lq_user_info_follow_list_item_layout_nan);
		holder.femaleView = (TextView) convertView
				.findViewById(R.id.lq_user_info_follow_list_item_layout_nv);
		holder.weiboCountView = (TextView) convertView
				.findViewById(R.id.lq_user_info_follow_list_item_layout_weibo_count);
		holder.fansCountView = (TextView) convertView
				.findViewById(R.id.lq_user_info_follow_list_item_layout_fans_count);
		holder.addFollowLayout = (LinearLayout) convertView
				.findViewById(R.id.lq_user_info_follow_list_item_layout_add_follow);
		holder.hasFollowLayout = (LinearLayout) convertView
				.findViewById(R.id.lq_user_info_follow_list_item_layout_has_follow);
		holder.mutualFollowLayout = (LinearLayout) convertView
				.findViewById(R.id.lq_user_info_follow_list_item_layout_mutual_follow);
		// updateSingleRow casts this tag back to RowHolder, so nothing else may replace it.
		convertView.setTag(holder);

		displayUserImageView(mContext, entity.getUserPhoto(), holder.avatarView);
		// Shows placeholder text when the name is empty or null.
		holder.nameView.setText(StringUtils.isEmpty(entity.getUserName()) ? "无昵称"
				: entity.getUserName());

		// Sex "1" selects maleView. Every other value, null included, selects femaleView.
		if ("1".equals(entity.getSex())) {
			holder.maleView.setVisibility(View.VISIBLE);
			holder.femaleView.setVisibility(View.GONE);
		} else {
			holder.maleView.setVisibility(View.GONE);
			holder.femaleView.setVisibility(View.VISIBLE);
		}

		// Missing counts display as zero. For example, an empty fans count gives "粉丝:0".
		holder.weiboCountView.setText("动态:"
				+ (StringUtils.isEmpty(entity.getWeiboCount()) ? "0" : entity
						.getWeiboCount()));
		holder.fansCountView.setText("粉丝:"
				+ (StringUtils.isEmpty(entity.getFansCount()) ? "0" : entity
						.getFansCount()));

		// "3", "2" and "1" each make exactly one button visible. Unknown values keep whatever a
		// recycled row had before.
		if ("3".equals(entity.getIsFollow())) {
			holder.addFollowLayout.setVisibility(View.VISIBLE);
			holder.hasFollowLayout.setVisibility(View.GONE);
			holder.mutualFollowLayout.setVisibility(View.GONE);
		} else if ("2".equals(entity.getIsFollow())) {
			holder.addFollowLayout.setVisibility(View.GONE);
			holder.hasFollowLayout.setVisibility(View.GONE);
			holder.mutualFollowLayout.setVisibility(View.VISIBLE);
		} else if ("1".equals(entity.getIsFollow())) {
			holder.addFollowLayout.setVisibility(View.GONE);
			holder.hasFollowLayout.setVisibility(View.VISIBLE);
			holder.mutualFollowLayout.setVisibility(View.GONE);
		}

		// Placed after the follow-state branch so that it wins. Rows for the user themself, or
		// with no name, hide all three buttons.
		if ("1".equals(entity.getIsSelf())
				|| StringUtils.isEmpty(entity.getUserName())) {
			holder.addFollowLayout.setVisibility(View.GONE);
			holder.hasFollowLayout.setVisibility(View.GONE);
			holder.mutualFollowLayout.setVisibility(View.GONE);
		}

		// Each bind installs new listeners that capture this row's position and entity.
		holder.addFollowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty local user id means the user is not logged in: open LoginActivity and
				// skip the request.
				if (StringUtils.isEmpty(getLocalUser().getUserId())) {
					Intent intent = new Intent((Activity) mContext,
							LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					follow(position, entity.getUid());
				}
			}
		});

		// Unfollow from the followed state is confirmed with a dialog first.
		holder.hasFollowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(getLocalUser().getUserId())) {
					Intent intent = new Intent((Activity) mContext,
							LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					confirmUnfollow(position, entity.getUid());
				}
			}
		});
		// Mutual follow uses the same confirmation path as the followed state.
		holder.mutualFollowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(getLocalUser().getUserId())) {
					Intent intent = new Intent((Activity) mContext,
							LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					confirmUnfollow(position, entity.getUid());
				}
			}
		});

		return convertView;
	}

	/**
	 * 局部刷新listview中的其中一行
	 */
	public void updateSingleRow(XListView mListView, int position,
			String flag) {
		// Rows scrolled off screen have no view, so they are skipped. getView restores them later
		// from the entity's isFollow.
		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		int lastVisiblePosition = mListView.getLastVisiblePosition();
		if (position >= firstVisiblePosition
				&& position <= lastVisiblePosition) {
			// Converts the adapter position to a child index. For example, position 4 with first
			// visible 2 is child 2.
			RowHolder holder = (RowHolder) mListView.getChildAt(
					position - firstVisiblePosition).getTag();
			// Mirrors getView's mapping. Flags other than "1", "2" or "3" leave the row as it is.
			if ("3".equals(flag)) {
				holder.addFollowLayout.setVisibility(View.VISIBLE);
				holder.hasFollowLayout.setVisibility(View.GONE);
				holder.mutualFollowLayout.setVisibility(View.GONE);
			} else if ("2".equals(flag)) {
				holder.addFollowLayout.setVisibility(View.GONE);
				holder.hasFollowLayout.setVisibility(View.GONE);
				holder.mutualFollowLayout.setVisibility(View.VISIBLE);
			} else if ("1".equals(flag)) {
				holder.addFollowLayout.setVisibility(View.GONE);
				holder.hasFollowLayout.setVisibility(View.VISIBLE);
				holder.mutualFollowLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The POST parameters carry the local user id and the uid being followed.
	 */
	public void follow(int position, String user_uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(FollowTask.USER_UID_KEY, getLocalUser().getUserId());
		params.put(FollowTask.FOLLOW_WHO_KEY, user_uid);
		FollowTask task = new FollowTask((Activity) mContext, mContext
				.getResources().getString(R.string.please_wait_a_latter), true,
				false);
		// Keeps the row position on the task for the success callback.
		task.position = position;
		task.getJsonObjectRequestLQPost(FollowTask.REQ_URL, params);
	}

	void confirmUnfollow(final int position, final String uid) {
		// The dialog cannot be dismissed by back or an outside tap. Only "确定" triggers unfollow.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				(Activity) mContext);
		builder.setCancelable(false);
		builder.setTitle("确定").setMessage("确认取消关注");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				unfollow(position, uid);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void unfollow(int position, String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(UnfollowTask.USER_UID_KEY, getLocalUser().getUserId());
		params.put(UnfollowTask.FOLLOW_WHO_KEY, uid);
		UnfollowTask task = new UnfollowTask((Activity) mContext, mContext
				.getResources().getString(R.string.please_wait_a_latter), true,
				false);
		task.position = position;
		task.getJsonObjectRequestLQPost(UnfollowTask.REQ_URL, params);
	}

	/**
	 * Row views found in getView, reached again through the tag in updateSingleRow.
	 */
	private static class RowHolder {
		private CircelImageView avatarView;
		private TextView nameView;
		private TextView maleView;
		private TextView femaleView;
		private TextView weiboCountView;
		private TextView fansCountView;
		private LinearLayout addFollowLayout;
		private LinearLayout hasFollowLayout;
		private LinearLayout mutualFollowLayout;
	}

	/*
	 * 关注
	 */

	private class FollowTask extends ApiRequest<String> {
		/**
		 * Row that started the follow request.
		 */
		int position;
		/**
		 * Request parameter names, shared in value with UnfollowTask.
		 */
		public static final String USER_UID_KEY = "user_uid";
		public static final String FOLLOW_WHO_KEY = "follow_who";
		public static final String INFO_KEY = "info";

		public static final String REQ_URL = "https://sns-app.example/sns/index.php/Jgroup/index/follow";

		public FollowTask(Activity activity, String progressMsg,
				boolean isHideProgress, boolean isShowProgress) {
			super(activity, progressMsg, isHideProgress, isShowProgress);
		}

		@Override
		public String parJson(JSONObject jsonObject) {
			String info = null;
			try {
				// A missing "info" key throws, and info remains null.
				info = jsonObject.getString(INFO_KEY);
			} catch (JSONException e) {
				e.printStackTrace();
				// lastError makes onSuccess return without calling the listener.
				lastError = new VolleyError("JSON解析错误");
			}

			return info;
		}

		@Override
		public void onSuccess(String info) {
			// A recorded parse error suppresses the refresh.
			if (lastError != null) {
				return;
			}

			if (info != null) {
				// Sends "follow" rather than a "1"/"2"/"3" code.
				memberRefreshListener.refresh(position, "follow");
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Failures only show a toast with the error message. No row is changed.
			FollowListAdapter.this.showToast(error.getMessage(), activity);
		}

	}

	/*
	 * 取消关注
	 */
	private class UnfollowTask extends ApiRequest<String> {
		/**
		 * Row that started the unfollow request.
		 */
		int position;
		public static final String USER_UID_KEY = "user_uid";
		public static final String FOLLOW_WHO_KEY = "follow_who";
		public static final String INFO_KEY = "info";

		public static final String REQ_URL = "https://sns-app.example/sns/index.php/Jgroup/Index/unfollow";

		public UnfollowTask(Activity activity, String progressMsg,
				boolean isHideProgress, boolean isShowProgress) {
			super(activity, progressMsg, isHideProgress, isShowProgress);
		}

		@Override
		public String parJson(JSONObject jsonObject) {
			String info = null;
			try {
				// A missing "info" key leaves info null.
				info = jsonObject.getString(INFO_KEY);
			} catch (JSONException e) {
				e.printStackTrace();
				// Flags the parse failure for onSuccess.
				lastError = new VolleyError("JSON解析错误");
			}

			return info;
		}

		@Override
		public void onSuccess(String info) {
			if (lastError != null) {
				return;
			}

			if (info != null) {
				// Reports the position with "unfollow".
				memberRefreshListener.refresh(position, "unfollow");
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Displays the failure message through the adapter's showToast.
			FollowListAdapter.this.showToast(error.getMessage(), activity);
		}

	}

	// 当关注成功/取消关注成功后的，更新操作。
	public void setMemberRefreshListener(MemberRefreshListener listener) {
		// Call before any request completes, because the tasks use the listener unchecked.
		this.memberRefreshListener = listener;
	}

	public interface MemberRefreshListener {
		/**
		 * The flag is "follow" or "unfollow" as sent by the tasks.
		 */
		public void refresh(final int position, String flag);
	}

}
