/*
 * Shows a paged list of notices fetched from the server and opens a web page for the notice that
 * is tapped. onCreateView builds the view once and starts the first load. onResume,
 * pull-to-refresh and load-more then all go through loadNotices, which posts the user id and the
 * current page. The inner NoticeRequest parses the reply, and its callbacks merge pages into the
 * shared notices list and switch pull-load and the empty layout on or off. The page field is read
 * again when each reply arrives: page 1 replaces the list, any later page appends to it.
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
import com.draroren.loulilouwai.core.entity.NoticeEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.NoticeListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//通知列表界面
@SuppressLint("ValidFragment")
public class NoticeListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

	private XListView listView;
	private NoticeListAdapter adapter;
	private List<NoticeEntity> notices;
	private LinearLayout emptyLayout;
	/**
	 * Starts at 1. onRefresh and onResume reset it to 1, and onLoadMore increments it before the
	 * request is sent.
	 */
	private int page = 1;
	private View rootView;

	public NoticeListFragment() {
	}

	public NoticeListFragment(Activity hostActivity) {
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is cached, so a later onCreateView reuses the same list, adapter and
		// loaded notices instead of inflating and loading again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.owners_of_small_speakers_list_layout, null);

			emptyLayout = (LinearLayout) rootView
					.findViewById(R.id.owners_of_small_speakers_layout_no_data);
			listView = (XListView) rootView
					.findViewById(R.id.owners_of_small_speakers_list_xlv);
			adapter = new NoticeListAdapter(hostActivity);

			listView.setAdapter(adapter);
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(this);
			listView.setOnItemClickListener(this);

			loadNotices(false, false);
		}

		// The cached view may still be attached to the container from an earlier call, and Android
		// refuses to add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void onRefresh() {
		page = 1;
		loadNotices(false, true);
	}

	public void onLoadMore() {
		page++;
		loadNotices(false, true);
	}

	private void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		loadNotices(false, true);
	}

	/**
	 * Sends user_id and page as form parameters; page is sent as a decimal string. The result
	 * arrives later in NoticeRequest.onSuccess or onFailed.
	 */
	private void loadNotices(boolean cancelable, boolean refresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("page", page + "");
		new NoticeRequest(hostActivity, getResources().getString(
				R.string.please_wait_a_latter), true, cancelable)
				.getJsonObjectRequest("https://portal.example/app/index.php?s=/Jmobile/Notice/lists", params);
	}

	private void showNotices() {
		adapter.setList(notices);
	}

	private class NoticeRequest extends ApiRequest<List<NoticeEntity>> {

		public NoticeRequest(Activity activity, String message,
				boolean hasDialog, boolean cancelable) {
			super(activity, message, hasDialog, cancelable);
		}

		@Override
		public List<NoticeEntity> parJson(JSONObject jo) {
			// A missing key or a non-array data field throws JSONException. The partial list is
			// then dropped, lastError is set and null is returned, and onSuccess shows nothing for
			// that reply.
			try {
				JSONArray data = jo.getJSONArray("data");
				List<NoticeEntity> list = new ArrayList<NoticeEntity>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					NoticeEntity entity = new NoticeEntity();
					entity.setNoticeId(obj.getString("notice_id"));
					entity.setNoticeTitle(obj.getString("notice_title"));
					entity.setNoticeComment(obj.getString("notice_comment"));
					entity.setNoticeCreateTime(obj.getString("notice_create_time"));
					entity.setNoticeReadStatus(obj.getString("notice_read_status"));
					list.add(entity);
				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
				this.lastError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(List<NoticeEntity> t) {
			stopLoading();
			// Page 1 means a fresh load, so the old rows are discarded before the new page is
			// stored.
			if (page == 1) {
				adapter.clear();
				notices = null;
			}
			if (this.lastError == null && t != null) {
				emptyLayout.setVisibility(View.GONE);
				listView.setPullRefreshEnable(true);
				// A page shorter than 10 items is taken as the last one. For example, a reply of 7
				// turns pull-load off, while a reply of exactly 10 leaves it on so the next pull
				// asks for the following page.
				if (t.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				if (notices == null) {
					notices = t;
				} else {
					notices.addAll(t);
				}
				showNotices();
			}

		}

		@Override
		public void onFailed(VolleyError volleyError) {
			stopLoading();
			if (page == 1) {
				adapter.clear();
				notices = null;
			}
			listView.setPullLoadEnable(false);
			// The empty layout appears only when nothing is loaded; a failed later page keeps the
			// rows already shown.
			if (notices == null || notices.size() < 1) {
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(false);
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id serves as the index into notices, so it is bounds-checked against the current
		// list first.
		if(notices!=null&&notices.size()>0&&(int)id<notices.size()&&(int)id>=0){
			Intent intent=new Intent(hostActivity,WebViewActivity.class);
			// City id, token, user id and notice id are passed as path segments of the detail URL.
			String url="https://portal.example/app/index.php?s=/Jmobile/NoticeDetail/detail/city_id/"+GlobalConstants.cityId+"/token/"
					+ GlobalConstants.token+"/user_id/"+ loadUserEntity(hostActivity).getUserId()+"/notice_id/"
					+notices.get((int)id).getNoticeId();
			intent.putExtra("title", "通知详情");
			intent.putExtra("url", url);
			intent.putExtra("id", "");
			intent.putExtra("pushType", "");
			intent.putExtra("name", "通知详情");
			intent.putExtra("summary", "立即查看");
			intent.putExtra("flag", "");
			// the token is masked so it does not end up in the log
			LogUtils.i("就是任性"+url.replace("/token/"+GlobalConstants.token+"/", "/token/***/"));
			startActivity(intent);
		}
	}
}
