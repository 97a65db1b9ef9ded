/*
 * Shows one post's detail screen for the post id passed in the host Intent, loading it by id and
 * rendering it in either the repost (zf) or the plain (yt) layout. onActivityCreated binds views,
 * wires listeners and fires DetailRequest; its parsed HotPostEntity becomes the shared post field,
 * which builds a two-tab pager of zan and pl list fragments and fills the header. Later actions
 * (like, delete, blacklist, report, forward, comment) read that field, so each handler waits until
 * post is non-null. Tab counts are kept current locally, through refreshPlZanCount, and through a
 * broadcast receiver that stays registered from onActivityCreated until onDestroy.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.GroupEntity;
import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.core.entity.PositionEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.detailutil.FragmentListPagerAdapter;
import com.draroren.loulilouwai.ui.detailutil.PagerSlidingTabStrip;
import com.draroren.loulilouwai.ui.detailutil.ScrollableHelper;
import com.draroren.loulilouwai.ui.detailutil.ScrollableLayout;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.adapter.ImageGridAdapter;
import com.draroren.loulilouwai.utils.LouCiecleUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HotPostDetailFragment extends BaseFragment {
	/**
	 * The system re-creates fragments through the no-argument constructor, which does not set
	 * hostActivity here; only the Activity overload assigns it directly.
	 */
	public HotPostDetailFragment() {
		super();
	}
	public HotPostDetailFragment(Activity activity) {
		this.hostActivity = activity;
	}
	
	/**
	 * Anchor for the more-menu popup, and passed with glassView to the pl list fragment through
	 * setPop.
	 */
	private RelativeLayout rootLayout;
	/**
	 * Overlay shown while the more-menu popup is open and hidden again by the popup's dismiss
	 * listener.
	 */
	TextView glassView;

	/**
	 * Reassigned on every showMoreMenu call; the menu's click listeners read this field, so they
	 * dismiss the most recent popup.
	 */
	PopupWindow popupWindow;

	/**
	 * Post id read from the host Intent's "weibo_id" extra; sent with every detail request.
	 */
	private String weiboId;
	
	private LinearLayout forwardLayout;// 转发
	private LinearLayout zanLayout;// 赞
	private TextView zanIcon;
	private TextView zanText;
	private LinearLayout plLayout;//评论
	
	/**
	 * Parsed post from the last full detail load; null until the first DetailRequest succeeds,
	 * which is why onClick and rightImgBtnOnclick return early.
	 */
	HotPostEntity post;
	/**
	 * Set to "1" by refreshPlZanCount so the next DetailRequest success only copies the two
	 * counts; the success handler resets it to "0".
	 */
	private String refreshFlag;

	private FragmentListPagerAdapter pagerAdapter;

	private ViewPager viewPager;
	private PagerSlidingTabStrip pagerStrip;
	private ScrollableLayout scrollableLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		return inflater.inflate(R.layout.hot_post_detail_layout, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be read before requestDetail below, which puts it in the request parameters.
		weiboId = hostActivity.getIntent().getStringExtra("weibo_id");
		
		setTitle("帖子详情");
		setLeftBtnVisible();
		setRightImgBtnBg(R.drawable.post_more_selector);
		setRightImgBtnVisible();

		// bindViews must run before setClickListeners, which dereferences the bound views.
		bindViews();
		setClickListeners();
		
		// The second argument lands in DetailRequest.refreshCounts; the first is passed to
		// ApiRequest as its cancelable flag, while the progress flag is always true.
		requestDetail(true,true);
		
		IntentFilter intentFilter = new IntentFilter("app.broadcast.action");
		// Any broadcast with this action reaches refreshReceiver until onDestroy unregisters it.
		hostActivity.registerReceiver(refreshReceiver, intentFilter);
	}
	@Override
	public void onDestroy() {
		hostActivity.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
	
	// 1 表示帖子已删除或作者已被拉黑，不再刷新评论
	int deleted = 0;
	/**
	 * Each broadcast adds one to the comment count and reloads the pl list, unless a delete or
	 * blacklist has set deleted to 1. Those success handlers send this same action themselves, so
	 * setting the flag first keeps this fragment from reacting to its own broadcast.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(deleted != 1){
				refreshPl();
			}
		}
	};
	
	@Override
	public void rightImgBtnOnclick(){
		super.rightImgBtnOnclick();
		// The menu content depends on post.getIsSelf(), so it can't be built before the detail has
		// loaded.
		if (post == null) {
			return;
		}
		showMoreMenu();
	}

	/**
	 * Both are created in initFragmentPager; like() success and refreshPl call onRefresh on them,
	 * so those paths need a completed detail load first.
	 */
	private HotPostDetailZanListFragment zanListFragment;
	private HotPostDetailPlListFragment plListFragment;
	
	/**
	 * 原帖布局
	 */
	private LinearLayout ytLayout;
	private CircelImageView ytUserImg;
	private TextView ytUserName;
	private TextView ytVillageName;
	private TextView ytCreateTime;
	private TextView ytContent;
	private LinearLayout ytGridLayout;
	private GridForScroll gridYt;
	private TextView ytAddress;
	private LinearLayout ytAddressLayout;
	/**
	 * 转发帖中的原帖已删除提示及原帖链接
	 */
	private LinearLayout ytDeleteLayout;
	private LinearLayout forwardLayoutZf;
	/**
	 * 转发帖布局
	 */
	private LinearLayout zfLayout;
	private CircelImageView zfUserImg;
	private TextView zfUserName;
	private TextView zfVillageName;
	private TextView zfCreateTime;
	private TextView zfContent;
	private TextView zfForwardContent;
	private LinearLayout zfGridLayout;
	private GridForScroll zfGrid;
	private TextView zfAddress;
	private LinearLayout zfAddressLayout;

	// 绑定控件
	private void bindViews() {
		// Every lookup targets the inflated layout, so this must run after onCreateView, as it
		// does from onActivityCreated.
		View view = getView();
		rootLayout = (RelativeLayout) getView().findViewById(R.id.hot_post_detail_layout_l);
		glassView = (TextView) getView().findViewById(R.id.hot_post_detail_layout_glass);
		forwardLayout = (LinearLayout) view.findViewById(R.id.hot_post_detail_layout_forward_layout);
		zanLayout = (LinearLayout) view.findViewById(R.id.hot_post_detail_layout_zan_layout);
		zanIcon = (TextView) view.findViewById(R.id.hot_post_detail_layout_zan_layout_icon);
		zanText = (TextView) view.findViewById(R.id.hot_post_detail_layout_zan_layout_txt);
		plLayout = (LinearLayout) view.findViewById(R.id.hot_post_detail_layout_pl_layout);
		
		ytLayout = (LinearLayout) view.findViewById(R.id.hot_post_detail_layout_yt_layout);
		ytUserImg = (CircelImageView) view.findViewById(R.id.hot_post_detail_layout_yt_user_img);
		ytUserName = (TextView) view.findViewById(R.id.hot_post_detail_layout_yt_user_name);
		ytVillageName = (TextView) view.findViewById(R.id.hot_post_detail_layout_yt_village_name);
		ytCreateTime = (TextView) view.findViewById(R.id.hot_post_detail_layout_yt_create_time);
		ytContent = (TextView) view.findViewById(R.id.hot_post_detail_layout_yt_content);
		ytGridLayout = (LinearLayout) view.findViewById(R.id.hot_post_detail_layout_yt_grid_layout);
		gridYt = (GridForScroll) view.findViewById(R.id.hot_post_detail_layout_yt_grid);
		ytAddress = (TextView) view.findViewById(R.id.hot_post_detail_layout_yt_address);
		ytAddressLayout = (LinearLayout) view.findViewById(R.id.hot_post_detail_layout_yt_address_layout);
		
		zfLayout = (LinearLayout) view.findViewById(R.id.hot_post_detail_layout_zf_layout);
		zfUserImg = (CircelImageView) view.findViewById(R.id.hot_post_detail_layout_zf_user_img);
		zfUserName = (TextView) view.findViewById(R.id.hot_post_detail_layout_zf_user_name);
		zfVillageName = (TextView) view.findViewById(R.id.hot_post_detail_layout_zf_village_name);
		zfCreateTime = (TextView) view.findViewById(R.id.hot_post_detail_layout_zf_create_time);
		zfContent = (TextView) view.findViewById(R.id.hot_post_detail_layout_zf_content);
		ytDeleteLayout = (LinearLayout) view.findViewById(R.id.hot_post_detail_layout_yt_delete_layout);
		forwardLayoutZf = (LinearLayout) view.findViewById(R.id.hot_post_detail_layout_forward_layout_zf);
		zfForwardContent = (TextView) view.findViewById(R.id.hot_post_detail_layout_zf_forward_content);
		zfGridLayout = (LinearLayout) view.findViewById(R.id.hot_post_detail_layout_zf_grid_layout);
		zfGrid = (GridForScroll) view.findViewById(R.id.hot_post_detail_layout_zf_grid);
		zfAddress = (TextView) view.findViewById(R.id.hot_post_detail_layout_zf_address);
		zfAddressLayout = (LinearLayout) view.findViewById(R.id.hot_post_detail_layout_zf_address_layout);
		
		// These three are handed to initFragmentPager when the detail arrives; pagerStrip also
		// takes later tab-count updates.
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        scrollableLayout = (ScrollableLayout) view.findViewById(R.id.scrollableLayout);
        pagerStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pagerStrip);
	}
	
	// 监听器
	private void setClickListeners() {
		// Only these six views route here; the fragment itself is the listener, so the switch in
		// onClick tells them apart by view id.
		forwardLayoutZf.setOnClickListener(this);
		forwardLayout.setOnClickListener(this);
		zanLayout.setOnClickListener(this);
		plLayout.setOnClickListener(this);
		ytUserImg.setOnClickListener(this);
		zfUserImg.setOnClickListener(this);
	}
	@Override
	public void onClick(View v){
		// The base handler runs first and sees every click, even before the post has loaded.
		super.onClick(v);
		if (post == null) {
			return;
		}
		Intent intent;
		switch (v.getId()) {
		// Both avatar cases open the same user page with the loaded post's author nickname,
		// because one post fills only one of the two layouts.
		case R.id.hot_post_detail_layout_yt_user_img:
			intent = new Intent(hostActivity, LQUserInfoActivity.class);
			intent.putExtra("nickname", post.getUser().getUserName());
			startActivity(intent);
			break;
		case R.id.hot_post_detail_layout_zf_user_img:
			intent = new Intent(hostActivity, LQUserInfoActivity.class);
			intent.putExtra("nickname", post.getUser().getUserName());
			startActivity(intent);
			break;
		case R.id.hot_post_detail_layout_forward_layout_zf:// 原帖链接
			Intent yuantingDetailActivity = new Intent(hostActivity, HotPostDetailActivity.class);
			// Opens a new detail screen for the post that sourceId names.
			yuantingDetailActivity.putExtra("weibo_id", post.getSourceId());
			startActivity(yuantingDetailActivity);
			break;
		case R.id.hot_post_detail_layout_forward_layout:// 转发
			// A missing user id means no one is logged in: the login screen opens with request
			// code 1 and the forward is not started.
			if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
				Intent login1Activity = new Intent(hostActivity, LoginActivity.class);
				startActivityForResult(login1Activity, 1);
			} else {
				Intent forwardIntent = new Intent(hostActivity, ForwardPostActivity.class);
				forwardIntent.putExtra("weibo_id", post.getId());
				// A plain post has no sourceId, so its own id is sent as source_id; a repost sends
				// its sourceId, so a forward of a repost points at the same source post.
				if(StringUtils.isEmpty(post.getSourceId())){
					forwardIntent.putExtra("source_id", post.getId());
				}else{
					forwardIntent.putExtra("source_id", post.getSourceId());
				}
				startActivity(forwardIntent);
			}
			break;
		case R.id.hot_post_detail_layout_zan_layout:// 赞
			if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
				Intent login1Activity = new Intent(hostActivity, LoginActivity.class);
				startActivityForResult(login1Activity, 1);
			} else {
				// like() toggles the support state; the local count and icon change only after the
				// server answers.
				like();
			}
			break;
		case R.id.hot_post_detail_layout_pl_layout:// 评论
			if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
				Intent login1Activity = new Intent(hostActivity, LoginActivity.class);
				startActivityForResult(login1Activity, 1);
			} else {
				Intent commentIntent = new Intent(hostActivity, PublishPostCommentActivity.class);
				commentIntent.putExtra("weibo_id", post.getId());
				startActivity(commentIntent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化 FragmentPager
	 * @param viewPager
	 * @param pagerTabStrip
	 * @param scrollableLayout
	 */
	public void initFragmentPager(ViewPager viewPager, PagerSlidingTabStrip pagerTabStrip, final ScrollableLayout scrollableLayout) {
		// Order matters: index 0 is the zan list and index 1 the pl list, which the
		// updateTabCount(0, ...) and updateTabCount(1, ...) calls elsewhere rely on.
		final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		// One Bundle carries the post id to both child fragments.
		Bundle args = new Bundle();
		args.putString("weibo_id", post.getId());
		
		zanListFragment = new HotPostDetailZanListFragment(hostActivity);
		zanListFragment.setArguments(args);
		zanListFragment.setFragment(this);
		fragments.add(zanListFragment);
		
		plListFragment = new HotPostDetailPlListFragment(hostActivity);
		// The pl list gets this fragment's root layout and glass overlay along with a
		// back-reference through setFragment.
		plListFragment.setPop(rootLayout,glassView);
		plListFragment.setFragment(this);
		plListFragment.setArguments(args);
		fragments.add(plListFragment);
		
		List<String> titles = new ArrayList<String>();
		// Tab titles are comma-joined strings ending in the current count, e.g. a support count of
		// "12" gives "1,zan,12".
		titles.add("1,zan,"+post.getSupportCount());
		titles.add("1,pl,"+post.getCommentCount());

		// Child fragment manager ties the two list fragments' lifecycle to this fragment.
		pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments, titles);
		viewPager.setAdapter(pagerAdapter);

		// The scrollable header starts tied to fragment 0; onPageSelected below switches it to the
		// fragment at the selected index.
		scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(0));

		pagerTabStrip.setViewPager(viewPager);
		pagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				Log.i("onPageSelected", "page:" + arg0);
				scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(arg0));
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Opens on index 1, the pl list fragment.
		viewPager.setCurrentItem(1);
	}
	
	/**
	 * 刷新赞和评论数
	 */
	public void refreshPlZanCount(){
		// Must be set before the request so DetailRequest.onSuccess takes the count-only path
		// instead of rebuilding the pager.
		refreshFlag = "1";
		requestDetail(false,false);
	}
	
	// 帖子详情
	private void requestDetail(boolean loadingShow,boolean refreshCounts) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("weibo_id", weiboId);
		// Without a logged-in user the request sends user_uid "0" in place of an id.
		if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			params.put("user_uid", "0");
		} else {
			params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		}
		DetailRequest detailRequest = new DetailRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true,
				loadingShow);
		detailRequest.refreshCounts = refreshCounts;
		detailRequest.getJsonObjectRequestLQPost("https://app.example/lllwsns/index.php/Jmobile/index/weibo_detail", params);
	}
	
	/**
	 * A null post or null author is treated as a deleted post: a toast is shown and the host
	 * activity finishes. parJson sets the user only after id, uid, sex, is_delete and the "user"
	 * object all parse, so a response missing any of them yields a post with no user and ends
	 * here.
	 */
	public void displayValues() {
		if (post != null && post.getUser() != null) {
			// A support_supported value of "1" shows the highlighted zan icon and checked text
			// color; any other value shows the plain state.
			if ("1".equals(post.getSupportSupported())) {
				zanIcon.setBackgroundResource(R.drawable.is_zan);
				zanText.setTextColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
			} else {
				zanIcon.setBackgroundResource(R.drawable.zan);
				zanText.setTextColor(hostActivity.getResources().getColor(R.color.gray));
			}
			// A type of "repost" fills the zf views and hides ytLayout; every other type fills the
			// yt views and hides zfLayout.
			if ("repost".equals(post.getType())) {
				displayUserImageView(hostActivity, post.getUser().getUserPhoto(), zfUserImg);
				zfUserName.setText(post.getUser().getUserName());
				zfVillageName.setText(post.getUser().getVillageName());
				zfCreateTime.setText(post.getCreateTime());
				zfContent.setText(LouCiecleUtils.getWeiBoContent(hostActivity,post.getContent(), zfContent));
				// The repost body is built as "@" plus the repost nickname, a space, and the
				// repost content; for a non-repost type these fields are never set by parJson.
				zfForwardContent.setText(LouCiecleUtils.getWeiBoContent(hostActivity,"@" + post.getRepostNickname() + " " + post.getRepostContent(),zfForwardContent));
				
				ImageGridAdapter imageAdapter;
				imageAdapter = new ImageGridAdapter(hostActivity);
				zfGrid.setAdapter(imageAdapter);
				imageAdapter.setList(post.getImage());
				// is_delete "1" shows the deleted notice and hides the link to the source post;
				// any other value does the reverse.
				if ("1".equals(post.getIsDelete())){
					ytDeleteLayout.setVisibility(View.VISIBLE);
					forwardLayoutZf.setVisibility(View.GONE);
				}else {
					ytDeleteLayout.setVisibility(View.GONE);
					forwardLayoutZf.setVisibility(View.VISIBLE);
				}
				// The grid container is hidden for a null or empty small-image list, so no empty
				// grid leaves a gap.
				if (post.getImage() == null || post.getImage().size() <= 0) {
					zfGridLayout.setVisibility(View.GONE);
				}else {
					zfGridLayout.setVisibility(View.VISIBLE);
				}
				zfGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Large images are taken from getBigImage, filled in the same order as
							// the small list, so the viewer gets the full-size set.
							if (post.getBigImage() == null || post.getBigImage().size() <= 0) {
							} else {
								Intent imageIntent = new Intent(hostActivity, ImageViewPagerActivity.class);
								ImageEntity entity = new ImageEntity();
								entity.setImageList(post.getBigImage());
								Bundle mTmpBundle = new Bundle();
								mTmpBundle.putSerializable("entity", entity);
								imageIntent.putExtras(mTmpBundle);
								// The clicked item's id goes to the viewer as a string extra.
								imageIntent.putExtra("id", "" + (int) id);
								startActivity(imageIntent);
							}
						}
				});
				// parJson always sets an address entity, but its address text stays unset when
				// weibo_data is missing, so both checks are needed.
				if (post.getAddress() == null || StringUtils.isEmpty(post.getAddress().getAddress())) {
					zfAddressLayout.setVisibility(View.GONE);
				} else {
					zfAddressLayout.setVisibility(View.VISIBLE);
					zfAddress.setText(post.getAddress().getAddress());
				}
				
				ytLayout.setVisibility(View.GONE);
				zfLayout.setVisibility(View.VISIBLE);
			} else {
				// Same steps as the repost branch, using the yt views and without the deleted
				// notice or forward text.
				displayUserImageView(hostActivity, post.getUser().getUserPhoto(), ytUserImg);
				ytUserName.setText(post.getUser().getUserName());
				ytVillageName.setText(post.getUser().getVillageName());
				ytCreateTime.setText(post.getCreateTime());
				ytContent.setText(LouCiecleUtils.getWeiBoContent(hostActivity,post.getContent(), ytContent));
				
				ImageGridAdapter imageAdapter;
				imageAdapter = new ImageGridAdapter(hostActivity);
				gridYt.setAdapter(imageAdapter);
				imageAdapter.setList(post.getImage());
				
				if (post.getImage() == null || post.getImage().size() <= 0) {
					ytGridLayout.setVisibility(View.GONE);
				} else {
					ytGridLayout.setVisibility(View.VISIBLE);
				}
				gridYt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (post.getBigImage() == null || post.getBigImage().size() <= 0) {
							} else {
								Intent imageIntent = new Intent(hostActivity, ImageViewPagerActivity.class);
								ImageEntity entity = new ImageEntity();
								entity.setImageList(post.getBigImage());
								Bundle mTmpBundle = new Bundle();
								mTmpBundle.putSerializable("entity", entity);
								imageIntent.putExtras(mTmpBundle);
								imageIntent.putExtra("id", "" + (int) id);
								startActivity(imageIntent);
							}
						}
				});
				if (post.getAddress() == null || StringUtils.isEmpty(post.getAddress().getAddress())) {
					ytAddressLayout.setVisibility(View.GONE);
				} else {
					ytAddressLayout.setVisibility(View.VISIBLE);
					ytAddress.setText(post.getAddress().getAddress());
				}
				
				ytLayout.setVisibility(View.VISIBLE);
				zfLayout.setVisibility(View.GONE);
			}
		} else {
			showToast("该帖已被删除", hostActivity);
			hostActivity.finish();
		}
	}
	
	/**
	 * Parses the detail response and either loads the whole screen or, when refreshFlag is "1",
	 * only copies the support and comment counts.
	 */
	private class DetailRequest extends ApiRequest<HotPostEntity>{

		boolean refreshCounts;
		public DetailRequest(Activity activity, String text,
				boolean showProgress, boolean cancelable) {
			super(activity, text, showProgress, cancelable);
		}

		@Override
		public HotPostEntity parJson(JSONObject object) {
			HotPostEntity post = new HotPostEntity();
			try {
				JSONObject objectData = object.getJSONObject("data");
				post.setId(objectData.getString("id"));
				post.setUid(objectData.getString("uid"));
				post.setSex(objectData.getString("sex"));
				post.setIsDelete(objectData.getString("is_delete"));
				JSONObject objectUser = objectData.getJSONObject("user");
				UserEntity user = new UserEntity();
				user.setUserPhoto(objectUser.getString("avatar128"));
				user.setUserName(objectUser.getString("nickname"));
				user.setVillageName(objectUser.getString("village_name"));
				post.setUser(user);
				
				PositionEntity positionEntity = new PositionEntity();
				// weibo_data may be JSON null or an empty string; then the position stays at its
				// defaults and sourceId and repost nickname stay unset.
				if(objectData.isNull("weibo_data") || StringUtils.isEmpty(objectData.getString("weibo_data"))){
				}else{
					JSONObject objectWb = objectData.getJSONObject("weibo_data");
					post.setRepostNickname(objectWb.isNull("repost_nickname") ? "" : objectWb.getString("repost_nickname"));
					post.setSourceId(objectWb.isNull("sourceId") ? "" : objectWb.getString("sourceId"));
					// An empty latitude string gives 0.0; otherwise getDouble converts the value,
					// so the string "31.2" yields 31.2.
					positionEntity.setLatitude(StringUtils.isEmpty(objectWb.getString("latitude"))? 0.0:objectWb.getDouble("latitude"));
					positionEntity.setLongitude(StringUtils.isEmpty(objectWb.getString("longitude"))? 0.0:objectWb.getDouble("longitude"));
					positionEntity.setAddress(objectWb.getString("address"));
				}
				post.setAddress(positionEntity);
				post.setCreateTime(objectData.getString("create_time"));
				post.setContent(objectData.getString("content"));
				post.setType(objectData.getString("type"));
				// repost_content is only read for repost posts, so its absence on other types
				// cannot throw.
				if ("repost".equals(objectData.getString("type"))) {
					post.setRepostContent(objectData.getString("repost_content"));
				}
				// listS and listB grow in step, one small and one large path per image object, so
				// equal indexes refer to the same picture.
				ArrayList<String> listS = new ArrayList<String>();
				ArrayList<String> listB = new ArrayList<String>();
				// The server may send null or an empty string where the image array would be; both
				// give empty lists, never null.
				if (objectData.isNull("image") || StringUtils.isEmpty(objectData.getString("image"))) {
				} else {
					JSONArray arrayImg = objectData.getJSONArray("image");
					for (int j = 0; j < arrayImg.length(); j++) {
						JSONObject objectImg = arrayImg.getJSONObject(j);
						String imgPathS = objectImg.getString("small");
						String imgPathB = objectImg.getString("big");
						
						listS.add(imgPathS);
						listB.add(imgPathB);
					}
				}
				post.setBigImage(listB);
				post.setImage(listS);
				
				GroupEntity group = new GroupEntity();
				// Same null-or-empty guard as weibo_data; the group stays an empty entity when
				// "from" is absent.
				if (objectData.isNull("from") || StringUtils.isEmpty(objectData.getString("from"))) {
				}else{
					JSONObject objectFrom = objectData.getJSONObject("from");
					group.setId(objectFrom.getString("id"));
					group.setTitle(objectFrom.getString("title"));
				}
				post.setFrom(group);
				
				post.setSupportCount(objectData.getString("support_count"));
				post.setCommentCount(objectData.getString("comment_count"));
				
				post.setSupportSupported(objectData.getString("support_supported"));
				post.setIsSelf(objectData.getString("is_self"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return post;
		}

		@Override
		public void onSuccess(HotPostEntity result) {
			if(result!=null){
				// Count-only path: post keeps its other fields and the tab strip gets comment
				// count on tab 1 and support count on tab 0.
				if("1".equals(refreshFlag)){
					refreshFlag = "0";
					post.setCommentCount(result.getCommentCount());
					pagerStrip.updateTabCount(1,post.getCommentCount());
					post.setSupportCount(result.getSupportCount());
					pagerStrip.updateTabCount(0,post.getSupportCount());
				}else{
					// Full path: the new entity replaces post before initFragmentPager, which
					// reads post.getId() and the counts, and then displayValues fills the header.
					post = result;
					initFragmentPager(viewPager, pagerStrip, scrollableLayout);
					displayValues();
				}
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			// Network failures only show the error message; post and the screen are left
			// unchanged.
			HotPostDetailFragment.this.showToast(volleyError.getMessage(), activity);
		}
	}
	
	public void like() {// 点赞
		Map<String, String> params = new HashMap<String, String>();
		// Reached only after onClick has confirmed a non-empty user id.
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		params.put("appname", "Jmobile");
		params.put("table", "weibo");
		// Identifies the post by its author uid and its own id in the table named here.
		params.put("uid", post.getUid());
		params.put("row", post.getId());
		SupportRequest supportRequest = new SupportRequest(hostActivity, hostActivity.getResources().getString(R.string.please_wait_a_latter),
				true, false);
		supportRequest.getJsonObjectRequestLQPost("https://app.example/lllwsns/index.php/Jmobile/Index/doSupport", params);
	}
	
	private class SupportRequest extends ApiRequest<String> {
		public SupportRequest(Activity activity, String text,
                              boolean showProgress, boolean cancelable) {
			super(activity, text, showProgress, cancelable);
		}

		@Override
		public String parJson(JSONObject object) {
			// Returns the response "info" value, or null with lastError set when the key is
			// missing, so onSuccess does nothing for an unparsable reply.
			String info = null;
			try {
				info = object.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(String result) {
			if (lastError == null && result != null) {
				// Toggles locally instead of reloading: with support count "5" and supported "0"
				// the count becomes "6" and supported "1"; with "1" the count drops to "4" and
				// supported becomes "0".
				if ("1".equals(post.getSupportSupported())) {
					post.setSupportCount(""+(Integer.valueOf(post.getSupportCount())-1));
					post.setSupportSupported("0");
					zanIcon.setBackgroundResource(R.drawable.zan);
					zanText.setTextColor(activity.getResources().getColor(R.color.gray));
				} else {
					post.setSupportCount(""+(Integer.valueOf(post.getSupportCount())+1));
					post.setSupportSupported("1");
					zanIcon.setBackgroundResource(R.drawable.is_zan);
					zanText.setTextColor(activity.getResources().getColor(R.color.tab_text_checked));
				}
				// Tab 0 is the zan list, so its title count follows the new local value before
				// that list reloads.
				pagerStrip.updateTabCount(0, post.getSupportCount());
				
				zanListFragment.onRefresh();
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			HotPostDetailFragment.this.showToast(volleyError.getMessage(), activity);
		}
	}
	
	public void showMoreMenu() {
		// The overlay is shown before the popup and hidden again only by the dismiss listener set
		// at the end.
		glassView.setVisibility(View.VISIBLE);
	    LayoutInflater layoutInflater = hostActivity.getLayoutInflater();
	    View layout = layoutInflater.inflate(R.layout.hot_post_detail_pop_tiezi_layout, null);  
		LinearLayout layoutRoot = (LinearLayout) layout.findViewById(R.id.hot_post_detail_pop_tiezi_layout_l);
		TextView joinBlacklistView = (TextView) layout.findViewById(R.id.hot_post_detail_pop_tiezi_layout_join_blacklist);
		TextView deleteView = (TextView) layout.findViewById(R.id.hot_post_detail_pop_tiezi_layout_delete_tiezi);
		TextView reportContentView = (TextView) layout.findViewById(R.id.hot_post_detail_pop_tiezi_layout_report_content);
		TextView reportUserView = (TextView) layout.findViewById(R.id.hot_post_detail_pop_tiezi_layout_report_user);
		TextView cancelView = (TextView) layout.findViewById(R.id.hot_post_detail_pop_tiezi_layout_cancel);
		// An is_self value of exactly "true" shows only delete; any other value shows the
		// blacklist and both report options instead.
		if("true".equals(post.getIsSelf())){
			deleteView.setVisibility(View.VISIBLE);
			
			joinBlacklistView.setVisibility(View.GONE);
			reportContentView.setVisibility(View.GONE);
			reportUserView.setVisibility(View.GONE);
		}else{
			deleteView.setVisibility(View.GONE);
			
			joinBlacklistView.setVisibility(View.VISIBLE);
			reportContentView.setVisibility(View.VISIBLE);
			reportUserView.setVisibility(View.VISIBLE);
		}
		
		joinBlacklistView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu action dismisses the popup first, which also hides the overlay through
				// the dismiss listener, then asks for confirmation in a dialog that can't be
				// cancelled by back or outside touch.
				popupWindow.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
				builder.setCancelable(false);
				builder.setTitle("确认");
				// Sex "1" picks the first wording; every other value, empty included, picks the
				// second.
				if("1".equals(post.getSex())){
					builder.setMessage("加入后将不会看他的楼圈动态，确定要将他加入黑名单？");
				}else{
					builder.setMessage("加入后将不会看她的楼圈动态，确定要将她加入黑名单？");
				}
				builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								addToBlacklist();
							}
						});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
				builder.setCancelable(false);
				builder.setTitle("确认");
				builder.setMessage("确认删除该帖子");
				builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								deleteWeibo();
							}
						});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		reportContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
				builder.setCancelable(false);
				builder.setTitle("确认");
				builder.setMessage("确认举报该内容");
				builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								Intent intent = new Intent(hostActivity,WebViewActivity.class);
								intent.putExtra("title", "举报帖子");
								// The report page is opened with the current user id, a report
								// type and the post id in its path.
								intent.putExtra("url", "https://app.example/lllwsns/index.php/Jmobile/Report/add_one_report/user_uid/"
										+ loadUserEntity(hostActivity).getUserId() + "/type/举报帖子/row/" + post.getId());
								startActivity(intent);
							}
						});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		reportUserView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
				builder.setCancelable(false);
				builder.setTitle("确认");
				builder.setMessage("确认举报该用户");
				builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								Intent intent = new Intent(hostActivity,WebViewActivity.class);
								intent.putExtra("title", "举报用户");
								// Same report flow, but the row is the author's uid instead of the
								// post id.
								intent.putExtra("url", "https://app.example/lllwsns/index.php/Jmobile/Report/add_one_report/user_uid/"
										+ loadUserEntity(hostActivity).getUserId() + "/type/举报用户/row/" + post.getUid());
								startActivity(intent);
							}
						});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The popup fills the screen, so a tap on its root area outside the option rows dismisses
		// it like cancel.
		layoutRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
	    popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
	    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	    popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to rootLayout at the bottom; the dismiss listener is attached afterwards, which
		// still catches every later dismissal.
		popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				glassView.setVisibility(View.GONE);
			}
		});
	}
	
	private void addToBlacklist() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		// The author's uid is the account being blacklisted by the current user.
		params.put("uid", post.getUid());
		BlacklistRequest blacklistRequest = new BlacklistRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter),
				true, true);
		blacklistRequest.getJsonObjectRequestLQPost("https://app.example/lllwsns/index.php/Jmobile/index/add_blacklist", params);
	}
	
	private class BlacklistRequest extends ApiRequest<String> {
		public BlacklistRequest(Activity activity, String text,
                                boolean showProgress, boolean cancelable) {
			super(activity, text, showProgress, cancelable);
		}

		@Override
		public String parJson(JSONObject object) {
			String info = null;
			try {
				info = object.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(String result) {
			// deleted is set before the broadcast goes out so this fragment's own receiver skips
			// refreshPl; the host then receives a result intent and finishes.
			if (lastError == null && result != null) {
				deleted = 1;
				HotPostDetailFragment.this.showToast("操作成功", activity);
				Intent intent = new Intent(activity,HotPostFragment.class);  
				activity.setResult(20174,intent);
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("app.broadcast.action");
				broadcastIntent.putExtra("data", "yes i am data");
				activity.sendBroadcast(broadcastIntent);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			HotPostDetailFragment.this.showToast(volleyError.getMessage(), activity);
		}
	}
	
	void deleteWeibo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		// Only offered by showMoreMenu when is_self is "true".
		params.put("weibo_id", post.getId());
		DeleteRequest deleteRequest = new DeleteRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter),
				true, true);
		deleteRequest.getJsonObjectRequestLQPost("https://app.example/lllwsns/index.php/Jmobile/index/do_del_weibo", params);
	}
	
	private class DeleteRequest extends ApiRequest<String> {
		public DeleteRequest(Activity activity, String text,
                             boolean showProgress, boolean cancelable) {
			super(activity, text, showProgress, cancelable);
		}

		@Override
		public String parJson(JSONObject object) {
			String info = null;
			try {
				info = object.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(String result) {
			// Same steps as the blacklist success: flag first, toast, result intent for the host,
			// broadcast, then finish.
			if (lastError == null && result != null) {
				deleted = 1;
				HotPostDetailFragment.this.showToast("删除成功", activity);
				Intent intent = new Intent(activity,HotPostFragment.class);  
				activity.setResult(20174,intent);
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("app.broadcast.action");
				broadcastIntent.putExtra("data", "yes i am data");
				activity.sendBroadcast(broadcastIntent);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			HotPostDetailFragment.this.showToast(volleyError.getMessage(), activity);
		}
	}
	
	/**
	 * Lowers the comment count by one and updates tab 1; unlike refreshPl it doesn't reload the pl
	 * list. A count of "3" becomes "2".
	 */
	public void deletePl(){
		post.setCommentCount(""+(Integer.valueOf(post.getCommentCount())-1));
		pagerStrip.updateTabCount(1,post.getCommentCount());
	}
	
	/**
	 * Called from refreshReceiver: adds one to the comment count, e.g. "3" becomes "4", updates
	 * tab 1, then reloads the pl list; it needs post and plListFragment from a completed detail
	 * load.
	 */
	public void refreshPl(){
		post.setCommentCount(""+(Integer.valueOf(post.getCommentCount())+1));
		pagerStrip.updateTabCount(1,post.getCommentCount());
		plListFragment.onRefresh();
	}
}
