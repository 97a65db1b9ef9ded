/*
 * Reads the skill id and current name from the starting intent, prefills the name field and waits
 * for submit. Submit sends the trimmed name with the user id and skill id to the server. A success
 * shows the server message and closes the screen with RESULT_OK; a failure shows a toast and keeps
 * the screen open for another try.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改技能: edits the name of one of the user's skills (id and name come in the intent) and saves it.
 */
@SuppressLint("ValidFragment")
public class UpdateSkillFragment extends BaseFragment {

	private EditText nameEdit;
	private Button submitButton;
	private String skillId;

	public UpdateSkillFragment() {
	}

	public UpdateSkillFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.update_skill_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("修改技能");
		initTitleBar();
		skillId = activity.getIntent().getStringExtra("id");
		nameEdit = (EditText) getView().findViewById(R.id.update_skill_name);
		nameEdit.setText(activity.getIntent().getStringExtra("name"));
		submitButton = (Button) getView().findViewById(R.id.update_skill_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.update_skill_submit) {
			// Trimming makes whitespace-only input empty, so it is rejected before any request.
			String name = nameEdit.getText().toString().trim();
			if (StringUtils.isEmpty(name)) {
				showToast("请输入技能名称", activity);
				return;
			}
			saveSkill(name);
		}
	}

	private void saveSkill(String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		// A missing "id" extra is sent as an empty string instead of null.
		params.put("skill_id", skillId == null ? "" : skillId);
		params.put("skill_name", name);
		new NetworkTask<String>(activity, getString(R.string.please_wait_a_latter), true, true) {
			@Override
			public String parseResponse(JSONObject response) {
				// optString yields an empty string when "msg" is absent, so onSuccess then shows
				// the default text 修改成功.
				return response.optString("msg");
			}

			@Override
			public void onSuccess(String msg) {
				showToast(StringUtils.isEmpty(msg) ? "修改成功" : msg, activity);
				// RESULT_OK tells the caller the skill changed; finish then returns to it.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}

			@Override
			public void onError(VolleyError error) {
				showToast("修改失败", activity);
			}
		}.execute("https://community.example/app/index.php?s=/Jmobile/Shpzh/updateskill", params);
	}
}
