/*
 * Builds the hot-post list rows and connects them to the like and comment flows. getView picks the
 * forward or plain layout per item, binds the author, text, images, address, group and counts, and
 * sets click handlers that open the group home, post detail, image viewer, login or comment
 * screens. A like click calls like(), which sends a LikeRequest carrying the row position; a
 * parsed "info" reply calls refreshListener.refresh(position), and the host can then patch just
 * that row with updateSingleRow. A comment click stores the row position under "pl_position" in
 * the "user_info" preferences, and updateSingleRowPl later writes the new count and resets that
 * value to -1.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.view.GroupHomeActivity;
import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.view.PublishPostCommentActivity;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.utils.LouCiecleUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热帖
 * 
 * @Package com.draroren.loulilouwai.ui.widget.adapter
 */
public class HotPostAdapter extends BaseListAdapter<HotPostEntity> {

	/**
	 * Receives the row position after a like succeeds; LikeRequest.onSuccess calls it without a
	 * null check, so setHotRefreshListener needs to run before any like completes.
	 */
	private HotPostRefreshListener refreshListener;

	public HotPostAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks getView for a row in that case.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed before
		// a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each call inflates a fresh row and ignores the convertView passed in, so every holder
		// and listener belongs only to the position bound here.
		final HotPostEntity entity = items != null && items.size() > 0 ? items
				.get(position) : null;

		// Only type "repost" uses the forward layout; any other value, including null, uses the
		// plain layout. Both branches tag the row with a RowHolder, which updateSingleRow and
		// updateSingleRowPl cast back.
		if ("repost".equals(entity.getType())) {// 转发
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lq_user_info_dynamic_list_item_forward_layout,
					null);
			// In this layout every RowHolder field is filled, including the repost-only delete and
			// forward views.
			RowHolder holder = new RowHolder();
			holder.ytDeleteLayout = (LinearLayout) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_yt_delete_layout);
			holder.plLayout = (LinearLayout) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_pl_layout);
			holder.address = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_address);
			holder.addressLayout = (LinearLayout) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_address_layout);
			holder.userImage = (CircelImageView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_user_img);
			holder.userName = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_user_name);
			holder.villageName = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_village_name);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_create_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_content);
			holder.forwardLayout = (LinearLayout) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_zf);
			holder.forwardContent = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_forward_content);
			holder.gridLayout = (LinearLayout) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_grid_layout);
			holder.grid = (GridForScroll) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_grid);// 图片
			holder.groupName = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_group_name);
			holder.zanLayout = (LinearLayout) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_zan_layout);
			holder.zanIcon = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_zan_icon);
			holder.zanCount = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_zan);
			holder.plCount = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_forward_layout_pl);

			convertView.setTag(holder);

			// 设置数据
			// 头像
			displayUserImageView(context, entity.getUser().getUserPhoto(),
					holder.userImage);
			// 发帖人
			holder.userName.setText(entity.getUser().getUserName());
			// 发帖人所在楼盘
			holder.villageName.setText(entity.getUser().getVillageName());
			// 发帖时间
			holder.createTime.setText(entity.getCreateTime());
			// 帖子内容
			holder.content.setText(LouCiecleUtils.getWeiBoContent(
					context, entity.getContent(), holder.content));
			// 被转贴的内容
			holder.forwardContent.setText(LouCiecleUtils.getWeiBoContent(
					context,
					"@" + entity.getRepostNickname() + " "
							+ entity.getRepostContent(), holder.forwardContent));

			// 图片
			ImageGridAdapter adapter = new ImageGridAdapter(context);
			holder.grid.setAdapter(adapter);
			adapter.setList(entity.getImage());

			// isDelete "1" marks the reposted source as deleted: the notice is shown and the
			// forward block is hidden, so its click handler cannot be reached.
			if ("1".equals(entity.getIsDelete())) {
				// 显示被转贴已被删除
				holder.ytDeleteLayout.setVisibility(View.VISIBLE);
				holder.forwardLayout.setVisibility(View.GONE);
			} else {
				holder.ytDeleteLayout.setVisibility(View.GONE);
				holder.forwardLayout.setVisibility(View.VISIBLE);
			}

			// GridView
			if (entity.getImage() != null && entity.getImage().size() > 0) {
				holder.gridLayout.setVisibility(View.VISIBLE);
			} else {
				holder.gridLayout.setVisibility(View.GONE);
			}

			// 点击小组名，进入小组主页
			holder.groupName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_sub_list = new Intent((Activity) context,
							GroupHomeActivity.class);
					// The group id comes from the post's "from" object, the same object whose
					// title is shown in groupName.
					intent_sub_list.putExtra("id", entity.getFrom().getId());
					context.startActivity(intent_sub_list);
				}
			});

			// 点击查看原贴
			holder.forwardLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent_forward = new Intent(context,
							HotPostDetailActivity.class);
					// This opens the source post by sourceId, while a click on the whole row opens
					// the repost itself by getId; both read items at click time, not the captured
					// entity.
					intent_forward.putExtra("weibo_id", items.get(position)
							.getSourceId());
					context.startActivity(intent_forward);
				}
			});

			// 点击GridView的item，放大图片，查看图片
			holder.grid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {

							// With no large images the tap does nothing; otherwise the viewer gets
							// the full large-image list wrapped in an ImageEntity, plus the tapped
							// item id as text (id 2 is sent as "2").
							if (entity.getBigImage() != null
									&& entity.getBigImage().size() > 0) {
								ImageEntity imageEntity;
								Intent intent = new Intent(context,
										ImageViewPagerActivity.class);
								imageEntity = new ImageEntity();

								imageEntity.setImageList(entity.getBigImage());

								Bundle bundle = new Bundle();
								bundle.putSerializable("entity", imageEntity);
								intent.putExtras(bundle);
								intent.putExtra("id", "" + (int) id);
								context.startActivity(intent);

							}
						}
					});
			// The address row is shown only when the address object exists and its text is
			// non-empty; otherwise the whole container is hidden.
			if (entity.getAddress() != null
					&& !StringUtils.isEmpty(entity.getAddress().getAddress())
					&& !"".equals(entity.getAddress().getAddress())) {
				holder.addressLayout.setVisibility(View.VISIBLE);
				holder.address.setText(entity.getAddress().getAddress());
			} else {
				holder.addressLayout.setVisibility(View.GONE);
			}

			holder.groupName.setText(entity.getFrom().getTitle());

			// 点赞，未登录时先登录
			holder.zanLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty user id means nobody is logged in, so the login screen opens
					// instead of sending a like.
					if (StringUtils.isEmpty(getLocalUser().getUserId())) {
						Intent intent = new Intent((Activity) context,
								LoginActivity.class);
						context.startActivity(intent);
					} else {
						// like() receives the post id as the liked row, this position for the
						// later refresh, and the post author's uid.
						like(entity.getId(), position, entity.getUid());
					}
				}
			});

			// supportSupported "1" means the current user already liked the post, so the filled
			// icon is used; updateSingleRow applies the same two icons.
			if ("1".equals(entity.getSupportSupported())) {
				holder.zanIcon.setBackgroundResource(R.drawable.is_zan);
			} else {
				holder.zanIcon.setBackgroundResource(R.drawable.zan);
			}

			// 评论，记下位置以便回来后更新评论数
			holder.plLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// For a logged-in user, commit() writes pl_position synchronously before the
					// comment screen starts, so the value is already stored when control comes
					// back and updateSingleRowPl is called.
					if (StringUtils.isEmpty(getLocalUser().getUserId())) {
						Intent intent = new Intent((Activity) context,
								LoginActivity.class);
						context.startActivity(intent);
					} else {
						((Activity) context).getSharedPreferences("user_info", Context.MODE_PRIVATE)
								.edit().putInt("pl_position", position)
								.commit();
						Intent intent = new Intent(context,
								PublishPostCommentActivity.class);
						intent.putExtra("weibo_id", entity.getId());
						context.startActivity(intent);
					}
				}
			});

			// Both counts are strings from the entity, set as they are with no formatting.
			holder.zanCount.setText(entity.getSupportCount());
			holder.plCount.setText(entity.getCommentCount());

			// A tap anywhere else on the row opens the post detail for this post's own id.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_hot_post = new Intent(context,
							HotPostDetailActivity.class);
					intent_hot_post.putExtra("weibo_id", items.get(position)
							.getId());
					context.startActivity(intent_hot_post);
				}
			});
		} else {
			// The plain layout has no delete-notice or forward views, so ytDeleteLayout and
			// forwardLayout stay null in this holder; updateSingleRow and updateSingleRowPl touch
			// only views that both layouts fill.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lq_user_info_dynamic_list_item_layout, null);
			RowHolder holder = new RowHolder();
			holder.plLayout = (LinearLayout) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_pl_layout);
			holder.address = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_address);
			holder.addressLayout = (LinearLayout) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_address_layout);
			holder.userImage = (CircelImageView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_user_img);
			holder.userName = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_user_name);
			holder.villageName = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_village_name);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_create_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_content);
			holder.gridLayout = (LinearLayout) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_grid_layout);
			holder.grid = (GridForScroll) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_grid);// 图片
			holder.groupName = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_group_name);
			holder.zanLayout = (LinearLayout) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_zan_layout);
			holder.zanIcon = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_zan_icon);
			holder.zanCount = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_zan);
			holder.plCount = (TextView) convertView
					.findViewById(R.id.lq_user_info_dynamic_list_item_layout_pl);

			convertView.setTag(holder);

			// 设置数据
			// 头像
			displayUserImageView(context, entity.getUser().getUserPhoto(),
					holder.userImage);
			// 发帖人
			holder.userName.setText(entity.getUser().getUserName());
			// 发帖人所在楼盘
			holder.villageName.setText(entity.getUser().getVillageName());
			// 发帖时间
			holder.createTime.setText(entity.getCreateTime());
			// 帖子内容
			holder.content.setText(LouCiecleUtils.getWeiBoContent(
					context, entity.getContent(), holder.content));
			// 图片
			ImageGridAdapter adapter = new ImageGridAdapter(context);
			// The binding below mirrors the forward branch, except for the repost text and the
			// deleted-source handling.
			holder.grid.setAdapter(adapter);
			adapter.setList(entity.getImage());

			// GridView
			if (entity.getImage() != null && entity.getImage().size() > 0) {
				holder.gridLayout.setVisibility(View.VISIBLE);
			} else {
				holder.gridLayout.setVisibility(View.GONE);
			}

			// 点击小组名，进入小组主页
			holder.groupName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_sub_list = new Intent((Activity) context,
							GroupHomeActivity.class);
					intent_sub_list.putExtra("id", entity.getFrom().getId());
					context.startActivity(intent_sub_list);
				}
			});

			// 点击GridView的item，放大图片，查看图片
			holder.grid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {

							if (entity.getBigImage() != null
									&& entity.getBigImage().size() > 0) {
								ImageEntity imageEntity;
								Intent intent = new Intent(context,
										ImageViewPagerActivity.class);
								imageEntity = new ImageEntity();

								imageEntity.setImageList(entity.getBigImage());

								Bundle bundle = new Bundle();
								bundle.putSerializable("entity", imageEntity);
								intent.putExtras(bundle);
								// The viewer gets the tapped item id as text, the same as in the
								// forward branch.
								intent.putExtra("id", "" + (int) id);
								context.startActivity(intent);

							}
						}
					});
			if (entity.getAddress() != null
					&& !StringUtils.isEmpty(entity.getAddress().getAddress())
					&& !"".equals(entity.getAddress().getAddress())) {
				holder.addressLayout.setVisibility(View.VISIBLE);
				holder.address.setText(entity.getAddress().getAddress());
			} else {
				holder.addressLayout.setVisibility(View.GONE);
			}

			holder.groupName.setText(entity.getFrom().getTitle());

			// 点赞，未登录时先登录
			holder.zanLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logged-out users are sent to login here as well, instead of liking.
					if (StringUtils.isEmpty(getLocalUser().getUserId())) {
						Intent intent = new Intent((Activity) context,
								LoginActivity.class);
						context.startActivity(intent);
					} else {
						like(entity.getId(), position, entity.getUid());
					}
				}
			});

			if ("1".equals(entity.getSupportSupported())) {
				holder.zanIcon.setBackgroundResource(R.drawable.is_zan);
			} else {
				holder.zanIcon.setBackgroundResource(R.drawable.zan);
			}

			// 评论，记下位置以便回来后更新评论数
			holder.plLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Logged-in users have the position saved before the comment screen opens, the
					// same as in the forward branch.
					if (StringUtils.isEmpty(getLocalUser().getUserId())) {
						Intent intent = new Intent((Activity) context,
								LoginActivity.class);
						context.startActivity(intent);
					} else {
						((Activity) context).getSharedPreferences("user_info", Context.MODE_PRIVATE)
								.edit().putInt("pl_position", position)
								.commit();
						Intent intent = new Intent(context,
								PublishPostCommentActivity.class);
						intent.putExtra("weibo_id", entity.getId());
						context.startActivity(intent);
					}
				}
			});

			holder.zanCount.setText(entity.getSupportCount());
			holder.plCount.setText(entity.getCommentCount());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_hot_post = new Intent(context,
							HotPostDetailActivity.class);
					intent_hot_post.putExtra("weibo_id", items.get(position)
							.getId());
					context.startActivity(intent_hot_post);
				}
			});
		}

		return convertView;
	}

	/**
	 * 热帖单点赞更新
	 * 
	 * @param xListView
	 * @param position
	 * @param action
	 *            1：已点赞；其他：未点赞
	 * @param atvCount
	 *            点赞数
	 */
	public void updateSingleRow(XListView xListView, int position,
			String action, String atvCount) {
		// Only on-screen rows exist as child views, indexed from the first visible position: with
		// first visible 5 and position 7, the holder comes from getChildAt(2). Off-screen rows are
		// skipped, and they show whatever their entity holds when getView binds them again.
		int firstVisiblePosition = xListView.getFirstVisiblePosition();
		int lastVisiblePosition = xListView.getLastVisiblePosition();
		if (position >= firstVisiblePosition
				&& position <= lastVisiblePosition) {
			RowHolder holder = (RowHolder) xListView
					.getChildAt(position - firstVisiblePosition).getTag();
			// action "1" shows the liked icon; both branches write atvCount unchanged.
			if ("1".equals(action)) {
				holder.zanIcon.setBackgroundResource(R.drawable.is_zan);
				holder.zanCount.setText(atvCount);
			} else {
				holder.zanIcon.setBackgroundResource(R.drawable.zan);
				holder.zanCount.setText(atvCount);
			}
		}
	}

	/**
	 * 热帖单点评论更新
	 * 
	 * @param xListView
	 * @param position
	 * @param atvCount
	 *            评论数
	 */
	public void updateSingleRowPl(XListView xListView, int position,
			String atvCount) {
		// Updates only the comment count of a visible row. It then always resets pl_position to
		// -1, whether or not the row was on screen, so a stale position is not reused.
		int firstVisiblePosition = xListView.getFirstVisiblePosition();
		int lastVisiblePosition = xListView.getLastVisiblePosition();

		if (position >= firstVisiblePosition
				&& position <= lastVisiblePosition) {
			RowHolder holder = (RowHolder) xListView
					.getChildAt(position - firstVisiblePosition).getTag();
			holder.plCount.setText(atvCount);
		}

		((Activity) context).getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putInt("pl_position", -1).commit();
	}

	/**
	 * Sends the like as a form post: the current user's id as user_uid, a fixed app name, table
	 * "weibo", the author's uid, and the post id as row.
	 */
	public void like(final String row, final int position, String uid) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_uid", getLocalUser().getUserId());
		paramsMap.put("appname", "Jmobile");
		paramsMap.put("table", "weibo");
		paramsMap.put("uid", uid);
		paramsMap.put("row", row);

		LikeRequest request = new LikeRequest(
				(Activity) context,
				context.getResources().getString(R.string.please_wait_a_latter),
				true, false);
		// The position travels with the request so onSuccess can tell the listener which row to
		// refresh.
		request.position = position;
		request.getJsonObjectRequestLQPost(
				"https://social.example/sns/index.php/Jmobile/Index/doSupport",
				paramsMap);
	}

	/**
	 * Holds one row's views so updateSingleRow and updateSingleRowPl can reach them through the
	 * row tag; the repost-only fields are null for plain rows.
	 */
	private static class RowHolder {
		public LinearLayout ytDeleteLayout;
		public LinearLayout plLayout;
		public TextView address;
		public LinearLayout addressLayout;
		private CircelImageView userImage;
		private TextView userName;
		private TextView villageName;
		private TextView createTime;
		private TextView content;
		private LinearLayout forwardLayout;
		private TextView forwardContent;
		private LinearLayout gridLayout;
		private GridForScroll grid;
		private TextView groupName;
		private LinearLayout zanLayout;
		private TextView zanIcon;
		private TextView zanCount;
		private TextView plCount;

	}

	/**
	 * Parses the like reply down to its "info" string and reports success to refreshListener with
	 * the stored position.
	 */
	private class LikeRequest extends ApiRequest<String> {

		int position;

		public LikeRequest(Activity activity, String loadMessage,
				boolean showLoadingDialog, boolean showFinishDialog) {
			super(activity, loadMessage, showLoadingDialog, showFinishDialog);
		}

		@Override
		public String parJson(JSONObject jsonObject) {
			// A reply such as {"info":"ok"} yields "ok"; a reply without "info" throws
			// JSONException, sets lastError and returns null.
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
			// Refresh fires only when parsing set no error and an info value was found, so a
			// malformed reply updates no row.
			if (lastError == null) {
				if (result != null) {
					refreshListener.refresh(position);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Network or server failures show the error message as a toast on the request's
			// activity; no row is changed.
			HotPostAdapter.this.showToast(error.getMessage(), activity);
		}
	}

	/**
	 * Implemented by the host screen; it is called with the row position once a like has been
	 * accepted.
	 */
	public interface HotPostRefreshListener {
		void refresh(int position);
	}

	public void setHotRefreshListener(HotPostRefreshListener hotRefreshListener) {
		this.refreshListener = hotRefreshListener;
	}
}
