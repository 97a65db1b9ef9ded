/*
 * Shows a pull-to-refresh list of the logged-in user's announcements, fetched page by page and
 * opened in a WebViewActivity when tapped. The view is inflated once and kept in rootView, and
 * that first inflation also sends the first request. onResume and onRefresh reset pageNo to 1 and
 * onLoadMore advances it; each then sends another request. AnnouncementListTask turns the JSON
 * into entities. Its callbacks stop the loading indicators, clear the data when pageNo is 1,
 * append the page otherwise, and switch the empty-state layout and load-more on or off.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.AnnouncementEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.AnnouncementAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告列表
 */
@SuppressLint("ValidFragment")
public class AnnouncementListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,XListView.XListViewListener {
	/**
	 * All pages loaded so far, as shown by the adapter. It is null until a page arrives and is set
	 * back to null whenever page 1 loads or fails.
	 */
	private List<AnnouncementEntity> announcements;
	private AnnouncementAdapter listAdapter;
	// 列表容器
	private XListView listView;
	//无数据页面
	private LinearLayout noDataLayout;

	// 使用rootView防止重复加载布局
	private View rootView;

	// 页号
	private int pageNo = 1;

	public AnnouncementListFragment() {
	}

	public AnnouncementListFragment(Activity hostActivity) {
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// rootView is built only once per fragment instance. On later calls the cached view is
		// detached from its old parent below, because a view can have only one parent and adding
		// it again would throw.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.owners_of_small_speakers_list_layout, null);
			noDataLayout = (LinearLayout) rootView.findViewById(R.id.owners_of_small_speakers_layout_no_data);
			listView = (XListView) rootView
					.findViewById(R.id.owners_of_small_speakers_list_xlv);
			listAdapter = new AnnouncementAdapter(getActivity());
			listView.setAdapter(listAdapter);
			// Load-more starts disabled; onSuccess enables it only when a page comes back with 10
			// or more items.
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(this);
			listView.setOnItemClickListener(this);
			// First fetch of page 1. onResume, which follows, fetches page 1 again.
			loadAnnouncements(false, false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Pull-down refresh goes back to page 1, so onSuccess replaces the list instead of appending.
	 */
	public void onRefresh() {
		pageNo = 1;
		loadAnnouncements(false, true);
	}

	/**
	 * Moves to the next page; since pageNo is no longer 1, onSuccess appends that page to
	 * announcements.
	 */
	public void onLoadMore() {
		pageNo++;
		loadAnnouncements(false, true);
	}
	
	/**
	 * Posts the user id and the current page number; the answer arrives in AnnouncementListTask's
	 * onSuccess or onFailed. needTips becomes the task's showLoading argument, and every caller
	 * passes false.
	 */
	private void loadAnnouncements(boolean needTips, boolean isAllData) {
		// 拼接请求参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		map.put("page", pageNo + "");
		// 调用网络请求
		AnnouncementListTask listTask = new AnnouncementListTask(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), true,
				needTips);
		listTask
				.getJsonObjectRequest("https://service.example/app/index.php?s=/Jmobile/Announcement/lists",
						map);
	}

	/**
	 * Ends both the pull-down and the load-more indicator, whichever was running; both callbacks
	 * call it first.
	 */
	private void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * Hands the adapter the collected list, the same list object into which later pages are added.
	 */
	private void refreshList() {
		listAdapter.setList(announcements);
	}

	private class AnnouncementListTask extends ApiRequest<List<AnnouncementEntity>> {

		public AnnouncementListTask(Activity activity, String strTitle,
				boolean showFailed, boolean showLoading) {
			super(activity, strTitle, showFailed, showLoading);
		}

		/**
		 * Turns each element of the data array into an AnnouncementEntity, reading all five fields
		 * as strings. An empty array gives an empty list. A missing key, or data that is not an
		 * array, makes the whole parse return null and sets lastError, which onSuccess checks
		 * before it uses the response.
		 */
		public List<AnnouncementEntity> parJson(JSONObject jObj) {
			List<AnnouncementEntity> resultList = null;
			try {
				JSONArray dataArr = jObj.getJSONArray("data");
				resultList = new ArrayList<>();
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject dataObject = dataArr.getJSONObject(i);
					AnnouncementEntity announcemnet = new AnnouncementEntity();
					announcemnet.setAnnouncementId(dataObject.getString("announcement_id"));
					announcemnet.setAnnouncementTitle(dataObject.getString("announcement_title"));
					announcemnet.setAnnouncementComment(dataObject.getString("announcement_comment"));
					announcemnet.setAnnouncementCreateTime(dataObject.getString("announcement_create_time"));
					announcemnet.setAnnouncementReadStatus(dataObject.getString("announcement_read_status"));
					resultList.add(announcemnet);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultList = null;
				lastError = new VolleyError("JSON解析错误");
			}
			return resultList;
		}

		@Override
		public void onSuccess(List<AnnouncementEntity> response) {
			stopLoading();
			// Page 1 replaces instead of appending, so a refresh or onResume starts from an empty
			// adapter.
			if (pageNo == 1) {
				listAdapter.clear();
				announcements = null;
			}
			if (lastError != null) {
				AnnouncementListFragment.this.showToast(lastError.getMessage(), activity);
			} else if (response != null) {
				// A full page means another may follow: 10 items turn load-more on and 7 turn it
				// off.
				if (response.size() >= 10)
					listView.setPullLoadEnable(true);
				else
					listView.setPullLoadEnable(false);
				// announcements becomes the first page's own list, and later pages are added into
				// that same list.
				if (announcements == null) {
					announcements = response;
				} else {
					announcements.addAll(response);
				}
				noDataLayout.setVisibility(View.GONE);
				listView.setPullRefreshEnable(true);
				refreshList();
			}
		}

		/**
		 * If page 1 fails, the list is emptied and the no-data layout takes its place with
		 * pull-to-refresh off. If a later page fails, what is already shown stays, but load-more
		 * is turned off.
		 */
		@Override
		public void onFailed(VolleyError error) {
			stopLoading();
			if (pageNo == 1) {
				listAdapter.clear();
				announcements = null;
			}
			listView.setPullLoadEnable(false);
			if (announcements == null || announcements.size() < 1) {
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from page 1, replacing whatever pages were loaded before.
		pageNo = 1;
		loadAnnouncements(false, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<AnnouncementEntity> list = announcements;
		// Indexes by the row id cast to int, and does nothing unless that index falls inside
		// announcements.
		if (list != null && list.size() > 0 && (int)id < list.size() && (int)id >=0) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			// The detail address is built from path segments: city id, token and user id from
			// shared state, then the id of the tapped announcement.
			String url = "https://service.example/app/index.php?s=/Jmobile/AnnouncementDetail/detail/city_id/"
					+ GlobalConstants.cityId + "/token/" + GlobalConstants.token + "/user_id/"
					+ loadUserEntity(hostActivity).getUserId() + "/announcement_id/"
					+ list.get((int)id).getAnnouncementId();
			intent.putExtra("title", "公告详情");
			intent.putExtra("url", url);
			intent.putExtra("id", "");
			intent.putExtra("pushType", "");
			intent.putExtra("name", "公告详情");
			intent.putExtra("summary", "立即查看");
			intent.putExtra("flag", "");
			LogUtils.i("就是任性"+list.get((int)id).getAnnouncementId());
			startActivity(intent);
		}
	}
}
