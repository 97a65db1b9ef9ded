/*
 * Renders posts that mention the user as list rows, inflating a repost layout when the post type
 * is "repost" and a plain layout otherwise, each with a fresh HotPostViewHolder stored as the
 * row's tag. Each row's click listeners open the post detail, the image pager or the comment
 * screen, or call like(). like() posts the support parameters through a SupportRequest. After a
 * parse with no error, that request calls the registered HotRefreshListener with the row position.
 * The host can then patch a visible row in place with updateSingleRow or updateSingleRowPl, which
 * read the tagged holder. The "pl_position" entry in the "user_info" preferences is set to the
 * tapped row when the comment screen opens, and updateSingleRowPl resets it to -1.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;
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

public class AtMePostAdapter extends BaseListAdapter<HotPostEntity> {

	/**
	 * Kept for inflating rows and starting activities; it is also cast to Activity for preferences
	 * and for SupportRequest, so the adapter must be built with an Activity.
	 */
	Context context;
	/**
	 * Told which row to refresh after a like succeeds; onSuccess calls it directly, so
	 * setHotRefreshListener must run before any like request completes.
	 */
	private HotRefreshListener hotRefreshListener;

	public AtMePostAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of asking for views.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids follow the row index and change when items are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HotPostEntity entity = null;
		if (items != null && items.size() > 0) {
			entity = items.get(position);
		}
		View view;
		// Final copy of the entity for the listeners below; they keep this exact object even if
		// the list changes later.
		final HotPostEntity post = entity;
		// The constant is compared first, so a null type falls through to the plain layout.
		if ("repost".equals(entity.getType())) {
			view = LayoutInflater.from(context).inflate(R.layout.lq_at_me_list_item_forward_layout, null);
			HotPostViewHolder holder = new HotPostViewHolder();
			holder.userImg = (CircelImageView) view.findViewById(R.id.lq_at_me_list_item_forward_layout_user_img);
			holder.userName = (TextView) view.findViewById(R.id.lq_at_me_list_item_forward_layout_user_name);
			holder.villageName = (TextView) view.findViewById(R.id.lq_at_me_list_item_forward_layout_village_name);
			holder.createTime = (TextView) view.findViewById(R.id.lq_at_me_list_item_forward_layout_create_time);
			holder.content = (TextView) view.findViewById(R.id.lq_at_me_list_item_forward_layout_content);
			holder.forwardLayout = (LinearLayout) view.findViewById(R.id.lq_at_me_list_item_forward_layout_zf);
			holder.forwardContent = (TextView) view.findViewById(R.id.lq_at_me_list_item_forward_layout_forward_content);
			holder.gridLayout = (LinearLayout) view.findViewById(R.id.lq_at_me_list_item_forward_layout_grid_layout);
			holder.grid = (GridForScroll) view.findViewById(R.id.lq_at_me_list_item_forward_layout_grid);
			holder.address = (TextView) view.findViewById(R.id.lq_at_me_list_item_forward_layout_address);
			holder.addressLayout = (LinearLayout) view.findViewById(R.id.lq_at_me_list_item_forward_layout_address_layout);
			holder.groupName = (TextView) view.findViewById(R.id.lq_at_me_list_item_forward_layout_group_name);
			holder.zanLayout = (LinearLayout) view.findViewById(R.id.lq_at_me_list_item_forward_layout_zan_layout);
			holder.zanIcon = (TextView) view.findViewById(R.id.lq_at_me_list_item_forward_layout_zan_icon);
			holder.zanCount = (TextView) view.findViewById(R.id.lq_at_me_list_item_forward_layout_zan);
			holder.plLayout = (LinearLayout) view.findViewById(R.id.lq_at_me_list_item_forward_layout_pl_layout);
			holder.plCount = (TextView) view.findViewById(R.id.lq_at_me_list_item_forward_layout_pl);
			// The holder is stored as the tag so updateSingleRow and updateSingleRowPl can reach
			// this row's views without binding the row again.
			view.setTag(holder);
			loadImage(context, entity.getUser().getUserPhoto(), holder.userImg);
			holder.userName.setText(entity.getUser().getUserName());
			holder.villageName.setText(entity.getUser().getVillageName());
			holder.createTime.setText(entity.getCreateTime());
			holder.content.setText(LouCiecleUtils.getWeiBoContent(context, entity.getContent(), holder.content));
			// The quoted text is "@" plus the reposted nickname, a space, then the reposted
			// content; nickname "ann" and content "hi" give "@ann hi", which is then formatted
			// like the main content.
			holder.forwardContent.setText(LouCiecleUtils.getWeiBoContent(context, "@" + entity.getRepostNickname() + " " + entity.getRepostContent(), holder.forwardContent));
			// Each row gets its own grid adapter. The grid container is shown only when the small
			// image list is non-empty, so a null or empty list hides it.
			final ImageGridAdapter gridAdapter = new ImageGridAdapter(context);
			holder.grid.setAdapter(gridAdapter);
			gridAdapter.setList(entity.getImage());
			if (entity.getImage() != null && entity.getImage().size() > 0) {
				holder.gridLayout.setVisibility(View.VISIBLE);
			} else {
				holder.gridLayout.setVisibility(View.GONE);
			}
			// Tapping the quoted block opens the source post (getSourceId), while tapping the row
			// opens the repost itself (getId). The item is read from the list by position at click
			// time.
			holder.forwardLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, HotPostDetailActivity.class);
					intent.putExtra("weibo_id", items.get(position).getSourceId());
					context.startActivity(intent);
				}
			});
			// Opens the pager over the large image list and passes the tapped grid id as a string;
			// id 2 becomes "2". Nothing happens when there are no large images.
			holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int row, long id) {
					if (post.getBigImage() != null && post.getBigImage().size() > 0) {
						Intent intent = new Intent(context, ImageViewPagerActivity.class);
						ImageEntity i = new ImageEntity();
						i.setImageList(post.getBigImage());
						Bundle bundle = new Bundle();
						bundle.putSerializable("entity", i);
						intent.putExtras(bundle);
						intent.putExtra("id", (int) id + "");
						context.startActivity(intent);
					}
				}
			});
			// The address row is shown only when an address object exists and its text is not
			// empty; otherwise it collapses with GONE.
			if (entity.getAddress() != null && !StringUtils.isEmpty(entity.getAddress().getAddress()) && !"".equals(entity.getAddress().getAddress())) {
				holder.addressLayout.setVisibility(View.VISIBLE);
				holder.address.setText(entity.getAddress().getAddress());
			} else {
				holder.addressLayout.setVisibility(View.GONE);
			}
			holder.groupName.setText(entity.getFrom().getTitle());
			holder.zanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The row position goes along with the post id and author uid so the success
					// callback can name the row to refresh.
					like(post.getId(), position, post.getUid());
				}
			});
			// "1" marks the post as already supported and picks the filled icon; any other value,
			// null included, gets the plain icon.
			if ("1".equals(entity.getSupportSupported())) {
				holder.zanIcon.setBackgroundResource(R.drawable.is_zan);
			} else {
				holder.zanIcon.setBackgroundResource(R.drawable.zan);
			}
			holder.plLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saves the tapped row before opening the comment screen, so a later
					// updateSingleRowPl call can be aimed at this row; that method resets the
					// value to -1.
					SharedPreferences userSP = ((Activity) context).getSharedPreferences("user_info", Context.MODE_PRIVATE);
					userSP.edit().putInt("pl_position", position).commit();
					Intent intent = new Intent(context, PublishPostCommentActivity.class);
					intent.putExtra("weibo_id", post.getId());
					context.startActivity(intent);
				}
			});
			holder.zanCount.setText(entity.getSupportCount());
			holder.plCount.setText(entity.getCommentCount());
			// A tap on the row body opens the detail of this post's own id.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, HotPostDetailActivity.class);
					intent.putExtra("weibo_id", items.get(position).getId());
					context.startActivity(intent);
				}
			});
		} else {
			// The plain layout binds the same fields as the repost layout except the quoted block,
			// so forwardLayout and forwardContent stay null in these holders.
			view = LayoutInflater.from(context).inflate(R.layout.lq_at_me_list_item_layout, null);
			HotPostViewHolder holder = new HotPostViewHolder();
			holder.userImg = (CircelImageView) view.findViewById(R.id.lq_at_me_list_item_layout_user_img);
			holder.userName = (TextView) view.findViewById(R.id.lq_at_me_list_item_layout_user_name);
			holder.villageName = (TextView) view.findViewById(R.id.lq_at_me_list_item_layout_village_name);
			holder.createTime = (TextView) view.findViewById(R.id.lq_at_me_list_item_layout_create_time);
			holder.content = (TextView) view.findViewById(R.id.lq_at_me_list_item_layout_content);
			holder.gridLayout = (LinearLayout) view.findViewById(R.id.lq_at_me_list_item_layout_grid_layout);
			holder.grid = (GridForScroll) view.findViewById(R.id.lq_at_me_list_item_layout_grid);
			holder.address = (TextView) view.findViewById(R.id.lq_at_me_list_item_layout_address);
			holder.addressLayout = (LinearLayout) view.findViewById(R.id.lq_at_me_list_item_layout_address_layout);
			holder.groupName = (TextView) view.findViewById(R.id.lq_at_me_list_item_layout_group_name);
			holder.zanLayout = (LinearLayout) view.findViewById(R.id.lq_at_me_list_item_layout_zan_layout);
			holder.zanIcon = (TextView) view.findViewById(R.id.lq_at_me_list_item_layout_zan_icon);
			holder.zanCount = (TextView) view.findViewById(R.id.lq_at_me_list_item_layout_zan);
			holder.plLayout = (LinearLayout) view.findViewById(R.id.lq_at_me_list_item_layout_pl_layout);
			holder.plCount = (TextView) view.findViewById(R.id.lq_at_me_list_item_layout_pl);
			view.setTag(holder);
			loadImage(context, entity.getUser().getUserPhoto(), holder.userImg);
			holder.userName.setText(entity.getUser().getUserName());
			holder.villageName.setText(entity.getUser().getVillageName());
			holder.createTime.setText(entity.getCreateTime());
			holder.content.setText(LouCiecleUtils.getWeiBoContent(context, entity.getContent(), holder.content));
			final ImageGridAdapter gridAdapter = new ImageGridAdapter(context);
			holder.grid.setAdapter(gridAdapter);
			gridAdapter.setList(entity.getImage());
			if (entity.getImage() != null && entity.getImage().size() > 0) {
				holder.gridLayout.setVisibility(View.VISIBLE);
			} else {
				holder.gridLayout.setVisibility(View.GONE);
			}
			holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int row, long id) {
					if (post.getBigImage() != null && post.getBigImage().size() > 0) {
						Intent intent = new Intent(context, ImageViewPagerActivity.class);
						ImageEntity i = new ImageEntity();
						i.setImageList(post.getBigImage());
						Bundle bundle = new Bundle();
						bundle.putSerializable("entity", i);
						intent.putExtras(bundle);
						intent.putExtra("id", (int) id + "");
						context.startActivity(intent);
					}
				}
			});
			if (entity.getAddress() != null && !StringUtils.isEmpty(entity.getAddress().getAddress()) && !"".equals(entity.getAddress().getAddress())) {
				holder.addressLayout.setVisibility(View.VISIBLE);
				holder.address.setText(entity.getAddress().getAddress());
			} else {
				holder.addressLayout.setVisibility(View.GONE);
			}
			holder.groupName.setText(entity.getFrom().getTitle());
			holder.zanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					like(post.getId(), position, post.getUid());
				}
			});
			if ("1".equals(entity.getSupportSupported())) {
				holder.zanIcon.setBackgroundResource(R.drawable.is_zan);
			} else {
				holder.zanIcon.setBackgroundResource(R.drawable.zan);
			}
			holder.plLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences userSP = ((Activity) context).getSharedPreferences("user_info", Context.MODE_PRIVATE);
					userSP.edit().putInt("pl_position", position).commit();
					Intent intent = new Intent(context, PublishPostCommentActivity.class);
					intent.putExtra("weibo_id", post.getId());
					context.startActivity(intent);
				}
			});
			holder.zanCount.setText(entity.getSupportCount());
			holder.plCount.setText(entity.getCommentCount());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, HotPostDetailActivity.class);
					intent.putExtra("weibo_id", items.get(position).getId());
					context.startActivity(intent);
				}
			});
		}
		return view;
	}

	/**
	 * One holder per inflated row. The forward fields are filled only for repost rows, so code
	 * reading them must allow for null.
	 */
	private static class HotPostViewHolder {
		private CircelImageView userImg;
		private TextView userName;
		private TextView villageName;
		private TextView createTime;
		private TextView content;
		private LinearLayout forwardLayout;
		private TextView forwardContent;
		private LinearLayout gridLayout;
		private GridForScroll grid;
		public TextView address;
		public LinearLayout addressLayout;
		private TextView groupName;
		private LinearLayout zanLayout;
		private TextView zanIcon;
		private TextView zanCount;
		public LinearLayout plLayout;
		private TextView plCount;
	}

	/**
	 * Patches the support icon and count of one row when it is on screen. The child index is the
	 * position minus the first visible position: with first visible 10 and position 12, child 2 is
	 * updated. Rows that are off screen are skipped and show whatever their entity holds when they
	 * are next bound.
	 */
	public void updateSingleRow(XListView xListView, int position, String isZan, String like) {
		int firstVisiblePosition = xListView.getFirstVisiblePosition();
		int lastVisiblePosition = xListView.getLastVisiblePosition();
		if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
			View view = xListView.getChildAt(position - firstVisiblePosition);
			HotPostViewHolder holder = (HotPostViewHolder) view.getTag();
			// Both branches set the same count text; only the icon differs, "1" again meaning
			// supported.
			if ("1".equals(isZan)) {
				holder.zanIcon.setBackgroundResource(R.drawable.is_zan);
				holder.zanCount.setText(like);
			} else {
				holder.zanIcon.setBackgroundResource(R.drawable.zan);
				holder.zanCount.setText(like);
			}
		}
	}

	/**
	 * Patches only the comment count of a visible row, using the same child index as
	 * updateSingleRow.
	 */
	public void updateSingleRowPl(XListView xListView, int position, String pl) {
		int firstVisiblePosition = xListView.getFirstVisiblePosition();
		int lastVisiblePosition = xListView.getLastVisiblePosition();
		if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
			View view = xListView.getChildAt(position - firstVisiblePosition);
			HotPostViewHolder holder = (HotPostViewHolder) view.getTag();
			holder.plCount.setText(pl);
		}
		// The stored row is cleared to -1 even when the row was off screen, so a stale position is
		// not reused.
		SharedPreferences userSP = ((Activity) context).getSharedPreferences("user_info", Context.MODE_PRIVATE);
		userSP.edit().putInt("pl_position", -1).commit();
	}

	/**
	 * Builds the support parameters: the local user's id, the post author's uid and the post id as
	 * row, along with fixed app and table names. The request is created with the wait message
	 * shown and not cancelable, and carries the position so onSuccess knows which row to refresh.
	 */
	public void like(String weiboId, int position, String weiboUid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", getLocalUser().getUserId());
		params.put("appname", "Jmobile");
		params.put("table", "weibo");
		params.put("uid", weiboUid);
		params.put("row", weiboId);
		SupportRequest request = new SupportRequest((Activity) context, context.getResources().getString(R.string.please_wait_a_latter), true, false);
		request.position = position;
		request.getJsonObjectRequestLQPost("https://community.example/sns/index.php/Jmobile/Index/doSupport", params);
	}

	/**
	 * One instance per like call; position is set right after construction and read back in
	 * onSuccess.
	 */
	private class SupportRequest extends ApiRequest<String> {
		int position;

		public SupportRequest(Activity activity, String dialogMessage, boolean isShowLoadingDialog, boolean isCancelable) {
			super(activity, dialogMessage, isShowLoadingDialog, isCancelable);
		}

		/**
		 * Returns the "info" string. If the key is missing or not readable, it records a parse
		 * error in lastError and returns null.
		 */
		@Override
		public String parJson(JSONObject jsonObj) {
			String info = null;
			try {
				info = jsonObj.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(String info) {
			// The listener is only told to refresh when parsing set no error and returned a value,
			// so a reply without "info" changes nothing on screen.
			if (lastError == null && info != null) {
				hotRefreshListener.refresh(position);
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			// A failed request shows the error message as a toast; the listener is not called.
			AtMePostAdapter.this.showToast(e.getMessage(), activity);
		}
	}

	/**
	 * Implemented by the host; given the row position whose like just succeeded.
	 */
	public interface HotRefreshListener {
		public void refresh(int position);
	}

	public void setHotRefreshListener(HotRefreshListener hotRefreshListener) {
		this.hotRefreshListener = hotRefreshListener;
	}

}
