/*
 * Renders a feed of posts as list rows, choosing one of two layouts per item: reposts get a layout
 * that quotes the original post and can show a deleted-original placeholder, and other posts get a
 * plain layout. Each row's views go into a RowHolder stored as the view's tag, and click listeners
 * open the detail, profile, group, image viewer or login screens. Tapping the like area calls
 * like, which sends a LikeRequest; once the response parses, the registered HotRefreshListener is
 * told the row position. updateSingleRow and updateSingleRowPl later patch the counts of a visible
 * row through that tag, so setHotRefreshListener must be called before any like succeeds.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.view.GroupHomeActivity;
import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;
import com.draroren.loulilouwai.ui.view.LQUserInfoActivity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.utils.LouCiecleUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotPostFeedAdapter extends BaseListAdapter<HotPostEntity> {
	/**
	 * Kept alongside the superclass copy because the listeners, like and updateSingleRowPl cast it
	 * to Activity, so this adapter must be built with an Activity.
	 */
	Context context;

	public HotPostFeedAdapter(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	public int getCount() {
		// A null item list counts as empty, so no rows are requested before data is set.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final HotPostEntity entity;
		// With an empty or null list getCount is 0, so the list does not ask for rows and the null
		// entity is not bound.
		if (items != null && items.size() > 0) {
			entity = items.get(position);
		} else {
			entity = null;
		}
		// Reposts use the forward layout; a new row view is inflated every time
		if ("repost".equals(entity.getType())) {
			// Inflated with a null parent, so the list supplies the row's layout params when the
			// row is added rather than the XML root.
			view = LayoutInflater.from(context).inflate(
					R.layout.hot_post_list_item_forward_layout, null);
			final RowHolder holder = new RowHolder();
			holder.userImg = (CircelImageView) view
					.findViewById(R.id.hot_post_list_item_forward_layout_user_img);
			holder.userName = (TextView) view
					.findViewById(R.id.hot_post_list_item_forward_layout_user_name);
			holder.villageName = (TextView) view
					.findViewById(R.id.hot_post_list_item_forward_layout_village_name);
			holder.createTime = (TextView) view
					.findViewById(R.id.hot_post_list_item_forward_layout_create_time);
			holder.content = (TextView) view
					.findViewById(R.id.hot_post_list_item_forward_layout_content);
			holder.deleteLayout = (LinearLayout) view
					.findViewById(R.id.hot_post_list_item_forward_layout_yt_delete_layout);
			holder.forwardLayout = (LinearLayout) view
					.findViewById(R.id.hot_post_list_item_forward_layout_forward_layout_zf);
			holder.forwardContent = (TextView) view
					.findViewById(R.id.hot_post_list_item_forward_layout_forward_content);
			holder.gridLayout = (LinearLayout) view
					.findViewById(R.id.hot_post_list_item_forward_layout_grid_layout);
			holder.gridView = (GridForScroll) view
					.findViewById(R.id.hot_post_list_item_forward_layout_grid);
			holder.address = (TextView) view
					.findViewById(R.id.hot_post_list_item_forward_layout_address);
			holder.addressLayout = (LinearLayout) view
					.findViewById(R.id.hot_post_list_item_forward_layout_address_layout);

			holder.groupName = (TextView) view
					.findViewById(R.id.hot_post_list_item_forward_layout_group_name);
			holder.zanLayout = (LinearLayout) view
					.findViewById(R.id.hot_post_list_item_forward_layout_zan_layout);
			holder.zanIcon = (TextView) view
					.findViewById(R.id.hot_post_list_item_forward_layout_zan_icon);
			holder.zanCount = (TextView) view
					.findViewById(R.id.hot_post_list_item_forward_layout_zan);
			holder.commentLayout = (LinearLayout) view
					.findViewById(R.id.hot_post_list_item_forward_layout_pl_layout);
			holder.commentCount = (TextView) view
					.findViewById(R.id.hot_post_list_item_forward_layout_pl);
			// updateSingleRow and updateSingleRowPl read this tag back later to reach this row's
			// views without rebinding.
			view.setTag(holder);

			displayUserImageView(context, entity.getUser().getUserPhoto(),
					holder.userImg);
			holder.userName.setText(entity.getUser().getUserName());
			holder.villageName.setText(entity.getUser().getVillageName());
			holder.createTime.setText(entity.getCreateTime());
			holder.content.setText(LouCiecleUtils.getWeiBoContent(context,
					entity.getContent(), holder.content));
			// The quoted original is shown as "@" + nickname + space + text; for example, nickname
			// ab and text hi give "@ab hi". It goes through the same formatter as the main
			// content.
			holder.forwardContent.setText(LouCiecleUtils.getWeiBoContent(
					context, "@" + entity.getRepostNickname() + " "
							+ entity.getRepostContent(), holder.forwardContent));

			// Each row gets its own image adapter fed with the thumbnail list; the grid section is
			// hidden below when that list is null or empty.
			ImageGridAdapter imageAdapter = new ImageGridAdapter(context);
			holder.gridView.setAdapter(imageAdapter);
			imageAdapter.setList(entity.getImage());

			// An isDelete of "1" marks the original as removed: the placeholder shows and the
			// quoted block is hidden, and with it that block's click target.
			if ("1".equals(entity.getIsDelete())) {
				holder.deleteLayout.setVisibility(View.VISIBLE);
				holder.forwardLayout.setVisibility(View.GONE);
			} else {
				holder.deleteLayout.setVisibility(View.GONE);
				holder.forwardLayout.setVisibility(View.VISIBLE);
			}
			if (entity.getImage() != null && entity.getImage().size() > 0) {
				holder.gridLayout.setVisibility(View.VISIBLE);
			} else {
				holder.gridLayout.setVisibility(View.GONE);
			}
			holder.forwardLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HotPostDetailActivity.class);
					// Opens the quoted original, so it sends the source id, while the whole-row
					// click below sends this post's own id. The item is looked up by position when
					// the tap happens, not taken from the captured entity.
					intent.putExtra("weibo_id", items.get(position)
							.getSourceId());
					context.startActivity(intent);
				}
			});

			holder.userImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent((Activity) context,
							LQUserInfoActivity.class);
					intent.putExtra("nickname", entity.getUser().getUserName());
					context.startActivity(intent);
				}
			});

			holder.gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Opens the full-size image list, not the thumbnails, and passes the
							// tapped cell's id as a string (2 becomes "2"). The inner position and
							// id shadow the row's. Nothing happens when there are no full-size
							// images.
							if (entity.getBigImage() != null
									&& entity.getBigImage().size() > 0) {
								Intent intent = new Intent(context,
										ImageViewPagerActivity.class);
								ImageEntity imageEntity = new ImageEntity();
								imageEntity.setImageList(entity.getBigImage());
								Bundle bundle = new Bundle();
								bundle.putSerializable("entity", imageEntity);
								intent.putExtras(bundle);
								intent.putExtra("id", "" + (int) id);
								context.startActivity(intent);
							}
						}

					});
			// The address row shows only when an address object exists and its text is non-empty.
			if (null != entity.getAddress()
					&& !StringUtils.isEmpty(entity.getAddress().getAddress())
					&& !"".equals(entity.getAddress().getAddress())) {
				holder.addressLayout.setVisibility(View.VISIBLE);
				holder.address.setText(entity.getAddress().getAddress());
			} else {
				holder.addressLayout.setVisibility(View.GONE);
			}
			holder.groupName.setText(entity.getFrom().getTitle());
			holder.zanLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty local user id sends the tap to the login screen. Otherwise the like
					// is sent with this row's position so the listener can refresh that row.
					if (StringUtils.isEmpty(getLocalUser().getUserId())) {

						Intent intent = new Intent((Activity) context,
								LoginActivity.class);
						context.startActivity(intent);
					} else {
						like(entity.getId(), position, entity.getUid());
					}
				}
			});

			// Only the exact string "1" shows the liked icon; any other value, null included,
			// shows the plain one.
			if ("1".equals(entity.getSupportSupported())) {
				holder.zanIcon.setBackgroundResource(R.drawable.is_zan);
			} else {
				holder.zanIcon.setBackgroundResource(R.drawable.zan);
			}

			holder.groupName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent((Activity) context,
							GroupHomeActivity.class);
					intent.putExtra("id", entity.getFrom().getId());
					context.startActivity(intent);
				}
			});

			// The counts are strings and are shown exactly as the entity holds them.
			holder.zanCount.setText(entity.getSupportCount());
			holder.commentCount.setText(entity.getCommentCount());

			// Tapping anywhere else on the row opens this post's own detail.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HotPostDetailActivity.class);
					intent.putExtra("weibo_id", items.get(position).getId());
					context.startActivity(intent);
				}
			});
		} else {
				// Plain posts use the same holder but leave deleteLayout, forwardLayout and
				// forwardContent null, because this layout lacks those views. The update methods
				// only touch fields that both branches fill.
				view = LayoutInflater.from(context).inflate(
						R.layout.hot_post_list_item_layout, null);
				final RowHolder holder = new RowHolder();
				holder.userImg = (CircelImageView) view
						.findViewById(R.id.hot_post_list_item_layout_user_img);
				holder.userName = (TextView) view
						.findViewById(R.id.hot_post_list_item_layout_user_name);
				holder.villageName = (TextView) view
						.findViewById(R.id.hot_post_list_item_layout_village_name);
				holder.createTime = (TextView) view
						.findViewById(R.id.hot_post_list_item_layout_create_time);
				holder.content = (TextView) view
						.findViewById(R.id.hot_post_list_item_layout_content);

				holder.gridLayout = (LinearLayout) view
						.findViewById(R.id.hot_post_list_item_layout_grid_layout);
				holder.gridView = (GridForScroll) view
						.findViewById(R.id.hot_post_list_item_layout_grid);
				holder.address = (TextView) view
						.findViewById(R.id.hot_post_list_item_layout_address);
				holder.addressLayout = (LinearLayout) view
						.findViewById(R.id.hot_post_list_item_layout_address_layout);

				holder.groupName = (TextView) view
						.findViewById(R.id.hot_post_list_item_layout_group_name);
				holder.zanLayout = (LinearLayout) view
						.findViewById(R.id.hot_post_list_item_layout_zan_layout);
				holder.zanIcon = (TextView) view
						.findViewById(R.id.hot_post_list_item_layout_zan_icon);
				holder.zanCount = (TextView) view
						.findViewById(R.id.hot_post_list_item_layout_zan);
				holder.commentLayout = (LinearLayout) view
						.findViewById(R.id.hot_post_list_item_layout_pl_layout);
				holder.commentCount = (TextView) view
						.findViewById(R.id.hot_post_list_item_layout_pl);
				view.setTag(holder);
			// From here the binding matches the repost branch, minus the quoted block and the
			// delete placeholder.
			displayUserImageView(context, entity.getUser().getUserPhoto(),
					holder.userImg);
			holder.userName.setText(entity.getUser().getUserName());
			holder.villageName.setText(entity.getUser().getVillageName());
			holder.createTime.setText(entity.getCreateTime());
			holder.content.setText(LouCiecleUtils.getWeiBoContent(context,
					entity.getContent(), holder.content));
			ImageGridAdapter imageAdapter = new ImageGridAdapter(context);
			holder.gridView.setAdapter(imageAdapter);
			imageAdapter.setList(entity.getImage());
			if (entity.getImage() != null && entity.getImage().size() > 0) {
				holder.gridLayout.setVisibility(View.VISIBLE);
			} else {
				holder.gridLayout.setVisibility(View.GONE);
			}

			holder.userImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent((Activity) context,
							LQUserInfoActivity.class);
					intent.putExtra("nickname", entity.getUser().getUserName());
					context.startActivity(intent);
				}
			});

			holder.gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							if (entity.getBigImage() != null
									&& entity.getBigImage().size() > 0) {
								Intent intent = new Intent(context,
										ImageViewPagerActivity.class);
								ImageEntity imageEntity = new ImageEntity();
								imageEntity.setImageList(entity.getBigImage());
								Bundle bundle = new Bundle();
								bundle.putSerializable("entity", imageEntity);
								intent.putExtras(bundle);
								intent.putExtra("id", "" + (int) id);
								context.startActivity(intent);
							}
						}

					});
			if (null != entity.getAddress()
					&& !StringUtils.isEmpty(entity.getAddress().getAddress())
					&& !"".equals(entity.getAddress().getAddress())) {
				holder.addressLayout.setVisibility(View.VISIBLE);
				holder.address.setText(entity.getAddress().getAddress());
			} else {
				holder.addressLayout.setVisibility(View.GONE);
			}

			holder.groupName.setText(entity.getFrom().getTitle());
			holder.zanLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
			holder.groupName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent((Activity) context,
							GroupHomeActivity.class);
					intent.putExtra("id", entity.getFrom().getId());
					context.startActivity(intent);
				}
			});
			holder.zanCount.setText(entity.getSupportCount());
			holder.commentCount.setText(entity.getCommentCount());

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HotPostDetailActivity.class);
					intent.putExtra("weibo_id", items.get(position).getId());
					context.startActivity(intent);
				}
			});
		}

		return view;
	}

	/**
	 * Caches one row's views. Fields whose views a layout lacks stay null.
	 */
	private static class RowHolder {
		private CircelImageView userImg;

		private TextView userName;
		private TextView villageName;
		private TextView createTime;
		private TextView content;

		public LinearLayout deleteLayout;

		private LinearLayout forwardLayout;

		private TextView forwardContent;

		private LinearLayout gridLayout;
		private GridForScroll gridView;

		public TextView address;
		public LinearLayout addressLayout;

		private TextView groupName;
		private LinearLayout zanLayout;
		private TextView zanIcon;
		private TextView zanCount;
		public LinearLayout commentLayout;
		private TextView commentCount;

	}

	/**
	 * Changes the like icon and count of one row in place. A row outside the visible range has no
	 * child view, so it is left alone.
	 */
	public void updateSingleRow(XListView listView, int index,
			String supportSupported, String supportCount) {
		int visiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		if (index >= visiblePosition && index <= lastVisiblePosition) {
			View view = listView
					.getChildAt(index - visiblePosition);

			// The cast holds because getView tags every row with a RowHolder. The child index is
			// the position minus the first visible one, e.g. first visible 10 and index 12 give
			// child 2.
			RowHolder holder = (RowHolder) view.getTag();
			// Both branches set the same count; only the icon differs.
			if ("1".equals(supportSupported)) {
				holder.zanIcon.setBackgroundResource(R.drawable.is_zan);
				holder.zanCount.setText(supportCount);
			} else {
				holder.zanIcon.setBackgroundResource(R.drawable.zan);
				holder.zanCount.setText(supportCount);
			}
		}
	}

	/**
	 * Same in-place like update as the XListView overload, for a plain ListView.
	 */
	public void updateSingleRow(ListView listView, int index,
			String supportSupported, String supportCount) {
		int visiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		if (index >= visiblePosition && index <= lastVisiblePosition) {
			View view = listView
					.getChildAt(index - visiblePosition);

			RowHolder holder = (RowHolder) view.getTag();
			if ("1".equals(supportSupported)) {
				holder.zanIcon.setBackgroundResource(R.drawable.is_zan);
				holder.zanCount.setText(supportCount);
			} else {
				holder.zanIcon.setBackgroundResource(R.drawable.zan);
				holder.zanCount.setText(supportCount);
			}
		}
	}

	/**
	 * Changes only the comment count of a visible row, reached through the tag getView stored.
	 */
	public void updateSingleRowPl(XListView listView, int index,
			String commentCount) {
		int visiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		if (index >= visiblePosition && index <= lastVisiblePosition) {
			View view = listView
					.getChildAt(index - visiblePosition);
			RowHolder holder = (RowHolder) view.getTag();
			holder.commentCount.setText(commentCount);

		}
		// Clear the stored comment position once the row has been updated
		SharedPreferences sp = ((Activity) context)
				.getSharedPreferences("user_info",
						Activity.MODE_PRIVATE);
		// This reset runs whether or not the row was visible, so the stored value becomes -1 in
		// both cases. commit writes it synchronously.
		sp.edit().putInt("pl_position", -1).commit();
	}

	/**
	 * Called after a like request succeeds, with the row position that was passed to like.
	 */
	public interface HotRefreshListener {

		public void refresh(int position);

	}

	/**
	 * Sends the like as form fields: the local user id, a fixed app name and table, the post
	 * author's uid, and the post id as row. The request keeps position so its success handler can
	 * report which row changed.
	 */
	public void like(String row, int position, String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", getLocalUser().getUserId());
		params.put("appname", "Jmobile");
		params.put("table", "weibo");
		params.put("uid", uid);
		params.put("row", row);
		LikeRequest likeRequest = new LikeRequest((Activity) context,
				context.getResources().getString(R.string.please_wait_a_latter), true, false);
		likeRequest.position=position;
		likeRequest.getJsonObjectRequestLQPost("https://sns.example/sns/index.php/Jmobile/Index/doSupport", params);
	}

	/**
	 * Reads the response's info string. A missing field records lastError and yields null, so
	 * onSuccess then does nothing.
	 */
	private class LikeRequest extends ApiRequest<String> {
		int position;


		public LikeRequest(Activity activity, String loadDataInfo,
				boolean cancelable, boolean autoDismiss) {
			super(activity, loadDataInfo, cancelable, autoDismiss);
		}

		@Override
		public String parJson(JSONObject json) {
			String info = null;
			try {
				info = json.getString("info");
			} catch (JSONException e) {
				lastError = new VolleyError("JSON解析错误");
				e.printStackTrace();
			}
			return info;
		}

		@Override
		public void onSuccess(String info) {
			// The refresh is reported only when info parsed and no error was recorded. It calls
			// the listener directly, so that listener must already be set.
			if (lastError == null) {
				if (null != info) {
					hotRefreshListener.refresh(position);
				}
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			// Request failures are shown as a toast of the error message on the request's
			// activity.
			HotPostFeedAdapter.this.showToast(volleyError.getMessage(), activity);
		}

	}

	/**
	 * Set through setHotRefreshListener and read only when a like succeeds.
	 */
	private HotRefreshListener hotRefreshListener;

	public void setHotRefreshListener(HotRefreshListener listener) {
		this.hotRefreshListener = listener;
	}
}
