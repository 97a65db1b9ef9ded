/*
 * Shows the rating summary and the paged review list for the activity named by the "activity_id"
 * intent extra. loadComments sends the current page number to the list endpoint, and
 * CommentListRequest parses the response into a summary entity holding the score, the count and
 * that page's comments. onSuccess either restarts or extends the comments field, turns load-more
 * on or off by page size, and calls showSummary to draw the title, stars, score and list.
 * Pull-to-refresh resets page to 1 and load-more increments it, so page always names the last page
 * requested.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ActivityReviewEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.ActivityReviewAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论页
 */
@SuppressLint("ValidFragment")
public class ActivityReviewListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {
	private TextView star1, star2, star3, star4, star5, scoreText;
	private LinearLayout noDataView;
	private XListView listView;
	private String activityId;
	private ActivityReviewAdapter commentAdapter;
	/**
	 * Page to request, starting at 1; a page of fewer than 10 comments is treated as the last.
	 */
	private int page = 1;
	/**
	 * Total score and count from the latest response, used by showSummary.
	 */
	private ActivityReviewEntity summary;
	/**
	 * Comments gathered across pages; null until the first successful response and reset on a
	 * refresh.
	 */
	private List<ActivityReviewEntity> comments;
	public ActivityReviewListFragment() {
		super();
	}
	/**
	 * Stores the host activity, which onActivityCreated reads for the "activity_id" extra.
	 */
	public ActivityReviewListFragment(Activity activity) {
		super();
		this.hostActivity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.activity_review_list_layout, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activityId = hostActivity.getIntent().getStringExtra("activity_id");
		setTitle("评论");
		setLeftBtnVisible();
		bindViews();
		// The first load is a refresh of page 1, so onSuccess replaces the list rather than
		// appending to it.
		loadComments(true, true);
		setClickListeners();
	}
	/**
	 * 绑定页面上元素
	 */
	private void bindViews() {
		View container = getView();
		star1 = (TextView) container.findViewById(R.id.activity_review_list_layout_xing_one);
		star2 = (TextView) container.findViewById(R.id.activity_review_list_layout_xing_two);
		star3 = (TextView) container.findViewById(R.id.activity_review_list_layout_xing_three);
		star4 = (TextView) container.findViewById(R.id.activity_review_list_layout_xing_four);
		star5 = (TextView) container.findViewById(R.id.activity_review_list_layout_xing_five);
		scoreText = (TextView) container.findViewById(R.id.activity_review_list_layout_xing_score);
		noDataView = (LinearLayout) container.findViewById(R.id.activity_review_list_layout_no_data);
		
		commentAdapter = new ActivityReviewAdapter(hostActivity);
		listView = (XListView) container.findViewById(R.id.activity_review_list_layout_xlv);
		listView.setAdapter(commentAdapter);
		// Load-more stays off until a response shows a full page.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}
	/**
	 * 绑定点击事件
	 */
	private void setClickListeners() {
		listView.setXListViewListener(this);
	}
	@Override
	public void onRefresh() {
		// Back to page 1 so that onSuccess clears the old comments before showing the new ones.
		page = 1;
		loadComments(false, true);
	}
	@Override
	public void onLoadMore() {
		// Requests the next page; onSuccess appends it because refresh is false and page is above
		// 1.
		page++;
		loadComments(false, false);
	}
	private void loadComments(boolean showLoading, boolean isRefresh) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("page", "" + page);
		map.put("activity_id", activityId);
		// The page, activity id and user id are sent with the request.
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		CommentListRequest request = new CommentListRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, showLoading);
		// Stored on the request so that onSuccess knows whether to clear the existing comments.
		request.refresh = isRefresh;
		request.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Comment/lists", map);
	}
	/**
	 * 显示评分与评论列表
	 */
	private void showSummary() {
		// The title shows the total count from the response, not the size of the loaded list.
		setTitle("评价(" + summary.getCount() + ")");
		// The score, a mean such as "4.5", is rounded to whole stars; a missing score shows none.
		// Values outside 1 to 5 leave the stars unchanged.
		switch(StringUtils.isEmpty(summary.getTotalScore()) ? 0 : (int) Math.round(Double.valueOf(summary.getTotalScore()))) {
			case 1:
				star1.setBackgroundResource(R.drawable.xing_red);
				star2.setBackgroundResource(R.drawable.xing_gray);
				star3.setBackgroundResource(R.drawable.xing_gray);
				star4.setBackgroundResource(R.drawable.xing_gray);
				star5.setBackgroundResource(R.drawable.xing_gray);
				break;
			case 2:
				star1.setBackgroundResource(R.drawable.xing_red);
				star2.setBackgroundResource(R.drawable.xing_red);
				star3.setBackgroundResource(R.drawable.xing_gray);
				star4.setBackgroundResource(R.drawable.xing_gray);
				star5.setBackgroundResource(R.drawable.xing_gray);
				break;
			case 3:
				star1.setBackgroundResource(R.drawable.xing_red);
				star2.setBackgroundResource(R.drawable.xing_red);
				star3.setBackgroundResource(R.drawable.xing_red);
				star4.setBackgroundResource(R.drawable.xing_gray);
				star5.setBackgroundResource(R.drawable.xing_gray);
				break;
			case 4:
				star1.setBackgroundResource(R.drawable.xing_red);
				star2.setBackgroundResource(R.drawable.xing_red);
				star3.setBackgroundResource(R.drawable.xing_red);
				star4.setBackgroundResource(R.drawable.xing_red);
				star5.setBackgroundResource(R.drawable.xing_gray);
				break;
			case 5:
				star1.setBackgroundResource(R.drawable.xing_red);
				star2.setBackgroundResource(R.drawable.xing_red);
				star3.setBackgroundResource(R.drawable.xing_red);
				star4.setBackgroundResource(R.drawable.xing_red);
				star5.setBackgroundResource(R.drawable.xing_red);
				break;
		}
		// Shows the raw score string without rounding, for example "4.5分".
		scoreText.setText(summary.getTotalScore() + "分");
		// The adapter receives all gathered comments, not just the latest page.
		commentAdapter.setList(comments);
	}
	private void stopRefreshAndLoad() {
		// Stops both indicators, whichever one started the request.
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	/**
	 * 评论列表请求
	 *
	 */
	private class CommentListRequest extends ApiRequest<ActivityReviewEntity> {

		boolean refresh;
		public CommentListRequest(Activity context, String msg,
				boolean cancelable, boolean useUserId) {
			super(context, msg, cancelable, useUserId);
		}

		/**
		 * 解析json
		 */
		@Override
		public ActivityReviewEntity parJson(JSONObject jsonObject) {
			ActivityReviewEntity root = new ActivityReviewEntity();
			try {
				// A missing field throws into the catch, and root is returned with only what was
				// set before it.
				JSONObject data = jsonObject.getJSONObject("data");
				root.setTotalScore(data.getString("score"));
				root.setCount(data.getString("count"));
				List<ActivityReviewEntity> comments = new ArrayList<ActivityReviewEntity>();
				// A null or empty "comment_list" leaves the root's comment list null.
				if(!data.isNull("comment_list") && !StringUtils.isEmpty(data.getString("comment_list"))) {
					JSONArray commentsData = data.getJSONArray("comment_list");
					for (int i = 0; i < commentsData.length(); i++) {
						JSONObject obj = commentsData.getJSONObject(i);
						ActivityReviewEntity item = new ActivityReviewEntity();
						item.setId(obj.getString("id"));
						item.setActivityId(obj.getString("activity_id"));
						item.setContent(obj.getString("content"));
						item.setCreateTime(obj.getString("create_time"));
						item.setScore(obj.getString("score"));
						// Each item also carries the overall score taken from data.
						item.setTotalScore(data.getString("score"));
						item.setUserRealName(obj.getString("user_real_name"));
						item.setAvatar(obj.getString("avatar"));
						
						List<String> imgList = new ArrayList<String>();
						// Each "pic" entry is an object whose "path" string is kept; with no
						// pictures, setPic is not called.
						if(!obj.isNull("pic") && !StringUtils.isEmpty(obj.getString("pic"))) {
							JSONArray images = obj.getJSONArray("pic");
							for(int j=0;j< images.length();j++) {
								JSONObject im = images.getJSONObject(j);
								imgList.add(im.getString("path"));
							}
							item.setPic(imgList);
						}
						comments.add(item);
					}
					root.setCommentList(comments);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return root;
		}

		/**
		 * 操作成功
		 */
		@Override
		public void onSuccess(ActivityReviewEntity t) {
			stopRefreshAndLoad();
			noDataView.setVisibility(View.GONE);
			// A refresh or page 1 starts over: the adapter and the gathered comments are cleared
			// before the new page is added.
			if(refresh || page == 1) {
				commentAdapter.clear();
				comments = null;
			}
			if(t != null) {
				summary = t;
				// A null list or one with 10 or more items turns load-more on; for example, 10
				// comments turn it on and 7 turn it off.
				if(t.getCommentList() == null || t.getCommentList().size() >= 10) {
					listView.setPullLoadEnable(true);
				}
				else {
					listView.setPullLoadEnable(false);
				}
				// After a reset this page's list becomes the comments field; otherwise it is
				// appended to it.
				if(comments == null) {
					comments = t.getCommentList();
				}
				else if(t.getCommentList() != null) {
					comments.addAll(t.getCommentList());
				}
				showSummary();
			}
		}

		/**
		 * 操作失败
		 */
		@Override
		public void onFailed(VolleyError error) {
			stopRefreshAndLoad();
			// On failure load-more is turned off. If nothing is shown, the no-data view appears
			// and pull-to-refresh stays on, so the load can be retried.
			listView.setPullLoadEnable(false);
			if(comments == null || comments.size() < 1) {
				noDataView.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(true);
			}
		}
	}
}
