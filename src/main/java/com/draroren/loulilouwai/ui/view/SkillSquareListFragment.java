/*
 * Lists the users who have one skill, taken from the launching intent's "id" and "name" extras,
 * with pull-to-refresh and paged loading. onActivityCreated reads the views and the skill id,
 * titles the screen, binds listeners and loads page 1. onRefresh resets page to 1 and onLoadMore
 * advances it, and both reload through loadSkillUsers. SkillListRequest parses the reply into
 * UserEntity objects with their own skill lists, and showUsers replaces or extends the skills
 * field before pushing it to the adapter. The page field is shared between the gestures and the
 * request's decision to clear.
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
import com.draroren.loulilouwai.core.entity.SkillEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.UserListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SkillSquareListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.XListViewListener {

	/**
	 * Despite the name, this holds the users loaded so far; onItemClick indexes it, and it is set
	 * to null whenever a result clears the list.
	 */
	public List<UserEntity> skills;
	private LinearLayout emptyLayout;
	private XListView listView;
	private UserListAdapter adapter;
	private int page = 1;
	private String skillId;

	public SkillSquareListFragment() {
	}

	public SkillSquareListFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.skill_square_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
		// The "name" extra holds the skill label that SkillSquareFragment's onClick sets.
		setTitle(activity.getIntent().getStringExtra("name"));
		initTitleBar();
		bindListeners();

		loadSkillUsers(true, true);
	}

	private void initViews() {
		View v = getView();
		emptyLayout = (LinearLayout) v
				.findViewById(R.id.skill_square_list_layout_no_data);

		// Read here, before loadSkillUsers runs, because that method sends it as skill_id.
		skillId = activity.getIntent().getStringExtra("id");
		listView = (XListView) v.findViewById(R.id.skill_square_list_view);
		adapter = new UserListAdapter(activity);
		listView.setAdapter(adapter);
		// Load-more starts off and is turned on only after a full page arrives in showUsers.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	private void bindListeners() {
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used as the index into the loaded users, and tapping a row shows that
		// user's room name.
		UserEntity ue = skills.get((int) id);
		LogUtils.debug(tag, ue.getRoomName());
		showToast(ue.getRoomName(), activity);
	}

	@Override
	public void onRefresh() {
		// Goes back to the first page, and pull true makes showUsers clear the list.
		page = 1;
		loadSkillUsers(false, true);
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page, and pull false makes showUsers append these users.
		page++;
		loadSkillUsers(false, false);
	}

	/**
	 * dialog becomes the request's cancelable flag while the progress dialog is always shown, and
	 * pull is kept as resetList for showUsers.
	 */
	private void loadSkillUsers(boolean dialog, boolean pull) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("skill_id", skillId);
		params.put("page", "" + page);
		SkillListRequest request = new SkillListRequest(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, dialog);
		request.resetList = pull;
		String url = "https://community.example/app/index.php?s=/Jmobile/Shpzh/skilllist";
		request.execute(url, params);
		LogUtils.log(url + "/json/" + params.toString());
	}

	/**
	 * parseResponse builds the List<UserEntity> that onSuccess casts back and shows.
	 */
	private class SkillListRequest extends NetworkTask {

		public SkillListRequest(Activity context, String progressMessage,
				boolean showDlg, boolean cancelable) {
			super(context, progressMessage, showDlg, cancelable);
		}

		boolean resetList;

		@Override
		public Object parseResponse(JSONObject response) {
			return parseUsers(response);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object resultObject) {
			showUsers((List<UserEntity>) resultObject);
		}

		/**
		 * Each "data" entry becomes a UserEntity, and its "list" array becomes SkillEntity objects
		 * with id as name and skill_name as description. A missing key throws, the exception is
		 * caught, and the users completed before it are returned.
		 */
		public List<UserEntity> parseUsers(JSONObject object) {
			List<UserEntity> users = new ArrayList<UserEntity>();
			try {
				JSONArray userArray = object.getJSONArray("data");
				for (int i = 0; i < userArray.length(); i++) {
					JSONObject singleUser = userArray.getJSONObject(i);
					UserEntity ue = new UserEntity();
					ue.setUserName(singleUser.getString("user_name"));
					ue.setUserTel(singleUser.getString("user_tel"));
					ue.setBuildingName(singleUser.getString("building_name"));
					ue.setUnitName(singleUser.getString("unit_name"));
					ue.setRoomName(singleUser.getString("room_name"));
					ue.setImage(singleUser.getString("image"));

					ArrayList<SkillEntity> skills = new ArrayList<SkillEntity>();
					JSONArray skillArray = singleUser.getJSONArray("list");
					for (int j = 0; j < skillArray.length(); j++) {
						JSONObject singleSkill = skillArray.getJSONObject(j);
						SkillEntity se = new SkillEntity();
						se.setName(singleSkill.getString("id"));
						se.setDescription(singleSkill.getString("skill_name"));
						skills.add(se);
					}
					ue.setSkills(skills);

					users.add(ue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return users;
		}

		public void showUsers(List<UserEntity> users) {
			stopLoading();
			// The empty view is hidden on any success, even one with no rows.
			emptyLayout.setVisibility(View.GONE);
			// A pull or page 1 starts a new list: the adapter is emptied and the field nulled, so
			// the branch below adopts users as is.
			if (resetList || page == 1) {
				adapter.clear();
				SkillSquareListFragment.this.skills = null;
			}
			if (users != null) {
				// Fewer than ten rows is taken as the last page, so 7 rows disable load-more while
				// 10 leave it on for another page.
				if (users.size() < 10)
					listView.setPullLoadEnable(false);
				else
					listView.setPullLoadEnable(true);
				// Pages after the first are appended to the existing list.
				if (SkillSquareListFragment.this.skills == null) {
					SkillSquareListFragment.this.skills = users;
				} else {
					SkillSquareListFragment.this.skills.addAll(users);
				}
				refreshAdapter();
			}
		}

		@Override
		public void onError(VolleyError error) {
			// After an error both pull gestures stop and load-more is disabled; refresh stays on so
			// the user can retry. The empty view is shown only if nothing had loaded yet (page 1).
			stopLoading();
			listView.setPullLoadEnable(false);
			if (page == 1) {
				emptyLayout.setVisibility(View.VISIBLE);
			}
			listView.setPullRefreshEnable(true);
		}

	}

	private void refreshAdapter() {
		adapter.setList(skills);
	}

	/**
	 * Ends both the refresh and the load-more indicators, whichever gesture started the request.
	 */
	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

}
