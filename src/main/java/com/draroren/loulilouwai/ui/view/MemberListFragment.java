package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MemberEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.adapter.MemberListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员列表
 */
@SuppressLint("ValidFragment")
public class MemberListFragment extends BaseFragment implements View.OnClickListener, MemberListAdapter.MemberDeleteListener {
	private LinearLayout noDataLayout;
	MemberListAdapter memberAdapter;
	ListView memberListView;

	public MemberListFragment() {}
	public MemberListFragment(Activity activity) {
		hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.member_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("成员列表");
		setLeftBtnVisible();
		setRightBtnText("添加");
		setRightBtnVisible();
		initView();
		bindViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadMembers();
	}

	private void bindViews() {
		
	}
	public void initView(){
		View view = getView();
		noDataLayout = (LinearLayout) view.findViewById(R.id.member_list_layout_no_data);
		memberListView = (ListView) view.findViewById(R.id.member_list);
		memberAdapter = new MemberListAdapter(hostActivity);
		memberListView.setAdapter(memberAdapter);
		memberAdapter.setInterface(this);
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.right_btn) {
			startActivity(new Intent(hostActivity, MemberAddActivity.class));
		} else if (viewId == R.id.left_btn) {
			hostActivity.finish();
		}
	}

	private void loadMembers() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		new LoadMembersTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true)
		.getJsonObjectRequest("https://community.example/app/index.php?s=/Jmobile/Member/lists", params);
	}
	private class LoadMembersTask extends ApiRequest<List<MemberEntity>>{
		public LoadMembersTask(Activity activity, String ProgressMsg, boolean isShowDialog,
				boolean isShowToast) {
			super(activity, ProgressMsg, isShowDialog, isShowToast);
		}

		@Override
		public List<MemberEntity> parJson(JSONObject response) {
			List<MemberEntity> members = null;
			try {
				members = new ArrayList<MemberEntity>();
				JSONArray data = response.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject aData = data.getJSONObject(i);
					MemberEntity member = new MemberEntity();
					member.setId(aData.getString("user_uid"));
					member.setName(aData.getString("user_name"));
					member.setTel(aData.getString("user_tel"));
					member.setRelation(aData.getString("user_relation"));
					members.add(member);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				members = null;
			}
			return members;
		}

		@Override
		public void onSuccess(List<MemberEntity> result) {
			memberAdapter.clear();
			if (lastError != null){
				showToast(lastError.getMessage(),mActivity);

			} else if (result != null) {
				noDataLayout.setVisibility(View.GONE);
				memberAdapter.setList(result);
				LogUtils.i("count"+memberAdapter.getCount());
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			noDataLayout.setVisibility(View.VISIBLE);
			memberAdapter.clear();
		}
		
	}
	@Override
	public void deleteItem(String user_uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", user_uid);
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		new DeleteMemberTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true)
		.getJsonObjectRequest("https://community.example/app/index.php?s=/Jmobile/Member/del", params);
	}
	private class DeleteMemberTask extends ApiRequest<String>{
		public DeleteMemberTask(Activity activity, String ProgressMsg, boolean isShowDialog,
				boolean isShowToast) {
			super(activity, ProgressMsg, isShowDialog, isShowToast);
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
		public void onSuccess(String info) {
			if (lastError != null){
				showToast(lastError.getMessage(),mActivity);
				loadMembers();
			} else if (info != null) {
				showToast(info, mActivity);
				loadMembers();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			showToast(error.getMessage(),mActivity);
			loadMembers();
		}
	}
}
