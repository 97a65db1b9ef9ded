/*
 * Shows one carpooling entry whose id comes from the host intent's "id" extra, and lets the user
 * join it, leave it, call the publisher, open maps, comment and share. onActivityCreated binds
 * views, sets listeners and starts DetailRequest. Its parsed CarpoolingEntity is stored in
 * carpooling and drawn by showDetail. Click handlers and the join and cancel callbacks share
 * carpooling, registerState and registeredCount, which are only filled once a detail load
 * succeeds. A successful join or cancel updates the button, sets a result on the host activity and
 * finishes it.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.ViewFlow;
import com.draroren.loulilouwai.ui.widget.adapter.CommentListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.ShareSdkTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the fragment has a constructor that takes an argument; only
 * that constructor stores the host in the inherited activity field.
 */
@SuppressLint("ValidFragment")
public class CarpoolingDetailFragment extends BaseFragment {

	private RelativeLayout startPlaceLayout, arrivalLayout,commentsLayout;
	private TextView titleView, endTimeView, maxNumView, minNumView, startPlaceView, arrivalView, promoterNameView, promoterTelView,
			visitingTimeView, descriptionView, commentNumberView, seeNumberView,registerButton;
	private LinearLayout commentButton, shareButton;
	
	private RelativeLayout callLayout;

	private CarpoolingEntity carpooling;
	private LinearLayout commentLayout;
	private ListView commentList;
	private CommentListAdapter commentAdapter;
	/**
	 * Comment entities from the last successful load, handed to a new adapter in showDetail.
	 */
	private List comments;
	/**
	 * Copy of the entry's is_regi value. "0" makes the join button send a registration; any other
	 * value, including null before the first load, opens the cancel dialog.
	 */
	private String registerState;
	/**
	 * Holds whichever intent onClick built last; the join and cancel callbacks reuse it as the
	 * result data for the host activity.
	 */
	private Intent intent;
	/**
	 * The regi_num string from the last load; the join callback parses it to show the count plus
	 * one.
	 */
	private String registeredCount;
	public CarpoolingDetailFragment() {
	}

	public CarpoolingDetailFragment(Activity c) {
		// onActivityCreated reads the host intent through this field, and the requests use it as
		// their context.
		activity = c;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflating with a null root means the layout root's own layout parameters are not applied
		// against the container.
		return inflater.inflate(R.layout.carpooling_detail, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("拼车详情");
		initTitleBar();
		// Must be set before loadDetail, because it fills car_share_id in the detail, join and
		// cancel request maps.
		carShareId= activity.getIntent().getStringExtra("id");
		findViews();
		setClickListeners();
		loadDetail(true, true);
		// Scrolls once here and again at the end of showDetail, after the loaded content has
		// changed the layout.
		scrollToTop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reload the details when returning from the comment screen
		if (requestCode == 1993 && resultCode == 1996) {
			// 1993 is the request code used when onClick opens CreateCommentActivity. The refetch
			// runs only when the result code is also 1996, so the new comment list and counts are
			// shown.
			loadDetail(true, true);
		}
	}
	ScrollView scrollView;
	private RelativeLayout imageFlowLayout;
	private ViewFlow imageFlow;
	private TextView noImageText;
	/**
	 * Entry id from the host intent; requests use it rather than carpooling.getId(), so they work
	 * before any detail has loaded.
	 */
	String carShareId;

	private void scrollToTop() {
		// Posting queues the scroll behind pending layout work, so it runs after the new content
		// has been measured.
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	private void findViews() {
		// Non-null here because findViews runs from onActivityCreated, after onCreateView has
		// returned the inflated layout.
		View v = getView();
		imageFlowLayout = (RelativeLayout) v.findViewById(R.id.carpooling_vf);
		// ViewFlow初始化
		imageFlow = (ViewFlow) v.findViewById(R.id.viewflow);
		noImageText = (TextView) v.findViewById(R.id.carpooling_tv);

		titleView = (TextView) v.findViewById(R.id.find_carpooling_title);
		endTimeView = (TextView) v.findViewById(R.id.find_carpooling_endtime);
		maxNumView = (TextView) v.findViewById(R.id.find_carpooling_maxnum);
		minNumView = (TextView) v.findViewById(R.id.find_carpooling_minnum);
		startPlaceView = (TextView) v.findViewById(R.id.find_carpooling_toplace);
		arrivalView = (TextView) v.findViewById(R.id.find_carpooling_arrival);
		promoterNameView = (TextView) v.findViewById(R.id.find_carpooling_promoter_name);
		promoterTelView = (TextView) v.findViewById(R.id.find_carpooling_promoter_tel);
		visitingTimeView = (TextView) v.findViewById(R.id.find_carpooling_visiting_time);
		descriptionView = (TextView) v.findViewById(R.id.find_carpooling_description);
		seeNumberView = (TextView) v.findViewById(R.id.finde_comment_see_number);
		commentNumberView = (TextView) v.findViewById(R.id.finde_comment_number);
		commentButton = (LinearLayout) v.findViewById(R.id.find_comment_btn);
		shareButton = (LinearLayout) v.findViewById(R.id.find_share_btn);
		registerButton = (TextView) v.findViewById(R.id.find_carpooling_is_regi);
		commentLayout = (LinearLayout) v.findViewById(R.id.find_pooling_comment_ll);
		commentList = (ListView) v.findViewById(R.id.find_comment_lv);
		callLayout = (RelativeLayout) v.findViewById(R.id.find_carpooling_promoter_tel_call);
		startPlaceLayout = (RelativeLayout) v.findViewById(R.id.find_carpooling_toplace_rl);
		arrivalLayout = (RelativeLayout) v.findViewById(R.id.find_carpooling_arrival_rl);
		commentsLayout = (RelativeLayout) v.findViewById(R.id.find_pooling_comment_rl);
		scrollView = (ScrollView) v.findViewById(R.id.carpooling_sv);
	}
	

	/**
	 * Sends the entry id and the current user id. The reply arrives later through
	 * DetailRequest.onSuccess, which replaces carpooling and redraws. This runs at start-up and
	 * again after a comment is added.
	 */
	private void loadDetail(boolean showDialog, boolean cancelable) {
		Map map = new HashMap<>();
		map.put("car_share_id", carShareId);
		map.put("user_id", loadUserEntity(activity).getUserId());

		String url = "https://app.example/portal/index.php?s=/Jmobile/CarShare/detail";
		DetailRequest request = new DetailRequest(activity, getResources()
				.getString(R.string.please_wait_a_latter), true,
				true);
		request.execute(url, map);
		LogUtils.log("https://app.example/portal/index.php?s=/Jmobile/CarShare/detail/json/"
				+ map.toString());
	}

	

	/**
	 * Every listener is this fragment, so all taps go through onClick below.
	 */
	private void setClickListeners() {
		registerButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		callLayout.setOnClickListener(this);
		startPlaceLayout.setOnClickListener(this);
		arrivalLayout.setOnClickListener(this);
		commentsLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Until a detail load succeeds, carpooling is null, so taps whose branches read it are
		// dropped. Share and join are let through. Before the first load registerState is null, so
		// a join tap goes to the cancel dialog.
		if (carpooling == null && id != R.id.find_share_btn && id != R.id.find_carpooling_is_regi) {
			return;
		}
		if (id == R.id.find_carpooling_toplace_rl) {
			// Coordinates arrive as strings; an empty or non-numeric value makes parseDouble throw
			// NumberFormatException, and the tap then does nothing.
			try {
				showLocation(activity, carpooling.getStartPlace(), Double.parseDouble(carpooling.getStartPlaceLat()), Double.parseDouble(carpooling.getStartPlaceLng()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.find_carpooling_arrival_rl) {
			try {
				showLocation(activity, carpooling.getDestination(), Double.parseDouble(carpooling.getDestinationLat()), Double.parseDouble(carpooling.getDestinationLng()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.find_carpooling_is_regi) {
			// Only the exact "0" state sends a registration; "1" or any other value asks to
			// confirm a cancellation instead.
			if ("0".equals(registerState)) {
				Map map = new HashMap<>();
				map.put("user_id", loadUserEntity(activity).getUserId());
				map.put("car_share_id", carShareId);

				String url = "https://app.example/portal/index.php?s=/Jmobile/CarShare/registerCarShare";
				// Created without a progress dialog and as cancelable; onRegisterResult handles
				// the returned info text.
				RegistrationRequest request = new RegistrationRequest(activity,
						getString(R.string.please_wait_a_latter), false, true);
				request.execute(url, map);
				LogUtils.log("https://app.example/portal/index.php?s=/Jmobile/CarShare/registerCarShare/json/"
						+ map.toString());
			} else {
				showCancelDialog();
			}

		} else if (id == R.id.find_carpooling_promoter_tel_call) {
			callPhone(carpooling.getPublishTel(), activity);
		} else if (id == R.id.find_comment_btn) {
			// The user id goes in the "id" extra and the entry id in "carShareId". Request code
			// 1993 routes the answer to onActivityResult.
			intent = new Intent(activity, CreateCommentActivity.class);
			intent.putExtra("id", loadUserEntity(activity).getUserId());
			intent.putExtra("carShareId", carpooling.getId());
			startActivityForResult(intent, 1993);
		} else if (id == R.id.find_share_btn) {
			// The share content is fixed app text, logo and download link and does not use
			// carpooling, so it works before the detail loads.
			String appName = getString(R.string.app_name);
			ShareSdkTools.share(activity, "社区宝", "社区宝作为一款移动客户端的社区生活管理软件，整合了丰富的资源，致力于为用户提供方便、高效、科技范儿十足的服务！应用简单易操作，功能丰富却不繁琐，分类明晰，不要犹豫赶快下载吧，从此享受优质生活。",
					"https://app.example/portal/Public/Jmobile/images/logo_72.png",
					"https://app.example/portal/index.php?s=/Jmobile/DownloadPage/index/app_id/YOUR_APP_ID", appName);
		} else if (id == R.id.find_pooling_comment_rl) {
			// The comment list screen gets the entry id in the "id" extra.
			intent = new Intent(activity, CommentListActivity.class);
			intent.putExtra("id", carpooling.getId());
			startActivity(intent);
		}

	}

	/**
	 * The negative button adds no action of its own. Only the positive button sends the cancel
	 * request with the same user and entry ids as the join request.
	 */
	private void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("取消参加");
		builder.setMessage("您确定要取消您参加参加的拼车吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map map = new HashMap<>();
				map.put("user_id", loadUserEntity(activity).getUserId());
				map.put("car_share_id", carShareId);

				String url = "https://app.example/portal/index.php?s=/Jmobile/CarShare/cancelCarShare";
				CancelRegistrationRequest request = new CancelRegistrationRequest(
						activity, getString(R.string.please_wait_a_latter), false,
						true);
				request.execute(url, map);
				LogUtils.log("https://app.example/portal/index.php?s=/Jmobile/CarShare/cancelCarShare/json/"
						+ map.toString());
			}
		});
		builder.create().show();
	}

	/**
	 * Needs findViews to have run and carpooling to be non-null; onDetailLoaded only calls it
	 * after storing a parsed entity.
	 */
	private void showDetail() {
		titleView.setText(carpooling.getTitle());
		endTimeView.setText(carpooling.getRegiEndTime());
		maxNumView.setText(carpooling.getUpperLimit());
		minNumView.setText(carpooling.getLowerLimit());
		startPlaceView.setText(carpooling.getStartPlace());
		arrivalView.setText(carpooling.getDestination());
		promoterNameView.setText(carpooling.getPublishName());
		promoterTelView.setText(Html.fromHtml("<u>" + carpooling.getPublishTel() + "</u>"));
		visitingTimeView.setText(carpooling.getCreateTime());
		descriptionView.setText(carpooling.getDescription());
		// Cached for the join callback, which adds one to this value when it updates the label.
		registeredCount = carpooling.getRegiNum();
		// This label shows the registration count, not a comment count.
		commentNumberView.setText("报名人数:" + carpooling.getRegiNum());
		seeNumberView.setText("浏览次数:" + carpooling.getSeeNumber());
		comments = carpooling.getCommentList();
		// parseCarpooling always sets a list, even an empty one. With no comments, the comment
		// block keeps its layout visibility, and on each load a new adapter replaces the old one.
		if (comments.size() > 0) {
			LogUtils.logTagged("list.size()--------------------", comments.size() + "");
			commentLayout.setVisibility(View.VISIBLE);
			commentAdapter = new CommentListAdapter(activity);
			commentList.setAdapter(commentAdapter);
			commentAdapter.setList(comments);
		}
		registerState = carpooling.getIsRegi();
		// "0" shows the join style and "1" the cancel style; any other value leaves the button as
		// it is.
		if ("0".equals(registerState)) {
			registerButton.setText("立即参加");
			registerButton.setBackgroundResource(R.drawable.visitor_resolve);
		} else if ("1".equals(registerState)) {
			registerButton.setBackgroundResource(R.color.textcar_color);
			registerButton.setText("取消参加");
		}
		// parseCarpooling leaves the image list null when image_list is empty, so the placeholder
		// text is shown in that case.
		if (carpooling.getImageList() != null) {
			LogUtils.logTagged("entity.getImageList()++++++1++++++++++", carpooling.getImageList() + "*******");
			
			showImages();
		} else {
			imageFlowLayout.setVisibility(View.GONE);
			noImageText.setVisibility(View.VISIBLE);
			
		}
		scrollToTop();
	}

	/**
	 * Wraps each image URL, in order, in a ViewFlowEntity and passes the list to the inherited
	 * showViewFlow.
	 */
	private void showImages() {
		LogUtils.logTagged("entity.getImageList()+++++2+++++++++++", carpooling.getImageList() + "*******");
		List l = new ArrayList<>();
		for (int i = 0; i < carpooling.getImageList().size(); i++) {
			ViewFlowEntity entity = new ViewFlowEntity();
			entity.setImageUrl(carpooling.getImageList().get(i));
			l.add(entity);
		}
		showViewFlow(l, activity);
	}

	@Override
	public void onImageClick(int position) {
		// The viewer gets a new entity that carries only the image list, serialized under
		// "entity".
		if (carpooling != null && carpooling.getImageList() != null && carpooling.getImageList().size() > 0) {
			Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
			CarpoolingEntity entity = new CarpoolingEntity();
			entity.setImageList(carpooling.getImageList());
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			showToast("暂无图片", activity);
		}
	}

	/**
	 * Fetches and parses one entry. onSuccess casts its argument to CarpoolingEntity, the type
	 * parseCarpooling returns.
	 */
	private class DetailRequest extends NetworkTask {

		@Override
		public void onError(VolleyError error) {
		}

		public DetailRequest(Activity act, String msg, boolean showDialog,
				boolean cancelable) {
			super(act, msg, showDialog, cancelable);
		}

		@Override
		public Object parseResponse(JSONObject response) {
			return parseCarpooling(response);
		}

		@Override
		public void onSuccess(Object result) {
			onDetailLoaded((CarpoolingEntity) result);
		}

		/**
		 * Any missing key throws JSONException, which is caught below; null is then returned
		 * instead of a partly filled entity.
		 */
		public CarpoolingEntity parseCarpooling(JSONObject response) {
			CarpoolingEntity carpooling = new CarpoolingEntity();
			try {
				JSONObject list = response.getJSONObject("data");
				carpooling.setId(list.getString("id"));
				carpooling.setTitle(list.getString("title"));
				carpooling.setDescription(list.getString("description"));
				carpooling.setRegiEndTime(list.getString("regi_end_time"));
				carpooling.setUpperLimit(list.getString("upper_limit"));
				carpooling.setLowerLimit(list.getString("lower_limit"));
				carpooling.setStartPlace(list.getString("start_place"));
				carpooling.setDestination(list.getString("destination"));
				carpooling.setPublishName(list.getString("publish_name"));
				carpooling.setPublishTel(list.getString("publish_tel"));
				carpooling.setCreateTime(list.getString("create_time"));
				carpooling.setRegiNum(list.getString("regi_num"));
				carpooling.setIsRegi(list.getString("is_regi"));
				carpooling.setStartPlaceLat(list.getString("start_place_lat"));
				carpooling.setStartPlaceLng(list.getString("start_place_lng"));
				carpooling.setDestinationLat(list.getString("destination_lat"));
				carpooling.setDestinationLng(list.getString("destination_lng"));
				carpooling.setSeeNumber(list.getString("see_number"));
				carpooling.setShareNumber(list.getString("share_number"));

				// Stays null for an empty array, so showDetail falls back to the no-image text.
				ArrayList imageList = null;
				JSONArray imageArry = list.getJSONArray("image_list");
				if (imageArry != null && imageArry.length() > 0) {
					imageList = new ArrayList<>();
					// Logs the first URL; the length check above ensures index 0 exists.
					LogUtils.log(imageArry.getString(0));
					for (int i = 0; i < imageArry.length(); i++)
						imageList.add(imageArry.getString(i));
				}
				carpooling.setImageList(imageList);

				// Each comment must have all four keys. One missing key fails the whole parse, and
				// the entry is discarded.
				JSONArray commentList = list.getJSONArray("comment_list");
				List comments = new ArrayList<>();
				for (int i = 0; i < commentList.length(); i++) {
					CommentEntity comment = new CommentEntity();
					JSONObject commentEntry = commentList.getJSONObject(i);
					comment.setId(commentEntry.getString("id"));
					comment.setUserRealName(commentEntry.getString("user_real_name"));
					comment.setComment(commentEntry.getString("comment"));
					comment.setCreateTime(commentEntry.getString("create_time"));
					comments.add(comment);
				}
				carpooling.setCommentList(comments);

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return carpooling;
		}

		/**
		 * When parsing failed, the previous entity and views stay in place.
		 */
		public void onDetailLoaded(CarpoolingEntity result) {
			// parseCarpooling returns null when the response cannot be parsed.
			if (result == null) {
				return;
			}
			carpooling = result;
			showDetail();
		}

	}

	/**
	 * Sends a cancellation. The server's "info" text is always shown as a toast, and only an exact
	 * match with the success text changes state.
	 */
	class CancelRegistrationRequest extends NetworkTask {

		@Override
		public void onError(VolleyError error) {
		}

		public CancelRegistrationRequest(Activity act, String msg, boolean showDialog,
				boolean cancelable) {
			super(act, msg, showDialog, cancelable);
		}

		@Override
		public Object parseResponse(JSONObject response) {
			return parseInfo(response);
		}

		@Override
		public void onSuccess(Object result) {
			onCancelResult((String) result);
		}

		/**
		 * Returns null when "info" is absent, and onCancelResult then does nothing.
		 */
		public String parseInfo(JSONObject response) {
			String info = null;
			try {
				info = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return info;
		}

		public void onCancelResult(String result) {
			if (result != null) {
				// hostActivity is the activity held by NetworkTask; the toast is shown through the
				// fragment's own helper.
				CarpoolingDetailFragment.this.showToast(result, hostActivity);
				if ("取消成功".equals(result)) {
					registerButton.setText("立即参加");
					commentNumberView.setText("报名人数:" + Integer.valueOf(registeredCount));
					registerButton.setBackgroundResource(R.drawable.visitor_resolve);
					// Updates both the entity and registerState, so a later join tap sends a new
					// registration.
					carpooling.setIsRegi("0");
					registerState = "0";
					// Result code 0, the value of Activity.RESULT_CANCELED, is sent with the last
					// built intent. The host is then closed, so the updated button is only visible
					// briefly.
					hostActivity.setResult(0, intent);
					hostActivity.finish();
				}
			}
		}
	}

	/**
	 * Sends a registration and reacts to the server's "info" text the same way the cancel request
	 * does, checking for its own success text.
	 */
	private class RegistrationRequest extends NetworkTask {

		@Override
		public void onError(VolleyError error) {
		}

		public RegistrationRequest(Activity act, String msg, boolean showDialog,
				boolean cancelable) {
			super(act, msg, showDialog, cancelable);
		}

		@Override
		public Object parseResponse(JSONObject response) {
			return parseInfo(response);
		}

		@Override
		public void onSuccess(Object result) {
			onRegisterResult((String) result);
		}

		/**
		 * Returns null when "info" is absent, and onRegisterResult then shows nothing.
		 */
		public String parseInfo(JSONObject response) {
			String info = null;
			try {
				info = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return info;
		}

		public void onRegisterResult(String result) {
			if (result != null) {
				CarpoolingDetailFragment.this.showToast(result, hostActivity);
				// Any other message only produces the toast; the button and state stay unchanged.
				if ("报名成功".equals(result)) {
					registerButton.setText("取消报名");
					carpooling.setIsRegi("1");
					registerState = "1";
					// Example: with regi_num "3" the label reads 4. A non-numeric registeredCount
					// makes Integer.valueOf throw NumberFormatException here.
					commentNumberView.setText("报名人数:" + (Integer.valueOf(registeredCount) + 1));
					registerButton.setBackgroundResource(R.drawable.visitor_lose);
					// As with cancellation, result code 0 and the last intent are set before the
					// host activity closes.
					hostActivity.setResult(0, intent);
					hostActivity.finish();
				}
			}
		}
	}

}
