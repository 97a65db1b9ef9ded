/*
 * Shows one carpool the user published, identified by the "id" extra of the launching intent.
 * onActivityCreated finds the views, sends a detail request and wires the click listeners. When
 * the response parses, onDetailLoaded stores the entity in the shared carpooling field and
 * fillViews renders it, including a status-driven action label that a passed registration deadline
 * overrides. Clicks read the same field to open the join, comment, location and image screens or a
 * cancel dialog. CancelCallback updates the label and the stored status when the server reports
 * success.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.core.entity.CommentEntity;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.ui.widget.ViewFlow;
import com.draroren.loulilouwai.utils.DateFormatUtils;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MineCarpoolingReleaseDetailFragment extends BaseFragment {
	private ViewFlow viewFlow;
	private RelativeLayout vfLayout;
	private TextView noImageText;
	private TextView titleText;
	private TextView endTimeText;
	private TextView maxNumText;
	private TextView minNumText;
	private TextView toPlaceText;
	private RelativeLayout toPlaceLayout;
	private RelativeLayout arrivalLayout;
	private RelativeLayout commentLayoutRl;
	private TextView arrivalText;
	private TextView visitingTimeText;
	private TextView descriptionText;
	private TextView seeNumberText;
	private TextView commentNumberText;
	private TextView registerText;
	private com.draroren.loulilouwai.ui.widget.adapter.CommentListAdapter commentAdapter;
	ScrollView scrollView;
	private List comments;
	private LinearLayout commentLayout;
	private ListView commentList;
	private RelativeLayout joinLayout;
	/**
	 * Holds the registration deadline as converted by DateFormatUtils.toTimestamp; it is parsed as
	 * a long and wrapped in a Date for the deadline check.
	 */
	private String endTimeMillis;
	CarpoolingEntity carpooling;
	/**
	 * Copied from the entity in fillViews: "2" offers cancelling, "1" means under review and "0"
	 * means cancelled.
	 */
	private String status;
	String carpoolingId;

	public MineCarpoolingReleaseDetailFragment() {
	}

	public MineCarpoolingReleaseDetailFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				R.layout.mine_carpooling_release_detail, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("我发布的拼车详情");
		initTitleBar();
		// Intent.getStringExtra gives null when the extra is absent, and that null is sent as the
		// request id.
		carpoolingId = activity.getIntent().getStringExtra("id");
		initViews();
		// The request is asynchronous, so carpooling stays null until onDetailLoaded runs; clicks
		// before that are ignored.
		loadDetail(true, true);
		setClickListeners();
		scheduleScroll();
	}

	private void scheduleScroll() {
		// post queues the runnable on the UI thread, so it runs after this callback returns and
		// the views have had a chance to lay out.
		scrollView.post(new ReleaseDetailScrollRunnable(this));
	}

	private void initViews() {
		View view = getView();
		this.vfLayout = (RelativeLayout) view
				.findViewById(R.id.release_carpooling_vf);
		this.viewFlow = (ViewFlow) view
				.findViewById(R.id.viewflow);
		this.noImageText = (TextView) view.findViewById(R.id.release_carpooling_tv);
		this.titleText = (TextView) view
				.findViewById(R.id.release_carpooling_title);
		this.endTimeText = (TextView) view
				.findViewById(R.id.release_carpooling_endtime);
		this.maxNumText = (TextView) view.findViewById(R.id.release_carpooling_maxnum);
		this.minNumText = (TextView) view.findViewById(R.id.release_carpooling_minnum);
		this.toPlaceText = (TextView) view.findViewById(R.id.release_carpooling_toplace);
		this.arrivalText = (TextView) view.findViewById(R.id.release_carpooling_arrival);
		this.visitingTimeText = (TextView) view.findViewById(R.id.release_carpooling_visiting_time);
		this.descriptionText = (TextView) view.findViewById(R.id.release_carpooling_description);
		this.seeNumberText = (TextView) view.findViewById(R.id.release_comment_see_number);
		this.commentNumberText = (TextView) view.findViewById(R.id.release_comment_number);
		this.registerText = (TextView) view.findViewById(R.id.release_carpooling_is_regi);
		this.commentLayout = (LinearLayout) view.findViewById(R.id.release_pooling_comment_ll);
		this.commentList = (ListView) view.findViewById(R.id.release_comment_lv);
		this.toPlaceLayout = (RelativeLayout) view.findViewById(R.id.release_carpooling_toplace_rl);
		this.arrivalLayout = (RelativeLayout) view.findViewById(R.id.release_carpooling_arrival_rl);
		this.commentLayoutRl = (RelativeLayout) view.findViewById(R.id.release_pooling_comment_rl);
		this.scrollView = (ScrollView) view.findViewById(R.id.release_carpooling_sv);
		this.joinLayout = (RelativeLayout) view.findViewById(R.id.release_carpooling_join_rl);
	}

	private void loadDetail(boolean showLoading, boolean cancelable) {
		// The request carries the carpool id and the logged-in user's id.
		Map params = new HashMap();
		params.put("id", carpoolingId);
		params.put("user_id", loadUserEntity(activity).getUserId());
		// A fresh task is built per call; parse and onSuccess are overridden below to build the
		// entity and show it.
		CarpoolingDetailCallback callback = new CarpoolingDetailCallback(activity,
				getResources().getString(R.string.please_wait_a_latter), true,
				true);
		callback.execute("https://carshare.example/portal/index.php?s=/Jmobile/CarShare/myPublishDetail",
				params);
		LogUtils.debug("https://carshare.example/portal/index.php?s=/Jmobile/CarShare/myPublishDetail"
				+ "/json/" + params.toString());
	}

	private class CarpoolingDetailCallback extends
			com.draroren.loulilouwai.core.request.NetworkTask {
		public CarpoolingDetailCallback(Activity context, String message,
				boolean isInterruptable, boolean showLoading) {
			super(context, message, isInterruptable, showLoading);
		}

		@Override
		public Object parse(JSONObject entity) {
			return parseDetail(entity);
		}

		@Override
		public void onSuccess(Object result) {
			onDetailLoaded((CarpoolingEntity) result);
		}

		@Override
		public void onError(VolleyError error) {
		}

		/**
		 * Any missing key or wrong type stops parsing at that field, and null is returned instead
		 * of a partly filled entity.
		 */
		public CarpoolingEntity parseDetail(JSONObject entity) {
			CarpoolingEntity carpooling = new CarpoolingEntity();
			try {
				// Every field sits under "data" and is read as a string, so numeric checks such as
				// on the coordinates happen later, in onClick.
				JSONObject dataJC = entity.getJSONObject("data");
				carpooling.setId(dataJC.getString("id"));
				carpooling.setTitle(dataJC.getString("title"));
				carpooling.setDescription(dataJC.getString("description"));
				carpooling.setRegiEndTime(dataJC.getString("regi_end_time"));
				carpooling.setUpperLimit(dataJC.getString("upper_limit"));
				carpooling.setLowerLimit(dataJC.getString("lower_limit"));
				carpooling.setStartPlace(dataJC.getString("start_place"));
				carpooling.setDestination(dataJC.getString("destination"));
				carpooling.setPublishName(dataJC.getString("publish_name"));
				carpooling.setPublishTel(dataJC.getString("publish_tel"));
				carpooling.setCreateTime(dataJC.getString("create_time"));
				carpooling.setRegiNum(dataJC.getString("regi_num"));
				carpooling.setStatus(dataJC.getString("status"));
				carpooling.setStartPlaceLat(dataJC.getString("start_place_lat"));
				carpooling.setStartPlaceLng(dataJC.getString("start_place_lng"));
				carpooling.setDestinationLat(dataJC.getString("destination_lat"));
				carpooling.setDestinationLng(dataJC.getString("destination_lng"));
				carpooling.setSeeNumber(dataJC.getString("see_number"));
				carpooling.setShareNumber(dataJC.getString("share_number"));
				ArrayList photos = new ArrayList();
				// "image_list" must be present even when empty; an empty array yields an empty
				// list, and fillViews then shows the no-image text.
				JSONArray photoArray = dataJC.getJSONArray("image_list");
				for (int j = 0; j < photoArray.length(); j++) {
					photos.add(photoArray.getString(j));
				}
				carpooling.setImageList(photos);
				// "comment_list" is required too, and each comment needs all four keys read below.
				JSONArray commentArray = dataJC
						.getJSONArray("comment_list");
				List comments = new ArrayList();
				for (int j = 0; j < commentArray.length(); j++) {
					JSONObject commentJcn = commentArray.getJSONObject(j);
					CommentEntity rc = new CommentEntity();
					rc.setId(commentJcn.getString("id"));
					rc.setUserRealName(commentJcn.getString("user_real_name"));
					rc.setComment(commentJcn.getString("comment"));
					rc.setCreateTime(commentJcn.getString("create_time"));
					comments.add(rc);
				}
				carpooling.setCommentList(comments);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return carpooling;
		}

		public void onDetailLoaded(CarpoolingEntity carpooling) {
			// parseDetail returns null when the response could not be parsed; nothing is shown then.
			if (carpooling != null) {
				// Stored on the outer fragment first, because fillViews and the click handlers
				// read that field.
				MineCarpoolingReleaseDetailFragment.this.carpooling = carpooling;
				fillViews();
			}
		}
	}

	/**
	 * Handles the cancel request's response, which is parsed down to its top-level "info" text.
	 */
	class CancelCallback extends com.draroren.loulilouwai.core.request.NetworkTask {
		public CancelCallback(Activity context, String message,
				boolean isInterruptable, boolean showLoading) {
			super(context, message, isInterruptable, showLoading);
		}

		@Override
		public Object parse(JSONObject entity) {
			return parseInfo(entity);
		}

		@Override
		public void onSuccess(Object result) {
			onCancelResult((String) result);
		}

		@Override
		public void onError(VolleyError error) {
		}

		/**
		 * Returns null when "info" is missing, which onCancelResult treats as no success.
		 */
		public String parseInfo(JSONObject entity) {
			String info = null;
			try {
				info = entity.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return info;
		}

		public void onCancelResult(String result) {
			// Only this exact success text counts; any other info, such as an error message,
			// leaves the screen unchanged.
			if ((result != null) && ("取消成功".equals(result))) {
				MineCarpoolingReleaseDetailFragment.this.registerText.setText("已取消");
				MineCarpoolingReleaseDetailFragment.this.registerText.setEnabled(false);
				// The local status is set to "0", the value fillViews renders as cancelled, and
				// the label is disabled to match.
				MineCarpoolingReleaseDetailFragment.this.carpooling.setStatus("0");
			}
		}
	}

	private void setClickListeners() {
		registerText.setOnClickListener(this);
		toPlaceLayout.setOnClickListener(this);
		arrivalLayout.setOnClickListener(this);
		commentLayoutRl.setOnClickListener(this);
		joinLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (carpooling == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.release_carpooling_join_rl:
			Intent joinIntent = new Intent(activity, JoinCarpoolingActivity.class);
			joinIntent.putExtra("id", carpooling.getId());
			startActivity(joinIntent);
			break;
		case R.id.release_carpooling_is_regi:
			// Once registerText is disabled (cancelled or deadline passed), it no longer delivers
			// clicks, so the dialog cannot reopen.
			showCancelDialog();
			break;
		case R.id.release_carpooling_toplace_rl:
			try {
				// parseDouble throws NumberFormatException on non-numeric coordinate text; the
				// toast then reports that no location is available.
				showLocation(activity, carpooling.getStartPlace(), Double.parseDouble(carpooling
						.getStartPlaceLat()), Double.parseDouble(carpooling
						.getStartPlaceLng()));
			} catch (NumberFormatException e) {
				showToast("暂无位置信息", activity);
			}
			break;
		case R.id.release_carpooling_arrival_rl:
			try {
				showLocation(activity, carpooling.getDestination(), Double.parseDouble(carpooling.getDestinationLat()),
						Double.parseDouble(carpooling
								.getDestinationLng()));
			} catch (NumberFormatException e) {
				showToast("暂无位置信息", activity);
			}
			break;
		case R.id.release_pooling_comment_rl:
			Intent commentIntent = new Intent(activity, CommentListActivity.class);
			commentIntent.putExtra("id", carpooling.getId());
			startActivity(commentIntent);
			break;
		default:
			break;
		}
	}

	private void showCancelDialog() {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(activity);
		builder.setTitle("取消参加");
		builder.setMessage("您确定要取消您发布参加的拼车吗？");
		// Both listeners get this fragment so they can act on it when the user answers.
		builder.setNegativeButton("取消", new CancelDialogNegativeListener(this));
		builder.setPositiveButton("确定", new CancelDialogPositiveListener(this));
		builder.create().show();
	}

	/**
	 * Runs only from onDetailLoaded, with carpooling non-null.
	 */
	private void fillViews() {
		titleText.setText(carpooling.getTitle());
		endTimeText.setText(carpooling.getRegiEndTime());
		maxNumText.setText(carpooling.getUpperLimit());
		minNumText.setText(carpooling.getLowerLimit());
		toPlaceText.setText(carpooling.getStartPlace());
		arrivalText.setText(carpooling.getDestination());
		visitingTimeText.setText(carpooling.getCreateTime());
		descriptionText.setText(carpooling.getDescription());
		// This field shows the registration count, and seeNumberText shows the view count.
		commentNumberText.setText("报名人数:" + carpooling.getRegiNum());
		seeNumberText.setText("浏览次数:" + carpooling.getSeeNumber());
		comments = carpooling.getCommentList();
		// A null or empty comment list keeps the comment area as laid out.
		if ((comments != null) && (comments.size() > 0)) {
			commentLayout.setVisibility(View.VISIBLE);
			commentAdapter = new com.draroren.loulilouwai.ui.widget.adapter.CommentListAdapter(
					activity);
			commentList.setAdapter(commentAdapter);
			commentAdapter.setList(comments);
		}
		// A status other than the three handled values leaves registerText as laid out.
		this.status = carpooling.getStatus();
		if ("2".equals(status)) {
			registerText.setText("取消拼车");
		} else if ("1".equals(status)) {
			registerText.setText("审核中");
		} else if ("0".equals(status)) {
			registerText.setText("已取消");
			registerText.setEnabled(false);
		}
		endTimeMillis = DateFormatUtils.toTimestamp(carpooling
				.getRegiEndTime());
		Date endTime = new Date(Long.parseLong(endTimeMillis));
		Date curTime = new Date(System.currentTimeMillis());
		// Rebuilds the current time as year-month-day hour:minute, dropping seconds. getYear
		// counts from 1900 and getMonth from 0, hence the offsets. For example, 10:05:40 becomes
		// "10:5". It goes through the same toTimestamp conversion as the deadline, so both Dates
		// compare in the same form.
		String dateStr = curTime.getYear() + 1900 + "-"
				+ (curTime.getMonth() + 1) + "-" + curTime.getDate() + " "
				+ curTime.getHours() + ":" + curTime.getMinutes();
		Date realCurTime = new Date(Long.parseLong(DateFormatUtils.toTimestamp(dateStr)));
		// The check is strict, so a deadline equal to the current minute still counts as open. It
		// runs after the status mapping and overrides it: status "2" with a past deadline shows
		// the deadline-passed text and is disabled.
		if (endTime.before(realCurTime)) {
			registerText.setText("截止时间已过");
			registerText.setEnabled(false);
		}
		if ((carpooling.getImageList() == null)
				|| (carpooling.getImageList().size() <= 0)) {
			vfLayout.setVisibility(View.GONE);
			noImageText.setVisibility(View.VISIBLE);
		} else {
			showImages();
		}
	}

	//拼车发布详情图片适配
	private void showImages() {
		// Each image URL is wrapped in a ViewFlowEntity, keeping the list order.
		List vfEntities = new ArrayList();
		for (int i = 0; i < carpooling.getImageList().size(); i++) {
			ViewFlowEntity vfe = new ViewFlowEntity();
			vfe.setImageUrl(carpooling.getImageList().get(i));
			vfEntities.add(vfe);
		}
		showViewFlow(vfEntities, activity);
	}

	//拼车发布详情virewflow点击监听
	@Override
	public void onViewFlowItemClick(int position) {
		// position is not used; a click always opens the whole image list.
		if ((carpooling.getImageList() == null)
				|| (carpooling.getImageList().size() <= 0)) {
			showToast("暂无图片", activity);
		} else {
			Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
			// Only the image list is copied into a new entity, so just the images are serialized
			// into the intent under "entity".
			CarpoolingEntity tre = new CarpoolingEntity();
			tre.setImageList(carpooling.getImageList());
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", tre);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
