/*
 * Lists received comments, each row showing the commenter's avatar, name, time and comment text,
 * plus a block for the original post. For that block, getView picks one of three layouts: a
 * deleted notice, text only, or an image with text. Taps on the avatar, the reply button or the
 * row open the user's profile, the comment screen or the post detail. Every call inflates a new
 * row and ignores convertView.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.LQPlEntity;
import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;
import com.draroren.loulilouwai.ui.view.LQUserInfoActivity;
import com.draroren.loulilouwai.ui.view.PublishPostCommentActivity;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.utils.LouCiecleUtils;
import com.draroren.loulilouwai.utils.StringUtils;

public class ReceivedPlAdapter extends BaseListAdapter<LQPlEntity> {
	/**
	 * Cast to Activity for text formatting, toasts and intents, so this adapter must be built with
	 * an Activity.
	 */
	private Context context;

	public ReceivedPlAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LQPlEntity entity = items.get(position);
		// convertView is ignored, so each visible row is inflated and looked up anew on every
		// bind.
		View view = LayoutInflater.from(context).inflate(R.layout.lq_received_pl_list_item_layout, null);
		CircelImageView userImg = (CircelImageView) view.findViewById(R.id.lq_received_pl_list_item_layout_user_img);
		TextView userName = (TextView) view.findViewById(R.id.lq_received_pl_list_item_layout_user_name);
		TextView createTime = (TextView) view.findViewById(R.id.lq_received_pl_list_item_layout_create_time);
		TextView hfContent = (TextView) view.findViewById(R.id.lq_received_pl_list_item_layout_hf_content);
		final TextView hfBtn = (TextView) view.findViewById(R.id.lq_received_pl_list_item_layout_hf_btn);
		LinearLayout noImgLayout = (LinearLayout) view.findViewById(R.id.lq_received_pl_list_item_layout_no_img_layout);
		TextView noImgContent = (TextView) view.findViewById(R.id.lq_received_pl_list_item_layout_no_img_layout_content);
		LinearLayout hasImgLayout = (LinearLayout) view.findViewById(R.id.lq_received_pl_list_item_layout_has_img_layout);
		ImageView hasImg = (ImageView) view.findViewById(R.id.lq_received_pl_list_item_layout_has_img_layout_img);
		TextView hasImgUser = (TextView) view.findViewById(R.id.lq_received_pl_list_item_layout_has_img_layout_user);
		TextView hasImgContent = (TextView) view.findViewById(R.id.lq_received_pl_list_item_layout_has_img_layout_content);
		LinearLayout ytDeleteLayout = (LinearLayout) view.findViewById(R.id.lq_received_pl_list_item_layout_yt_delete_layout);

		// The tag here is the position as a string, e.g. "3", not a view holder.
		view.setTag(position + "");
		displayUserImageView(context, entity.getPlUserPhoto(), userImg);
		userName.setText(entity.getPlNickName());
		createTime.setText(entity.getCreateTime());
		hfContent.setText(LouCiecleUtils.getWeiBoContent((Activity) context, entity.getHfContent(), noImgContent));
		// "1" means the original post was deleted. The reply button becomes INVISIBLE, keeping its
		// space, and both original-post layouts are hidden in favour of the deleted notice.
		if ("1".equals(entity.getIsDelete())) {
			hfBtn.setVisibility(View.INVISIBLE);
			ytDeleteLayout.setVisibility(View.VISIBLE);
			noImgLayout.setVisibility(View.GONE);
			hasImgLayout.setVisibility(View.GONE);
		} else {
			hfBtn.setVisibility(View.VISIBLE);
			// With no original image, one text shows "@" + name + " :" + content; name "bob" and
			// content "hello" give "@bob :hello".
			if (StringUtils.isEmpty(entity.getYtImage())) {
				ytDeleteLayout.setVisibility(View.GONE);
				noImgLayout.setVisibility(View.VISIBLE);
				hasImgLayout.setVisibility(View.GONE);
				noImgContent.setText(LouCiecleUtils.getWeiBoContent((Activity) context, "@" + entity.getYtUserName() + " :" + entity.getYtContent(), noImgContent));
			} else {
				ytDeleteLayout.setVisibility(View.GONE);
				noImgLayout.setVisibility(View.GONE);
				hasImgLayout.setVisibility(View.VISIBLE);
				// With an image, the original's name and content go into separate views beside the
				// loaded image.
				loadImage(context, entity.getYtImage(), hasImg);
				hasImgUser.setText(LouCiecleUtils.getWeiBoContent((Activity) context, "@" + entity.getYtUserName(), hasImgUser));
				hasImgContent.setText(LouCiecleUtils.getWeiBoContent((Activity) context, entity.getYtContent(), hasImgContent));
			}
		}
		// The avatar opens the commenter's profile, looked up by nickname.
		userImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent((Activity) context, LQUserInfoActivity.class);
				intent.putExtra("nickname", entity.getPlNickName());
				context.startActivity(intent);
			}
		});
		// The reply screen gets the post id, type "2", the comment id and the commenter's
		// nickname, so the reply is aimed at this comment rather than at the post.
		hfBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent((Activity) context, PublishPostCommentActivity.class);
				intent.putExtra("weibo_id", entity.getWeiboId());
				intent.putExtra("type", "2");
				intent.putExtra("comment_id", entity.getCommentId());
				intent.putExtra("comment_name", entity.getPlNickName());
				context.startActivity(intent);
			}
		});
		// The deleted flag is checked again at tap time: a deleted original only shows a toast,
		// otherwise the post detail opens.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("1".equals(entity.getIsDelete())) {
					showToast("原贴已被删除", (Activity) context);
				} else {
					Intent intent = new Intent(context, HotPostDetailActivity.class);
					intent.putExtra("weibo_id", entity.getWeiboId());
					context.startActivity(intent);
				}
			}
		});
		return view;
	}

}
