/*
 * Lists the comments for the item whose id arrives in the hosting activity's "id" intent extra,
 * with pull-to-refresh and load-more. Refresh resets page to 1 and load-more increments it. Each
 * request carries its own clearOnLoad flag, and CommentListTask either replaces or appends to the
 * comments list that the adapter draws from.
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

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CommentEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.CommentListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CommentListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {
	
	private XListView listView;
	
	private int page = 1;
	
	/**
	 * Id of the commented item. It is read from the activity's "id" extra and sent as the
	 * request's id parameter.
	 */
	private String commentId;
	
	/**
	 * Rows shown so far. It is null before the first successful load and after a clear, which lets
	 * onError tell a first load from a later page.
	 */
	private List comments;
	private LinearLayout noDataLayout;
	private CommentListAdapter commentAdapter;
	
	public CommentListFragment() {
		
	}
	
	public CommentListFragment(Activity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.comment_list_layout, null);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("评论列表");
		setLeftBtnVisible();
		// Must be read before loadComments, because that request sends it.
		commentId = activity.getIntent().getStringExtra("id");
		initViews();
		bindListeners();
		loadComments(true, true);
	}
	
	private void initViews() {
		View v = getView();
		noDataLayout = (LinearLayout) v.findViewById(R.id.comment_list_layout_no_data);
		commentAdapter = new CommentListAdapter(activity);
		listView = (XListView) v.findViewById(R.id.comment_list_xl);
		listView.setAdapter(commentAdapter);
		// Load-more starts off and is turned on only once a full page has arrived.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadComments(false, true);
	}

	@Override
	public void onLoadMore() {
		page++;
		loadComments(false, false);
	}

	private void loadComments(boolean isRefresh, boolean clearOnLoad) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", commentId);
		map.put("page", page+"");
		map.put("user_id", loadUserEntity(activity).getUserId());
		// Passes false as the cancelable argument. clearOnLoad is set on the task so its callback
		// knows whether to replace the rows.
		CommentListTask task = new CommentListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, false);
		task.clearOnLoad = clearOnLoad;
		task.request("https://service.example/app/index.php?s=/Jmobile/CarShare/commentLists",map);
		LogUtils.debug("https://service.example/app/index.php?s=/Jmobile/CarShare/commentLists"+"/json/"+map.toString());
	}
	
	private class CommentListTask extends NetworkTask {
		/**
		 * Set by loadComments before the request: true for the first load and for refresh, false
		 * for load-more.
		 */
		boolean clearOnLoad;
		
		public CommentListTask(Activity activity, String progressMessage,
				boolean showProgress, boolean cancelable) {
			super(activity, progressMessage, showProgress, cancelable);
		}
		
		@Override
		public void onError(VolleyError volleyError) {
			stopRefresh();
			listView.setPullLoadEnable(false);
			// The no-data view applies only when nothing has been loaded yet, and pull-refresh
			// stays on so the load can be retried. A failed later page keeps the rows already shown.
			if (comments == null || comments.size() < 1) {
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(true);
			}
		}
		@Override
		public Object parseResponse(JSONObject r) {
			return parseComments(r);
		}

		@Override
		public void onResult(Object result) {
			showComments((List)result);
		}
		/**
		 * Maps each "data" element to a CommentEntity. A JSON error stops the loop and returns the
		 * comments read so far, so the result is never null.
		 */
		public List parseComments(JSONObject r) {
			List list = new ArrayList();
			try {
				JSONArray jsonArray = r.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonArrayObject = jsonArray.getJSONObject(i);
					CommentEntity comment = new CommentEntity();
					comment.setId(jsonArrayObject.getString("id"));
					comment.setUserRealName(jsonArrayObject.getString("user_real_name"));
					comment.setComment(jsonArrayObject.getString("comment"));
					comment.setCreateTime(jsonArrayObject.getString("create_time"));
					list.add(comment);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}

		/**
		 * Any result hides the no-data view. A refresh or page 1 clears the rows, and a page of
		 * fewer than ten comments ends load-more. For instance, pages of 10 and then 4 comments
		 * leave 14 rows with load-more off.
		 */
		public void showComments(List items) {
			stopRefresh();
			noDataLayout.setVisibility(View.GONE);
			if(clearOnLoad||page==1){
				commentAdapter.clear();
				comments = null;
			}
			if (items!= null) {
				if (items.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				if (comments == null) {
					comments = items;
				} else {
					comments.addAll(items);
				}
				updateAdapter();
			}
		}
	}
		private void updateAdapter() {
		    commentAdapter.setList(comments);
		}
		
		private void stopRefresh() {
			listView.stopRefresh();
	        listView.stopLoadMore();
		}
}
