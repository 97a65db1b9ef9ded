/*
 * Lists the logged-in user's circles and returns the one tapped to the calling activity. After
 * binding the list and adapter it posts a request for the user's circles; the success callback
 * stores them in circles and hands them to the adapter. A tap puts the GroupEntity at that row
 * under the key "circle" with result code 2016 and finishes the host activity. The same request
 * runs again whenever requestApiData is called, and its token-refresh hook calls
 * refreshAccessToken.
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
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.GroupEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.adapter.CircleListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择圈子.
 */
@SuppressLint("ValidFragment")
public class PublishChoiseCircleListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private CircleListAdapter circleAdapter;
	/**
	 * Null until the request succeeds; replaced on every successful reload and indexed by row id
	 * on click.
	 */
	private List<GroupEntity> circles;
	private LinearLayout noDataLayout;

	/**
	 * 构造方法.
	 * 
	 * @param hostAtContext
	 *            父Activity.
	 */
	public PublishChoiseCircleListFragment(Activity hostAtContext) {
		super();
		this.hostActivity = hostAtContext;
	}

	public PublishChoiseCircleListFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.publish_choise_circle_list_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("选择圈子");
		setLeftBtnVisible();
		initView();
		// initView must come first, because setClickListeners and the request use the list and adapter it
		// creates.
		setClickListeners();
		requestGroups();
	}

	public void initView() {
		View view = getView();
		noDataLayout = (LinearLayout) view.findViewById(R.id.publish_choise_circle_list_layout_no_data);
		listView = (ListView) view.findViewById(R.id.publish_choise_circle_list_layout_list);
		circleAdapter = new CircleListAdapter(hostActivity);
		listView.setAdapter(circleAdapter);
	}

	private void setClickListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(hostActivity, PublishPostActivity.class);
		Bundle bundle = new Bundle();
		// The row id, cast to int, indexes circles, the list last given to circleAdapter.
		bundle.putSerializable("circle", circles.get((int) id));
		i.putExtras(bundle);
		hostActivity.setResult(2016, i);
		hostActivity.finish();
	}

	private void requestGroups() {
		Map<String, String> map = new HashMap<String, String>();
		// The logged-in user's id is the only request parameter.
		map.put("user_uid", loadUserEntity(hostActivity).getUserId());

		GroupListRequest request = new GroupListRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), true, true);
		request.getJsonObjectRequestLQPost("https://sns.example/sns/index.php/jgroup/index/my", map);
	}
	
	@Override
	public void requestApiData() {
		// Runs the base class's handling first, then fetches the circle list again, which replaces
		// circles on success.
		super.requestApiData();
		requestGroups();
	}

	/**
	 * 我的圈子列表请求
	 */
	private class GroupListRequest extends ApiRequest<List<GroupEntity>> {

		/**
		 * 构造方法
		 */
		public GroupListRequest(Activity context, String message, boolean isShowDialog, boolean isDriveCancel) {
			super(context, message, isShowDialog, isDriveCancel);
		}

		@Override
		public List<GroupEntity> parJson(JSONObject json) {
			
			List<GroupEntity> result = new ArrayList<GroupEntity>();
			try {
				// Both "id" and "title" are required; if either is missing in any element, or
				// "data" itself is missing, the JSONException makes the whole result null.
				JSONArray data = json.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject temp = data.getJSONObject(i);

					GroupEntity act = new GroupEntity();
					act.setId(temp.getString("id"));
					act.setTitle(temp.getString("title"));
					
					result.add(act);
				}
			} catch (JSONException je) {
				je.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		public void onSuccess(List<GroupEntity> result) {
			// A failed parse leaves the previous circles and adapter contents in place.
			if (result == null) {
				return;
			}
			circles = result;
			circleAdapter.setList(circles);
		}

		@Override
		public void onFailed(VolleyError error) {

		}

		/**
         * 刷新Token的方法
         */
        @Override
        public void refreshToken(VolleyError error) {
            // Delegates the refresh to refreshAccessToken, reached from this inner request class.
            refreshAccessToken();
        }

	}
}
