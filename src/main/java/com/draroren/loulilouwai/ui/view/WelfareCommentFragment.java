/*
 * Collects a satisfied or unsatisfied rating plus free text for the participation whose id arrived
 * as the host intent's "id" extra, then posts them to the server. Five tag views show labels from
 * positiveTags or negativeTags, depending on the chosen rating. Tapping a tag appends its label
 * and a full-width comma to the text box, tapping it again removes that text, and tagSelected
 * tracks which tags are on. Switching the rating relabels the tags and clears both the text and
 * the tag state. CommentSubmitTask shows a toast and closes the host activity only when the
 * server's info text equals its fixed success text.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.NetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的福利评论界面
 * 
 * 
 */

@SuppressLint("ValidFragment")
public class WelfareCommentFragment extends BaseFragment {
	private LinearLayout positiveLayout, negativeLayout;
	private TextView positiveRadio, negativeRadio, txtOne, txtTwo, txtThree,
			txtFour, txtFive;
	private EditText contentEdit;
	private Button submitButton;
	/**
	 * Value posted as is_satisfied: "1" for the positive choice, "2" for the negative one.
	 */
	private String isSatisfied;// 是否满意
	/**
	 * Tag set now on screen, "1" for positive and "0" for negative. A repeated tap on the active
	 * choice therefore keeps the text and tags.
	 */
	private String satisfiedFlag = "";
	private String partakeId;
	private String type;// 为 "2" 时换用另一组评价标签
	private String content;

	// 满意与不满意时的评价标签
	private String[] positiveTags = { "服务态度好", "描述相符度高","物流快", "实用性强", "店铺很棒" };
	/**
	 * Both arrays need exactly five entries, one per tag view, because setTagLabels reads indexes
	 * 0 to 4.
	 */
	private String[] negativeTags = { "服务态度差", "与描述不相符","物流慢", "不实用", "店铺很差" };

	// 记录反馈标签是否被选中
	private boolean[] tagSelected = { false, false, false, false, false };

	public WelfareCommentFragment() {
	}

	public WelfareCommentFragment(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_welfare_pingjia_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("福利评论");
		setLeftBtnVisible();
		this.partakeId = this.hostActivity.getIntent().getStringExtra("id");

		// Overwrites the label arrays in place before initViews labels the tags. Each instance
		// gets its own arrays from the field initializers, so other instances keep their labels.
		if ("2".equals(this.type)) {
			this.positiveTags[0] = "服务态度好";
			this.positiveTags[1] = "接单速度快";
			this.positiveTags[2] = "解决快";
			this.positiveTags[3] = "价格低";
			this.positiveTags[4] = "速度快";

			this.negativeTags[0] = "服务态度差";
			this.negativeTags[1] = "接单速度慢";
			this.negativeTags[2] = "解决慢";
			this.negativeTags[3] = "价格高";
			this.negativeTags[4] = "速度慢";

		}
		initViews();
		bindListeners();
	}

	public void initViews() {
		View v = getView();
		this.contentEdit = ((EditText) v.findViewById(R.id.welfare_pinglun_ev));
		this.submitButton = ((Button) v.findViewById(R.id.pinglun_ok_btn));

		this.positiveLayout = ((LinearLayout) v.findViewById(R.id.pinglun_ll));
		this.negativeLayout = ((LinearLayout) v.findViewById(R.id.pinglun_no_ll));

		this.positiveRadio = ((TextView) v.findViewById(R.id.pinglun_radio));
		this.negativeRadio = ((TextView) v.findViewById(R.id.pinglun_no_radio));

		this.txtOne = ((TextView) v.findViewById(R.id.pinglun_txt_one));
		this.txtTwo = ((TextView) v.findViewById(R.id.pinglun_txt_two));
		this.txtThree = ((TextView) v.findViewById(R.id.pinglun_txt_three));
		this.txtFour = ((TextView) v.findViewById(R.id.pinglun_txt_four));
		this.txtFive = ((TextView) v.findViewById(R.id.pinglun_txt_five));

		// Starts on the positive choice, matching the positive labels set next.
		this.satisfiedFlag = "1";
		this.isSatisfied = "1";

		setTagLabels(this.positiveTags);

	}

	private void bindListeners() {

		this.submitButton.setOnClickListener(this);
		this.positiveLayout.setOnClickListener(this);
		this.negativeLayout.setOnClickListener(this);

		txtOne.setOnClickListener(this);
		txtTwo.setOnClickListener(this);
		txtFour.setOnClickListener(this);

		txtThree.setOnClickListener(this);
		txtFive.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();

		if (id == R.id.pinglun_ok_btn) {
			// The text is read at submit time, so hand edits in the box are sent along with any
			// tag text. Empty text is sent as it is.
			content = this.contentEdit.getText().toString();
			submitComment();
		} else if (id == R.id.pinglun_ll) {
			this.isSatisfied = "1";
			// The flag check skips clearing when the already active choice is tapped again.
			// isSatisfied is set either way.
			if (!"1".equals(this.satisfiedFlag)) {
				setTagLabels(this.positiveTags);
				this.satisfiedFlag = "1";
				this.positiveRadio
						.setBackgroundResource(R.drawable.btn_radio_check);
				this.negativeRadio.setBackgroundResource(R.drawable.btn_radio);
				resetTags();
			}
		} else if (id == R.id.pinglun_no_ll) {
			this.isSatisfied = "2";
			if (!"0".equals(this.satisfiedFlag)) {
				setTagLabels(this.negativeTags);
				this.satisfiedFlag = "0";
				this.negativeRadio
						.setBackgroundResource(R.drawable.btn_radio_check);
				this.positiveRadio.setBackgroundResource(R.drawable.btn_radio);
				resetTags();
			}
		} else if (id == R.id.pinglun_txt_one) {
			// Appending works like this: a box holding "A，" plus tag "B" becomes "A，B，", because
			// the box is trimmed and each label gets a full-width comma.
			if (!this.tagSelected[0]) {

				String contentTxt = this.contentEdit.getText().toString()
						.trim();
				this.contentEdit.setText(contentTxt
						+ this.txtOne.getText().toString().trim() + "，");
				this.txtOne.setBackgroundColor(getResources().getColor(
						R.color.gray_light));
				this.tagSelected[0] = true;
			} else {
				String contentTxt = this.contentEdit.getText().toString()
						.trim();
				// String.replace removes every copy of the label plus comma, including copies
				// typed by hand. The background goes back to this tag's own color, the same one
				// resetTags uses.
				this.contentEdit.setText(contentTxt.replace(this.txtOne
						.getText().toString().trim()
						+ "，", ""));
				this.txtOne.setBackgroundColor(getResources().getColor(
						R.color.yifukuan_color));
				this.tagSelected[0] = false;
			}

		} else if (id == R.id.pinglun_txt_two) {
			// Tags two to five repeat the same toggle, each with its own tagSelected index and its
			// own unselected color.
			if (!this.tagSelected[1]) {

				String contentTxt = this.contentEdit.getText().toString()
						.trim();
				this.contentEdit.setText(contentTxt
						+ this.txtTwo.getText().toString().trim() + "，");
				this.txtTwo.setBackgroundColor(getResources().getColor(
						R.color.gray_light));
				this.tagSelected[1] = true;
			} else {
				String contentTxt = this.contentEdit.getText().toString()
						.trim();
				this.contentEdit.setText(contentTxt.replace(this.txtTwo
						.getText().toString().trim()
						+ "，", ""));
				this.txtTwo.setBackgroundColor(getResources().getColor(
						R.color.yixiadan_color));
				this.tagSelected[1] = false;
			}
		} else if (id == R.id.pinglun_txt_three) {
			if (!this.tagSelected[2]) {

				String contentTxt = this.contentEdit.getText().toString()
						.trim();
				this.contentEdit.setText(contentTxt
						+ this.txtThree.getText().toString().trim() + "，");
				this.txtThree.setBackgroundColor(getResources().getColor(
						R.color.gray_light));
				this.tagSelected[2] = true;
			} else {
				String contentTxt = this.contentEdit.getText().toString()
						.trim();
				this.contentEdit.setText(contentTxt.replace(this.txtThree
						.getText().toString().trim()
						+ "，", ""));
				this.txtThree.setBackgroundColor(getResources().getColor(
						R.color.yipaisong_color));
				this.tagSelected[2] = false;
			}
		}
			else if (id == R.id.pinglun_txt_four) {
				if (!this.tagSelected[3]) {

					String contentTxt = this.contentEdit.getText().toString()
							.trim();
					this.contentEdit.setText(contentTxt
							+ this.txtFour.getText().toString().trim() + "，");
					this.txtFour.setBackgroundColor(getResources().getColor(
							R.color.gray_light));
					this.tagSelected[3] = true;
				} else {
					String contentTxt = this.contentEdit.getText().toString()
							.trim();
					this.contentEdit.setText(contentTxt.replace(this.txtFour
							.getText().toString().trim() + "，", ""));
					this.txtFour.setBackgroundColor(getResources().getColor(
							R.color.yipinglun_color));
					this.tagSelected[3] = false;
				}
			} else if (id == R.id.pinglun_txt_five) {
				if (!this.tagSelected[4]) {

					String contentTxt = this.contentEdit.getText().toString()
							.trim();
					this.contentEdit.setText(contentTxt
							+ this.txtFive.getText().toString().trim() + "，");
					this.txtFive.setBackgroundColor(getResources().getColor(
							R.color.gray_light));
					this.tagSelected[4] = true;
				} else {
					String contentTxt = this.contentEdit.getText().toString()
							.trim();
					this.contentEdit.setText(contentTxt.replace(this.txtFive
							.getText().toString().trim() + "，", ""));
					this.txtFive.setBackgroundColor(getResources().getColor(
							R.color.yiwancheng_color));
					this.tagSelected[4] = false;
				}
			}

	}

	private void resetTags() {

		// The text is cleared because, once the tags are relabelled, text from the old labels
		// could no longer be removed by tapping them.
		this.contentEdit.setText("");

		for (int i = 0; i < this.tagSelected.length; ++i) {
			this.tagSelected[i] = false;
		}

		// Each tag has its own unselected color. These must match the colors restored when that
		// tag is toggled off in onClick.
		this.txtOne
				.setBackgroundColor(getResources().getColor(
						R.color.yifukuan_color));
		this.txtTwo.setBackgroundColor(getResources().getColor(
				R.color.yixiadan_color));
		this.txtThree.setBackgroundColor(getResources().getColor(
				R.color.yipaisong_color));
		this.txtFour.setBackgroundColor(getResources().getColor(
				R.color.yipinglun_color));
		this.txtFive.setBackgroundColor(getResources().getColor(
				R.color.yiwancheng_color));

	}

	private void setTagLabels(String[] tags) {
		this.txtOne.setText(tags[0]);
		this.txtTwo.setText(tags[1]);
		this.txtThree.setText(tags[2]);
		this.txtFour.setText(tags[3]);
		this.txtFive.setText(tags[4]);
	}

	/**
	 * 提交评论
	 */
	private void submitComment() {

		Map params = new HashMap();
		params.put("user_id", loadUserEntity(this.hostActivity).getUserId());
		params.put("partake_id", this.partakeId);
		// isSatisfied is already a string, so the concatenation leaves it unchanged.
		params.put("is_satisfied", this.isSatisfied + "");
		params.put("content", this.content);

		String loadText = getResources().getString(
				R.string.please_wait_a_latter);

		CommentSubmitTask task = new CommentSubmitTask(this.hostActivity, loadText, true,
				false);

		String url = "https://app.example/api/index.php?s=/Jmobile/MyActivity/submitComment";
		task.execute(url, params);

	}

	private class CommentSubmitTask extends NetworkTask {

		public CommentSubmitTask(Activity activity, String loadingMsg,
				boolean showProgressDialog, boolean autoLoadingMsg) {
			super(activity, loadingMsg, showProgressDialog, autoLoadingMsg);
		}

		public Object parseResponse(JSONObject resp) {
			String lists = parseInfo(resp);
			return lists;
		}

		public void onSuccess(Object resp) {
			handleResult((String) resp);
		}

		public String parseInfo(JSONObject json) {
			String info = null;
			try {
				info = json.getString("info");

			} catch (JSONException e) {
				e.printStackTrace();
				this.error = new VolleyError("JSON解析错误");
			}

			return info;
		}

		public void handleResult(String info) {

			if (this.error != null) {
				return;
			}

			if (info == null) {
				return;
			}

			// Any other info text, or a parse failure, leaves the screen open with no message.
			if (info.equals("评论成功")) {
				WelfareCommentFragment.this.showToast("评论成功", this.activity);
				this.activity.finish();
			}
		}

		@Override
		public void onError(VolleyError error) {
			
		}

	}

}
