/*
 * Shows group members as rows with an avatar, a name and one of three follow buttons chosen from
 * the member's follow status, and lets the logged-in user follow or unfollow a member from that
 * row. A click first checks for a local user id and opens the login screen when there is none;
 * otherwise follow posts at once, while unfollow first asks for confirmation in a dialog. Each
 * request is a callback object that remembers the row position. On a parsed reply it reports that
 * position and "follow" or "unfollow" to the registered MemberRefreshListener. updateSingleRow can
 * then switch the buttons of a visible row without rebinding the whole list.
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

public class GroupMembersAdapter extends BaseListAdapter<UserEntity> {
	
	/**
	 * Used for inflation, image loading and dialogs, and cast to Activity for login intents,
	 * dialogs and request callbacks, so it must be an Activity instance.
	 */
	private Context context;
	private MemberRefreshListener memberRefreshListener; // 只想关注状态的接口回调
    /**
     * Receives the row position and "follow" or "unfollow" after a request returns a parsed reply;
     * the adapter itself changes neither its data nor the row.
     */
    public interface MemberRefreshListener {
        void refresh(int position, String type); // type follow,unfollow
    }
	
	public GroupMembersAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	public Object getItem(int i) {
		return items == null ? null : items.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// Read first so the click listeners below can capture this row's entity and position as
		// finals.
		final UserEntity userEntity = items.get(i);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.group_members_list_item_layout, null);
		}

		// A fresh holder is built on every call and stored as the view's tag, which is where
		// updateSingleRow later finds the three follow layouts.
		MemberViewHolder holder = new MemberViewHolder();
		holder.avatarView = (CircelImageView) view
				.findViewById(R.id.group_members_list_item_layout_icon);
		holder.nameView = (TextView) view
				.findViewById(R.id.group_members_list_item_layout_name);
		holder.addFollowLayout = (LinearLayout) view.findViewById(R.id.group_members_list_item_layout_add_follow);
        holder.hasFollowLayout = (LinearLayout) view.findViewById(R.id.group_members_list_item_layout_has_follow);
        holder.mutualFollowLayout = (LinearLayout) view.findViewById(R.id.group_members_list_item_layout_mutual_follow);
		view.setTag(holder);

		displayUserImageView(context, userEntity.getUserPhoto(), holder.avatarView);
		holder.nameView.setText(StringUtils.isEmpty(userEntity.getUserName()) ? "无昵称"
				: userEntity.getUserName());
		
		// Statuses "0" and "2" both offer the add-follow button, "1" offers the followed button
		// and "3" the mutual one; for each of these values exactly one of the three is visible.
		if ("0".equals(userEntity.getIsFollow())) { // 未关注
		    holder.addFollowLayout.setVisibility(View.VISIBLE);
            holder.hasFollowLayout.setVisibility(View.GONE);
            holder.mutualFollowLayout.setVisibility(View.GONE);
		} else if ("1".equals(userEntity.getIsFollow())) { // 已关注
		    holder.addFollowLayout.setVisibility(View.GONE);
            holder.hasFollowLayout.setVisibility(View.VISIBLE);
            holder.mutualFollowLayout.setVisibility(View.GONE);
		} else if ("2".equals(userEntity.getIsFollow())) { // 作为粉丝
		    holder.addFollowLayout.setVisibility(View.VISIBLE);
            holder.hasFollowLayout.setVisibility(View.GONE);
            holder.mutualFollowLayout.setVisibility(View.GONE);
		} else if ("3".equals(userEntity.getIsFollow())) { // 相互关注
		    holder.addFollowLayout.setVisibility(View.GONE);
            holder.hasFollowLayout.setVisibility(View.GONE);
            holder.mutualFollowLayout.setVisibility(View.VISIBLE);
		}
		
		// Runs after the status branch so it overrides it: the user's own row, or a member with no
		// name, shows no follow button at all.
		if ("true".equals(userEntity.getIsSelf()) || StringUtils.isEmpty(userEntity.getUserName())) {
		    holder.addFollowLayout.setVisibility(View.GONE);
            holder.hasFollowLayout.setVisibility(View.GONE);
            holder.mutualFollowLayout.setVisibility(View.GONE);
		}
		
		// 添加关注
		holder.addFollowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No local user id means no login, so the login screen opens and no request is
                // sent.
                if (StringUtils.isEmpty(getLocalUser().getUserId())) {
                    Intent intent = new Intent((Activity) context,
                            LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                // 关注好友网络请求
                follow(i, userEntity.getUid());
            }
        });
		
		// 取消关注
		holder.hasFollowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(getLocalUser().getUserId())) {
                    Intent intent = new Intent((Activity) context,
                            LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                // The followed and mutual-follow buttons both lead to the same confirmation before
                // unfollowing.
                showUnfollowDialog(i, userEntity.getUid());
            }
        });
		
		// 取消关注
		holder.mutualFollowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(getLocalUser().getUserId())) {
                    Intent intent = new Intent((Activity) context,
                            LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                showUnfollowDialog(i, userEntity.getUid());
            }
        });
		return view;
	}

	/**
     * 更新一行
     */
    public void updateSingleRow(XListView listView, int index, String followStatus) {  
        // index is compared with the first and last visible positions; rows outside that range
        // have no child view and are skipped.
        int start = listView.getFirstVisiblePosition();  
        int end = listView.getLastVisiblePosition();  
        if (index >= start && index <= end) {  
            // Children are numbered from the first visible row: with index 12 and first visible
            // position 10, child 2 is taken. Its tag must be the MemberViewHolder set in getView.
            View tempView = listView.getChildAt(index - start);
            MemberViewHolder holder = (MemberViewHolder) tempView.getTag();
            // Uses the same status-to-button mapping as getView.
            if ("0".equals(followStatus)) { // 未关注
                holder.addFollowLayout.setVisibility(View.VISIBLE);
                holder.hasFollowLayout.setVisibility(View.GONE);
                holder.mutualFollowLayout.setVisibility(View.GONE);
            } else if ("1".equals(followStatus)) { // 已关注
                holder.addFollowLayout.setVisibility(View.GONE);
                holder.hasFollowLayout.setVisibility(View.VISIBLE);
                holder.mutualFollowLayout.setVisibility(View.GONE);
            } else if ("2".equals(followStatus)) { // 作为粉丝
                holder.addFollowLayout.setVisibility(View.VISIBLE);
                holder.hasFollowLayout.setVisibility(View.GONE);
                holder.mutualFollowLayout.setVisibility(View.GONE);
            } else if ("3".equals(followStatus)) { // 相互关注
                holder.addFollowLayout.setVisibility(View.GONE);
                holder.hasFollowLayout.setVisibility(View.GONE);
                holder.mutualFollowLayout.setVisibility(View.VISIBLE);
            }
        }
    }
	
	/**
	 * 请求网络关注某人
	 * @param position
	 * @param followId
	 */
	public void follow(int position, String followId) {
	    // The request body pairs the local user's id with the member to follow; unfollow sends the
	    // same two keys.
	    Map<String, String> map = new HashMap<String, String>();
        map.put("user_uid", getLocalUser().getUserId());
        map.put("follow_who", followId);
        // The callback shows a please-wait message while the request runs, with true and false
        // passed as isShow and onCancelable. position is set before sending so onSuccess can
        // report which row changed.
        FollowCallback followCallback = new FollowCallback((Activity) context, 
                context.getResources().getString(R.string.please_wait_a_latter), true, false);
        followCallback.position = position;
        // Posted as form fields through the callback's own request method; FollowCallback.parJson
        // parses the reply.
        followCallback.getJsonObjectRequestLQPost("https://community.example/sns/index.php/Jgroup/index/follow", map);
	}
	
	/**
	 * 确定是否取消关注
	 */
	private void showUnfollowDialog(final int position, final String followId) {
	    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
	    // Not cancelable, so the dialog closes only through one of its two buttons.
	    builder.setCancelable(false);
	    builder.setTitle("确定");
	    builder.setMessage("确认取消关注");
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // Sends the request before dismissing; the result arrives later through
	            // UnfollowCallback.
	            unfollow(position, followId);
	            dialog.dismiss();
	        }
	    });
	    builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    });
	    AlertDialog alertDialog = builder.create();
	    alertDialog.show();
	}
	
	/**
	 * 请求网络取消关注某人
	 */
	public void unfollow(int position, String followId) {
	    Map<String, String> map = new HashMap<String, String>();
	    map.put("user_uid", getLocalUser().getUserId());
	    map.put("follow_who", followId);
	    UnfollowCallback followCallback = new UnfollowCallback((Activity) context, 
	            context.getResources().getString(R.string.please_wait_a_latter), true, false);
	    followCallback.position = position;
	    followCallback.getJsonObjectRequestLQPost("https://community.example/sns/index.php/Jgroup/Index/unfollow", map);
	}
	
	/**
	 * 请求取消关注结果回调
	 */
	private class UnfollowCallback extends ApiRequest<String> {
	    /**
	     * Row index reported to the listener; unfollow sets it before the request is sent.
	     */
	    int position;

	    public UnfollowCallback(Activity context, String loading_msg,
	            boolean isShow, boolean onCancelable) {
	        super(context, loading_msg, isShow, onCancelable);
	    }

	    @Override
	    public String parJson(JSONObject jsonObject) {
	        // Only the "info" field is read. When it is missing, lastError is set and null is
	        // returned, which onSuccess treats as no result.
	        String info = null;
            try {
                info = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return info;
	    }

	    @Override
	    public void onSuccess(String result) {
	        // The listener is called only when parsing succeeded and info was present. It must be
	        // set through setMemberRefreshListener before the reply arrives, because it is called
	        // without a null check.
	        if (lastError == null && result != null) {
	            memberRefreshListener.refresh(position, "unfollow");
	        }
	    }

	    @Override
	    public void onFailed(VolleyError error) {
	        // Shows the error's message as a toast. No listener call is made, so the row keeps its
	        // buttons.
	        GroupMembersAdapter.this.showToast(error.getMessage(), activity);
	    }
	}
	
    /**
     * 请求关注结果回调
     */
    private class FollowCallback extends ApiRequest<String> {
        /**
         * Same role as in UnfollowCallback: the row index reported with "follow".
         */
        int position;
        
        public FollowCallback(Activity context, String loading_msg,
                boolean isShow, boolean onCancelable) {
            super(context, loading_msg, isShow, onCancelable);
        }
        @Override
        public String parJson(JSONObject jsonObject) {
            String info = null;
            try {
                info = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return info;
        }
        @Override
        public void onSuccess(String result) {
            // Reports "follow" under the same conditions as UnfollowCallback.onSuccess.
            if (lastError == null && result != null) {
                memberRefreshListener.refresh(position, "follow");
            }
        }
        @Override
        public void onFailed(VolleyError error) {
            GroupMembersAdapter.this.showToast(error.getMessage(), activity);
        }
    }
    
    /**
     * 设置监听
     */
    public void setMemberRefreshListener(MemberRefreshListener listener) {
        // Replaces any earlier listener; only one is held.
        this.memberRefreshListener = listener;
    }

	/**
	 * Holds the row's views so updateSingleRow can reach the follow layouts through the view tag
	 * without looking them up again.
	 */
	private static class MemberViewHolder {
		private CircelImageView avatarView;
		private TextView nameView;
		private LinearLayout addFollowLayout;
		private LinearLayout hasFollowLayout;
		private LinearLayout mutualFollowLayout;
	}
}
