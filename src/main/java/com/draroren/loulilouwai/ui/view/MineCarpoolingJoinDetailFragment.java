/*
 * Shows the details of one carpool the user has joined. The carpool id comes from the host
 * activity's intent and is sent with the user id to the detail endpoint. CarpoolingDetailRequest
 * parses the reply into carpoolingEntity, and bindData then fills the views, sets up the comment
 * list and images, and disables actions by status and deadline. Click handlers read the stored
 * entity to open map locations, the comment list, comment creation, a phone call, sharing, or a
 * cancel-confirm dialog. A successful CancelJoinRequest finishes the host with result code 30, and
 * the list screen reloads on that code.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import com.draroren.loulilouwai.utils.DateFormatUtils;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.ShareSdkTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ValidFragment lint check is suppressed because of the Activity constructor; with the no-arg
 * constructor the inherited activity field is left unset.
 */
@SuppressLint("ValidFragment")
public class MineCarpoolingJoinDetailFragment extends BaseFragment {

	private RelativeLayout startPlaceLayout, arrivalLayout, commentRow, promoterCallLayout;
	private TextView titleView, endTimeView, maxNumView, minNumView, startPlaceView, arrivalView, promoterNameView, promoterTelView, visitingTimeView, descriptionView;
	private TextView seeNumberView, commentNumberView, commentButton, registrationStatusView, shareButton;
	private RelativeLayout imageFlowLayout;
	private ListView commentListView;
	private LinearLayout commentLayout, shareLayout;
	/**
	 * statusCode keeps the server status from the last bind, and only "2", "0" and "-1" are
	 * handled. participationStatus is only written, to "0", after a successful cancel.
	 */
	String carpoolingId, statusCode, participationStatus;
	private CommentListAdapter commentAdapter;
	/**
	 * Null until a detail request returns; bindData, the click handlers and onImageClick all read
	 * it.
	 */
	CarpoolingEntity carpoolingEntity;
	private List comments;
	private ViewFlow viewFlow;
	/**
	 * The end-time timestamp text; bindData parses it with Long.parseLong and uses it as
	 * milliseconds for a Date.
	 */
	private String endTimeMillis;
	/**
	 * Holds the last intent built in onClick; CancelJoinRequest hands this same object to
	 * setResult.
	 */
	private Intent intent;
	private TextView noImageView;
	ScrollView scrollView;

	public MineCarpoolingJoinDetailFragment() {
	}

	public MineCarpoolingJoinDetailFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_carpooling_join_detail, null);
	}

	/**
	 * initViews needs getView(), so it must run before setClickListeners and loadDetail, which use
	 * the views it finds.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("我参加的拼车详情");
		initTitleBar();
		// MineCarpoolingJoinFragment puts the carpool id under "id" when it starts the detail
		// screen.
		carpoolingId = activity.getIntent().getStringExtra("id");
		initViews();
		setClickListeners();
		loadDetail(true, true);
		scrollToTop();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1993 is the request code used when the comment button opens CreateCommentActivity, and a
		// 1996 result reloads the detail so the new comment appears.
		if(requestCode == 1993 && resultCode == 1996){
			loadDetail(true, true);
		}
	}

	private void scrollToTop() {
		// Posting defers the scroll until the ScrollView's queued work, such as layout, has run on
		// the UI thread.
		scrollView.post(new ScrollToTopRunnable(this));
	}
	// 初始化控件
	private void initViews() {
		View root = this.getView();
		imageFlowLayout = (RelativeLayout) root.findViewById(R.id.join_carpooling_vf);
		viewFlow = (ViewFlow) root.findViewById(R.id.viewflow);
		noImageView = (TextView) root.findViewById(R.id.join_carpooling_tv);
		titleView = (TextView) root.findViewById(R.id.join_carpooling_title);
		endTimeView = (TextView) root.findViewById(R.id.join_carpooling_endtime);
		maxNumView = (TextView) root.findViewById(R.id.join_carpooling_maxnum);
		minNumView = (TextView) root.findViewById(R.id.join_carpooling_minnum);
		startPlaceView = (TextView) root.findViewById(R.id.join_carpooling_toplace);
		arrivalView = (TextView) root.findViewById(R.id.join_carpooling_arrival);
		promoterNameView = (TextView) root.findViewById(R.id.join_carpooling_promoter_name);
		promoterTelView = (TextView) root.findViewById(R.id.join_carpooling_promoter_tel);
		visitingTimeView = (TextView) root.findViewById(R.id.join_carpooling_visiting_time);
		descriptionView = (TextView) root.findViewById(R.id.join_carpooling_description);
		seeNumberView = (TextView) root.findViewById(R.id.join_comment_see_number);
		commentNumberView = (TextView) root.findViewById(R.id.join_comment_number);
		commentButton = (TextView) root.findViewById(R.id.join_comment_btn);
		shareButton = (TextView) root.findViewById(R.id.join_share_btn);
		registrationStatusView = (TextView) root.findViewById(R.id.join_carpooling_is_regi);
		commentLayout = (LinearLayout) root.findViewById(R.id.join_carpooling_comment_ll);
		commentListView = (ListView) root.findViewById(R.id.join_comment_lv);
		promoterCallLayout = (RelativeLayout) root.findViewById(R.id.join_carpooling_promoter_tel_call);
		startPlaceLayout = (RelativeLayout) root.findViewById(R.id.join_carpooling_toplace_rl);
		arrivalLayout = (RelativeLayout) root.findViewById(R.id.join_carpooling_arrival_rl);
		commentRow = (RelativeLayout) root.findViewById(R.id.join_carpooling_comment_rl);
		scrollView = (ScrollView) root.findViewById(R.id.join_carpooling_sv);
		shareLayout = (LinearLayout) root.findViewById(R.id.join_share_ll);
	}

	/**
	 * Neither flag is passed on: the request is always built cancelable and with forceRefresh
	 * true, and it sends the carpool id and the user id.
	 */
	private void loadDetail(boolean showWBDialog, boolean forceRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", carpoolingId);
		params.put("user_id", loadUserEntity(activity).getUserId());
		CarpoolingDetailRequest request = new CarpoolingDetailRequest(activity, this.getResources().getString(R.string.please_wait_a_latter), true, true);
		request.start("https://community.example/app/index.php?s=/Mobile/CarShare/myPartakeDetail", params);
		LogUtils.debug("https://community.example/app/index.php?s=/Mobile/CarShare/myPartakeDetail/json/" + params.toString());
	}

	private void setClickListeners() {
		registrationStatusView.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		promoterCallLayout.setOnClickListener(this);
		startPlaceLayout.setOnClickListener(this);
		arrivalLayout.setOnClickListener(this);
		commentRow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// 出发
		if (id == R.id.join_carpooling_toplace_rl) {
			// The coordinates are stored as strings, so an empty or non-numeric lat/lng is
			// ignored here. carpoolingEntity is null until the detail request succeeds, so a tap
			// before then does nothing.
			if (carpoolingEntity == null) {
				return;
			}
			try {
				showLocation(activity, carpoolingEntity.getStartPlace(), Double.parseDouble(carpoolingEntity.getStartPlaceLat()), Double
						.parseDouble(carpoolingEntity.getStartPlaceLng()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// 到达点
		else if (id == R.id.join_carpooling_arrival_rl) {
			if (carpoolingEntity == null) {
				return;
			}
			try {
				showLocation(activity, carpoolingEntity.getDestination(), Double.parseDouble(carpoolingEntity.getDestinationLat()), Double
						.parseDouble(carpoolingEntity.getDestinationLng()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// 取消参加
		else if (id == R.id.join_carpooling_is_regi) {
			showCancelDialog();
		}
		// 跳转到评论列表
		else if (id == R.id.join_carpooling_comment_rl) {
			// This branch and the phone and comment branches below read carpoolingEntity without
			// the null check used by the location branches.
			intent = new Intent(activity, CommentListActivity.class);
			intent.putExtra("id", carpoolingEntity.getId());
			startActivity(intent);
		}
		// 打电话给发布人
		else if (id == R.id.join_carpooling_promoter_tel_call) {
			callPhone(carpoolingEntity.getPublishTel(), activity);
		}
		// 评论，跳转到发表评论活动
		else if (id == R.id.join_comment_btn) {
			// CreateCommentActivity gets the user id under "id" and the carpool id under
			// "carShareId", and its result comes back to onActivityResult with code 1993.
			intent = new Intent(activity, CreateCommentActivity.class);
			intent.putExtra("id", loadUserEntity(activity).getUserId());
			intent.putExtra("carShareId", carpoolingEntity.getId());
			startActivityForResult(intent, 1993);
		}
		// 分享按钮，分享到第三方
		else if (id == R.id.join_share_btn) {
			// The shared title, text, logo and download link are fixed app texts and carry none of
			// this carpool's details.
			String APP_NAME = getString(R.string.app_name);
			ShareSdkTools.share(activity, "邻里通", "邻里通作为一款移动客户端的社区生活管理软件，整合了丰富的资源，致力于为用户提供方便、高效、科技范儿十足的服务！"
					+ "应用简单易操作，功能丰富却不繁琐，分类明晰，不要犹豫赶快下载吧，从此享受优质生活。",
					"https://community.example/app/Public/Mobile/images/logo_72.png", "https://community.example/app/index.php?s=/Mobile/DownloadPage/index/app_id/YOUR_APP_ID", APP_NAME);
		}
	}

	/**
	 * Both dialog buttons delegate to listener classes that are given this fragment, so any
	 * follow-up work happens in them.
	 */
	private void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("取消参加");
		builder.setMessage("您确定要取消参加的拼车吗？");
		builder.setNegativeButton("取消", new CancelJoinNegativeListener(this));
		builder.setPositiveButton("确定", new CancelJoinPositiveListener(this));
		builder.create().show();
	}

	// 刷新视图
	private void bindData() {
		titleView.setText(carpoolingEntity.getTitle());
		endTimeView.setText(carpoolingEntity.getRegiEndTime());
		maxNumView.setText(carpoolingEntity.getUpperLimit());
		minNumView.setText(carpoolingEntity.getLowerLimit());
		startPlaceView.setText(carpoolingEntity.getStartPlace());
		arrivalView.setText(carpoolingEntity.getDestination());
		promoterNameView.setText(carpoolingEntity.getPublishName());
		promoterTelView.setText(Html.fromHtml("<u>" + carpoolingEntity.getPublishTel() + "</u>"));
		visitingTimeView.setText(carpoolingEntity.getCreateTime());
		descriptionView.setText(carpoolingEntity.getDescription());
		commentNumberView.setText("报名人数:" + carpoolingEntity.getRegiNum());
		seeNumberView.setText("浏览次数:" + carpoolingEntity.getSeeNumber());
		// A status other than "2", "0" or "-1" leaves the status view's visibility as the layout
		// sets it.
		statusCode = carpoolingEntity.getStatus();
		// 状态正常，显示取消参加
		if ("2".equals(statusCode)) {
			registrationStatusView.setVisibility(View.VISIBLE);
		}
		// 0，活动已取消
		else if ("0".equals(statusCode)) {
			registrationStatusView.setVisibility(View.VISIBLE);
			registrationStatusView.setText("活动已取消");
			registrationStatusView.setEnabled(false);
			commentButton.setBackgroundResource(R.color.gray_light);
			shareButton.setBackgroundResource(R.color.gray_light);
			commentButton.setEnabled(false);
			shareButton.setEnabled(false);
		}
		// -1，活动已删除
		else if ("-1".equals(statusCode)) {
			registrationStatusView.setVisibility(View.VISIBLE);
			registrationStatusView.setText("活动已删除");
			registrationStatusView.setEnabled(false);
			commentButton.setBackgroundResource(R.color.gray_light);
			shareButton.setBackgroundResource(R.color.gray_light);
			commentButton.setEnabled(false);
			shareButton.setEnabled(false);
		}
		// 评论列表
		comments = carpoolingEntity.getCommentList();
		// The adapter is only set when there is at least one comment; with none, commentLayout
		// keeps its layout visibility.
		if (comments.size() > 0) {
			commentLayout.setVisibility(View.VISIBLE);
			commentAdapter = new CommentListAdapter(activity);
			commentListView.setAdapter(commentAdapter);
			commentAdapter.setList(comments);
		}
		// With no images, the image flow is hidden and the "no image" text is shown in its place.
		if (carpoolingEntity.getImageList() != null && carpoolingEntity.getImageList().size() > 0) {
			showImages();
		} else {
			imageFlowLayout.setVisibility(View.GONE);
			noImageView.setVisibility(View.VISIBLE);
		}
		// 截止时间早于当前时间时禁用按钮
		endTimeMillis = DateFormatUtils.toTimestamp(carpoolingEntity.getRegiEndTime());
		LogUtils.info("time------", "time------" + endTimeMillis);
		Date endTime = new Date(Long.parseLong(endTimeMillis));
		Date currentTime = new Date(System.currentTimeMillis());
		// java.util.Date counts years from 1900 and months from 0, hence the +1900 and +1. Fields
		// are written without padding and seconds are dropped, so 9:05:40 becomes "9:5". The
		// current time then goes through the same toTimestamp conversion as the end time.
		String fyCurrentTime = (currentTime.getYear() + 1900) + "-" + (currentTime.getMonth() + 1) + "-" + currentTime.getDate() + " " + currentTime.getHours() + ":" + currentTime.getMinutes();
		currentTime = new Date(Long.parseLong(DateFormatUtils.toTimestamp(fyCurrentTime)));
		// before() is strict, so an end time equal to the rebuilt current time still counts as
		// open.
		if (endTime.before(currentTime)) {
			registrationStatusView.setText("截止时间已过");
			commentButton.setBackgroundResource(R.color.gray_light);
			shareButton.setBackgroundResource(R.color.gray_light);
			commentButton.setEnabled(false);
			registrationStatusView.setEnabled(false);
			shareButton.setEnabled(false);
		}
		if(carpoolingEntity.getImageList() != null && carpoolingEntity.getImageList().size()>0){
			showImages();
		}else{
			imageFlowLayout.setVisibility(View.GONE);
			noImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wraps each image URL in a ViewFlowEntity, keeping list order, and passes the list to the
	 * inherited showViewFlow.
	 */
	private void showImages() {
		List urls = new ArrayList();
		int size = carpoolingEntity.getImageList().size();
		for (int i = 0; i < size; i++) {
			ViewFlowEntity entity = new ViewFlowEntity();
			String url = carpoolingEntity.getImageList().get(i);
			entity.setImageUrl(url);
			urls.add(entity);
		}
		showViewFlow(urls, activity);
	}

	// 点击图片的事件
	@Override
	public void onImageClick(int i) {
		// The image screen gets a new entity that holds only the image list, passed as the
		// serializable extra "entity"; the clicked index i is not put in the intent.
		if (carpoolingEntity.getImageList() != null && carpoolingEntity.getImageList().size() > 0) {
			Intent intent = new Intent(this.getActivity(), ImageDetailActivity.class);
			CarpoolingEntity entity = new CarpoolingEntity();
			entity.setImageList(carpoolingEntity.getImageList());
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			showToast("暂无图片", activity);
		}
	}

	// ############################################################
	class CancelJoinRequest extends NetworkTask<String> {
		/**
		 * Sends the cancel request, and on success finishes the host screen so the joined list
		 * reloads.
		 */
		public CancelJoinRequest(Activity activity, String wbText,
				boolean cancelable, boolean forceRefresh) {
			super(activity, wbText, cancelable, forceRefresh);
		}

		@Override
		public String parseInfo(JSONObject json) {
			String info = null;
			try {
				// The server's "info" text is the result. A missing key is logged and null is
				// returned, which onResult then ignores.
				info = json.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		public void onFail(VolleyError error) {

		}

		@Override
		public void onResult(String result) {
			// Any non-null info is shown as a toast, but only the exact text "取消成功" counts as
			// success.
			if (result != null) {
				showToast(result, hostActivity);
				if ("取消成功".equals(result)) {
					participationStatus = "0";
					// The registration count is parsed as an integer and lowered by one, so "5"
					// shows "报名人数:4"; non-numeric text throws NumberFormatException.
					commentNumberView.setText("报名人数:" + (Integer.valueOf(carpoolingEntity.getRegiNum()) - 1));
					// Result code 30, sent back on request code 20, is what
					// MineCarpoolingJoinFragment.onActivityResult checks before reloading its
					// list.
					hostActivity.setResult(30, intent);
					hostActivity.finish();
				}
			}
		}

	}

	// ############################################################
	private class CarpoolingDetailRequest extends
			NetworkTask<CarpoolingEntity> {
		/**
		 * Loads the carpool detail and binds it to the views once the reply is parsed.
		 */
		public CarpoolingDetailRequest(Activity activity, String wbText,boolean cancelable, boolean forceRefresh) {
			super(activity, wbText, cancelable, forceRefresh);
		}

		@Override
		public CarpoolingEntity parseInfo(JSONObject json) {
			CarpoolingEntity entity = new CarpoolingEntity();
			// getString and getJSONArray throw when a key is missing. The catch then leaves the
			// entity filled only up to the failing key, yet it is still returned and bound.
			try {
				JSONObject data = json.getJSONObject("data");
				entity.setId(data.getString("id"));
				entity.setTitle(data.getString("title"));
				entity.setDescription(data.getString("description"));
				entity.setRegiEndTime(data.getString("regi_end_time"));
				entity.setUpperLimit(data.getString("upper_limit"));
				entity.setLowerLimit(data.getString("lower_limit"));
				entity.setStartPlace(data.getString("start_place"));
				entity.setDestination(data.getString("destination"));
				entity.setPublishName(data.getString("publish_name"));
				entity.setPublishTel(data.getString("publish_tel"));
				entity.setCreateTime(data.getString("create_time"));
				entity.setRegiNum(data.getString("regi_num"));
				entity.setStartPlaceLat(data.getString("start_place_lat"));
				entity.setStartPlaceLng(data.getString("start_place_lng"));
				entity.setDestinationLat(data.getString("destination_lat"));
				entity.setDestinationLng(data.getString("destination_lng"));
				entity.setSeeNumber(data.getString("see_number"));
				entity.setShareNumber(data.getString("share_number"));
				entity.setStatus(data.getString("status"));
				// 为Carpooling设置images
				ArrayList urls = new ArrayList();
				JSONArray imageLists = data.getJSONArray("image_list");
				// Image entries are read as plain URL strings, in server order.
				for (int i = 0; i < imageLists.length(); i++) {
					String url = imageLists.getString(i);
					urls.add(url);
				}
				entity.setImageList(urls);
				// 返回comments
				JSONArray comments = data.getJSONArray("comment_list");
				List commentList = new ArrayList();
				CommentEntity commentEntity = null;
				// Each comment object maps its id, user_real_name, comment and create_time into a
				// CommentEntity.
				for (int i = 0; i < comments.length(); i++) {
					JSONObject comment = comments.getJSONObject(i);
					commentEntity = new CommentEntity();
					commentEntity.setId(comment.getString("id"));
					commentEntity.setUserRealName(comment.getString("user_real_name"));
					commentEntity.setComment(comment.getString("comment"));
					commentEntity.setCreateTime(comment.getString("create_time"));
					commentList.add(commentEntity);
				}
				entity.setCommentList(commentList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		public void onResult(CarpoolingEntity result) {
			// parseInfo always returns an entity, so each successful reply replaces
			// carpoolingEntity and rebinds all views.
			if (result != null) {
				carpoolingEntity = result;
				bindData();
			}
		}

		@Override
		public void onFail(VolleyError error) {

		}

	}
}
