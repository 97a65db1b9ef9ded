/*
 * Runs the home screen: it binds the home layout's tiles, fires the startup network requests and
 * routes each tile tap to a login, village-selection or feature screen. Each request is an
 * ApiRequest subclass declared below; parJson turns the JSON reply into a value and onSuccess or
 * onFailed applies it to widgets, to fields such as community and bannerList, to the "doorinfo"
 * SharedPreferences or to the city database. Tap routing reads the stored user entity (user id,
 * status, room and relate ids) plus GlobalConstants.token, which onResume and showValues copy from
 * that entity. Many screens are opened with request code 2015, and onActivityResult answers every
 * result by re-requesting main info and user info. onResume reruns the ad and door requests each
 * time the fragment comes back.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.database.CityDbHelper;
import com.draroren.loulilouwai.core.entity.CityEntity;
import com.draroren.loulilouwai.core.entity.CommunityEntity;
import com.draroren.loulilouwai.core.entity.DoorEntity;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ez.ui.EZDeviceMainActivity;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.ui.widget.GabrielleViewFlipper;
import com.draroren.loulilouwai.ui.widget.adapter.MainViewFlowAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.AdViewFlowAdapter;
import com.draroren.loulilouwai.utils.GlideUtils;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;
import com.zenlavex.homemate.api.UserApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint rule that flags fragments with a non-default constructor, which
 * the Activity-taking constructor below is.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements MainViewFlowAdapter.ImageClickListener {

	private TextView streetTxt;
	private TextView communityTxt;

	/**
	 * Unread message count as the decimal string sent by the main-info request; MainInfoTask sets
	 * it and uses it for the badge.
	 */
	private String unreadTotal;
	/**
	 * Repair availability flag from main info; "0" greys the repair icon and makes a repair tap
	 * show a toast instead of opening a screen. It stays null until the first main-info reply, so
	 * a tap before then is not blocked.
	 */
	private String existsType;

	/**
	 * Last flip-ad list from FlipAdTask; it is kept only on a successful parse.
	 */
	private List<ViewFlowEntity> flipAdList;
	/**
	 * Last banner list; imageOnclick indexes it by the position the banner view reports, so its
	 * order must match the list handed to showViewFlow. BannerAdTask sets it to null on failure.
	 */
	private List<ViewFlowEntity> bannerList;

	private LinearLayout communityServiceLayout;
	private LinearLayout serviceGuideLayout;
	private LinearLayout communityExpressLayout;
	private LinearLayout partyHouseLayout;
	private LinearLayout networkServiceLayout;
	private RelativeLayout convenienceLayout;
	private RelativeLayout grabBenefitsLayout;
	private LinearLayout payLayout;
	private LinearLayout complaintLayout;
	private LinearLayout ownersSmallSpeakersLayout;
	private LinearLayout repairLayout;
	private RelativeLayout yiGongYiLayout;
	private RelativeLayout doorLayout;
	private RelativeLayout propertySupermarketLayout;
	private LinearLayout accessControlLayout;
	private LinearLayout intelligentWatchLayout;
	private LinearLayout manchesterLayout;
	private RelativeLayout homeHousekeeperLayout;
	private RelativeLayout homeLifeStewardLayout;
	private RelativeLayout homeIntelligentHousekeeperLayout;
	private LinearLayout securityLayout;

	private LinearLayout unreadTxtLayout;
	private TextView unreadTxt;
	private TextView unreadTxtPlus;

	private ImageView repairIcon;
	private TextView smallAdTip;
	private ImageView adImage;
	private ImageView leftImage;
	private RelativeLayout adLayout;

	/**
	 * The flipper that rotates the flip ads; initAnimations sets its animations and timing before
	 * showFlipAds fills it.
	 */
	private GabrielleViewFlipper viewFlipper;
	/**
	 * Rebuilt on each refreshData call, so showFlipAds always uses a fresh adapter tied to the
	 * current host activity.
	 */
	private AdViewFlowAdapter viewFlowAdapter;

	/**
	 * Stores the host activity in the base-class field that every request, intent and dialog here
	 * uses as its context.
	 */
	public HomeFragment(Activity context) {
		hostActivity = context;
	}

	public HomeFragment() {

	}

	/**
	 * The layout is inflated with no parent; views are looked up later in initViews through
	 * getView, which is only usable once this returns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.home_new_layout, null);
		return contentView;
	}

	/**
	 * Order matters: initViews must run before bindClickListeners and before any request callback
	 * touches a widget, because those fields start out null.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		bindClickListeners();
		saveAddressIfLoggedIn();
		getMainInfo();
		setTitleImgToBtnVisible();
		requestAreaInfo();
		getParkingLockData();
		// With no stored village name the title asks the user to pick one; otherwise the village
		// name becomes the title whatever the login state or user status.
		if (StringUtils.isEmpty(loadUserEntity(hostActivity).getVillageName())) {
			setTitle("请选择小区");
		} else {
			if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId()) && !"0".equals(loadUserEntity(hostActivity).getUserStatus())) {
				setTitle(loadUserEntity(hostActivity).getVillageName());
			} else {
				setTitle(loadUserEntity(hostActivity).getVillageName());
			}
		}
		// A real room id (non-empty and not "0") also leaves the village name as the title.
		if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRoomId()) && !"0".equals(loadUserEntity(hostActivity).getRoomId())) {
			setTitle(loadUserEntity(hostActivity).getVillageName());
		}
		// User info is refreshed only for a logged-in user, one whose stored user id is non-empty.
		if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			getUserInfo(hostActivity);
		}
	}

	/**
	 * Re-requests the ads and door data and rebuilds the flipper adapter. The hostActivity null
	 * check keeps every request from starting without a context.
	 */
	private void refreshData() {
		LogUtils.i("被调用");
		if (hostActivity != null) {
			initAnimations();
			// Type "0" asks for the rotating ads and type "1" for the banner; both go to the same
			// advert list endpoint.
			requestFlipAds("0");
			requestBannerAds("1");
			getDoorInfoTask();
			getDoorTypeTask();
		}
	}

	/**
	 * Each ad stays on screen for 4000 ms, and auto start makes the flipper begin rotating once it
	 * is attached and has children.
	 */
	private void initAnimations() {
		viewFlowAdapter = new AdViewFlowAdapter(hostActivity);
		Animation inAnim = AnimationUtils.loadAnimation(hostActivity, R.anim.come_in);
		viewFlipper.setInAnimation(inAnim);
		Animation outAnim = AnimationUtils.loadAnimation(hostActivity, R.anim.go_out);
		viewFlipper.setOutAnimation(outAnim);
		viewFlipper.setAutoStart(true);
		viewFlipper.setFlipInterval(4000);
	}

	/**
	 * Request code 2015 is shared by every village, cell, authentication and feature screen
	 * started here, so a returned result code of 2015 triggers a full refresh no matter which
	 * screen sent it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2015 && resultCode == 2015) {
			LogUtils.i("被调用1");
			if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
				getUserInfo(hostActivity);
			}
			refreshData();
		}
		// Request code 1 comes from the convenience web page, the parking screen and the
		// smart-device list; a result code of 40 asks the host MainActivity to recheck its goods
		// button.
		if (requestCode == 1 && resultCode == 40) {
			((MainActivity) hostActivity).checkGoodsBtn();
		}
		if (requestCode == 2015) {
			if (resultCode == 2017) {
				loadUserEntity(hostActivity);
			} else if (resultCode == Activity.RESULT_OK) {
				loadUserEntity(hostActivity);
			}
		}

		// Runs for every result, including codes none of the checks above match (for example 2016
		// from the camera device screen), so the unread badge and repair flag are re-fetched after
		// any returning screen.
		getMainInfo();

		if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			getUserInfo(hostActivity);
		}

	}

	/**
	 * Copies the stored token into GlobalConstants before and after the base resume, and sets the
	 * city id as well; later taps test GlobalConstants.token to tell whether a village is bound.
	 */
	@Override
	public void onResume() {
		GlobalConstants.token = loadUserEntity(hostActivity).getToken();
		super.onResume();
		if (StringUtils.isEmpty(loadUserEntity(hostActivity).getVillageName())) {
			setTitle("请选择小区");
		} else {
			if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId()) && !"0".equals(loadUserEntity(hostActivity).getUserStatus())) {
				setTitle(loadUserEntity(hostActivity).getVillageName());
			} else {
				setTitle(loadUserEntity(hostActivity).getVillageName());
			}
		}
		if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRoomId()) && !"0".equals(loadUserEntity(hostActivity).getRoomId())) {
			setTitle(loadUserEntity(hostActivity).getVillageName());
		}
		GlobalConstants.token = loadUserEntity(hostActivity).getToken();
		GlobalConstants.cityId = loadUserEntity(hostActivity).getCityId();
		LogUtils.i("被调用2");
		// A logged-in user gets a user-info refresh; otherwise the community header is requested
		// directly using the stored village id.
		if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			getUserInfo(hostActivity);
		} else {
			requestCommunityInfo();
		}
		// Runs on every resume, so ads, door list and door type are fetched again even when
		// nothing changed; the cache-time checks in showBannerImages and showFlipAds skip
		// redundant redraws.
		refreshData();
		getMainInfo();
	}

	/**
	 * Applies the same title rules as onResume and the same GlobalConstants sync, then always
	 * reloads the community header, logged in or not.
	 */
	@Override
	public void showValues() {
		super.showValues();
		if (StringUtils.isEmpty(loadUserEntity(hostActivity).getVillageName())) {
			setTitle("请选择小区");
		} else {
			if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId()) && !"0".equals(loadUserEntity(hostActivity).getUserStatus())) {
				setTitle(loadUserEntity(hostActivity).getVillageName());
			} else {
				setTitle(loadUserEntity(hostActivity).getVillageName());
			}
		}
		if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRoomId()) && !"0".equals(loadUserEntity(hostActivity).getRoomId())) {
			setTitle(loadUserEntity(hostActivity).getVillageName());
		}
		GlobalConstants.token = loadUserEntity(hostActivity).getToken();
		GlobalConstants.cityId = loadUserEntity(hostActivity).getCityId();
		requestCommunityInfo();

	}

	/**
	 * Looks up every widget once from the inflated view; the casts must match the view types in
	 * the layout or they fail at runtime.
	 */
	private void initViews() {
		View localView = getView();

		// 智慧社区块
		streetTxt = (TextView) localView.findViewById(R.id.home_new_layout_street_txt);
		communityTxt = (TextView) localView.findViewById(R.id.home_new_layout_community_txt);
		communityServiceLayout = (LinearLayout) localView.findViewById(R.id.community_service_layout);
		serviceGuideLayout = (LinearLayout) localView.findViewById(R.id.service_guide_layout);
		communityExpressLayout = (LinearLayout) localView.findViewById(R.id.community_express_layout);
		partyHouseLayout = (LinearLayout) localView.findViewById(R.id.party_house_layout);
		networkServiceLayout = (LinearLayout) localView.findViewById(R.id.network_service_layout);
		convenienceLayout = (RelativeLayout) localView.findViewById(R.id.convenience);

		// 未读数量
		unreadTxtLayout = (LinearLayout) localView.findViewById(R.id.home_layout_unread_txt_layout);
		repairIcon = (ImageView) localView.findViewById(R.id.repair_layout_icon);
		unreadTxt = (TextView) localView.findViewById(R.id.home_layout_unread_txt);
		unreadTxtPlus = (TextView) localView.findViewById(R.id.home_layout_unread_txt_jia);

		viewFlipper = (GabrielleViewFlipper) localView.findViewById(R.id.ViewFlipper1);

		// 抓取福利
		grabBenefitsLayout = (RelativeLayout) localView.findViewById(R.id.grab_benefits_layout);

		payLayout = (LinearLayout) localView.findViewById(R.id.pay_layout);
		complaintLayout = (LinearLayout) localView.findViewById(R.id.complaint_layout);
		ownersSmallSpeakersLayout = (LinearLayout) localView.findViewById(R.id.owners_small_speakers_layout);
		repairLayout = (LinearLayout) localView.findViewById(R.id.repair_layout);
		yiGongYiLayout = (RelativeLayout) localView.findViewById(R.id.yigongyi);
		doorLayout = (RelativeLayout) localView.findViewById(R.id.door_layout);
		propertySupermarketLayout = (RelativeLayout) localView.findViewById(R.id.property_supermarket_layout);
		accessControlLayout = (LinearLayout) localView.findViewById(R.id.access_control_layout);
		intelligentWatchLayout = (LinearLayout) localView.findViewById(R.id.intelligent_watch_layout);
		manchesterLayout = (LinearLayout) localView.findViewById(R.id.manchester_layout);

		adLayout = (RelativeLayout) localView.findViewById(R.id.ad_layout);
		adImage = (ImageView) localView.findViewById(R.id.ad_image);
		leftImage = (ImageView) localView.findViewById(R.id.home_new_layout_left_img);
		smallAdTip = (TextView) localView.findViewById(R.id.small_ad_tip);

		homeHousekeeperLayout = (RelativeLayout) localView.findViewById(R.id.home_housekeeper_layout);
		homeLifeStewardLayout = (RelativeLayout) localView.findViewById(R.id.home_life_steward_layout);
		homeIntelligentHousekeeperLayout = (RelativeLayout) localView.findViewById(R.id.home_intelligent_housekeeper_layout);
		securityLayout = (LinearLayout) localView.findViewById(R.id.security_layout);

		// Whatever bannerList holds, this method ends with the placeholder image shown and the
		// banner area hidden; showBannerImages swaps the two once a non-empty banner list arrives.
		if (bannerList == null) {
			adImage.setVisibility(View.VISIBLE);
			adLayout.setVisibility(View.GONE);
		}
		adImage.setVisibility(View.VISIBLE);
		adLayout.setVisibility(View.GONE);

		if (bannerList == null) {
			adImage.setVisibility(View.VISIBLE);
			adLayout.setVisibility(View.GONE);
		} else {
			if (bannerList.size() <= 0) {
				adImage.setVisibility(View.VISIBLE);
				adLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Every tile routes to this fragment's onClick, which dispatches on the view id; a tile added
	 * to the layout needs both a line here and a case there.
	 */
	private void bindClickListeners() {
		// 智慧社区点击事件
		streetTxt.setOnClickListener(this);
		communityTxt.setOnClickListener(this);
		serviceGuideLayout.setOnClickListener(this);
		communityExpressLayout.setOnClickListener(this);
		partyHouseLayout.setOnClickListener(this);
		networkServiceLayout.setOnClickListener(this);
		convenienceLayout.setOnClickListener(this);

		// 抓取福利点击事件
		grabBenefitsLayout.setOnClickListener(this);

		payLayout.setOnClickListener(this);
		complaintLayout.setOnClickListener(this);
		ownersSmallSpeakersLayout.setOnClickListener(this);
		repairLayout.setOnClickListener(this);
		yiGongYiLayout.setOnClickListener(this);
		doorLayout.setOnClickListener(this);
		accessControlLayout.setOnClickListener(this);
		intelligentWatchLayout.setOnClickListener(this);
		manchesterLayout.setOnClickListener(this);

		homeHousekeeperLayout.setOnClickListener(this);
		homeLifeStewardLayout.setOnClickListener(this);
		homeIntelligentHousekeeperLayout.setOnClickListener(this);
		securityLayout.setOnClickListener(this);

		propertySupermarketLayout.setOnClickListener(this);
	}

	/**
	 * The top-left title button opens the city list.
	 */
	@Override
	public void leftBtnOnclick() {
		startActivity(new Intent(hostActivity, CityListActivity.class));
	}

	/**
	 * Returns true after opening the login screen when no user id is stored, so callers write "if
	 * not checkLoginRequired, open the feature".
	 */
	private boolean checkLoginRequired() {
		if (isUserIdEmpty()) {
			startActivity(new Intent(hostActivity, LoginActivity.class));
			return true;
		}
		return false;
	}

	/**
	 * The base class handles the click first. A stored user status of "0" then triggers
	 * checkUserIsAuth, but the switch below still runs, so the tapped feature can open as well.
	 */
	@Override
	public void onClick(View paramView) {
		super.onClick(paramView);

		if ("0".equals(loadUserEntity(hostActivity).getUserStatus())) {
			checkUserIsAuth(hostActivity);
		}

		switch (paramView.getId()) {
			// Title tap. Logged out with no real room id (empty or "0") opens village selection.
			// Logged in with no token opens the cell switcher when relateLinkNum is a positive
			// number and village selection otherwise. Logged in with a token always opens the cell
			// switcher. All three use request code 2015 so the screen refreshes on return.
			case R.id.title_txt: {
				if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
					if (StringUtils.isEmpty(loadUserEntity(hostActivity).getRoomId()) || "0".equals(loadUserEntity(hostActivity).getRoomId())) {
						Intent intent = new Intent(hostActivity, SetVillageActivity.class);
						if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
							intent.putExtra("type", "0");
						}
						startActivityForResult(intent, 2015);
					}

				} else {
					if (StringUtils.isEmpty(GlobalConstants.token)) {
						// relateLinkNum must be a decimal integer string whenever it is non-empty,
						// because Integer.valueOf parses it without a guard.
						if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()).intValue() > 0) {
							startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);
						} else {
							Intent intent = new Intent(hostActivity, SetVillageActivity.class);
							if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
								intent.putExtra("type", "0");
							}
							startActivityForResult(intent, 2015);
						}
					} else {
						startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);
					}
				}
				break;
			}

			// Payment needs only a logged-in user; no village or token check is made.
			case R.id.pay_layout: {
				if (!checkLoginRequired()) {
					startActivity(new Intent(hostActivity, PaymentActivity.class));
				}
				break;
			}

			// Shared routing used again by the supermarket, yigongyi and convenience tiles: logged
			// out without a token leads to village selection, and logged out with a token opens
			// the feature. Logged in without a token opens the cell switcher if relateLinkNum is
			// above 0, else village selection; logged in with a token opens the feature.
			case R.id.owners_small_speakers_layout: {
				if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
					if (StringUtils.isEmpty(GlobalConstants.token)) {
						startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);
					} else {
						startActivityForResult(new Intent(hostActivity, OwnersOfSmallSpeakersActivity.class), 2015);
					}
				} else {
					if (StringUtils.isEmpty(GlobalConstants.token)) {
						if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()).intValue() > 0) {
							startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);
						} else {
							startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);
						}
					} else {
						startActivity(new Intent(hostActivity, OwnersOfSmallSpeakersActivity.class));
					}
				}
				break;
			}

			// This tile has no screen yet; it only shows a "coming soon" toast.
			case R.id.complaint_layout: {
				showToast("敬请期待", hostActivity);
				break;
			}

			// existsType "0" means the current village has no repair service, so the tap ends at a
			// toast before the login check.
			case R.id.repair_layout: {
				if ("0".equals(existsType)) {
					showToast("当前小区暂未开通报修功能", hostActivity);
					return;
				}
				if (!checkLoginRequired()) {
					// A positive relateInfoId means the user is tied to a room, so the repair form
					// opens directly. Otherwise a positive relateLinkNum leads to the cell
					// switcher, and with neither the user is sent to select a cell, both with code
					// 2015.
					if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateInfoId()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateInfoId()).intValue() > 0) {
						startActivity(new Intent(hostActivity, CommitRepairActivity.class));
					} else if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()).intValue() > 0) {
						startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);
					} else {
						startActivityForResult(new Intent(hostActivity, SelectCellActivity.class), 2015);
					}
				}
				break;
			}

			// Same routing as the owners tile, here for the property supermarket.
			case R.id.property_supermarket_layout: {
				if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
					if (StringUtils.isEmpty(GlobalConstants.token)) {
						startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);
					} else {
						startActivityForResult(new Intent(hostActivity, ProSuperNewHomeActivity.class), 2015);
					}
				} else {
					if (StringUtils.isEmpty(GlobalConstants.token)) {
						if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()).intValue() > 0) {
							startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);
						} else {
							startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);
						}
					} else {
						startActivity(new Intent(hostActivity, ProSuperNewHomeActivity.class));
					}
				}
				break;
			}

			// Same routing as the owners tile, except that both feature launches use
			// startActivityForResult with code 2015.
			case R.id.yigongyi: {
				if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
					if (StringUtils.isEmpty(GlobalConstants.token)) {
						startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);
					} else {
						startActivityForResult(new Intent(hostActivity, YiGongYiActivity.class), 2015);
					}
				} else {
					if (StringUtils.isEmpty(GlobalConstants.token)) {
						if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()).intValue() > 0) {
							startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);
						} else {
							startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);
						}
					} else {
						startActivityForResult(new Intent(hostActivity, YiGongYiActivity.class), 2015);
					}
				}
				break;
			}

			// Same routing as the owners tile, opening the convenience directory web page with
			// code 1, so a result code of 40 from it triggers checkGoodsBtn.
			case R.id.convenience: {
				if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
					if (StringUtils.isEmpty(GlobalConstants.token)) {
						startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);
					} else {
						Intent intent = new Intent(hostActivity, WebViewActivity.class);
						intent.putExtra("url", "https://app.example/portal/index.php?s=/Jmobile/YellowPage/index");
						intent.putExtra("title", "便民服务簿");
						intent.putExtra("name", "便民服务簿");
						intent.putExtra("summary", "立即查看");
						intent.putExtra("flag", "");
						startActivityForResult(intent, 1);
					}
				} else {
					if (StringUtils.isEmpty(GlobalConstants.token)) {
						if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()).intValue() > 0) {
							startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);
						} else {
							startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);
						}
					} else {
						Intent intent = new Intent(hostActivity, WebViewActivity.class);
						intent.putExtra("url", "https://app.example/portal/index.php?s=/Jmobile/YellowPage/index");
						intent.putExtra("title", "便民服务簿");
						intent.putExtra("name", "便民服务簿");
						intent.putExtra("summary", "立即查看");
						startActivityForResult(intent, 1);
					}
				}
				break;
			}

			// Welfare tab: logged out goes to login. Logged in with a token opens the web page
			// with token, user id and city id embedded in its path; without one the select-cell
			// dialog is shown.
			case R.id.grab_benefits_layout: {
				if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
					startActivity(new Intent(hostActivity, LoginActivity.class));
				} else {
					if (hasToken()) {
						Intent intent = new Intent(hostActivity, WebViewActivity.class);
						intent.putExtra("title", "抢福利");
						intent.putExtra("url", "https://app.example/portal/index.php?s=/Jmobile/GrabBenefit/underWayLists/token/" + GlobalConstants.token + "/user_id/"
								+ loadUserEntity(hostActivity).getUserId() + "/city_id/" + GlobalConstants.cityId);
						intent.putExtra("flag", "我的福利");
						startActivity(intent);
					} else {
						showSelectCellDialog();
					}
				}
				break;
			}

			// Access control for a logged-in user. A non-empty relateInfoId is parsed: status "1"
			// with id > 0 refreshes user info and opens card-free entry, while another status with
			// id > 0 opens owner authentication with the room and relate ids. Id <= 0, or an empty
			// id, opens the add-house screen with type "AccessControl" and code 2015.
			case R.id.access_control_layout: {
				if (!checkLoginRequired()) {
					String relateInfoId = loadUserEntity(hostActivity).getRelateInfoId();
					if(!StringUtils.isEmpty(relateInfoId)){
						int relate_info_id = Integer.valueOf(relateInfoId);
						String userstatus = loadUserEntity(hostActivity).getUserStatus();
						if ("1".equals(userstatus) && relate_info_id > 0) {
							getUserInfo(hostActivity);
							startActivity(new Intent(hostActivity, NoCardEntryActivity.class));
						} else if (!"1".equals(userstatus) && relate_info_id > 0) {
							Intent intent = new Intent(hostActivity, OwnerAauthenticationActivity.class);
							intent.putExtra("room_id", loadUserEntity(hostActivity).getRoomId());
							intent.putExtra("link_relate_id", loadUserEntity(hostActivity).getRelateInfoId());
							startActivityForResult(intent, 2015);
						} else {
							Intent intent = new Intent(hostActivity, SwitchCellAddHouseActivity.class);
							intent.putExtra("type", "AccessControl");
							startActivityForResult(intent, 2015);
						}
					}else{
						Intent intent = new Intent(hostActivity, SwitchCellAddHouseActivity.class);
						intent.putExtra("type", "AccessControl");
						startActivityForResult(intent, 2015);
					}
				}
				break;
			}

			// The parking screen is only reachable on devices reporting Bluetooth LE; otherwise
			// the user is told the phone does not support it, before any login check.
			case R.id.intelligent_watch_layout: {
				if (!hostActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					homeTell(hostActivity, "您的手机不支持该功能");
				} else {
					if (!checkLoginRequired()) {
						startActivityForResult(new Intent(hostActivity, ParkingActivity.class), 1);
					}
				}

				break;
			}

			// Smart-home tile. A bound account shows a "connecting" dialog and logs in with the
			// stored password; an unbound one is offered automatic binding first, which ends in
			// the same login through ConnectTask.
			case R.id.manchester_layout: {
				if (!checkLoginRequired()) {
					if (loadUserEntity(hostActivity).getIsBind()) {
						showLoadingDialog("连接中");
						loginWithStoredPassword();
					} else {
						showBindDialog();
					}
				}

				break;
			}

			// For a logged-in user this asks the base class for a camera access token;
			// onEzTokenReady then opens the device list.
			case R.id.security_layout: {
				if (!checkLoginRequired()) {
					requestEzAccessToken();
				}

				break;
			}

			// The six community cases below each open a web page built from the community field,
			// street id for the street page and community id for the rest. While community is
			// null, because the header request has not succeeded yet, the tap does nothing.
			case R.id.home_new_layout_street_txt: {
				if (community != null) {
					Intent intent = new Intent(hostActivity, WebViewActivity.class);
					intent.putExtra("title", "街道简介");
					intent.putExtra("url", "https://app.example/portal/index.php?s=/Jmobile/IntelligentCommunity/street/street_id/" + community.getStreet_id());
					startActivity(intent);
				}
				break;
			}

			case R.id.home_new_layout_community_txt: {
				if (community != null) {
					Intent intent = new Intent(hostActivity, WebViewActivity.class);
					intent.putExtra("title", "社区简介");
					intent.putExtra("url", "https://app.example/portal/index.php?s=/Jmobile/IntelligentCommunity/village/community_id/" + community.getId());
					startActivity(intent);
				}
				break;
			}

			case R.id.service_guide_layout: {
				if (community != null) {
					Intent intent = new Intent(hostActivity, WebViewActivity.class);
					intent.putExtra("title", "办事指南");
					intent.putExtra("url", "https://app.example/portal/index.php?s=/Jmobile/IntelligentCommunity/work_guide/community_id/" + community.getId());
					startActivity(intent);
				}
				break;
			}

			case R.id.community_express_layout: {
				if (community != null) {
					Intent intent = new Intent(hostActivity, WebViewActivity.class);
					intent.putExtra("title", "社区快讯");
					intent.putExtra("url", "https://app.example/portal/index.php?s=/Jmobile/IntelligentCommunity/news/community_id/" + community.getId());
					startActivity(intent);
				}
				break;
			}

			case R.id.party_house_layout: {
				if (community != null) {
					Intent intent = new Intent(hostActivity, WebViewActivity.class);
					intent.putExtra("title", "党员之家");
					intent.putExtra("url", "https://app.example/portal/index.php?s=/Jmobile/IntelligentCommunity/member_home/community_id/" + community.getId());
					startActivity(intent);
				}
				break;
			}

			case R.id.network_service_layout: {
				if (community != null) {
					Intent intent = new Intent(hostActivity, WebViewActivity.class);
					intent.putExtra("title", "网格服务");
					intent.putExtra("url", "https://app.example/portal/index.php?s=/Jmobile/IntelligentCommunity/grid_home/community_id/" + community.getId());
					startActivity(intent);
				}
				break;
			}

		}
	}

	/**
	 * The dialog can only be closed through its buttons. "Select village" opens village selection
	 * only when no real room id is stored; otherwise it just closes.
	 */
	private void showSelectCellDialog() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(hostActivity);
		localBuilder.setCancelable(false);
		localBuilder.setTitle("提示");
		localBuilder.setMessage("您还没有选小区，请先选择小区");
		localBuilder.setPositiveButton("选小区", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				if (StringUtils.isEmpty(loadUserEntity(hostActivity).getRoomId()) || "0".equals(loadUserEntity(hostActivity).getRoomId())) {
					Intent intent = new Intent(hostActivity, SetVillageActivity.class);
					if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
						intent.putExtra("type", "0");
					}
					startActivityForResult(intent, 2015);
				}

			}
		});
		localBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				paramDialogInterface.dismiss();
			}
		});
		localBuilder.create().show();
	}

	/**
	 * Shared by showLoadingDialog, dismissLoadingDialog and the login callback;
	 * dismissLoadingDialog needs a prior showLoadingDialog or this field is still null.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Set when the user backs out of the loading dialog, so a later successful login does not open
	 * the device list. Only the success branch of the login callback clears it.
	 */
	boolean dialogCancelled;

	/**
	 * Creates a new translucent dialog on each call and replaces the previous reference. The
	 * message argument is not shown.
	 */
	void showLoadingDialog(String paramString) {
		loadingDialog = new LoadingDialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogCancelled = true;
			}
		});
		loadingDialog.show();
	}

	void dismissLoadingDialog() {
		loadingDialog.dismiss();
	}

	/**
	 * Counts login callbacks for the log line only; nothing else reads it.
	 */
	int loginResultCount = 0;

	/**
	 * Logs in with the stored phone number and the "password" entry of the stored account map,
	 * which must already be hashed since the MD5 login call is used. The loading dialog from
	 * showLoadingDialog must be open because every result branch dismisses it.
	 */
	private void loginWithStoredPassword() {
		UserApi.loginByMd5Password(loadUserEntity(hostActivity).getUserTel(), (String) getOriboAccount().get("password"), new BaseResultListener() {
			@Override
			public void onResultReturn(BaseEvent baseEvent) {

				LogUtils.d(baseEvent.getResult() + "---------" + baseEvent.getUid());
				loginResultCount++;
				LogUtils.i("onResultReturn", loginResultCount + "");
				// Result 0 is success. If the user cancelled the dialog meanwhile, the flag is
				// cleared and nothing opens; otherwise the first hub uid of the current family is
				// saved when one exists, and the device list opens with code 1.
				if (baseEvent.getResult() == 0) {
					dismissLoadingDialog();
					if (dialogCancelled) {
						dialogCancelled = false;
					} else {
						// 加载设备列表
						List<String> hubUids = FamilyManage.getFamilyHubUids(FamilyManage.getCurrentFamilyId());
						if (hubUids != null && hubUids.size() > 0) {
							saveUid(hubUids.get(0), hostActivity);
						}
						Intent intent = new Intent(hostActivity, MySmartDeviceActivity.class);
						startActivityForResult(intent, 1);
					}

				} else if (baseEvent.getResult() == 12) {
					dismissLoadingDialog();
					// 密码错误
					showPasswordErrorDialog();
				} else {
					dismissLoadingDialog();
					showToast("请求失败", hostActivity);

				}
			}
		});
	}

	/**
	 * The positive button dismisses the dialog, then opens the manual password screen.
	 */
	void showPasswordErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle("密码错误");
		builder.setMessage("您的手机之前已经注册过欧瑞博帐号且密码与示例应用不一致!!!");
		builder.setPositiveButton("手动输入", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(hostActivity, OriverPwdActivity.class);
				dialog.dismiss();
				startActivity(intent);
			}
		});
		builder.setCancelable(true);
		builder.create().show();
	}

	/**
	 * Cancelable prompt; only the positive button acts, by calling requestAutoBind.
	 */
	private void showBindDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle("提示");
		builder.setMessage("您的帐号尚未绑定欧瑞博帐号");
		builder.setPositiveButton("自动绑定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestAutoBind();

			}
		});
		builder.setCancelable(true);
		builder.create().show();
	}

	/** 自动绑定 */
	void requestAutoBind() {
		Map<String, String> map = new HashMap<String, String>();
		ConnectTask connectTask = new ConnectTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		String url = "https://app.example/portal/index.php?s=/Jmobile/Register/handleRegisterZenlavex";
		connectTask.getJsonObjectRequest(url, map);
	}

	/**
	 * 请求轮播广告
	 * 
	 * @param type
	 *            0 滚动 1 banner
	 */
	private void requestBannerAds(String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		BannerAdTask bannerAdTask = new BannerAdTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, false);
		String url = "https://app.example/portal/index.php?s=/Jmobile/Adv/lists";
		bannerAdTask.getJsonObjectRequest(url, map);
	}

	/** 请求滚动广告 */
	private void requestFlipAds(String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		FlipAdTask flipAdTask = new FlipAdTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, false);
		String url = "https://app.example/portal/index.php?s=/Jmobile/Adv/lists";
		flipAdTask.getJsonObjectRequest(url, map);
	}

	/**
	 * "first" marks "nothing drawn yet". Each show method copies the current value into prev
	 * before reading the new one, and an empty reply resets the current value to "first" so the
	 * next non-empty reply always redraws.
	 */
	private String prevBannerCacheTime = "first";
	private String bannerCacheTime = "first";

	private String prevFlipCacheTime = "first";
	private String flipCacheTime = "first";

	/** 展示图片 */
	private void showBannerImages(List<ViewFlowEntity> list) {

		// Empty or null input hides the banner and shows the placeholder. Otherwise the cache time
		// of the first entry is compared with the last one, and the banner is rebuilt only when
		// they differ or the previous value is still "first".
		List<ViewFlowEntity> adLists = new ArrayList<ViewFlowEntity>();

		if (list == null || list.size() < 1) {
			adImage.setVisibility(View.VISIBLE);
			adLayout.setVisibility(View.GONE);
			bannerCacheTime = "first";
		} else {

			prevBannerCacheTime = bannerCacheTime;
			if (list != null && list.size() > 0) {
				if (!StringUtils.isEmpty(list.get(0).getCacheTime())) {
					bannerCacheTime = list.get(0).getCacheTime();
				}
			} else {
				bannerCacheTime = "";
			}

			if (StringUtils.isEmpty(bannerCacheTime)) {
				bannerCacheTime = "";
			}

			if (StringUtils.isEmpty(prevBannerCacheTime)) {
				prevBannerCacheTime = "";
			}

			// Trace: reply A with cache time "t1" arrives while bannerCacheTime is "first", so
			// prev becomes "first", current becomes "t1", and the banner is drawn. A second reply
			// with "t1" leaves prev and current both "t1", so the redraw is skipped. An entry with
			// an empty cache time leaves the old value, so it only redraws while that value is
			// "first".
			if (prevBannerCacheTime.equals(bannerCacheTime) && !"first".equals(prevBannerCacheTime)) {
				// 如果前后两次是相等的，就不需要更新UI
			} else {
				adImage.setVisibility(View.GONE);
				adLayout.setVisibility(View.VISIBLE);
				// Only image URLs are copied into the list for showViewFlow; clicks return a
				// position that is looked up in bannerList for the id, title and share data.
				for (int i = 0; i < list.size(); i++) {
					ViewFlowEntity item = new ViewFlowEntity();
					item.setImgUrl(list.get(i).getImgUrl());
					adLists.add(item);
				}
				showViewFlow(adLists, hostActivity);
			}
		}
	}

	/**
	 * Mirrors showBannerImages using the flip cache-time pair: an empty or failed list hides the
	 * flipper and shows the small tip text instead.
	 */
	private void showFlipAds(List<ViewFlowEntity> list) {
		if (list == null || list.size() == 0) {
			viewFlipper.setVisibility(View.GONE);
			smallAdTip.setVisibility(View.VISIBLE);
			flipCacheTime = "first";
		} else {
			prevFlipCacheTime = flipCacheTime;
			if (list != null && list.size() > 0) {
				if (!StringUtils.isEmpty(list.get(0).getCacheTime())) {
					flipCacheTime = list.get(0).getCacheTime();
				}
			} else {
				flipCacheTime = "";
			}

			if (StringUtils.isEmpty(flipCacheTime)) {
				flipCacheTime = "";
			}

			if (StringUtils.isEmpty(prevFlipCacheTime)) {
				prevFlipCacheTime = "";
			}

			// Same comparison as for the banner: equal cache times with a previous value other
			// than "first" mean the flipper already shows this list.
			if (prevFlipCacheTime.equals(flipCacheTime) && !"first".equals(prevFlipCacheTime)) {
				// 如果前后两次是相等的，就不需要更新UI
			} else {
				viewFlipper.setVisibility(View.VISIBLE);
				smallAdTip.setVisibility(View.GONE);
				// The adapter is cleared and refilled, and the flipper's children removed, before
				// one view per ad is added; without removeAllViews each refresh would append
				// duplicates.
				viewFlowAdapter.clear();
				viewFlowAdapter.setList(list);
				viewFlipper.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					viewFlipper.addView(viewFlowAdapter.getView(i, null, null));
				}
				viewFlipper.startFlipping();

			}
		}

	}

	/**
	 * Opens the advert detail page for the tapped banner with share extras: the title as name, the
	 * summary or "" as summary, and push type "4".
	 */
	@Override
	public void imageOnclick(int position) {
		if (bannerList != null && position <= bannerList.size()) {
			Intent intent = new Intent(hostActivity, WebViewActivity.class);
			intent.putExtra("title", "资讯");
			intent.putExtra("url",
					"https://app.example/portal/index.php?s=/Jmobile/AdvDetail/detail/advert_id/" + bannerList.get(position).getId() + "/user_id/" + loadUserEntity(hostActivity).getUserId());
			intent.putExtra("id", "");
			intent.putExtra("flag", "share");
			intent.putExtra("name", bannerList.get(position).getTitle());
			intent.putExtra("summary", StringUtils.isEmpty(bannerList.get(position).getSummary()) ? "" : bannerList.get(position).getSummary());
			intent.putExtra("pushType", "4");
			intent.putExtra("web_share_url", bannerList.get(position).getShareUrl());
			startActivity(intent);
		}
	}

	/** 请求城市列表 */
	private void requestAreaInfo() {
		// Sends no parameters; CityListTask stores the returned cities in the local city database.
		HashMap<String, String> map = new HashMap<String, String>();
		CityListTask cityListTask = new CityListTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, false);
		String url = "https://app.example/portal/index.php?s=/Jmobile/Common/getAreaInfo";
		cityListTask.getJsonObjectRequest(url, map);
	}

	/** 保存地址 */
	private void saveAddressIfLoggedIn() {
		// Saving an address needs a logged-in user; the base-class saveAddress is skipped
		// otherwise.
		if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			saveAddress();
		}
	}

	@Override
	public void getMainInfo() {
		// Runs with no loading indicator and no message; the reply feeds the unread badge and the
		// repair flag.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		MainInfoTask mainInfoTask = new MainInfoTask(hostActivity, getString(R.string.please_wait_a_latter), false, false);
		String url = "https://app.example/portal/index.php?s=/Jmobile/User/getMainInfo";
		mainInfoTask.getJsonObjectRequest(url, map);
	}

	public void getDoorInfoTask() {
		// The user id is sent under both "user_uid" and "user_id".
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_uid", loadUserEntity(hostActivity).getUserId());
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		DoorListTask doorInfoTask = new DoorListTask(hostActivity, getString(R.string.please_wait_a_latter), true, false);
		String url = "https://app.example/portal/index.php?s=/Jmobile/Equipment/lists";
		doorInfoTask.getJsonObjectRequest(url, map);
	}

	/**
	 * Stores doors under "doorinfo": num is the count, with device{i} and name{i} per door. For
	 * two doors that gives num=2, device0, name0, device1, name1. A null list stores num=0. Keys
	 * past num left over from a longer earlier list are not removed, so readers must stop at num.
	 */
	private void saveDoorList(List<DoorEntity> list) {
		SharedPreferences.Editor editor = hostActivity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE).edit();
		if (list == null) {
			editor.putInt("num", 0);
			editor.commit();
		} else {
			editor.putInt("num", list.size());
			editor.commit();
			for (int i = 0; i < list.size(); i++) {
				editor.putString("device" + i, list.get(i).getDevice());
				editor.commit();
				editor.putString("name" + i, list.get(i).getName());
				editor.commit();
			}
		}
	}

	/**
	 * On failure the door count becomes 0 and the error text is kept under "msg"; a later
	 * successful save does not remove "msg".
	 */
	private void saveDoorError(String msg) {
		SharedPreferences.Editor editor = hostActivity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE).edit();
		editor.putInt("num", 0);
		editor.commit();
		editor.putString("msg", msg);
		editor.commit();
	}

	public void getDoorTypeTask() {
		// Asks for the village's door equipment type; DoorTypeTask saves it as "door_type", or "0"
		// on failure.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_uid", loadUserEntity(hostActivity).getUserId());
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		DoorTypeTask doorInfoTask = new DoorTypeTask(hostActivity, getString(R.string.please_wait_a_latter), true, false);
		String url = "https://app.example/portal/index.php?s=/Jmobile/Equipment/getEquipment";
		doorInfoTask.getJsonObjectRequest(url, map);
	}

	private void saveDoorType(String type) {
		hostActivity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE).edit().putString("door_type", type).commit();
	}

	/**
	 * Opens the camera device list with request code 2016 once the base class has a token;
	 * onActivityResult has no branch for 2016 beyond its closing refreshes.
	 */
	@Override
	protected void onEzTokenReady() {
		startActivityForResult(new Intent(getActivity(), EZDeviceMainActivity.class), 2016);
	}

	/** 请求社区信息 */
	private void requestCommunityInfo() {
		// Keyed by the stored village id; the reply fills the community field and the street and
		// community header.
		Map<String, String> map = new HashMap<String, String>();
		map.put("village_id", loadUserEntity(hostActivity).getVillageId());
		CommunityInfoTask communityInfoTask = new CommunityInfoTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, false);
		String url = "https://app.example/portal/index.php?s=/Jmobile/IntelligentCommunity/open";
		communityInfoTask.getJsonObjectRequest(url, map);
	}

	/**
	 * Set only by a successful CommunityInfoTask and never cleared on failure, so the community
	 * tiles keep working with the last known community.
	 */
	private CommunityEntity community;

	/** 请求社区头部信息 */
	private class CommunityInfoTask extends ApiRequest<CommunityEntity> {

		/**
		 * Loads the village's community with fastjson from the "data" field. A parse failure
		 * records lastError and returns null, which onSuccess ignores.
		 */
		public CommunityInfoTask(Activity activity, String msg, boolean isLoading, boolean isFinish) {
			super(activity, msg, isLoading, isFinish);
		}

		@Override
		public CommunityEntity parJson(JSONObject json) {
			CommunityEntity community = null;
			try {
				community = JSON.parseObject(json.getString("data"), CommunityEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return community;
		}

		@Override
		public void onSuccess(CommunityEntity data) {

			// The property logo is shown only when a URL is present. The community block is shown
			// only when the community has an id, with the street name and community name filled
			// in.
			if (lastError == null && data != null) {
				community = data;

				/** 左上角图标 */
				if (!StringUtils.isEmpty(community.getProperty_image())) {
					leftImage.setVisibility(View.VISIBLE);
					GlideUtils.loadImage(activity, community.getProperty_image(), leftImage);
				} else {
					leftImage.setVisibility(View.GONE);
				}

				/** 智慧社区块 */
				if (!StringUtils.isEmpty(community.getId())) {
					communityServiceLayout.setVisibility(View.VISIBLE);
					streetTxt.setText(community.getStreet_name());
					communityTxt.setText(community.getName());
				} else {
					communityServiceLayout.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * A failed request hides the community block but leaves the community field, so earlier
		 * taps still resolve.
		 */
		@Override
		public void onFailed(VolleyError error) {
			communityServiceLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Parses the banner advert list. For each entry the summary starts as "advert_content" and is
	 * replaced by "summary" when that key is present and not null. A missing required key throws,
	 * sets lastError, and makes onSuccess drop the whole list.
	 */
	private class BannerAdTask extends ApiRequest<List<ViewFlowEntity>> {

		public BannerAdTask(Activity activity, String msg, boolean onScreen, boolean showMsg) {
			super(activity, msg, onScreen, showMsg);
		}

		@Override
		public List<ViewFlowEntity> parJson(JSONObject json) {

			List<ViewFlowEntity> flowEntities = null;

			try {
				flowEntities = new ArrayList<ViewFlowEntity>();

				JSONArray jArr = json.getJSONArray("data");

				for (int i = 0; i < jArr.length(); i++) {
					JSONObject j = jArr.getJSONObject(i);
					ViewFlowEntity enity = new ViewFlowEntity();
					enity.setId(j.getString("advert_id"));
					enity.setSummary(j.getString("advert_content"));
					enity.setUrl(j.getString("advert_detail_url"));
					enity.setImgUrl(j.getString("image_url"));
					if (!j.isNull("summary")) {
						enity.setSummary(j.getString("summary"));
					}
					enity.setTitle(j.getString("title"));
					flowEntities.add(enity);

				}

			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}

			return flowEntities;
		}

		@Override
		public void onSuccess(List<ViewFlowEntity> data) {
			// A parsed list replaces bannerList before drawing, so imageOnclick indexes the same
			// list being displayed.
			if (lastError == null && data != null) {
				bannerList = data;
				showBannerImages(bannerList);
			}
		}

		/**
		 * A failure clears bannerList, so banner taps are ignored, and showBannerImages falls back
		 * to the placeholder and resets its cache time.
		 */
		@Override
		public void onFailed(VolleyError error) {
			bannerList = null;
			showBannerImages(bannerList);
		}

	}

	/** 轮播广告 */
	private class FlipAdTask extends ApiRequest<List<ViewFlowEntity>> {

		/**
		 * Same parsing as BannerAdTask, feeding the rotating flipper through flipAdList and
		 * showFlipAds.
		 */
		public FlipAdTask(Activity activity, String msg, boolean onScreen, boolean showMsg) {
			super(activity, msg, onScreen, showMsg);
		}

		@Override
		public List<ViewFlowEntity> parJson(JSONObject json) {

			List<ViewFlowEntity> flowEntities = null;

			try {
				flowEntities = new ArrayList<ViewFlowEntity>();

				JSONArray jArr = json.getJSONArray("data");

				for (int i = 0; i < jArr.length(); i++) {
					JSONObject j = jArr.getJSONObject(i);
					ViewFlowEntity enity = new ViewFlowEntity();
					enity.setId(j.getString("advert_id"));
					enity.setSummary(j.getString("advert_content"));
					enity.setUrl(j.getString("advert_detail_url"));
					enity.setImgUrl(j.getString("image_url"));
					if (!j.isNull("summary")) {
						enity.setSummary(j.getString("summary"));
					}
					enity.setTitle(j.getString("title"));
					flowEntities.add(enity);

				}

			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}

			return flowEntities;
		}

		@Override
		public void onSuccess(List<ViewFlowEntity> data) {
			if (lastError == null && data != null) {
				flipAdList = data;
				showFlipAds(flipAdList);
			}
		}

		/**
		 * A failed request hides the flipper through showFlipAds; flipAdList keeps its last value.
		 */
		@Override
		public void onFailed(VolleyError error) {

			showFlipAds((List<ViewFlowEntity>) null);

		}

	}

	/**
	 * Reads "unread_total" and "is_exists_type" from the "data" object into a two-key map; a
	 * missing key sets lastError and returns null.
	 */
	private class MainInfoTask extends ApiRequest<HashMap<String, String>> {

		public MainInfoTask(Activity activity, String msg, boolean onScreen, boolean showMsg) {
			super(activity, msg, onScreen, showMsg);
		}

		@Override
		public HashMap<String, String> parJson(JSONObject json) {
			HashMap<String, String> listmap = null;
			try {
				JSONObject jo = json.getJSONObject("data");
				String unread_total = jo.getString("unread_total");
				String is_exists_type = jo.getString("is_exists_type");
				listmap = new HashMap<String, String>();
				listmap.put("unread_total", unread_total);
				listmap.put("is_exists_type", is_exists_type);
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return listmap;
		}

		@Override
		public void onSuccess(HashMap<String, String> data) {
			if (lastError == null && data != null) {
				unreadTotal = data.get("unread_total");
				existsType = data.get("is_exists_type");

				// 未读数量
				unreadTxt.setText(unreadTotal);
				// unreadTotal must be a decimal integer when non-empty. The badge is visible only
				// for counts above 0.
				if (!StringUtils.isEmpty(unreadTotal) && Integer.valueOf(unreadTotal).intValue() > 0) {
					unreadTxtLayout.setVisibility(View.VISIBLE);
				} else {
					unreadTxtLayout.setVisibility(View.GONE);
				}

				// Counts above 99 are capped: "150" shows "99" with the plus sign visible, while
				// "5" shows "5" with the plus hidden.
				if (!StringUtils.isEmpty(unreadTotal) && Integer.valueOf(unreadTotal) > 99) {
					unreadTxt.setText("99");
					unreadTxtPlus.setVisibility(View.VISIBLE);
				} else {
					unreadTxt.setText(unreadTotal);
					unreadTxtPlus.setVisibility(View.GONE);
				}

				// Any value except "0", including null, keeps the normal repair icon.
				if ("0".equals(existsType)) {
					repairIcon.setBackgroundResource(R.drawable.repair_hui);
				} else {
					repairIcon.setBackgroundResource(R.drawable.repair);
				}

			}

		}

		/**
		 * A failed main-info request leaves the badge and the repair flag unchanged.
		 */
		@Override
		public void onFailed(VolleyError error) {

		}

	}

	/**
	 * Handles the binding reply. Its "info" text only needs to be present: a parse error is shown
	 * as a toast, and a non-null text starts the stored-password login.
	 */
	private class ConnectTask extends ApiRequest<String> {

		public ConnectTask(Activity activity, String msg, boolean onScreen, boolean showMsg) {
			super(activity, msg, onScreen, showMsg);
		}

		@Override
		public String parJson(JSONObject json) {
			String str = null;
			try {
				str = json.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return str;
		}

		@Override
		public void onSuccess(String data) {
			if (lastError != null) {
				showToast(lastError.getMessage(), activity);
			} else {
				if (data != null) {
					showLoadingDialog("连接中");
					loginWithStoredPassword();
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			showToast(error.getMessage(), activity);
		}

	}

	/**
	 * Door list parser. A JSON error is only logged and the entries parsed so far are returned, so
	 * a partial or empty list is still saved.
	 */
	private class DoorListTask extends ApiRequest<List<DoorEntity>> {

		public DoorListTask(Activity activity, String msg, boolean onScreen, boolean showMsg) {
			super(activity, msg, onScreen, showMsg);
		}

		@Override
		public List<DoorEntity> parJson(JSONObject json) {

			List<DoorEntity> list = new ArrayList<DoorEntity>();

			try {

				JSONArray array = json.getJSONArray("data");

				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					DoorEntity e = new DoorEntity();
					e.setId(o.getString("id"));
					e.setName(o.getString("door_name"));
					e.setDevice(o.getString("equipment_num"));
					list.add(e);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return list;

		}

		/**
		 * Both branches call saveDoorList, which stores num=0 for null, so any reply replaces the
		 * stored door data.
		 */
		@Override
		public void onSuccess(List<DoorEntity> data) {
			if (data != null) {
				saveDoorList(data);
			} else {
				saveDoorList(data);
			}
		}

		@Override
		public void onFailed(VolleyError error) {

			saveDoorError(error.getMessage());
		}

	}

	/**
	 * Reads "equipment_mark" from "data". A parse error returns null, which onSuccess skips, so
	 * the earlier door_type stays in place.
	 */
	private class DoorTypeTask extends ApiRequest<String> {

		public DoorTypeTask(Activity activity, String msg, boolean onScreen, boolean showMsg) {
			super(activity, msg, onScreen, showMsg);
		}

		@Override
		public String parJson(JSONObject json) {

			String equipment_mark = null;

			try {

				JSONObject o = json.getJSONObject("data");

				equipment_mark = o.getString("equipment_mark");

			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}

			return equipment_mark;

		}

		@Override
		public void onSuccess(String data) {
			if (data != null) {
				saveDoorType(data);
			}
		}

		/**
		 * Network failure stores door_type "0".
		 */
		@Override
		public void onFailed(VolleyError error) {

			saveDoorType("0");
		}

	}

	/**
	 * Maps each area entry to a city with id, name, first letter and full spelling. A missing key
	 * sets lastError and the whole list is discarded.
	 */
	private class CityListTask extends ApiRequest<List<CityEntity>> {

		public CityListTask(Activity activity, String msg, boolean onScreen, boolean showMsg) {
			super(activity, msg, onScreen, showMsg);
		}

		@Override
		public List<CityEntity> parJson(JSONObject json) {

			List<CityEntity> cityEntities = null;

			try {

				JSONArray arr = json.getJSONArray("data");

				cityEntities = new ArrayList<CityEntity>();

				for (int i = 0; i < arr.length(); i++) {
					JSONObject j = arr.getJSONObject(i);
					CityEntity entity = new CityEntity();
					entity.setCityId(j.getString("id"));
					entity.setCityName(j.getString("name"));
					entity.setCityFirstLetter(j.getString("first_letter"));
					entity.setCityAllLetter(j.getString("all_word"));
					cityEntities.add(entity);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}

			return cityEntities;
		}

		@Override
		public void onSuccess(List<CityEntity> data) {
			// Inserts the cities through the shared helper and then closes it, each time a valid
			// list arrives.
			if (lastError == null && data != null) {
				CityDbHelper cdb = CityDbHelper.getSingletonCityDbHelper(activity);
				cdb.inserCity(data);
				cdb.dbClose();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
		}

	}

}
