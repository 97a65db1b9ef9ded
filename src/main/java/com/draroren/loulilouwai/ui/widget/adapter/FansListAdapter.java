/*
 * Renders a list of UserEntity rows. Each row has an avatar, a name, a sex marker, two counts and
 * one of three follow-state buttons. getView binds each row and stores a RowHolder as the row's
 * tag so that updateSingleRow can later switch a visible row's buttons without rebuilding the
 * list. Button clicks open LoginActivity when there is no local user id. Otherwise they call
 * follow, or confirmUnfollow and then unfollow, each of which POSTs through an inner ApiRequest
 * subclass. A successful reply with non-null info calls MemberRefreshListener.refresh with the row
 * position and "follow" or "unfollow", so the listener must be set before any request completes.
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
 * 粉丝列表Adapter
 * 
 */
public class FansListAdapter extends BaseListAdapter<UserEntity> {
	/**
	 * Used to inflate rows, read string resources, build dialogs and start activities. Several
	 * paths cast it to Activity, so the login, follow and unfollow paths need an Activity context.
	 */
	private Context mContext;
	/**
	 * Called by both request tasks on success and dereferenced without a check. It is assigned
	 * only through setMemberRefreshListener.
	 */
	private MemberRefreshListener memberRefreshListener;

	public FansListAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null backing list reports zero rows, so the list view asks for no rows at all.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever rows are inserted or removed before a
		// given row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reads items without the null check used by getCount; this is safe only because getCount
		// returns 0 when items is null.
		final UserEntity entity = items.get(position);
		if (convertView == null) {
			// Inflating with a null parent means the root's XML layout params are not applied. A
			// recycled convertView skips inflation and keeps the visibilities left by its previous
			// row.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lq_user_info_fans_list_item_layout, null);
		}
		// A new holder is built on every bind, and it always describes the current convertView.
		RowHolder holder = new RowHolder();
		holder.avatarView = (CircelImageView) convertView
				.findViewById(R.id.lq_user_info_fans_list_item_layout_icon);
		holder.nameView = (TextView) convertView
				.findViewById(R.id.lq_user_info_fans_list_item_layout_name);
		holder.maleView = (TextView) convertView
				.findViewById(R.id.lq_user_info_fans_list_item_layout_nan);
		holder.femaleView = (TextView) convertView
				.findViewById(R.id.lq_user_info_fans_list_item_layout_nv);
		holder.weiboCountView = (TextView) convertView
				.findViewById(R.id.lq_user_info_fans_list_item_layout_weibo_count);
		holder.fansCountView = (TextView) convertView
				.findViewById(R.id.lq_user_info_fans_list_item_layout_fans_count);
		holder.addFollowLayout = (LinearLayout) convertView
				.findViewById(R.id.lq_user_info_fans_list_item_layout_add_follow);
		holder.hasFollowLayout = (LinearLayout) convertView
				.findViewById(R.id.lq_user_info_fans_list_item_layout_has_follow);
		holder.mutualFollowLayout = (LinearLayout) convertView
				.findViewById(R.id.lq_user_info_fans_list_item_layout_mutual_follow);
		// The tag must stay a RowHolder because updateSingleRow casts it back.
		convertView.setTag(holder);

		displayUserImageView(mContext, entity.getUserPhoto(), holder.avatarView);
		// An empty or null user name shows the placeholder nickname text instead.
		holder.nameView.setText(StringUtils.isEmpty(entity.getUserName()) ? "无昵称"
				: entity.getUserName());

		// Only sex "1" shows maleView. Any other value, including null, shows femaleView.
		if ("1".equals(entity.getSex())) {
			holder.maleView.setVisibility(View.VISIBLE);
			holder.femaleView.setVisibility(View.GONE);
		} else {
			holder.maleView.setVisibility(View.GONE);
			holder.femaleView.setVisibility(View.VISIBLE);
		}

		// Empty counts display as "0". For example, a null weibo count renders as "动态:0".
		holder.weiboCountView.setText("动态:"
				+ (StringUtils.isEmpty(entity.getWeiboCount()) ? "0" : entity
						.getWeiboCount()));
		holder.fansCountView.setText("粉丝:"
				+ (StringUtils.isEmpty(entity.getFansCount()) ? "0" : entity
						.getFansCount()));

		// Each of "3", "2" and "1" shows exactly one follow layout. Any other value leaves the
		// visibilities untouched, and on a recycled row those are the previous row's.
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

		// Runs after the follow-state branch so that it overrides it. The user's own row, or a row
		// with no name, shows none of the three buttons.
		if ("1".equals(entity.getIsSelf())
				|| StringUtils.isEmpty(entity.getUserName())) {
			holder.addFollowLayout.setVisibility(View.GONE);
			holder.hasFollowLayout.setVisibility(View.GONE);
			holder.mutualFollowLayout.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind so that the captured position and entity match the
		// row now shown.
		holder.addFollowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a local user id the user is sent to LoginActivity and no request is
				// sent. The follow is not retried after login.
				if (StringUtils.isEmpty(getLocalUser().getUserId())) {
					Intent intent = new Intent((Activity) mContext,
							LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					follow(position, entity.getUid());
				}
			}
		});

		// The already-followed button goes through the confirmation dialog rather than unfollowing
		// at once.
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
		// The mutual-follow button behaves the same way as the already-followed one and asks for
		// confirmation before unfollowing.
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
		// Only on-screen rows have child views. Positions outside the visible range are ignored
		// and show their state on the next getView, which reads the entity's own isFollow.
		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		int lastVisiblePosition = mListView.getLastVisiblePosition();
		if (position >= firstVisiblePosition
				&& position <= lastVisiblePosition) {
			// The child index is relative to the first visible position. For example, position 7
			// with first visible 5 is child 2.
			RowHolder holder = (RowHolder) mListView.getChildAt(
					position - firstVisiblePosition).getTag();
			// Uses the same flag-to-button mapping as getView. Any other flag changes nothing.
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
	 * Sends the local user's id and the target uid as POST parameters.
	 */
	public void follow(int position, String user_uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(FollowTask.USER_UID_KEY, getLocalUser().getUserId());
		params.put(FollowTask.FOLLOW_WHO_KEY, user_uid);
		FollowTask task = new FollowTask((Activity) mContext, mContext
				.getResources().getString(R.string.please_wait_a_latter), true,
				false);
		// Stores the row position on the task so that onSuccess can report which row changed.
		task.position = position;
		task.getJsonObjectRequestLQPost(FollowTask.REQ_URL, params);
	}

	void confirmUnfollow(final int position, final String uid) {
		// The dialog is not cancelable, so only its two buttons close it. Confirming starts
		// unfollow and then dismisses.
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
	 * Caches the row's child views. It is reached again through the row tag in updateSingleRow.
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
		 * Row position copied from follow, echoed to the listener on success.
		 */
		int position;
		/**
		 * Parameter names for the POST body; the same names are used by UnfollowTask.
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
				// getString throws JSONException when the key is missing. In that case info stays
				// null.
				info = jsonObject.getString(INFO_KEY);
			} catch (JSONException e) {
				e.printStackTrace();
				// Records the parse failure in lastError, which onSuccess checks.
				lastError = new VolleyError("JSON解析错误");
			}

			return info;
		}

		@Override
		public void onSuccess(String info) {
			// If lastError is set, no refresh is sent even when info is non-null.
			if (lastError != null) {
				return;
			}

			if (info != null) {
				// The flag is "follow", not one of the "1"/"2"/"3" codes that updateSingleRow
				// accepts.
				memberRefreshListener.refresh(position, "follow");
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Shows the error's message as a toast through the adapter's showToast.
			FansListAdapter.this.showToast(error.getMessage(), activity);
		}

	}

	/*
	 * 取消关注
	 */
	private class UnfollowTask extends ApiRequest<String> {
		/**
		 * Row position copied from unfollow, echoed to the listener on success.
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
			// info stays null if the "info" key is missing.
			String info = null;
			try {
				info = jsonObject.getString(INFO_KEY);
			} catch (JSONException e) {
				e.printStackTrace();
				// Marks the parse failure so that onSuccess skips the listener.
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
				// Reports the position with the flag "unfollow".
				memberRefreshListener.refresh(position, "unfollow");
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// A failed request only shows a toast. The row's buttons stay as they were.
			FansListAdapter.this.showToast(error.getMessage(), activity);
		}

	}

	// 当关注成功/取消关注成功后的，更新操作。
	public void setMemberRefreshListener(MemberRefreshListener listener) {
		// Must be set before any follow or unfollow reply arrives, because both tasks call the
		// listener directly.
		this.memberRefreshListener = listener;
	}

	public interface MemberRefreshListener {
		/**
		 * Receives the row position and either "follow" or "unfollow".
		 */
		public void refresh(final int position, String flag);
	}
}
