/*
 * Fills a list with reply comments, built in the same way as the received-comment list from the
 * inherited items list. Each row shows the avatar, the name, a formatted content line and one of
 * three panels picked by status and image field. The content line gets a "回复@" prefix when the
 * entity's reply count is set and is not "0". Three per-row listeners, each holding the adapter
 * and the row's entity, open the user page, the reply composer or the post detail. The context
 * must be an Activity, because formatting and the listeners cast it.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.LQPlEntity;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.utils.LouCiecleUtils;
import com.draroren.loulilouwai.utils.StringUtils;

public class ReplyCommentAdapter extends BaseListAdapter {

	/**
	 * Package-private so that the Reply listeners in this package can reach it for intents and
	 * toasts.
	 */
	Context context;

	public ReplyCommentAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null items list counts as empty, so no rows are requested before data arrives.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return (items == null) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only reached for positions below getCount, so items is non-null here.
		LQPlEntity bean = (LQPlEntity) items.get(position);

		// A new row is inflated on every call, so panel visibility and listeners start fresh for
		// each entity.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.lq_reply_pl_list_item_layout, null);
		CircelImageView user_img = (CircelImageView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_user_img);
		TextView user_name = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_user_name);
		TextView createTimeTextView = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_create_time);
		TextView hf_content = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_hf_content);
		TextView hf_btn = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_hf_btn);
		LinearLayout no_img_layout = (LinearLayout) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_no_img_layout);
		TextView no_img_layout_content = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_no_img_layout_content);
		LinearLayout has_img_layout = (LinearLayout) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_has_img_layout);
		ImageView com_img = (ImageView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_has_img_layout_img);
		TextView com_img_user = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_has_img_layout_user);
		TextView com_img_content = (TextView) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_has_img_layout_content);
		LinearLayout layout_delete = (LinearLayout) convertView
				.findViewById(R.id.lq_reply_pl_list_item_layout_yt_delete_layout);
		// Tags the row with its position as a string, such as "0" for the first row.
		convertView.setTag("" + position);
		// 加载头像
		loadAvatar(bean.getAvatar(), user_img);
		user_name.setText(bean.getUserName());
		createTimeTextView.setText(bean.getReplyTo());
		// An empty or "0" reply count shows the create-time text alone. Otherwise a topic id of
		// "Bob" and the text "ok" become "回复@Bob :ok". The test compares text, so a count of "00"
		// still takes the prefixed branch.
		if (StringUtils.isEmpty(bean.getReplyCount())||"0".equals(bean.getReplyCount())) {
			SpannableString sp_hf_content = LouCiecleUtils.formatContent((Activity) context,
					bean.getCreateTime(), no_img_layout_content);
			hf_content.setText(sp_hf_content);
		} else {
			SpannableString sp_hf_content = LouCiecleUtils.formatContent((Activity) context,
					"回复@"+bean.getTopicId()+" :" + bean.getCreateTime(), no_img_layout_content);
			hf_content.setText(sp_hf_content);
		}
		
		// Only the exact string "1" selects the deleted view; INVISIBLE hides the reply button but
		// keeps its space.
		if ("1".equals(bean.getStatus())) {
			// 已删除的留言
			hf_btn.setVisibility(View.INVISIBLE);
			layout_delete.setVisibility(View.VISIBLE);
			no_img_layout.setVisibility(View.GONE);
			has_img_layout.setVisibility(View.GONE);
		} else {
			hf_btn.setVisibility(View.VISIBLE);
			// The image field decides the panel: empty means text only, and any other value is
			// loaded as the picture.
			if (StringUtils.isEmpty(bean.getLikeCount())) {
				// 无图留言
				layout_delete.setVisibility(View.GONE);
				no_img_layout.setVisibility(View.VISIBLE);
				has_img_layout.setVisibility(View.GONE);
				// A parent id of "Amy" and a post id of "hi" give "@Amy :hi" in the single text
				// view.
				SpannableString sp = LouCiecleUtils.formatContent((Activity) context, "@"
						+ bean.getParentId() + " :" + bean.getPostId(),
						no_img_layout_content);
				no_img_layout_content.setText(sp);
			} else {
				// 有图留言
				layout_delete.setVisibility(View.GONE);
				no_img_layout.setVisibility(View.GONE);
				has_img_layout.setVisibility(View.VISIBLE);
				loadImage(bean.getLikeCount(), com_img);
				// The same values are split here into "@Amy" above and "hi" below, beside the
				// image.
				SpannableString sp1 = LouCiecleUtils.formatContent((Activity) context, "@"
						+ bean.getParentId(), com_img_user);
				com_img_user.setText(sp1);
				SpannableString sp2 = LouCiecleUtils.formatContent((Activity) context,
						bean.getPostId(), com_img_content);
				com_img_content.setText(sp2);
			}
		}

		// Each listener holds this row's entity, so each tap works on the entity shown in that
		// row.
		user_img.setOnClickListener(new ReplyUserClickListener(this, bean));
		hf_btn.setOnClickListener(new ReplyItemReplyClickListener(this, bean));
		convertView.setOnClickListener(new ReplyItemClickListener(this, bean));
		return convertView;
	}

}
