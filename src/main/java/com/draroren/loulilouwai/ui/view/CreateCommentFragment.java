/*
 * Shows a comment box for one carpool. onActivityCreated reads the user id and carpool id from the
 * host activity's intent, then finds the input and button and makes the fragment the button's
 * click listener. Tapping the button posts a non-empty comment with those ids through
 * PostCommentTask. The parsed info string then decides whether the host closes with result 1996.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CreateCommentFragment extends BaseFragment {
	private EditText contentInput;// 评论的内容

	private String commentContent;
	private TextView commentButton;
	private String userId;
	private String carShareId;


	public CreateCommentFragment() {

	}

	/**
	 * Stores the host activity, whose intent supplies the ids and which the task finishes on
	 * success.
	 */
	public CreateCommentFragment(Activity context) {
		this.activity = context;
	}


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.create_comment_layout, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("评论");
		initTitleBar();
		// The ids come from the extras "id" and "carShareId" and stay null if absent.
		userId = activity.getIntent().getStringExtra("id");
		carShareId = activity.getIntent().getStringExtra("carShareId");
		initViews();
		setListeners();
	}

	public void initViews() {
		View view = getView();
		contentInput = (EditText) view.findViewById(R.id.comment_ed_content);
		commentButton = (TextView) view.findViewById(R.id.comment_btn);

	}

	public void setListeners() {
		commentButton.setOnClickListener(this);
	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.comment_btn:
			commentContent = contentInput.getText().toString();
			// Only an exactly empty string is rejected, so whitespace-only text is submitted.
			if (commentContent.equals("")) {
				showToast("评论不可为空", activity);
			} else {
				submitComment();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends user_id, car_share_id and comment, then logs the endpoint together with the parameter
	 * map.
	 */
	private void submitComment() {
		Map params = new HashMap();
		params.put("user_id", userId);
		params.put("car_share_id", carShareId);
		params.put("comment", commentContent);
		new PostCommentTask(activity, getResources().getString(
				R.string.please_wait_a_latter), true, true)
				.post("https://app.example/index.php?s=/Jmobile/CarShare/commentCarShare", params);
		LogUtils.debug("https://app.example/index.php?s=/Jmobile/CarShare/commentCarShare/json/" + params.toString());
	}

	/**
	 * Expects a JSON reply with an info field that names the outcome.
	 */
	public class PostCommentTask extends NetworkTask {

		public PostCommentTask(Activity context, String message,
				boolean loadingDialogCancelEnable,
				boolean loadingDialogCancelable) {
			super(context, message, loadingDialogCancelEnable,
					loadingDialogCancelable);
		}

		@Override
		public void onError(VolleyError error) {

		}

		@Override
		public Object parseResponse(JSONObject json) {
			return parseInfo(json);
		}


		/**
		 * Returns the info string, or null if the key is missing. No lastError is set here, unlike
		 * the carpool task.
		 */
		public String parseInfo(JSONObject json) {
			String info = null;
			try {
				info = json.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		public void onSuccess(Object object) {
			String newResult = (String) object;
			handleResult(newResult);
		}

		/**
		 * Only the exact reply "评论成功" sets result 1996 with an empty intent and finishes the host.
		 * Any other text or null leaves the screen open with no message.
		 */
		public void handleResult(String newName) {
			if (!StringUtils.isEmpty(newName)) {
				if (newName.equals("评论成功")) {

					Intent intent = new Intent(); 
					hostActivity.setResult(1996,intent);
					hostActivity.finish();
				}

			}
		}
	}

}
