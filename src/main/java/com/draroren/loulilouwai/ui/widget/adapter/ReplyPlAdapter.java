/*
 * Builds list rows for replies to posts. Each row shows the replier, the time and the reply text,
 * plus a quote of the original post as either a text block, an image block or a deleted notice.
 * Taps open the replier's profile, the comment screen to answer the reply, or the original post,
 * which is swapped for a toast when that post is deleted.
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

/**
 * 回复的热帖
 * 
 * @Package com.draroren.loulilouwai.ui.widget.adapter
 */
public class ReplyPlAdapter extends BaseListAdapter<LQPlEntity> {

	public ReplyPlAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row in that case.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and looks up its views again; convertView is neither
		// reused nor given a holder.
		final LQPlEntity entity = items.get(position);
		convertView = LayoutInflater.from(context).inflate(
				R.layout.lq_reply_pl_list_item_layout, null);

		final CircelImageView userImage = (CircelImageView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_user_img);
		final TextView userName = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_user_name);
		final TextView createTime = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_create_time);
		final TextView hfContent = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_hf_content);
		final TextView hfButton = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_hf_btn);
		final LinearLayout noImgLayout = (LinearLayout) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_no_img_layout);
		final TextView noImgContent = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_no_img_layout_content);
		final LinearLayout hasImgLayout = (LinearLayout) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_has_img_layout);
		final ImageView hasImgImage = (ImageView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_has_img_layout_img);
		final TextView hasImgUser = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_has_img_layout_user);
		final TextView hasImgContent = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_has_img_layout_content);
		final LinearLayout ytDeleteLayout = (LinearLayout) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_yt_delete_layout);

		// The tag is the row position as text, for example "3"; no view holder is stored.
		convertView.setTag("" + position);
		// 头像
		displayUserImageView(context, entity.getPlUserPhoto(), userImage);
		// 评论人
		userName.setText(entity.getPlNickName());
		// 回复时间
		createTime.setText(entity.getCreateTime());
		// 回复的微博内容
		if(StringUtils.isEmpty(entity.getIsTo()) || "0".equals(entity.getIsTo())){
			hfContent.setText(LouCiecleUtils.getWeiBoContent((Activity) context,
					entity.getHfContent(), noImgContent));//原贴的回复
		}else{
			hfContent.setText(LouCiecleUtils.getWeiBoContent((Activity) context,
					"回复@"+entity.getToUserName()+" :"+entity.getHfContent(), noImgContent));//回复的回复
		}
		
		// For a deleted original, the reply button becomes INVISIBLE, so it keeps its space, and
		// both quote blocks are removed.
		if ("1".equals(entity.getIsDelete())) {
			// 隐藏回复
			hfButton.setVisibility(View.INVISIBLE);
			// 显示原帖已被删除
			ytDeleteLayout.setVisibility(View.VISIBLE);
			noImgLayout.setVisibility(View.GONE);
			hasImgLayout.setVisibility(View.GONE);
		} else {
			hfButton.setVisibility(View.VISIBLE);
			// With no original image, the quote is one text line "@author :content"; with an
			// image, the author and content go in separate views beside the loaded picture.
			if (StringUtils.isEmpty(entity.getYtImage())) {
				ytDeleteLayout.setVisibility(View.GONE);
				noImgLayout.setVisibility(View.VISIBLE);
				hasImgLayout.setVisibility(View.GONE);
				noImgContent.setText(LouCiecleUtils.getWeiBoContent(
						(Activity) context, "@" + entity.getYtUserName()
								+ " :" + entity.getYtContent(), noImgContent));
			} else {
				ytDeleteLayout.setVisibility(View.GONE);
				noImgLayout.setVisibility(View.GONE);
				hasImgLayout.setVisibility(View.VISIBLE);
				loadImage(context, entity.getYtImage(), hasImgImage);
				hasImgUser.setText(LouCiecleUtils.getWeiBoContent(
						(Activity) context, "@" + entity.getYtUserName(),
						hasImgUser));
				hasImgContent.setText(LouCiecleUtils.getWeiBoContent(
						(Activity) context, entity.getYtContent(),
						hasImgContent));
			}
		}

		userImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_hot_post = new Intent((Activity) context,
						LQUserInfoActivity.class);
				intent_hot_post.putExtra("nickname", entity.getPlNickName());
				context.startActivity(intent_hot_post);
			}
		});
		// The comment screen gets the post id, type "2", the reply's comment id and the replier's
		// nickname, so the answer is addressed to this reply.
		hfButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_hot_post = new Intent((Activity) context,
						PublishPostCommentActivity.class);
				intent_hot_post.putExtra("weibo_id", entity.getWeiboId());
				intent_hot_post.putExtra("type", "2");
				intent_hot_post.putExtra("comment_id", entity.getCommentId());
				intent_hot_post.putExtra("comment_name",
						entity.getPlNickName());
				context.startActivity(intent_hot_post);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This checks the same isDelete flag as the binding above, so a deleted original
				// never opens the detail screen.
				if ("1".equals(entity.getIsDelete())) {
					showToast("原贴已被删除", (Activity) context);
				} else {
					Intent intent_hot_post = new Intent(context,
							HotPostDetailActivity.class);
					intent_hot_post.putExtra("weibo_id", entity.getWeiboId());
					context.startActivity(intent_hot_post);
				}
			}
		});

		return convertView;
	}
}
