/*
 * Renders the comments on a post and wires each row's clicks to a profile page, an image pager,
 * like, reply and an action popup. Each row shows the author, time, text with an optional reply
 * target, an image grid and a like count. Likes and deletions go out as POST requests through two
 * inner ApiRequest subclasses. Their success handlers report back only through the RefreshListener
 * given to setRefreshPostPlListener. The popup needs the container and text view given to setPop,
 * and the context is cast to Activity throughout, so it must be one.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.core.entity.PostPlEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;
import com.draroren.loulilouwai.ui.view.LQUserInfoActivity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.view.PublishPostCommentActivity;
import com.draroren.loulilouwai.ui.view.WebViewActivity;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.utils.LouCiecleUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPlAdapter extends BaseListAdapter<PostPlEntity> {

	private Context context;
	/**
	 * Replaced by a new window on each popuPlWindow call; the popup's click listeners dismiss
	 * whichever window is current when they run.
	 */
	private PopupWindow popupWindow;
	/**
	 * Parent for showAtLocation; set by setPop and needed before any popup is shown.
	 */
	private RelativeLayout popContainer;
	/**
	 * Shown while the popup is open and hidden again by its dismiss listener.
	 */
	private TextView popTextView;
	/**
	 * The success handlers call this directly, so it must be set before a like or delete request
	 * succeeds.
	 */
	private RefreshListener refreshListener;

	public PostPlAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setPop(RelativeLayout popContainer, TextView popTextView) {
		this.popContainer = popContainer;
		this.popTextView = popTextView;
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
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// getCount reports the list size, so Android only asks for positions the list holds.
		final PostPlEntity item = items != null && items.size() > 0 ? items
				.get(position) : null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.post_pl_list_item_layout, null);
		}
		// A fresh holder is stored as the tag on every bind, which lets updateSingleRow read it
		// back from any visible row.
		final ViewHolder holder = new ViewHolder();
		holder.userImg = (CircelImageView) view
				.findViewById(R.id.post_pl_list_item_layout_user_img);
		holder.userName = (TextView) view
				.findViewById(R.id.post_pl_list_item_layout_user_name);
		holder.createTime = (TextView) view
				.findViewById(R.id.post_pl_list_item_layout_create_time);
		holder.content = (TextView) view
				.findViewById(R.id.post_pl_list_item_layout_content);
		holder.gridLayout = (LinearLayout) view
				.findViewById(R.id.post_pl_list_item_layout_grid_layout);
		holder.gridView = (GridForScroll) view
				.findViewById(R.id.post_pl_list_item_layout_grid);
		holder.zanLayout = (LinearLayout) view
				.findViewById(R.id.post_pl_list_item_layout_zan_layout);
		holder.zanIcon = (TextView) view
				.findViewById(R.id.post_pl_list_item_layout_zan_icon);
		holder.zanCount = (TextView) view
				.findViewById(R.id.post_pl_list_item_layout_zan);
		holder.commentView = (TextView) view
				.findViewById(R.id.post_pl_list_item_layout_comment);
		view.setTag(holder);
		loadImage(context, item.getUser().getUserPhoto(), holder.userImg);
		holder.userName.setText(item.getUser().getUserName());
		holder.createTime.setText(item.getCreateTime());
		// With a named reply target, the text becomes a reply marker, then the target name, then "
		// :" and the content. Either form is passed through LouCiecleUtils.getWeiBoContent before
		// display.
		if (item.getToUser() != null
				&& !StringUtils.isEmpty(item.getToUser().getUserName())) {
			String newContent = "回复@"
					+ item.getToUser().getUserName()
					+ " :" + item.getContent();
			holder.content.setText(LouCiecleUtils.getWeiBoContent(context,
					newContent, holder.content));
		} else {
			holder.content.setText(LouCiecleUtils.getWeiBoContent(context,
					item.getContent(), holder.content));
		}
		// Each bind makes a new ImageGridAdapter for this row's grid. The grid area is hidden when
		// the image list is null or empty.
		ImageGridAdapter gridAdapter = new ImageGridAdapter(context);
		holder.gridView.setAdapter(gridAdapter);
		gridAdapter.setList(item.getImage());
		if (item.getImage() != null && item.getImage().size() > 0) {
			holder.gridLayout.setVisibility(View.VISIBLE);
		} else {
			holder.gridLayout.setVisibility(View.GONE);
		}

		holder.userImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent((Activity) context,
						LQUserInfoActivity.class);
				intent.putExtra("nickname", item.getUser().getUserName());
				context.startActivity(intent);
			}
		});
		// Opens the pager only when the comment has big images. The tapped cell's id is sent as a
		// string; ImageGridAdapter uses positions as ids, so the third image sends "2".
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (item.getBigImage() != null && item.getBigImage().size() > 0) {
					Intent intent = new Intent(context,
							ImageViewPagerActivity.class);
					ImageEntity entity = new ImageEntity();
					entity.setImageList(item.getImage());
					Bundle bundle = new Bundle();
					bundle.putSerializable("entity", entity);
					intent.putExtras(bundle);
					intent.putExtra("id", (int) id + "");
					context.startActivity(intent);
				}
			}
		});
		// An empty local user id sends the user to login; otherwise like is called with this row's
		// position.
		holder.zanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(getLocalUser().getUserId())) {
					Intent intent = new Intent((Activity) context,
							LoginActivity.class);
					context.startActivity(intent);
				} else {
					like(item.getId(), position, item.getUid());
				}
			}
		});
		// Only the exact string "1" shows the liked icon; any other value, null included, shows
		// the plain one.
		if ("1".equals(item.getSupportSupported())) {
			holder.zanIcon.setBackgroundResource(R.drawable.is_zan);
		} else {
			holder.zanIcon.setBackgroundResource(R.drawable.zan);
		}
		holder.zanCount.setText(item.getSupportCount());
		// A tap on the row itself opens the action popup with this comment's id, delete flag,
		// position, post id and author name.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popuPlWindow(item.getId(), item.getCanDelete(), position,
						item.getWeiboId(), item.getUser().getUserName());
			}
		});
		// Signed-out users go to login. Otherwise the composer opens as a reply (type "2") to this
		// comment, with its post id, comment id and author name.
		holder.commentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(getLocalUser().getUserId())) {
					Intent intent = new Intent((Activity) context,
							LoginActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent((Activity) context,
							PublishPostCommentActivity.class);
					intent.putExtra("weibo_id", item.getWeiboId());
					intent.putExtra("type", "2");
					intent.putExtra("comment_id", item.getId());
					intent.putExtra("comment_name", item.getUser()
							.getUserName());
					context.startActivity(intent);
				}
			}
		});
		return view;
	}

	/**
	 * Builds and shows a full-screen popup at the bottom of popContainer, with one action that
	 * reports or deletes, plus reply and cancel. canDelete equal to exactly "true" turns that
	 * action into delete. It also picks the confirmation message and what the non-cancelable
	 * dialog's positive button does: call deleteComment, or open the report page in a web view.
	 */
	public void popuPlWindow(final String commentId, final String canDelete,
			final int position, final String weiboId, final String userName) {
		// Stays visible for as long as the popup is up, because the dismiss listener set at the
		// end hides it.
		popTextView.setVisibility(View.VISIBLE);
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View popView = inflater.inflate(
				R.layout.hot_post_detail_pop_pl_layout, null);
		LinearLayout layout = (LinearLayout) popView
				.findViewById(R.id.hot_post_detail_pop_pl_layout_l);
		TextView report = (TextView) popView
				.findViewById(R.id.hot_post_detail_pop_pl_layout_report);
		TextView reply = (TextView) popView
				.findViewById(R.id.hot_post_detail_pop_pl_layout_reply);
		TextView cancel = (TextView) popView
				.findViewById(R.id.hot_post_detail_pop_pl_layout_cancel);
		if ("true".equals(canDelete)) {
			report.setText("删除");
		} else {
			report.setText("举报评论");
		}
		report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
				builder.setCancelable(false);
				builder.setTitle("确认");
				if ("true".equals(canDelete)) {
					builder.setMessage("确认删除该评论");
				} else {
					builder.setMessage("确认举报该评论");
				}
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if ("true".equals(canDelete)) {
									deleteComment(commentId, position);
								} else {
									Intent intent = new Intent(
											(Activity) context,
											WebViewActivity.class);
									intent.putExtra("title", "举报评论");
									// The report page gets the current user id, a fixed
									// report-type label and the comment id as path segments.
									intent.putExtra(
											"url",
											"https://api.example/lllwsns/index.php/Jmobile/Report/add_one_report/"
													+ "user_uid/"
													+ getLocalUser().getUserId()
													+ "/type/"
													+ "举报评论"
													+ "/row/" + commentId);
									context.startActivity(intent);
								}
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
		reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Same login check and composer extras as the row's comment button, but uses the
				// values passed to this method.
				if (StringUtils.isEmpty(getLocalUser().getUserId())) {
					Intent intent = new Intent((Activity) context,
							LoginActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent((Activity) context,
							PublishPostCommentActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra("weibo_id", weiboId);
					intent.putExtra("comment_id", commentId);
					intent.putExtra("comment_name", userName);
					context.startActivity(intent);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Tapping the popup's outer layout also dismisses it.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The window fills the screen and is focusable. It gets a background drawable so that
		// touches outside it can dismiss it.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(popContainer, Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				popTextView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Repaints only the like icon and count of a row that is on screen, without rebinding the
	 * list. The child index is position minus the first visible position: with first visible 5,
	 * position 7 maps to child 2. Rows off screen are skipped, and getView draws them from the
	 * data when they scroll in.
	 */
	public void updateSingleRow(XListView listView, int position,
			String supportSupported, String supportCount) {
		int visiblePosition = listView.getFirstVisiblePosition();
		int lastPosition = listView.getLastVisiblePosition();
		if (position >= visiblePosition && position <= lastPosition) {
			View view = listView.getChildAt(position - visiblePosition);
			ViewHolder holder = (ViewHolder) view.getTag();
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
	 * Posts a like for comment row in the weibo_comment table, sending the signed-in user id and
	 * the comment author's uid. The row position travels on the request so that onSuccess can pass
	 * it to refresh.
	 */
	public void like(String row, int position, String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", getLocalUser().getUserId());
		params.put("appname", "Jmobile");
		params.put("table", "weibo_comment");
		params.put("uid", uid);
		params.put("row", row);
		LikeRequest request = new LikeRequest(
				(Activity) context,
				context.getResources().getString(
						R.string.please_wait_a_latter), true, false);
		request.position = position;
		request.getJsonObjectRequestLQPost(
				"https://api.example/lllwsns/index.php/Jmobile/Index/doSupport", params);
	}

	/**
	 * Posts a delete of one comment for the signed-in user; a successful reply leads to a toast
	 * and refreshPl.
	 */
	private void deleteComment(String commentId, int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", getLocalUser().getUserId());
		params.put("comment_id", commentId);
		DeleteCommentRequest request = new DeleteCommentRequest(
				(Activity) context,
				((Activity) context).getResources().getString(
						R.string.please_wait_a_latter), true, true);
		request.position = position;
		request.getJsonObjectRequestLQPost(
				"https://api.example/lllwsns/index.php/Jmobile/index/do_del_comment", params);
	}

	/**
	 * Row views found in getView and stored as the row's tag.
	 */
	private static class ViewHolder {
		private CircelImageView userImg;
		private TextView userName;
		private TextView createTime;
		public TextView commentView;
		private TextView content;
		private LinearLayout zanLayout;
		private TextView zanIcon;
		private TextView zanCount;
		private LinearLayout gridLayout;
		private GridForScroll gridView;
	}

	private class LikeRequest extends ApiRequest<String> {

		int position;

		public LikeRequest(Activity activity, String loadingMsg, boolean cancel,
				boolean showToast) {
			super(activity, loadingMsg, cancel, showToast);
		}

		/**
		 * A response without "info" yields null and sets lastError, which onSuccess treats as
		 * failure.
		 */
		@Override
		public String parJson(JSONObject response) {
			String info = null;
			try {
				info = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}

		/**
		 * refresh(position) runs only for a parsed result with no recorded error; otherwise this
		 * handler does nothing.
		 */
		@Override
		public void onSuccess(String result) {
			if (lastError == null && result != null) {
				refreshListener.refresh(position);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			PostPlAdapter.this.showToast(error.getMessage(), activity);
		}
	}

	/**
	 * Parses the response the same way LikeRequest does. On success it shows a confirmation toast
	 * and calls refreshPl rather than a per-row refresh.
	 */
	private class DeleteCommentRequest extends ApiRequest<String> {

		int position;

		public DeleteCommentRequest(Activity activity, String loadingMsg,
				boolean cancel, boolean showToast) {
			super(activity, loadingMsg, cancel, showToast);
		}

		@Override
		public String parJson(JSONObject response) {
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
		public void onSuccess(String result) {
			if (lastError == null && result != null) {
				PostPlAdapter.this.showToast("删除成功", activity);
				refreshListener.refreshPl();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			PostPlAdapter.this.showToast(error.getMessage(), activity);
		}
	}

	public void setRefreshPostPlListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * refresh gets the position of a comment whose like succeeded; refreshPl is called after a
	 * successful delete.
	 */
	public interface RefreshListener {
		public void refresh(int position);

		public void refreshPl();
	}
}
