/*
 * Fills a list with received comments, building each row from one LQPlEntity in the inherited
 * items list. Each row shows the avatar, the name and a formatted content line, plus one of three
 * panels picked by the entity's status and image field. Three listeners are created per row, each
 * holding the adapter and that row's entity, so taps on the avatar, the reply button and the row
 * open the user page, the reply composer or the post detail. The context passed to the constructor
 * must be an Activity, because both the row formatting and the listeners cast it.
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

public class ReceivedCommentAdapter extends BaseListAdapter {

	/**
	 * Package-private so that the click listeners in this package can start activities and show
	 * toasts with it; it is the same context handed to the superclass.
	 */
	Context context;

	public ReceivedCommentAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null items list counts as empty, so the list asks for no rows before data has been
		// set.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of failing when no data has been set.
		return (items == null) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike getCount, this reads items with no null check; it is only reached for positions
		// below getCount, so items is non-null here.
		LQPlEntity bean = (LQPlEntity) items.get(position);

		// Every call inflates a fresh row and ignores the recycled view, so no visibility state or
		// listener from an earlier entity can carry over into this row.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.lq_received_pl_list_item_layout, null);
		CircelImageView user_img = (CircelImageView) convertView
				.findViewById(R.id.lq_received_pl_list_item_layout_user_img);
		TextView user_name = (TextView) convertView
				.findViewById(R.id.lq_received_pl_list_item_layout_user_name);
		TextView createTimeTextView = (TextView) convertView
				.findViewById(R.id.lq_received_pl_list_item_layout_create_time);
		TextView hf_content = (TextView) convertView
				.findViewById(R.id.lq_received_pl_list_item_layout_hf_content);
		TextView hf_btn = (TextView) convertView
				.findViewById(R.id.lq_received_pl_list_item_layout_hf_btn);
		LinearLayout no_img_layout = (LinearLayout) convertView
				.findViewById(R.id.lq_received_pl_list_item_layout_no_img_layout);
		TextView no_img_layout_content = (TextView) convertView
				.findViewById(R.id.lq_received_pl_list_item_layout_no_img_layout_content);
		LinearLayout has_img_layout = (LinearLayout) convertView
				.findViewById(R.id.lq_received_pl_list_item_layout_has_img_layout);
		ImageView com_img = (ImageView) convertView
				.findViewById(R.id.lq_received_pl_list_item_layout_has_img_layout_img);
		TextView com_img_user = (TextView) convertView
				.findViewById(R.id.lq_received_pl_list_item_layout_has_img_layout_user);
		TextView com_img_content = (TextView) convertView
				.findViewById(R.id.lq_received_pl_list_item_layout_has_img_layout_content);
		LinearLayout layout_delete = (LinearLayout) convertView
				.findViewById(R.id.lq_received_pl_list_item_layout_yt_delete_layout);
		// Tags the row with its position as a string, for example "3" for the fourth row.
		convertView.setTag("" + position);
		// 加载头像
		loadAvatar(bean.getAvatar(), user_img);
		user_name.setText(bean.getUserName());
		createTimeTextView.setText(bean.getReplyTo());
		// The header content line is built from the entity's create-time field, with the no-image
		// content view passed as formatContent's target view.
		SpannableString sp_hf_content = LouCiecleUtils.formatContent((Activity) context,
				bean.getCreateTime(), no_img_layout_content);
		hf_content.setText(sp_hf_content);
		// Only the exact string "1" counts as deleted; any other value, including null, is drawn
		// as a normal comment. INVISIBLE keeps the reply button's space but stops it from taking
		// taps.
		if ("1".equals(bean.getStatus())) {
			// 已删除的留言
			hf_btn.setVisibility(View.INVISIBLE);
			layout_delete.setVisibility(View.VISIBLE);
			no_img_layout.setVisibility(View.GONE);
			has_img_layout.setVisibility(View.GONE);
		} else {
			//正常留言
			hf_btn.setVisibility(View.VISIBLE);
			// An empty image field selects the text-only panel; a non-empty value is handed to
			// loadImage as the image source.
			if (StringUtils.isEmpty(bean.getLikeCount())) {
				// 无图留言
				layout_delete.setVisibility(View.GONE);
				no_img_layout.setVisibility(View.VISIBLE);
				has_img_layout.setVisibility(View.GONE);
				// Builds "@" + parent id + " :" + post id, so a parent id of "Amy" and a post id
				// of "hello" give "@Amy :hello".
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
				// The image panel splits the same text across two views, so those values show as
				// "@Amy" and "hello".
				SpannableString sp1 = LouCiecleUtils.formatContent((Activity) context, "@"
						+ bean.getParentId(), com_img_user);
				com_img_user.setText(sp1);
				SpannableString sp2 = LouCiecleUtils.formatContent((Activity) context,
						bean.getPostId(), com_img_content);
				com_img_content.setText(sp2);
			}
		}
		
		// Each listener captures this row's entity, so a tap always acts on the entity the row
		// shows.
		user_img.setOnClickListener(new ReceivedUserClickListener(this, bean));
		hf_btn.setOnClickListener(new ReceivedReplyButtonClickListener(this, bean));
		convertView.setOnClickListener(new ReceivedItemClickListener(
				this, bean));
		return convertView;
	}

}
