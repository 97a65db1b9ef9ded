/*
 * Renders a list of LQZanEntity rows. Each row shows an avatar, a nickname, a creation time and
 * exactly one of three panels: a deleted notice, a text-only post, or a post with an image. A row
 * is built from a fresh inflation on every getView call. Clicking a row opens
 * HotPostDetailActivity with the post's weibo_id, or shows a toast when the post is marked
 * deleted.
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
import com.draroren.loulilouwai.core.entity.LQZanEntity;
import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.utils.LouCiecleUtils;
import com.draroren.loulilouwai.utils.StringUtils;

/**
 * 赞列表Adapter
 * 
 */
public class ZanListAdapter extends BaseListAdapter<LQZanEntity> {
	/**
	 * The context is cast to Activity for text formatting and toasts, so it must be an Activity.
	 */
	private Context mContext;

	public ZanListAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and carry no link to the entity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Relies on getCount returning 0 for a null list.
		final LQZanEntity entity = items.get(position);
		// Inflates a new view every time and ignores convertView, so no visibility or listener
		// state carries over from another row.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.lq_zan_list_item_layout, null);

		CircelImageView userImg = (CircelImageView) convertView
				.findViewById(R.id.lq_zan_list_item_layout_user_img);
		TextView userName = (TextView) convertView
				.findViewById(R.id.lq_zan_list_item_layout_user_name);

		TextView createDate = (TextView) convertView
				.findViewById(R.id.lq_zan_list_item_layout_create_time);

		LinearLayout noImageLayout = (LinearLayout) convertView
				.findViewById(R.id.lq_zan_list_item_layout_no_img_layout);
		TextView noImageContent = (TextView) convertView
				.findViewById(R.id.lq_zan_list_item_layout_no_img_layout_content);

		LinearLayout imageLayout = (LinearLayout) convertView
				.findViewById(R.id.lq_zan_list_item_layout_has_img_layout);
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.lq_zan_list_item_layout_has_img_layout_img);
		TextView imageUser = (TextView) convertView
				.findViewById(R.id.lq_zan_list_item_layout_has_img_layout_user);
		TextView imageContent = (TextView) convertView
				.findViewById(R.id.lq_zan_list_item_layout_has_img_layout_content);

		LinearLayout deletedLayout = (LinearLayout) convertView
				.findViewById(R.id.lq_zan_list_item_layout_yt_delete_layout);
		// The tag holds the position as a string, for example "3" for row 3.
		convertView.setTag("" + position);

		displayUserImageView(mContext, entity.getUserPhoto(), userImg);
		userName.setText(entity.getNickname());
		createDate.setText(entity.getCreateTime());

		// isDelete "1" is tested first, so the deleted panel wins even when an image is present.
		if ("1".equals(entity.getIsDelete())) {
			// 原帖被删除
			deletedLayout.setVisibility(View.VISIBLE);
			noImageLayout.setVisibility(View.GONE);
			imageLayout.setVisibility(View.GONE);
		} else if (StringUtils.isEmpty(entity.getImage())) {
			deletedLayout.setVisibility(View.GONE);
			noImageLayout.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.GONE);
			// Builds one string from the mention and the content. For example, at-user "a" and
			// content "hi" give "@a :hi", which getWeiBoContent then formats for noImageContent.
			String content = "@" + entity.getAtUserName() + " :"
					+ entity.getContent();

			CharSequence sp = LouCiecleUtils.getWeiBoContent(
					(Activity) mContext, content, noImageContent);
			noImageContent.setText(sp);
		} else {
			deletedLayout.setVisibility(View.GONE);
			noImageLayout.setVisibility(View.GONE);
			imageLayout.setVisibility(View.VISIBLE);
			// With an image, the mention and the content are formatted separately into their own
			// views.
			loadImage(mContext, entity.getImage(), iv);
			String atUser = "@" + entity.getAtUserName();
			CharSequence atUserText = LouCiecleUtils.getWeiBoContent(
					(Activity) mContext, atUser, imageUser);
			imageUser.setText(atUserText);
			CharSequence contentText = LouCiecleUtils.getWeiBoContent(
					(Activity) mContext, entity.getContent(), imageContent);
			imageContent.setText(contentText);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion is checked again when the row is clicked, using the same entity
				// captured at bind time.
				if ("1".equals(entity.getIsDelete())) {
					showToast("原贴已被删除", (Activity) mContext);
				} else {
					Intent intent = new Intent(mContext,
							HotPostDetailActivity.class);
					// The detail screen receives the post id under the key "weibo_id".
					intent.putExtra("weibo_id", entity.getWeiboId());
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

}
