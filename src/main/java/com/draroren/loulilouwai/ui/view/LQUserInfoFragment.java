/*
 * Shows a user's profile: it loads the profile from the server when the activity is created and
 * again on each resume, fills the header (avatar, name, sex, follow state), and hosts three child
 * list fragments in a pager. The profile shown is the one named by the "nickname" intent extra, or
 * the logged-in user's when that extra is empty; the edit button appears only in that second case.
 * Follow and unfollow post to the server and, on a parsed reply, request the profile again, so the
 * follow buttons are always redrawn from server state. onActivityCreated must run bindViews before
 * setClickListeners and initFragmentPager, because both use the view fields it fills.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.detailutil.FragmentListPagerAdapter;
import com.draroren.loulilouwai.ui.detailutil.PagerSlidingTabStrip;
import com.draroren.loulilouwai.ui.detailutil.ScrollableHelper;
import com.draroren.loulilouwai.ui.detailutil.ScrollableLayout;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 *
 */
@SuppressLint("ValidFragment")
public class LQUserInfoFragment extends BaseFragment {
	// 关注
	private LinearLayout addFollowLayout;
	// 已关注
	private LinearLayout hasFollowLayout;
	// 互相关注
	private LinearLayout mutualFollowLayout;
	
	//编辑 添加
	private LinearLayout addLayout;
	// 用户ICON
	private CircelImageView userIcon;
	// 用户姓名
	private TextView userNameView;
	// 男
	private TextView maleView;
	// 女
	private TextView femaleView;

	// 编辑
	private LinearLayout updateLayout;

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private ScrollableLayout scrollableLayout;
	private FragmentListPagerAdapter pagerAdapter;
	private LQUserInfoDynamicListFragment dynamicFragment;
	private LQUserInfoFollowListFragment followFragment;
	private LQUserInfoFansListFragment fansFragment;
	/**
	 * Set only in UserInfoRequest.onSuccess, so it stays null until the first profile reply parses
	 * without error.
	 */
	private UserEntity userInfo;
	/**
	 * Comes from the "check" extra: "关注" opens page 1, "粉丝" page 2, and any other value, null
	 * included, opens page 0.
	 */
	private String initialTab;
	/**
	 * The "nickname" extra; null or empty means the logged-in user's own profile.
	 */
	private String  nickname;

	public LQUserInfoFragment() {
		super();
	}

	/**
	 * Keeps the host activity, which every intent, dialog, request and loadUserEntity call in this
	 * fragment uses.
	 */
	public LQUserInfoFragment(Activity hostActivity) {
		super();
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.lq_user_info_layout, container,
				false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The extras are read before bindViews because bindViews already tests nickname.
		initialTab = hostActivity.getIntent().getStringExtra("check");
		nickname = hostActivity.getIntent().getStringExtra("nickname");
		setTitle("个人信息");
		setLeftBtnVisible();
		bindViews();
		setClickListeners();
		requestUserInfo();
		initFragmentPager(viewPager, tabStrip, scrollableLayout);

	}

	private void bindViews() {
		View view = getView();
		addLayout = (LinearLayout) view.findViewById(R.id.lq_user_info_layout_add);
		addFollowLayout = (LinearLayout) view
				.findViewById(R.id.lq_user_info_layout_add_follow);
		hasFollowLayout = (LinearLayout) view
				.findViewById(R.id.lq_user_info_layout_has_follow);
		mutualFollowLayout = (LinearLayout) view
				.findViewById(R.id.lq_user_info_layout_mutual_follow);
		
		userIcon = (CircelImageView) view
				.findViewById(R.id.lq_user_info_layout_user_icon);

		userNameView = (TextView) view
				.findViewById(R.id.lq_user_info_layout_user_name);

		maleView = (TextView) view.findViewById(R.id.lq_user_info_layout_nan);
		femaleView = (TextView) view.findViewById(R.id.lq_user_info_layout_nv);

		updateLayout = (LinearLayout) view
				.findViewById(R.id.lq_user_info_layout_update);
		// Hides the edit button only when another user's page is open, e.g. nickname "abc" while
		// logged in as "xyz"; a null or empty nickname, or the user's own name, leaves it visible.
		if(!StringUtils.isEmpty(nickname)&&!nickname.equals(loadUserEntity(hostActivity).getUserName())){
			updateLayout.setVisibility(View.GONE);
		}else{
			updateLayout.setVisibility(View.VISIBLE);
		}

		viewPager = (ViewPager) view.findViewById(R.id.viewpager);// viewPager,tabStrip,scrollableLayout

		scrollableLayout = (ScrollableLayout) view
				.findViewById(R.id.scrollableLayout);

		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pagerStrip);
	}

	private void setClickListeners() {
		userIcon.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		addFollowLayout.setOnClickListener(this);
		hasFollowLayout.setOnClickListener(this);
		mutualFollowLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.lq_user_info_layout_user_icon: {
			// Before the first profile reply there is no photo URL, so the avatar tap is ignored.
			if (userInfo == null) {
				break;
			}
			Intent intent = new Intent(hostActivity,
					ImageViewPagerActivity.class);
			ImageEntity imageEntity = new ImageEntity();
			// The viewer takes a list, so the single avatar URL is wrapped in a one-element list
			// and sent as the serializable "entity" extra.
			List<String> imageList = new ArrayList<String>();
			imageList.add(userInfo.getUserPhoto());
			imageEntity.setImageList(imageList);
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", imageEntity);
			intent.putExtras(bundle);
			startActivity(intent);


			break;
		}
		case R.id.lq_user_info_layout_add_follow:
			// An empty stored user id means nobody is logged in, so the login screen opens instead
			// of sending a follow request.
			if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
				startActivity(new Intent(hostActivity, LoginActivity.class));
			} else {
				follow();
			}


			break;
		case R.id.lq_user_info_layout_has_follow:
			if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
				startActivity(new Intent(hostActivity, LoginActivity.class));
			} else {
				showUnfollowDialog();
			}


			break;
		// Mutual follow leads to the same unfollow confirmation as a plain follow.
		case R.id.lq_user_info_layout_mutual_follow:
			if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
				startActivity(new Intent(hostActivity, LoginActivity.class));
			} else {
				showUnfollowDialog();
			}
			break;
		case R.id.lq_user_info_layout_update:
			startActivity(new Intent(hostActivity, UpdatePersonalInfoActivity.class));
			break;
		default:
			break;
		}

	}

	public void initFragmentPager(final ViewPager viewPager,
			PagerSlidingTabStrip tabStrip,
			final ScrollableLayout scrollableLayout) {
		// The order of the fragments must match the titles below and the page indices 0, 1 and 2
		// used for initialTab and onPageSelected.
		final List<Fragment> fragments = new ArrayList<Fragment>();
		// One bundle is shared by all three fragments, so each receives the same nickname.
		Bundle bundle = new Bundle();
		bundle.putString("nickname", nickname);
		dynamicFragment = new LQUserInfoDynamicListFragment(hostActivity);
		dynamicFragment.setArguments(bundle);
		fragments.add(dynamicFragment);

		followFragment = new LQUserInfoFollowListFragment(hostActivity);
		followFragment.setArguments(bundle);
		fragments.add(followFragment);

		fansFragment = new LQUserInfoFansListFragment(hostActivity);
		fansFragment.setArguments(bundle);
		fragments.add(fansFragment);

		List<String> titles = new ArrayList<String>();
		titles.add("1,user,动态");
		titles.add("1,user,关注");
		titles.add("1,user,粉丝");

		pagerAdapter = new FragmentListPagerAdapter(
				getChildFragmentManager(), fragments, titles);
		viewPager.setAdapter(pagerAdapter);

		// Page 0 is the initial scroll target. Each fragment in the list must implement
		// ScrollableContainer, or this cast and the one in onPageSelected throw
		// ClassCastException.
		scrollableLayout.getHelper().setCurrentScrollableContainer(
				(ScrollableHelper.ScrollableContainer) fragments.get(0));

		tabStrip.setViewPager(viewPager);
		// Keeps the ScrollableLayout's scroll target in step with the page now visible.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.i("onPageSelected", "page:" + position);
				scrollableLayout
						.getHelper()
						.setCurrentScrollableContainer(
								(ScrollableHelper.ScrollableContainer) fragments
										.get(position));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Example: "粉丝" selects item 2, the fans list. The comparison is written as
		// constant.equals, so a null extra falls through to page 0.
		if ("关注".equals(initialTab)) {
			viewPager.setCurrentItem(1);
		} else if ("粉丝".equals(initialTab)) {
			viewPager.setCurrentItem(2);
		} else {
			viewPager.setCurrentItem(0);
		}

	}

	// 获取数据
	private void requestUserInfo() {
		Map<String, String> params = new HashMap<String, String>();
		// A visitor who is not logged in is sent as "0".
		if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			params.put("user_uid", "0");
		} else {
			params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		}
		// With no nickname extra, the request asks for the logged-in user's own profile.
		if(StringUtils.isEmpty(nickname)){
			params.put("nickname", loadUserEntity(hostActivity).getUserName());
		}else{
			params.put("nickname", nickname);
		}
		// The please-wait text is shown as a dialog (isShowDialog true) that cannot be cancelled
		// (isCancelable false).
		UserInfoRequest ur = new UserInfoRequest(hostActivity, getResources()
				.getString(R.string.please_wait_a_latter), true, false);
		ur.getJsonObjectRequestLQPost(
				"https://sns.example/sns/index.php/Jmobile/Index/user_info",
				params);

	}

	// 设置数据
	public void displayUser() {
		// Reads userInfo without a check, so it may run only after a parsed profile has been
		// stored, as UserInfoRequest.onSuccess does.
		displayUserImageView(hostActivity, userInfo.getUserPhoto(), userIcon);
		userNameView
				.setText(StringUtils.isEmpty(userInfo.getUserName()) ? "暂无昵称"
						: userInfo.getUserName());

		// Only "1" means male; any other value, null included, shows the female marker.
		if ("1".equals(userInfo.getSex())) {
			// 男
			maleView.setVisibility(View.VISIBLE);
			femaleView.setVisibility(View.GONE);
		} else {
			// 女
			maleView.setVisibility(View.GONE);
			femaleView.setVisibility(View.VISIBLE);
		}
		// 关注状态：（3未关注 1已关注 2相互关注）
		if ("3".equals(userInfo.getIsFollow())) {
			addFollowLayout.setVisibility(View.VISIBLE);
			hasFollowLayout.setVisibility(View.GONE);
			mutualFollowLayout.setVisibility(View.GONE);
		} else if ("2".equals(userInfo.getIsFollow())) {
			addFollowLayout.setVisibility(View.GONE);
			hasFollowLayout.setVisibility(View.GONE);
			mutualFollowLayout.setVisibility(View.VISIBLE);
		} else if ("1".equals(userInfo.getIsFollow())) {
			addFollowLayout.setVisibility(View.GONE);
			hasFollowLayout.setVisibility(View.VISIBLE);
			mutualFollowLayout.setVisibility(View.GONE);
		}

		// Same test as in bindViews. Here it also sets addLayout to the opposite state, so exactly
		// one of the edit area and the add area is shown.
		if(!StringUtils.isEmpty(nickname)&&!nickname.equals(loadUserEntity(hostActivity).getUserName())){
			updateLayout.setVisibility(View.GONE);
			addLayout.setVisibility(View.VISIBLE);
		}else{
			updateLayout.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.GONE);
		}
	}



	private void showUnfollowDialog() {

		AlertDialog.Builder localBuilder = new AlertDialog.Builder(hostActivity);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		localBuilder.setCancelable(false);
		localBuilder.setTitle("确定");
		localBuilder.setMessage("确认取消关注");
		localBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends the request first and then closes the dialog. The follow buttons
						// change only after the server replies and the profile is requested again.
						unfollow();
						dialog.dismiss();

					}
				});
		localBuilder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int which) {
				dialog.dismiss();
			}
		});

		localBuilder.create().show();

	}

	/**
	 * 取消关注
	 */
	public void unfollow(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		// Reads userInfo.getUid(), so the profile must have loaded before this is called.
		params.put("follow_who", userInfo.getUid());
		UnfollowRequest ur = new UnfollowRequest(hostActivity, getResources()
				.getString(R.string.please_wait_a_latter), true, false);
		ur.getJsonObjectRequestLQPost(
				"https://sns.example/sns/index.php/Jgroup/Index/unfollow",
				params);
	}

	/**
	 * 关注
	 */
	public void follow(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		params.put("follow_who", userInfo.getUid());
		FollowRequest ur = new FollowRequest(hostActivity, getResources()
				.getString(R.string.please_wait_a_latter), true, false);
		ur.getJsonObjectRequestLQPost(
				"https://sns.example/sns/index.php/Jgroup/index/follow",
				params);
	}
	/**
	 * Parses the reply's "info" string. If that key is missing it returns null and sets lastError,
	 * and onSuccess then skips the profile refresh.
	 */
	private class FollowRequest extends
			ApiRequest<String> {

		public FollowRequest(Activity activity, String message, boolean isShowDialog, boolean isCancelable) {
			super(activity, message, isShowDialog, isCancelable);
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
		public void onSuccess(String result) {
			if (lastError == null && result != null) {
				requestUserInfo();
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			LQUserInfoFragment.this.showToast(volleyError.getMessage(), activity);
		}
	}

	/**
	 * Parses the same way as FollowRequest. Only the endpoint passed in by unfollow differs.
	 */
	private class UnfollowRequest extends
			ApiRequest<String> {

		public UnfollowRequest(Activity activity, String message, boolean isShowDialog, boolean isCancelable) {
			super(activity, message, isShowDialog, isCancelable);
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
		public void onSuccess(String result) {
			if (lastError == null && result != null) {
				requestUserInfo();
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			LQUserInfoFragment.this.showToast(volleyError.getMessage(), activity);
		}
	}

	private class UserInfoRequest extends
			ApiRequest<UserEntity> {

		public UserInfoRequest(Activity activity, String message, boolean isShowDialog, boolean isCancelable) {
			super(activity, message, isShowDialog, isCancelable);
		}

		@Override
		public UserEntity parJson(JSONObject response) {
			// Any missing key aborts the whole parse: the entity is dropped, null is returned and
			// lastError is set, so onSuccess shows nothing.
			UserEntity userEntity = null;
			try {
				userEntity = new UserEntity();
				JSONObject data = response.getJSONObject("data");
				userEntity.setSex(data.getString("sex"));// sex  1男
				userEntity.setUserPhoto(data.getString("avatar128"));
				userEntity.setUserName(data.getString("nickname"));
				userEntity.setUid(data.getString("uid"));
				// isFollow :关注状态：（3未关注 1已关注 2相互关注）
				userEntity.setIsFollow(data.isNull("relationship")? "3" : data
						.getString("relationship")
				);
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				userEntity = null;
			}
			return userEntity;
		}

		@Override
		public void onSuccess(UserEntity result) {
			// Stores the profile first, because displayUser reads the field rather than a
			// parameter.
			if (lastError == null && result != null) {
				userInfo = result;
				displayUser();
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			LQUserInfoFragment.this.showToast(volleyError.getMessage(), activity);
			// Closes the host activity as well as showing the error, so the profile screen never
			// stays open without data.
			activity.finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests the profile again whenever the fragment returns to the foreground, e.g. after
		// the login or edit screen started from onClick. On first start this follows the request
		// already sent from onActivityCreated.
		requestUserInfo();
	}
}
