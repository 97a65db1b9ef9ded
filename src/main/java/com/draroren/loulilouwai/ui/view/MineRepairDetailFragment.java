/*
 * Shows one repair request, identified by the host activity's "id" extra, and lets the user pay,
 * call the staff member, evaluate the repair or mark it complete. onActivityCreated binds the
 * views, reads the id and starts RepairDetailRequest. That request's parJson turns the response's
 * data object into a MineRepairsContentEntity, and onSuccess stores it in repairDetail before
 * showDetail and showImages fill the screen. showDetail chooses which sections and buttons are
 * visible from repair_status and the fee flags. A successful completion, or an evaluation screen
 * that returns result 4, ends the host activity with result 4.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.core.entity.MineRepairsContentEntity;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.ViewFlow;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MineRepairDetailFragment extends BaseFragment {

	private TextView titleView;
	private TextView subTimeView;
	private TextView solveTimeView;
	private TextView solverView;
	private TextView describeView;
	private TextView stateView;
	private TextView commentNameView;
	private TextView commentTelView;
	private TextView commentContentView;
	private TextView commentTimeView;
	private RelativeLayout titleLayout;
	private LinearLayout subTimeLayout;
	private LinearLayout solveTimeLayout;
	private LinearLayout describeLayout;
	private LinearLayout commentLayout;
	private Button completeBtn;
	private Button paymentBtn;
	private Button evaluationBtn;
	private ImageView commentIcon;
	private ViewFlow imageFlow;
	private LinearLayout imageLayout;

	/**
	 * Read from the intent's "id" extra and sent as repair_id, both to load the detail and to mark
	 * the repair complete.
	 */
	private String repairId;
	private TextView solverTelView;
	private TextView solverTimeView;
	private TextView satisfiedView;
	private RelativeLayout solverTelLayout;
	/**
	 * Null until the detail request succeeds; each successful parse replaces it as a whole. Click
	 * handlers and image taps read it.
	 */
	private MineRepairsContentEntity repairDetail;

	private LinearLayout paidFeeLayout;
	private TextView paidFeeView;
	private LinearLayout solverLayout;
	private TextView expectedTimeView;
	private LinearLayout expectedTimeLayout;

	public MineRepairDetailFragment() {
		super();
	}

	/**
	 * Stores the activity that this fragment's intents, requests and user lookups use.
	 */
	public MineRepairDetailFragment(Activity activity) {
		super();
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.repair_detail_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("报修详情");
		setLeftBtnVisible();
		// initView must run first, because setListener and the request callbacks both use the
		// views it finds. readRepairId must run before loadRepairDetail so that repair_id is
		// filled in.
		initView();
		readRepairId();
		loadRepairDetail();
		setListener();
	}

	private void readRepairId() {
		Intent intent = hostActivity.getIntent();
		repairId = intent.getStringExtra("id");
	}

	private void loadRepairDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("repair_id", repairId);
		RepairDetailRequest req = new RepairDetailRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), true,
				true);
		// Passes true for cancelable and closeCurrentActivity; the outcome arrives in
		// RepairDetailRequest's callbacks.
		req.getJsonObjectRequest(
				"https://app.example/api/index.php?s=/Jmobile/Repair/show", params);
	}

	private class RepairDetailRequest extends
			ApiRequest<MineRepairsContentEntity> {

		public RepairDetailRequest(Activity activity, String title,
				boolean cancelable, boolean closeCurrentActivity) {
			super(activity, title, cancelable, closeCurrentActivity);
		}

		@Override
		public MineRepairsContentEntity parJson(JSONObject response) {
			// Every field except is_pay and expect_finishtime is read with getString, so a missing
			// key throws, sets lastError and makes the method return null. Those two use isNull,
			// which is true for both a JSON null and an absent key, and map either case to "".
			MineRepairsContentEntity resultList = null;
			try {
				JSONObject dataObject = response.getJSONObject("data");
				resultList = new MineRepairsContentEntity();
				resultList.setRepairsID(dataObject.getString("repair_id"));
				resultList.setRepairsContent(dataObject
						.getString("repair_summary"));
				resultList.setRepairTypeName(dataObject
						.getString("repair_type_name"));
				resultList.setRepairsTime(dataObject
						.getString("repair_create_time"));
				resultList.setRepairsState(dataObject.getString("repair_status"));
				resultList.setRepairCommentTime(dataObject
						.getString("repair_comment_time"));
				resultList.setIsSatisfied(dataObject.getString("is_satisfied"));
				ArrayList<String> imageList = new ArrayList<String>();
				JSONArray imageArray = dataObject.getJSONArray("image_list");
				// Empty URLs are skipped: ["a", "", "b"] gives a two-item list. On this path the
				// list is never null, which showImages relies on.
				for (int i = 0; i < imageArray.length(); i++) {
					LogUtils.d("imageArray.length()=============="+imageArray.length());
					String url = imageArray.getString(i);
					if (!StringUtils.isEmpty(url)) {
						imageList.add(url);
					}
				}
				resultList.setImageList(imageList);
				resultList.setRepairComment(dataObject
						.getString("repair_comment"));
				resultList.setRepairAppoTime(dataObject
						.getString("repair_appo_time"));
				resultList.setRepairSendTime(dataObject
						.getString("repair_send_time"));
				resultList.setRepairPeopleName(dataObject
						.getString("repair_people_name"));
				resultList.setRepairFinishTime(dataObject
						.getString("repair_finish_time"));
				resultList.setRepairtPeopleTel(dataObject
						.getString("repairt_people_tel"));
				resultList.setStaffName(dataObject.getString("staff_name"));
				resultList.setStaffTel(dataObject.getString("staff_tel"));
				resultList.setFeeName(dataObject.getString("fee_name"));
				resultList.setIsFree(dataObject.getString("is_free"));
				resultList.setIsPay(dataObject.isNull("is_pay") ? "" : dataObject.getString("is_pay"));
				resultList.setExpectFinishtime(dataObject.isNull("expect_finishtime") ? "" : dataObject.getString("expect_finishtime"));

			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				resultList = null;
			}
			return resultList;
		}

		@Override
		public void onSuccess(MineRepairsContentEntity resultList) {
			// Skips display when parsing failed, leaving the texts the layout started with.
			if (lastError == null && resultList != null) {
				repairDetail = resultList;
				showDetail();
				showImages();
			}
		}

		/**
		 * A failed request changes nothing on screen.
		 */
		@Override
		public void onFailed(VolleyError volleyError) {

		}
	}

	/**
	 * Fills every text field first, then sets visibility by state. An empty state skips the state
	 * block entirely, so only the fee row is decided.
	 */
	private void showDetail() {
		String state = repairDetail.getRepairsState();
		titleView.setText(repairDetail.getRepairTypeName());
		subTimeView.setText(repairDetail.getRepairsTime());
		solveTimeView.setText(repairDetail.getRepairFinishTime());
		solverView.setText(repairDetail.getStaffName());
		describeView.setText(repairDetail.getRepairsContent());
		commentContentView.setText(repairDetail.getRepairComment());
		commentNameView.setText(repairDetail.getRepairPeopleName());
		commentTelView.setText(repairDetail.getRepairtPeopleTel());
		solverTelView.setText(repairDetail.getStaffTel());
		// Only "0" gives the first label; any other value, including an empty one, gives the
		// second.
		satisfiedView.setText("0".equals(repairDetail.getIsSatisfied()) ? "不满意"
				: "满意");
		solverTimeView.setText(repairDetail.getRepairSendTime());
		commentTimeView.setText(repairDetail.getRepairCommentTime());
		paidFeeView.setText(repairDetail.getFeeName());
		expectedTimeView.setText(repairDetail.getExpectFinishtime());
		// Each state branch starts with hideActionButtons, so that branch alone decides which
		// buttons and rows show. A non-empty state other than "1" to "4" only hides the
		// expected-time row and leaves the other views as the layout set them.
		if (!StringUtils.isEmpty(state)) {
			if ("2".equals(state)) {
				expectedTimeLayout.setVisibility(View.VISIBLE);
			} else {
				expectedTimeLayout.setVisibility(View.GONE);
			}
			if ("4".equals(state)) {
				hideActionButtons();
				stateView.setText("已评论");
				commentLayout.setVisibility(View.VISIBLE);
				solveTimeLayout.setVisibility(View.VISIBLE);
				solverLayout.setVisibility(View.VISIBLE);
				// Payment shows only for charged repairs that are already paid (is_free "2" and
				// is_pay "1"). In state "4" evaluationBtn was just hidden, so the selector
				// background with white text applies.
				if ("2".equals(repairDetail.getIsFree())
						&& "1".equals(repairDetail.getIsPay())) {// 收费已支付
					if (evaluationBtn.getVisibility() == View.VISIBLE) {
						paymentBtn
								.setBackgroundColor(getResources().getColor(
										R.color.white));
						paymentBtn.setTextColor(getResources().getColor(
								R.color.tab_text_checked));
					} else {
						paymentBtn
								.setBackgroundResource(R.drawable.submit_square_btn_selector);
						paymentBtn.setTextColor(getResources().getColor(
								R.color.white));
					}
					paymentBtn.setVisibility(View.VISIBLE);
				} else {
					paymentBtn.setVisibility(View.GONE);
				}
			}
			if ("3".equals(state)) {
				hideActionButtons();
				stateView.setText("已完成");
				solveTimeLayout.setVisibility(View.VISIBLE);
				solverLayout.setVisibility(View.VISIBLE);
				evaluationBtn.setVisibility(View.VISIBLE);
				if ("2".equals(repairDetail.getIsFree())
						&& "1".equals(repairDetail.getIsPay())) {// 收费已支付
					// evaluationBtn was made visible just above, so in state "3" a paid, charged
					// repair gets a white background with tab_text_checked text.
					if (evaluationBtn.getVisibility() == View.VISIBLE) {
						paymentBtn
								.setBackgroundColor(getResources().getColor(
										R.color.white));
						paymentBtn.setTextColor(getResources().getColor(
								R.color.tab_text_checked));
					} else {
						paymentBtn
								.setBackgroundResource(R.drawable.submit_square_btn_selector);
						paymentBtn.setTextColor(getResources().getColor(
								R.color.white));
					}
					paymentBtn.setVisibility(View.VISIBLE);
				} else {
					paymentBtn.setVisibility(View.GONE);
				}
			}
			if ("2".equals(state)) {
				hideActionButtons();
				stateView.setText("已派单");
				// INVISIBLE hides the complete button but keeps its space in the layout.
				completeBtn.setVisibility(View.INVISIBLE);
				solverLayout.setVisibility(View.VISIBLE);
			}
			if ("1".equals(state)) {
				hideActionButtons();
				stateView.setText("未派单");
			}
		}
		// The fee row depends only on is_free, whatever the state is.
		if ("2".equals(repairDetail.getIsFree())) {// 收费
			paidFeeLayout.setVisibility(View.VISIBLE);
		} else {
			paidFeeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides every button, plus the comment, solve-time and solver rows, that any state branch may
	 * later show.
	 */
	private void hideActionButtons() {
		completeBtn.setVisibility(View.GONE);
		commentLayout.setVisibility(View.GONE);
		paymentBtn.setVisibility(View.GONE);
		evaluationBtn.setVisibility(View.GONE);
		solveTimeLayout.setVisibility(View.GONE);
		solverLayout.setVisibility(View.GONE);
	}

	/**
	 * The ViewFlow still receives the list even when it is empty; only the surrounding layout is
	 * hidden when there are no images.
	 */
	private void showImages() {

		if (repairDetail.getImageList() == null
				|| repairDetail.getImageList().size() < 1) {
			imageLayout.setVisibility(View.GONE);
		} else {
			imageLayout.setVisibility(View.VISIBLE);
		}
		// Builds one ViewFlowEntity per URL, in the order the server sent them.
		List<ViewFlowEntity> flowList = new ArrayList<ViewFlowEntity>();
		for (int i = 0; i < repairDetail.getImageList().size(); i++) {
			ViewFlowEntity entity = new ViewFlowEntity();
			entity.setImgUrl(repairDetail.getImageList().get(i));
			flowList.add(entity);
		}
		showViewFlow(flowList, hostActivity);
	}

	/**
	 * Needs getView(), so it can only run after onCreateView has returned a view.
	 */
	public void initView() {
		View v = getView();
		expectedTimeLayout = (LinearLayout) v
				.findViewById(R.id.repair_detail_layout_expected_completion_time_layout);
		expectedTimeView = (TextView) v
				.findViewById(R.id.repair_detail_layout_expected_completion_time);
		paidFeeLayout = (LinearLayout) v
				.findViewById(R.id.repair_detail_layout_paid_service_fee_layout);
		paidFeeView = (TextView) v
				.findViewById(R.id.repair_detail_layout_paid_service_fee);
		paymentBtn = (Button) v
				.findViewById(R.id.repair_detail_layout_payment_btn);

		imageLayout = (LinearLayout) v
				.findViewById(R.id.repair_detail_layout_image_layout);
		titleView = (TextView) v
				.findViewById(R.id.repair_detail_layout_tv_title);
		subTimeView = (TextView) v
				.findViewById(R.id.repair_detail_layout_tv_subtime);
		solveTimeView = (TextView) v
				.findViewById(R.id.repair_detail_layout_tv_solvetime);
		solverView = (TextView) v
				.findViewById(R.id.repair_detail_layout_tv_solver);
		describeView = (TextView) v
				.findViewById(R.id.repair_detail_layout_tv_describe);
		solverTelLayout = (RelativeLayout) v
				.findViewById(R.id.repair_detail_layout_tv_solver_tel_layout);
		titleLayout = (RelativeLayout) v
				.findViewById(R.id.repair_detail_layout_rl_title);
		subTimeLayout = (LinearLayout) v
				.findViewById(R.id.repair_detail_layout_rl_subtime);
		solveTimeLayout = (LinearLayout) v
				.findViewById(R.id.repair_detail_layout_rl_solvetime);
		solverLayout = (LinearLayout) v
				.findViewById(R.id.repair_detail_layout_rl_solver_layout);
		describeLayout = (LinearLayout) v
				.findViewById(R.id.repair_detail_layout_ll_describe);
		commentLayout = (LinearLayout) v
				.findViewById(R.id.repair_detail_layout_ll_comment);
		commentIcon = (ImageView) v
				.findViewById(R.id.repair_detail_layout_comment_icon);
		stateView = (TextView) v
				.findViewById(R.id.repair_detail_layout_tv_state);
		commentNameView = (TextView) v
				.findViewById(R.id.repair_detail_layout_comment_name);
		commentTelView = (TextView) v
				.findViewById(R.id.repair_detail_layout_comment_tel);
		commentContentView = (TextView) v
				.findViewById(R.id.repair_detail_layout_comment_content);
		commentTimeView = (TextView) v
				.findViewById(R.id.repair_detail_layout_comment_time);
		completeBtn = (Button) v
				.findViewById(R.id.repair_detail_layout_complete_btn);
		evaluationBtn = (Button) v
				.findViewById(R.id.repair_detail_layout_evaluation_btn);
		imageFlow = (ViewFlow) v.findViewById(R.id.viewflow);

		solverTelView = (TextView) v
				.findViewById(R.id.repair_detail_layout_tv_solver_tel);
		solverTimeView = (TextView) v
				.findViewById(R.id.repair_detail_layout_tv_solver_time);
		satisfiedView = (TextView) v
				.findViewById(R.id.repair_detail_layout_comment_isSatisfied);
	}

	/**
	 * The fragment listens to all nine views, but onClick acts on only four ids; the rest reach
	 * super.onClick alone.
	 */
	public void setListener() {
		paymentBtn.setOnClickListener(this);
		solverTelLayout.setOnClickListener(this);
		titleLayout.setOnClickListener(this);
		subTimeLayout.setOnClickListener(this);
		solveTimeLayout.setOnClickListener(this);
		solverLayout.setOnClickListener(this);
		describeLayout.setOnClickListener(this);
		completeBtn.setOnClickListener(this);
		evaluationBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.repair_detail_layout_payment_btn:
			// Chooses one of three paths. A positive relateInfoId calls checkPerFeeTask("1").
			// Otherwise a positive relateLinkNum opens SwitchCellActivity, and anything else opens
			// SelectCellActivity. For example, relateInfoId "0" with relateLinkNum "2" opens
			// SwitchCellActivity.
			if (!StringUtils.isEmpty(loadUserEntity(hostActivity)
					.getRelateInfoId())
					&& Integer.valueOf(loadUserEntity(hostActivity)
							.getRelateInfoId()) > 0) {
				checkPerFeeTask("1");
			} else {
				if (!StringUtils.isEmpty(loadUserEntity(hostActivity)
						.getRelateLinkNum())
						&& Integer.valueOf(loadUserEntity(hostActivity)
								.getRelateLinkNum()) > 0) {
	                startActivity(new Intent(hostActivity, SwitchCellActivity.class));
	            } else {
	                startActivity(new Intent(hostActivity, SelectCellActivity.class));
	            }
			}
			break;
		case R.id.repair_detail_layout_tv_solver_tel_layout:
			// The staff phone number is known only after the detail has loaded.
			if (repairDetail != null) {
				callPhone(repairDetail.getStaffTel(), hostActivity);
			}
			break;
		case R.id.repair_detail_layout_evaluation_btn:
			Intent intent = new Intent(hostActivity, EvaluationActivity.class);
			// onActivityResult matches request code 3.
			intent.putExtra("id", repairDetail.getRepairsID());
			startActivityForResult(intent, 3);
			break;
		case R.id.repair_detail_layout_complete_btn:
			completeRepair();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 4 from the evaluation screen is passed up with an empty intent and also ends this
		// screen. It is the same signal that a successful completion sends.
		if (requestCode == 3 && resultCode == 4) {
			Intent intent = new Intent();
			hostActivity.setResult(4, intent);
			hostActivity.finish();
		}
	}

	/**
	 * Posts only repair_id; RepairUpdateRequest handles the response.
	 */
	private void completeRepair() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("repair_id", repairId);
		RepairUpdateRequest req = new RepairUpdateRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), true,
				true);
		req.getJsonObjectRequest("https://app.example/api/index.php?s=/Jmobile/Repair/update",
				params);
	}

	private class RepairUpdateRequest extends ApiRequest<String> {

		public RepairUpdateRequest(Activity activity, String title,
				boolean cancelable, boolean closeCurrentActivity) {
			super(activity, title, cancelable, closeCurrentActivity);
		}

		/**
		 * Returns the response's info string. If the info key is missing, it sets lastError and
		 * returns null.
		 */
		@Override
		public String parJson(JSONObject response) {
			String resultList = null;
			try {
				resultList = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				resultList = null;
			}
			return resultList;
		}

		@Override
		public void onSuccess(String result) {
			// Any non-null info counts as success, and its text is not inspected. The request's
			// activity then gets result 4 and finishes.
			if (lastError == null && result != null) {
				Intent intent = new Intent();
				activity.setResult(4, intent);
				activity.finish();
			}
		}

		/**
		 * On failure the screen stays open and unchanged.
		 */
		@Override
		public void onFailed(VolleyError volleyError) {
			
		}
	}
	
	@Override
	public void subImageOnclick(int which) {
		// Sends the whole image list to ImageViewPagerActivity, wrapped in an ImageEntity under
		// the "entity" key. With no images, a toast is shown instead.
		if (repairDetail.getImageList() != null
				&& repairDetail.getImageList().size() > 0) {
			Intent intent = new Intent(getActivity(),
					ImageViewPagerActivity.class);
			ImageEntity entity = new ImageEntity();
			entity.setImageList(repairDetail.getImageList());
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			showToast("暂无图片", hostActivity);
		}
	}
}
