/*
 * Lists the likes the logged-in user has received, fetched page by page from the server.
 * Pull-to-refresh resets page to 1 and replaces the list, and load-more increments page and
 * appends to it. Each ZanListRequest parses the reply into LQZanEntity items, and its callbacks
 * merge them into zanList, which is then handed whole to the adapter. Load-more is enabled only
 * after a reply of at least 10 items, and item clicks do nothing.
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
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.LQZanEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.ZanListAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赞-列表-Fragment
 *
 */
@SuppressLint("ValidFragment")
public class LQZanListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.XListViewListener {
	private XListView listView;
	private LinearLayout noDataLayout;
	private ZanListAdapter adapter;
	private List<LQZanEntity> zanList;
	/**
	 * The page number sent with the next request, starting at 1.
	 */
	private int page = 1;

	public LQZanListFragment() {
		super();
	}

	public LQZanListFragment(Activity hostActivity) {
		super();
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.lq_zan_list_layout, null);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("收到的赞");
		setLeftBtnVisible();
		bindViews();
		setClickListeners();
		// First load: the list is cleared before the result is shown.
		loadZanList(true, true);
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);

		// On request code 1 with a cancelled result, the list is reloaded with refresh set, so it
		// is cleared before the reply is shown. page keeps its current value.
		if (reqCode == 1 && resCode == Activity.RESULT_CANCELED) {
			loadZanList(true, true);
		}
	}

	private void bindViews() {
		View contentView = this.getView();
		noDataLayout = (LinearLayout) contentView
				.findViewById(R.id.lq_zan_list_layout_no_data);
		adapter = new ZanListAdapter(hostActivity);
		listView = (XListView) contentView
				.findViewById(R.id.lq_zan_list_layout_xlv);
		listView.setAdapter(adapter);
		// Load-more stays off until a reply brings a full page of items.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	private void setClickListeners() {
		listView.setOnItemClickListener(this);

		listView.setXListViewListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
	}

	@Override
	public void onRefresh() {
		// page is reset before the request so that onSuccess, seeing page 1, clears the old items.
		page = 1;
		loadZanList(false, true);
	}

	@Override
	public void onLoadMore() {
		// page is incremented first so the request asks for the next page. refresh is false, so
		// the result is appended.
		page++;
		loadZanList(false, false);
	}

	private void loadZanList(boolean dialogFlag, boolean reLoad) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		// The wait dialog is always shown; dialogFlag goes to the isCancelable parameter, so only
		// the first load and reloads can be cancelled.
		ZanListRequest zlr = new ZanListRequest(hostActivity, getResources()
				.getString(R.string.please_wait_a_latter), true, dialogFlag);
		// Set after construction and read in onSuccess to decide whether the old items are
		// dropped.
		zlr.refresh = reLoad;
		zlr.getJsonObjectRequestLQPost(
				"https://sns.example/sns/index.php/Jmobile/Index/zan",
				params);
	}

	private void showZanList() {
		// The whole accumulated list is passed on each call, not just the newest page.
		adapter.setList(zanList);
	}

	private void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	private class ZanListRequest extends
			ApiRequest<List<LQZanEntity>> {
		private boolean refresh;

		public ZanListRequest(Activity activity, String message,
							  boolean isShowDialog, boolean isCancelable) {
			super(activity, message, isShowDialog, isCancelable);
		}

		@Override
		public List<LQZanEntity> parJson(JSONObject response) {
			// The list is created outside the try, so a null is never returned. A JSON error stops
			// the loop but keeps the items parsed so far; a missing "data" array gives an empty
			// list.
			List<LQZanEntity> zanList = new ArrayList<LQZanEntity>();
			try {
				JSONArray data = response.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject item = data.getJSONObject(i);
					LQZanEntity zanEntity = new LQZanEntity();
					zanEntity.setCreateTime(item.isNull("create_time") ? ""
							: item.getString("create_time"));// 赞创建时间
					zanEntity.setIsDelete(item.getString("is_delete"));// 赞动态是否被删除，1-删除

					JSONObject userInfo = item.getJSONObject("from_user");
					zanEntity.setUserPhoto(userInfo.getString("avatar128"));// 赞creator-userPhoto
					zanEntity
							.setNickname(userInfo.isNull("nickname") ? "" : userInfo
									.getString("nickname"));// 赞creator-UserName

					// For deleted posts the post id, content, image and author name stay unset.
					if (!"1".equals(item.getString("is_delete"))) {// 1-删除态，不显示微博信息
						JSONObject zanWeibo = item.getJSONObject("message");
						zanEntity.setWeiboId(zanWeibo.getString("id"));// 微博id
						zanEntity.setContent(zanWeibo.getString("content"));// 微博内容
						// The value is checked for null and emptiness as a string before it is
						// read as an array. Only the first image's "small" URL is kept.
						if (!zanWeibo.isNull("image")
								&& !StringUtils.isEmpty(zanWeibo
								.getString("image"))) {// JSONArray
							JSONArray imageObject = zanWeibo
									.getJSONArray("image");
							if (imageObject.length() > 0) {
								JSONObject image = imageObject.getJSONObject(0);
								zanEntity.setImage(image.getString("small"));
							}
						}
						if (!zanWeibo.isNull("user")
								&& !StringUtils.isEmpty(zanWeibo
								.getString("user"))) {
							JSONObject weiboUserInfo = zanWeibo
									.getJSONObject("user");
							zanEntity.setAtUserName(weiboUserInfo.isNull("nickname") ? "" :
									weiboUserInfo.getString("nickname"));
						}
					}

					zanList.add(zanEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return zanList;
		}

		@Override
		public void onSuccess(List<LQZanEntity> result) {
			stopLoading();
			noDataLayout.setVisibility(View.GONE);
			// Old items are dropped on refresh or on page 1. Example: load-more to page 2 with
			// refresh false skips this step, and the new items are appended.
			if (refresh || page == 1) {
				adapter.clear();
				zanList = null;
			}
			if (result != null) {
				// A short page is taken as the last one. Example: 7 items turn load-more off,
				// while exactly 10 turn it on.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// After a reset the result list itself becomes zanList, and later pages are added
				// to it in place.
				if (zanList == null) {
					zanList = result;
				} else {
					zanList.addAll(result);
				}
				showZanList();
			}

		}

		@Override
		public void onFailed(VolleyError volleyError) {
			stopLoading();
			listView.setPullLoadEnable(false);
			// Load-more is turned off on any failure. Pull-to-refresh stays on so the user can
			// retry when nothing is listed or this was page 1.
			if (zanList == null || zanList.size() < 1 || page == 1) {// 上拉，失败不显示没有数据图标
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setPullRefreshEnable(true);
			}
		}
	}

}
