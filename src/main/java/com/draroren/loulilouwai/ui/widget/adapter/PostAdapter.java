/*
 * Backs a list of users with follow buttons: getView fills each row from a UserEntity and shows
 * one of three follow views chosen by the entity's signature code, and each button gets its own
 * click listener. Follow and unfollow go out through postSigned on BaseRequest subclasses that
 * carry the row position. When a reply holds an "info" string, they tell the
 * OnFollowChangeListener, and refreshFollowStatus can then redraw just that row if it is on
 * screen. The context must be an Activity, because the requests and the dialog cast it.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.network.BaseRequest;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 关注我的、我关注的、我互相关注适配器
 * 
 */
public class PostAdapter extends BaseListAdapter {

	/**
	 * Used to inflate rows, start requests and build dialogs; listeners in this package also read
	 * it directly to start activities.
	 */
	Context context;
	
	/**
	 * Gets the follow results; it must be set through setFollowListener before any request
	 * finishes, since both result handlers call it without a null check.
	 */
	private OnFollowChangeListener followListener;

	public PostAdapter(Context context) {
		super(context);
		this.context = context; 
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : (UserEntity) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// getView is only called for positions below getCount, so items is non-null here.
		final UserEntity entity = (UserEntity) items.get(position);
		if (convertView == null) {
			// Rows are inflated without a parent; a recycled convertView is reused as it is.
			convertView = LayoutInflater.from(context).inflate(R.layout.group_members_list_item_layout, null);
		}
		// A new holder is built on every call and stored as the row's tag, which is how
		// refreshFollowStatus later finds the three follow views of a visible row.
		RowHolder holder = new RowHolder();
		holder.avatar = (CircelImageView) convertView.findViewById(R.id.group_members_list_item_layout_icon);
		holder.nameView = (TextView) convertView.findViewById(R.id.group_members_list_item_layout_name);
		holder.addFollowView = (LinearLayout) convertView.findViewById(R.id.group_members_list_item_layout_add_follow);
		holder.hasFollowView = (LinearLayout) convertView.findViewById(R.id.group_members_list_item_layout_has_follow);
		holder.mutualFollowView = (LinearLayout) convertView.findViewById(R.id.group_members_list_item_layout_mutual_follow);
		convertView.setTag(holder);
		
		loadAvatar(entity.getSchoolName(), holder.avatar);//用户头像
		// The name line shows getLastLoginTime(), or 无昵称 when that is empty.
		holder.nameView.setText(StringUtils.isEmpty(entity.getLastLoginTime())?"无昵称": entity.getLastLoginTime());
		/**
		 * 0=>普通关注（显示关注），1=>已关注（显示已关注，点击取消关注），2=>粉丝（显示+关注），3=>互相关注（显示互相关注，点击取消关注）
		 */
		if("0".equals(entity.getSignature())){
			// Codes 0 and 2 give the same layout, with only the add-follow view shown; a code
			// outside 0 to 3 changes nothing, so a recycled row keeps its old visibility.
			holder.addFollowView.setVisibility(View.VISIBLE);
			holder.hasFollowView.setVisibility(View.GONE);
			holder.mutualFollowView.setVisibility(View.GONE);
		} else if("1".equals(entity.getSignature())){
			holder.addFollowView.setVisibility(View.GONE);
			holder.hasFollowView.setVisibility(View.VISIBLE);
			holder.mutualFollowView.setVisibility(View.GONE);
		} else if("2".equals(entity.getSignature())){
			holder.addFollowView.setVisibility(View.VISIBLE);
			holder.hasFollowView.setVisibility(View.GONE);
			holder.mutualFollowView.setVisibility(View.GONE);
		} else if("3".equals(entity.getSignature())){
			holder.addFollowView.setVisibility(View.GONE);
			holder.hasFollowView.setVisibility(View.GONE);
			holder.mutualFollowView.setVisibility(View.VISIBLE);
		}
		// This check runs after the signature checks and overrides them: for example signature "1"
		// with getAvatar() equal to "true" ends with all three views hidden.
		if("true".equals(entity.getAvatar()) || StringUtils.isEmpty(entity.getLastLoginTime())){ //隐藏全部关注按钮
			holder.addFollowView.setVisibility(View.GONE);
			holder.hasFollowView.setVisibility(View.GONE);
			holder.mutualFollowView.setVisibility(View.GONE);
		}
		// New listeners are attached on every bind, so each button acts on the row's current
		// position and entity.
		holder.addFollowView.setOnClickListener(new PostFollowClickListener(this, position, entity));//普通关注
		holder.hasFollowView.setOnClickListener(new UserActionClickListener(this, position, entity));//已关注
		holder.mutualFollowView.setOnClickListener(new UserPraiseClickListener(this, position, entity));//互相关注
		
		return convertView;
	}
	
	/**
	 * Called after a follow or unfollow reply; type is "follow" or "unfollow", as sent by the two
	 * tasks below.
	 */
	public interface OnFollowChangeListener{
		void onFollowChanged(final int position, String type);
	}
	
	/**
	 * 更改关注状态
	 * @param lv
	 * @param position
	 * @param signature
	 */
	public void refreshFollowStatus(XListView lv, int position, String signature) {
		int visibleFirstPosi = lv.getFirstVisiblePosition();
		int visibleLastPosi = lv.getLastVisiblePosition();
		// Only rows between the first and last visible positions have a view to update; other
		// positions are left alone. For example, with first 4 and last 9, position 6 maps to child
		// 2.
		if( position >= visibleFirstPosi && position <= visibleLastPosi ){
			View view=lv.getChildAt( position - visibleFirstPosi);
			RowHolder holder = (RowHolder) view.getTag();
			// Same code-to-view mapping as getView, but without the step that hides all three
			// views.
			if("0".equals(signature)){
				holder.addFollowView.setVisibility(View.VISIBLE);
				holder.hasFollowView.setVisibility(View.GONE);
				holder.mutualFollowView.setVisibility(View.GONE);
			} else if("1".equals(signature)){
				holder.addFollowView.setVisibility(View.GONE);
				holder.hasFollowView.setVisibility(View.VISIBLE);
				holder.mutualFollowView.setVisibility(View.GONE);
			} else if("2".equals(signature)){
				holder.addFollowView.setVisibility(View.VISIBLE);
				holder.hasFollowView.setVisibility(View.GONE);
				holder.mutualFollowView.setVisibility(View.GONE);
			} else if("3".equals(signature)){
				holder.addFollowView.setVisibility(View.GONE);
				holder.hasFollowView.setVisibility(View.GONE);
				holder.mutualFollowView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	//普通关注
	public void followUser(int position, String follow_who) {
		Map map = new HashMap();
		// Sends the local user's username as user_uid and the target user's id as follow_who.
		map.put("user_uid", getLocalUser().getUsername());
		map.put("follow_who", follow_who);
		// The cast needs the adapter to be built with an Activity; the task is made cancelable and
		// not quiet.
		FollowTask  task = new FollowTask ((Activity)context, context.getResources().getString(R.string.please_wait_a_latter), true, false);
		// Stored on the task so the reply can be tied back to its row.
		task.position = position;
		task.postSigned("https://api.example/sns/index.php?s=/Jgroup/index/follow", map);
	}
	
	//关注请求
	private  class FollowTask extends BaseRequest {
		int position;

		public FollowTask(Activity activity, String message, boolean isCancelable, boolean isQuiet) {
			super(activity, message, isCancelable, isQuiet);
		}
		
		public String parseInfo(JSONObject response) {
			String info = null;
			try {
				info = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing "info" key records a parse error in lastError and returns null, which
				// keeps onFollowResult from notifying.
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}
		
		@Override
		public Object parseResponse(JSONObject response) {
			return parseInfo(response);
		}
		
		@Override
		public void onSuccess(Object response) {
			onFollowResult((String) response);
		}
		
		@Override
		public void onFailure(VolleyError error) {
			String message = error.getMessage();
			// A failure only shows its message as a toast; the follow listener is not told.
			PostAdapter.this.showToast(message, activity);
		}
		
		public void onFollowResult(String response) {
			// The listener is told only when no parse error was recorded and info is non-null.
			if (lastError == null) {
				if (response != null) {
					followListener.onFollowChanged(position, "follow");
				}
			}
		}
	}
	
	//取消关注确认对话框
	final void showUnfollowDialog(final int position, final String follow_who) {
		// Asks for confirmation before an unfollow: the row position and target id go to the
		// positive button's listener, and the negative button's listener is built with just this
		// adapter.
		AlertDialog.Builder builder = new AlertDialog.Builder((Activity)context);
		builder.setCancelable(false);// 禁止自动消失
		builder.setTitle("确定");
		builder.setMessage("确认取消关注");
		builder.setPositiveButton("确定", new ConfirmDeleteListener(this, position, follow_who));
		builder.setNegativeButton("再想想", new DismissDialogListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	//取消关注
	public void unfollowUser(int position, String follow_who) {
		// Same parameters as followUser, sent to the unfollow endpoint.
		Map map = new HashMap();
		map.put("user_uid", getLocalUser().getUsername());
		map.put("follow_who", follow_who);
		UnfollowTask  task = new UnfollowTask ((Activity)context, context.getResources().getString(R.string.please_wait_a_latter), true, false);
		task.position = position;
		task.postSigned("https://api.example/sns/index.php?s=/Jgroup/Index/unfollow", map);
	}
	
	/**
	 * Works like FollowTask, except that it reports "unfollow" to the listener.
	 */
	private  class UnfollowTask extends BaseRequest {
		int position;

		public UnfollowTask(Activity activity, String message, boolean isCancelable, boolean isQuiet) {
			super(activity, message, isCancelable, isQuiet);
		}
		
		public String parseInfo(JSONObject response) {
			String info = null;
			try {
				info = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}
		
		@Override
		public Object parseResponse(JSONObject response) {
			return parseInfo(response);
		}
		
		@Override
		public void onSuccess(Object response) {
			onUnfollowResult((String) response);
		}
		
		@Override
		public void onFailure(VolleyError error) {
			String message = error.getMessage();
			PostAdapter.this.showToast(message, activity);
		}
		
		public void onUnfollowResult(String response) {
			if (lastError == null) {
				if (response != null) {
					followListener.onFollowChanged(position, "unfollow");
				}
			}
		}
	}

	public void setFollowListener(OnFollowChangeListener listener) {
		this.followListener = listener;
	}

	/**
	 * Holds a row's views; getView creates it and stores it as the tag, and refreshFollowStatus
	 * reads it back.
	 */
	private static class RowHolder {
		private CircelImageView avatar;//头像
		private TextView nameView;//昵称
		private LinearLayout addFollowView;
		private LinearLayout hasFollowView;
		private LinearLayout mutualFollowView;
	}

}
